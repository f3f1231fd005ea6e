/*
 * Pickup that damages the player on first contact, then hands off to Pickup's contact handling.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.physics.box2d.World;

public class DamagePickup extends Pickup {

	public int damage=1;
	
	public DamagePickup(World w, Animation anim){
		super(w,anim);
	}
	
	public DamagePickup(World w, Animation anim, int damage){
		super(w,anim);		
		this.damage = damage;		
	}
	
	@Override
	public boolean contact(Object thing){
		// Zero or negative damage skips the hit, and the method returns false whatever the parent
		// returns.
		if(!contacted && thing instanceof Player && damage > 0){
			Player p = (Player) thing;	
			p.takeDamage(damage);
		}		
		super.contact(thing);
		return false;
	}
}
