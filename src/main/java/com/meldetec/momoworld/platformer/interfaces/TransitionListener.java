/*
 * Callback that Menu registers on its Transition, receiving an int action code when a transition
 * completes.
 */
package com.meldetec.momoworld.platformer.interfaces;

public interface TransitionListener {
	public void transitionDone(int action);
}
