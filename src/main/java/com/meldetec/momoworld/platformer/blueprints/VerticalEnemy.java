/*
 * Enemy that bounces vertically from a floor at startPoint: moveGravity pulls it down and
 * relaunches it with jumpSpeed each time it lands, so bounces repeat at the same height. Touching
 * the player kills the player unless the invincibility timer is running, in which case destroyed
 * launches the enemy away spinning. update here only drives that flying state, moving the box
 * along the arc and deactivating it beyond 200 units outside the camera view.
 */
package com.meldetec.momoworld.platformer.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.screens.Game;

public class VerticalEnemy extends DynamicObject{
	String type;
	
	public Rectangle boundingBox = new Rectangle();
	public float speed;
	public float jumpSpeed;
	
	public float startPoint;
	public float endPoint;
	
	public float velocityY;
	
	public boolean shell;
	public boolean collidable = true;
	
	public boolean affectedByGravity;
	
	public float flightVelX;
	public float flightVelY;
	public boolean flying;
	
	public float delta;
	
	public float rotation;
	public float rotationSpd;
	
	public int frame;
	public float frameT;
	
	public int actualSpeed;
	
	public boolean moveUp;
	
	public VerticalEnemy(Game game, MapObject object) {
		super(game);
	}

	@Override
	public void draw() {
		
	}
	
	/**
	 * Overlap alone decides; there is no solid flag here as in the horizontal enemy.
	 */
	protected void checkPlayerCollision(){
		if(Intersector.overlaps(boundingBox, game.player.boundingBox)){
			if(game.player.powerUpInvinsibleT <= 0){
				game.player.died(false);
			}
			
			else{
				destroyed(1, game.player.skel.getX());
			}
		}
	}
	
	private void checkOutOfBounds(){
		if(boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2f - 200 || 
				boundingBox.x > game.camHandler.getCam().position.x + 200 + game.camHandler.getCam().viewportWidth / 2f ||
				boundingBox.y > game.camHandler.getCam().position.y + 200 + game.camHandler.getCam().viewportHeight / 2f ||
				boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2f - 200){
			
			active = false;
		}
	}
	
	@Override
	public void drawDebug() {
		
	}

	@Override
	public void update(float delta) {
		this.delta = delta;
		
		if(flying){
			updateFlight();
			checkOutOfBounds();
		}
	}
	
	/**
	 * Same launch as the horizontal enemy: upward 600 to 800, sideways 800 to 1000 away from the
	 * player, spin 500 to 700, all scaled by multiplier.
	 */
	public void destroyed(float multiplier, float playerX){
		flightVelY = (600 + MathUtils.random(200)) * multiplier;
		flightVelX = (800 + MathUtils.random(200)) * (((boundingBox.x + boundingBox.width / 2f) > playerX) ? 1 : -1) * multiplier;
		drawOrder = 0;
		rotationSpd = (600 + MathUtils.random(-100, 100)) * multiplier;
		
		flying = true;
	}
	
	void updateFlight(){
		float GRAVITY = 900;
		
		flightVelY -= GRAVITY * delta;
		
		boundingBox.x += flightVelX * delta;
		boundingBox.y += flightVelY * delta;
		
		rotation += rotationSpd * delta;
	}
	
	/**
	 * Weaker gravity of 120, with the movement scaled by 4: with jumpSpeed 60 and delta 0.02,
	 * velocity becomes 57.6 and y rises by about 4.6.
	 */
	protected void moveGravity(){
		float GRAVITY = 120;
		
		velocityY -= GRAVITY * delta;
		boundingBox.y += velocityY * delta * 4;
		
		// Landing clamps to the floor and relaunches, so the enemy never falls below startPoint.
		if(boundingBox.y <= startPoint){
			boundingBox.y = startPoint;
			velocityY = jumpSpeed;
		}
	}

}
