/*
 * Declares one action that takes a Runnable named onClose.
 */
package com.valdevik.framework;

public interface IAdMotron {

	void doTheThing(final Runnable onClose);
}
