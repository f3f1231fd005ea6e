/*
 * Keeps one music track at a time through static state: Play or PlayOnce queues an asynchronous
 * load, and finishedLoading, run by the AssetManager as the load callback, starts the track.
 * update must be called regularly, since it drives the manager until the song loads and advances
 * any fade-out. Init must run before anything else, and the on/off setting persists in
 * preferences.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.audio.Music;

public class Musicmotron implements AssetLoaderParameters.LoadedCallback {
	private static boolean playMusic;

	private static Musicmotron callback;
	private static AssetManager manager;
	private static Music curSong;
	private static String song;
	private static boolean loopMusic = true;
	private static float fadeOut = 0;

	public static void Init(AssetManager m) {
		manager = m;
		callback = new Musicmotron();
		playMusic = Savemotron.LoadBool("Music", true, Savemotron.SaveSpot.Prefs);
	}

	public static boolean canPlayMusic() {
		return playMusic;
	}

	public static boolean toggleMusic() {
		playMusic = !playMusic;
		Savemotron.SaveVar("Music", playMusic, Savemotron.SaveSpot.Prefs);

		if (playMusic)
			Play();
		else
			Pause();

		return playMusic;
	}

	public static void Play() {
		if (curSong != null && playMusic)
			curSong.play();
	}

	public static void Pause() {
		if (curSong != null)
			curSong.pause();
	}

	public static void Stop() {
		fadeOut = 0;
		if (song != null) {
			if (curSong != null)
				curSong.stop();
			manager.unload(song);
			song = null;
			curSong = null;
		}
	}

	public static void Play(String s) {
		// A new name stops and unloads the current track before the next load is queued.
		if (song != s && s != null) {
			loopMusic = true;
			Stop();
			MusicLoader.MusicParameter param = new MusicLoader.MusicParameter();
			param.loadedCallback = callback;
			song = s;
			manager.load(song, Music.class, param);
		}
	}

	public static void update(float delta) {
		if (!manager.isLoaded(song)) {
			manager.update();
		}

		// fadeOut is both seconds left and the volume: it starts at 0.8, matching the load volume,
		// so a 0.1s frame takes volume to 0.7 and the track stops and unloads after 0.8s.
		if (fadeOut > 0) {
			fadeOut -= delta;
			if (fadeOut <= 0) {
				fadeOut = 0;
				Stop();
			}
			else {
				curSong.setVolume(fadeOut);
			}
		}
	}

	public static void fadeOut() {
		fadeOut = 0.8f;
	}

	@Override
	public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
		curSong = manager.get(fileName);
		curSong.setVolume(0.8f);
		curSong.setLooping(loopMusic);
		// Respects the on/off setting, so a track loaded while music is off stays silent until
		// Play.
		if (playMusic)
			curSong.play();
	}

	public static void PlayOnce(String s) {
		if (song != s && s != null) {
			loopMusic = false;
			Stop();
			MusicLoader.MusicParameter param = new MusicLoader.MusicParameter();
			param.loadedCallback = callback;
			song = s;
			manager.load(song, Music.class, param);
		}
	}

}
