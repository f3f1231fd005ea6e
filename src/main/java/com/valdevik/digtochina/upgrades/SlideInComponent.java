/*
 * Shows one shop upgrade (its title, picture, description and a price sprite) in a panel that
 * slides down to swap content. setValue stores the next category, level and price. While the shown
 * category or level differs, act lowers the panel at two heights per second, commits all three
 * once it is fully below, then raises it until isStable. draw looks up every image in the atlas by
 * names built from the category and level, and hit tests a point against the price sprite's
 * resting position.
 */
package com.valdevik.digtochina.upgrades;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SlideInComponent extends Actor {

    /**
     * Shown values and the pending next* values that act copies into them once the panel is out of
     * view.
     */
    private UpgradesScreen.UpgradeState category = UpgradesScreen.UpgradeState.Seat;
    private UpgradesScreen.UpgradeState nextCat = UpgradesScreen.UpgradeState.Seat;
    private int price = 20;
    private int nextPrice = 20;
    private int value = 1;
    private int nextValue = 1;
    private boolean moving = false;
    /**
     * Picks between the normal price sprite and its _NO variant.
     */
    private boolean canUpgrade = false;
    /**
     * Level names per category, indexed by value; value must stay 0..7, or 0..3 for radar.
     */
    private final String[] Heats = {"Cardboard", "Plywood", "Wood", "Fan", "Aircondition", "Fridge", "Metal", "Space"};
    private final String[] Seats = {"Cardboard", "Plywood", "Wood", "Padded", "Plastic", "Aluminum", "Steel", "Titanium"};
    private final String[] Engines = {"Basic", "Bike", "Metal", "Gas", "Generator", "Battery", "Turbine", "Ion"};
    private final String[] Drills = {"Spoons", "Garden", "Shovel", "Snow", "Wood", "Stone", "Metal", "Laser"};
    private final String[] Pushes = {"None", "Wood", "Metal", "Snow", "Treads", "Propeller", "Jet", "Thruster"};
    private final String[] Turns = {"None", "Boots", "Weights", "Pulleys", "Bearings", "Power", "Electronic", "Geo"};

    private final String[] Abilities = {"None", "One", "Two", "Three", "Four", "Five", "Six", "Seven"};
    private final String[] Radars = {"None", "Radar1", "Radar2", "Radar3"};
    private Vector2 offset = new Vector2();
    private TextureAtlas atlas;
    private TextureRegion bg;
    private TextureRegion buy;

    public SlideInComponent(TextureAtlas src) {
        atlas = src;
        bg = atlas.findRegion("ShopBgBottom");

        setSize(bg.getRegionWidth(), bg.getRegionHeight());

        // Price sprites are indexed by price in the atlas; findRegion returns null when none
        // matches, which both hit and draw check.
        buy = atlas.findRegion("SHOP_PRICE", 500);
        // Starts fully below, so the first acts slide it up.
        offset.y = -getHeight();
    }

    public boolean hit(float x, float y) {
        boolean result = false;
        //check if the point hits the "Buy" sprite
        if (!moving && buy != null) {
            // The price sprite's rectangle starts at half the width and a sixth of the height; the
            // slide offset is not added, so only the resting position is tested.
            float dx = x - (getX() + getWidth() / 2.0f);
            float dy = y - (getY() + getHeight() / 6.0f);
            if (dx >= 0 && dx <= buy.getRegionWidth() && dy >= 0 && dy <= buy.getRegionHeight()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void act(float delta) {
        // Only a category or level difference starts a slide; a new price alone is stored but not
        // shown until one of those also changes.
        if (category != nextCat || value != nextValue) {//slide down out of view
            offset.y -= getHeight() * 2 * delta;
            // Once the panel is fully below, the pending values are committed, which ends this
            // branch and starts the slide up on the next act.
            if (offset.y < -getHeight()) {
                category = nextCat;
                value = nextValue;
                price = nextPrice;
            }
        } else if (offset.y < 0) {//slide up
            offset.y += getHeight() * 2 * delta;
        }
    }

    public void draw(Batch batch) {
        // Any exception, such as a region name missing from the atlas, ends this frame's draw
        // quietly.
        try {
            float baseX = offset.x + getX();
            float baseY = offset.y + getY();

            TextureRegion word = atlas.findRegion(getWord());

            TextureRegion pic = atlas.findRegion(getPic());

            TextureRegion desc = atlas.findRegion(getDesc());

            batch.draw(bg, baseX, baseY);

            // Title centred across at three quarters of the height, picture centred at width/4.5,
            // description just right of the middle.
            batch.draw(word, (getWidth() - word.getRegionWidth()) / 2 + baseX, getHeight() * .75f + baseY);

            batch.draw(pic, getWidth() / 4.5f + baseX - pic.getRegionWidth() / 2, (getHeight() - pic.getRegionHeight()) / 2 + baseY);

            batch.draw(desc, getWidth() / 2 + baseX + 5, getHeight() / 2 + baseY);

            // Looked up again each frame so it follows canUpgrade and the committed price.
            buy = atlas.findRegion("SHOP_PRICE" + (canUpgrade ? "" : "_NO"), price);
            if (buy != null) {
                batch.draw(buy, getWidth() / 2 + baseX, getHeight() / 6 + baseY);
            }
        } catch (Exception e) {
        }
    }

    private String getLevel() {
        String level; 
        // Cooler uses the Heats names; any category not listed shows Cardboard.
        switch (category) {
            case Ability:
                level = Abilities[value];
                break;
            case Radar:
                level = Radars[value];
                break;
            case Seat:
                level = Seats[value]; 
                break;
            case Cooler:
                level = Heats[value]; 
                break; 
            case Engine:
                level = Engines[value]; 
                break;
            case Digger:
                level = Drills[value];
                break;
            case Push:
                level = Pushes[value];              
                break;
            case Turning:
                level = Turns[value];
                break;
            default:
                level = "Cardboard";
                break;
        }
        return level;
    }

    private String getPic() {
        String output = "SHOP_PIC_";
        // Radar adds no category part and Ability adds no level; other names take the upper-cased
        // category with "ING" removed, so Seat at value 3 gives SHOP_PIC_SEAT_Padded.
        if (category != UpgradesScreen.UpgradeState.Radar) {
            output += category.toString().toUpperCase().replace("ING", "");
        }

        if (category != UpgradesScreen.UpgradeState.Ability) {
            output += (category != UpgradesScreen.UpgradeState.Radar ? "_" : "") + getLevel();
        }

        return output;
    }

    private String getWord() {
        return "SHOP_Word_" + category;
    }

    private String getDesc() {
        String output = "UPG_DESC_";

        // Ability keeps its case and gets no level; Radar names are upper-cased whole, so value 2
        // gives UPG_DESC_RADAR2.
        if (category == UpgradesScreen.UpgradeState.Ability) {
            output += category.toString();
        } else if (category != UpgradesScreen.UpgradeState.Radar) {
            output += category.toString().toUpperCase().replace("ING", "");
        }

        if (category != UpgradesScreen.UpgradeState.Ability) {
            output += (category != UpgradesScreen.UpgradeState.Radar ? "_" : "") + getLevel();
        }

        if (category == UpgradesScreen.UpgradeState.Radar) {
            output = output.toUpperCase();
        }

        return output;
    }

    public void setCanUpgrade(boolean can) {
        canUpgrade = can;
    }

    public void setValue(int val, int p) {
        nextValue = val;
        nextPrice = p;
    }

    /**
     * Changes category, level and price together; the slide starts on the next act.
     */
    public void setValue(int val, UpgradesScreen.UpgradeState state, int p) {
        nextValue = val;
        nextCat = state;
        nextPrice = p;
    }

    public boolean isStable() {
        // True once the panel is back at or above its resting position.
        return offset.y >= 0;
    }
}
