/*
 * Checks level handling: building level 0, freeing textures on close, skipping level numbers that
 * do not load, death and restart, platforms, and the victory screen's buttons, stars, unlocks,
 * rate prompt and interstitials. win() walks into a door, then waits for the victory screen to
 * settle so its buttons can be tapped.
 */
package com.meldetec.momoworld.platformer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;
import com.meldetec.momoworld.platformer.HeadlessGame;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.entities.Barnacle;
import com.meldetec.momoworld.platformer.entities.CoinBox;
import com.meldetec.momoworld.platformer.entities.Elephant;
import com.meldetec.momoworld.platformer.entities.Fireball;
import com.meldetec.momoworld.platformer.entities.Fish;
import com.meldetec.momoworld.platformer.entities.Ghost;
import com.meldetec.momoworld.platformer.entities.Platform;
import com.meldetec.momoworld.platformer.entities.RandomBox;
import com.meldetec.momoworld.platformer.entities.Snail;
import com.meldetec.momoworld.platformer.entities.Spring;
import com.meldetec.momoworld.platformer.entities.Tenta;
import com.meldetec.momoworld.platformer.entities.Treasure;
import com.meldetec.momoworld.platformer.entities.Worm;

public class LevelTest extends HeadlessGame {
	void win(int doorColumn) {
		// Twenty units into the door's column at ground height; two frames must be enough to bring
		// up the victory screen.
		place(doorColumn * TILE + 20, TILE);
		frames(2 * FRAME);
		assertTrue(m.game.victoryScreen);
		frames(1.1f);
	}

	@Test
	public void aLevelBuildsItsLayersObjectsAndEnemiesAndTheCameraFollowsThePlayer() {
		playLevel0();
		assertEquals(0, m.game.level);
		assertNotNull(m.game.waterLayer);
		for (Class<?> kind : Arrays.asList(CoinBox.class, RandomBox.class, Treasure.class, Spring.class, Fish.class,
				Fireball.class, Worm.class, Snail.class, Elephant.class, Tenta.class, Barnacle.class, Ghost.class))
			assertEquals(kind.getSimpleName(), 1, count(kind));
		assertEquals(2, count(Platform.class));
		assertEquals(147.5f, m.player.boundingBox.x, 0);
		assertEquals(TILE, m.player.boundingBox.y, 0);
		assertEquals(3, m.player.lives);
		// Half of the 800-wide view is 400, so a camera held at the left edge sits near 401.
		assertEquals("the camera stops at the map's left edge", 400 * 1 + 1, m.camHandler.getCam().position.x, 1);

		place(40 * TILE, TILE);
		frames(2f);
		// 40 × 70 + 27.5 + 50 = 2877.5: the player's centre, half of the 55-wide box in, plus the
		// 50 lead.
		assertEquals("and follows 50 ahead of the player", 40 * TILE + 27.5f + 50, m.camHandler.getCam().position.x, 10);
	}

	@Test
	public void closingTheGameFreesTheLevelMapAndEveryTexture() {
		playLevel0();
		m.dispose();
		// Counts the managed textures after one full run, so a second run that frees all it made
		// ends at the same count.
		int textures = Texture.getNumManagedTextures();
		playLevel0();
		m.dispose();
		assertEquals("a second run leaves no more textures behind", textures, Texture.getNumManagedTextures());
	}

	@Test
	public void aMissingLevelFileMovesOnToTheNextThatLoads() {
		start();
		// Each assert reads loadLevel's return value as the number of the level that loaded.
		assertEquals(16, m.a.loadLevel(9));
		assertEquals("after level 31 it wraps to level 0", 0, m.a.loadLevel(25));
	}

	@Test
	public void lethalWaterOrTheThirdHitEndsTheLifeAndTheLevelRestartsWithItsTilesBack() {
		playLevel0();
		// Breaks the block at column 15 first, so the restart can be seen to put it back.
		place(15 * TILE + 7, TILE);
		hold(UP, FRAME);
		frames(0.7f);
		assertFalse(tile(15, 2));

		place(35 * TILE + 7, TILE);
		m.render();
		assertFalse(m.player.alive);
		frames(0.5f);
		assertTrue("the player falls off the screen", m.player.boundingBox.y < 0);
		frames(2f);
		assertTrue(m.player.alive);
		assertTrue("destroyed tiles are back", tile(15, 2));
		assertEquals(147.5f, m.player.boundingBox.x, 0);

		// With one life left, a side hit on the snail takes the last one; after three seconds the
		// restart refills lives to 3.
		m.player.lives = 1;
		place(first(Snail.class).boundingBox.x - 20, TILE);
		m.render();
		assertFalse(m.player.alive);
		assertEquals(0, m.player.lives);
		frames(3f);
		assertTrue(m.player.alive);
		assertEquals(3, m.player.lives);
	}

