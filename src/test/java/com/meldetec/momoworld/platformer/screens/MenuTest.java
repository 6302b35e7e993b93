/*
 * Drives the menu through the headless game's simulated touches and frame stepping, then checks
 * the menu's fields on the shared game object m. Each test calls start() first, then taps, drags
 * or advances frames so snapping, fades and screen switches finish before it asserts.
 */
package com.meldetec.momoworld.platformer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.meldetec.momoworld.platformer.HeadlessGame;
import com.meldetec.momoworld.platformer.Main;

public class MenuTest extends HeadlessGame {

	/** Drags the worlds left by a world and a bit less than half, so the second one is nearest. */
	void dragToSecondWorld() {
		// The render after the press and after the drag lets the menu read each touch state before
		// the next one, and the 1.5 seconds of frames let the release animate the worlds into
		// place.
		press(0, 600, 250);
		m.render();
		input.touched = true;
		input.processor.touchDragged(input.x - 300, input.y, 0);
		m.render();
		input.touched = false;
		input.processor.touchUp(input.x - 300, input.y, 0, 0);
		frames(1.5f);
	}

	@Test
	public void draggedWorldsSnapTheNearestToTheCentreAndGrowIt() {
		start();
		dragToSecondWorld();
		// Once the worlds settle, the second world sits centred at menuPos -500, drawn at full
		// scale while its neighbour stays at 0.75.
		assertEquals(-500, m.menu.menuPos, 0.01f);
		assertEquals(1, m.menu.worldScale[1], 0.001f);
		assertEquals(0.75f, m.menu.worldScale[0], 0.001f);
	}

	@Test
	public void aWorldOpensOnlyOnceTheTotalStarsReachItsNeed() {
		start();
		// Five levels at 3 stars and one at 2 make 17, and the total is recomputed after each edit
		// before tapping.
		Arrays.fill(m.menu.starsCollected, 0, 5, 3);
		m.menu.starsCollected[5] = 2;
		m.menu.updateTotalStars();
		dragToSecondWorld();
		// After the drag, the centre tap lands on the second world.
		tap(400, 250);
		assertFalse("17 stars keep the second world locked", m.menu.loadingWorld);

		m.menu.starsCollected[5] = 3;
		m.menu.updateTotalStars();
		tap(400, 250);
		assertTrue("18 stars open it", m.menu.loadingWorld);
	}

	@Test
	public void levelSelectStartsOnlyUnlockedLevelsAndItsExitReturns() {
		start();
		tap(400, 250);
		frames(1.5f);
		// Per the later assertions, this box is level 1, still locked at this point.
		tap(304, 323);
		frames(1f);
		assertEquals("a locked box does nothing", Main.MENU, m.screen);

		// The exit tap leaves level select for world select.
		tap(770, 450);
		frames(1f);
		tap(400, 250);
		assertTrue("back on world select, the centre world opens again", m.menu.loadingWorld);
		frames(1.5f);

		m.menu.levelUnlocked[1] = true;
		tap(304, 323);
		frames(1f);
		assertEquals(Main.GAME, m.screen);
		assertEquals(1, m.menu.levelToLoad);
		// The requested index stays 1 while the game moves on to level 5.
		assertEquals("level 1 has no file, so the next one that loads is played", 5, m.game.level);
	}

	@Test
	public void iconsSwitchSoundAndMusicRateAndOpenTheShop() {
		start();
		frames(1f);
		// The cast holds because the headless harness supplies TestMusic as the active track.
		TestMusic music = (TestMusic) m.a.activeMusic;
		assertTrue(music.playing);

		// Each icon flips its setting per tap, so the second tap on the music icon resumes the
		// track.
		tap(40, 440);
		assertFalse(m.menu.soundOn);
		tap(757, 440);
		assertFalse(m.menu.musicOn);
		assertFalse("the music switch pauses the track", music.playing);
		tap(757, 440);
		assertTrue(music.playing);

		// The rate icon records the opened URL in urls and marks the app as rated.
		tap(750, 50);
		assertEquals(Arrays.asList("market://details?id=com.example.game"), urls);
		assertTrue(m.game.ratedApp);

		tap(50, 50);
		frames(1f);
		assertEquals(Main.SHOP, m.screen);
		// The shop keeps MENU as its source, which decides where leaving it returns.
		assertEquals(Main.MENU, m.shop.source);
	}
}
