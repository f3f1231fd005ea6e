/*
 * Runs the shop stage where the player spends saved money to raise eight part levels. Each frame,
 * act turns a fresh touch into one of three actions. Selecting a Part fills the bottom panel.
 * Tapping that panel buys the selected Part's next level. The back button loads the game scene
 * behind a loading screen. Levels and money are read through Savemotron at construction and saved
 * on each successful purchase. The static price helpers decide cost and availability for both the
 * panel and the alert icons over each stat bar.
 */
package com.valdevik.digtochina.upgrades;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.valdevik.digtochina.Controls;
import com.valdevik.digtochina.DigGame;
import com.valdevik.digtochina.FillLoadingScreen;
import com.valdevik.digtochina.GameScene;
import com.valdevik.digtochina.Musicmotron;
import com.valdevik.digtochina.Savemotron;
import com.valdevik.digtochina.Soundmotron;

import java.util.ArrayList;
import java.util.Iterator;

public class UpgradesScreen extends Stage {

	/**
	 * Each table is indexed by a part's current level and gives the cost of reaching the next one;
	 * getPrice reads indexes 1 to 7, and Radar reads the default table at scaled positions.
	 */
	private static final int[] Prices = new int[]{0, 20, 50, 100, 500, 1000, 1500, 2500};
	private static final int[] PushPrices = new int[]{0, 1000, 1500, 2000, 2500, 2500, 2500, 2500};
	private static final int[] CoolPrices = new int[]{0, 300, 500, 1000, 1500, 2000, 2500, 3000};
	
	public enum UpgradeState {
		Seat, 
		Engine, 
		Cooler,
		Ability,
		Digger,
		Turning,
		Push,
		Radar
	}
	/**
	 * Whichever Part has this state is the one a tap on the bottom panel upgrades.
	 */
	private UpgradeState state = UpgradeState.Seat;
	
	/**
	 * Touch state from the previous frame, so a held finger is handled only on its first frame.
	 */
	boolean wasTap = false;
	
	/**
	 * Part is an inner class, so every Part reads this total and upgrade subtracts from it.
	 */
	int money = 0;
	OrthographicCamera ortho = new OrthographicCamera();
	TextureAtlas atlas;
	TextureRegion bg;
	ArrayList<Part> parts;
	ReceiptComponent receipt;
	SlideInComponent bot;
	Part back;
	/**
	 * Part just bought, kept until the bottom panel settles so the panel can be refreshed once.
	 */
	Part nextPart;
	
	public UpgradesScreen()
	{
		// Drawing uses a 320 by 480 space with y growing upward.
		this.ortho.setToOrtho(false, 320f, 480f);
		Musicmotron.Play("D2CMain2.mp3");
		
		this.atlas = new TextureAtlas("shop.txt");
		this.bg = this.atlas.findRegion("ShopBG");
		this.parts = new ArrayList<Part>();
		// One Part per state, so the purchase loop in act matches a single entry; the last
		// argument is how far the alert icon sits left of the stat bar's right edge.
		parts.add( new Part(15f, 375f, 126, 50, UpgradeState.Seat, 40f ));
		parts.add( new Part(17f, 327f, 126, 50, UpgradeState.Engine, 30f ));
		parts.add( new Part(15f, 280f, 126, 50, UpgradeState.Cooler, 25f ));
		parts.add( new Part(23f, 233f, 126, 50, UpgradeState.Ability, 20f ));
		parts.add( new Part(177f, 382f, 126, 50, UpgradeState.Digger, 20f ));
		parts.add( new Part(179f, 335f, 126, 50, UpgradeState.Turning, 20f ));
		parts.add( new Part(181f, 287f, 126, 50, UpgradeState.Push, 50f ));
		parts.add( new Part(185f, 236f, 126, 50, UpgradeState.Radar, 35f ));
		
		this.receipt = new ReceiptComponent(this.atlas.findRegion("SHOP_MoneyReceipt"));
		this.receipt.setPosition(0, -2);
		this.bot = new SlideInComponent(this.atlas);
		this.bot.setPosition(0, -35);
		
		// The back button reuses Part only for hit testing and drawing; a value of -1 picks the
		// atlas region that has no index.
		this.back = new Part(250f, 437f, 52, 39, UpgradeState.Radar, 0 );
		back.part = "SHOP_Backbutton";
		back.value = -1;
		
		money = Savemotron.LoadInt(Savemotron.PlayerMoney);
		this.receipt.setMoney(money);
		this.receipt.slideUp();
		
		this.bot.setValue(parts.get(0).value, parts.get(0).getPrice());
		this.bot.setCanUpgrade(parts.get(0).canUpgrade());
	}
	
