/*
 * Runs a leaping fish enemy that jumps up from the bottom of its map rectangle and falls back. The
 * superclass moves it by gravity and checks it against the player. The fish is tilted to follow
 * its vertical velocity and alternates between two frames. Its tint set depends on the level type.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.blueprints.VerticalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class Fish extends VerticalEnemy{

	/**
	 * Index into the fish texture array, either 0 or 1.
	 */
	int frame;
	float frameT;
	float rotation;
	float HEIGHT = 35;
	float WIDTH = 35;

	public Fish(Game game, MapObject object){
		super(game, object);

		Rectangle rect = ((RectangleMapObject)object).getRectangle();
		startPoint = rect.y;
		// The top of the range leaves room for the fish sprite's height inside the rectangle.
		endPoint = rect.y+rect.height-assets.h(assets.fishR[0]);
		boundingBox.set(rect.x+game.mapLayer.getTileWidth()/2-WIDTH/2, rect.y, WIDTH, HEIGHT);

		float range = endPoint-startPoint;

		affectedByGravity = true;
		drawOrder = -1;
		// Same launch rule as the other vertical enemies: a range of 200 gives about 109.5.
		jumpSpeed = (float)Math.sqrt(60f*range);
	}

	@Override
	public void destroyed(float power, float xDiff){
		super.destroyed(power, xDiff);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 50);
		game.playSound(assets.deathS, 1);
	}

	@Override
	public void draw(){
		// Tilt from velocityY. Rising, v=50 gives -40 and v=100 clamps to 0. Falling, v=-100 gives
		// -150 and v=-200 clamps to -180.
		if(velocityY > 0){
			rotation = velocityY-90;
			if(rotation > 0){
				rotation = 0;
			}
		}else{
			rotation = 0.6f*velocityY-90;
			if(rotation < -180){
				rotation = -180;
			}
		}

		TextureRegion[] r = assets.fishR;

		if(game.levelType == Game.DESERT){
			r = assets.fishRedR;
		}else if(game.levelType == Game.ICE){
			r = assets.fishTealR;
		}

		// Sizes always come from the default fishR[0], so every tint set is drawn at the same
		// dimensions.
		batch.draw(r[frame],
				boundingBox.x-assets.w(assets.fishR[0])/2+boundingBox.width/2,
				boundingBox.y-assets.h(assets.fishR[0])/2+boundingBox.height/2,
				assets.w(assets.fishR[0])/2,
				assets.h(assets.fishR[0])/2,
				assets.w(assets.fishR[0]),
				assets.h(assets.fishR[0]), 0.8f, 0.8f, rotation);
	}

	@Override
	public void drawDebug(){
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delta){
		super.update(delta);

		if(!flying){

			moveGravity();
			checkPlayerCollision();
			updateFrame();

		}
	}

	/**
	 * Animation speed follows vertical speed, not elapsed time. For example, at v=200 frameT gains
	 * 0.1 per update and the frame flips every second update. At v=0 the frame holds.
	 */
	void updateFrame(){
		frameT += Math.abs(0.0005f*velocityY);
		if(frameT > 0.15f){
			frameT = 0;
			frame++;
			if(frame > 1){
				frame = 0;
			}
		}
	}

}
