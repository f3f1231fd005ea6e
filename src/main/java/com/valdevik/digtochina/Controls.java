/*
 * Maps raw input into game actions for three schemes: keyboard plus touch, touch zones, and tilt.
 * Its static state comes from preferences through refresh, and positions are scaled into a 320x480
 * virtual screen. Left and right are swapped when invertX is set.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input.Peripheral;
import com.valdevik.digtochina.Savemotron.SaveSpot;

public class Controls{
	public enum ControlsType{
		Tap,
		Tilt,
		Computer
	}
	private static boolean invertX;
	private static boolean canTilt;
	private static ControlsType type;

	public static void refresh(){
		invertX = Savemotron.LoadBool("InvertX",false,SaveSpot.Prefs);
		
		canTilt = Gdx.input.isPeripheralAvailable(Peripheral.Accelerometer);
		
		// Devices with an accelerometer default to Tap and others to Computer; a saved choice
		// overrides the default.
		type=canTilt?ControlsType.Tap:ControlsType.Computer;
		
		String val = Savemotron.LoadVar("Controls", type.toString(),SaveSpot.Prefs);
		
		// An unknown saved name makes valueOf throw, and the default is written back so the next
		// refresh reads a valid value.
		try{
			type = ControlsType.valueOf(val);
		}catch(Exception e){
			Savemotron.SaveVar("Controls", type.toString(), SaveSpot.Prefs);
		}
	}
	public static boolean playerBoost() {
		// type is set only in refresh, so refresh must run first; a switch on a null type throws.
		switch(type){
		default:
		case Computer:
			return Gdx.input.isKeyPressed(Keys.SPACE)||
					(Gdx.input.isTouched()&&Controls.getY()<120);
		// Tap boosts in the bottom 120 virtual pixels, and Tilt in the bottom 400, since steering
		// does not use the screen.
		case Tap:
			return Gdx.input.isTouched()&&Controls.getY()<120;
		case Tilt:
			return Gdx.input.isTouched()&&Controls.getY()<400;
		}
	}
	
	public static int getX(){
		// Scales screen x to a 320-wide virtual width, multiplying before the integer division; on
		// a 640-wide screen, x 320 gives 160.
		return Gdx.input.getX()*320 / Gdx.graphics.getWidth();
	}
	
	public static int getY(){
		// Flips y from top-origin screen space to a bottom-origin 480-high space; on a 960-high
		// screen, y 900 gives 30.
		return 480-Gdx.input.getY() * 480 / Gdx.graphics.getHeight();
	}
	
	public static boolean playerLeft(){
		return invertX?_playerRight():_playerLeft();
	}
	
	public static boolean playerRight(){
		return invertX?_playerLeft():_playerRight();
	}
	
	private static boolean _playerLeft(){
		switch(type){
		default:
		case Computer:
			return Gdx.input.isKeyPressed(Keys.LEFT)||
					(Gdx.input.isTouched()&&Controls.getX()<160);
		// Tap leaves a dead band from 120 to 200; Computer splits at 160, and 160 itself counts as
		// neither side.
		case Tap:
			return Gdx.input.isTouched()&&Controls.getX()<120;
		case Tilt:
			// Direction is the sign of accelX times the sign of accelY, so it flips with how the
			// device is held; an accelY of exactly 0 gives neither side.
			return Gdx.input.getAccelerometerX()*Math.signum(Gdx.input.getAccelerometerY())>0;
		}	
	}
	
	private static boolean _playerRight(){
		switch(type){
		default:
		case Computer:
			return Gdx.input.isKeyPressed(Keys.RIGHT)||
					(Gdx.input.isTouched()&&Controls.getX()>160);
		case Tap:
			return Gdx.input.isTouched()&&Controls.getX()>200;
		case Tilt:
			return Gdx.input.getAccelerometerX()*Math.signum(Gdx.input.getAccelerometerY())<0;
		}
	}

	
	public static float tiltMag(){
		switch (type) {
		default:
		case Computer:
		case Tap:
			return 1;
		case Tilt:
			// Scales the absolute accelX by 0.16 and caps it at 1: a reading of 5 gives 0.8, and
			// 6.25 or more gives 1.
			return Math.min(1f,(Math.abs(Gdx.input.getAccelerometerX())/10)*1.6f);
		}
	}
	private static boolean wasEscape=false;
	/**
	 * True only on the frame Escape is released; call it once per frame, since each call moves the
	 * remembered state forward.
	 */
	public static boolean escape(){
		boolean pressed = !Gdx.input.isKeyPressed(Keys.ESCAPE)&&wasEscape;
		wasEscape = Gdx.input.isKeyPressed(Keys.ESCAPE);
		return pressed;
	}
	public static boolean canTilt() {
		return canTilt;
	}

	public static ControlsType getControlsType() {
		return type;
	}

	public static boolean isNextButton() {
		// A level check that stays true while a touch or Space is held, so callers detect the
		// release themselves.
		return Gdx.input.isTouched() || Gdx.input.isKeyPressed(Keys.SPACE);
	}

	public static boolean isInvertX() {
		return invertX;
	}
	/**
	 * Flips the setting and saves it at once, returning the new value.
	 */
	public static boolean toggleInverse() {
		invertX = !invertX;
		
		Savemotron.SaveVar("InvertX", invertX, SaveSpot.Prefs);
		
		return invertX;
	}
	

}
