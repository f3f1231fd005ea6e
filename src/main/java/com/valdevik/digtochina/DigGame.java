/*
 * Sets up shared assets, audio and input, then runs the game as a static stack of scene2d stages.
 * Only the top stage acts each frame, but every stage is drawn from bottom to top, so lower
 * screens stay visible under overlays.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.IAdMotron;

import java.util.Stack;

public class DigGame extends ApplicationAdapter {
	public static final int Width = 320;
	public static final float RenderHeight = 720f;
	public static final int Height = 480;
	public static AssetManager manager = new AssetManager();
	public static boolean DisplayFireFoxWarning = false;
	private static Stack<Stage> scene;
	private static IAdMotron ads;
	
	@Override
	public void create () {
		
		manager.setLoader(GameScene.class, new GameSceneLoader(new InternalFileHandleResolver()));
		
		manager.load("controls.txt", TextureAtlas.class);
		
		Musicmotron.Init(manager);
		
		Soundmotron.Init(manager);
		
		Controls.refresh();
		
		scene = new Stack<Stage>();
		if (DisplayFireFoxWarning) {
			scene.push(new WarningScreen());
		} else {
			scene.push(new TitleScreen());
		}
		
	}
	
	/**
	 * Replaces the top stage but does not dispose the old one; the caller must do that.
	 */
	public static void SwapStage(Stage s) {
		scene.pop();
		scene.push(s);
	}
	
	public static void PopStage() {
		scene.pop();
	}
	public static void PushStage(Stage s) {
		scene.push(s);
	}
	
	public static void pushAdPage() {
		if (ads != null) {
			// An empty stage on top keeps the screens below from acting while the ad runs, and the
			// callback pops and disposes it. Nothing happens if no ad handler was set.
			scene.push(new Stage() {});
			ads.doTheThing(new Runnable() {
				@Override
				public void run() {
					scene.pop().dispose();
				}
			});
		}
	}
	
	public static void setAdmotron(IAdMotron adder) {
		ads = adder;
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		scene.peek().act();
		for (int i = 0; i < scene.size(); i++) {
			scene.get(i).draw();
		}
		
		
		Musicmotron.update(Gdx.graphics.getDeltaTime());
	}
}
