/*
 * Runs a flying enemy that guards a box from the top of its map rectangle down to three tiles
 * below. It waits at a top corner and chases the player while the player is inside the box. Once
 * destroyed, it is knocked into a ballistic spin and is deactivated when it leaves the camera
 * area. update stores delta in a field and then runs either the flight path or the territory
 * movement and player collision. move and updateFlight both read that stored delta.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.screens.Game;

public class Ghost extends DynamicObject{

	Skeleton skel;
	AnimationState state;

	float WIDTH = 45;
	float HEIGHT = 45;
	Rectangle boundingBox = new Rectangle();

	/**
	 * Territory limits for the box's lower-left corner. maxY is the rectangle's bottom edge.
	 */
	float maxX, minX, maxY, minY;
	float speed;
	float delta;

	float flightVelX, flightVelY;
	float rotation;
	float rotationSpd;

	boolean moveRight;
	boolean flying;

	public Ghost(Game game, MapObject object){
		super(game);

		Rectangle rect = ((RectangleMapObject)object).getRectangle();
		boolean left = Boolean.parseBoolean(object.getProperties().get("startLeftSide", String.class));

		skel = new Skeleton(assets.ghostData);
		state = new AnimationState(new AnimationStateData(assets.ghostData));
		state.setAnimation(0, "1", true);

		skel.setX(boundingBox.x+boundingBox.width/2);
		skel.setY(boundingBox.y+boundingBox.height/2);
		skel.findBone("root").setScaleX(0.9f); //Scale skel to sprite
		skel.findBone("root").setScaleY(0.9f); //Scale skel to sprite

		minX = rect.x;
		maxX = rect.x+rect.width-WIDTH;
		maxY = rect.y;
		// For example, with 32-unit tiles and rect.y=400, the ghost ranges from y=304 to y=400.
		minY = maxY-3f*game.mapLayer.getTileHeight();
		boundingBox.y = rect.y;

		// The ghost starts at the top-left or top-right corner. parseBoolean treats a missing
		// property or any text other than "true" as false, so the ghost then starts on the right.
		if(left){
			boundingBox.x = minX;
			moveRight = true;
		}else{
			boundingBox.x = maxX;
			moveRight = false;
		}

		boundingBox.setHeight(HEIGHT);
		boundingBox.setWidth(WIDTH);

		// For example, level 20 gives 220, and any higher level is capped at 220.
		speed = 180+game.level*2;
		//Cap enemy speed
		if(speed > 220){
			speed = 220;
		}
	}

	/**
	 * Deactivates the ghost once its box passes more than 200 units beyond any edge of the camera
	 * viewport.
	 */
	private void checkOutOfBounds(){
		if(boundingBox.x < game.camHandler.getCam().position.x-game.camHandler.getCam().viewportWidth/2-200
				|| boundingBox.x > game.camHandler.getCam().position.x+200+game.camHandler.getCam().viewportWidth/2
				|| boundingBox.y > game.camHandler.getCam().position.y+200+game.camHandler.getCam().viewportHeight/2
				|| boundingBox.y < game.camHandler.getCam().position.y-game.camHandler.getCam().viewportHeight/2-200){

			active = false;
		}
	}

	void checkPlayerCollision(){
		if(Intersector.overlaps(boundingBox, game.player.boundingBox)){
			// A player with no invincibility time left dies. Otherwise the ghost is knocked away
			// from the player's x with power 1.
			if(game.player.powerUpInvinsibleT <= 0){
				game.player.died(false);
			}else{
				destroyed(1, game.player.skel.getX());

			}
		}
	}

	public void destroyed(float power, float xDiff){
		// Upward launch speed is 600 to 800 times power.
		flightVelY = (MathUtils.random(200)+600)*power;
		// Horizontal launch speed is 800 to 1000 times power. It is positive when the ghost's
		// centre is right of xDiff, so the ghost flies away from that x.
		flightVelX = (MathUtils.random(1000-800)+800)*(boundingBox.x+boundingBox.width/2>xDiff?1:-1)*power;
		drawOrder = 0;
		// Spin speed is 500 to 700 degrees per second times power.
		rotationSpd = (MathUtils.random(-100, 100)+600)*power;
		flying = true;

		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
		game.playSound(assets.ghost_deathS, 1);
	}

	/**
	 * Straight-line distance between two points.
	 */
	float distance(float x1, float y1, float x2, float y2){
		return (float)Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}

	@Override
	public void draw(){
		skel.setFlipX(moveRight);
		skel.setX(boundingBox.x+boundingBox.width/2-2);
		skel.setY(boundingBox.y+boundingBox.height/2-4);
		// The spin goes to the root bone only once the flight rotation is positive.
		if(rotation > 0){
			skel.findBone("root").setRotation(rotation);
		}
		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug(){
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	void move(){

		float px = game.player.skel.getX();
		float py = game.player.skel.getY();
		float ex = boundingBox.x+boundingBox.width/2;
		float ey = boundingBox.y+boundingBox.height/2;

		// The ghost moves only while its box is inside the territory, bounds included. The clamps
		// at the end of this block keep the box inside, so this test keeps holding.
		if(boundingBox.x >= minX && boundingBox.x <= maxX && boundingBox.y <= maxY && boundingBox.y >= minY){
			// dl and dr are the distances to the top-left and top-right corners.
			float dl = distance(minX, maxY, boundingBox.x, boundingBox.y);
			float dr = distance(maxX, maxY, boundingBox.x, boundingBox.y);
			//Approach player
			if(px > minX+boundingBox.width/2 && px < maxX && py > minY && py < maxY){
				float vel = MathUtils.atan2(py-ey, px-ex);
				float velX = MathUtils.cos(vel)*delta*speed;
				boundingBox.x += velX;
				boundingBox.y += MathUtils.sin(vel)*delta*speed;
				moveRight = velX > 0;
				setAnimation("0");
			}else if(dl > 3 && dr > 3){
				if(px < boundingBox.x){
					float vel = MathUtils.atan2(maxY-boundingBox.y, minX-boundingBox.x);
					float speedF = 1;
					if(dl < 40){
						// The ghost slows within 40 units of the corner. For example, dl=20 gives
						// half speed, and the factor never drops below 0.1.
						speedF = Math.max(0.1f, dl/40);
					}
					boundingBox.x += MathUtils.cos(vel)*speedF*delta*speed;
					boundingBox.y += MathUtils.sin(vel)*speedF*delta*speed;
					setAnimation("0");
				}else if(px > boundingBox.x+boundingBox.width/2){
					float vel = MathUtils.atan2(maxY-boundingBox.y, maxX-boundingBox.x);
					float speedF = 1;
					if(dr < 40){
						speedF = Math.max(0.1f, dr/40);
					}
					boundingBox.x += MathUtils.cos(vel)*speedF*delta*speed;
					boundingBox.y += MathUtils.sin(vel)*speedF*delta*speed;
					setAnimation("0");
				}
			}else{
				//Near a top corner: idle
				moveRight = px > boundingBox.x+boundingBox.width/2;
				setAnimation("1");
			}

			if(boundingBox.x > maxX){
				boundingBox.x = maxX;
			}
			if(boundingBox.x < minX){
				boundingBox.x = minX;
			}
			if(boundingBox.y > maxY){
				boundingBox.y = maxY;
			}
			if(boundingBox.y < minY){
				boundingBox.y = minY;
			}
		}
	}

	/**
	 * Restarts only when the name differs, so a looping animation is not reset every frame. The
	 * constructor fills track 0 and nothing clears it, so getCurrent(0) is never null here.
	 */
	void setAnimation(String str){
		if(!state.getCurrent(0).getAnimation().getName().equals(str)){
			state.setAnimation(0, str, true);
		}
	}

	@Override
	public void update(float delta){
		// move and updateFlight read this field.
		this.delta = delta;
		state.update(delta);

		if(flying){
			updateFlight();
			checkOutOfBounds();
		}else{
			move();
			checkPlayerCollision();
		}
	}

	void updateFlight(){
		// Gravity of 900 per second squared. For example, an upward speed of 700 peaks after about
		// 0.78 seconds.
		flightVelY -= 900*delta;
		boundingBox.x += delta*flightVelX;
		boundingBox.y += delta*flightVelY;
		rotation += delta*rotationSpd;
	}
}
