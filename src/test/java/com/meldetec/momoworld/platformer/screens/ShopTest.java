/*
 * Exercises the shop on the headless game. A tap at 50,50 opens it, a category icon picks
 * clothing, the tap at 625,60 steps to the next item, the tap at 400,60 buys or toggles, and the
 * one at 770,450 leaves. Checks cover price scaling, score deduction and formatting, the player
 * skeleton's attachments, and the return to whichever screen opened the shop.
 */
package com.meldetec.momoworld.platformer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.meldetec.momoworld.platformer.HeadlessGame;
import com.meldetec.momoworld.platformer.Main;

public class ShopTest extends HeadlessGame {
	/**
	 * Each pair is x then y, passed straight to category.
	 */
	static final float[] SHIRT_ICON = { 588, 180 }, HAT_ICON = { 400, 420 };

	void openShop() {
		start();
		tap(50, 50);
		frames(1f);
		// Asserting the switch here makes a missed transition fail at its source rather than in a
		// later check.
		assertEquals(Main.SHOP, m.screen);
	}

	void category(float[] icon) {
		tap(icon[0], icon[1]);
		frames(1f);
	}

	@Test
	public void aShirtCostsItsTablePriceTimes25AndIsBoughtOnlyWithThatScore() {
		openShop();
		category(SHIRT_ICON);
		assertEquals(0, m.shop.shirt);
		// Shirt 0 costs 200 × 25 = 5000. The next shirt costs 350 × 25 = 8750.
		assertEquals(200 * 25, m.shop.cost);
		tap(625, 60);
		assertEquals(1, m.shop.shirt);
		assertEquals("clothes_1", clothes());
		assertEquals(350 * 25, m.shop.cost);

		// 8749 is one short, so the buy tap leaves shirt 1 unowned and the score untouched.
		m.game.score = 350 * 25 - 1;
		tap(400, 60);
		assertFalse(m.shop.itemAvailable(Shop.SHIRT, 1));
		assertEquals(350 * 25 - 1, m.game.score);

		m.game.score = 350 * 25 + 7;
		tap(400, 60);
		assertTrue(m.shop.itemAvailable(Shop.SHIRT, 1));
		// 8757 − 8750 leaves 7, and the displayed score string follows.
		assertEquals(7, m.game.score);
		assertEquals("7", m.game.scoreString);
	}

	@Test
	public void anOwnedItemTogglesShownAndHidden() {
		openShop();
		// addItem grants ownership without spending score, and changeHat with false equips hat 0.
		m.shop.addItem(Shop.HAT, 0);
		m.shop.changeHat(0, false);
		category(HAT_ICON);
		assertEquals("hat_0", m.player.skel.findSlot("Hat").getAttachment().getName());
		// On an owned item, the centre tap toggles visibility and does not buy.
		tap(400, 60);
		assertFalse(m.shop.hatVisible);
		assertNull("a hidden hat is not drawn", m.player.skel.findSlot("Hat").getAttachment());
		category(HAT_ICON);
		assertTrue("opening its category shows it again", m.shop.hatVisible);
		assertEquals("hat_0", m.player.skel.findSlot("Hat").getAttachment().getName());
	}

	@Test
	public void leavingPutsBackTheLastOwnedChoiceAndReturnsWhereItCameFrom() {
		openShop();
		// Shirt 0 is owned and worn, while the two forward taps land on an unowned shirt that is
		// only previewed.
		m.shop.addItem(Shop.SHIRT, 0);
		m.shop.changeShirt(0, false);
		category(SHIRT_ICON);
		tap(625, 60);
		tap(625, 60);
		assertEquals("clothes_2", clothes());
		tap(770, 450);
		frames(1f);
		assertEquals(Main.MENU, m.screen);
		assertEquals(0, m.shop.shirt);
		assertEquals("clothes_0", clothes());

	}

	@Test
	public void openedFromTheVictoryScreenItReturnsThere() {
		// Completing level 0 brings up the victory screen, and its shop icon shares the menu's
		// position.
		playLevel0();
		m.game.levelCompleted();
		frames(1.5f);
		tap(50, 50);
		frames(1f);
		assertEquals(Main.SHOP, m.screen);
		// In the shop the player is shown at a root scale of 1. Leaving restores the 0.28 in-level
		// scale.
		assertEquals(1, m.player.skel.findBone("Root").getScaleX(), 0);
		tap(770, 450);
		frames(1f);
		assertEquals(Main.GAME, m.screen);
		assertTrue("back on the victory screen", m.game.victoryScreen);
		assertEquals("the player is shrunk back to level size", 0.28f, m.player.skel.findBone("Root").getScaleX(), 0);
	}
}
