/*
 * Checks single game rules by building game objects directly, mostly on the GL thread through Gl,
 * and asserting on their values. The rules covered are prices, stored values that are not numbers,
 * upgrades, heat, launch gauges, world bands, sideways wrapping, font metrics, box overlap and the
 * snake. NewPlayer and Gauge build players from whatever upgrade levels the test has stored first,
 * so SaveVar calls must come before them. Reset runs before each test, so stored levels from one
 * test do not reach the next.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.actors.ICoordMod;
import com.valdevik.digtochina.actors.IQuicktimeActor;
import com.valdevik.digtochina.actors.Mole;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.actors.Snake;
import com.valdevik.digtochina.upgrades.UpgradesScreen;
import com.valdevik.digtochina.upgrades.UpgradesScreen.UpgradeState;
import com.valdevik.framework.AtlasFont;
import com.valdevik.framework.OBB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import static com.valdevik.digtochina.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

public class RulesTest {
	@BeforeEach
	void fresh() throws Exception {
		Reset();
	}

	/**
	 * Loads the chassis atlas synchronously and builds the player in a new Box2D world with no
	 * gravity, outside any scene.
	 */
	private static Player NewPlayer() throws Exception {
		return Gl(() -> {
			DigGame.manager.load("chassis.txt", TextureAtlas.class);
			DigGame.manager.finishLoading();
			return new Player(new World(new Vector2(), true), DigGame.manager);
		});
	}

	@Test
	void pricesFollowTheirTables() {
		assertEquals(20, UpgradesScreen.getPrice(UpgradeState.Seat, 1));
		assertEquals(2500, UpgradesScreen.getPrice(UpgradeState.Digger, 7));
		// Digger level 8 has no price, reported as -1.
		assertEquals(-1, UpgradesScreen.getPrice(UpgradeState.Digger, 8));
		assertEquals(300, UpgradesScreen.getPrice(UpgradeState.Cooler, 1));
		assertEquals(1000, UpgradesScreen.getPrice(UpgradeState.Push, 1));
		assertEquals(100, UpgradesScreen.getPrice(UpgradeState.Radar, 1));
		assertEquals(1000, UpgradesScreen.getPrice(UpgradeState.Radar, 2));
		assertEquals(2500, UpgradesScreen.getPrice(UpgradeState.Radar, 3));
		// Levels past the end of a table stay locked whatever the money; at Cooler level 1 the
		// boundary is 300, so 299 fails and 300 passes.
		assertFalse(UpgradesScreen.canUpgrade(100000, UpgradeState.Radar, 4));
		assertFalse(UpgradesScreen.canUpgrade(100000, UpgradeState.Seat, 8));
		assertFalse(UpgradesScreen.canUpgrade(299, UpgradeState.Cooler, 1));
		assertTrue(UpgradesScreen.canUpgrade(300, UpgradeState.Cooler, 1));
	}

	@Test
	void storedValueThatIsNoNumberFallsBack() {
		Savemotron.SaveVar("Day", "abc", Savemotron.SaveSpot.Save);
		// The default is returned for the non-number and also written back, so LoadVar then reads
		// "7" and IncrementDay counts on to 8.
		assertEquals(7, Savemotron.LoadInt("Day", 7));
		assertEquals("7", Savemotron.LoadVar("Day"));
		Savemotron.IncrementDay();
		assertEquals(8, Savemotron.GetDays());
	}

	@Test
	void upgradesChangeTheDigger() throws Exception {
		Savemotron.SaveVar("Seat", 4);
		Savemotron.SaveVar("Engine", 3);
		Player p = NewPlayer();
		// Seat level 4 gives 4 health and engine level 3 gives 48 fuel at most, which caps
		// addFuel(100).
		assertEquals(4, p.getHealth());
		assertEquals(48, p.getMaxFuel());
		Gl(() -> {
			p.addFuel(100);
			p.takeDamage(1);
			p.takeDamage(1);
		});
		assertEquals(48, p.getFuel());
		// Two hits in a row cost one health and count one damage event.
		assertEquals(3, p.getHealth(), "hurt once per shake");
		assertEquals(1, p.damage);
		Gl(() -> p.heal());
		assertEquals(4, p.getHealth());
	}

	@Test
	void overheatingHurtsAfterTwoSeconds() throws Exception {
		Player p = NewPlayer();
		Gl(() -> {
			p.active = true;
			p.setTileHeat(1000);
			// 45 steps of 1/30 s are 1.5 seconds: overheated but with one health left; 30 more
			// steps, 2.5 seconds in all, take the last point.
			for (int i = 0; i < 45; i++) p.act(1 / 30f);
		});
		assertTrue(p.isOverHeat());
		assertEquals(1, p.getHealth());
		Gl(() -> { for (int i = 0; i < 30; i++) p.act(1 / 30f); });
		assertEquals(0, p.getHealth());
	}

	/**
	 * Stores the engine level, then puts the new player's launch gauge alone on a new stage pushed
	 * on top, so Frame acts and draws it. Each call pushes another stage and leaves the earlier
	 * ones below.
	 */
	private static Supplier<IQuicktimeActor> Gauge(int engine) throws Exception {
		Savemotron.SaveVar("Engine", engine);
		Player p = NewPlayer();
		Stage s = Gl(() -> {
			Stage stage = new Stage();
			stage.addActor((Actor) p.getQte());
			DigGame.PushStage(stage);
			return stage;
		});
		Frame();
		// The supplier reads the stage's first actor each time it is called, so asserts see the
		// gauge's current state.
		return () -> (IQuicktimeActor) s.getActors().get(0);
	}

	@Test
	void gaugesFollowTheirInput() throws Exception {
		// Engine 1 gives the tap gauge: one press, then 100 frames finish it, and 20 presses must
		// score more than that single press.
		Supplier<IQuicktimeActor> idle = Gauge(1);
		assertInstanceOf(TapQuicktimeGauge.class, idle.get());
		Press(Keys.SPACE);
		Frames(100);
		float few = idle.get().getResult();
		assertTrue(idle.get().isFinished());
		Supplier<IQuicktimeActor> tapped = Gauge(1);
		for (int i = 0; i < 20; i++) Press(Keys.SPACE);
		Frames(60);
		assertTrue(tapped.get().getResult() > few);

		// Engine 5 gives the double gauge, which needs two presses to finish.
		Supplier<IQuicktimeActor> dbl = Gauge(5);
		assertInstanceOf(DblQuicktimeGauge.class, dbl.get());
		Press(Keys.SPACE);
		assertFalse(dbl.get().isFinished());
		Press(Keys.SPACE);
		assertTrue(dbl.get().isFinished());

		// Engine 8 gives the single gauge: it waits for input, and the result fixed at the press
		// does not change as it finishes.
		Supplier<IQuicktimeActor> single = Gauge(8);
		assertInstanceOf(QuicktimeGauge.class, single.get());
		Frames(5);
		assertFalse(single.get().isFinished());
		Press(Keys.SPACE);
		float result = single.get().getResult();
		Frames(5);
		assertTrue(single.get().isFinished());
		assertEquals(result, single.get().getResult());
	}

	@Test
	void worldHasThirteenBandsMirroredWithLithoRocks() throws Exception {
		GameSceneLoader loader = new GameSceneLoader(new InternalFileHandleResolver());
		Gl(() -> {
			for (com.badlogic.gdx.assets.AssetDescriptor d : loader.getDependencies("NextScene", null, null))
				DigGame.manager.load(d);
			DigGame.manager.finishLoading();
			// Runs the loader's dependency and async steps directly, so its output can be checked
			// without a scene.
			loader.loadAsync(DigGame.manager, "NextScene", null, null);
		});
		TiledMapTileLayer layer = loader.output.layer;
		assertEquals(GameSceneLoader.TileWidth, layer.getWidth());
		assertEquals(GameSceneLoader.TileHeight, layer.getHeight());
		String[] bands = {"Crust", "Lithosphere", "Asthenosphere", "Mantle", "OuterCore", "Core", "Center", "Core", "OuterCore", "Mantle", "Asthenosphere", "Lithosphere", "Crust"};
		int y = 0;
		boolean[] rocks = new boolean[bands.length];
		for (int band = 0; band < bands.length; band++) {
			// Each band takes ceil(ratio times TileHeight) rows; a band whose share works out to
			// 10.2 rows takes 11.
			int rows = (int) Math.ceil(GameSceneLoader.Ratios[band] * GameSceneLoader.TileHeight);
			// Skips the first and last row of each band and any row past the layer; rows count
			// down from the top, so the cell index flips to getHeight() - row.
			for (int row = y + 1; row < Math.min(y + rows, layer.getHeight()); row++) {
				for (int x = 0; x < layer.getWidth(); x++) {
					TiledMapTile tile = layer.getCell(x, layer.getHeight() - row).getTile();
					String name = ((TextureAtlas.AtlasRegion) tile.getTextureRegion()).name;
					assertNotNull(tile.getProperties().get("Speed", Float.class));
					assertNotNull(tile.getProperties().get("Heat", Float.class));
					rocks[band] |= name.contains("LithosphereRock");
					if (!name.contains("Rock"))
						assertTrue(name.matches("Dirt_" + bands[band] + "(Heavy)?\\d*"), name + " in band " + band);
				}
			}
			y += rows;
		}
		assertTrue(rocks[1] && rocks[11], "rocks in both lithosphere bands");
		assertTrue(loader.output.diggers.stream().anyMatch(d -> d instanceof Snake));
	}

	@Test
	void theWorldWrapsSideways() throws Exception {
		// A layer 50 cells wide: x 53 wraps to 3, x 110 to 10, and a negative x still finds a
		// cell.
		WrappingTiledMapTileLayer layer = new WrappingTiledMapTileLayer(50, 2, 97, 97);
		TiledMapTileLayer.Cell[] cells = new TiledMapTileLayer.Cell[50];
		for (int x = 0; x < 50; x++)
			layer.setCell(x, 0, cells[x] = new TiledMapTileLayer.Cell());
		assertSame(cells[3], layer.getCell(53, 0));
		assertSame(cells[10], layer.getCell(110, 0));
		assertNotNull(layer.getCell(-7, 0));

		Player p = NewPlayer();
		Gl(() -> {
			Mole mole = new Mole(p.body.getWorld(), new Animation<>(1, DigGame.manager.<TextureAtlas>get("chassis.txt").findRegions("Kid_Hit")));
			// A mole placed 4000 to the right is moved 4850 back to the left, while one 100 away
			// keeps its place.
			mole.setX(p.getX() + 4000);
			mole.act(0);
			assertEquals(p.getX() + 4000 - 4850, mole.getX(), 0.5f);
			mole.setX(p.getX() + 100);
			mole.act(0);
			assertEquals(p.getX() + 100, mole.getX(), 1f);
		});
	}

	@Test
	void atlasFontMeasuresAndBoxesOverlap() throws Exception {
		Gl(() -> {
			AtlasFont font = new AtlasFont("font.txt");
			assertEquals(10 + 2 + 6 + 10 + 2 + 4 + 2, font.measureWidth("A b!"));
			assertEquals(14, font.measureHeight("A b!"));
			font.dispose();

			// Box b at x 8 overlaps a; at 11.5 it doesn't, but turning it 45 degrees makes them
			// overlap again; at y 30 they are apart.
			OBB a = new OBB(0, 0, 10, 10);
			OBB b = new OBB(8, 0, 10, 10);
			assertTrue(a.intersect(b));
			b.p.set(11.5f, 0);
			assertFalse(a.intersect(b));
			b.setRotation(45);
			assertTrue(a.intersect(b));
			b.p.set(0, 30);
			assertFalse(a.intersect(b));
		});
	}

	@Test
	void snakeFollowsItsHeadAndHurtsOnce() throws Exception {
		// Stored before Launch so the player and the HUD radar are built with these levels.
		Savemotron.SaveVar("Seat", 8);
		Savemotron.SaveVar("Radar", 4);
		GameScene day = Launch();
		Player p = Player.curPlayer;
		Snake snake = Gl(() -> {
			Snake s = new Snake(p.body.getWorld(), DigGame.manager);
			day.addActor(s);
			s.setX(p.getX() + 200);
			s.setY(p.getY());
			return s;
		});
		Frames(30);
		java.util.List<MovingActor> parts = Field(snake, "parts");
		for (MovingActor part : parts)
			assertTrue(Math.abs(part.getX() - snake.getX()) < 40 * parts.size(), "part stays behind its head");
		int[] tunnels = {0};
		// A Batch that only counts draw calls; each drawTunnel call must draw the head and every
		// part once, two calls giving 2 * (parts + 1).
		Batch pix = (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class[]{Batch.class},
			(o, m, a) -> { if (m.getName().equals("draw")) tunnels[0]++; return null; });
		ICoordMod radar = Field(GameScene.hud, "radar");
		Gl(() -> { snake.drawTunnel(pix, null); snake.drawTunnel(pix, null, radar); });
		assertEquals(2 * (parts.size() + 1), tunnels[0], "every part carves its tunnel");
		int hp = p.getHealth();
		// Putting the snake on the digger twice must cost health only once.
		Gl(() -> AtDigger(day, snake));
		Frames(45);
		assertEquals(hp - 1, p.getHealth());
		Gl(() -> AtDigger(day, snake));
		Frames(45);
		assertEquals(hp - 1, p.getHealth());
	}
}
