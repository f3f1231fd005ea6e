/*
 * Starts the game in a desktop window of the game's fixed size at 60 frames per second, with a
 * stub ad object installed.
 */
package com.valdevik.digtochina.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.valdevik.digtochina.DigGame;
import com.valdevik.stubs.StubAdMotron;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Dig to China");
		config.setWindowedMode(DigGame.Width, DigGame.Height);
		config.setForegroundFPS(60);
		// Installed before the game object is created and run.
		DigGame.setAdmotron(new StubAdMotron());
		new Lwjgl3Application(new DigGame(), config);
	}
}
