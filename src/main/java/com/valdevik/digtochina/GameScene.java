/*
 * Runs one day of digging on a stage backed by a Box2D world. The constructor takes the world,
 * player, tile layers, pickups and diggers prepared by a GameSceneLoader and adds them as actors.
 * act moves through a forward-only state machine. PreQuickTime heals the player and leads to
 * QuickTime, where the gauge result sets the launch speed and boost. Run reads the tile under the
 * player and, when the player is done, banks stats and money and opens the after-day menu. Done
 * waits for that menu to choose either the next day or upgrades. Each frame, act also snaps the
 * camera to the player, announces layers by depth, feeds the HUD, disposes actors queued by
 * beginContact and steps the world last.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.valdevik.digtochina.actors.ActorCallback;
import com.valdevik.digtochina.actors.ICollidable;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Label;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.upgrades.UpgradesScreen;
import com.valdevik.framework.AtlasFont;

import java.util.ArrayList;

public class GameScene extends Stage implements ContactListener
{
    /**
     * Depth in world units is scaled by Radius / TotalDepth for display, so reaching the full
     * TotalDepth shows 6731.
     */
    final static float Radius = 6731, TotalDepth = 65281;
    /**
     * Thirteen names mirrored around "Center", shown in order as the player crosses layer
     * boundaries; index i also sets gravity to max(0, i - 6), so gravity is zero down to Center
     * and rises to 6 at the far Crust.
     */
    private final static String[] Layers = new String[]{"Crust", "Lithosphere", "Asthenosphere", "Mantle", "Outer Core", "Core", "Center", "Core", "Outer Core", "Mantle", "Asthenosphere", "Lithosphere", "Crust"};
    /**
     * Static, and written only in the Run state of act from the tile's "Speed" property.
     */
    public static float lastTile = 0;
    public static int adCount = 0; // every third scene change shows an ad page
    /**
     * Static so getDepthMoney can reach it; each new GameScene replaces it.
     */
    static Hud hud;
    OrthographicCamera ortho;
    OrthographicCamera camera;
    private World world;
    private ArrayList<MovingActor> pickups = new ArrayList<MovingActor>();
    private ArrayList<IDigger> diggers = new ArrayList<IDigger>();

    /**
     * nextLayer is the depth in tiles at which the next name appears; nextLayerIdx indexes Layers
     * and stops advancing at its length.
     */
    private int nextLayer = 0;
    private int nextLayerIdx = 0;

    private TextureAtlas misc;
    private TextureRegion topside;
    private TextureRegion topsidegrass;
    private TextureRegion bottomside;
    private Animation<TextureRegion> stand;
    private Player player;
    private TiledMap map;
    private TiledMap bgMap;
    private OrthogonalTiledMapRenderer renderer;
    private OrthogonalTiledMapRenderer bgRenderer;
    private int prevMoney;
    private float timer;
    private GameState curState = GameState.PreQuickTime;
    /**
     * Filled from beginContact during world.step and drained in the next act before the following
     * step, so disposal happens outside the contact callback.
     */
    private Array<MovingActor> toRemove = new Array<MovingActor>();
    /**
     * Running camera position, kept equal to the camera's by adding the same offset to both.
     */
    private float camX, camY;
    private BgDrawHelper bgdraw;
    private Epic epic;
    private Label layer;
    public IQuicktimeActor gauge;
    AfterScreen menu;

    public GameScene(GameSceneLoader.GameSceneParams gameLoader,
                     final AssetManager manager)
    {
        world = gameLoader.world;
        // beginContact relies on this registration to queue actors for removal.
        world.setContactListener(this);

        menu = new AfterScreen(manager);
        menu.setPosition((320 - menu.getWidth()) / 2, (480 - menu.getHeight()) / 2);

        misc = manager.get("misc.txt");
        topside = misc.findRegion("Topside_Background");
        topsidegrass = misc.findRegion("Topside_Grass");
        bottomside = misc.findRegion("China_Background");
        stand = new Animation(1f / 24, misc.findRegions("STAND_Wood_Fall"));

        ortho = new OrthographicCamera();
        ortho.setToOrtho(false, 320, 480);

        player = gameLoader.player;
        addActor(player);

        map = new TiledMap();
        map.getLayers().add(gameLoader.layer);

        bgMap = new TiledMap();
        bgMap.getLayers().add(gameLoader.bgLayer);

        // Starts the player just above the top of the tile layer, near its horizontal middle.
        player.setY(gameLoader.layer.getHeight() * gameLoader.layer.getTileHeight() + 10);
        player.setX(gameLoader.layer.getWidth() * gameLoader.layer.getTileWidth() / 2 + 12);

        renderer = new WrappingOrthoTiledMapRenderer(map);
        bgRenderer = new WrappingOrthoTiledMapRenderer(bgMap);

        prevMoney = Savemotron.LoadInt(Savemotron.PlayerMoney);

        pickups = gameLoader.pickups;
        for (Actor a : gameLoader.pickups)
            addActor(a);

        diggers = gameLoader.diggers;
        for (IDigger a : gameLoader.diggers)
            if (a instanceof MovingActor)
                addActor((MovingActor) a);

        // The stage camera follows the player, while ortho stays fixed at 320 by 480 for the HUD,
        // label and menu.
        camera = (OrthographicCamera) getCamera();
        camera.setToOrtho(false, 320, 480);

        gauge = player.getQte();
        addActor((Actor)gauge);

        bgdraw = new BgDrawHelper();
        hud = new Hud(manager);
        hud.setY(480 - 30);

        if (gameLoader.epic != null) {
            epic = gameLoader.epic;
            addActor(epic);
        }

        // The label hides itself when its callback fires and starts hidden until act shows a layer
        // name.
        layer = new Label(new AtlasFont("font.txt"), Layers[0], new ActorCallback() {
            @Override
            public void Callback(Actor A) {
                ((Label) A).setEnabled(false, -1);
            }
        });
        layer.setEnabled(false, -1);
        layer.setPosition(5, 5);

    }

    public void dispose()
    {
        // Clears the lists the constructor took by reference from the loader params.
        pickups.clear();
        diggers.clear();
        layer.dispose();

        player.dispose();
        map.dispose();
        bgMap.dispose();
        renderer.dispose();
        bgRenderer.dispose();
        bgdraw.dispose();
        hud.dispose();
        menu.dispose();
        world.dispose();

        if (epic != null)
            epic.dispose();

        super.dispose();
    }

    public void act(float delta)
    {
        // Offset needed to put the player's center in the middle of the view horizontally and two
        // thirds up vertically; the camera jumps there each frame rather than easing.
        float targetX = player.getX() + player.getWidth() / 2 - camX - camera.viewportWidth / 2;
        float targetY = player.getY() + player.getHeight() / 2 - camY - camera.viewportHeight * 2 / 3;

        camX += targetX;
        camY += targetY;

        camera.position.add(targetX, targetY, 0);

        // Depth counts down from the top: at y = TotalDepth it is 0, and at y = 0 it is 65281,
        // shown as 6731.
        float depth = TotalDepth - player.getY();
        hud.setDepth((int)(depth / TotalDepth * Radius));

        // 32640 is just under half of TotalDepth (32640.5), so fast thrust turns on once the
        // player passes the middle.
        if (depth > 32640)
            player.setFastThrust();

        // At most one layer advances per frame; the first frame with positive depth shows "Crust"
        // with gravity 0, then pushes the boundary down by that layer's ratio times TileHeight.
        if (depth / GameSceneLoader.TileSize > nextLayer && nextLayerIdx < Layers.length) {
            int grav = Math.max(0, nextLayerIdx - 6);
            player.setGravity(grav);

            // The compound assignment casts the rounded-up double back to int.
            nextLayer += Math.ceil(GameSceneLoader.Ratios[nextLayerIdx] * GameSceneLoader.TileHeight);
            layer.setText(Layers[nextLayerIdx]);
            layer.setEnabled(true, 5);
            nextLayerIdx++;
        }

        switch (curState)
        {
            case Run: {
                TiledMapTileLayer baseLayer = (TiledMapTileLayer) map.getLayers().get(0);
                // Samples the tile under the player's horizontal center, a quarter of its height
                // up from its bottom.
                int posX = (int)((player.getX() + player.getWidth() / 2) / baseLayer.getTileWidth());
                int posY = (int)((player.getY() + player.getHeight() * 0.25f) / baseLayer.getTileHeight());

                TiledMapTileLayer.Cell c = baseLayer.getCell(posX, posY);
                if (c != null) {

                    // Each tile is expected to carry Float "Speed" and "Heat" properties; unboxing
                    // a missing one throws.
                    lastTile = (Float) c.getTile().getProperties().get("Speed");
                    float heat = (Float) c.getTile().getProperties().get("Heat");
                    player.setResistance(lastTile);
                    player.setTileHeat(heat);
                } else {

                    // An empty cell counts as open space, with no resistance, heat or gravity.
                    player.setResistance(0);
                    player.setTileHeat(0);
                    player.setGravity(0);
                }

                // Runs once, because the state leaves Run at the end of this block.
                if (player.isDone()) {

                    if (player.getHealth() > 0)
                        Soundmotron.PlayEndSound();

                    Savemotron.IncrementDay();
                    Savemotron.AddDepth(hud.getDepth());
                    Savemotron.AddPickups(player.pickups);
                    Savemotron.AddDamage(player.damage);
                    Savemotron.AddEpics(player.epics);

                    menu.myState = AfterScreen.MenuState.Unsure;
                    menu.setMoney(player.getMoney());
                    // The menu gets money before the depth bonus plus the bonus on its own; the
                    // bonus is then added and the total is saved.
                    menu.setDepth(getDepthMoney());
                    player.addMoney(getDepthMoney(), false);
                    Savemotron.AddMoney (player.stowMoney ());

                    curState = GameState.Done;
                    player.active = false;
                    player.body.setLinearVelocity(0, 0);
                }

                // A win swaps to the ending and returns before the HUD update and the world step.
                if (player.isWin()) {

                    Player.curPlayer.addMoney(getDepthMoney(), false);
                    Savemotron.AddMoney(Player.curPlayer.stowMoney ());
                    DigGame.SwapStage(new EndingScreen());
                    return;
                }
            }
            break;

            case Done: {
                menu.act(delta);
                if (menu.myState == AfterScreen.MenuState.NextDay) {

                    // Unloading and reloading "NextScene" makes the loading screen build a fresh
                    // GameScene through the manager.
                    DigGame.manager.unload("NextScene");
                    DigGame.manager.load("NextScene", GameScene.class);
                    DigGame.SwapStage(new FillLoadingScreen(DigGame.manager));

                    // Shared by both menu exits, so an ad page is pushed on the third, sixth,
                    // ninth and later changes.
                    adCount++;
                    if (adCount % 3 == 0)
                        DigGame.pushAdPage();
                    return;
                } else if (menu.myState == AfterScreen.MenuState.Upgrades) {
                    UpgradesScreen upgrades = new UpgradesScreen();
                    DigGame.SwapStage(upgrades);

                    adCount++;
                    if (adCount % 3 == 0)
                        DigGame.pushAdPage();
                    return;
                }
            }
            break;

            // Lasts a single frame: heals, clears the background helper, then moves to QuickTime.
            case PreQuickTime:
                player.heal();
                bgdraw.clear();
                curState = GameState.QuickTime;
                break;
            case QuickTime:
                // On the gauge's first frame, the player starts its quicktime event.
                if (gauge.justStarted()) {
                    player.startQTE();
                }
                if (gauge.isFinished()) {

                    timer += delta;
                    // After the gauge finishes, waits half the stand animation before launching;
                    // timer also picks that animation's frame in draw.
                    if (timer > stand.getAnimationDuration() * 0.5f) {
                        Musicmotron.Play("Arcade NES 3.mp3");
                        player.active = true;
                        // Negative is downward; a result of 1 gives -3 times maxSpeed and a boost
                        // time of 2, and results above 0.8 also play the boost sound.
                        float vel = gauge.getResult() * -3 * player.maxSpeed;
                        float tim = gauge.getResult() + 1;
                        if (gauge.getResult() > 0.8) {
                            Soundmotron.PlayBoostSound();
                        }
                        player.setYVel(vel);
                        player.boost(vel, tim);
                        curState = GameState.Run;
                        // The gauge is used once and leaves the stage after the launch.
                        gauge.dispose();
                        gauge.remove();
                    }
                }
                break;
        }

        hud.boostState(player.getBoostState());
        hud.MaxFuel = player.getMaxFuel();
        hud.setFuel(player.getFuel());
        hud.setHp(player.getHealth());
        // Adds the money saved before this run, loaded in the constructor, to the player's money
        // from this run.
        hud.setMoney(player.getMoney() + prevMoney);
        hud.setAbility(player.getAbility());
        hud.setHeatRes(player.getHeatRes() + 1);
        hud.setHeat(player.getHeatVal());
        hud.act(delta);
        hud.update(player.getX(), player.getY(), pickups);

        // Disposes actors that contact callbacks queued during the previous world.step and drops
        // them from diggers.
        for (MovingActor m : toRemove) {

            m.dispose();
            diggers.remove(m);
        }
        toRemove.clear();

        super.act(delta);

        // Runs last, so contacts from this step are handled in the next act; 4 velocity and 2
        // position iterations.
        world.step(delta, 4, 2);
    }

    public static int getDepthMoney() {
        // One unit of money per 20 displayed depth units; for example, a depth of 6731 gives 336.
        return hud.getDepth() / 20;
    }

    public void draw()
    {
        Batch batch = getBatch();

        // Background tiles are drawn opaque as the base layer, then BgDrawHelper draws the main
        // map and diggers.
        bgRenderer.getBatch().disableBlending();
        bgRenderer.setView(camera);
        bgRenderer.render();

        bgdraw.draw(renderer, ortho, camera, player, diggers);

        batch.setProjectionMatrix(camera.combined);
        // Surface art is drawn only when the camera is within 480 units of the top.
        if (camera.position.y > TotalDepth - 480) {

            batch.begin();
            batch.draw(topside, 2155, TotalDepth - 12);
            batch.draw(stand.getKeyFrame(timer),
                    2155 + topside.getRegionWidth () / 2 - 75, TotalDepth - 15);
            batch.draw(topsidegrass, 2155, TotalDepth - 12);
            batch.end();
        }
        super.draw();//Draw actors

        if (camera.position.y < 500) {

            // Two copies of the bottom art flank the column the camera is in; with width 400 and
            // camera x 900, t = 2, and the copies start at 560 and 960.
            int t = (int)(camera.position.x / bottomside.getRegionWidth());

            float plus = bottomside.getRegionWidth() * (t - 1) + 160;
            float plus2 = plus + bottomside.getRegionWidth();

            batch.begin();
            batch.draw(bottomside, plus, -bottomside.getRegionHeight ());
            batch.draw(bottomside, plus2, -bottomside.getRegionHeight ());
            batch.end();
        }

        // The HUD and layer label are hidden during QuickTime and drawn with the fixed ortho
        // camera.
        if (curState != GameState.QuickTime) {

            ortho.update();
            batch.setProjectionMatrix (ortho.combined);
            hud.setEpic(epic);
            hud.draw(batch, pickups, diggers);
            batch.begin();
            layer.draw(batch, 1.0f);
            batch.end();
        }

        // The menu is drawn last, so it sits over everything else.
        if (curState == GameState.Done) {

            ortho.update();
            batch.setProjectionMatrix (ortho.combined);
            batch.begin();
            menu.draw(batch, 1.0f);
            batch.end();
        }
    }

    @Override
    public void beginContact(Contact contact)
    {
        // A contact is ignored unless both fixtures carry user data.
        Object a = contact.getFixtureA().getUserData();
        if (a == null)
            return;

        Object b = contact.getFixtureB().getUserData();
        if (b == null)
            return;

        // Either side may ask to be removed; ICollidable user data is cast to MovingActor for the
        // queue.
        if (a instanceof ICollidable && ((ICollidable)a).contact(b))
            toRemove.add((MovingActor) a);

        if (b instanceof ICollidable && ((ICollidable)b).contact(a))
            toRemove.add((MovingActor) b);
    }

    @Override
    public void endContact(Contact contact) { }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) { }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) { }

    /**
     * act only moves forward through these states, in this order.
     */
    enum GameState
    {
        PreQuickTime,
        QuickTime,
        Run,
        Done
    }
}
