/*
 * A coin popped out of a CoinBox that rises at 500 units per second, slowing by 1000 per second
 * each second. It plays a fast 20-frame spin and fades out once it is falling.
 */
package com.meldetec.momoworld.platformer.entities;

import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class BoxCoin extends DynamicObject {
	float velocity = 500;
	int coinF;
	float coinT;
	float posX, posY;
	float delta;
	float alpha;

	public BoxCoin(Game game, float x, float y) {
		super(game);
		posX = x;
		posY = y;
		drawOrder = -1;
		alpha = 1f;
	}

	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(assets.coinR[coinF], posX - assets.w(assets.coinR[coinF])
				/ 2, posY - assets.h(assets.coinR[coinF]) / 2);
		batch.setColor(1, 1, 1, 1);
	}

	public void drawDebug() {

	}

	public void update(float delta) {
		this.delta = delta;
		posY += velocity * delta;
		velocity -= 1000 * delta;

		// Velocity passes -30 about 0.53 seconds after spawn ((500 + 30) / 1000); alpha then drops
		// 2 per second, so the coin is gone about 0.5 seconds later.
		if (velocity < -30) {
			alpha -= 2 * delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}

		updateAnimation();
	}

	void updateAnimation() {
		coinT += delta;
		// Steps every 0.02 seconds through frames 0 to 19, twice the rate Coin uses.
		if (coinT > 0.02f) {
			coinT = 0;
			coinF++;
			if (coinF > 19) {
				coinF = 0;
			}
		}
	}
}
