// Stand-in for the ad network (not rebuilt): shows no ad, logs the ad page and closes it on the next frame.
package com.valdevik.stubs;

import com.badlogic.gdx.Gdx;
import com.valdevik.framework.IAdMotron;

public class StubAdMotron implements IAdMotron {
	@Override
	public void doTheThing(final Runnable onClose) {
		Gdx.app.log("Ads", "ad page shown");
		Gdx.app.postRunnable(onClose);
	}
}
