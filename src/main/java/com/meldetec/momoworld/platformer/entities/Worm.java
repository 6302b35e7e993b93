/*
 * Runs a vertical enemy that rises out of the ground and sinks back in a repeating cycle read from
 * map properties. It waits cooldownT at the bottom, rises to startPoint plus travelDst, waits
 * timeUp at the top, then sinks back and starts over. Each update steps this cycle, advances the
 * animation and checks for player collision, but only while the worm is not flying. The skin
 * depends on the level type, and the bounding box is centred on the map tile.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.blueprints.VerticalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class Worm extends VerticalEnemy {

	float HEIGHT = 120;	
	float WIDTH = 40;
	Skeleton skel;			
        int level;	
	float cooldown, flipT, timeUp, cooldownT;
	AnimationState state;

	public Worm (Game game, MapObject obj) {
		super(game, obj);
		
		Rectangle area = ((RectangleMapObject)obj).getRectangle();
		
		skel = new Skeleton(assets.wormData);
		// These skin numbers follow a different mapping from Tenta's for the same level types.
		if(game.levelType == Game.GRASS){
			skel.setSkin("0");}
		else if(game.levelType == Game.DESERT){
			skel.setSkin("2");}
		else if(game.levelType == Game.DUNGEON){
			skel.setSkin("3");}
		else if(game.levelType == Game.ICE){
			skel.setSkin("1");}
		skel.setSlotsToSetupPose();

		state=new AnimationState(new AnimationStateData(assets.wormData));
		state.setAnimation(0,"0",true);
		
		skel.setX(area.x + game.mapLayer.getTileWidth() / 2);
		skel.setY(area.y);
		boundingBox.set(area.x + game.mapLayer.getTileWidth() / 2 
				- WIDTH / 2, area.y - (HEIGHT - game.mapLayer.getTileHeight()) - 5, WIDTH, HEIGHT);


		speed = 60;
		
		// A random offset of up to one second either way keeps worms with the same cooldown
		// property from moving in step.
		cooldown = Float.parseFloat(obj.getProperties().get("cooldown", String.class))
                        +MathUtils.random(-1f, 1f);
		timeUp  = Float.parseFloat(obj.getProperties().get("timeUp", String.class));
		
		startPoint = boundingBox.y;
		endPoint = 
                        boundingBox.y + 
                        Float.parseFloat(obj.getProperties().get("travelDst", String.class));
		moveUp = true;
		
		// The first rise comes only after one full cooldown.
		cooldownT = cooldown;
		
		drawOrder = -1;
	}
	
	@Override
	public void destroyed (float power, float xDiff) {
		super.destroyed(power, xDiff);
		game.addScore(boundingBox.x + boundingBox.width/2, 
				boundingBox.y + boundingBox.height/2, 50);
		
		game.playSound(assets.worm_deathS, 1);
	}
	
	//<editor-fold desc="draw...">
	@Override
	public void draw() {

		if(rotation > 0) {
			skel.findBone("root").setRotation(rotation);
		}
		skel.setX(boundingBox.x + WIDTH / 2);
		skel.setY(boundingBox.y - 10);
		state.apply(skel);
		skel.updateWorldTransform();
		
		game.m.renderer.draw(batch, skel);
	}
	
	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	//</editor-fold>


	void move () {
		// The counter has to drop below zero, so each wait lasts a little longer than its value.
		if (cooldownT >= 0) {
			cooldownT -= delta;
			
		} else {

			if (moveUp) {
				boundingBox.y += actualSpeed;
				if (boundingBox.y >= endPoint) {
					boundingBox.y = endPoint;
					cooldownT = timeUp;
					moveUp = false;
				}
			} else {
				// actualSpeed is negative while moving down, so adding it lowers the worm.
				boundingBox.y += actualSpeed;
				if (boundingBox.y <= startPoint) {
					boundingBox.y = startPoint;
					cooldownT = cooldown;
					moveUp = true;
				}
			}
			
		}
		
	}
	
	//<editor-fold desc="update">
	@Override
	public void update(float delta) {
		super.update(delta);

		if (!flying) {
			// Rounded up to whole units per frame: at 60 fps, 60 times 0.0167 gives 1 unit per
			// frame.
			int deltaPos = MathUtils.ceil(speed * delta);
			actualSpeed = moveUp ? deltaPos : -deltaPos;
			state.update(delta);
			move();
			checkPlayerCollision();
		}
	}

	
}
