/*
 * Runs a bouncing hazard that is launched upward from the bottom of its map rectangle and falls
 * back under gravity. moveGravity and checkPlayerCollision come from the superclass. The draw
 * method renders a spinning main sprite with two smaller copies orbiting it.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.blueprints.VerticalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class Fireball extends VerticalEnemy{

	/**
	 * Spin angle in degrees, advanced 300 per second while not flying.
	 */
	float rotation;
	float HEIGHT = 26;
	float WIDTH = 26;

	public Fireball(Game game, MapObject object){
		super(game, object);

		Rectangle rect = ((RectangleMapObject)object).getRectangle();
		startPoint = rect.y;
		endPoint = rect.y+rect.height-WIDTH;
		// Centres the 26-wide box on the first tile column of the rectangle: rect.x plus half a
		// tile width minus 13.
		boundingBox.set(rect.x+game.mapLayer.getTileWidth()/2-WIDTH/2, rect.y, WIDTH, HEIGHT);

		float range = endPoint-startPoint;

		affectedByGravity = true;
		drawOrder = -1;
		// Launch speed grows with the square root of the travel range. For example, a range of 200
		// gives sqrt(12000), about 109.5.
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
		batch.draw(assets.fireballR,
				boundingBox.x-assets.w(assets.fireballR)/2+boundingBox.width/2,
				boundingBox.y-assets.h(assets.fireballR)/2+boundingBox.height/2,
				assets.w(assets.fireballR)/2,
				assets.h(assets.fireballR)/2,
				assets.w(assets.fireballR),
				assets.h(assets.fireballR), 0.8f, 0.8f, rotation);

		// The orbit radius pulses between 0.8 and 1.0 times 25 as the spin angle turns.
		float scale = 0.8f+0.2f*Math.abs(MathUtils.cosDeg(rotation));
		// Each orbiter's angle is 1.5 times the negated spin, so the orbiters turn clockwise at
		// 450 degrees per second. At rotation 0 this one sits 25 units right of centre.
		float x = 25f*scale*MathUtils.cosDeg(1.5f*(-rotation));
		float y = 25f*scale*MathUtils.sinDeg(1.5f*(-rotation));
		batch.draw(assets.fireballR, boundingBox.x+x-assets.w(assets.fireballR)/2+boundingBox.width/2, boundingBox.y+y-assets.h(assets.fireballR)/2+boundingBox.height/2, assets.w(assets.fireballR)/2, assets.h(assets.fireballR)/2, assets.w(assets.fireballR),
				assets.h(assets.fireballR), 0.3f, 0.3f, -rotation*2);

		// The extra 90 inside the factor puts this orbiter 135 degrees ahead. At rotation 0 it
		// sits near (-17.7, 17.7).
		x = 25f*scale*MathUtils.cosDeg(1.5f*(90+-rotation));
		y = 25f*scale*MathUtils.sinDeg(1.5f*(90+-rotation));
		batch.draw(assets.fireballR, boundingBox.x+x-assets.w(assets.fireballR)/2+boundingBox.width/2, boundingBox.y+y-assets.h(assets.fireballR)/2+boundingBox.height/2, assets.w(assets.fireballR)/2, assets.h(assets.fireballR)/2, assets.w(assets.fireballR),
				assets.h(assets.fireballR), 0.3f, 0.3f, -rotation*2);
	}

	@Override
	public void drawDebug(){
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	public void hit(){

	}

	@Override
	public void update(float delta){
		super.update(delta);

		// Spin, movement and player collision all stop once the hazard is flying.
		if(!flying){

			rotation += 300*delta;
			moveGravity();
			checkPlayerCollision();

		}
	}

}
