/*
 * Runs the main menu as two screens: a horizontally scrolling world picker and an eight-card level
 * grid for the chosen world. Gesture callbacks (pan, fling, touchDown, tap) feed the scroll state.
 * Each frame, update() applies momentum and snapping and hit-tests touches against fixed
 * rectangles in an 800-wide layout, and draw() renders whichever screen is active. Picking an
 * unlocked world grows its card until a Transition starts, and transitionDone then swaps between
 * the two screens and starts Tween animations. Stars, unlocks and sound and music flags go to
 * Preferences through loadData and saveData, keyed by a flat level index.
 */
package com.meldetec.momoworld.platformer.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.interfaces.TransitionListener;
import com.meldetec.momoworld.platformer.utils.Assets;
import com.meldetec.momoworld.platformer.utils.Transition;
import com.meldetec.momoworld.platformer.utils.Tweenable;

public class Menu extends GestureDetector.GestureAdapter implements TransitionListener {
	SpriteBatch b;
	Assets a;
	/**
	 * Stars needed per world, indexed by world; index 0 is never set, so world 0 needs no stars.
	 */
	static final int[] STARS_REQUIRED = new int[Menu.WORLDS_MADE];
	/**
	 * LEVEL and WORLD are the two values of screen.
	 */
	static final int LEVEL = 1;
	static final int WORLD = 0;
	public static final int WORLDS_MADE = 4;

	/* Horizontal scale of the screen relative to 800 px */
	protected static final float Sx = Gdx.graphics.getWidth() / 800.0f;

	static {
		// Thresholds compared against totalStarsCollected in loadWorld and in draw's lock overlay.
		STARS_REQUIRED[1] = 18;
		STARS_REQUIRED[2] = 40;
		STARS_REQUIRED[3] = 66;
	}

	/**
	 * Flat index currentWorld * 8 + slot, set by loadLevel just before switching to the game
	 * screen.
	 */
	public int levelToLoad;

	/**
	 * While loadingWorld is set, swiping and input are ignored as the chosen card grows;
	 * loadingShop halts world-screen updates until load() clears it.
	 */
	public boolean active, loadingShop, loadingWorld;
	public boolean musicOn, soundOn;

	Rectangle exitRect = new Rectangle(740, 420, 60, 60);
	/**
	 * Smoothed accelerometer offset used to shift the background image.
	 */
	Vector2 lerp = new Vector2(), lerpTarget = new Vector2();
	/**
	 * Touches only scroll or select worlds inside this band, y 101 to 403.
	 */
	private Rectangle scrollableArea = new Rectangle(0, 101, 800, 302);
	/**
	 * Hit areas for the eight level cards, built in the constructor on the same grid draw uses.
	 */
	Rectangle[] levelRect = new Rectangle[8];
	/**
	 * Sized for WORLDS_MADE * 8 = 32 levels, indexed world * 8 + slot.
	 */
	public boolean[] levelUnlocked = new boolean[32];
	Rectangle musicRect = new Rectangle(715, 400, 85, 80), rateRect = new Rectangle(700, 0, 100, 100);
	public Rectangle shopRect = new Rectangle(0, 0, 100, 100);
	Rectangle soundRect = new Rectangle(0, 400, 85, 80);
	public int[] starsCollected = new int[32];

	/**
	 * menuPos is the horizontal scroll offset; world i is centred when menuPos equals -500 * i.
	 */
	float tweenLevelOffset = 260, menuPos, targetMenuPos, delta, scrollVel, flingVel;
	/**
	 * Card scale per world, kept between 0.75 and 1 by updateSwipe and pushed past 1.3 while a
	 * world loads.
	 */
	float[] worldScale = new float[WORLDS_MADE];
	private GestureDetector detector;
	Transition transition;
	Tweenable levelTween, exitIconTween, iconTween;
	Main m;
	Preferences prefs;
	private int currentWorld;
	private int screen;
	private int totalStarsCollected;

