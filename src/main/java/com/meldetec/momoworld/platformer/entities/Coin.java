/*
 * A collectible coin with a radius 20 hit circle and a 20-frame spin. The first time the player's
 * box overlaps it, it scores 100 and plays a sound. It also bursts into five MiniCoins. The burst
 * fades at 3 per second after 0.3 seconds, and then the coin deactivates. MiniCoin is an inner
 * class that reads the coin's bounds, delta and miniAlpha, so every burst piece moves with the
 * same frame time and shares one fade.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

import java.util.Iterator;

public class Coin extends DynamicObject {
	protected static final float COIN_CD = 0.04f * 2;
	Circle bounds = new Circle();
	boolean collected;

	float miniAlpha, miniT;
	int coinF;
	float coinT, delta;
	Array<MiniCoin> coinEffect = new Array<MiniCoin>();
	float yAcc;

	public Coin(Game game, float x, float y) {
		super(game);
		bounds.set(x, y, 20);
		active = true;
		miniAlpha = 1;
	}

	public void draw() {
		// After collection only the burst is drawn.
		if (!collected)
			batch.draw(assets.coinR[coinF], bounds.x
					- assets.w(assets.coinR[coinF]) / 2, bounds.y
					- assets.h(assets.coinR[coinF]) / 2);

		Iterator<MiniCoin> it = coinEffect.iterator();
		while (it.hasNext()) {
			it.next().draw();
		}
	}

	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	public void update(float delta) {
		this.delta = delta;
		updateAnimation();

		if (Intersector.overlaps(bounds, game.player.boundingBox)
				&& !collected) {
			for (int i = 0; i < 5; i++) {
				coinEffect.add(new MiniCoin());
			}
			collected = true;

			game.playSound(assets.coinS, 0.7f);
			game.addScore(bounds.x, bounds.y, 100);
		}

		if (collected) {
			miniT += delta;
			// miniAlpha goes from 1 to 0 in about 0.33 seconds, so the coin is removed roughly
			// 0.63 seconds after pickup; the burst list is emptied first.
			if (miniT > 0.3f) {
				miniAlpha -= 3 * delta;
				if (miniAlpha < 0) {
					miniAlpha = 0;
					coinEffect.clear();
					active = false;
				}
			}
		}

		Iterator<MiniCoin> it = coinEffect.iterator();
		while (it.hasNext()) {
			it.next().update();
		}
	}

	void updateAnimation() {
		coinT += delta;
		if (coinT > 0.04f) {
			coinT = 0;
			coinF++;
			if (coinF > 19) {
				coinF = 0;
			}
		}
	}

	class MiniCoin {
		float speed, angle;
		float size;
		float posX, posY;

		public MiniCoin() {
			// MathUtils.random(360) is an int from 0 to 360 degrees. Each piece starts at the coin
			// centre and moves 100 to 150 units per second at 0.3 to 0.6 scale.
			angle = MathUtils.random(360);
			size = MathUtils.random(0.3f, 0.6f);
			speed = MathUtils.random(100, 150);
			posX = bounds.x;
			posY = bounds.y;
		}

		void draw() {
			batch.setColor(1, 1, 1, miniAlpha);
			batch.draw(assets.coinR[0], posX - assets.w(assets.coinR[0])/2,
					posY - assets.h(assets.coinR[0])/2, assets.w(assets.coinR[0])/2,
					assets.h(assets.coinR[0])/2, assets.w(assets.coinR[0]),
					assets.h(assets.coinR[0]), size, size, 0);
			batch.setColor(1, 1, 1, 1);
		}

		void update() {
			posX += MathUtils.cosDeg(angle) * speed * delta;
			posY += MathUtils.sinDeg(angle) * speed * delta;
		}
	}
}
