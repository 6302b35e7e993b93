/*
 * Checks the player's movement on level 0 (walking and blocking, landing and head bumps, variable
 * and double jumps, ladders and water) by holding the touch buttons for frame counts and reading
 * the box.
 */
package com.meldetec.momoworld.platformer.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldetec.momoworld.platformer.HeadlessGame;

public class PlayerTest extends HeadlessGame {

	/** Jumps from the spawn, holding the button for the given time, and returns the highest point. */
	float jumpApex(float holdSeconds) {
		// 147.5 is the spawn x; a tenth of a second lets the box settle on the ground before the
		// jump.
		place(147.5f, TILE);
		frames(0.1f);
		hold(UP, holdSeconds);
		float apex = m.player.boundingBox.y;
		for (int i = 0; i < 120 && !m.player.onGround; i++) {
			m.render();
			apex = Math.max(apex, m.player.boundingBox.y);
		}
		assertEquals(TILE, m.player.boundingBox.y, 0);
		return apex;
	}

	@Test
	public void walksWithTheButtonsUpToBlockedTilesAndTheMapEdge() {
		playLevel0();
		assertEquals(147.5f, m.player.boundingBox.x, 0);
		hold(RIGHT, 0.5f);
		// Thirty frames for 130 units is about 260 units a second.
		assertEquals(147.5f + 130, m.player.boundingBox.x, 5);
		assertTrue(m.game.lastMovedRight);

		place(1000, TILE);
		hold(RIGHT, 1.5f);
		// From 1000, 1.5 s of walking would pass 1135 = 17 × 70 − 55, so the box stops with its
		// right side at the block.
		assertEquals("stopped by the block at column 17", 17 * TILE - 55, m.player.boundingBox.x, 0);

		place(100, TILE);
		hold(LEFT, 1f);
		assertEquals(0, m.player.boundingBox.x, 0);
		assertFalse(m.game.lastMovedRight);
	}

	@Test
	public void landsOnBlockedTilesAndBumpsItsHeadUnderThem() {
		playLevel0();
		place(147.5f, 300);
		frames(1f);
		assertEquals(TILE, m.player.boundingBox.y, 0);
		assertTrue(m.player.onGround);

		place(13 * TILE + 7, TILE);
		hold(UP, FRAME);
		float apex = 0;
		for (int i = 0; i < 60; i++) {
			m.render();
			apex = Math.max(apex, m.player.boundingBox.y);
		}
		// 2 × 70 − 46 − 1 = 93: the 46-high box's top stops one unit below the block's bottom at
		// 140.
		assertEquals("stopped one under the block of row 2", 2 * TILE - 46 - 1, apex, 0);
	}

	@Test
	public void jumpsTwiceInTheAirAndHigherWhileTheButtonIsHeld() {
		playLevel0();
		float tapped = jumpApex(FRAME);
		float held = jumpApex(0.4f);
		assertTrue(tapped > TILE + 60);
		assertTrue("held " + held + " against tapped " + tapped, held > tapped + 20);

		hold(UP, FRAME);
		frames(0.2f);
		hold(UP, FRAME);
		assertEquals(2, m.player.timesJumped);
		assertTrue("the second jump starts afresh", m.player.velocityY > 480);
		// A third tap 0.1 s after the second must leave the upward speed under 400, so no new jump
		// starts.
		frames(0.1f);
		hold(UP, FRAME);
		assertTrue("no third jump", m.player.velocityY < 400);
	}

	@Test
	public void climbsALadderUpToItsEndAndBackDown() {
		playLevel0();
		place(23 * TILE + 7, TILE);
		m.render();
		assertTrue(m.player.onLadder());
		hold(UP, 1.5f);
		// 3 × 70 + 70 − 46 − 1 = 233, which puts the head one unit below the top of ladder row 3.
		float top = 3 * TILE + TILE - 46 - 1;
		assertEquals(top, m.player.boundingBox.y, 0);
		frames(0.5f);
		assertEquals("no gravity on a ladder", top, m.player.boundingBox.y, 0);
		hold(DOWN, 2f);
		assertEquals(TILE, m.player.boundingBox.y, 0);
	}

	@Test
	public void inWaterThePlayerIsDrawnBehindIt() {
		playLevel0();
		place(31 * TILE + 5, TILE);
		m.render();
		assertTrue(m.player.inWater);
		place(29 * TILE, TILE);
		m.render();
		assertFalse(m.player.inWater);
	}
}
