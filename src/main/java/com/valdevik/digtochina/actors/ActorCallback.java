/*
 * Single-method callback that receives an Actor.
 */
package com.valdevik.digtochina.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ActorCallback {
    void Callback(Actor actor);
}
