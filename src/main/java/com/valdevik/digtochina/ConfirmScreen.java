/*
 * A yes/no dialog group: while enabled it draws a window with two buttons, and act records which
 * one a touch was released over. Callers poll finished and yesSelected, and call setEnabled(true)
 * to reopen it with a fresh answer.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ConfirmScreen extends Group {

	TextureRegion bg;

	BasicButton yes;
	BasicButton no;

	/**
	 * 0 while undecided, 1 for yes, -1 for no; only setEnabled(true) clears it.
	 */
	int selection=0;
	boolean wasTap=false;
	boolean enabled=false;

	public ConfirmScreen(TextureAtlas atlas){
		bg = atlas.findRegion("OPTIONS_Delete_Window");
		yes = new BasicButton(12, 10, atlas.findRegion("OPTIONS_Delete_Yesbutton"));
		no  = new BasicButton(92, 10, atlas.findRegion("OPTIONS_Delete_NoButton"));
		
		setSize(bg.getRegionWidth(),bg.getRegionHeight());
	}

	public void act(float delta){
		float x = Controls.getX()-getX();
		float y = Controls.getY()-getY();

		// Only a release over a button decides; a release elsewhere leaves selection as it was.
		// Button positions are relative to this group.
		if(!Gdx.input.isTouched() && wasTap){
			if(yes.hit(x, y)){
				selection=1;
			}else if(no.hit(x, y)){
				selection=-1;
			}
		}
		wasTap=Gdx.input.isTouched();
	}

	public void draw(Batch batch, float parentAlpha){
		if(enabled){
			batch.draw(bg,getX(),getY());
			yes.draw(batch,getX(),getY());
			no .draw(batch,getX(),getY());
		}
	}

	public boolean yesSelected(){
		return selection == 1;
	}
	
	public boolean finished(){
		return selection!=0;
	}

	public void setEnabled(boolean e){
		enabled=e;
		if(e) selection=0;
	}
	
	public boolean getEnabled(){return enabled;}
}
