/*
 * Enemy that patrols along x between startPoint and endPoint and kills the player on contact
 * unless the player's invincibility timer is running. In that case it is knocked away instead and
 * becomes flying. While walking, update computes a signed per-frame step in actualSpeed and checks
 * the player, and moveHorizontal applies the step and turns at the ends. updateVelocity gives
 * another step that slows near the ends. When flying, the enemy follows an arc under gravity while
 * spinning, and it goes inactive once it leaves the camera view by more than 200 units.
 */
package com.meldetec.momoworld.platformer.blueprints;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.screens.Game;

public class HorizontalEnemy extends DynamicObject{
	String type;
	
	public boolean solid;
	
	public Rectangle boundingBox = new Rectangle();
	public float speed;
	public float startPoint;
	public float endPoint;
	
	public boolean moveRight;
	
	public boolean shell;
	
	public float flightVelX;
	public float flightVelY;
	public boolean flying;
	
	public float rotation;
	public float rotationSpd;
	
	public int frame;
	public float frameT;
	
	public float actualSpeed;
	
	public float velocityY;
	
	public float delta;
	
	public boolean moveUp;
	
	public HorizontalEnemy(Game game, MapObject object) {
		super(game);
	}

	@Override
	public void draw() {
		
	}
	
	public void hit(){
		
	}
	
	public void checkPlayerHorizontalCollision(){
		// Only solid enemies collide; destroyed clears solid so a knocked-away enemy can't hit
		// again.
		if(Intersector.overlaps(boundingBox, game.player.boundingBox) && solid){
			if(game.player.powerUpInvinsibleT <= 0){
				game.player.died(false);
			}
			
			else{
				destroyed(1, game.player.skel.getX());
			}
		}
	}
	
	/**
	 * Horizontal distance from the box's left edge to targetX.
	 */
	public float dst(float targetX){
		return Math.abs(boundingBox.x - targetX);
	}
	
	/**
	 * Margin of 200 around the view: with the camera at x 400 and width 800, x stays in bounds
	 * from -200 to 1000.
	 */
	private void checkOutOfBounds(){
		if(boundingBox.x < game.camHandler.getCam().position.x - game.camHandler.getCam().viewportWidth / 2f - 200 || 
				boundingBox.x > game.camHandler.getCam().position.x + 200 + game.camHandler.getCam().viewportWidth / 2f ||
				boundingBox.y > game.camHandler.getCam().position.y + 200 + game.camHandler.getCam().viewportHeight / 2f ||
				boundingBox.y < game.camHandler.getCam().position.y - game.camHandler.getCam().viewportHeight / 2f - 200){
			
			active = false;
		}
	}

	
	/**
	 * actualSpeed already carries the sign, so both branches add it, then clamp to the reached end
	 * and flip direction.
	 */
	public void moveHorizontal(){
		if(!flying){
			if(moveRight){				
				boundingBox.x += actualSpeed;
				
				if(boundingBox.x >= endPoint){
					boundingBox.x = endPoint;
					moveRight = false;
				}
			}
			
			else{
				boundingBox.x += actualSpeed;
				
				if(boundingBox.x <= startPoint){
					boundingBox.x = startPoint;
					moveRight = true;
				}
			}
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
		
		else{
			// Turns units per second into this frame's step: speed 100 at delta 0.02 moves 2
			// units, or -2 when moving left.
			float actualspd = speed * delta;
			
			actualSpeed = moveRight ? actualspd : -actualspd;
			
			checkPlayerHorizontalCollision();
		}
	}
	
	public void destroyed(float multiplier, float playerX){
		// Launches upward at 600 to 800 and sideways at 800 to 1000, away from the player
		// (positive when the enemy's centre is right of playerX), all scaled by multiplier.
		flightVelY = (600 + MathUtils.random(200)) * multiplier;
		flightVelX = (800 + MathUtils.random(200)) * (((boundingBox.x + boundingBox.width / 2f) > playerX) ? 1 : -1) * multiplier;
		
		rotationSpd = (600 + MathUtils.random(-100, 100)) * multiplier;
		
		solid = false;
		flying = true;
		drawOrder = 0;
	}
	
	void updateFlight(){
		// Gravity of 900 units per second squared on the flight arc.
		float GRAVITY = 900;
		
		flightVelY -= GRAVITY * delta;
		
		boundingBox.x += flightVelX * delta;
		boundingBox.y += flightVelY * delta;
		
		drawOrder = 0;
		
		rotation += rotationSpd * delta;
	}
	
	/**
	 * Separate fall using velocityY only; the enemy goes inactive once it drops below y -200.
	 */
	public void updateDeathAnimation(){
		float GRAVITY = 900;
		
		velocityY -= GRAVITY * delta;
		boundingBox.y += velocityY * delta;
		
		if(boundingBox.y < -200){
			active = false;
		}
	}
	
	/**
	 * Within 35 units of an end the step scales by distance/35 but never below 0.4: 28 units away
	 * gives 0.8, and 10 units away gives 0.4. The end point is checked before the start point.
	 */
	public void updateVelocity(){
		float dstToEnd = dst(endPoint);
		float dstToStart = dst(startPoint);
		
		float distance;
		float distanceLimit = 35;
		
		float MIN_SPD_MULTIPLIER = 0.4f;
		float velMultiplier = 1;
		
		if(dstToEnd < distanceLimit){
			distance =  dstToEnd;
			velMultiplier = Math.max(MIN_SPD_MULTIPLIER, distance / distanceLimit);
		}
		
		else if(dstToStart < distanceLimit){
			distance = dstToStart;
			velMultiplier = Math.max(MIN_SPD_MULTIPLIER, distance / distanceLimit);
		}
		
		float spd= speed * delta * velMultiplier;
		
		spd = moveRight ? spd : -spd;
		
		this.actualSpeed = spd;
	}
}
