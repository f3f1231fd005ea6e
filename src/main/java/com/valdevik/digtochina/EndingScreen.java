/*
 * Plays the end-of-game comic as a sequence of pages driven by a state enum. act advances a slide
 * timer, a hold timer and a fade value, and moves to the next page on a button release or after an
 * automatic hold. draw picks the layout for the current page from those values, mostly sliding
 * panels into their resting places. After the statistics page, the next advance swaps back to the
 * title screen and frees this stage's atlas and font.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.framework.AtlasFont;

import java.util.HashMap;
import java.util.Map;

public class EndingScreen extends Stage {

	/**
	 * Maps each constant's convert() id back to the constant, so act can step to the page whose id
	 * is one higher. If two constants share an id, only the last is kept.
	 */
	public class ReverseEnumMap<V extends Enum<V> & EnumConverter> {
	    private Map<Integer, V> map = new HashMap<Integer, V>();
	    public ReverseEnumMap(Class<V> valueType) {
	        for (V v : valueType.getEnumConstants()) {
	            map.put(v.convert(), v);
	        }
	    }

	    public V get(int num) {
	        return map.get(num);
	    }

	}

	/**
	 * Ids must run from 0 in play order with no gaps, because act advances by looking up id + 1;
	 * Blank occupies id 11.
	 */
	private enum Pages implements EnumConverter {
		One(0),
		Two(1),
		Three(2),
		Four(3),
		Five(4),
		Six(5),
		Seven(6),
		Eight(7),
		Nine(8),
		Ten(9),
		Eleven(10),
		Blank(11),
		Thirteen(12),
		Fourteen(13),
		Fifteen(14),
		Sixteen(15),
		Seventeen(16),
		Eighteen(17),
		Nineteen(18),
		Twenty(19),
		FadeFinish(20),
		Stats(21),
		End(22);

		private final int id;
	    Pages(int id) { this.id = id; }
	    public int convert() { return id; }
	}

	public interface EnumConverter {
	    public int convert();
	}


	private final ReverseEnumMap<Pages> pageMap = new ReverseEnumMap<Pages>(Pages.class);
	
	/**
	 * Slide progress per second, so timer reaches 1 after half a second.
	 */
	private static final float SlideSpeed = 2f;
	private Pages stage = Pages.One;
	
	/**
	 * timer is slide progress clamped to 1. timer2 counts hold time after a slide finishes. fade
	 * drops from 1 to 0 over one second after each page change.
	 */
	private float timer = 0f;
	private float timer2 = 0f;
	private float fade = 0f;
	private float anim = 0f;
	/**
	 * Button state from the previous frame, so pages advance on release rather than while the
	 * button is held.
	 */
	private boolean wasTap = false;
	
	OrthographicCamera ortho;
	TextureAtlas atlas;
	
	AtlasFont font;
	
	TextureRegion p1Top, p1Bot, p2Bot, p2Left, p2Right, face, hand, p3Top, p3Bot, p4Top, p4Bot, p5Top, p5Bot, nextDay, p6Bg, p7Bg;
	
	Animation<TextureRegion> lastAnim;
	
	public EndingScreen() {
		Musicmotron.Play("Ending.mp3");
		
		ortho = new OrthographicCamera();
		ortho.setToOrtho(false, DigGame.Width, DigGame.Height);
		
		atlas = new TextureAtlas("ending.txt");
		
		font = new AtlasFont("font.txt");
		
		p1Top = atlas.findRegion("END_Page1Top");
		p1Bot = atlas.findRegion("END_Page1Bot");
		p2Bot = atlas.findRegion("End_Page2Bot");
		p2Left = atlas.findRegion("END_Page2TopLeft");
		p2Right = atlas.findRegion("END_Page2TopRight");
		face = atlas.findRegion("End_Page2Mouth1");
		hand = atlas.findRegion("End_Page2Hand1");
		p3Top = atlas.findRegion("END_Page3Top");
		p3Bot = atlas.findRegion("END_Page3Bot");
		p4Top = atlas.findRegion("END_Page4Top");
		p4Bot = atlas.findRegion("END_Page4Bot");
		p5Top = atlas.findRegion("END_Page5Top");
		p5Bot = atlas.findRegion("END_Page5Bot");
		nextDay = atlas.findRegion("END_NextDay");
		p6Bg = atlas.findRegion("END_Page6");
		p7Bg = atlas.findRegion("END_LastScene");
		
		lastAnim = new Animation(1f/24f, atlas.findRegions("END_WhatNext"));
	}
	
	@Override
	public void act(float delta) {
		timer += SlideSpeed*delta;
		if (timer > 1f) {
			timer = 1f;
			// Only these pages auto-advance, 0.75 seconds after their slide completes.
			if (stage == Pages.Four || stage == Pages.Six || stage == Pages.Twenty) timer2 += delta;
		}
		
		// The last-scene loop's animation clock only starts counting once the Twenty page is
		// reached.
		if (stage.convert() >= Pages.Twenty.convert()) anim += delta;
		
		fade -= delta;
		if (fade < 0f) fade = 0f;
		
		// Advances on a release edge or when timer2 passes 0.75; FadeFinish triggers this by
		// setting timer2 to 10 in draw.
		if (!Controls.isNextButton() && wasTap || timer2 >= .75f) {
			
			stage = pageMap.get(stage.convert()+1);
			// Five and Seven keep timer at 1, so the panel stays where it is and only the hand or
			// mouth region changes.
			if (stage == Pages.Five) hand = atlas.findRegion("End_Page2Hand2");
			else if (stage == Pages.Seven) face = atlas.findRegion("End_Page2Mouth2");
			else timer = 0f;
			
			timer2 = 0f;
			fade = 1f;
			
			if (stage == Pages.Blank) Musicmotron.fadeOut();
			if (stage == Pages.Seventeen) p6Bg = atlas.findRegion("END_Page7");
			if (stage == Pages.Eighteen) p6Bg = atlas.findRegion("END_Page8");
			
			// Reaching End replaces this stage with the title screen and frees its atlas and font.
			if (stage == Pages.End) {
				DigGame.SwapStage(new TitleScreen());
				dispose();
			}
		}
		
		wasTap = Controls.isNextButton();
	}
	
	@Override
	public void draw() {
		
		// Resting positions that the panels slide toward. 323 - width puts a panel's right edge 3
		// pixels past the 320-wide screen.
		float fixedX1 = 323-p1Top.getRegionWidth();
		float fixedY2 = 480-p2Right.getRegionHeight();
		float fixedX2 = 320-p2Right.getRegionWidth()+2;
		float p1TopY = 480-p1Top.getRegionHeight()+2;
		float p2LeftY = 480-p2Left.getRegionHeight()+4;
		
		Batch b = getBatch();
		ortho.update();
		b.setProjectionMatrix(ortho.combined);
		b.begin();
		switch(stage) {
			case One:
				// At timer 0 the panel sits just off the left edge (x = 3 - width); at timer 1 it
				// reaches fixedX1.
				float slideX = timer * 320 + 3 - p1Top.getRegionWidth();
				b.draw(p1Top, slideX, p1TopY);
				break;
				
			case Two:
				// Slides up from one panel height below the screen to y = 0 as timer goes from 0
				// to 1.
				float slideY = ((timer-1)*p1Top.getRegionHeight());
				b.draw(p1Top, fixedX1, p1TopY);
				b.draw(p1Bot, fixedX1, slideY);
				break;
				
			case Three:
				slideX = ((timer-1)*p2Left.getRegionWidth()-2);
				b.draw(p2Left, slideX, p2LeftY);
				break;
				
			case Four:
				// Enters from the right. At timer 0, x is 322 + width, fully off screen; at timer
				// 1 it equals fixedX2.
				slideX = 320+(p2Right.getRegionWidth()*(1-2*timer)+2);
				b.draw(p2Right, slideX, fixedY2);
				b.draw(hand, 86f+slideX, 75f+fixedY2);
				b.draw(p2Left, -2f, p2LeftY);
				break;
				
			case Five:
				slideX = 320+(p2Right.getRegionWidth()*(1-2*timer)+2);
				b.draw(p2Right, slideX, fixedY2);
				b.draw(hand, 75f+slideX, 72f+fixedY2);
				b.draw(p2Left, -2f, p2LeftY);
				break;
				
			case Six:
			case Seven:
				slideY = (-p2Right.getRegionWidth()*(1-timer)-3);
				b.draw(p2Bot, -2, slideY);
				b.draw(face, 172f, 130f+slideY);
				b.draw(p2Right, fixedX2, fixedY2);
				b.draw(hand, 75f+fixedX2, 72f+fixedY2);
				b.draw(p2Left, -2f, p2LeftY);
				break;
			
			case Eight:
				// Slides in from the left: x runs from -width - 3 at timer 0 to -3 at timer 1. The
				// following pages reuse this pattern.
				slideX = ((timer-1)*p3Top.getRegionWidth()-3);
				b.draw(p3Top, slideX, 480-p3Top.getRegionHeight()+2);
				break;
				
			case Nine:
				slideX = ((timer-1)*p3Bot.getRegionWidth()-3);
				b.draw(p3Bot, slideX, -1f);
				b.draw(p3Top, fixedX1, 480-p3Top.getRegionHeight()+2);
				break;
			
			case Ten:
				slideX = ((timer-1)*p4Top.getRegionWidth()-3);
				b.draw(p4Top, slideX, 480-p4Top.getRegionHeight()+2);
				break;
				
			case Eleven:
				slideX = ((timer-1)*p3Bot.getRegionWidth()-3);
				b.draw(p4Bot, slideX, -1f);
				b.draw(p4Top, fixedX1, 480-p4Top.getRegionHeight()+2);
				break;
				
			case Blank:
				// Tints the last panels from full brightness down to black as fade falls to 0,
				// then shows the next-day card.
				b.setColor(fade, fade, fade, 1f);
				b.draw(p4Bot, fixedX1+1f, -1f);
				b.draw(p4Top, fixedX1, 480-p4Top.getRegionHeight()+2);
				b.setColor(Color.WHITE);
				
				if (fade <= 0f) b.draw(nextDay, -35f, -20f);
				break;
				
			case Thirteen:
				slideX = ((timer-1)*p4Top.getRegionWidth()-3);
				b.draw(p5Top, slideX, 480-p5Top.getRegionHeight()+2);
				break;
				
			case Fourteen:
				slideX = ((timer-1)*p4Bot.getRegionWidth()-3);
				b.draw(p5Bot, slideX, -45f);
				b.draw(p5Top, fixedX1, 480-p5Top.getRegionHeight()+2);
				break;
				
			case Fifteen:
				TextureRegion bubble = atlas.findRegion("END_Page5WordBubbleBully");
				b.draw(p6Bg, -12, -8);
				b.draw(bubble, -65, 480-bubble.getRegionHeight()+5f);
				b.setColor(Color.BLACK);
				font.drawString(b, "So, you give up on", 5, 435);
				font.drawString(b, "digging to China yet?", 5, 395);
				b.setColor(Color.WHITE);
				break;
				
			case Sixteen:
				bubble = atlas.findRegion("END_Page5WordBubbleKid");
				b.draw(p6Bg, -12, -8);
				b.draw(bubble, -7f, 480-bubble.getRegionHeight()+7f);
				b.setColor(Color.BLACK);
				font.drawString(b, "Naw, I already did that.", 20, 410);
				b.setColor(Color.WHITE);
				break;
				
			case Seventeen:
				bubble = atlas.findRegion("END_Page5WordBubbleBully");
				b.draw(p6Bg, -12, -8);
				b.draw(bubble, -5, 480-bubble.getRegionHeight()+5f);
				b.setColor(Color.BLACK);
				font.drawString(b, "No way! I don't", 70, 435);
				font.drawString(b, "believe you!", 85, 395);
				b.setColor(Color.WHITE);
				break;
			
			case Eighteen:
				b.draw(p6Bg, -8, -8);
				b.setColor(Color.BLACK);
				font.drawString(b, "Oh, that's too bad.", 45, 415);
				b.setColor(Color.WHITE);
				break;
			
			case Nineteen:
				b.draw(p7Bg, -16, -24);
				b.setColor(Color.BLACK);
				font.drawString(b, "Hmm...", 125, 425);
				font.drawString(b, "What should I do next?", 18, 385);
				b.setColor(Color.WHITE);
				break;
				
			case Twenty:
				b.draw(p7Bg, -16, -24);
				TextureRegion reg = lastAnim.getKeyFrame(anim, true);
				b.draw(reg, 18f, 370f);
				break;
				
			case Stats:
				//Statistics time!
				String[] stats = new String[6];
				stats[0] = Savemotron.GetDays() + " days";
				stats[1] = Savemotron.LoadInt("TotalDepth") + "m dug";
				stats[2] = "$" + Savemotron.LoadInt("TotalMoney") + " collected";
				stats[3] = Savemotron.LoadInt("TotalDamage") + " damage taken";
				stats[4] = Savemotron.LoadInt("TotalPickups") + " pickups picked up";
				stats[5] = Savemotron.LoadInt("TotalEpics") + " of 4 epics dug behind";
					
				font.drawString(b, "Your trip to China took", 17, 430);
				
				for (int i = 0; i < stats.length; i++) {
					font.drawString(b, stats[i], 10, 380-(i*40));
				}
				break;
				
			case FadeFinish:
				b.setColor(fade, fade, fade, 1f);
				b.draw(p7Bg, -16, -24);
				TextureRegion regg = lastAnim.getKeyFrame(anim, true);
				b.draw(regg, 18f, 370f);
				b.setColor(Color.WHITE);
				
				// Once the fade has run out, a large timer2 makes the next act advance to Stats
				// without any input.
				if (fade == 0f) timer2 = 10f;
				break;
			
			default:
				break;
		}
		b.end();
	}
	
	@Override
	public void dispose() {
		atlas.dispose();
		font.dispose();
		super.dispose();
	}
}
