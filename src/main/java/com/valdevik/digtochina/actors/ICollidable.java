/*
 * Implemented by actors that react when something touches their fixture.
 */
package com.valdevik.digtochina.actors;

public interface ICollidable {
  public boolean contact(Object object);
}