	public void act(float delta)
	{
		if( !this.wasTap && Gdx.input.isTouched() )
		{
			int x = Controls.getX();
			int y = Controls.getY();
			for( Iterator<Part> it = this.parts.iterator(); it.hasNext(); )
			{
				Part p = it.next();
				// Some boxes overlap (Seat spans y 375 to 425, Engine 327 to 377), so when both
				// are hit the later Part in the list becomes the selection.
				if( p.hit(x, y ))
				{
					this.state = p.state;
					this.bot.setValue(p.value, this.state, p.getPrice());
					boolean canUpgrade = p.canUpgrade();
					this.bot.setCanUpgrade(canUpgrade);
				}
			}
			
			// Part.upgrade itself checks the price and plays a failure sound when the player can't
			// pay, while the panel is disabled and the receipt refreshed either way.
			if( this.bot.hit(x, y))
			{
				for( Iterator<Part> it = this.parts.iterator(); it.hasNext(); )
				{
					Part p = it.next();
					if( p.state == this.state )
					{
						p.upgrade();
						this.nextPart = p;
						this.bot.setCanUpgrade(false);
						this.receipt.setMoney(money);
					}
				}
			}
			
			if( this.back.hit(x, y) )
			{
				// Any earlier NextScene is unloaded first so load queues a fresh GameScene instead
				// of reusing the loaded one.
				if( DigGame.manager.isLoaded("NextScene"))
					DigGame.manager.unload("NextScene");
				DigGame.manager.load("NextScene",GameScene.class);
				DigGame.SwapStage(new FillLoadingScreen(DigGame.manager));
				// This also releases the shop atlas through the override below.
				this.dispose();
			}
		}
		
		// Sampling stability before bot.act lets the step where it turns stable be caught once per
		// purchase.
		boolean was = this.bot.isStable();
		this.bot.act(delta);
		this.receipt.act(delta);
		// While the receipt is hidden, the panel already shows the bought part's new level and
		// price.
		if( this.receipt.isHidden() && nextPart != null )
			this.bot.setValue(nextPart.value, nextPart.getPrice());
		// Once the panel settles after a purchase, buying is re-enabled if the next level is
		// affordable, the receipt returns and the pending part is cleared.
		if( !was && this.bot.isStable() && nextPart != null )
		{
			this.bot.setCanUpgrade(nextPart.canUpgrade());
			this.receipt.slideUp();
			nextPart = null;
		}
		this.wasTap = Gdx.input.isTouched();
	}
	
	@Override
	public void dispose()
	{
		this.atlas.dispose();
		super.dispose();
	}
	
	public void draw()
	{
		// Layers go background, stat bars, back button, bottom panel, then receipt on top.
		Batch b = this.getBatch();
		this.ortho.update();
		b.setProjectionMatrix(ortho.combined);
		b.begin();
		
		b.draw(this.bg, 0, 0);
		for( Iterator<Part> it = this.parts.iterator(); it.hasNext(); )
		{
			Part p = it.next();
			p.draw(b,atlas);
		}
		this.back.draw(b, this.atlas);
		
		
		this.bot.draw(b);
		this.receipt.draw(b, 1.0f);
		b.end();
	}
	
	/**
	 * Radar tops out at level 4 and every other part at 8.
	 */
	private static boolean upgradesLeft(UpgradeState state, int value)
	{
		if( state != UpgradeState.Radar )
			return value < 8;
		else
			return value < 4;
	}
	
	public static boolean canUpgrade( int money, UpgradeState state, int value)
	{
		// Example: Engine at level 3 with 120 money has levels left and Prices[3] is 100, so this
		// is true.
		return upgradesLeft(state, value ) && money >= getPrice(state, value);
	}
	
	public static int getPrice( UpgradeState state, int value)
	{
		// A level below 1 or at its maximum has no price, which canUpgrade and the panel receive
		// as -1.
		if( value <= 0  ) return -1;
		if( !upgradesLeft(state, value ) ) return -1;
		switch( state )
		{
			case Push:
				return PushPrices[value];
			case Cooler:
				return CoolPrices[value];
			case Radar:
			{
				// Maps Radar levels 1, 2 and 3 to indexes 3, 5 and 7, for example (1 / 4 * 8) + 1
				// = 3, giving prices 100, 1000 and 2500.
				int i = (int)((value / 4f) * Prices.length)+1;
				return Prices[i];
			}
			default:
				return Prices[value];
		}
	}
	
	public class Part 
	{
		public float x, y, width, height;
		public UpgradeState state;
		public String part;
		public int value;
		private float alert;
		
		public Part( float x, float y, float w, float h, UpgradeState state, float alert )
		{
			this.alert = alert;
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
			this.state = state;
			this.part = "Statbar_" + this.state.toString();
			// Levels start at 1 even when the saved value is lower.
			this.value = Math.max(Savemotron.LoadInt(this.state.toString()),1);
		}
		
		public boolean hit( float x, float y )
		{
			// The box is measured from its lower-left corner and includes all four edges.
			x = x - this.x;
			y = y - this.y;
			
			return x >= 0 && x <= this.width &&
					y >= 0 && y <= this.height;
		}
		
		public void upgrade()
		{
			if( this.canUpgrade() )
			{
				Soundmotron.Play("SFX/shop_purchase.wav");
				money -= this.getPrice();
				this.value++;
				
				// The new level and the reduced total are saved together, so a purchase survives
				// leaving the shop.
				Savemotron.SaveVar(this.state.toString(), value );
				Savemotron.SaveVar(Savemotron.PlayerMoney,money);
			}
			else
			{
				Soundmotron.Play("SFX/misfire.wav");
			}
		}
		
		public void draw( Batch b, TextureAtlas atlas )
		{
			// The level doubles as the atlas region index, so each level has its own stat bar
			// image.
			TextureRegion region = UpgradesScreen.this.atlas.findRegion(this.part, this.value);
			b.draw(region,x,y);
			// The value check keeps the back button from showing an alert, since its price of -1
			// would pass the money test for any non-negative total.
			if( this.canUpgrade() && this.value > -1 )
				b.draw(UpgradesScreen.this.atlas.findRegion("SHOP_AlertIcon"), x+region.getRegionWidth()-alert, y+height/2f);
		}
		
		public int getPrice()
		{
			return UpgradesScreen.getPrice(this.state, this.value);
		}
		
		public boolean upgradesLeft()
		{
			return UpgradesScreen.upgradesLeft(this.state, this.value);
		}
		
		public boolean canUpgrade()
		{
			return UpgradesScreen.canUpgrade(money, this.state, this.value);
		}
	}
	
}
