/*
 * Simulates and draws the player character of a tile-based platformer. Each frame, update(delta)
 * stores delta in a field that the movement and timer helpers read, so those helpers must not run
 * before update sets it. After advancing the animation and power-up timers, the player either
 * climbs a ladder, runs gravity movement with collision, or plays the death fall; then it handles
 * shooting, hit blinking, tile pickups and pupil motion. Movement and collision work on
 * boundingBox and snap it out of tiles, platforms, boxes and enemies, updating velocityY, onGround
 * and timesJumped. Touch input reaches the player through pointer fields that an InputAdapter
 * fills once handleMultiTouch installs it; desktop builds read the keys directly.
 */
package com.meldetec.momoworld.platformer.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.blueprints.HorizontalEnemy;
import com.meldetec.momoworld.platformer.screens.Game;
import com.meldetec.momoworld.platformer.utils.Assets;
import com.meldetec.momoworld.platformer.utils.TiledHelper;

import java.util.Random;

/**
 * All state is mutable and shared with the game screen through public fields, such as boundingBox,
 * the pointers and the power-up timers, which other objects read and write.
 */
public class Player {

	/**
	 * Frame time set at the top of update; every helper that scales by time reads this field
	 * rather than taking a parameter.
	 */
	float delta;
	Main main;
	Assets assets;
	SpriteBatch batch;
	public Skeleton skel;
	public AnimationState state;
	public int prevSingleTile;
	/**
	 * Tile column under the box's horizontal center and tile row a fixed 21 units above its
	 * bottom, recomputed in update after movement, and used by the ladder, pickup and moveUp
	 * checks.
	 */
	public int tileX, tileY;
	public boolean onGround, alive, jumping, onVerticalPlatformGoingDown, inWater;
	/**
	 * velocityY is in units per second, with positive meaning up; each timer ending in T counts
	 * down in seconds.
	 */
	public float velocityY, fadeTimer, powerUpInvinsibleT, powerUpSpeedT, powerUpCannonsT;
	float eyeT, eyeCD, dtBasedExtraJump;
	public boolean highJump;
	/**
	 * timesJumped runs from 0 to 2; at 2 jump() refuses, which is how ladders, springs, stomps and
	 * high jumps block a further air jump.
	 */
	public int lives, timesJumped, highJumpFrame;
	/**
	 * Index of the touch pointer currently holding each on-screen button, or -1 while that button
	 * is free.
	 */
	public int leftPointer = -1, rightPointer = -1, upPointer = -1, downPointer = -1, shootPointer = -1;
	Bone pupilsBone;
	public Rectangle boundingBox = new Rectangle();
	TiledHelper tiledHelper;
	Game game;
	private InputProcessor inputHandler;
	/**
	 * eye is the current pupil offset written to the Pupils bone; it eases toward eye_target,
	 * which is placed relative to eye_origin.
	 */
	Vector2 eye = new Vector2();
	Vector2 eye_origin = new Vector2();
	Vector2 eye_target = new Vector2();
	float moveEyesRandomlyCD, eyeTouchedT;
	/**
	 * immortalTimer is post-hit invulnerability, singleTileTimer is time spent on one weak tile,
	 * holdJumpTime is how long jump is held, and jumpAlphaResetT keeps the up button bright after
	 * a jump.
	 */
	float immortalTimer, singleTileTimer, highJumpTime, jumpAlphaResetT, holdJumpTime, cloudT, playerSpd;
	private static final float JUMP_VEL = 500;
	/**
	 * Indexed by the integer in a tile's "key" property and consumed by a "chest" tile with the
	 * same number, so those numbers must lie from 0 to 3 or the array access throws.
	 */
	public boolean[] keyObtained = new boolean[4];
	Random gen = new Random();
	/**
	 * prevBoxColl is compared by reference with the current platform's rectangle to detect
	 * standing on the same platform two frames in a row.
	 */
	Rectangle prevBoxColl = new Rectangle(), boxCollision = new Rectangle();
	/**
	 * platformGoingDown remembers a platform that is neither moving up nor horizontal, so the
	 * player can be snapped back onto it after it drops away.
	 */
	Platform platformGoingDown, playerPlatform;
	Preferences prefs;
	/**
	 * Skeleton position from the previous moveEyes call; the difference from it drives the pupils.
	 */
	float prevSkelX, prevSkelY;

