/*
 * Wraps one pooled particle effect so it can be started, moved, stepped and drawn, and resizes it
 * by scaling its first emitter from values captured at construction.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Particle {
    /**
     * Index 0 is each range's min, index 1 its max, both read before any scaling.
     */
    float[] scaleHigh = new float[2];
    float[] scaleLow = new float[2];
    float[] velocityHigh = new float[2];
    float[] velocityLow = new float[2];
    ParticleEffectPool.PooledEffect effect;

    public void activate() {
        effect.start();
    }

    /**
     * Reads the original ranges once, so setScale always scales from them. Only emitter 0 is read,
     * and other emitters are left alone.
     */
    public Particle(ParticleEffectPool.PooledEffect effect) {
        this.effect = effect;

        scaleHigh[0] = effect.getEmitters().get(0).getXScale().getHighMin();
        scaleHigh[1] = effect.getEmitters().get(0).getXScale().getHighMax();
        scaleLow[0] = effect.getEmitters().get(0).getXScale().getLowMin();
        scaleLow[1] = effect.getEmitters().get(0).getXScale().getLowMax();

        velocityHigh[0] = effect.getEmitters().get(0).getVelocity().getHighMin();
        velocityHigh[1] = effect.getEmitters().get(0).getVelocity().getHighMax();
        velocityLow[0] = effect.getEmitters().get(0).getVelocity().getLowMin();
        velocityLow[1] = effect.getEmitters().get(0).getVelocity().getLowMax();
    }

    public void draw(SpriteBatch b) {
        effect.draw(b);
    }

    public void update(float d) {
        effect.update(d);
    }

    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    /**
     * Scaling the saved originals keeps calls from compounding: a high-min of 2 becomes 1 on
     * setScale(0.5), and stays 1 if called again. Velocity takes the same factor as x-scale.
     */
    public void setScale(float s) {
        effect.getEmitters().get(0).getXScale().setHighMin(scaleHigh[0] * s);
        effect.getEmitters().get(0).getXScale().setHighMax(scaleHigh[1] * s);
        effect.getEmitters().get(0).getXScale().setLowMin(scaleLow[0] * s);
        effect.getEmitters().get(0).getXScale().setLowMax(scaleLow[1] * s);

        effect.getEmitters().get(0).getVelocity().setHighMin(velocityHigh[0] * s);
        effect.getEmitters().get(0).getVelocity().setHighMax(velocityHigh[1] * s);
        effect.getEmitters().get(0).getVelocity().setLowMin(velocityLow[0] * s);
        effect.getEmitters().get(0).getVelocity().setLowMax(velocityLow[1] * s);
    }

    public void dispose() {
    }
}
