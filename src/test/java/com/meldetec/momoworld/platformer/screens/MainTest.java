/*
 * Checks Main's fading screen change, that a tween moves a Tweenable's x and y together, that
 * pause saves progress for the next start, and how music eases in and follows the music switch and
 * the screen.
 */
package com.meldetec.momoworld.platformer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldetec.momoworld.platformer.HeadlessGame;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.utils.Tweenable;

import aurelienribon.tweenengine.Tween;

public class MainTest extends HeadlessGame {

	@Test
	public void changeScreenSwapsOnlyAtFullBlackThenFadesBack() {
		start();
		m.changeScreen(Main.SHOP);
		int frames = 0;
		// Counts frames to full black while the menu must stay up; about 30 frames means alpha
		// rises by about 1/30 a frame.
		while (m.transitionAlpha < 1) {
			assertEquals(Main.MENU, m.screen);
			m.render();
			frames++;
		}
		assertEquals("half a second to black", 30, frames, 1);
		// Three frames (0.05 s) fall short of the 0.1 s of black; four more (0.06 / (1/60) rounds
		// to 4) pass it, and the screen has swapped.
		frames(0.05f);
		assertEquals("black for a tenth of a second first", Main.MENU, m.screen);
		frames(0.06f);
		assertEquals(Main.SHOP, m.screen);
		assertFalse("the menu was let go at full black", m.menu.active);
		frames(0.5f);
		assertEquals(0, m.transitionAlpha, 0);
	}

	@Test
	public void aTweenMovesXAndYTogether() {
		start();
		Tweenable point = new Tweenable();
		// Tween type 0 over 1 s from (0, 0) to (3, 4); the 0.2 tolerance allows for easing and
		// frame rounding.
		Tween.to(point, 0, 1).target(3, 4).start(m.tweenManager);
		frames(0.5f);
		assertEquals("halfway", 1.5f, point.getX(), 0.2f);
		assertEquals("halfway", 2, point.getY(), 0.2f);
	}

	@Test
	public void pauseSavesProgressThatTheNextStartReadsBack() {
		start();
		m.menu.soundOn = false;
		m.menu.musicOn = false;
		m.game.ratedApp = true;
		m.menu.starsCollected[3] = 2;
		m.menu.levelUnlocked[4] = true;
		m.game.score = 12345;
		m.shop.changeShirt(2, false);
		m.shop.changeHat(-1, false);
		m.shop.changeSkin(3);
		m.shop.addItem(1, 2);
		// Preferences are cleared only before each test, so what pause writes is still there for
		// the second start in this test.
		m.pause();

		start();
		assertFalse(m.menu.soundOn);
		assertFalse(m.menu.musicOn);
		assertTrue(m.game.ratedApp);
		assertEquals(2, m.menu.starsCollected[3]);
		assertTrue(m.menu.levelUnlocked[4]);
		assertFalse(m.menu.levelUnlocked[5]);
		assertEquals(12345, m.game.score);
		// 12345 shown with a dot between the thousands.
		assertEquals("12.345", m.game.scoreString);
		assertEquals(2, m.shop.shirt);
		assertEquals(-1, m.shop.hat);
		assertEquals(3, m.shop.skin);
		assertEquals("clothes_2", clothes());
		assertTrue(m.shop.itemAvailable(1, 2));
		assertTrue("pupils 0 and skin 0 are owned from the first start", m.shop.itemAvailable(2, 0) && m.shop.itemAvailable(4, 0));
	}

	@Test
	public void musicEasesToHalfVolumeAndFollowsTheScreenAndItsSwitch() {
		start();
		TestMusic menuTrack = (TestMusic) m.a.activeMusic;
		frames(3f);
		assertEquals(0.5f, menuTrack.volume, 0);
		assertTrue(menuTrack.playing);

		m.menu.musicOn = false;
		// One render is enough for the music switch to pause or resume the track.
		m.render();
		assertFalse(menuTrack.playing);
		m.menu.musicOn = true;
		m.render();
		assertTrue(menuTrack.playing);

		// Level 8 is opened through the fade; its track is then compared with what loadMusic for
		// the desert track leaves active.
		m.menu.levelToLoad = 8;
		m.changeScreen(Main.GAME);
		frames(1f);
		assertFalse("the menu track stops", menuTrack.playing);
		TestMusic desert = (TestMusic) m.a.activeMusic;
		assertTrue(desert != menuTrack && desert.playing);
		m.a.loadMusic(Main.MUSIC_DESERT);
		assertSame("the desert level plays the desert track", desert, m.a.activeMusic);
	}
}
