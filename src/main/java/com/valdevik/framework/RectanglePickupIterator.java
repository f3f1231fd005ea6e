/*
 * Fills a rectangular zone with randomly chosen gems, enemies, obstacles and fuel, one actor per
 * cell of an 18 by 16 grid. The constructor loads the atlases and fills the shared static
 * animation tables. Then reset sets the zone geometry and layer for a pass, and hasNext/next walk
 * the grid row by row, placing each actor at a random point inside its cell. selectPickup picks
 * the actor kind from one random roll checked against percentage thresholds keyed by layer. The
 * object is its own Iterable, so a for-each loop uses this same cursor, and a new pass starts only
 * after reset.
 */
package com.valdevik.framework;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.valdevik.digtochina.Savemotron;
import com.valdevik.digtochina.actors.DamagePickup;
import com.valdevik.digtochina.actors.Demon;
import com.valdevik.digtochina.actors.FuelPickup;
import com.valdevik.digtochina.actors.Ghost;
import com.valdevik.digtochina.actors.HeatBomb;
import com.valdevik.digtochina.actors.Mole;
import com.valdevik.digtochina.actors.MovingActor;
import com.valdevik.digtochina.actors.Pickup;
import com.valdevik.digtochina.actors.Snake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RectanglePickupIterator implements Iterator<MovingActor>,Iterable<MovingActor> {
	/**************
	 *  Percentages for pickup creation
	 */
	// Gems percent per section
	private static final int GemP = 45;
	// NME percent per section
	private static final int NmeP = 53;
	// Total percent per section
	private static final int TotalP = 100;
	// 75 Obstacle
	private static final int DmgPBase = 75;
	
	//HashMaps of spawnables
	static HashMap<Integer, ArrayList<Animation>> gems =  new HashMap<Integer, ArrayList<Animation>>();
	/**
	 * Static tables shared by all instances, keyed by layer number; each construction refills them
	 * with put, replacing the lists under the same keys.
	 */
	static HashMap<Integer, ArrayList<Animation>> bombAnims =  new HashMap<Integer, ArrayList<Animation>>();
	static HashMap<Integer, ArrayList<Animation>> dmgAnims =  new HashMap<Integer, ArrayList<Animation>>();
	static HashMap<Integer, ArrayList<Animation>> fuelAnims =  new HashMap<Integer, ArrayList<Animation>>();
	/**
	 * Holds only the mole digging animation at 24 frames per second; the other enemy kinds are
	 * built from the asset manager instead.
	 */
	static Animation[] enemies;
	static TextureAtlas pickupAtlas;
	
	/**
	 * Grid cursor: pX is the column (0 to 17) and pY the row (0 to 15).
	 */
	private int pX=0, pY=0;
	final int NumX=18;
	final int NumY=16;
	// What layer we are generating Things for
	int layer;
	// Absolute layer for depth based processing
	int absLayer;
	// total Level/Zone Height
	float totalHeight;
	// global depth
	float top;
	// current zone height and width
	float height, width;
	// grid section sizes
	float sectionW, sectionH;
	// world
	World world;
	
	private int speed;
	private int dmgPMod;
	
	AssetManager manager;
	
	public RectanglePickupIterator( AssetManager manager) {
		// A stored value of 1 gives speed 0.
		speed = Savemotron.LoadInt("Digger",1)-1;
		// Initial threshold only; reset replaces it with a formula that also reads absLayer.
		dmgPMod = DmgPBase+75-speed;
		this.manager = manager;
		// Assigned before populatePickups runs, because that method reads it.
		pickupAtlas = manager.get("pickups.txt");
		TextureAtlas atlas = manager.get("enemies.txt");
		populatePickups();
		Array<AtlasRegion> m = atlas.findRegions("Mole/Mole_Digging");
		enemies = new Animation[1];
		enemies[0] = new Animation(1f / 24f,m);
	}
	
	/**
	 * Rewinds the cursor and sets the zone geometry, so each cell is width/18 by height/16. With
	 * speed 2 and absLayer 4, dmgPMod becomes 75 - 6 + 4 = 73, so rolls below 73 can become
	 * obstacles.
	 */
	public void reset( int layer, int absLayer, float pxDepth,
			float totalHeight , float height, float width)
	{
		pY = pX = 0;
		this.layer = layer;
		this.absLayer = absLayer;
		this.totalHeight = totalHeight;
		this.top = pxDepth;
		this.height= height ;
		this.width = width;
		sectionW = width / NumX;
		sectionH = height / NumY ;
		dmgPMod = DmgPBase-speed*3+absLayer;
	}
	
	/**
	 * Layer 6 yields nothing; any other layer gives 18 * 16 = 288 actors per pass.
	 */
	@Override
	public boolean hasNext() {
		// No spawnings in layer 6
		return pY < NumY && layer!=6;
	}

	@Override
	public MovingActor next() {
		// Random point inside cell pX; y is stepped down from the global depth top and then
		// measured back from totalHeight.
		float posX =  sectionW*(pX + (float) Math.random());
		// top global, Height of this layer and how far we've stepped along it.
		float yy = top + sectionH * (pY + (float) Math.random()) ;
		// Moving downwards so offset from top instead of bottom
		float posY = totalHeight - yy;
		// move sections along
		if(++pX >= NumX){
			pY++;
			pX = 0;
		}
		
		MovingActor output = selectPickup();
		output.setX(posX);
		output.setY(posY);
		// send back out
		return output;
	}
	
	/**
	 * A single roll in [0,100) decides the actor, and later checks reuse it. For layer 2, absLayer
	 * 2 and dmgPMod 73: roll 30 gives a gem worth 30, roll 50 a Snake, roll 60 an obstacle from
	 * dmgAnims[2], and roll 80 fuel from fuelAnims[2].
	 */
	private MovingActor selectPickup() {
		double rando = (Math.random()*100);
		MovingActor actor;
		// gem % chance
		if(rando < GemP)
		{
			// absLayer is tried before layer, and the gem's value always comes from absLayer. If
			// neither key exists, the roll falls through to the enemy and obstacle checks.
			if(gems.containsKey(absLayer))
			{
				ArrayList<Animation> gemm = gems.get(absLayer);
				int pidx =(int) (Math.random()*gemm.size());
				return new Pickup(world, gemm.get(pidx), (absLayer+1)*10 );
			}
			else if(gems.containsKey(layer))
			{
				ArrayList<Animation> gemm = gems.get(layer);
				int pidx =(int) (Math.random()*gemm.size());
				return new Pickup(world, gemm.get(pidx), (absLayer+1)*10 );
			}
		}
		// Until past the first layer over nme and obstacles
		if(layer >0 || pY >4)
		{
			int adjLayer = layer;
			// Layers above 5 map back toward the start: 7 becomes 1, 8 becomes 2, and so on.
			if(layer>5)
			{
				// Delayed old layers going away
				// first is a crust/mole clone zone
				// Last is a dense gem/items only zone
				adjLayer = Math.abs(6-layer);
			}
			// Layer 5 never spawns enemies, and an adjLayer outside 0 to 4 matches no case, so the
			// roll goes on to obstacles.
			if(rando < NmeP && layer != 5)
			{
				switch (adjLayer) {
				case 0: return new Mole(world,enemies[0]);
				case 1: return new Ghost(world,manager);
				case 2: return new Snake(world,manager);
				case 3: return new HeatBomb(world,manager);
				case 4: return new Demon(world,manager);
				}
			}
			// Only adjLayer 0 to 3 have obstacle lists; each obstacle is built with 1 as its last
			// argument.
			if(rando < dmgPMod  && dmgAnims.containsKey(adjLayer) )
			{
				ArrayList<Animation> damm = dmgAnims.get(adjLayer);
				int pidx =(int) (Math.random()*damm.size());
				return new DamagePickup(world, damm.get(pidx),1 );
			}
		}
		// Fallback when nothing else matched: fuel for this layer, or the first crust fuel when
		// the layer has no fuel list.
		if(fuelAnims.containsKey(layer))
		{
			ArrayList<Animation> fuel = fuelAnims.get(layer);
			int fidx =(int) (Math.random()*fuel.size());
			actor = new FuelPickup(world, fuel.get(fidx));
		}else{
			// get first
			actor = new FuelPickup(world, fuelAnims.get(0).get(0));
		}
		return actor;
	}


	@Override
	public void remove() {
	}

	/**
	 * Returns this, so a second for-each without reset yields nothing, because pY already equals
	 * 16.
	 */
	@Override
	public Iterator<MovingActor> iterator() {
		return this;
	}
	
	/**
	 * Builds a fresh 24 fps animation from the large moneybag regions on each call; getBank2 does
	 * the same for the small bag.
	 */
	public Animation getBank1()
	{
		return new Animation(1/24f,pickupAtlas.findRegions("Gems_CRUST_MoneybagLg") );
	}
	public Animation getBank2()
	{
		return new Animation(1/24f,pickupAtlas.findRegions("Gems_CRUST_MoneybagSmall") );
	}
	
	/**
	 * Builds every animation at 1/24 s per frame from regions named by a prefix plus the item
	 * name. Gem keys are 0 to 5, 11 and 12; obstacle keys are 0 to 3; bombs use key 0; fuel uses
	 * keys 0 to 5.
	 */
	private void populatePickups()
	{
		ArrayList<Animation> gemm;
		String[] crusts = {
			"Briefcase",
			"Coke",
			"MetalDetector",
			"Rope",
			"Safe",
			"Tire",
			"TrafficCone"
			};
		gemm = new ArrayList<Animation>();
		for (String s : crusts) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_CRUST_" + s)));
		}
		// jam them into the map for later
		gems.put(0, gemm);
		
		String[] lithos = {
			"Goblet",
			"Helmet",
			"Mask",
			"Spear",
			"Urn",
			"TreasureChest",
			"Sword"
			};
		gemm = new ArrayList<Animation>();
		for (String s : lithos) 
		{
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_LITHO_" + s)));
		}
		// jam them into the map for later
		gems.put(1, gemm);
		
		String[] asthenos = {
			"Egg",
			"Fern",
			"FossilSmall",
			"FossilMedium",
			"FossilLarge",
			"Helix",
			"Tooth"
			};
		gemm = new ArrayList<Animation>();
		for (String s : asthenos) 
		{
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_ASTHENO_" + s)));
		}
		gems.put(2, gemm);
		
		String[] mantles = {
			"Opal",
			"Emerald",
			"Capsule",
			"Citrine",
			"Goo",
			"Goo2",
			"Goo3",
			};
		gemm = new ArrayList<Animation>();
		for (String s : mantles) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_MANTLE_" + s)));
		}
		
		gems.put(3, gemm);
		
		String[] outers = {
			"Cauldron",
			"Chain",
			"Pitchfork",
			"Scythe",
			"Skull",
			"Skull2",
			"Whip",
			};
		gemm = new ArrayList<Animation>();
		for (String s : outers) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_OUTER_" + s)));
		}
		
		gems.put(4, gemm);
		
		String[] cores = {
			"Diamond",
			"DiamondLarge",
			"Flatone",
			"Gembar",
			"GiantRuby",
			"Rift",
			"Ruby",
			};
		gemm = new ArrayList<Animation>();
		for (String s : cores) {
			gemm.add(new Animation(1/24f,pickupAtlas.findRegions("Gems_CORE_"+s)));
		}

		gems.put(5, gemm);
		
		//**********************************Splitter
		String[] chinalitho = {
		"Dragon"	, 
		"Helmet"	, 
		"Jade"	, 
		"Xinzhao"	, 
		"Plate"	, 
		"Ming"	, 
		"Lute"	, 
		};
		gemm = new ArrayList<Animation>();
		for (String s : chinalitho) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_CHINA_LITHO_" + s)));
		}
		// Keys 11 and 12 lie outside 0 to 5 and are found only when absLayer or layer equals them.
		gems.put(11, gemm);
		String[] chinacrust = {
		"Bamboo"	, 
		"Bike"	, 
		"Chest"	, 
		"Soda"	, 
		"Firework"	, 
		"Cone"	, 
		};
		gemm = new ArrayList<Animation>();
		for (String s : chinacrust) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("Gems_CHINA_CRUST_" + s)));
		}
		gems.put(12, gemm);
		
		//**********************************Splitter
		// Filling Obstacles
		String[] crobjs = {
		"Rock1"	, 
		"Rock2"	, 
		"Rock3"	, 
		"Pipe01"	, 
		};
		gemm = new ArrayList<Animation>();
		for (String s : crobjs) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("OBSTACLE_CRUST_" + s)));
		}
		dmgAnims.put(0, gemm);
		
		String[] lithobjs = {
		"Anchor"	, 
		"Brickwall"	, 
		"Cannon"	, 
		};
		gemm = new ArrayList<Animation>();
		for (String s : lithobjs) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("OBSTACLE_LITHO_" + s)));
		}
		dmgAnims.put(1, gemm);
		
		String[] asthobjs = {
		"Asteroid"	, 
		"BigTooth"	, 
		"Tree"	, 
		"Rock"	, 
		};
		gemm = new ArrayList<Animation>();
		for (String s : asthobjs) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("OBSTACLE_ASTHENO_" + s)));
		}
		
		dmgAnims.put(2, gemm);
		
		String[] mantobjs = {
		"HotRock"	, 
		"HotRift"	, 
		};
		gemm = new ArrayList<Animation>();
		for (String s : mantobjs) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("OBSTACLE_MANTLE_" + s)));
		}
		dmgAnims.put(3, gemm);
		
		//**********************************Splitter
		// Filling Bombs
		String[] crustsBomb = {
			"Large",
			"Medium"
			};
		gemm = new ArrayList<Animation>();
		for (String s : crustsBomb) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions("BOMB_CRUST_" + s)));
		}
		bombAnims.put(0, gemm);
		
		//**********************************Splitter
		// Filling Fuels
		String[] crustsFuel = {
			"FUEL_CRUST_Gastank",
			"FUEL_CRUST_Oildrum"
			};
		gemm = new ArrayList<Animation>();
		for (String s : crustsFuel) {
			// Fuel arrays hold full region names, so no prefix is added.
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions( s)));
		}
		fuelAnims.put(0, gemm);
		String[] Fuels23 = {
			"FUEL_23_CoalSmall",
			"FUEL_23_CoalMedium"
			};
		gemm = new ArrayList<Animation>();
		for (String s : Fuels23) {
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions( s)));
		}
		// Layers 1 and 2 share one list object, as do layers 3 and 4.
		fuelAnims.put(1, gemm);
		// Pretty lame but saves images with dup maps
		fuelAnims.put(2, gemm);
		
		String[] Fuels45 = {
			"FUEL_MANTLE_Oil",
			"FUEL_MANTLE_Oil2"
			};
		gemm = new ArrayList<Animation>();
		for(String s : Fuels45){
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions( s )));
		}
		
		fuelAnims.put(3, gemm);
		
		// Pretty lame but saves images with dup maps
		fuelAnims.put(4, gemm);
		
		String[] corefuel = {
			"FUEL_CORE_Oil1",
			"FUEL_CORE_Oil2"
			};
		gemm = new ArrayList<Animation>();
		for(String s : corefuel){
			gemm.add(new Animation(1 / 24f, pickupAtlas.findRegions(s)));
		}
		fuelAnims.put(5, gemm);
	}

	/**
	 * Every actor made by selectPickup receives this world, so it must be set before next is
	 * called.
	 */
	public void setWorld(World w) {
		world = w;
	}
}
