/*
 * Shared contract for the radar levels the Hud selects: it sizes and positions the radar, updates
 * it, draws it, points it at an Epic and disposes it.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.valdevik.digtochina.actors.IDigger;
import com.valdevik.digtochina.actors.MovingActor;

import java.util.ArrayList;

public interface IRadar {
    int getWidth();
    void update(float x, float y, ArrayList<MovingActor> pickups);
    void draw(Batch batch, float x, float y, ArrayList<MovingActor> pickups, ArrayList<IDigger> diggers);
    void setEpic(Epic epic);
    void dispose();
}
