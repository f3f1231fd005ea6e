/*
 * A three-page instruction stage for the current control type: how to turn, how to boost, then how
 * to play. Each page has a title image and a looping 24 fps animation framed by an animated
 * border. Each release of the next button moves to the next page, and after the last page the
 * stage pops itself.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ControlsScreen extends Stage {

	TextureAtlas atlas;
	TextureAtlas typeAtlas;

	TextureRegion bg;
	TextureRegion title;

	Animation<TextureRegion> border;
	Animation<TextureRegion> inst;
	OrthographicCamera ortho = new OrthographicCamera();
	Controls.ControlsType type;

	boolean wasTap;
	float timer =0;

	int state=0;

	public ControlsScreen(AssetManager manager) {
		super();
		ortho.setToOrtho(false, 320, 480);
		type = Controls.getControlsType();
		atlas = new TextureAtlas("controls.txt");
		// Atlas named by the lowercase control-type name, holding that type's turn and boost
		// animations and its first title.
		typeAtlas = new TextureAtlas(type.toString().toLowerCase() + ".txt");
		bg=atlas.findRegion("CONTROLS_BG");
		title=typeAtlas.findRegion("CONTROLS_Words_"+type.toString());

		border=new Animation(1/24f, atlas.findRegions("CONTROLS_Border"));
		inst=new Animation(1/24f, typeAtlas.findRegions("CONTROLS_"+type.toString()+"_Turn"));

	}

	public void act(float delta) {
		timer += delta;
		// Acts on release; timer is not reset, so each new animation starts at the frame the
		// elapsed time points to.
		if(!Controls.isNextButton()&&wasTap){
			if(state==2){
				DigGame.PopStage();
			}else if(state==0){
				state=1;
				title=atlas.findRegion("CONTROLS_Words_Boost");
				inst=new Animation(1/24f, typeAtlas.findRegions("CONTROLS_"+type.toString()+"_Boost"));
			}else{
				state=2;
				title=atlas.findRegion("CONTROLS_Words_HowtoPlay");
				inst=new Animation(1/24f, atlas.findRegions("CONTROLS_HowtoPlay"));
			}

		}
		wasTap=Controls.isNextButton();
	}

	public void draw(){
		Batch b = getBatch();

		ortho.update();
		b.setProjectionMatrix(ortho.combined);
		b.begin();{
			b.draw(bg, 0, -10);

			b.draw(title, (320-title.getRegionWidth())/2, 480-title.getRegionHeight()-85);

			TextureRegion bord = border.getKeyFrame(timer,true);
			TextureRegion b0 = border.getKeyFrame(0);
			b.draw(bord,65,90);
			
			// Frames must be atlas regions, since their offsets and original sizes center each
			// trimmed frame inside the first border frame, e.g. a 190-wide border, originalWidth
			// 150 and offsetX 10 give x 65+10+20 = 95.
			TextureAtlas.AtlasRegion ins = (TextureAtlas.AtlasRegion) inst.getKeyFrame(timer,true);
			b.draw(ins,65+ins.offsetX+(b0.getRegionWidth()-ins.originalWidth)/2,90+ins.offsetY+(b0.getRegionHeight()-ins.originalHeight)/2);

		}b.end();
	}

	public void dispose(){
		atlas.dispose();
		typeAtlas.dispose();

	}
}