	public Menu(Main m) {
		this.m = m;
		b = m.b;
		a = m.a;
		prefs = m.prefs;
		detector = new GestureDetector(this);
		transition = new Transition(m);
		transition.addListener(this);
		levelTween = new Tweenable();
		exitIconTween = new Tweenable();
		iconTween = new Tweenable();

		// Two rows of four cards; for example i = 5 (y = 1, x = 1) gives a rectangle at x 237, y
		// 30.
		for (int y = 0, i = 0; y < 2; y++) {
			for (int x = 0; x < 4; x++) {
				levelRect[i++] = new Rectangle(x * 170 + 67, 230 - y * 200, 134, 187);
			}
		}
		loadData();
	}

	public void dispose() {
		// Clearing active makes the gesture callbacks ignore input.
		active = false;
		a.loadMenu(false);
	}

	public void draw() {
		b.setColor(1, 1, 1, 1);
		b.begin();
		// The background is drawn opaque with blending off, and blending is turned back on for the
		// overlays.
		b.disableBlending();
		// Tilt is doubled and eased halfway toward the target each frame; draw swaps the axes, so
		// lerp.y moves the background horizontally.
		lerpTarget.set(2 * Gdx.input.getAccelerometerX(), 2 * Gdx.input.getAccelerometerY());
		lerp.lerp(lerpTarget, 0.5f);
		b.draw(a.menuR, lerp.y, lerp.x, 400, 240, 800, 480, 1.1f, 1.1f, 0);
		b.enableBlending();

		if (screen == WORLD) {
			// World select screen
			for (int i = 0; i < WORLDS_MADE; i++) {
				// The world being loaded is drawn on top of everything else later
				if (!loadingWorld || i != currentWorld) {
					// Card x is 400 - w/2 + i*500 + menuPos, so menuPos = -500 centres world 1 at
					// x 400.
					b.draw(a.worldR[i], 400 - a.w(a.worldR[i]) / 2 + i * 500 + menuPos, 105, a.w(a.worldR[i]) / 2,
							a.h(a.worldR[i]) / 2, a.w(a.worldR[i]), a.h(a.worldR[i]), worldScale[i], worldScale[i], 0);

					//Draw "Star Required" and "Locked" graphic if not collected enough stars to unlock world
					if (totalStarsCollected < STARS_REQUIRED[i]) {
						// Offsetting by 1400 * (1 - scale) moves the lock down and the star and
						// count up as a card shrinks; at scale 0.75 that is 350 px, while at 1
						// there is no offset.
						b.draw(a.worldLockedR, 400 - a.w(a.worldLockedR) / 2 + i * 500 + menuPos, 165 - 1400
								* (1 - worldScale[i]), a.w(a.worldLockedR) / 2, a.h(a.worldLockedR) / 2,
								a.w(a.worldLockedR), a.h(a.worldLockedR), worldScale[i], worldScale[i], 0);

						b.draw(a.starWorldR, 362 + i * 500 + menuPos, 269 + 1400 * (1 - worldScale[i]), a.w(a.starWorldR) / 2,
								a.h(a.starWorldR) / 2, a.w(a.starWorldR), a.h(a.starWorldR), worldScale[i], worldScale[i], 0);

						// Clamped so the font scale stays positive.
						a.font.getData().setScale(Math.max(0.01f, 0.6f * worldScale[i]));
						a.font.draw(b, Integer.toString(STARS_REQUIRED[i]), menuPos + i * 500, 322 + 1400 * (1 - worldScale[i]), 810, Align.center, true);
					}
				}
			}
			// iconTween runs 0 to 1, sliding the total-star counter from y 485 down to 400.
			b.draw(a.starWorldR, 402 - a.w(a.starWorldR) / 2, 485 - 85 * iconTween.getX(), a.w(a.starWorldR) / 2,
					a.h(a.starWorldR) / 2, a.w(a.starWorldR), a.h(a.starWorldR), 0.8f, 0.8f, 0);
			a.font.getData().setScale(0.55f);

			a.font.draw(b, Integer.toString(totalStarsCollected), 2, 538 - 85 * iconTween.getX(), 800, Align.center, true);

			b.draw(a.iconClothesR, 10, 10, a.w(a.iconClothesR) / 2, a.h(a.iconClothesR) / 2, a.w(a.iconClothesR),
					a.h(a.iconClothesR), iconTween.getX(), iconTween.getX(), 0);

			b.draw(a.iconRateR, 790 - a.w(a.iconRateR), 10, a.w(a.iconRateR) / 2, a.h(a.iconRateR) / 2,
					a.w(a.iconRateR), a.h(a.iconRateR), iconTween.getX(), iconTween.getX(), 0);

			b.draw(soundOn ? a.soundOnR : a.soundOffR, 10, 470 - a.h(a.soundOnR), a.w(a.soundOnR) / 2, a.h(a.soundOnR)
					/ 2, a.w(a.soundOnR), a.h(a.soundOnR), iconTween.getX(), iconTween.getX(), 0);
			b.draw(musicOn ? a.musicOnR : a.musicOffR, 790 - a.w(a.soundOnR), 470 - a.h(a.soundOnR), a.w(a.soundOnR)
					/ 2, a.h(a.soundOnR) / 2, a.w(a.soundOnR), a.h(a.soundOnR), iconTween.getX(), iconTween.getX(), 0);

			b.draw(a.iconRateR, 790 - a.w(a.iconRateR), 10, a.w(a.iconRateR) / 2, a.h(a.iconRateR) / 2, a.w(a.iconRateR),
					a.h(a.iconRateR), iconTween.getX(), iconTween.getX(), 0);

			// Drawn last so the growing card overlaps its neighbours and the icons.
			if (loadingWorld) {
				b.draw(a.worldR[currentWorld], 400 - a.w(a.worldR[currentWorld]) / 2 + currentWorld * 500 + menuPos, 105,
						a.w(a.worldR[currentWorld]) / 2, a.h(a.worldR[currentWorld]) / 2, a.w(a.worldR[currentWorld]),
						a.h(a.worldR[currentWorld]), worldScale[currentWorld], worldScale[currentWorld], 0);
			}
		} else {
			// Level select screen
			a.font.getData().setScale(1);
			// c counts cards. The top row sits at +(tweenLevelOffset - tween) and the bottom row
			// at the negative of that, so at tween 0 they are 260 px away, and at 260 both are in
			// place.
			for (int i = 0, y = 0, c = 0; y < 2; y++) {
				for (int x = 0; x < 4; x++) {

					float yO;
					if (c++ < 4) {
						yO = tweenLevelOffset - levelTween.getX();
					} else {
						yO = -tweenLevelOffset + levelTween.getX();
					}

					b.draw(a.levelBoxR[currentWorld], x * 170 + 67, 230 - y * 200 + yO);
					for (int j = 0; j < starsCollected[currentWorld * 8 + i]; j++) {
						b.draw(a.starCollectedR, x * 170 + 82.5f + j * 36.8f, 241.7f - y * 200 + yO);
					}

					if (!levelUnlocked[currentWorld * 8 + i]) {
						b.draw(a.levelLockedR, x * 170 + 75, 310 - y * 200 + yO);
					} else {
						// The label is the slot number 1 to 8 within the world, not the flat
						// index.
						a.font.draw(b, "" + (i + 1), x * 170 + 121, 140 + yO + (235 - y * 200));
					}
					i++;
				}
			}
			b.draw(a.exitR, 739, 419, a.w(a.exitR) / 2, a.h(a.exitR) / 2, a.w(a.exitR), a.h(a.exitR),
					exitIconTween.getX(), exitIconTween.getX(), 0);
		}
		b.end();
		transition.draw();
	}

