package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.utils.Array;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.interfaces.TransitionListener;

/**
 * A fade to black and back, like Main's screen change: alpha rises at speed per second, the
 * screen stays black for the blackout time, the listeners are told the action while it is black,
 * then alpha falls back to 0. A start while one runs is ignored.
 */
public class Transition {
	Main m;
	Array<TransitionListener> listeners = new Array<TransitionListener>();
	float speed = 2, blackoutTime = 0.1f, alpha, blackTimer;
	int action;
	boolean started, fadingOut;

	public Transition(Main m) {
		this.m = m;
	}

	public void addListener(TransitionListener listener) {
		listeners.add(listener);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setBlackoutTime(float blackoutTime) {
		this.blackoutTime = blackoutTime;
	}

	/**
	 * A start while one runs keeps the first action. Since started turns false only once alpha is
	 * back at 0, every accepted start fades in from 0.
	 */
	public void start(int action) {
		if (started)
			return;
		this.action = action;
		started = true;
		fadingOut = false;
		blackTimer = 0;
	}

	/**
	 * True from start until the fade back out has ended.
	 */
	public boolean started() {
		return started;
	}

	public void update(float delta) {
		if (!started)
			return;
		if (fadingOut) {
			alpha -= delta * speed;
			if (alpha <= 0) {
				alpha = 0;
				started = false;
			}
		} else {
			// Clamped to exactly 1 so the equality below can hold. With speed 2 and 1/60 s frames,
			// black comes after 30 frames.
			alpha = Math.min(1, alpha + delta * speed);
			if (alpha == 1) {
				// Only frames at full black count towards the blackout. Listeners are told once,
				// because fadingOut then keeps this branch from running again.
				blackTimer += delta;
				if (blackTimer >= blackoutTime) {
					for (TransitionListener listener : listeners)
						listener.transitionDone(action);
					fadingOut = true;
				}
			}
		}
	}

	public void draw() {
		if (alpha <= 0)
			return;
		// Drawn over a fixed 800x480 area whatever the window size.
		m.b.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
		m.b.begin();
		m.b.setColor(1, 1, 1, alpha);
		m.b.draw(m.a.blackR, 0, 0, 800f, 480f);
		// Colour goes back to opaque white so later draws through m.b are not tinted by the fade.
		m.b.setColor(1, 1, 1, 1);
		m.b.end();
	}
}
