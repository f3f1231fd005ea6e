/*
 * Exercises whole player journeys through the real game: menus, options, the intro, a dig day,
 * pause, shop, loading hints, the ending and the ad page. Each test starts from Reset, so a fresh
 * save with the title screen on top, and steers only through Harness taps, key presses and frame
 * counts. Tap coordinates are in the virtual screen with y counted from the bottom. Saved values
 * are read back through Savemotron to check what each screen stored.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.FuelPickup;
import com.valdevik.digtochina.actors.Label;
import com.valdevik.digtochina.actors.Mole;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.digtochina.upgrades.UpgradesScreen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.valdevik.digtochina.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

public class JobsTest {
	@BeforeEach
	void fresh() throws Exception {
		Reset();
	}

	@Test
	void startShowsTitleWithItsMusic() throws Exception {
		assertInstanceOf(TitleScreen.class, Top());
		// Music and controls text load in the background, so this waits up to 300 frames instead
		// of checking at once.
		Until(() -> DigGame.manager.isLoaded("controls.txt") && DigGame.manager.isLoaded("TitleScreen.mp3"), 300);
	}

	@Test
	void titlePlayGoesToIntroFirstThenShop() throws Exception {
		// The first Play goes to the intro because the fresh save has no IntroDone; the intro sets
		// it, so the second Play opens the shop.
		Tap(160, 40);
		assertInstanceOf(IntroScreen.class, Top());
		assertTrue(Savemotron.LoadBool("IntroDone", false));
		// Swapping straight back to a new title screen keeps each tap starting from the same
		// screen.
		Gl(() -> DigGame.SwapStage(new TitleScreen()));
		Tap(160, 40);
		assertInstanceOf(UpgradesScreen.class, Top());
		Gl(() -> DigGame.SwapStage(new TitleScreen()));
		Tap(40, 30);
		assertInstanceOf(OptionsScreen.class, Top());
		Gl(() -> DigGame.SwapStage(new TitleScreen()));
		Tap(280, 30);
		assertInstanceOf(CreditsScreen.class, Top());
		Tap(50, 30);
		assertInstanceOf(TitleScreen.class, Top());
	}

	@Test
	void digDayEndsWhenFuelRunsOut() throws Exception {
		GameScene day = Launch();
		assertInstanceOf(GameScene.class, day);
		Until(() -> DigGame.manager.isLoaded("Arcade NES 3.mp3"), 60);
		float y = Player.curPlayer.getY();
		// Holding LEFT for 15 frames is half a second of game time; the digger should turn to a
		// negative rotation while still moving down.
		keys.add(Keys.LEFT);
		Frames(15);
		keys.remove(Keys.LEFT);
		assertTrue(Player.curPlayer.curRot < 0);
		assertTrue(Player.curPlayer.getY() < y);
		// 900 frames give the day up to 30 seconds of game time for the fuel to run out.
		Until(() -> Player.curPlayer.isDone(), 900);
		Until(() -> DigGame.manager.isLoaded("SFX/EndofDaySong.mp3"), 60);
		Frames(2);
		AfterScreen menu = Field(day, "menu");
		// The end-of-day screen's money and depth must add up to the banked pmoney, and one day
		// must be counted.
		int money = Field(menu, "money"), depth = Field(menu, "depth");
		assertTrue(depth > 0);
		assertEquals(money + depth, Savemotron.LoadInt("pmoney"));
		assertEquals(1, Savemotron.GetDays());
		Tap(200, 175);
		assertInstanceOf(FillLoadingScreen.class, Top());
	}

	@Test
	void optionsStoreEveryChoice() throws Exception {
		Tap(40, 30);
		Tap(80, 195);
		Tap(240, 195);
		Tap(90, 285);
		// Options write to prefs; re-running the Init and refresh calls makes the static readers
		// pick up the stored choices.
		Gl(() -> { Musicmotron.Init(DigGame.manager); Soundmotron.Init(DigGame.manager); Controls.refresh(); });
		assertFalse(Musicmotron.canPlayMusic());
		assertFalse(Soundmotron.canPlaySound());
		assertTrue(Controls.isInvertX());

		// Sets the control type to Tap and opens a fresh options screen that reads it, so the next
		// tap cycles from a known value to Tilt.
		Gl(() -> { Savemotron.SaveVar("Controls", "Tap", Savemotron.SaveSpot.Prefs); Controls.refresh(); DigGame.SwapStage(new OptionsScreen()); });
		Tap(160, 330);
		assertEquals(Controls.ControlsType.Tilt, Controls.getControlsType());
		assertEquals("Tilt", Savemotron.LoadVar("Controls", Savemotron.SaveSpot.Prefs));

		Savemotron.SaveVar("pmoney", 50);
		// Opens the reset prompt: the first answer keeps the 50 money, the second clears it.
		Tap(160, 115);
		Tap(195, 210);
		assertEquals(50, Savemotron.LoadInt("pmoney"));
		Tap(160, 115);
		Tap(115, 210);
		assertEquals(0, Savemotron.LoadInt("pmoney"));
		// The save reset leaves prefs alone, so the inverted X control survives it.
		Gl(Controls::refresh);
		assertTrue(Controls.isInvertX());
		Savemotron.SaveVar("pmoney", 50);
		// A second reset prompt must stay open and change nothing until it is answered.
		Tap(160, 115);
		Frames(3);
		ConfirmScreen confirm = Field(Top(), "confirm");
		assertTrue(confirm.getEnabled(), "the confirm window asks again");
		assertEquals(50, Savemotron.LoadInt("pmoney"));
		Tap(195, 210);
		Tap(50, 30);
		assertInstanceOf(TitleScreen.class, Top());
	}

	@Test
	void introLeadsIntoFirstDayWithControlsHelp() throws Exception {
		Tap(160, 40);
		// Presses through the intro, waiting 10 frames after each press, for at most 40 presses.
		for (int i = 0; i < 40 && Top() instanceof IntroScreen; i++) {
			Press(Keys.SPACE);
			Frames(10);
		}
		assertInstanceOf(ControlsScreen.class, Top());
		// Three presses close the controls help that a new game shows before the first day.
		for (int i = 0; i < 3; i++)
			Press(Keys.SPACE);
		assertInstanceOf(GameScene.class, Top());
	}

	@Test
	void pickupsAndHazardsChangeTheDigger() throws Exception {
		// Stored before Launch so the new Player reads the upgrade when it is built.
		Savemotron.SaveVar("Seat", 8);
		GameScene day = Launch();
		World world = Field(day, "world");
		Player p = Player.curPlayer;
		Animation<TextureRegion> gem = new Animation<>(1, DigGame.manager.<TextureAtlas>get("pickups.txt").findRegions("Gems_CRUST_Coke"));
		Gl(() -> AtDigger(day, new Pickup(world, gem, 7)));
		Frames(3);
		assertEquals(7, p.getMoney());
		// A pickup worth 7 adds 7 money, counts one pickup and puts a Label actor on the day's
		// stage.
		assertEquals(1, p.pickups);
		assertTrue(Gl(() -> java.util.Arrays.stream(day.getActors().toArray()).anyMatch(a -> a instanceof Label)));

		float fuel = p.getFuel();
		Gl(() -> AtDigger(day, new FuelPickup(world, gem)));
		Frames(1);
		assertTrue(p.getFuel() > fuel);

		int hp = p.getHealth();
		Gl(() -> AtDigger(day, new DamagePickup(world, gem, 1)));
		Frames(3);
		assertEquals(hp - 1, p.getHealth());
		// 40 frames pass between the two hazards, since upgradesChangeTheDigger shows that two
		// hits in a row count once.
		Frames(40);
		Gl(() -> AtDigger(day, new Mole(world, gem)));
		Frames(3);
		assertEquals(hp - 2, p.getHealth());

		// Two epics with the same index, both next to the digger, must count as one epic.
		Gl(() -> {
			for (int i = 0; i < 2; i++) {
				Epic epic = new Epic(DigGame.manager);
				epic.index = 2;
				epic.setPosition(p.getX() - 5, p.getY() - 5);
				epic.act(0);
			}
		});
		assertEquals(1, p.epics);
	}

	@Test
	void radarLevelsPickTheirRadar() throws Exception {
		Class<?>[] kinds = {L1Radar.class, L2Radar.class, L3Radar.class};
		// Radar levels 2 to 4 map to L1Radar to L3Radar through kinds[lvl - 2]; each level starts
		// from its own Reset.
		for (int lvl = 2; lvl <= 4; lvl++) {
			Reset();
			Savemotron.SaveVar("Radar", lvl);
			StartDay();
			Press(Keys.SPACE);
			Frames(20);
			assertInstanceOf(kinds[lvl - 2], Field(GameScene.hud, "radar"));
		}
	}

	@Test
	void pauseResumesRetriesAndBanksOnMenu() throws Exception {
		GameScene day = Launch();
		Press(Keys.ESCAPE);
		assertInstanceOf(PauseScreen.class, Top());
		Press(Keys.ESCAPE);
		assertSame(day, Top());
		// The pause button sits near the top-left corner; the second tap, a few pixels off,
		// resumes.
		Tap(30, 450);
		assertInstanceOf(PauseScreen.class, Top());
		Tap(35, 445);
		assertSame(day, Top());
		Frames(60);
		Tap(30, 450);
		// The bank value is read on the GL thread right before the tap on the menu button, and
		// must match the pmoney saved afterwards.
		int banked = Gl(() -> Player.curPlayer.getMoney() + GameScene.getDepthMoney());
		Tap(230, 195);
		assertInstanceOf(TitleScreen.class, Top());
		assertEquals(banked, Savemotron.LoadInt("pmoney"));

		StartDay();
		Tap(30, 450);
		// Retry from the pause screen starts loading a new day.
		Tap(90, 195);
		assertInstanceOf(FillLoadingScreen.class, Top());
	}

	@Test
	void shopBuysWhenAffordable() throws Exception {
		Savemotron.SaveVar("pmoney", 30);
		Gl(() -> DigGame.SwapStage(new UpgradesScreen()));
		Frames(60);
		// 30 money buys the first seat level at its price of 20, leaving 10; the next tap finds
		// the next level unaffordable and changes nothing.
		Tap(200, 20);
		assertEquals(2, Savemotron.LoadInt("Seat"));
		assertEquals(10, Savemotron.LoadInt("pmoney"));
		Frames(90);
		Tap(200, 20);
		assertEquals(2, Savemotron.LoadInt("Seat"));
		assertEquals(10, Savemotron.LoadInt("pmoney"));
		Tap(275, 455);
		assertInstanceOf(FillLoadingScreen.class, Top());
	}

	@Test
	void loadingShowsAHintAndContinues() throws Exception {
		Savemotron.SaveVar("NewGame", false);
		DigGame.manager.load("NextScene", GameScene.class);
		Gl(() -> DigGame.SwapStage(new FillLoadingScreen(DigGame.manager)));
		FillLoadingScreen loading = (FillLoadingScreen) Top();
		// The two hint lines shown must appear next to each other in Hints.txt.
		assertTrue(Gl(() -> com.badlogic.gdx.Gdx.files.internal("Hints.txt").readString()).contains(loading.text + "\n" + loading.text2));
		Until(() -> loading.done, 600);
		Press(Keys.SPACE);
		// NewGame is false here, yet finishing the load still shows the controls help.
		assertInstanceOf(ControlsScreen.class, Top());
	}

	@Test
	void winOpensEndingWithStatsThenTitle() throws Exception {
		Launch();
		// Moving the digger far above the surface ends the game on the next frame.
		Gl(() -> Player.curPlayer.setY(-50));
		Frame();
		Stage ending = Top();
		assertInstanceOf(EndingScreen.class, ending);
		boolean stats = false;
		// Taps through the ending for at most 60 rounds and records whether the stats page ever
		// showed.
		for (int i = 0; i < 60 && Top() == ending; i++) {
			stats |= Field(ending, "stage").toString().equals("Stats");
			Frames(20);
			Press(Keys.SPACE);
		}
		assertTrue(stats);
		assertInstanceOf(TitleScreen.class, Top());
		assertTrue(Savemotron.LoadInt("TotalMoney") > 0);

		// A fresh ending tapped through as fast as possible must still leave the title music
		// loaded.
		Gl(() -> DigGame.SwapStage(new EndingScreen()));
		for (int i = 0; i < 30 && Top() instanceof EndingScreen; i++)
			Press(Keys.SPACE);
		Frames(30);
		assertInstanceOf(TitleScreen.class, Top());
		assertTrue(DigGame.manager.isLoaded("TitleScreen.mp3"), "a fast tap-through keeps the title music");
	}

	@Test
	void everyThirdSceneChangeShowsAnAdPage() throws Exception {
		// With the counter at 2 the next scene change is the third, which shows the ad page.
		GameScene.adCount = 2;
		StartDay();
		Press(Keys.SPACE);
		Until(() -> Player.curPlayer.isDone(), 900);
		Frames(2);
		touchX = 100;
		touchY = 178;
		touched = true;
		Frame();
		touched = false;
		// The release frame and the read of the top stage run in one GL task; the ad object's
		// onClose is posted with postRunnable and runs before the next frame, so this is the only
		// point where the ad page can be seen.
		Stage ad = Gl(() -> { Step(); return Top0(); });
		assertEquals(DigGame.class, ad.getClass().getEnclosingClass(), ad.getClass().getName());
		Frame();
		assertInstanceOf(UpgradesScreen.class, Top());
	}

	@Test
	void firefoxWarningComesFirst() throws Exception {
		// The flag is cleared again right after create, so later tests get the normal start.
		Gl(() -> { DigGame.DisplayFireFoxWarning = true; game.create(); DigGame.DisplayFireFoxWarning = false; });
		assertInstanceOf(WarningScreen.class, Top());
		Press(Keys.SPACE);
		assertInstanceOf(TitleScreen.class, Top());
	}
}
