/*
 * Checks power-ups on level 0: the item from a random box and how its end restores the shirt and
 * the level music, then speed, shield and cannon, given directly through addPowerUp.
 */
package com.meldetec.momoworld.platformer.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.audio.Music;
import com.meldetec.momoworld.platformer.HeadlessGame;

public class PowerUpTest extends HeadlessGame {
	@Test
	public void aRandomBoxGivesAPowerUpWhoseEndRestoresTheOutfitAndTheLevelMusic() {
		playLevel0();
		m.shop.changeShirt(3, false);
		Music levelTrack = m.a.activeMusic;
		place(12 * TILE + 7, TILE);
		hold(UP, FRAME);
		frames(0.5f);
		RandomItem item = first(RandomItem.class);
		assertNotNull(item);
		assertTrue(first(RandomBox.class).depleted);

		// Places the box so its centre, 27.5 and 23 in from its corner, sits on the item's corner
		// and overlaps it.
		place(item.bounds.x - 27, item.bounds.y - 23);
		m.render();
		assertTrue(m.player.powerUpActive());
		assertNull(first(RandomItem.class));
		assertNotSame(levelTrack, m.a.activeMusic);
		assertFalse("clothes_3".equals(clothes()));

		place(147.5f, TILE);
		// 1392 frames, long enough for the power-up to run out while the player stands at the
		// spawn.
		frames(23.2f);
		assertFalse(m.player.powerUpActive());
		assertEquals("clothes_3", clothes());
		assertSame(levelTrack, m.a.activeMusic);
	}

	@Test
	public void speedMovesHalfAsFastAgainFor12Seconds() {
		playLevel0();
		m.player.addPowerUp(RandomItem.POWER_SPEED);
		assertEquals("clothes_29", clothes());
		hold(RIGHT, 0.5f);
		// 195 in 30 frames is 1.5 times the plain walk's 130.
		assertEquals(147.5f + 195, m.player.boundingBox.x, 5);
		// 0.5 + 11.6 = 12.1 s after the power-up was given, so it must be over by now.
		frames(11.6f);
		assertFalse(m.player.powerUpActive());
	}

	@Test
	public void theShieldSendsEnemiesFlyingInsteadOfCostingALife() {
		playLevel0();
		m.player.addPowerUp(RandomItem.POWER_INVINSIBLE);
		Snail snail = first(Snail.class);
		place(snail.boundingBox.x - 20, TILE);
		m.render();
		assertTrue(snail.flying);
		assertEquals(3, m.player.lives);
	}

	@Test
	public void cannonBallsKnockEnemiesAndBreakBlocks() {
		playLevel0();
		m.player.addPowerUp(RandomItem.POWER_CANNON);
		Snail snail = first(Snail.class);
		place(snail.boundingBox.x - 250, TILE);
		frames(0.6f);
		hold(SHOOT, FRAME);
		assertNotNull(first(PlayerProjectile.class));
		frames(0.5f);
		assertTrue(snail.flying);

		place(10 * TILE + 10, 130);
		frames(0.6f);
		// Resets the height just before the shot, so the ball leaves level with the block at
		// column 15, row 2.
		m.player.boundingBox.y = 130;
		m.render();
		hold(SHOOT, FRAME);
		frames(0.8f);
		assertNull("the ball broke the block", m.game.mapLayer.getCell(15, 2).getTile());
	}
}
