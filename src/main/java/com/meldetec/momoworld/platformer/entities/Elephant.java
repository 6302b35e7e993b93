/*
 * Runs a patrolling ground enemy that walks back and forth inside its map rectangle, drawn as a
 * Spine skeleton. update advances the animation, then calls moveHorizontal, then fades the
 * skeleton out. Speed eases in after each stop. At either end of the patrol the enemy halts and
 * plays "jump", then "walking" resumes. Walking direction changes only when the animation fires a
 * "flip" event. A "dead" event fires from the animation that hit() starts, and it begins the fade
 * that ends with active set to false.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.blueprints.HorizontalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class Elephant extends HorizontalEnemy{

	Skeleton skel;
	AnimationState state;
	Bone rootBone;

	/**
	 * Alpha that alpha eases down toward; the "dead" event sets it to 0.
	 */
	float targetAlpha;
	/**
	 * Speed multiplier from 0 to 1. It is reset to 0 at each patrol end and ramps back up in
	 * moveHorizontal.
	 */
	float acc;
	float alpha;
	float HEIGHT = 50;
	float WIDTH = 45;

	public Elephant(Game game, MapObject object){
		super(game, object);

		Rectangle rect = ((RectangleMapObject)object).getRectangle();
		startPoint = rect.x;
		// The patrol keeps the box's left edge between the rectangle's sides, so its right edge
		// never passes the rectangle. For example, x=100 and width=300 give endPoint 355.
		endPoint = rect.x+rect.width-WIDTH;
		boundingBox.set(rect.x, rect.y, WIDTH, HEIGHT);

		// The map's "speed" property plus 0 to 5 at random plus twice the level. For example,
		// "100" at level 10 gives 120 to 125, capped at 200 below.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class))+MathUtils.random(5f)+game.level*2;
		if(speed > 200){
			speed = 200;
		}

		targetAlpha = 1;
		alpha = 1;

		skel = new Skeleton(assets.elephantData);

		if(game.levelType == Game.DESERT){
			skel.setSkin("3");
		}else if(game.levelType == Game.GRASS){
			skel.setSkin("0");
		}else if(game.levelType == Game.DUNGEON){
			skel.setSkin("2");
		}else if(game.levelType == Game.ICE){
			skel.setSkin("1");
		}

		skel.setSlotsToSetupPose();
		skel.setX(boundingBox.x+boundingBox.width/2);
		skel.setY(boundingBox.y);
		skel.findBone("root").setScaleX(0.9f);
		skel.findBone("root").setScaleY(0.9f);

		AnimationStateData stateData = new AnimationStateData(assets.elephantData);
		stateData.setMix("walking", "dead", 0.1f);
		stateData.setMix("jump", "dead", 0.1f);
		stateData.setMix("walking", "jump", 0.1f);

		state = new AnimationState(stateData);
		state.setAnimation(0, "walking", true);

		// Animation events drive gameplay state: "dead" starts the fade and "flip" reverses the
		// walking direction.
		state.addListener(new AnimationState.AnimationStateAdapter(){

			@Override
			public void event(TrackEntry entry, Event event){
				String s = event.getData().getName();

				if(s.equals("dead")){
					targetAlpha = 0;
				}else if(s.equals("flip")){
					moveRight = !moveRight;
				}
			}
		});

		rootBone = skel.findBone("root");

		solid = true;
	}

	/**
	 * Returns true if track 0 is playing the named animation, and false when the track is empty.
	 */
	boolean anim(String name){
		if(state.getCurrent(0) != null){
			return state.getCurrent(0).getAnimation().getName().equals(name);
		}
		return false;
	}

	@Override
	public void destroyed(float power, float xDiff){
		super.destroyed(power, xDiff);
		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height/2, 100);
		game.playSound(assets.elephant_deathS, 1);

	}

	@Override
	public void draw(){
		skel.getColor().a = alpha;
		skel.setFlipX(moveRight);

		// The rotation goes to the root bone only when it is nonzero, so the pose is left alone
		// otherwise.
		if(rotation != 0){
			if(rootBone != null){
				rootBone.setRotation(rotation);
			}
		}

		skel.setY(boundingBox.y);
		skel.setX(boundingBox.x+boundingBox.width/2);
		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);
	}

	@Override
	public void drawDebug(){
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void hit(){
		// Clearing solid stops moveHorizontal from moving the enemy. The "dead" animation then
		// fires the event that sets targetAlpha to 0.
		solid = false;
		speed = 0;

		game.playSound(assets.elephantHitS, 1);
		state.clearTracks();
		state.setAnimation(0, "dead", false);

		game.addScore(boundingBox.x+boundingBox.width/2, boundingBox.y+boundingBox.height, 100);

	}

	@Override
	public void moveHorizontal(){
		// No movement while the jump plays or after a hit.
		if(!anim("jump") && solid){

			if(acc < 1){
				// With delta 1/60, acc gains about 0.033 per frame and reaches 1 after 30 frames,
				// about half a second.
				acc += delta*2;

				if(acc > 1){
					acc = 1;
				}
			}

			// Signed displacement for this frame, scaled by the ease-in factor.
			actualSpeed = speed*delta*(moveRight?1:-1)*acc;
			if(moveRight){
				boundingBox.x += actualSpeed;
				if(boundingBox.x >= endPoint && !anim("jump")){
					boundingBox.x = endPoint;
					acc = 0;
					// Pins the box to the end, restarts the ease-in, and queues "walking" to loop
					// once the jump finishes.
					state.setAnimation(0, "jump", false);
					state.addAnimation(0, "walking", true, 0);
				}
			}else{
				boundingBox.x += actualSpeed;
				if(boundingBox.x <= startPoint && !anim("jump")){
					boundingBox.x = startPoint;
					acc = 0;
					state.setAnimation(0, "jump", false);
					state.addAnimation(0, "walking", true, 0);
				}
			}
		}
	}

	@Override
	public void update(float delta){
		super.update(delta);

		if(anim("walking")){
			// The walking animation runs at a rate tied to the frame's displacement, so the legs
			// slow down with acc and freeze while acc is 0.
			state.update(delta*0.7f*Math.abs(actualSpeed));
		}else{
			state.update(delta);
		}

		if(!flying){
			moveHorizontal();
			// Alpha drops by delta per update, so a full fade from 1 takes about one second.
			if(alpha > targetAlpha){
				alpha -= delta;

				if(alpha < 0){
					alpha = 0;
					active = false;
				}
			}
		}

	}
}
