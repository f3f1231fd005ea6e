/*
 * Starts one DigGame in a real LWJGL3 window on a daemon thread and lets tests drive it one frame
 * at a time from the JUnit thread. The backend's own render loop only runs queued tasks, so the
 * game advances only when a test calls Frame, which wraps game.render with proxied input and a
 * fixed time step. Tests set touched, touchX, touchY and keys before a frame; Gl hands work to the
 * GL thread and waits for its result. Call Reset (which calls Start) before anything else, so a
 * window and a fresh title screen exist.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Player;
import com.valdevik.stubs.StubAdMotron;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the real DigGame in a real LWJGL3 window and hands it scripted input, one frame of 1/30 s at a time. */
public class Harness {
	/**
	 * Scripted input, written on the test thread and read by Step on the GL thread; the queue
	 * hand-off in Gl makes writes made before a call visible to that frame.
	 */
	public static boolean touched;
	/**
	 * Virtual-screen coordinates in DigGame.Width by DigGame.Height, with touchY counted up from
	 * the bottom edge.
	 */
	public static int touchX, touchY;
	public static final Set<Integer> keys = new HashSet<>();
	/**
	 * Work for the GL thread; the render callback runs at most one task per backend frame.
	 */
	private static final LinkedBlockingQueue<FutureTask<?>> tasks = new LinkedBlockingQueue<>();
	static DigGame game;

