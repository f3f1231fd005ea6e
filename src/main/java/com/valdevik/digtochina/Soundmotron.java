/*
 * Static sound-effect player over a shared AssetManager. Init must run before any Play or overheat
 * call, since they all use the stored manager. Init also reads the on/off flag from the Prefs
 * spot. Play loads a sound synchronously the first time it is requested, then plays it only when
 * effects are enabled. The Play* helpers pick a random path from a list or a numbered file name.
 * The two overheat loops track their own on/off state.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public class Soundmotron {
	private static AssetManager manager;
	private static boolean playSfx;
	
	private static final String[] HurtSounds = {
		"SFX/FinalVoices/Hurt_Dangit.wav",
		"SFX/FinalVoices/Hurt_Oof.wav", 
		"SFX/FinalVoices/Hurt_Oof2.wav",
		"SFX/FinalVoices/Hurt_Ouch.wav", 
		"SFX/FinalVoices/Hurt_Ow.wav"
	};

	private static final String[] BoostSounds = {
		"SFX/FinalVoices/Boost_Alright2.wav",
		"SFX/FinalVoices/Boost_AwwYeah2.wav",
		"SFX/FinalVoices/Boost_Woohoo4.wav"
	};
	
 	private static final String[] PickupSounds = {
		"SFX/FinalVoices/Pickup_Awesome.wav",
		"SFX/FinalVoices/Pickup_LooksExpensive.wav",
		"SFX/FinalVoices/Pickup_OhNice.wav",
		"SFX/FinalVoices/Pickup_Cool.wav"
	};
	
	private static final String[] EndSounds = {
		"SFX/FinalVoices/End_GettinLate.wav",
		"SFX/FinalVoices/End_HowGetOut3.wav",
		"SFX/FinalVoices/End_OuttaFuel2.wav",
		"SFX/FinalVoices/End_TimeHome.wav",
		"SFX/FinalVoices/End_ThatwasFun.wav"
	};
	
	private static final String[] MetalSounds = {
		"SFX/Sounds/Dmg_Metal1.wav",
		"SFX/Sounds/Dmg_Metal2.wav",
		"SFX/Sounds/Dmg_Plastic1.wav",
		"SFX/Sounds/Dmg_Plastic2.wav",
		"SFX/Sounds/Dmg_Plastic3.wav"
	};
	
	/**
	 * Shares the three plastic clips with MetalSounds.
	 */
	private static final String[] WoodSounds = {
		"SFX/Sounds/Dmg_Wood1.wav",
		"SFX/Sounds/Dmg_Wood2.wav",
		"SFX/Sounds/Dmg_Wood3.wav",
		"SFX/Sounds/Dmg_Plastic1.wav",
		"SFX/Sounds/Dmg_Plastic2.wav",
		"SFX/Sounds/Dmg_Plastic3.wav"
	};
	
	
	private static final String overClose = "SFX/OverheatingClose.wav";
	private static final String overHeat = "SFX/OverheatingFinal.wav";
	private static boolean overCloseOn = false, overHeatOn = false;
	
	public static void Init(AssetManager assets)
	{
		manager = assets;
		playSfx = Savemotron.LoadBool("Sounds",true,Savemotron.SaveSpot.Prefs);
	}
	
	public static boolean canPlaySound()
	{
		return playSfx;
	}
	
	public static boolean toggleSound()
	{
		playSfx = !playSfx;
		Savemotron.SaveVar("Sounds",playSfx,Savemotron.SaveSpot.Prefs);
		// The confirmation sound plays only when effects were just turned on, because Play returns
		// early when they are off.
		if(playSfx)
			Play("SFX/shop_purchase.wav");
		return playSfx;
	}
	
	public static void Play(String path)
	{
		if(!playSfx || path == null)
			return;

		if(!manager.isLoaded(path)) {
			manager.load(path, Sound.class);
			// finishLoading blocks until the sound is ready, so the get below succeeds, at the
			// cost of a stall on first use.
			manager.finishLoading();
		}
		
		Sound ss = manager.get(path);
		ss.play();
	}
	
	public static void PlayHurtSound()
	{
		Play(HurtSounds[nextInt(HurtSounds.length)]);
	}
	
	public static void PlayBoostSound()
	{
		Play(BoostSounds[nextInt(BoostSounds.length)]);		
	}

	public static void PlayPickupSound()
	{
		Play(PickupSounds[nextInt(PickupSounds.length)]);		
	}
	
	public static void PlayEndSound()
	{
		Play(EndSounds[nextInt(EndSounds.length)]);		
	}
	
	public static void PlayHeatbomb()
	{
		// nextInt(2)+1 gives 1 or 2, selecting Heatrock1.wav or Heatrock2.wav.
		Play("SFX/Sounds/Heatrock" + (nextInt(2)+1) + ".wav");		
	}
	
	public static void PlayMoneySound()
	{
		Play("SFX/GemPickup0" + (nextInt(5)+1) + ".wav");
	}
	
	public static void PlayFuelSound()
	{
		Play("SFX/FuelPickup0" + (nextInt(3)+1) + ".wav");
	}

	public static void PlayDoorSound(){
		Play("SFX/Sounds/Ghost_Door" + (nextInt(4)+1) + ".wav");
	}
	
	public static void PlayBooSound(){
		Play("SFX/Sounds/Ghost_Boo" + (nextInt(4)+1) + ".wav");
	}
	
	public static void PlayDemonSound(){
		Play("SFX/Sounds/Demon" + (nextInt(2)+1) + ".wav");
	}
	
	public static void PlayMetalSound(){
		Play(MetalSounds[nextInt(MetalSounds.length)]);		
	}
	
	public static void PlayWoodSound(){
		Play(WoodSounds[nextInt(WoodSounds.length)]);		
	}
	
	private static int nextInt(int bound)
	{
		// Math.random is in [0,1), so the result runs from 0 to bound-1. A bound of 5 gives 0..4,
		// a valid index for a five-item array.
		return (int)(Math.random()*bound);
	}
	
	public static void OverheatingClose(boolean start)
	{
		// Repeated calls with the same state do nothing, so the loop is not restarted each frame.
		// Unlike Play, these loops do not check playSfx.
		if(overCloseOn == start)
			return;
		overCloseOn = start;
		
		if(!manager.isLoaded(overClose))
		{
			manager.load(overClose, Sound.class);
			manager.finishLoading();
		}
		
		Sound ss = manager.get(overClose);
		// loop starts the sound repeating; stop halts the playing instances of this sound.
		if(start)
			ss.loop();
		else ss.stop();
	}
	
	public static void Overheating(boolean start)
	{
		if(overHeatOn == start)
			return;
		overHeatOn = start;
		
		if(!manager.isLoaded(overHeat))
		{
			manager.load(overHeat, Sound.class);
			manager.finishLoading();
		}
		
		Sound ss = manager.get(overHeat);
		if(start)
			ss.loop();
		else ss.stop();
	}
}
