/*
 * A 70x70 block that holds the number of coins given by the map's "coins" property. Each accepted
 * hit spawns a BoxCoin from the centre, scores 100 above the box, plays a sound and bumps the box
 * upward; at zero coins it draws the depleted texture. update runs the bump motion and a periodic
 * shine animation.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class CoinBox extends DynamicObject {
	float frameCD, frameT;
	public Rectangle boundingBox = new Rectangle();
	int frame = 10;
	boolean depleted;
	int value;
	float velocity, offsetY;
	TextureRegion texture;
	float delta;

	public CoinBox(Game game, MapObject object) {
		super(game);

		Rectangle rect = ((RectangleMapObject) object).getRectangle();
		// The size is fixed at 70x70 whatever the map rectangle's size.
		boundingBox.set(rect.x, rect.y, 70, 70);
		value = Integer.parseInt(object.getProperties().get("coins",
				String.class));
	}
	
	void animate() {
		// With velocity 200 and gravity 1500, the bump peaks near 13.3 units after about 0.13
		// seconds and lands after about 0.27 seconds, where it is clamped to 0.
		offsetY += velocity * delta;
		velocity -= 1500 * delta;
		
		if (offsetY < 0) {
			offsetY = 0;
		}
	}
	
	public void draw() {
		if (depleted) {
			batch.draw(game.coinBoxDepletedR, boundingBox.x, boundingBox.y
					+ offsetY);
		} else {
			batch.draw(assets.coinBoxR[frame], boundingBox.x, boundingBox.y
					+ offsetY);
		}

	}

	public void drawDebug() {

	}

	public void hit() {
		// Hits are accepted only while the box rests, so repeated hits during a bump are ignored;
		// an empty box does nothing.
		if (value > 0 && offsetY <= 0) {
			value --;
			
			if (value <= 0)
				depleted = true;
		
			float x = boundingBox.x + boundingBox.width/2;
			float y = boundingBox.y + boundingBox.height/2;
			
			game.objects.add(new BoxCoin(game, x, y));
			
		
			game.addScore(x, 40 + boundingBox.y + boundingBox.height, 100);
			game.playSound(assets.coinBoxS, 1);
			velocity = 200;
		}
	}
	
	public void update(float delta) {
		this.delta = delta;
		animate();
		updateFrame();
	}
	
	void updateFrame() {
		// Frame starts at 10 with no wait, so the first update wraps it to 0. Then frames 1 to 10
		// follow every 0.08 seconds, and frame 10 is held for 2 seconds before the cycle repeats.
		frameCD -= delta;
		if (frameCD < 0) {
			frameT -= delta;
			if (frameT < 0) {
				frame++;
				frameT = 0.08f;
				if (frame == 10) {
					frameCD = 2f;
				}
				if (frame > 10) {
					frame = 0;
				}
			}
		}
	}
}
