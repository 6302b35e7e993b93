/*
 * Shakes an orthographic camera around (240, 400) with random offsets that fade linearly to
 * nothing, then recenters it once afterwards. update must run each frame.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

public class ScreenShaker {

    private OrthographicCamera cam; private float rumblePower, rumbleT, totalRumbleT; private boolean resetScreen;

    private Random gen = new Random();

    public ScreenShaker(OrthographicCamera cam) {
        this.cam = cam;
    }

    public void rumbleScreen(float time, float power)
    {
        // Ignores a request shorter than the time left, so it can't cut a longer shake short.
        if (time >= rumbleT) {
            this.rumblePower = power;
            totalRumbleT = time;
            rumbleT = time;
        }
    }

    public void update(float d) {

        if (rumbleT > 0) {
            // Power 10 with half the time left gives 5, an offset of up to 5 either way on each
            // axis.
            float rumbleAmount = rumblePower * (rumbleT / totalRumbleT);
            float rumbleX = 240 + rumbleAmount*2 * (gen.nextFloat() - 0.5f);
            float rumbleY = 400 + rumbleAmount*2 * (gen.nextFloat() - 0.5f);

            cam.position.x = rumbleX;
            cam.position.y = rumbleY;

            cam.update();

            rumbleT -= d;

            if (rumbleT <= 0) {
                resetScreen = true;
            }

        }
        else {
            if (resetScreen) {
                resetScreen = false;
                cam.position.x = 240;
                cam.position.y = 400;
                cam.update();
            }
        }
    }
}
