/*
 * Runs a question-style box that bounces when hit and, when it lands, spawns a RandomItem rising
 * from its top. value allows a single hit, after which the box shows its depleted image. A hit is
 * ignored while the box is still in the air. The idle animation plays frames 0 to 8 and then holds
 * frame 8 for 2 seconds.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class RandomBox extends DynamicObject {
	public Rectangle boundingBox = new Rectangle();

	TextureRegion texture;
	int frame = 8;
	boolean depleted;
	int value = 1;
	boolean boxJumping;
	float velocity, offsetY;
	float frameCD, frameT;
	float delta;

	public RandomBox(Game game, MapObject o) {
		super(game);
		Rectangle r = ((RectangleMapObject) o).getRectangle();
		boundingBox.set(r.x, r.y, 70, 70);
	}

	void animate() {
		if (boxJumping) {
			offsetY += velocity * delta;
			// Gravity is 1500 per second squared. With the launch velocity of 200 the bounce peaks
			// at about 13 pixels and lasts about 0.27 seconds.
			velocity -= 1500 * delta;
			if (offsetY < 0) {
				offsetY = 0;
				boxJumping = false;
				float centerX = boundingBox.x + boundingBox.width / 2;
				// add an item
				game.objects.add(new RandomItem(game,centerX,boundingBox.y + boundingBox.height
						- assets.h(assets.powerCannonR) / 2));
			}
		}
	}

	@Override
	public void draw() {
		if (depleted)
			batch.draw(assets.randomBoxDepletedR, boundingBox.x, boundingBox.y + offsetY);
		else
			batch.draw(assets.randomBoxR[frame], boundingBox.x, boundingBox.y + offsetY);
	}

	@Override
	public void drawDebug() {
	}

	public void hit() {
		// The offsetY check blocks re-hits during a bounce.
		if (value > 0 && offsetY <= 0) {
			value--;
			if (value <= 0)
				depleted = true;
			game.playSound(assets.power_hitS, 0.8f);
			velocity = 200;
			boxJumping = true;
		}
	}

	@Override
	public void update(float d) {
		delta = d;
		animate();
		updateFrame();
	}

	void updateFrame() {
		frameCD -= delta;
		if (frameCD < 0) {
			frameT -= delta;
			if (frameT < 0) {
				frame++;
				frameT = 0.08f;
				// Reaching frame 8 starts the 2-second hold. With the initial frame 8 and zero
				// timers, the first update wraps straight to frame 0.
				if (frame == 8)
					frameCD = 2;
				if (frame > 8)
					frame = 0;
			}
		}
	}
}
