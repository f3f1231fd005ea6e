/*
 * Draws the in-game heads-up display and handles its pause button. The owner pushes values in
 * through the setters, calls update every frame to run the radar and detect a pause, and calls
 * draw to render. The bars show heat, boost, fuel and health, along with depth, money, the pause
 * button and an optional radar. Which radar exists, if any, is read from the saved "Radar" level
 * when the Hud is built; setRadar can replace it later. dispose releases the font and the radar.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;

import java.util.ArrayList;

public class Hud extends Actor {
    private TextureAtlas atlas;
    private float fuel = 0;
    private float ability = 0;
    private int health = 5;
    private int heat;
    private float heatVal;
    private int depth = 0;
    private int money = 0;

    /**
     * HP bar frames are chosen by how much health is missing, so health is expected to stay
     * between 0 and MaxHp.
     */
    public final int MaxHp = 8;
    public float MaxFuel = 15;
    public float MaxAbility = 100;
    public float MaxHeat = 100;

    public BoostState canBoost = BoostState.Ready;
    boolean wasTap = false;
    TextureRegion heatFg;
    TextureRegion fuelBg;
    TextureRegion fuelFg;
    TextureRegion boostBg;
    TextureRegion boostFg;
    BasicButton pause;
    private BitmapFont font;

    private IRadar radar;

    public Hud(AssetManager assetManager) {
        super();
        atlas = assetManager.get("hud.txt");
        heatFg = atlas.findRegion("HUD_HeatFill");
        fuelBg = atlas.findRegion("HUD_FuelBar0002");
        fuelFg = atlas.findRegion("HUD_FuelBar0001");
        boostBg = atlas.findRegion("HUD_BoostMeter");
        boostFg = atlas.findRegion("HUD_BoostWhite");
        TextureRegion pauseImg = atlas.findRegion("HUD_PauseButton");
        // Pause button placed 10 px from the left and 10 px below the top of a 480-tall layout.
        pause = new BasicButton(10, 480 - pauseImg.getRegionHeight() - 10, pauseImg);
        font = new BitmapFont();

        // Saved levels 2, 3 and 4 select L1Radar, L2Radar and L3Radar. Level 1, the default, or
        // any other value leaves radar null, and every radar call checks for null.
        int radarLvl = Savemotron.LoadInt("Radar", 1);
        switch (radarLvl) {
            case 2:
                radar = new L1Radar(assetManager); break;
            case 3:
                radar = new L2Radar(assetManager); break;
            case 4:
                radar = new L3Radar(assetManager); break;
            default:
                break;
        }
    }
    
    public void dispose() {
        font.dispose();
        if (radar != null)
            radar.dispose();
    }

    public void setAbility(float value) { ability = value; }
    public void setFuel(float value) { fuel = value; }
    public void setHp(int value) { health = value; }
    public void setHeatRes(int value) { heat = value; }
    public void setHeat(float value) { heatVal = value; }
    public void setDepth(int value) { depth = value; }
    public int getDepth() { return depth; }
    public void setMoney(int value) { money = value; }

    public void boostState(BoostState state) { canBoost = state; }

    public void setRadar(IRadar value) {
        radar = value;
    }

    public void update(float x, float y, ArrayList<MovingActor> pickups) {
        if (radar != null) {
            radar.update(x, y, pickups);
        }

        int touchX = Controls.getX();
        int touchY = Controls.getY();
        // && binds tighter than ||: releasing a touch that last hit the button pauses, and so does
        // the escape control on its own. The check uses the previous frame's touch state.
        if (!Gdx.input.isTouched() && wasTap && pause.hit(touchX, touchY) || Controls.escape()) {
            DigGame.PushStage(new PauseScreen());
        }
        // Stored after the check, so the next frame can see a touch that has just ended.
        wasTap = Gdx.input.isTouched();
    }

    public void draw(Batch batch, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers) {
        batch.begin();

        TextureRegion heatBg = atlas.findRegion("HUD_Heat", heat);
        if (heatBg != null) {
            float heatX = getX() + 2;
            float heatY = getY() - (480 - heatBg.getRegionHeight());
            float shiftHeat = heatVal / MaxHeat;
            batch.draw(heatBg, heatX, heatY);
            // Draws only the bottom part of the fill region, by shifting the source Y down. For
            // example, heatVal 25 of MaxHeat 100 on a 200 px region starts the source 150 px down
            // and draws 50 px.
            batch.draw(heatFg.getTexture(), heatX, heatY + 1, heatFg.getRegionX(), heatFg.getRegionY() + (int)(heatFg.getRegionHeight() * (1 - shiftHeat)), heatFg.getRegionWidth(), (int)(heatFg.getRegionHeight() * shiftHeat));
        }

        float boostX = getX() + 320 - boostBg.getRegionWidth() - 2;
        float boostY = getY() - (480 - boostBg.getRegionHeight());
        float shift = ability / MaxAbility;
        batch.draw(boostBg, boostX, boostY);
        Color color = Color.WHITE;
        switch (canBoost) {
            case Ready: color = new Color(0.47058824f, 0.70980394f, 0.8901961f, 1f); break;
            case Discharge: color = new Color(0.9843137f, 0.2509804f, 0.28235295f, 1f); break;
            case Charge: color = new Color(1f, 0.8509804f, 0.30980393f, 1f); break;
        }
        // The boost fill is tinted by state, then the colour is reset to white so later draws in
        // this batch are not tinted.
        batch.setColor(color);
        batch.draw(boostFg.getTexture(), boostX + 4, boostY + 10, boostFg.getRegionX(), boostFg.getRegionY() + (int)(boostFg.getRegionHeight() * (1 - shift)), boostFg.getRegionWidth(), (int)(boostFg.getRegionHeight() * shift));
        batch.setColor(Color.WHITE);

        float barX = pause.getX() + pause.getWidth() + 35;

        batch.draw(fuelBg, barX, getY());
        // Fuel is shown by cropping the bar's width; 7.5 of MaxFuel 15 draws half the region.
        float fuelWidth = (fuelFg.getRegionWidth() * fuel / MaxFuel);
        batch.draw(fuelFg.getTexture(), barX, getY(), fuelFg.getRegionX(), fuelFg.getRegionY(), (int)fuelWidth, fuelFg.getRegionHeight());

        // Health 8 of 8 selects HUD_HPBar frame 1; health 5 selects frame 4; health 0 selects
        // frame 9.
        TextureRegion hBg = atlas.findRegion("HUD_HPBar", (MaxHp - health) + 1);
        batch.draw(hBg, 2 + barX, getY() - 20);

        font.draw(batch, "Depth: " + depth + "m", getX() + 10, getY() - 30);
        font.draw(batch, "$" + money, getX() + 10, getY() - 45);

        pause.draw(batch);

        batch.end();

        // The radar draws after batch.end, so it receives an ended batch.
        if (radar != null) {
            radar.draw(batch, 320 - radar.getWidth() + 10, 480 - radar.getWidth() + 10, pickups, diggers);
        }
    }

    public void setEpic(Epic epic) {
        if (radar != null) {
            radar.setEpic(epic);
        }
    }
}
