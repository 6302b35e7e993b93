/*
 * Loads the torch effect into a pool and keeps a list of Particle wrappers that it updates and
 * draws with the game's shared SpriteBatch. Callers obtain an effect with getEffect, wrap it in a
 * Particle and register it through add; the list only grows through add.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.meldetec.momoworld.platformer.Main;

public class ParticleHandler {

    public static int TORCH;

    Array<Particle> particles = new Array<Particle>(); SpriteBatch b; Main game; ParticleEffectPool torchPool;

    public ParticleHandler(Main game) {
        this.game = game; this.b = game.b;

        ParticleEffect effect = new ParticleEffect();
        // The effect file is read from particles/torch and its images from the particles folder.
        // The pool starts with capacity 2 and keeps at most 20 freed effects.
        effect.load(Gdx.files.internal("particles/torch"), Gdx.files.internal("particles/"));
        torchPool = new ParticleEffectPool(effect, 2, 20);
    }

    public void add(Particle p) {
        particles.add(p);
    }

    public void draw() {
        for (int i = 0; i < particles.size; i++) {
            particles.get(i).draw(b);
        }
    }

    public void update(float d) {
        for (int i = 0; i < particles.size; i++) {
            particles.get(i).update(d);
        }
    }

    /**
     * Every id, unknown ones included, yields a torch effect from the pool. TORCH keeps its
     * default of 0, which matches the torch case.
     */
    public ParticleEffectPool.PooledEffect getEffect(int id) {
        ParticleEffectPool.PooledEffect eff;

        switch(id) {

            // torch
            case 0:
                eff = torchPool.obtain();
                break;

            default:
                eff = torchPool.obtain();
        }

        return eff;
    }
}
