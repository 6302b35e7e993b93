/*
 * Checks that a fresh start loads the assets, the player and the menu, ends with the fade fully
 * cleared, and that the menu track is playing at a volume above zero half a second later.
 */
package com.meldetec.momoworld.platformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends HeadlessGame {

	@Test
	public void loadsEverythingThenFadesTheMenuInWithMenuMusic() {
		start();
		assertTrue(m.initializationDone && m.gameLoaded);
		assertNotNull(m.player);
		assertNotNull(m.a.coinR[20]);
		assertNotNull(m.a.font);
		assertTrue(m.menu.active);
		assertEquals(0, m.transitionAlpha, 0);
		frames(0.5f);
		assertTrue(((TestMusic) m.a.activeMusic).playing);
		assertTrue(m.a.activeMusic.getVolume() > 0);
	}
}
