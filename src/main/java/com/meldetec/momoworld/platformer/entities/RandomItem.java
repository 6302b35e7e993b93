/*
 * Runs a power-up that rises out of a box at 60 pixels per second until it has moved up HEIGHT
 * pixels. It is collected on overlap with the player when the player has no active power-up. The
 * kind is one of three values, picked at random when the item is created, and draw picks the
 * matching image centered on the circle.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class RandomItem extends DynamicObject {

	public static final int POWER_SPEED = 0;
	public static final int POWER_INVINSIBLE = 1;
	public static final int POWER_CANNON = 2;
	
	Circle bounds = new Circle();
	/**
	 * offset is the distance risen so far, capped at HEIGHT, the cannon image's height.
	 */
	float miniAlpha, miniT, yAcc, startY, offset, HEIGHT;
	int item;
	float delta;
	protected static final float COIN_CD = 0.08f;

	public RandomItem(Game game, float x, float y) {
		super(game);
		drawOrder = -1;
		bounds.set(x, y,20);
		startY = y;
		active = true;
		miniAlpha = 1;
		// MathUtils.random(2) includes both ends, so item is 0, 1 or 2, matching the three
		// power-up constants.
		item = MathUtils.random(2);
		HEIGHT = assets.h(assets.powerCannonR);
	}

	@Override
	public void draw() {
		switch (item) {
		case POWER_SPEED:
			batch.draw(assets.powerSpeedR, bounds.x - assets.w(assets.powerSpeedR)/2, bounds.y - assets.h(assets.powerSpeedR)/2);
			break;
		case POWER_INVINSIBLE:
			batch.draw(assets.powerShieldR,  bounds.x - assets.w(assets.powerShieldR)/2, bounds.y - assets.h(assets.powerShieldR)/2);
			
			break;
		case POWER_CANNON:
			batch.draw(assets.powerCannonR,  bounds.x - assets.w(assets.powerCannonR)/2, bounds.y - assets.h(assets.powerCannonR)/2);
			break;
		}
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	@Override
	public void update(float d) {
		delta = d;
		// check collision
		if(Intersector.overlaps(bounds, game.player.boundingBox) && !game.player.powerUpActive()){
			active = false;
			game.player.addPowerUp(item);
		}
		if (offset < HEIGHT) {
			// At 60 pixels per second, an image 60 pixels tall takes one second to rise fully.
			offset += 60 * d;
			bounds.y = startY + offset - 2;
			if (offset > HEIGHT) {
				offset = HEIGHT;
			}
		}
	}

}