	/**
	 * Needs main.game to exist already, because it reads its tile helper. alive and lives start
	 * false and 0, so reset must run before the first update, or update goes straight to the death
	 * animation.
	 */
	public Player(Main m) {
		main = m;
		assets = main.a;
		batch = main.b;

		tiledHelper = main.game.th;
		game = main.game;
		skel = new Skeleton(assets.moyData);
		skel.setSkin("body0");
		skel.setSlotsToSetupPose();
		state = new AnimationState(new AnimationStateData(assets.moyData));
		state.setAnimation(0, "timber_idle", true);
		pupilsBone = skel.findBone("Pupils");
		// Sentinel meaning no weak tile is being timed yet.
		prevSingleTile = -9999;

		// tracks which pointer holds each on-screen button
		inputHandler = new InputAdapter() {

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {

				// Only the first five simultaneous touches can hold buttons.
				if (pointer < 5) {

					// Maps screen pixels to an 800 by 480 virtual space and flips y, because touch
					// y grows downward; on a 1600 by 960 screen, a touch at (400, 960) becomes
					// (200, 0).
					final float touchX = (800f * screenX) / Gdx.graphics.getWidth();
					final float touchY = (480f * (Gdx.graphics.getHeight() - screenY)) / Gdx.graphics.getHeight();

					// The checks are independent, so a touch inside two overlapping circles claims
					// both buttons.
					if (game.leftCirc.contains(touchX, touchY)) {
						leftPointer = pointer;
					}
					if (game.rightCirc.contains(touchX, touchY)) {
						rightPointer = pointer;
					}
					if (game.upCirc.contains(touchX, touchY))
						upPointer = pointer;
					if (game.downCirc.contains(touchX, touchY))
						downPointer = pointer;
					if (game.shootCirc.contains(touchX, touchY))
						shootPointer = pointer;

				}

				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if (pointer < 5) {
					final float touchX = (800f * screenX) / Gdx.graphics.getWidth();
					final float touchY = (480f * (Gdx.graphics.getHeight() - screenY)) / Gdx.graphics.getHeight();

					// Sliding a finger from one direction button onto its opposite hands the press
					// over. Leaving a button without reaching the opposite one keeps it held; the
					// shoot button is never handed over.
					if (pointer == rightPointer) {
						if (game.leftCirc.contains(touchX, touchY)) {
							leftPointer = pointer;
							rightPointer = -1;
						}
					} else if (pointer == leftPointer) {
						if (game.rightCirc.contains(touchX, touchY)) {
							rightPointer = pointer;
							leftPointer = -1;
						}
					}

					if (pointer == upPointer) {
						if (game.downCirc.contains(touchX, touchY)) {
							downPointer = pointer;
							upPointer = -1;
						}
					} else if (pointer == downPointer) {
						if (game.upCirc.contains(touchX, touchY)) {
							upPointer = pointer;
							downPointer = -1;
						}
					}

				}

				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {

				// A lifted finger frees every button it was holding.
				if (pointer < 5) {
					if (leftPointer == pointer) {
						leftPointer = -1;
					}
					if (rightPointer == pointer) {
						rightPointer = -1;
					}
					if (upPointer == pointer)
						upPointer = -1;
					if (downPointer == pointer)
						downPointer = -1;
					if (shootPointer == pointer)
						shootPointer = -1;
				}
				return true;
			}
		};
	}

	/**
	 * Queues the animation on track 0 to start after the current one, with no extra delay.
	 */
	public void addAnimation(String anim, boolean loop) {
		state.addAnimation(0, anim, loop, 0);
	}

	/**
	 * Each call restarts the matching timer at its full length, switches the outfit and swaps the
	 * music; any other type is ignored.
	 */
	public void addPowerUp(int type) {

		switch (type) {
		case RandomItem.POWER_SPEED:
			powerUpSpeedT = 12;
			equipTemporaryOutfit(RandomItem.POWER_SPEED, true);
			assets.loadMusic(Main.MUSIC_SPEED);
			break;
		case RandomItem.POWER_INVINSIBLE:
			powerUpInvinsibleT = 15;
			equipTemporaryOutfit(RandomItem.POWER_INVINSIBLE, true);
			assets.loadMusic(Main.MUSIC_IMMORTAL);
			break;
		case RandomItem.POWER_CANNON:
			powerUpCannonsT = 23;
			// Making the shoot button visible is what lets updateShooting fire, since that
			// requires the button alpha to reach 0.8.
			game.buttonTarAlpha[Game.B_ATK] = 0.8f;
			equipTemporaryOutfit(RandomItem.POWER_CANNON, true);
			assets.loadMusic(Main.MUSIC_PIRATE);
			break;
		}

	}

	/**
	 * Returns false when nothing is playing on track 0.
	 */
	public boolean anim(String name) {
		return state.getCurrent(0) != null ? state.getCurrent(0).getAnimation().getName().equals(name) : false;
	}

	/**
	 * Key, door, lethal water and star are tested as an else-if chain, so at most one of them acts
	 * per frame, while the water flag is refreshed every frame regardless.
	 */
	void checkForInterractableTiles() {

		// keys
		if (tiledHelper.tileContainsProperty(tileX, tileY, "key")) {
			// The property value is parsed as an integer, so a non-numeric value throws
			// NumberFormatException.
			int keyN = Integer.parseInt(tiledHelper.getTilePropertyValue(tileX, tileY, "key"));
			keyObtained[keyN] = true;
			game.playSound(assets.keyS, 1);
			game.removeTile(tileX, tileY);

		}
		// open doors
		else if (tiledHelper.tileContainsProperty(boundingBox.x, skel.getY(), "leftDoor") && tiledHelper
				.tileContainsProperty((boundingBox.x + boundingBox.width), skel.getY(), "rightDoor"))
			game.levelCompleted();
		// lethal water
		else if (tiledHelper.tileContainsProperty(game.waterLayer, tileX, tileY, "lethal")) {
			// died(true) runs every frame the player stays in lethal water, but the alive test
			// plays the splash only once.
			if (alive)
				game.playSound(assets.splashS, 1);

			died(true);

		}

		else if (tiledHelper.tileContainsProperty(tileX, tileY, "star")) {
			game.playSound(assets.starS, 1);
			game.starsCollected++;
			game.removeTile(tileX, tileY);
		}

		// W A T E R..

		if (tiledHelper.tileContainsProperty(game.waterLayer, tileX, tileY, "water"))
			inWater = true;
		else
			inWater = false;

	}

	/**
	 * Called on each downward landing. Because landing zeroes velocityY and gravity makes it
	 * negative again the next frame, it runs every frame the player stands on blocked tiles, which
	 * lets singleTileTimer accumulate.
	 */
	void checkForWeakBlock(float bottomY) {
		int tileY = tiledHelper.getTileY(bottomY);
		int leftTileX = -999, rightTileX = -999, middleTileX = -999;
		// Probes sit 1 unit inside each edge, so touching a neighbouring tile's boundary does not
		// count.
		int tempLeft = tiledHelper.getTileX(boundingBox.x + 1);
		if (tiledHelper.tileContainsProperty(tempLeft, tileY, "blocked"))
			leftTileX = tempLeft;
		int tempRight = tiledHelper.getTileX(boundingBox.x + boundingBox.width - 1);
		if (tiledHelper.tileContainsProperty(tempRight, tileY, "blocked"))
			rightTileX = tempRight;

		// A single supporting tile is chosen only when both probes hit the same tile or only one
		// hits. Straddling two different blocked tiles, for example columns 4 and 5, leaves
		// middleTileX at -999, so the timer resets.
		if (leftTileX > -999 && leftTileX == rightTileX)
			middleTileX = leftTileX;
		else if (leftTileX == -999 && rightTileX > -999)
			middleTileX = rightTileX;
		else if (leftTileX > -999 && rightTileX == -999)
			middleTileX = leftTileX;

		if (tiledHelper.tileContainsProperty(middleTileX, tileY, "weak")) {

			// The first frame on a weak tile only records it; from the next frame on, time adds up
			// until 0.2 seconds break it.
			if (prevSingleTile == middleTileX) {
				singleTileTimer += delta;
				if (singleTileTimer >= 0.2f) {
					game.destroyBlock(middleTileX, tileY, game.weakScatterR, 0.2f);
					game.playSound(assets.breakWeakS, 1);
				}
			} else {
				singleTileTimer = 0;
				prevSingleTile = middleTileX;
			}

		} else {
			prevSingleTile = -999;
			singleTileTimer = 0;
		}

	}

	/**
	 * Resolves a leftward step in order: tiles, platform, coin box, random box, enemy, chest, then
	 * map edge. A later step can override an earlier snap, and the edge clamp always has the last
	 * word.
	 */
	void checkLeftSideCollision() {

		checkLeftSideTileCollision();

		// platforms
		playerPlatform = platformCollision();
		if (playerPlatform != null) {
			// Pushes the box flush against the platform's right side.
			boundingBox.x = playerPlatform.boundingBox.x + playerPlatform.boundingBox.width;
		}

		// coin box and random boxes
		CoinBox cb = coinBoxCollision();
		if (cb != null)
			boundingBox.x = cb.boundingBox.x + cb.boundingBox.width;
		RandomBox rb = randomBoxCollision();
		if (rb != null)
			boundingBox.x = rb.boundingBox.x + rb.boundingBox.width;

		HorizontalEnemy enemy = game.enemyCollision();
		// Touching a shell stops the player like a wall; touching any other enemy costs a life
		// through died(false), which respects invulnerability.
		if (enemy != null && playerAlive()) {
			if (enemy.shell) {
				boundingBox.x = enemy.boundingBox.x + enemy.boundingBox.width;
			} else
				died(false);
		}

		// lockeds
		int blockX = tiledHelper.getTileX(boundingBox.x);
		int[] locked = horizontalLockedTileCollision(blockX);
		int row = locked[0];
		int blockY = locked[1];

		if (row > -1) {
			if (keyObtained[row]) {
				game.removeTile(blockX, blockY);
				keyObtained[row] = false;
				game.playSound(assets.lockS, 1);
			} else
				boundingBox.x = (blockX + 1) * game.mapLayer.getTileWidth();
		}

		// Left Edge
		if (boundingBox.x < 0)
			boundingBox.x = 0;

	}

	public void checkLeftSideTileCollision() {
		// Probes the left edge at bottom, middle and top, then snaps to the blocking tile's right
		// boundary; with left 70 and tile width 32, tile 2 gives x = 96.
		float left = boundingBox.x;

		if (tiledHelper.tileContainsProperty(left, boundingBox.y, "blocked")
				|| (tiledHelper.tileContainsProperty(left, boundingBox.y + boundingBox.getHeight() / 2, "blocked"))
				|| (tiledHelper.tileContainsProperty(left, boundingBox.y + boundingBox.getHeight(), "blocked"))) {
			boundingBox.x = (tiledHelper.getTileX(left) + 1) * game.mapLayer.getTileWidth();
		}

	}

	/**
	 * Mirror of checkLeftSideCollision for a rightward step, with each snap placing the box's
	 * right edge against the obstacle.
	 */
	void checkRightSideCollision() {

		checkRightSideTileCollision();

		// Platform
		playerPlatform = platformCollision();
		if (playerPlatform != null) {
			boundingBox.x = playerPlatform.boundingBox.x - boundingBox.width;
		}

		// coin box and random boxes
		CoinBox cb = coinBoxCollision();
		if (cb != null)
			boundingBox.x = cb.boundingBox.x - boundingBox.width;
		RandomBox rb = randomBoxCollision();
		if (rb != null)
			boundingBox.x = rb.boundingBox.x - boundingBox.width;

		HorizontalEnemy enemy = game.enemyCollision();
		if (enemy != null && playerAlive()) {
			if (enemy.shell) {
				boundingBox.x = enemy.boundingBox.x - boundingBox.width;
			} else
				died(false);
		}

		// lockeds
		int blockX = tiledHelper.getTileX(boundingBox.x + boundingBox.width);
		int[] locked = horizontalLockedTileCollision(blockX);
		int row = locked[0];
		int blockY = locked[1];

		if (row > -1) {
			if (keyObtained[row]) {
				game.removeTile(blockX, blockY);
				keyObtained[row] = false;
				game.playSound(assets.lockS, 1);
			} else
				boundingBox.x = blockX * game.mapLayer.getTileWidth() - boundingBox.width;
		}

		// Right Edge
		if (boundingBox.x > game.mapLayer.getWidth() * game.mapLayer.getTileWidth() - boundingBox.width)
			boundingBox.x = game.mapLayer.getWidth() * game.mapLayer.getTileWidth() - boundingBox.width;

	}

	public void checkRightSideTileCollision() {
		// With right edge 100 and tile width 32, tile 3 is hit and x becomes 96 minus the box
		// width.
		float right = boundingBox.x + boundingBox.width;
		if (tiledHelper.tileContainsProperty(right, boundingBox.y, "blocked")
				|| (tiledHelper.tileContainsProperty(right, boundingBox.y + boundingBox.getHeight() / 2, "blocked"))
				|| (tiledHelper.tileContainsProperty(right, boundingBox.y + boundingBox.getHeight(), "blocked"))) {
			boundingBox.x = tiledHelper.getTileX(right) * game.mapLayer.getTileWidth() - boundingBox.width;
		}

	}

	/**
	 * Called when the head hits a blocked tile. Probes the row above at the box's center, left
	 * edge and right edge, breaking each destructible tile found and awarding 50 points at that
	 * tile's center.
	 */
	void checkSmashableTiles(int blockY) {

		// center
		int blockX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);
		if (tiledHelper.tileContainsProperty(blockX, blockY, "destructible")) {

			game.playSound(assets.blockS, 1);
			game.destroyBlock(blockX, blockY, game.boxScatterR, 0.8f);
			// Tile center in pixels: (index + 0.5) times tile size, so row 3 with height 32 gives
			// 112.
			float tY = (blockY + 0.5f) * game.mapLayer.getTileHeight();
			float tX = (blockX + 0.5f) * game.mapLayer.getTileWidth();
			game.addScore(tX, tY, 50);
		}

		// left
		blockX = tiledHelper.getTileX(boundingBox.x);
		if (tiledHelper.tileContainsProperty(blockX, blockY, "destructible")) {

			game.playSound(assets.blockS, 1);
			game.destroyBlock(blockX, blockY, game.boxScatterR, 0.8f);
			float tY = (blockY + 0.5f) * game.mapLayer.getTileHeight();
			float tX = (blockX + 0.5f) * game.mapLayer.getTileWidth();
			game.addScore(tX, tY, 50);
		}

		// right
		blockX = tiledHelper.getTileX(boundingBox.x + boundingBox.width);
		if (tiledHelper.tileContainsProperty(blockX, blockY, "destructible")) {

			game.playSound(assets.blockS, 1);
			game.destroyBlock(blockX, blockY, game.boxScatterR, 0.8f);
			float tY = (blockY + 0.5f) * game.mapLayer.getTileHeight();
			float tX = (blockX + 0.5f) * game.mapLayer.getTileWidth();
			game.addScore(tX, tY, 50);
		}

	}

