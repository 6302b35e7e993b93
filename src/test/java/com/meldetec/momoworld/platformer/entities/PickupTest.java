/*
 * Checks level 0's collectables and tile reactions (coins, treasure, star, coin box, key and
 * chest, breakable and weak blocks, spring) by placing the player and watching the score, the
 * objects and the map cells.
 */
package com.meldetec.momoworld.platformer.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldetec.momoworld.platformer.HeadlessGame;

public class PickupTest extends HeadlessGame {
	void jumpUnder(int column) {
		// Seven units into the column, the 55-wide box stays under the 70-wide tile above; one
		// frame on UP starts the jump, and 0.7 s covers the hit and the landing.
		place(column * TILE + 7, TILE);
		hold(UP, FRAME);
		frames(0.7f);
	}

	@Test
	public void coinsTreasureAndStarsAreCollected() {
		playLevel0();
		assertEquals(3, count(Coin.class));
		// At about 260 units a second, 72 frames carry the player over all three coins at 100
		// points each.
		hold(RIGHT, 1.2f);
		assertEquals(300, m.game.score);
		frames(1f);
		assertEquals("collected coins burst and go", 0, count(Coin.class));

		place(19 * TILE, TILE);
		frames(0.5f);
		assertEquals(800, m.game.score);
		assertTrue(first(Treasure.class).collected);
		frames(0.5f);
		assertEquals("the treasure pays once", 800, m.game.score);

		place(6 * TILE + 7, 125);
		m.render();
		assertEquals(1, m.game.starsCollected);
		assertFalse(tile(6, 2));
	}

	@Test
	public void aCoinBoxPaysACoinAHitUntilItIsEmpty() {
		playLevel0();
		for (int hit = 1; hit <= 4; hit++) {
			jumpUnder(9);
			// Hits 1 to 4 expect 100, 200, 300 and 300, so the fourth hit on the emptied box pays
			// nothing.
			assertEquals(Math.min(hit, 3) * 100, m.game.score);
		}
		assertTrue(first(CoinBox.class).depleted);
	}

	@Test
	public void aKeyOpensOnlyTheChestOfItsRow() {
		playLevel0();
		place(26 * TILE + 7, 3 * TILE);
		m.render();
		assertTrue(m.player.keyObtained[0]);
		assertFalse("the key is taken off the map", tile(26, 3));

		m.player.keyObtained[0] = false;
		m.player.keyObtained[1] = true;
		place(76 * TILE, TILE);
		hold(RIGHT, 0.5f);
		// 77 × 70 − 55 = 5335, where the box's right side touches the chest tile.
		assertEquals("row 0's chest stops the player", 77 * TILE - 55, m.player.boundingBox.x, 0);
		assertTrue(tile(77, 1));

		m.player.keyObtained[0] = true;
		hold(RIGHT, 0.2f);
		assertFalse("its key opens it", tile(77, 1));
		assertFalse(m.player.keyObtained[0]);
		assertTrue(m.player.keyObtained[1]);
	}

	@Test
	public void aDestructibleBlockBreaksFromBelowIntoPiecesFor50() {
		playLevel0();
		jumpUnder(15);
		assertFalse(tile(15, 2));
		assertEquals(50, m.game.score);
		assertEquals(9, count(TileScatter.class));
		jumpUnder(13);
		assertTrue("a plain block stays", tile(13, 2));
	}

	@Test
	public void aWeakBlockBreaksAfterAFifthOfASecondUnderfoot() {
		playLevel0();
		place(17 * TILE + 7, 2 * TILE);
		frames(0.15f);
		assertTrue(tile(17, 1));
		// The block is still there after nine frames and gone after fifteen, so it breaks between
		// 0.15 and 0.25 s.
		frames(0.1f);
		assertFalse(tile(17, 1));
		frames(0.5f);
		assertEquals("the player drops to the ground", TILE, m.player.boundingBox.y, 0);
	}

	@Test
	public void aSpringLaunchesWithItsForce() {
		playLevel0();
		place(21 * TILE + 7, 110);
		for (int i = 0; i < 10 && m.player.velocityY <= 0; i++)
			m.render();
		assertEquals(1000, m.player.velocityY, 0);
		assertTrue(first(Spring.class).activated);
		frames(0.5f);
		assertTrue(m.player.boundingBox.y > 300);
	}
}