	/**
	 * Synchronized and returns early once game is set, so every test class can call it and only
	 * one window is ever opened.
	 */
	public static synchronized void Start() throws Exception {
		if (game != null)
			return;
		game = new DigGame();
		CountDownLatch ready = new CountDownLatch(1);
		// Lwjgl3Application's constructor runs its loop until the window closes, so it needs its
		// own thread; the latch tells the caller when create has finished.
		Thread t = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setTitle("Dig to China");
			config.setWindowedMode(DigGame.Width, DigGame.Height);
			config.useVsync(false);
			DigGame.setAdmotron(new StubAdMotron());
			new Lwjgl3Application(new ApplicationAdapter() {
				public void create() { game.create(); ready.countDown(); }
				public void render() {
					// game.render is not called here, so between tasks the game is frozen.
					FutureTask<?> f = tasks.poll();
					if (f != null) f.run();
				}
			}, config);
		});
		// Daemon, so the open window does not keep the JVM alive after the tests end.
		t.setDaemon(true);
		t.start();
		// Waits at most 60 seconds for create, then fails the whole run instead of hanging.
		if (!ready.await(60, TimeUnit.SECONDS))
			throw new IllegalStateException("the game did not start");
	}

	/**
	 * Runs c on the GL thread and blocks up to 120 seconds; an exception thrown there comes back
	 * wrapped by FutureTask.get.
	 */
	public static <T> T Gl(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<>(c);
		tasks.add(f);
		return f.get(120, TimeUnit.SECONDS);
	}

	public static void Gl(Runnable r) throws Exception {
		Gl(() -> { r.run(); return null; });
	}

	/** One frame of DigGame as the backend runs it, with the scripted input and a fixed 1/30 s step. */
	public static void Frame() throws Exception {
		Gl(Harness::Step);
	}

	/**
	 * Must run on the GL thread; Frame and a few tests call it inside Gl.
	 */
	static void Step() {
			final Input real = Gdx.input;
			final Graphics graphics = Gdx.graphics;
			Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class}, (p, m, a) -> {
				switch (m.getName()) {
					case "isTouched": case "isButtonPressed": return touched;
					// Scales from the virtual width to the real window width, so a tap lands on
					// the same spot whatever size the window has.
					case "getX": return touchX * graphics.getWidth() / DigGame.Width;
					// Flips the axis as well as scaling it: touchY 0 maps to the window's full
					// height, its bottom row in libGDX's top-down pointer coordinates.
					case "getY": return (DigGame.Height - touchY) * graphics.getHeight() / DigGame.Height;
					case "isKeyPressed": return keys.contains((Integer) a[0]);
					default: return m.invoke(real, a);
				}
			});
			// A fixed 1/30 s per frame makes frame counts in tests stand for game time: 30 frames
			// are one second.
			Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[]{Graphics.class},
				(p, m, a) -> m.getName().equals("getDeltaTime") ? 1 / 30f : m.invoke(graphics, a));
			try {
				game.render();
			} finally {
				Gdx.input = real;
				Gdx.graphics = graphics;
			}
	}

	public static void Frames(int n) throws Exception {
		for (int i = 0; i < n; i++)
			Frame();
	}

	/**
	 * Checks done on the GL thread before each frame, so it may return without running any frame;
	 * after maxFrames frames it fails and names the stage on top.
	 */
	public static void Until(BooleanSupplier done, int maxFrames) throws Exception {
		for (int i = 0; i < maxFrames; i++) {
			if (Gl(() -> done.getAsBoolean()))
				return;
			Frame();
		}
		throw new AssertionError("not reached in " + maxFrames + " frames; on top: " + Top());
	}

	/**
	 * One frame pressed and one released, so code that reacts to the release, as well as the
	 * press, sees both.
	 */
	public static void Tap(int x, int y) throws Exception {
		touchX = x;
		touchY = y;
		touched = true;
		Frame();
		touched = false;
		Frame();
	}

	public static void Press(int key) throws Exception {
		keys.add(key);
		Frame();
		keys.remove(key);
		Frame();
	}

	public static Stage Top() throws Exception {
		return Gl(Harness::Top0);
	}

	@SuppressWarnings("unchecked")
	public static <T> T Field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}

	/** A fresh save, no input, the title screen on top. */
	public static void Reset() throws Exception {
		Start();
		touched = false;
		keys.clear();
		Gl(() -> {
			// Loading is finished before the scene is unloaded and the saves are cleared, so no
			// pending load from the last test lands on the new state.
			DigGame.manager.finishLoading();
			if (DigGame.manager.isLoaded("NextScene"))
				DigGame.manager.unload("NextScene");
			Savemotron.ClearSave(Savemotron.SaveSpot.Save);
			Savemotron.ClearSave(Savemotron.SaveSpot.Prefs);
			Controls.refresh();
			Musicmotron.Init(DigGame.manager);
			Soundmotron.Init(DigGame.manager);
			GameScene.adCount = 0;
			while (Top0() != null) DigGame.PopStage();
			DigGame.PushStage(new TitleScreen());
		});
		Frames(2);
	}

	/** From a fresh save: Play, through the intro, into the first dig day with the controls help closed. */
	public static GameScene StartDay() throws Exception {
		Gl(() -> {
			Savemotron.SaveVar("IntroDone", true);
			Savemotron.SaveVar("NewGame", true);
			DigGame.manager.load("NextScene", GameScene.class);
			DigGame.SwapStage(new FillLoadingScreen(DigGame.manager));
		});
		// Casts the top stage on each check, so this holds only while the loading screen stays on
		// top; up to 600 frames are allowed.
		Until(() -> ((FillLoadingScreen) Top0()).done, 600);
		Press(Input.Keys.SPACE);
		return (GameScene) Top();
	}

	@SuppressWarnings("unchecked")
	/** StartDay, then a press on the launch gauge until the digger runs. */
	public static GameScene Launch() throws Exception {
		GameScene day = StartDay();
		Press(Input.Keys.SPACE);
		// The launch gauge ends when the player becomes active, within 200 frames.
		Until(() -> Player.curPlayer.active, 200);
		return day;
	}

	/** Puts an actor of the day where the digger is, to be run on the GL thread. */
	public static <T extends MovingActor> T AtDigger(Stage day, T a) {
		// Adds the actor only when it has no stage yet, so placing the same actor again just moves
		// it.
		if (a.getStage() == null)
			day.addActor(a);
		a.setX(Player.curPlayer.getX());
		a.setY(Player.curPlayer.getY());
		return a;
	}

	static Stage Top0() {
		try {
			// Reads DigGame's private static stage stack; callers run it on the GL thread, inside
			// Gl or a Until condition.
			Field f = DigGame.class.getDeclaredField("scene");
			f.setAccessible(true);
			Stack<Stage> scene = (Stack<Stage>) f.get(null);
			return scene.isEmpty() ? null : scene.peek();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
