/*
 * Builds an enemy that patrols horizontally across a map rectangle and draws it with a Spine
 * skeleton. The constructor sets the patrol span and a speed taken from map data, random jitter
 * and the game level. It also picks a skin for the level type and starts a looping walk animation.
 * Each update advances the animation in step with speed and moves the enemy while it is not
 * flying, and draw moves the skeleton to the bounding box. When destroyed it awards score and
 * plays a sound, and its death animation drops it until it is deactivated.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.blueprints.HorizontalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class Tenta extends HorizontalEnemy {

	float HEIGHT = 30;	
	float WIDTH = 30;
	String type;
	private Skeleton skel;
	private AnimationState state;

	public Tenta (Game game, MapObject obj) {
		super(game, obj);
		
                Rectangle area = ((RectangleMapObject)obj).getRectangle();
		
		startPoint = area.x;
		// Subtracting WIDTH keeps the whole 30-wide box inside the area at the right end of the
		// patrol.
		endPoint = area.x + area.width - WIDTH;
       
		boundingBox.set(area.x, area.y, WIDTH, HEIGHT);
		
		// Example: a "speed" property of 100 at level 10 gives 120 plus up to 5 random, which
		// stays under the 220 cap.
		speed = Float.parseFloat(obj.getProperties()
                        .get("speed", String.class)) +
                        MathUtils.random(5f) + game.level*2;
                
		if (speed > 220)
			speed = 220;
		
		skel=new Skeleton(assets.tentaData);
		// A level type matching none of these four leaves the skeleton's default skin.
		if(game.levelType == Game.GRASS){
			skel.setSkin("0");}
		else if(game.levelType == Game.DESERT){
			skel.setSkin("1");}
		else if(game.levelType == Game.DUNGEON){
			skel.setSkin("2");}
		else if(game.levelType == Game.ICE){
			skel.setSkin("3");}
                
                
		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x + boundingBox.width / 2);
		skel.setY(boundingBox.y -boundingBox.height / 2);
		
		state=new AnimationState(new AnimationStateData(assets.tentaData));
		state.setAnimation(0,"walk",true);
		
		solid = true;
	}
	
	@Override
	public void destroyed (float power, float xDiff) {
		super.destroyed(power, xDiff);
		game.addScore(boundingBox.x + boundingBox.width/2, 
				boundingBox.y + boundingBox.height/2, 50);
		
		game.playSound(assets.deathS, 1);
	}
	
	//<editor-fold desc="draw...">
	@Override
	public void draw() {
		
		skel.setY(boundingBox.y -boundingBox.height / 2 - 2);
		skel.setX(boundingBox.x + boundingBox.width / 2);
		if(rotation > 0) {
			skel.findBone("root").setRotation(rotation);
		}
		
		state.apply(skel);
		skel.updateWorldTransform();
		
		game.m.renderer.draw(batch, skel);
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	//</editor-fold>
	
	@Override
	public void hit() {

	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
				
		// Playback rate follows speed: at speed 100 the animation runs in real time, and at 200 it
		// runs twice as fast.
		state.update(0.01f * delta * Math.abs(speed));


		if (!flying) {
			updateVelocity();
			moveHorizontal();
		}
		
	}
	
	@Override
	public void updateDeathAnimation () {
		// Applies gravity of 900 units per second squared; the enemy is deactivated once it falls
		// below -200.
		velocityY -= delta * 900;
		boundingBox.y += velocityY * delta;
		if (boundingBox.y < -200)
			active = false;
	}
}
