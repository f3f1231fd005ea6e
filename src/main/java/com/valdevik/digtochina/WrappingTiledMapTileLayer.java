/*
 * Tile layer whose getCell wraps the column index around the layer width.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

public class WrappingTiledMapTileLayer extends TiledMapTileLayer {
    public WrappingTiledMapTileLayer(int width, int height, int tileWidth, int tileHeight) {
        super(width, height, tileWidth, tileHeight);
    }

    @Override
    public Cell getCell(int x, int y) {
        if (x <= 0)
            x--;
        // With a width of 10: x 12 reads column 2, x 0 reads 9, and x −1 reads 8.
        x = (x % getWidth() + getWidth()) % getWidth();
        return super.getCell(x, y);
    }
}
