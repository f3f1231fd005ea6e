/*
 * Shows a money amount on a background image: setMoney stores a new amount, act slides the panel
 * left until isHidden, and slideUp then shows the amount while raising the panel from below.
 */
package com.valdevik.digtochina.upgrades;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valdevik.framework.AtlasFont;

public class ReceiptComponent extends Actor{
    
    private int newMoney;
    private int money = 0;
    private float offX = 0;
    private float offY = 0;
    
    TextureRegion bg;
    
    AtlasFont font;

    public ReceiptComponent(TextureRegion background){
        bg = background;
        
        font = new AtlasFont("font.txt");
        
        setSize(bg.getRegionWidth(), bg.getRegionHeight());
    }

    @Override
    public void act(float delta){
        // Moves at 4 widths per second; with width 100 and delta 0.1 it moves 40, and past -width
        // it is pinned at -width - 1 so that isHidden turns true.
        if(money != newMoney){//slide out to the left
            offX -= getWidth() * delta * 4;
            if(offX < -getWidth())
                offX = -getWidth() - 1;
        }else if(offY < 0){ //slide up
            offY += (getHeight()) * delta * 2;
        }
    }

    public void setMoney(int m){
        newMoney = m;
    }

    @Override
    public void draw(Batch batch, float alpha){
        float x = getX() + offX;
        float y = getY() + offY;
        batch.draw(bg, x, y);

        // The text is drawn with the batch tinted black, and the tint is then reset to white.
        batch.setColor(Color.BLACK);
        font.drawString(batch, "$" + money, 7 + x, 2 + y);
        batch.setColor(Color.WHITE);
    }

    public boolean isHidden(){
        return offX < -getWidth();
    }
    
    public void slideUp(){
        offY = -getHeight();
        money = newMoney;
        offX = 0;
    }
    
    public void dispose(){
        font.dispose();
    }
}
