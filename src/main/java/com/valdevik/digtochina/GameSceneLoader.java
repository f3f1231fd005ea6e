/*
 * Builds a randomly generated dig scene for the libGDX AssetManager, which calls getDependencies
 * first, then loadAsync, then loadSync. loadAsync stacks thirteen depth bands, using the Ratios
 * shares, into a foreground and a background tile layer. It fills each band with tiles picked at
 * random from that band's name set, and adds actors from a RectanglePickupIterator. It then
 * optionally places an Epic and scatters rock clusters. The results collect in the shared output
 * field, which loadSync wraps in a GameScene. Tiles are built once per atlas name through
 * cellCache, which is emptied when the scene is done.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.framework.RectanglePickupIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class GameSceneLoader extends AsynchronousAssetLoader<GameScene, GameSceneLoader.GameSceneParams> {
    public static final int TileWidth = 50;
    public static final int TileHeight = 673;
    public static final int TileSize = 97;
    /**
     * 50 columns of 97 px give a layer 4850 px wide.
     */
    public static final int PixelWidth = (TileWidth * TileSize);
    /**
     * Equals TileHeight * TileSize, 673 * 97, the full pixel depth of the map.
     */
    public static final int PixelHeight = 65281;
    public static final int HalfPixelWidth = 3637;
    public static final int HalfRatio = 6;
    /**
     * Share of the total depth taken by each band, top to bottom; the thirteen values add up to
     * 1.0 and are symmetric around index HalfRatio.
     */
    static final float[] Ratios = {0.05f,0.05f,0.1f,0.1f,0.125f, 0.05f,0.05f,0.05f,0.125f,0.1f,0.1f,0.05f,0.05f};

    /**
     * Indexed by the mirrored tile set index, 0 to 6. createTile multiplies these by a per-tile
     * scale to get the "Speed" and "Heat" tile properties.
     */
    static final float[] LayerResist = new float[] {1f,5f,8f,4f,6f, 12f,0};
    static final float[] LayerHeat = new float[] {0f,0f,0f,1f,2f, 0 ,0};

    /**
     * Filled by loadAsync and read by loadSync, so one loader instance carries the state of the
     * scene currently being built.
     */
    GameSceneParams output;
    Array<String[]> tileAnims = new Array<String[]>();
    Array<String[]> bgTileAnims = new Array<String[]>();
    String[] rockTileAnims = new String[] { "LithosphereRock01", "LithosphereRock02", "LithosphereRock03" };

    /**
     * Keyed only by region name, so the first request for a name fixes the tsIdx used for that
     * tile's properties. Later requests share the same Cell.
     */
    HashMap<String, Cell> cellCache = new HashMap<String, Cell>();

    public class GameSceneParams extends AssetLoaderParameters<GameScene> {
        public World world;
        public TiledMapTileLayer layer;
        public TiledMapTileLayer bgLayer;
        public ArrayList<MovingActor> pickups = new ArrayList<>();
        public ArrayList<IDigger> diggers = new ArrayList<>();
        public Player player;
        public Epic epic;
    }

    public GameSceneLoader(FileHandleResolver resolver) {
        super(resolver);
        tileAnims.add(new String[] { "Crust01", "Crust02", "Crust03", "CrustHeavy01", "CrustHeavy02", "CrustHeavy03" });
        tileAnims.add(new String[] { "Lithosphere01", "Lithosphere02", "Lithosphere03", "LithosphereHeavy01", "LithosphereHeavy02", "LithosphereHeavy03" });
        tileAnims.add(new String[] { "Asthenosphere01", "Asthenosphere02", "Asthenosphere03", "AsthenosphereHeavy01", "AsthenosphereHeavy02", "AsthenosphereHeavy03" });
        tileAnims.add(new String[] { "Mantle01", "Mantle02", "Mantle03", "MantleHeavy01", "MantleHeavy02", "MantleHeavy03" });
        tileAnims.add(new String[] { "OuterCore01", "OuterCore02", "OuterCore03", "OuterCoreHeavy01", "OuterCoreHeavy02", "OuterCoreHeavy03" });
        tileAnims.add(new String[] { "Core01", "Core02", "Core03", "CoreHeavy01", "CoreHeavy02", "CoreHeavy03" });
        tileAnims.add(new String[] { "Center" });

        bgTileAnims.add(new String[] { "CrustBG01", "CrustBG02" });
        bgTileAnims.add(new String[] { "LithosphereBG01", "LithosphereBG02" });
        bgTileAnims.add(new String[] { "AsthenosphereBG01", "AsthenosphereBG02" });
        bgTileAnims.add(new String[] { "MantleBG01", "MantleBG02" });
        bgTileAnims.add(new String[] { "OuterCoreBG01", "OuterCoreBG02" });
        bgTileAnims.add(new String[] { "CoreBG01", "CoreBG02" });
        bgTileAnims.add(new String[] { "CenterBG01", "CenterBG02" });
    }

    @Override
    public void loadAsync(AssetManager assetManager, String fileName, FileHandle file, GameSceneParams parameter) {

        RectanglePickupIterator it = new RectanglePickupIterator(assetManager);
        output = new GameSceneParams();
        // Box2D world with zero gravity that has sleeping bodies enabled; the player, every pickup
        // and every digger are created in it.
        World world = output.world = new World(new Vector2(0,0), true);

        output.player = new Player(world, assetManager);

        // The regions of tiles2.txt are copied into the tiles.txt atlas so every later findRegions
        // lookup searches both atlases.
        TextureAtlas tiles = assetManager.get("tiles.txt");
        for (TextureAtlas.AtlasRegion r : assetManager.<TextureAtlas>get("tiles2.txt").getRegions()) {
            tiles.addRegion(r.name, r);
        }

        TiledMapTileLayer layer = new WrappingTiledMapTileLayer(TileWidth, TileHeight, TileSize, TileSize);
        TiledMapTileLayer bgLayer = new WrappingTiledMapTileLayer(TileWidth, TileHeight, TileSize, TileSize);

        int y = 0;
        for (int absTsIdx = 0; absTsIdx < Ratios.length; ++absTsIdx) {
            // layers past the center mirror back to the surface tile sets
            int tsIdx = absTsIdx > HalfRatio ? -absTsIdx + (2 * HalfRatio) : absTsIdx;

            // y counts the tile rows already written, so each band's spawn rectangle starts on the
            // same row boundary as its tiles.
            float pxDepth = y * TileSize;
            float layerHeight = Ratios[absTsIdx] * PixelHeight;
            // The first band's spawn area starts 50 units lower and is shortened by the same
            // amount, so nothing spawns in the top strip of the map.
            if (absTsIdx == 0) { pxDepth += 50; layerHeight -= 50; }
            it.reset(tsIdx, absTsIdx, pxDepth, PixelHeight, layerHeight, PixelWidth);

            it.setWorld(world);

            // Actors that implement IDigger go to the digger list; all others are treated as
            // pickups and tilted randomly.
            for (MovingActor newP : it) {
                if (newP instanceof IDigger) {
                    output.diggers.add((IDigger)newP);
                } else {
                    // Random angle in the range -45 to 45 degrees.
                    newP.setRotation((float)(90 * Math.random() - 45));
                    output.pickups.add(newP);
                }

            }

            // The row count rounds up the band's fraction of TileHeight. For example, 0.05 * 673 =
            // 33.65 gives 34 rows, and 0.125 * 673 = 84.125 gives 85.
            for (int yOff = 0; yOff < Ratios[absTsIdx] * TileHeight; ++yOff) {
                for (int x = 0; x < layer.getWidth(); ++x) {
                    if (tsIdx < tileAnims.size) {
                        int tidx = (int) (Math.random() * tileAnims.get(tsIdx).length);
                        String key = "Dirt_" + tileAnims.get(tsIdx)[tidx];
                        Cell cell = getCachedCell(key, tiles, tsIdx, absTsIdx);
                        // Rows are written top down: y = 0 maps to row getHeight(), and deeper
                        // bands get smaller row indices.
                        layer.setCell(x, layer.getHeight() - y, cell);
                    }
                    {
                        int tidx = (int) (Math.random() * bgTileAnims.get(tsIdx).length);
                        String key = "Dirt_" + bgTileAnims.get(tsIdx)[tidx];
                        Cell cell = getCachedCell(key, tiles, tsIdx, absTsIdx);
                        bgLayer.setCell(x, layer.getHeight() - y, cell);
                    }
                }
                ++y;
            }
        }

        // An Epic appears in 95% of scenes, placed between 10% and 90% of the width and between
        // 10% and 47.5% of the map height.
        if (Math.random() < 0.95f) {
            output.epic = new Epic(assetManager);
            output.epic.setPosition(
                PixelWidth  * (float)(Math.random() * 0.8 + 0.1),
                PixelHeight * (float)(Math.random() * 0.375 + 0.1));

            // For an Epic with index 0, two extra pickups from the iterator's two banks are placed
            // just to the right of it.
            if (output.epic.index == 0) {
                MovingActor pickup1 = new Pickup(output.world, it.getBank1());
                pickup1.setX(output.epic.getX() + output.epic.getWidth() + 30); pickup1.setY(output.epic.getY() + 50);
                output.pickups.add(pickup1);

                MovingActor pickup2 = new Pickup(output.world, it.getBank2());
                pickup2.setX(output.epic.getX() + output.epic.getWidth() + 10); pickup2.setY(output.epic.getY());
                output.pickups.add(pickup2);
            }
        }

        // Index 11 mirrors to tile set 1, so rock clusters go into the second band from the top
        // and the second from the bottom. Both use tile set 1's resistance and heat.
        DoLithoRocks(tiles, layer, Ratios.length - 2, 1);
        DoLithoRocks(tiles, layer, 1, 1);

        output.layer = layer;
        output.bgLayer = bgLayer;

        // Cells are not reused across loads; the next loadAsync rebuilds them.
        cellCache.clear();
    }

    /**
     * Scatters 8 rock clusters in band absTsIdx, overwriting foreground cells. Each cluster grows
     * from a random seed by a random walk that uses a stack.
     */
    private void DoLithoRocks(TextureAtlas tiles, TiledMapTileLayer layer, int absTsIdx, int tsIdx) {
        for (int i = 0; i < 8; ++i) {
            Stack<Vector2> points = new Stack<>();
            float top = 0;
            for (int r = 0; r < absTsIdx; ++r) {
                top += Math.ceil(Ratios[r] * TileHeight);
            }
            // top is the first row of the band, summed with the same rounding-up as the fill loop.
            // For absTsIdx 1 it is ceil(33.65) = 34, so the seed row lies between 34 and 67.
            points.push(new Vector2((int)(Math.random() * TileWidth), (int)(Math.random() * TileHeight * Ratios[absTsIdx] + top)));

            double chance = 0.75;
            // Consecutive pairs give the four neighbours: left (-1,0), down (0,1), right (1,0) and
            // up (0,-1).
            int[] offsets = new int[] { -1, 0, 1, 0, -1 };

            while (points.size() > 0) {
                int x = (int) points.peek().x;
                int y = (int) points.pop().y;

                for (int ii = 0; ii < offsets.length - 1; ++ii) {
                    if (Math.random() < chance) {
                        Vector2 v = new Vector2(offsets[ii] + x, offsets[ii + 1] + y);
                        // Only the column is bounds-checked; neighbours outside the layer width
                        // are dropped.
                        if (v.x > -1 && v.x < TileWidth) {
                            points.add(v);
                        }
                    }
                }

                int tidx = (int) (Math.random() * rockTileAnims.length);
                String key = "Dirt_" + rockTileAnims[tidx];
                Cell cell = getCachedCell(key, tiles, tsIdx, absTsIdx);
                layer.setCell(x, layer.getHeight() - y, cell);

                // The spawn chance halves after every placed cell: 0.75, then 0.375, 0.1875, and
                // so on. Growth dies out quickly, so clusters stay a few tiles in size.
                chance /= 2;
            }
        }
    }

    /**
     * Returns the shared Cell for an atlas name, building it on first use. createTile may leave
     * the cell's tile null when the atlas has no region by that name.
     */
    private Cell getCachedCell(String key, TextureAtlas tiles, int tsIdx, int absTsIdx) {
        if (!cellCache.containsKey(key)) {
            Cell cell = new Cell();
            Array<TextureAtlas.AtlasRegion> regs = tiles.findRegions(key);
            cell.setTile(createTile(tsIdx, regs, absTsIdx));
            cellCache.put(key, cell);
        }
        return cellCache.get(key);
    }

    @Override
    public GameScene loadSync(AssetManager assetManager, String fileName, FileHandle file, GameSceneParams parameter) {
        // Returns null when loadAsync never produced output.
        return output != null ? new GameScene(output, assetManager) : null;
    }

    private TiledMapTile createTile(int layer, Array<TextureAtlas.AtlasRegion> regs, int absLayer) {
        TiledMapTile newT;
        // One region becomes a static tile. Several regions with the same name become an animated
        // tile, with one frame per region in atlas order.
        if (regs.size == 1) {
            newT = new StaticTiledMapTile(regs.get(0));
        } else if (regs.size > 1) {
            Array<StaticTiledMapTile> frames = new Array<StaticTiledMapTile>();
            for (TextureAtlas.AtlasRegion region : regs) {
                frames.add(new StaticTiledMapTile(region));
            }
            // Each frame lasts 0.1666666666 / 8 * 2, about 0.0417 seconds.
            newT = new AnimatedTiledMapTile(0.1666666666f/8 * 2, frames);
        } else {
            return null;
        }

        // Heavy tiles scale the band values by 1.7, rock tiles by 2.75, and plain tiles by 0.75.
        // For example, a rock in tile set 1 gets Speed 5 * 2.75 = 13.75.
        float scale = 0.75f;
        if (regs.get(0).name.contains("Heavy")) {
            scale = 1.7f;
        } else if (regs.get(0).name.contains("Rock")) {
            scale = 2.75f;
        }

        newT.getProperties().put("Speed", LayerResist[layer] * scale);
        newT.getProperties().put("Heat", LayerHeat[layer] * scale);

        return newT;
    }

    /**
     * Lists the atlases the AssetManager must finish loading before loadAsync runs, which is why
     * loadAsync can call get on tiles.txt and tiles2.txt directly.
     */
    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, GameSceneParams parameter) {
        Array<AssetDescriptor> o = new Array<>();
        o.add(new AssetDescriptor<>("misc.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("enemies.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("tiles.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("tiles2.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("pickups.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("afterscreen.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("chassis.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("epics.txt", TextureAtlas.class));
        o.add(new AssetDescriptor<>("hud.txt", TextureAtlas.class));
        return o;
    }
}
