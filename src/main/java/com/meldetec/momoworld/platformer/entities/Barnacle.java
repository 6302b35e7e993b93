/*
 * A Spine-animated enemy that charges a spinning blob above its head and spits it as a
 * BarnacleProjectile. In update, cooldownT counts down, then fireballAcc grows, and fireballAcc in
 * turn spins fireballRot, which draw shows. Once fireballAcc passes 1300, animation "1" plays
 * once, and its "fire" event calls shootFireball. shootFireball spawns a projectile if the
 * barnacle is near the camera view, and resets the charge and cooldown either way. Speed, cooldown
 * and charge rate scale with game.level within caps, and the skin index chosen from the level type
 * also indexes assets.snotR.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.blueprints.VerticalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;

public class Barnacle extends VerticalEnemy {
	float fireballAngle, cooldown;
	/**
	 * Bounding box size, centred horizontally on the map tile the object sits on.
	 */
	float HEIGHT = 48, WIDTH = 35;
	float cooldownT, fireballAcc, fireballRot;
	int color;
	boolean fireAnimationStarted;
	AnimationState state;
	Skeleton skel;

	static final int RIGHT = 0;
	static final int UP = 1;
	static final int LEFT = 2;

	public Barnacle(Game game, MapObject object) {
		super(game, object);
		Rectangle rect = ((RectangleMapObject) object).getRectangle();
		// Centres the box on the tile, for example rect.x + tileWidth/2 - 17.5 for the 35 wide
		// box.
		boundingBox.set(rect.x + game.mapLayer.getTileWidth() / 2
				- WIDTH / 2, rect.y, WIDTH, HEIGHT);

		// Example: level 10 gives 250; level 27 would give 301, so from there on speed stays at
		// the 300 cap.
		speed = 220 + game.level * 3;
		if (speed > 300)
			speed = 300;

		// An angle of -1 means aim at the player when firing, as tested in shootFireball; any
		// other value is a fixed direction in degrees.
		fireballAngle = Float.parseFloat(object.getProperties()
				.get("angle", String.class));

		// Example: a cooldown property of 3 at level 5 gives 3 + (-0.2..0.4) - 0.5, so 2.3 to 2.9
		// seconds; values under 1.2 are raised to 1.2.
		cooldown = Float.parseFloat(object.getProperties().get(
				"cooldown", String.class))
				+ MathUtils.random(-0.2f, 0.4f) - 0.1f * game.level;

		if (cooldown < 1.2f) {
			cooldown = 1.2f;
		}

		// Skin index depends on the level type
		if (game.levelType == Game.DESERT) {
			color = 1;
		} else if (game.levelType == Game.GRASS) {
			color = 0;
		} else if (game.levelType == Game.DUNGEON) {
			color = 3;
		} else if (game.levelType == Game.ICE) {
			color = 2;
		}
		
		skel = new Skeleton(assets.barnacleData);
		// Skins are named by the digit string; setSlotsToSetupPose makes the chosen skin's
		// attachments show.
		skel.setSkin(Integer.toString(color));
		skel.setSlotsToSetupPose();
		
		skel.findBone("root").setScaleX(0.9f);
		skel.findBone("root").setScaleY(0.9f);
		
		skel.setX(boundingBox.x + WIDTH/2);
		skel.setY(boundingBox.y);
		
		AnimationStateData stateData = new AnimationStateData(
				assets.barnacleData);
		// 0.1 second crossfades between idle "0" and firing "1" in both directions.
		stateData.setMix("0", "1", 0.1f);
		stateData.setMix("1", "0", 0.1f);

		state = new AnimationState(stateData);

		state.setAnimation(0, "0", true);
		// The shot is launched from the "fire" event keyed in the animation, so the projectile
		// leaves in step with the animation rather than when the charge threshold is crossed.
		state.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(TrackEntry entry, Event event) {
				if (event.getData().getName().equals("fire")) {
					shootFireball();
				}
			}

		});

	}
	
	public void destroyed(float power, float x) {
		super.destroyed(power, x);
		// Awards 50 points at the box centre.
		game.addScore(boundingBox.x + boundingBox.width/2, boundingBox.y + boundingBox.height/2, 50);
		game.playSound(assets.barnacle_deathS, 1f);
	}

	public void draw() {
		
		if (rotation > 0)
			skel.findBone("root").setRotation(rotation);
				
		// The charged blob is shown only in the last second of cooldown and while charging; alpha
		// is 1 - cooldownT, so at cooldownT 0.25 it is drawn at 0.75. Its rotation fireballRot is
		// the same value later handed to the projectile.
		if (cooldownT <= 1 && !flying) {
			
			if(cooldownT > 0)
				batch.setColor(1, 1, 1, 1 - cooldownT);
			
			batch.draw(
					assets.snotR[color],
					boundingBox.x + WIDTH / 2 - assets.w(assets.snotR[color]) / 2,
					boundingBox.y + 55,
					assets.w(assets.snotR[color]) / 2,
					assets.h(assets.snotR[color]) / 2,
					assets.w(assets.snotR[color]), assets.h(assets.snotR[color]),
					1f, 1f, fireballRot);
			
			// Reset the tint so later batch draws are not faded.
			batch.setColor(1, 1, 1, 1);
		}

		// The skeleton is moved to the box every frame because the box can move between frames.
		skel.setX(boundingBox.x + WIDTH/2);
		skel.setY(boundingBox.y);
		
		state.apply(skel);
		skel.updateWorldTransform();
		game.m.renderer.draw(batch, skel);
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width,
				boundingBox.height);
	}

	void shootFireball() {

		// Fires only when the launch point, 55 above the box plus half the sprite height, lies
		// inside the camera view widened by one sprite width and height on each side.
		if (boundingBox.x + WIDTH / 2 >= game.camHandler.getCam().position.x
				- game.camHandler.getCam().viewportWidth / 2
				- assets.w(assets.snotR[color])
				&& boundingBox.x + WIDTH / 2 <= game.camHandler.getCam().position.x
						+ game.camHandler.getCam().viewportWidth
						/ 2 + assets.w(assets.snotR[color])
				&& boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2 <= game.camHandler
						.getCam().position.y
						+ game.camHandler.getCam().viewportHeight / 2 + assets.h(assets.snotR[color])
				&& boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2 >= game.camHandler
						.getCam().position.y
						- game.camHandler.getCam().viewportHeight / 2 - assets.h(assets.snotR[color])) {

			// With dy and dx taken from player to barnacle, atan2 points away from the player, and
			// adding 180 turns it toward the player. Example: player level and to the right gives
			// atan2(0, negative) = 180, so 360 degrees, which is straight right.
			if (fireballAngle == -1f) {
				//Aim player

				float ang = 180 + MathUtils.radiansToDegrees * MathUtils.atan2(boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2
						- game.player.skel.getY(), boundingBox.x + WIDTH / 2 - game.player.skel.getX());
				
				game.objects.add(new BarnacleProjectile(game, boundingBox.x
						+ WIDTH / 2, boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2, speed, fireballRot,
						fireballAcc, ang, color));
				
			} else {
				game.objects.add(new BarnacleProjectile(game, boundingBox.x
						+ WIDTH / 2, boundingBox.y + 55 + assets.h(assets.snotR[color]) / 2, speed, fireballRot,
						fireballAcc, fireballAngle, color));
			}

			game.playSound(assets.fireballS, 0.4f);
			fireballAcc = 0;
			cooldownT = cooldown;
			fireAnimationStarted = false;
		} else {
			fireballAcc = 0;

			fireAnimationStarted = false;
			cooldownT = cooldown;
		}

	}

	public void update(float delta) {
		super.update(delta);
		this.delta = delta;
		state.update(delta);

		if (!flying) {

			// ceil makes the step a whole number of units, at least 1 whenever speed * delta is
			// positive; the sign comes from moveUp.
			int fixedAmount = MathUtils.ceil(speed * delta);
			byte d;
			if (moveUp) {
				d = 1;
			} else {
				d = -1;
			}

			actualSpeed = fixedAmount * d;
			
			if(cooldownT > 0) {				
				cooldownT -= delta;
			}
			
			if (cooldownT <= 0) {
				// Charge multiplier: level 0 gives 1, so fireballAcc reaches 1300 after 2 seconds;
				// level 10 gives 1.7 and about 1.18 seconds; the 2.5 cap applies from level 22.
				float x = 1 + 0.07f * game.level;
				if (x > 2.5f)
					x = 2.5f;
				fireballAcc += 650f *x * delta;
				// Integrating the growing fireballAcc makes the blob spin faster and faster while
				// charging.
				fireballRot += fireballAcc * delta;
			}

			if (fireballAcc > 1300) {
				// The flag keeps the fire animation from restarting each frame while fireballAcc
				// stays above 1300 until the "fire" event resets it; idle "0" is queued to loop
				// after it.
				if (!fireAnimationStarted) {
					fireAnimationStarted = true;
					state.setAnimation(0, "1", false);
					state.addAnimation(0, "0", true, 0);
				}
			}

			checkPlayerCollision();
		}
	}
}