	/**
	 * Returns the first overlapping coin box in game.objects order, or null.
	 */
	CoinBox coinBoxCollision() {
		for (DynamicObject object : game.objects) {
			if (object instanceof CoinBox)
				if (Intersector.overlaps(((CoinBox) object).boundingBox, boundingBox))
					return ((CoinBox) object);
		}
		return null;
	}

	/**
	 * When instantly is true the player dies at once, bypassing lives and invulnerability. Otherwise
	 * a hit is ignored while dead, during post-hit immortality, in global invincible mode, or
	 * while the invincibility power-up is running.
	 */
	public void died(boolean instantly) {

		// An instant death skips lives, invulnerability and the upward hop that a last-life hit
		// gives.
		if (instantly) {
			alive = false;
			return;
		}

		if (!alive || immortalTimer > 0 || Game.INVINSIBLE || powerUpInvinsibleT > 0)
			return;

		lives--;

		// Lives are checked after the decrement: going from 3 to 2 gives 1 second of
		// invulnerability and a red flash, while going from 1 to 0 kills and sets velocityY to 300
		// for a short hop before the fall.
		if (lives > 0) {
			immortalTimer = 1f;
			game.redOverlayT = 1f;
			game.playSound(assets.hitS, 1);

		} else {
			game.playSound(assets.fallS, 1);
			alive = false;
			velocityY = 300;
		}
	}

