/*
 * Contract for a timed actor that reports a float result once finished.
 */
package com.valdevik.digtochina.actors;

public interface IQuicktimeActor {
  public void dispose();

  public float getResult();

  public boolean isFinished();

  public boolean justStarted();

  public boolean remove();
}
