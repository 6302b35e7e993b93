/*
 * Plays level 0 and checks each enemy: stomps on a snail and an elephant, the lost life and
 * blinking cover after side contact, the self-moving fish, fireball, worm and fly, the ghost's
 * chase and the barnacle's shot. The player's box is placed directly and frames run at 1/60 s, so
 * each wait is a frame count.
 */
package com.meldetec.momoworld.platformer.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;
import com.meldetec.momoworld.platformer.HeadlessGame;

public class EnemyTest extends HeadlessGame {
	/** Drops the player onto the top of an enemy's box. */
	void stomp(Rectangle enemy) {
		// Puts the player two units below the enemy's top so the boxes overlap, and gives it a
		// downward speed so the contact reads as a landing from above.
		place(enemy.x, enemy.y + enemy.height - 2);
		m.player.velocityY = -10;
		m.render();
	}

	@Test
	public void aStompedSnailTurnsIntoItsShellAndTheNextStompKicksItAway() {
		playLevel0();
		Snail snail = first(Snail.class);
		stomp(snail.boundingBox);
		assertTrue(snail.shell);
		assertEquals(0, snail.speed, 0);
		assertEquals(50, m.game.score);
		assertEquals("the player bounces off", 350, m.player.velocityY, 0);

		// One second (60 frames) lets the bounce end and the player come down on the shell, which
		// kicks it for another 100 points: 50 + 100 = 150.
		frames(1f);
		assertFalse("landing on the shell kicks it", snail.solid);
		assertEquals(150, m.game.score);
		frames(3f);
		assertNull("it falls out of the level", first(Snail.class));
		assertEquals(3, m.player.lives);
	}

	@Test
	public void aStompedElephantDiesAndFadesAway() {
		playLevel0();
		Elephant elephant = first(Elephant.class);
		stomp(elephant.boundingBox);
		assertFalse(elephant.solid);
		assertEquals(100, m.game.score);
		frames(0.5f);
		assertTrue(elephant.alpha < 1);
		frames(1.5f);
		assertNull(first(Elephant.class));
		assertEquals(3, m.player.lives);
	}

	@Test
	public void sideContactCostsALifeThenASecondOfBlinkingImmortality() {
		playLevel0();
		Snail snail = first(Snail.class);
		// Twenty units left of the snail, the 55-wide player box overlaps it from the side at
		// ground height.
		place(snail.boundingBox.x - 20, TILE);
		m.render();
		assertEquals(2, m.player.lives);
		assertTrue(m.game.redOverlayT > 0.9f);

		place(100, TILE);
		float alpha = 1;
		// The blink alternates, so the lowest alpha over 20 frames (a third of a second) is kept
		// and must reach full transparency.
		for (int i = 0; i < 20; i++) {
			m.render();
			alpha = Math.min(alpha, m.player.skel.getColor().a);
		}
		assertEquals("blinks while immortal", 0, alpha, 0);
		place(snail.boundingBox.x - 20, TILE);
		m.render();
		assertEquals("no loss while immortal", 2, m.player.lives);

		place(100, TILE);
		frames(1f);
		assertEquals(1, m.player.skel.getColor().a, 0);
		place(snail.boundingBox.x - 20, TILE);
		m.render();
		assertEquals(1, m.player.lives);
	}

	@Test
	public void fishFireballWormAndFlyMoveOnTheirOwn() {
		playLevel0();
		Fish fish = first(Fish.class);
		Fireball fireball = first(Fireball.class);
		Worm worm = first(Worm.class);
		Tenta fly = first(Tenta.class);
		float fishTop = 0, fireballTop = 0, wormTop = 0, flyX = fly.boundingBox.x, flyLeft = flyX;
		// Five seconds (300 frames), tracking the highest point of each rising enemy and the fly's
		// leftmost x.
		for (int i = 0; i < 300; i++) {
			m.render();
			fishTop = Math.max(fishTop, fish.boundingBox.y);
			fireballTop = Math.max(fireballTop, fireball.boundingBox.y);
			wormTop = Math.max(wormTop, worm.boundingBox.y);
			flyLeft = Math.min(flyLeft, fly.boundingBox.x);
		}
		assertTrue(fishTop > fish.startPoint + 150);
		assertTrue(fireballTop > fireball.startPoint + 150);
		assertEquals("the worm pops up its travel distance", worm.startPoint + 120, wormTop, 0);
		// Holds if the fly went left at some frame or ended right of its start, so either flight
		// direction passes.
		assertTrue(flyLeft < flyX || fly.boundingBox.x > flyX);

		place(worm.boundingBox.x, TILE);
		m.render();
		assertEquals(2, m.player.lives);
	}

	@Test
	public void theGhostChasesThePlayerInsideItsArea() {
		playLevel0();
		Ghost ghost = first(Ghost.class);
		// 72 × 70 = 5040; the player is then put two tiles to the right, at 74 × 70 = 5180, with
		// up to three seconds for the hit.
		assertEquals(72 * TILE, ghost.boundingBox.x, 0);
		place(74 * TILE, TILE);
		for (int i = 0; i < 180 && m.player.lives == 3; i++)
			m.render();
		assertEquals(2, m.player.lives);
		assertTrue(ghost.boundingBox.y < 4 * TILE);
	}

	@Test
	public void theBarnacleChargesAndFiresAtThePlayer() {
		playLevel0();
		place(67 * TILE, TILE);
		for (int i = 0; i < 600 && first(BarnacleProjectile.class) == null; i++)
			m.render();
		BarnacleProjectile shot = first(BarnacleProjectile.class);
		assertNotNull(shot);
		// An angle between 90 and 270 degrees has a negative x part, so the shot heads left toward
		// the player at column 67.
		assertTrue("aimed left, at the player", shot.angle > 90 && shot.angle < 270);
		for (int i = 0; i < 180 && m.player.lives == 3; i++)
			m.render();
		assertEquals(2, m.player.lives);
	}
}