	@Test
	public void aHorizontalPlatformCarriesThePlayerAndAVerticalOneLiftsIt() {
		playLevel0();
		Platform ride = null, lift = null;
		for (DynamicObject o : m.game.objects)
			if (o instanceof Platform && ((Platform) o).horizontal)
				ride = (Platform) o;
			else if (o instanceof Platform)
				lift = (Platform) o;
		// Stands the box on the ride's top, waits a tenth of a second to settle, then requires the
		// offset from the platform to hold within 3 units for half a second.
		place(ride.boundingBox.x + 20, ride.boundingBox.y + ride.boundingBox.height);
		frames(0.1f);
		float offset = m.player.boundingBox.x - ride.boundingBox.x;
		frames(0.5f);
		assertEquals("carried along", offset, m.player.boundingBox.x - ride.boundingBox.x, 3);
		assertEquals(ride.boundingBox.y + ride.boundingBox.height, m.player.boundingBox.y, 0);

		// Waits, up to ten seconds, until the lift is low and moving up, so it has room to rise
		// past 150 in the next second.
		for (int i = 0; i < 600 && !(lift.moveUp && lift.boundingBox.y < 100); i++)
			m.render();
		place(lift.boundingBox.x + 7, lift.boundingBox.y + lift.boundingBox.height);
		frames(1f);
		assertTrue(lift.boundingBox.y > 150);
		assertEquals("lifted with it", lift.boundingBox.y + lift.boundingBox.height, m.player.boundingBox.y, 2);
	}

	@Test
	public void theDoorShowsTheVictoryScreenSavesBetterStarsAndUnlocksTheNextLevel() {
		playLevel0();
		// Takes the star first, so the first win saves one star for level 0.
		place(6 * TILE + 7, 125);
		m.render();
		win(78);
		assertEquals(1, m.menu.starsCollected[0]);
		assertTrue(m.menu.levelUnlocked[1]);

		// On the victory screen x 400 restarts, 282 returns to the menu and 515 loads the next
		// level.
		tap(400, 111);
		frames(1f);
		assertFalse("restart", m.game.victoryScreen);
		assertEquals(0, m.game.starsCollected);
		assertTrue("the star is back", tile(6, 2));
		win(78);
		assertEquals("fewer stars are not saved", 1, m.menu.starsCollected[0]);

		tap(282, 111);
		frames(1f);
		assertEquals(Main.MENU, m.screen);
	}

	@Test
	public void nextLoadsLevelFiveWhereTheRatePromptComesOnceAndInterstitialsAtMostEveryTenSeconds() {
		playLevel0();
		win(78);
		// Taken with level 0 loaded, for comparison once level 5 has replaced it.
		int textures = Texture.getNumManagedTextures();
		tap(515, 111);
		frames(1f);
		assertFalse(m.game.victoryScreen);
		assertEquals("next: levels 1 to 4 have no file, level 5 follows", 5, m.game.level);
		assertEquals("level 0's tiles are freed", textures, Texture.getNumManagedTextures());
		win(17);
		assertTrue(m.game.showRatePrompt);
		// While the prompt is up a tap on the next button is ignored; the tap at (400, 139)
		// accepts it and opens one URL through the communicator.
		tap(515, 111);
		assertTrue("the prompt takes the touches", m.game.victoryScreen && m.game.level == 5);
		tap(400, 139);
		assertFalse(m.game.showRatePrompt);
		assertEquals(Arrays.asList("market://details?id=com.example.game"), urls);
		assertTrue(m.game.ratedApp);

		// Ten seconds (600 frames) since the last interstitial let the restart tap show one; the
		// next win comes about a second later, inside the ten-second gap.
		frames(10f);
		int shown = interstitials;
		tap(400, 111);
		assertEquals("ten seconds after the last one, restart shows one", shown + 1, interstitials);
		frames(1f);
		win(17);
		assertFalse("rated already", m.game.showRatePrompt);
		assertEquals("and none again within ten seconds", shown + 1, interstitials);
	}
}
