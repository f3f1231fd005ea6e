/*
 * Pickup that, on first contact with the player, plays a sound, adds its fuel, shows a label and
 * removes itself.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.physics.box2d.World;
import com.valdevik.digtochina.Soundmotron;

public class FuelPickup extends Pickup{

	public float fuel=1.0f;
	
	public FuelPickup(World w, Animation anim){
		super(w,anim);
	}
	
	
	@Override
	public boolean contact(Object thing){
		if(!contacted && thing instanceof Player){
			Soundmotron.PlayFuelSound();
			Player p = (Player) thing;
			p.addFuel(fuel);
			
			Label l = new Label("+"+fuel+" second",this);
			// The label is centred over the pickup, and getParent is read before remove() detaches
			// this actor.
			l.setPosition(getX()+(getWidth()-l.getWidth())/2,getY());
			getParent().addActor(l);
			remove();
		}
		return super.contact(thing);
	}
	
	
}