	/**
	 * The skeleton is placed at the coordinates the caller passes, while the cloud and bubble are
	 * centered on boundingBox. cloudT only counts down here, so the cloud fades only while the
	 * player is drawn.
	 */
	public void draw(float screenX, float screenY, float delta) {

		skel.setX(screenX);
		skel.setY(screenY);
		state.apply(skel);
		skel.updateWorldTransform();
		main.renderer.draw(batch, skel);

		if (cloudT > 0) {
			cloudT -= delta;
			// alpha stays 1 for the first 0.1 of the 1.1 seconds, then fades, while the scale 1 +
			// (1 - alpha) grows to 2; at cloudT 0.5 the cloud is half transparent and 1.5 times
			// its size.
			float alpha = MathUtils.clamp(cloudT, 0, 1);
			batch.setColor(1, 1, 1, alpha);
			batch.draw(assets.cloudR, boundingBox.x + boundingBox.width / 2 - assets.w(assets.cloudR) / 2,
					boundingBox.y + boundingBox.height / 2 - assets.h(assets.cloudR) / 2, assets.w(assets.cloudR) / 2,
					assets.h(assets.cloudR) / 2, assets.w(assets.cloudR), assets.h(assets.cloudR),
					1 + (1 - alpha), 1 + (1 - alpha), 0);
			// Restores white so later batch draws are not tinted.
			batch.setColor(1, 1, 1, 1);
		}

		// Draw Bubble
		if (powerUpInvinsibleT > 0) {
			batch.draw(assets.bubbleR, boundingBox.x + boundingBox.width / 2 - assets.w(assets.bubbleR) / 2,
					boundingBox.y + boundingBox.height / 2 - assets.h(assets.bubbleR) / 2, assets.w(assets.bubbleR) / 2,
					assets.h(assets.bubbleR) / 2, assets.w(assets.bubbleR), assets.h(assets.bubbleR), 1, 1, 0);
		}

	}

	/**
	 * When equip is true, the power-up outfit for the given type is put on. When it is false, the
	 * type is ignored and the shop outfit and level music are restored. Both paths play the
	 * power-up sound and start the 1.1 second cloud.
	 */
	void equipTemporaryOutfit(int type, boolean equip) {

		if (equip) {
			switch (type) {
			case RandomItem.POWER_SPEED:
				skel.findSlot("Clothes").setAttachment(skel.getAttachment("Clothes", "clothes_29"));
				skel.findSlot("Hat").setAttachment(skel.getAttachment("Hat", "-1"));
				break;
			case RandomItem.POWER_INVINSIBLE:
				skel.findSlot("Clothes").setAttachment(skel.getAttachment("Clothes", "clothes_27"));
				skel.findSlot("Hat").setAttachment(skel.getAttachment("Hat", "hat_15"));
				break;
			case RandomItem.POWER_CANNON:
				skel.findSlot("Clothes").setAttachment(skel.getAttachment("Clothes", "clothes_28"));
				skel.findSlot("Hat").setAttachment(skel.getAttachment("Hat", "hat_16"));
				break;
			}

			skel.findSlot("Glasses").setAttachment(skel.getAttachment("Glasses", "-1"));

		} else {
			main.shop.changeGlasses(main.shop.glasses, false);
			main.shop.changeHat(main.shop.hat, false);
			main.shop.changeShirt(main.shop.shirt, false);
			assets.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
		}

		game.playSound(assets.power_takeS, 1);
		cloudT = 1.1f;
	}

	public float getRotation() {
		return skel.findBone("Root").getRotation();
	}

	/**
	 * Touch buttons work only after this call, which replaces whatever input processor was set
	 * before.
	 */
	public void handleMultiTouch() {
		Gdx.input.setInputProcessor(inputHandler);
	}

