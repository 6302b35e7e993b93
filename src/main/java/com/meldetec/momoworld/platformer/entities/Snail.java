/*
 * Runs a snail enemy drawn with a Spine skeleton on top of the HorizontalEnemy patrol logic. The
 * level type picks the skin, and the skeleton follows the bounding box every draw. Its walk
 * animation speeds up with its movement speed. The first hit turns it into a stopped shell, and a
 * second hit makes it non-solid and sends it falling off the map. destroyed adds score and sound
 * to the base knock-away.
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

public class Snail extends HorizontalEnemy {

	Skeleton skel;
	AnimationState state;
	float HEIGHT = 50;
	float WIDTH = 55;
	public Snail(Game game, MapObject o) {
		super(game, o);
		Rectangle r = ((RectangleMapObject) o).getRectangle();
		skel = new Skeleton(assets.snailData);
		// skin depends on the level type
		if(game.levelType == Game.DESERT)
			skel.setSkin("1");
		else if(game.levelType == Game.GRASS)
			skel.setSkin("0");
		else if(game.levelType == Game.ICE)
			skel.setSkin("2");
		else if(game.levelType == Game.DUNGEON)
			skel.setSkin("3");
		skel.findBone("root").setScaleX(0.9f);
		skel.findBone("root").setScaleY(0.9f);
		skel.setSlotsToSetupPose();
		state = new AnimationState(new AnimationStateData(assets.snailData));
		state.setAnimation(0, "walking", true);
		startPoint = r.x;
		// endPoint keeps the whole 55-pixel box inside the patrol rectangle.
		endPoint = r.x + r.width - WIDTH;
		boundingBox.set(r.x, r.y, WIDTH, HEIGHT);
		// The map speed gets a random change of up to 5 either way plus 2 per level, and is capped
		// at 200. For example, a base of 100 at level 10 gives 115 to 125.
		speed = Float.parseFloat(o.getProperties().get("speed", String.class)) + MathUtils.random(-5f, 5f) + game.level * 2;
		if(speed > 200) speed = 200;
		skel.setX(boundingBox.x+boundingBox.width/2);
		skel.setY(boundingBox.y);
		solid = true;
	}

	@Override
	public void destroyed(float power, float centerX) {
		super.destroyed(power, centerX);
		game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 100);
		game.playSound(assets.snail_deathS, 1);
	}
	
	@Override
	public void draw() {
		// The skeleton is anchored at the bottom center of the box. It is flipped while moving
		// right.
		skel.setX(boundingBox.x+boundingBox.width/2);
		skel.setY(boundingBox.y);
		skel.setFlipX(moveRight);
		if(rotation != 0) System.out.println(rotation);
		if(rotation > 0)skel.findBone("root").setRotation(rotation);
		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width,
				boundingBox.height);
	}

	@Override
	public void hit() {
		game.playSound(assets.snailHitS, 0.8f);
		// The first hit stops the snail and gives 50 points. Any later hit turns off solid and
		// sets an upward velocity of 100 for 100 points, which starts updateDeathAnimation in
		// update.
		if (!shell) {
			speed = 0;
			state.setAnimation(0, "dead", false);
			shell = true;
			game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height, 50);
		}
			else{ 
				solid = false;
				velocityY = 100;
				game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height, 100);
			}
	}

	@Override
	public void update(float d) {
		super.update(d);
		moveHorizontal();
		// The animation time is scaled by twice the step size: a 2-pixel step plays four times
		// faster, and a stopped shell plays at normal rate.
		if (Math.abs(actualSpeed) > 0)
			state.update(d * 2 * Math.abs(actualSpeed));
		else
			state.update(d);
		if ((!solid && !flying)) updateDeathAnimation();
	}
	
	@Override
	public void updateDeathAnimation() {
		// Gravity is 900 per second squared. The snail stays active until it has fallen below y =
		// -200.
		velocityY -= 900 * delta;
		boundingBox.y += velocityY * delta;
		if (boundingBox.y < -200){
			active = false;
		}
	}
}
