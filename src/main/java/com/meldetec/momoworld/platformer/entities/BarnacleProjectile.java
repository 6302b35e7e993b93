/*
 * A blob fired by Barnacle that travels in a straight line at angle degrees and speed, spinning by
 * rotationSpd per second. While not flying, update moves it and checks for a player hit. After 400
 * units from its origin it fades at 5 alpha per second and then deactivates. Leaving the widened
 * camera view deactivates it at once. destroyed switches it to flying: it is flung away at
 * constant velocity with no collision or fade, so only checkOutOfBounds removes it.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class BarnacleProjectile extends DynamicObject {
	float speed;
	int color;
	float rotation, rotationSpd;
	float angle;
	float alpha;

	float origX, origY;

	boolean fadeOut;

	static final int RIGHT = 0;
	static final int UP = 1;
	static final int LEFT = 2;

	float delta;
	int direction;
	Circle boundingCircle = new Circle();

	boolean flying;
	float flightVelX, flightVelY;

	public BarnacleProjectile(Game game, float x, float y, float speed,
			float rotation, float rotationSpd, float angle, int color) {
		super(game);

		this.speed = speed;
		this.rotation = rotation;
		this.rotationSpd = rotationSpd;
		this.angle = angle;
		this.color = color;

		alpha = 1f;
		origX = x;
		origY = y;

		// The hit circle uses half the sprite width as radius, centred on the spawn point.
		boundingCircle.set(x, y, assets.w(assets.snotR[color]) / 2);

	}

	private void checkDistanceTraveled() {
		// Only starts the fade; the blob keeps moving and can still be removed by the bounds
		// check.
		if (distance(boundingCircle.x, boundingCircle.y, origX, origY) > 400) {
			fadeOut = true;
		}
	}

	private void checkOutOfBounds() {
		// Uses the same widened view bounds as Barnacle's firing test. It runs even while flying,
		// which is how knocked-away blobs are removed.
		if (boundingCircle.x < game.camHandler.getCam().position.x
				- game.camHandler.getCam().viewportWidth / 2
				- assets.w(assets.snotR[color])
				|| boundingCircle.x > game.camHandler.getCam().position.x
						+ game.camHandler.getCam().viewportWidth
						/ 2 + assets.w(assets.snotR[color])
				|| boundingCircle.y > game.camHandler.getCam().position.y
						+ game.camHandler.getCam().viewportHeight / 2
						+ assets.h(assets.snotR[color])
				|| boundingCircle.y < game.camHandler.getCam().position.y
						- game.camHandler.getCam().viewportHeight / 2
						- assets.h(assets.snotR[color])) {
			active = false;
		}
	}

	private void updateAlpha() {
		if (fadeOut) {
			// At 5 per second a full fade lasts 0.2 seconds.
			alpha -= 5 * delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

	protected void checkPlayerCollision() {
		// A fading blob cannot hit. Against an invincible player the blob is knocked away from the
		// player's x; otherwise the player dies.
		if (!fadeOut && Intersector.overlaps(boundingCircle, game.player.boundingBox)) 
		{
			if (game.player.powerUpInvinsibleT > 0) {
				destroyed(1, game.player.skel.getX());
			} else {
				game.player.died(false);
			}
		}
	}

	public void destroyed(float power, float x) {
		// MathUtils.random(200) is an int from 0 to 200, so vertical speed is 600 to 800 times
		// power. Horizontal speed is 800 to 1000 times power, signed away from x: positive when
		// the blob is right of x.
		flightVelY = (600 + MathUtils.random(200)) * power;
		float flightVelX = (800 + MathUtils.random(200))
				* power;
		byte d;
		if (boundingCircle.x > x) {
			d = 1;
		} else {
			d = -1;
		}

		flightVelX *= d;
		this.flightVelX = flightVelX;

		flying = true;
	}

	float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));
	}

	public void draw() {

		batch.setColor(1, 1, 1, alpha);
		batch.draw(
				assets.snotR[color],
				boundingCircle.x - assets.w(assets.snotR[color]) / 2,
				boundingCircle.y - assets.h(assets.snotR[color]) / 2,
				assets.w(assets.snotR[color]) / 2,
				assets.h(assets.snotR[color]) / 2,
				assets.w(assets.snotR[color]), assets.h(assets.snotR[color]),
				1f, 1f, rotation);
		batch.setColor(1, 1, 1, 1);
	}

	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

	void move() {
		boundingCircle.x += MathUtils.cosDeg(angle) * speed * delta;
		boundingCircle.y += MathUtils.sinDeg(angle) * speed * delta;
	}

	public void update(float delta) {
		this.delta = delta;
		rotation += rotationSpd * delta;
		
		checkOutOfBounds();
		
		// Flight keeps constant velocities, with no gravity, player check or fade.
		if(flying) {
			updateFlight();
		} else {
			move();
			checkPlayerCollision();
	
			checkDistanceTraveled();
			updateAlpha();
		}
	}

	void updateFlight() {
		boundingCircle.x += delta * flightVelX;
		boundingCircle.y += delta * flightVelY;
	}

}
