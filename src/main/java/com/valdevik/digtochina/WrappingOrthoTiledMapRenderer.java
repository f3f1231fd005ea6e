/*
 * Draws each tile layer as copies placed side by side, so the map repeats horizontally across the
 * view.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

public class WrappingOrthoTiledMapRenderer extends OrthogonalTiledMapRenderer {
    public WrappingOrthoTiledMapRenderer(TiledMap map) {
        super(map);
    }

    @Override
    public void renderTileLayer(TiledMapTileLayer layer) {
        float offset = layer.getOffsetX();
        float width = layer.getWidth() * layer.getTileWidth() * unitScale;
        // Starts at the copy covering the view's left edge: width 100, view x -30 gives k = -1.
        for (int k = (int) Math.floor(viewBounds.x / width); k * width < viewBounds.x + viewBounds.width; k++) {
            layer.setOffsetX(offset + k * width / unitScale);
            super.renderTileLayer(layer);
        }
        // Restores the offset so the next frame doesn't add to it.
        layer.setOffsetX(offset);
    }
}
