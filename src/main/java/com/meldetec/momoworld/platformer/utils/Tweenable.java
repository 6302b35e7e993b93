package com.meldetec.momoworld.platformer.utils;

/**
 * A point that the tween engine moves through TweenableAccessor; the screens mostly tween x alone
 * and read it back as a scale or an offset.
 */
public class Tweenable {
	/**
	 * Both start at 0 and are never clamped, so any value a tween writes is kept.
	 */
	float x, y;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
