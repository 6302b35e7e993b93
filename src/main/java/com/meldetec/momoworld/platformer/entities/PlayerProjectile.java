/*
 * Runs a spinning ball the player fires at an angle. It travels at 600 pixels per second and fades
 * out once it is more than 600 pixels from its start. Each frame it is removed if it leaves the
 * camera view. While in normal flight it checks for hits on enemies and enemy projectiles,
 * knocking both away. A hit on a destructible tile destroys that tile and adds score. After a hit
 * the ball is flying: it only drifts along its knock-away velocity and stops checking collisions,
 * until it goes off screen.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.blueprints.HorizontalEnemy;
import com.meldetec.momoworld.platformer.blueprints.VerticalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class PlayerProjectile extends DynamicObject {

	static final int LEFT = 2;
	static final int RIGHT = 0;
	static final int UP = 1;
	int color;

	float rotation;
	/**
	 * The circle radius is half the ball texture's width. Its center is the position used for
	 * movement, distance and tile lookups.
	 */
	Circle bounds = new Circle();
	float angle, rotationSpd;
	boolean fadeOut;
	float speed;
	float alpha;
	float origX, origY, flightVelX, flightVelY;
	boolean flying;
	int direction;
	float delta;

	public PlayerProjectile(Game game, float x, float y,float angle) {
		super(game);
		this.angle = angle;
		this.alpha = 1;
		this.rotationSpd = 100;
		this.speed = 600;
		origX = x;
		origY = y;
		bounds.set(x, y, assets.w(assets.ballR) / 2);
	}

	private void checkDistanceTraveled() {
		if (distance(this.bounds.x, this.bounds.y, origX, origY) > 600) {
			fadeOut = true;
		}
	}

	private void checkOutOfBounds() {
		// The camera view is widened by one ball size on each side, so the ball leaves the screen
		// fully before it is deactivated.
		if (bounds.x < game.camHandler.getCam().position.x
				- game.camHandler.getCam().viewportWidth / 2 - assets.w(assets.ballR)
				|| bounds.x > game.camHandler.getCam().position.x
						+ game.camHandler.getCam().viewportWidth / 2 + assets.w(assets.ballR)
				|| bounds.y > game.camHandler.getCam().position.y
						+ game.camHandler.getCam().viewportHeight / 2
						+ assets.h(assets.ballR)
				|| bounds.y < game.camHandler.getCam().position.y
						- game.camHandler.getCam().viewportHeight / 2
						- assets.h(assets.ballR))
			active = false;
	}

	private void updateAlpha() {
		if (fadeOut) {
			// Alpha falls by 5 per second, so a fade lasts about 0.2 seconds.
			alpha -= 5 * delta;
			if (alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

	void checkCollision() {
		// check with entity
		for (DynamicObject o : game.objects) {
			// Objects already knocked away (flying) are skipped. The loop breaks after the first
			// hit, so one ball knocks away at most one object per frame.
			if(o instanceof HorizontalEnemy){
				HorizontalEnemy e = (HorizontalEnemy) o;
				if(Intersector.overlaps(bounds, e.boundingBox) && !(e.flying)){
					e.destroyed(0.6f,bounds.x);
					destroyed(0.8f,e.boundingBox.x + e.boundingBox.width/2);
					break;
				}	
			}
			if(o instanceof VerticalEnemy){
				VerticalEnemy e = (VerticalEnemy) o;
				if(Intersector.overlaps(bounds, e.boundingBox) && !(e.flying)){
					e.destroyed(0.6f,bounds.x);
					destroyed(0.8f,e.boundingBox.x + e.boundingBox.width/2);
					break;
				}	
			}
			if(o instanceof BarnacleProjectile){
				BarnacleProjectile e = (BarnacleProjectile) o;
				if(Intersector.overlaps(bounds, e.boundingCircle) && !(e.flying)){
					e.destroyed(0.6f,bounds.x);
					destroyed(0.8f,e.boundingCircle.x);
					break;
				}	
			}
			if(o instanceof Ghost){
				Ghost e = (Ghost) o;
				if(Intersector.overlaps(bounds, e.boundingBox) && !(e.flying)){
					e.destroyed(0.6f,bounds.x);
					destroyed(0.8f,e.boundingBox.x + e.boundingBox.width/2);
					break;
				}	
			}
		}
		// check with block
		int itileX = game.th.getTileX(bounds.x);
		int itileY = game.th.getTileY(bounds.y);
		if (game.th.tileContainsProperty(itileX, itileY, "destructible")) {
			game.playSound(assets.blockS, 1);
			game.destroyBlock(itileX, itileY, game.boxScatterR, 0.8f);
			game.addScore((itileX + 0.5f) * game.mapLayer.getTileWidth(),
					(itileY + 0.5f) * game.mapLayer.getTileHeight(), 50);
		}
	}

	public void destroyed(float power, float centerX) {
		// Vertical speed is 600 to 800 times power and horizontal speed is 800 to 1000 times
		// power, directed away from centerX. With power 0.8 the vertical speed is 480 to 640.
		flightVelY = (MathUtils.random(200) + 600) * power;
		int dist = MathUtils.random(200) + 800;
		flightVelX = (bounds.x > centerX) ? dist * power : -dist * power;
		flying = true;
	}

	float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	@Override
	public void draw() {
		// The tint is reset to opaque afterwards so that later draws in the batch are not faded.
		// The origin at half width and half height spins the ball around its center.
		batch.setColor(1, 1, 1, alpha);
		batch.draw(assets.ballR, bounds.x - assets.w(assets.ballR) / 2, bounds.y - assets.h(assets.ballR)
				/ 2, assets.w(assets.ballR) / 2, assets.h(assets.ballR) / 2, assets.w(assets.ballR),
				assets.h(assets.ballR), 1, 1, rotation);
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
		debug.circle(bounds.x, bounds.y, bounds.radius);
	}

	void move() {
		bounds.x += MathUtils.cosDeg(angle) * speed * delta;
		bounds.y += MathUtils.sinDeg(angle) * speed * delta;
	}

	@Override
	public void update(float d) {
		delta = d;
		rotation += rotationSpd * d;
		// The off-screen test runs in both modes, and it is the only way a ball that has been
		// knocked away is removed.
		checkOutOfBounds();
		if(flying) updateFlight();
		else {
			move();
			checkDistanceTraveled();
			updateAlpha();
			checkCollision();	
		}
	}

	void updateFlight() {
		bounds.x += delta * flightVelX;
		bounds.y += delta * flightVelY;
	}
}