	@Override
	public boolean fling(float velX, float velY, int button) {
		if (active && screen == WORLD) {
			if (scrollableArea.contains(m.x, m.y)) {
				// Converts screen velocity to layout pixels added per update; on an 800-wide
				// screen, velX 700 gives 20.
				flingVel = velX / 35 / Sx;
			}
		}
		return false;
	}

	public void load() {
		active = true;
		loadingShop = false;
		screen = WORLD;
		a.loadMenu(true);
		Gdx.input.setInputProcessor(detector);

		iconTween.setX(0);
		// The icons pop in with an overshoot ease after a 0.5 s delay.
		Tween.to(iconTween, 0, 1).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
		updateTotalStars();

		a.loadMusic(Main.MUSIC_MENU);
	}

	void loadData() {
		// The soundOn key marks that saved data exists.
		if (prefs.contains("soundOn")) // Saved data exists
		{
			soundOn = prefs.getBoolean("soundOn");
			musicOn = prefs.getBoolean("musicOn");
			m.game.ratedApp = prefs.getBoolean("ratedApp");
			for (int i = 0; i < starsCollected.length; i++) {
				starsCollected[i] = prefs.getInteger("starsCollected" + i);
			}
			for (int i = 0; i < levelUnlocked.length; i++) {
				levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);
			}
			updateTotalStars();
		} else {
			soundOn = musicOn = true;
			// On first run only level 0 is unlocked.
			levelUnlocked[0] = true;
		}
	}

	void loadLevel(int id) {
		// Taps on locked levels are ignored.
		if (levelUnlocked[id]) {
			levelToLoad = id;
			m.changeScreen(Main.GAME);
		}
	}

	void loadWorld() {
		// Input is cut so no gestures act during the grow animation. The level screen polls
		// m.justTouched instead, and the detector is restored in transitionDone on return.
		if (totalStarsCollected >= STARS_REQUIRED[currentWorld]) {
			loadingWorld = true;
			Gdx.input.setInputProcessor(null);
		}
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if (active && screen == WORLD) {
			if (scrollableArea.contains(m.x, m.y)) {
				scrollVel = 0;
				// Dragging cancels any leftover scroll velocity and moves the strip by the drag in
				// layout pixels.
				menuPos += deltaX / Sx;
			}
		}
		return false;
	}

	public void postConstruct() {
		load();
	}

	/**
	 * Writes the same keys that loadData reads.
	 */
	public void saveData() {
		prefs.putBoolean("soundOn", soundOn);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("ratedApp", m.game.ratedApp);
		for (int i = 0; i < starsCollected.length; i++) {
			prefs.putInteger("starsCollected" + i, starsCollected[i]);
		}
		for (int i = 0; i < levelUnlocked.length; i++) {
			prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
		}
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		if (active && screen == WORLD) {
			if (scrollableArea.contains(m.x, m.y)) {
				// A tap counts only once the strip is within 30 px of its snap target.
				if (Math.abs(menuPos - targetMenuPos) < 30) // Not moving around
															// (too much) so we
															// can tap
				{
					// Only the middle region selects, so taps on side cards are ignored.
					if (m.x > 120 && m.x < 680) {
						loadWorld();
					}

				}
			}
		}
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		if (active && screen == Menu.WORLD) {
			if (scrollableArea.contains(m.x, m.y)) {
				scrollVel = 0;
			}
		}
		return false;
	}

	@Override
	public void transitionDone(int action) {
		// Both directions realign the strip on the current world and drop any momentum.
		menuPos = currentWorld * -500;
		flingVel = 0;
		if (screen == WORLD) // Going from world select to level select
		{
			loadingWorld = false;
			screen = LEVEL;
			// levelTween rising to tweenLevelOffset slides both card rows into place.
			Tween.to(levelTween, 0, 1).target(tweenLevelOffset).ease(TweenEquations.easeOutQuint).delay(0.3f).start(m.tweenManager);
			Tween.to(exitIconTween, 0, 1).target(1).delay(0.7f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
		} else // Returning from level select to world select
		{
			Gdx.input.setInputProcessor(detector);
			Tween.to(iconTween, 0, 1).target(1).delay(0.5f).ease(TweenEquations.easeOutBack).start(m.tweenManager);
			screen = WORLD;
			// The tweens are reset so the level-screen animations replay on the next entry.
			levelTween.setX(0);
			exitIconTween.setX(0);
			iconTween.setX(0);
		}
	}

	public void update(float delta) {
		this.delta = delta;
		transition.update(delta);

		if (screen == WORLD) {
			updateWorld();
		} else {
			updateLevel();
		}
	}

	void updateLevel() {

		// backDelay debounces the key for 0.5 s; on this screen back returns to the world picker.
		if (Gdx.input.isKeyPressed(Keys.BACK) && m.backDelay < 0) {
			m.backDelay = 0.5f;
			transition.start(0);
		}

		if (m.justTouched) {
			if (exitRect.contains(m.x, m.y)) {
				transition.start(0);
			}

			// Each card is tested, and a hit loads flat index currentWorld * 8 + i.
			for (int i = 0; i < 8; i++) {
				if (levelRect[i].contains(m.x, m.y)) {
					loadLevel(currentWorld * 8 + i);
				}
			}
		}
	}

	void updateLoadingWorld() {
		// Grows 1.2 per second, so from scale 1 it passes 1.3 after about 0.25 s; the started()
		// check keeps the transition from restarting on later frames.
		worldScale[currentWorld] += 1.2f * delta;
		if (worldScale[currentWorld] > 1.3f) {
			if (!transition.started()) {
				transition.start(0);
			}
		}
	}

	public void updateSwipe() {
		// Fling speed above 3.5 drives the motion, otherwise scrollVel does; the fling then decays
		// by 7% per call.
		if (flingVel > 3.5f || flingVel < -3.5f) {
			menuPos += flingVel;
		} else {
			menuPos += scrollVel;
		}
		flingVel = 0.93f * flingVel;

		// Clamps menuPos between 200 and -1700, which lets the end worlds (0 and -1500) overscroll
		// by 200.
		if (menuPos > 200) {
			menuPos = 200;
			flingVel = 0;
		}
		if (menuPos < WORLDS_MADE * -500 + 400 - 100) {
			menuPos = WORLDS_MADE * -500 + 400 - 100;
			flingVel = 0;
		}

		for (int i = 0; i < WORLDS_MADE; i++) {
			// Scale falls 0.2 per 400 px from centre; a neighbour 500 px away gives 0.75, which is
			// also the floor.
			float dist = (0 - i * 500) - menuPos;
			worldScale[i] = 1 - 0.2f * (Math.abs(dist) / 400);
			if (worldScale[i] < 0.75f) {
				worldScale[i] = 0.75f;
			}
		}
		// If not being touched and not scrolling quickly, snap to new world
		if (!m.isTouched && flingVel >= -3.5f && flingVel <= 3.5f) {
			// Which world is scaled-up (therefore is closest to being selected)
			int tempWorld = -1;
			float tempScale = -1;
			for (int i = 0; i < WORLDS_MADE; i++) {
				if (worldScale[i] > tempScale) {
					tempScale = worldScale[i];
					tempWorld = i;
				}
			}
			targetMenuPos = tempWorld * -500;
			currentWorld = tempWorld;
			if (menuPos > targetMenuPos) {
				// Speed is 60 * delta * (distance/20 + 0.1); 200 px off at delta 1/60 moves 10.1
				// px, and the check below stops any overshoot.
				menuPos -= 60 * delta * ((Math.abs(targetMenuPos - menuPos) / 20) + 0.1f);
				if (menuPos < targetMenuPos) {
					menuPos = targetMenuPos;
				}
			} else if (menuPos < targetMenuPos) {
				menuPos += 60 * delta * ((Math.abs(targetMenuPos - menuPos) / 20) + 0.1f);
				if (menuPos > targetMenuPos) {
					menuPos = targetMenuPos;
				}
			}
		}
	}

	void updateTotalStars() {
		// Sums all 32 levels across every world.
		totalStarsCollected = 0;
		for (int i = 0; i < starsCollected.length; i++) {
			totalStarsCollected += starsCollected[i];
		}

	}

	void updateWorld() {
		if (Gdx.input.isKeyPressed(Keys.BACK) && m.backDelay < 0) {
			m.backDelay = 0.5f;
			// Back on the world screen exits the app.
			Gdx.app.exit();
		}

		if (loadingWorld) {
			updateLoadingWorld();
		} else if (!loadingShop) {
			updateSwipe();
			if (m.justTouched) {
				// Only the first matching button acts per touch.
				if (shopRect.contains(m.x, m.y)) {
					m.shop.setSource(Main.MENU);
					m.changeScreen(Main.SHOP);
					loadingShop = true;
				} else if (rateRect.contains(m.x, m.y)) {
					// Marked as rated before the store page opens.
					m.game.ratedApp = true;
					m.com.openURL("market://details?id=com.example.game");
				} else if (soundRect.contains(m.x, m.y)) {
					soundOn = !soundOn;
				} else if (musicRect.contains(m.x, m.y)) {
					musicOn = !musicOn;
				}
			}
		}
	}
}
