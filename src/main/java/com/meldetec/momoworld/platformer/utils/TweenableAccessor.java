/*
 * Lets the tween engine animate a Tweenable's x and y. tweenType is ignored, and the returned 2
 * tells the engine how many values are used.
 */
package com.meldetec.momoworld.platformer.utils;

import aurelienribon.tweenengine.TweenAccessor;

public class TweenableAccessor implements TweenAccessor<Tweenable> {

    @Override
    public int getValues(Tweenable target, int tweenType, float[] values) {
        values[0] = target.getX();
        values[1] = target.getY();
        return 2;
    }

    @Override
    public void setValues(Tweenable target, int tweenType, float[] values) {
        target.setX(values[0]);
        target.setY(values[1]);
    }
}