	/**
	 * Probes the given column at the box's bottom, middle and top rows, and the first chest found
	 * wins. Returns {chest number, row}, or {-1, -1} when there is none.
	 */
	int[] horizontalLockedTileCollision(int blockX) {

		int row = -1, blockY;

		int y = tiledHelper.getTileY(boundingBox.y);

		if (tiledHelper.tileContainsProperty(blockX, y, "chest")) {
			row = Integer.parseInt(tiledHelper.getTilePropertyValue(blockX, y, "chest"));
			blockY = y;
			return new int[] { row, blockY };
		}

		y = tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight() / 2);
		if (tiledHelper.tileContainsProperty(blockX, y, "chest")) {
			row = Integer.parseInt(tiledHelper.getTilePropertyValue(blockX, y, "chest"));
			blockY = y;
			return new int[] { row, blockY };
		}

		y = tiledHelper.getTileY(boundingBox.y + boundingBox.getHeight());
		if (tiledHelper.tileContainsProperty(blockX, y, "chest")) {
			row = Integer.parseInt(tiledHelper.getTilePropertyValue(blockX, y, "chest"));
			blockY = y;
			return new int[] { row, blockY };
		}

		return new int[] { row, -1 };
	}

	void jump() {
		// Allows a first or second jump, but the second only while velocityY is above -300, so a
		// fast fall cannot be cancelled.
		if (timesJumped < 2 && (timesJumped != 1 || velocityY > -300)) {

			// Only a jump from the ground enables the hold-to-jump-higher phase in updateJump.
			if (timesJumped == 0 && onGround) {
				highJump = true;
			}

			// Walking off a ledge counts as having used the ground jump, so together with the
			// increment below only one air jump is left.
			if (timesJumped == 0 && !onGround) {
				timesJumped++;
			}

			game.buttonTarAlpha[Game.B_UP] = 0.8f;
			jumpAlphaResetT = 0.15f;
			setAnimation("timber_" + gen.nextInt(4), false);
			jumping = true;
			onGround = false;

			game.playSound(assets.jumpS, 0.3f);

			// Adds a frame-time bonus; at 60 fps delta is about 0.0167, giving about 5.8 and a
			// launch speed of about 505.8.
			dtBasedExtraJump = 350f * delta;
			velocityY = JUMP_VEL + dtBasedExtraJump;
			timesJumped++;

		}

	}

	/**
	 * timber_0 to timber_3 are the jump animations that jump() picks at random.
	 */
	boolean jumpingAnimation() {
		for (int i = 0; i < 4; i++) {
			if (anim("timber_" + i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs one frame of normal movement: horizontal input, jump handling, gravity, then vertical
	 * collision.
	 */
	void move() {

		// The base speed is reset every frame. The speed power-up multiplies it by 1.5 inside
		// each of moveLeft, moveRight, moveUp and moveDown, not here.
		playerSpd = 260;
		setLowButtonAlpha(false);
		// Desktop reads only the arrow keys; other platforms read only the touch pointers, and
		// only they reset the root rotation when idle.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			if (Gdx.input.isKeyPressed(Keys.RIGHT))
				moveRight();
			else if (Gdx.input.isKeyPressed(Keys.LEFT)) {
				moveLeft();
			} else {

				if (!anim("timber_idle") && !jumpingAnimation()) {

					setAnimation("timber_idle", true);
				}

			}

		} else {
			boolean rotateEquip = false;

			if (rightPointer > -1) {
				moveRight();
				rotateEquip = true;
			} else if (leftPointer > -1) {
				moveLeft();
				rotateEquip = true;
			}

			if (!rotateEquip) {
				setRotation(0);
				if (!anim("timber_idle") && !jumpingAnimation())
					setAnimation("timber_idle", true);
			}
		}

		updateJump();
		moveVertically();

		// The downward check runs only while falling, and it clears onGround unless it lands the
		// player.
		if (velocityY < 0)
			verticalCollision(true);

		// The upward check runs whenever the player is not standing after the downward pass,
		// catching head bumps and overlapping objects.
		if (!onGround)
			verticalCollision(false);

	}

	/**
	 * Ladder descent; the downward collision then lands the player on blocked tiles below.
	 */
	void moveDown() {
		if (!anim("box_walk"))
			setAnimation("box_walk", true);
		boundingBox.y -= delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);
		game.buttonTarAlpha[Game.B_DOWN] = 0.8f;
		verticalCollision(true);
	}

	/**
	 * Drives the pupils from the skeleton's movement since the last call, using positions that
	 * draw set. The direction follows the motion and the distance is 3.2 times the step: a step of
	 * (2, 1) is about 2.24 long and gives about 7.2.
	 */
	void moveEyes() {

		// idle countdown before the eyes start wandering on their own
		if (anim("timber_idle") && onGround)
			moveEyesRandomlyCD -= delta;
		else {
			// Any movement or change of animation restarts the 0.5 second wait before random
			// wandering.
			moveEyesRandomlyCD = 0.5f;
		}

		// apply velocity

		float dSkelX = skel.getX() -prevSkelX;
		float dSkelY = skel.getY() -prevSkelY;
		// The angle is taken before the abs calls, so it keeps the true direction of motion.
		float angle = MathUtils.radiansToDegrees *MathUtils.atan2(dSkelY, dSkelX);
		
		dSkelX = Math.abs(dSkelX);
		dSkelY = Math.abs(dSkelY);
		float amountApplied = 3.2f;
		float length = (float) Math.sqrt(dSkelX * dSkelX + dSkelY * dSkelY);
		float distance = length * amountApplied;
		moveEyes(angle, distance);
		
		prevSkelX = skel.getX();
		prevSkelY = skel.getY();
	}

	public void moveEyes(float angle, float distance) {
		// offset the pupils from their origin along the angle, capped at maxRadius
	    // The distance is capped at 12 units from the origin. The pupils then ease 10% of the way
	    // toward the target each call, so a sudden move is smoothed over several frames.
	    float maxRadius = 12;
	    if(distance > maxRadius)
	    	distance = maxRadius;
	    
	    eye_target.x = eye_origin.x +MathUtils.cosDeg(angle)*distance;
	    eye_target.y = eye_origin.y +MathUtils.sinDeg(angle)*distance;
		eye.lerp(eye_target, 0.1f);
	}

	/**
	 * Every eyeCD seconds, from 1.5 to 4, a new target is picked at a random angle within 12 units
	 * of the origin. eyeCD starts at 0, so the first call picks one at once.
	 */
	public void moveEyesRandomly(float delta) {
		eyeT += delta;

		if (eyeT > eyeCD) {
			eyeT = 0;
			eyeCD = 1.5f + 2.5f * gen.nextFloat();
			final float angle = MathUtils.random(360);
			final float radius = MathUtils.random(12);
			eye_target.set(eye_origin.x + MathUtils.cosDeg(angle) * radius, eye_origin.y + MathUtils.sinDeg(angle) * radius);
		}
		// Eases 5% per call, slower than the 10% used when following motion.
		eye.lerp(eye_target, 0.05f);
	}

	void moveLeft() {
		if (!anim("box_walk") && !jumping) {
			setAnimation("box_walk", true);
		}

		// Base speed 260 units per second, or 390 with the speed power-up.
		boundingBox.x -= delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);
		// Remembered for the direction of cannon shots.
		game.lastMovedRight = false;

		game.buttonTarAlpha[Game.B_LEFT] = .8f;
		checkLeftSideCollision();
	}

	/**
	 * Climbing turns off gravity and sets timesJumped to 2 so jumping is blocked, and lights four
	 * buttons including down. Keys and touch are both read here, whatever the platform.
	 */
	void moveOnLadder() {
		setLowButtonAlpha(true);
		jumping = false;
		velocityY = 0;
		timesJumped = 2;

		boolean moving = false;

		if (Gdx.input.isKeyPressed(Keys.RIGHT) || rightPointer > -1) {
			moveRight();
			moving = true;
		} else if (Gdx.input.isKeyPressed(Keys.LEFT) || leftPointer > -1) {
			moveLeft();
			moving = true;
		}

		if (Gdx.input.isKeyPressed(Keys.UP) || upPointer > -1) {
			moveUp();
			moving = true;
		} else if (Gdx.input.isKeyPressed(Keys.DOWN) || downPointer > -1) {
			moveDown();
			moving = true;
		}

		if (!moving && !anim("timber_idle")) {
			setAnimation("timber_idle", true);
		}
	}

	void moveRight() {
		if (!anim("box_walk") && !jumping)
			setAnimation("box_walk", true);
		game.buttonTarAlpha[Game.B_RIGHT] = .8f;
		boundingBox.x += delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);
		game.lastMovedRight = true;
		checkRightSideCollision();
	}

	void moveUp() {
		if (!anim("box_walk"))
			setAnimation("box_walk", true);
		game.buttonTarAlpha[Game.B_UP] = 0.8f;
		boundingBox.y += delta * playerSpd * (powerUpSpeedT > 0 ? 1.5f : 1f);
		// On a ladder_end tile, the box bottom is capped 1 unit below the point where onLadder
		// stops returning true, so the player stays on the ladder at its top.
		if (tiledHelper.tileContainsProperty(tileX, tileY, "ladder_end")
				&& boundingBox.y > tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight()
						- boundingBox.height - 1)
			boundingBox.y = tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight() - boundingBox.height
					- 1;
		verticalCollision(false);
	}

	void moveVertically() {
		// Gravity is 1500 units per second squared while alive and 1000 while dead, and is applied
		// only above -500; at 60 fps that is 25 per frame while alive.
		if (velocityY > -500) {
			if (alive)
				velocityY -= 1500 * delta;
			else
				velocityY -= 1000 * delta;
		}
		boundingBox.y += delta * velocityY;
	}

	/**
	 * Uses the tile row computed 21 units above the box bottom, so the check reflects the position
	 * from the end of the last update.
	 */
	public boolean onLadder() {
		if (tiledHelper.tileContainsProperty(tileX, tileY, "ladder")) {
			// on the ladder's end tile, only while still below its top
			if (tiledHelper.tileContainsProperty(tileX, tileY, "ladder_end")) {
				if (boundingBox.y <= tileY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight()
						- boundingBox.height)
					return true;
			}

			else
				return true;
		}
		return false;
	}

	Platform platformCollision() {

		for (DynamicObject object : game.objects) {
			if (object instanceof Platform)
				if (Intersector.overlaps(((Platform) object).boundingBox, boundingBox))
					return ((Platform) object);
		}
		return null;
	}

	/**
	 * False during post-hit invulnerability, so enemy contact is ignored then.
	 */
	public boolean playerAlive() {
		return alive && immortalTimer <= 0;
	}

	/**
	 * Resets all jump state but leaves velocityY to the caller.
	 */
	public void playerOnGround() {
		onGround = true;
		highJump = false;
		highJumpFrame = 0;
		jumping = false;
		timesJumped = 0;
	}

	public boolean powerUpActive() {
		return powerUpInvinsibleT > 0 || powerUpSpeedT > 0 || powerUpCannonsT > 0;
	}

	RandomBox randomBoxCollision() {
		for (DynamicObject object : game.objects) {
			if (object instanceof RandomBox)
				if (Intersector.overlaps(((RandomBox) object).boundingBox, boundingBox))
					return ((RandomBox) object);
		}
		return null;
	}

	/**
	 * Returns the player to a fresh life: power-ups off, level music and shop outfit restored,
	 * keys cleared, three lives, alive and upright. It does not move boundingBox.
	 */
	public void reset() {

		// PU
		game.buttonTarAlpha[Game.B_ATK] = game.buttonAlpha[Game.B_ATK] =0;
		
		powerUpInvinsibleT = 0;
		powerUpSpeedT = 0;
		powerUpCannonsT = 0;

		assets.loadMusic(Game.MUSIC_BY_LEVEL_TYPE[game.levelType]);
		main.shop.changeGlasses(main.shop.glasses, false);
		main.shop.changeHat(main.shop.hat, false);
		main.shop.changeShirt(main.shop.shirt, false);
		cloudT = 0;
		jumpAlphaResetT = 0;
		playerOnGround();
		for (int i = 0; i < 4; i++)
			keyObtained[i] = false;
		velocityY = 0;
		singleTileTimer = 0;
		alive = true;
		lives = 3;
		immortalTimer = 0;
		fadeTimer = 0;

		if (skel.getFlipY())
			skel.setFlipY(false);

	}

	public void setAnimation(String anim, boolean loop) {
		state.setAnimation(0, anim, loop);
	}

	/**
	 * Dims the buttons at the start of each frame; movement methods then raise pressed ones to 0.8
	 * later in the same frame. Off a ladder only the first three are touched, and B_DOWN is hidden
	 * if it falls among them.
	 */
	void setLowButtonAlpha(boolean ladder) {

		for (int i = 0; i < (ladder ? 4 : 3); i++) {
			if (!ladder && i == Game.B_DOWN)
				game.buttonTarAlpha[i] = 0;
			else
				game.buttonTarAlpha[i] = 0.4f;
		}

	}

	/**
	 * Writes the bone only when the value changes.
	 */
	public void setRotation(float value) {
		if (getRotation() != value)
			skel.findBone("Root").setRotation(value);
	}

	public void setSize(float scale) {
		skel.findBone("Root").setScaleX(scale);
		skel.findBone("Root").setScaleY(scale);
	}

	/**
	 * Power-up timers tick before movement, and tileX/tileY are recomputed after it, so pickups
	 * and hazards use this frame's position.
	 */
	public void update(float delta) {

		this.delta = delta;
		state.update(delta);
		updatePowerUps();

		if (alive) {

			if (onLadder())
				moveOnLadder();
			else
				move();

		} else
			updateDeathAnimation();

		updateShooting();
		updateImmortality();

		tileX = tiledHelper.getTileX(boundingBox.x + boundingBox.width / 2);
		// Samples the row a fixed 21 units above the box bottom, not the feet.
		tileY = tiledHelper.getTileY(21 + boundingBox.y);
		checkForInterractableTiles();

		// The eyes wander only after 0.5 seconds idle on the ground; otherwise they follow motion.
		if (anim("timber_idle") && onGround && moveEyesRandomlyCD < 0)
			moveEyesRandomly(delta);
		else
			moveEyes();

		updateEyes();
	}

	/**
	 * The body flips upside down and keeps falling under the weaker dead gravity. Once its top is
	 * 80 units below the camera's bottom edge, the restart overlay is started, and this repeats
	 * every frame after that.
	 */
	void updateDeathAnimation() {
		moveVertically();
		if (!skel.getFlipY())
			skel.setFlipY(true);
		if (!anim("timber_idle"))
			setAnimation("timber_idle", true);

		if (boundingBox.y + boundingBox.height + 80 < game.camHandler.getCam().position.y
				- game.camHandler.getCam().viewportHeight / 2)
			game.overlay.start(Game.RESTART);

	}

	public void updateEyes() {
		pupilsBone.setX(eye.x);
		pupilsBone.setY(eye.y);
	}

	/**
	 * While invulnerable, fadeTimer restarts at 0.25 each time it drops below 0, and the skeleton
	 * is hidden while it is between 0 and 0.12, so the player blinks roughly four times a second.
	 */
	void updateImmortality() {

		if (immortalTimer > 0) {
			immortalTimer -= delta;
			if (fadeTimer < 0)
				fadeTimer = 0.25f;
		}

		if (fadeTimer >= 0)
			fadeTimer -= delta;

		if (fadeTimer > 0 && fadeTimer < 0.12f) {
			skel.getColor().a = 0;
		} else
			skel.getColor().a = 1;
	}

	void updateJump() {

		// Space jumps once per press. A held touch retries every frame while no high jump is in
		// progress, and jump() limits it through timesJumped.
		if (Gdx.input.isKeyJustPressed(Keys.SPACE) || (upPointer > -1 && !highJump))
			jump();

		if (Gdx.input.isKeyPressed(Keys.SPACE) || upPointer > -1) {

			if (jumping && highJump) {

				holdJumpTime += delta;

				jumpAlphaResetT = 0.15f;

				if (holdJumpTime >= 0.28f) {
					highJump = false;
					holdJumpTime = 0;
				}

				// Holding between 0.15 and 0.28 seconds after a ground jump keeps velocityY at 400
				// plus 3.5 times the launch bonus, about 420 at 60 fps, and spends the air jump.
				if (holdJumpTime > 0.15f && holdJumpTime < 0.28f) {
					timesJumped = 2;
					velocityY = 400 + 3.5f * dtBasedExtraJump;
				}
			}

		} else {
			// Releasing early ends the high-jump window, so a short tap gives a short jump.
			if (highJump) {
				highJump = false;
				holdJumpTime = 0;
			}

		}

		// The up button stays bright for 0.15 seconds after the last jump or hold, then dims.
		if (jumpAlphaResetT <= 0.0f)
			game.buttonTarAlpha[Game.B_UP] = 0.4f;
		else
			jumpAlphaResetT -= delta;

	}

	/**
	 * Each timer counts down independently, and whichever one crosses zero restores the shop
	 * outfit and level music; the cannon's expiry also hides the attack button.
	 */
	public void updatePowerUps() {

		if (powerUpInvinsibleT > 0) {
			powerUpInvinsibleT -= delta;
			if (powerUpInvinsibleT <= 0)
				equipTemporaryOutfit(0, false);
		}
		if (powerUpSpeedT > 0) {
			powerUpSpeedT -= delta;
			if (powerUpSpeedT <= 0)
				equipTemporaryOutfit(0, false);
		}
		if (powerUpCannonsT > 0) {
			powerUpCannonsT -= delta;
			if (powerUpCannonsT <= 0) {
				equipTemporaryOutfit(0, false);
				game.buttonTarAlpha[Game.B_ATK] = 0;
			}
		}
	}

	void updateShooting() {

		// Firing needs the cannon power-up and a fully recharged button, meaning its alpha is at
		// least 0.8. Zeroing it starts the recharge.
		if (powerUpCannonsT > 0 && (shootPointer > -1 || Gdx.input.isKeyJustPressed(Keys.V))
				&& game.buttonAlpha[Game.B_ATK] >= 0.8f) {
			game.buttonAlpha[Game.B_ATK] = 0;
			game.objects
					.add(new PlayerProjectile(game, skel.getX(), skel.getY(), game.lastMovedRight ? 0 : 180));
			game.playSound(assets.cannonS, 1);
		}

	}

	/**
	 * Probes the box's bottom edge when moving down, or its top edge otherwise, at the center and
	 * 1 unit inside each side.
	 */
	void verticalCollision(boolean movingDown) {
		int blockY;
		float edgeY = boundingBox.y + boundingBox.getHeight();
		if (movingDown)
			edgeY = boundingBox.y;

		blockY = tiledHelper.getTileY(edgeY);

		// tiled blocked
		onGround = false;
		if (tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width / 2, edgeY, "blocked")
				|| tiledHelper.tileContainsProperty(boundingBox.x + 1, edgeY, "blocked")
				|| tiledHelper.tileContainsProperty(boundingBox.x + boundingBox.width - 1, edgeY, "blocked")) {
			if (movingDown) {
				// Lands on top of the tile: with edgeY 95 and tile height 32, blockY is 2 and y
				// becomes 96.
				boundingBox.y = blockY * game.mapLayer.getTileHeight() + game.mapLayer.getTileHeight();

				velocityY = 0;
				playerOnGround();

				checkForWeakBlock(edgeY);
			} else {
				// Places the box's top 1 unit below the tile so the next check does not hit it
				// again.
				boundingBox.y = blockY * game.mapLayer.getTileHeight() - boundingBox.getHeight() - 1;
				velocityY = 0;
				checkSmashableTiles(blockY);
			}

		}

		playerPlatform = null;
		Spring spring = null;
		CoinBox cb = null;
		RandomBox rb = null;
		HorizontalEnemy enemy = null;
		// The loop stops at the first overlapping object of any listed type, so at most one of
		// enemy, platform, spring, coin box or random box is handled per call. Enemies count only
		// when solid.
		for (DynamicObject object : game.objects) {
			if (object instanceof HorizontalEnemy) {
				if (Intersector.overlaps(boundingBox, ((HorizontalEnemy) object).boundingBox)
						&& ((HorizontalEnemy) object).solid) {
					enemy = ((HorizontalEnemy) object);
					break;
				}
			} else if (object instanceof Platform) {
				if (Intersector.overlaps(((Platform) object).boundingBox, boundingBox)) {
					playerPlatform = ((Platform) object);
					break;
				}
			} else if (object instanceof Spring) {
				if (Intersector.overlaps(((Spring) object).boundingBox, boundingBox)) {
					spring = ((Spring) object);
					break;
				}
			} else if (object instanceof CoinBox) {
				if (Intersector.overlaps(((CoinBox) object).boundingBox, boundingBox)) {
					cb = ((CoinBox) object);
					break;
				}
			} else if (object instanceof RandomBox) {
				if (Intersector.overlaps(((RandomBox) object).boundingBox, boundingBox)) {
					rb = ((RandomBox) object);
					break;
				}
			}

		}

		// COIN BOX vertical bump
		if (cb != null) {

			Rectangle box = cb.boundingBox;

			// Comparing centers decides the side: a player center above the box center lands on
			// top, and anything else, including equal centers, is treated as hitting from below.
			float dY = (boundingBox.y + boundingBox.height / 2)
					- (box.y + box.height / 2);
			int side = dY == 0 ? 0 : (dY < 0 ? -1 : 1);

			boolean aboveTheObject = side > 0;

			if (aboveTheObject) {

				// handle above..
				boundingBox.y = box.y + box.height;

				playerOnGround();
				velocityY = 0;

			} else {

				boundingBox.y = box.y - boundingBox.getHeight() - 1;
				// Handle blocking from below
				cb.hit();
				if (velocityY > 0)
					velocityY = 0;
			}

		}

		// RANDOM BOX vertical

		if (rb != null) {
			Rectangle box = rb.boundingBox;

			float dY = (boundingBox.y + boundingBox.height / 2)
					- (box.y + box.height / 2);
			int side = dY == 0 ? 0 : (dY < 0 ? -1 : 1);

			boolean aboveTheObject = side > 0;

			if (aboveTheObject) {
				// handle above..
				boundingBox.y = box.y + box.height;

				playerOnGround();
				velocityY = 0;

			} else {
				boundingBox.y = box.y - boundingBox.getHeight() - 1;
				// Handle blocking from below
				rb.hit();
				if (velocityY > 0)
					velocityY = 0;
			}

		}

		if (playerPlatform != null) {

			boxCollision = playerPlatform.boundingBox;

			float dY = (boundingBox.y + boundingBox.height / 2)
					- (boxCollision.y + boxCollision.height / 2);
			int side = dY == 0 ? 0 : (dY < 0 ? -1 : 1);

			boolean aboveTheObject = side > 0;

			if (aboveTheObject) {
				// handle above..
				boundingBox.y = boxCollision.y + boxCollision.height;
				// if colliding with same platform as previous frame
				// else set
				if (prevBoxColl == boxCollision && playerPlatform.horizontal) {
					playerPlatform.movePlayer = true;
				} else
					prevBoxColl = boxCollision;

				// On a descending platform velocityY is not zeroed, so gravity keeps the player
				// following it.
				if (playerPlatform.moveUp || playerPlatform.horizontal) {
					velocityY = 0;
				} else
					platformGoingDown = playerPlatform;

				playerOnGround();

			} else {
				boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
				// Handle blocking from below
				if (velocityY > 0)
					velocityY = 0;

			}
		}

		else {
			// If a descending platform dropped out of contact, the player is snapped back onto it
			// unless jumping.
			if (platformGoingDown != null) {
				if (!jumping) {
					velocityY = 0;
					boundingBox.y = platformGoingDown.boundingBox.y + platformGoingDown.boundingBox.height;
				}
				platformGoingDown = null;
			}
			prevBoxColl = null;
		}

		// Springs trigger only while falling, launch with the spring's force and spend the air
		// jump.
		if (spring != null && velocityY < 0) {
			spring.hit();
			game.playSound(assets.springS, 0.8f);
			timesJumped = 2;
			velocityY = spring.force;
		}
		// stomping enemies from above
		if (enemy != null && (enemy instanceof Snail || enemy instanceof Elephant) && playerAlive()) {
			if (velocityY < 0 && powerUpInvinsibleT <= 0) {

				timesJumped = 2;
				velocityY = 350;
				boundingBox.y = enemy.boundingBox.y + enemy.boundingBox.height;
				enemy.hit();

			}
		}

	}

}
