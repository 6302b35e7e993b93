/*
 * Draws a message with the shared font at half scale, centred in a 400-wide wrapped box around
 * posX. While its timer counts down, the message rises 100 units per second and fades to
 * transparent over the last 0.4 seconds.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.utils.Align;
import com.meldetec.momoworld.platformer.Main;

public class FloatingText {

	Main main;
	Assets assets;
	String msg;
	public float posX, posY, alpha;
	private float timer,duration;

	public FloatingText(Main main, float x, float y, String msg,float timer) {
		this.main = main;
		assets = main.a;
		this.msg = msg;
		posX = x;
		posY = y;
		alpha = 1;
		this.timer = timer;
	}

	public void draw() {
		assets.font.getData().setScale(0.5f);
		assets.font.setColor(1.0f, 1.0f, 1.0f, alpha);
		assets.font.draw(main.b, msg, posX - 200, posY, 400, Align.center, true);
		assets.font.setColor(1.0f, 1.0f, 1.0f, 1f);
	}
	
	public void update(float delta){
		if (timer > duration) {
			timer -= delta;
			posY += 100.f*delta;
			if (timer <= 0.4f) {
				// Subtracting delta/0.4 each update empties alpha in 0.4 seconds.
				alpha -= delta / 0.4f;
			}
			if (timer <= duration)
				timer = 0;

			if (alpha < 0)
				alpha = 0;
		}
	}

}
