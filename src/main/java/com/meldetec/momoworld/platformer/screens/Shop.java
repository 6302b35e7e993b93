/*
 * Runs the shop screen, where the player previews and buys cosmetic items in five categories
 * (glasses, shirt, pupils, hat, skin) on the player's Spine skeleton, paying with the game score.
 * update turns touches into category selection, item cycling, buying or equipping, and exit, and
 * draw renders the menu that menuTween slides in. The change methods wrap an item index and swap
 * the skeleton attachment, while updateCost prices the shown item. The wardrobe list records owned
 * items, and prevItemEquipped remembers what to restore when an unbought preview is left.
 * postConstruct must run loadData before the shop is shown, and saveData writes the same
 * preference keys back.
 */
package com.meldetec.momoworld.platformer.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.utils.Assets;
import com.meldetec.momoworld.platformer.utils.Tweenable;

import java.util.ArrayList;

public class Shop {

	/**
	 * Category ids index COSTS, iconShopCirc and a.shopIconR alike; every listed price is
	 * multiplied by INFLATION, so SHIRT_COST[0] = 200 costs 5000.
	 */
	static final int PUPILS = 2, GLASSES = 0, HAT = 3, SHIRT = 1, INFLATION = 25, SKIN = 4;

	protected static final int[] SHIRT_COST = new int[] { 200, 350, 700, 1400, 1650, 1900, 2000, 1750, 1650, 1800, 1850,
			2400, 1500, 1500, 1500, 1500, 2250, 3000, 3500, 3500, 3500, 3500, 4000, 3000, 3000, 3000, 4000 };
	protected static final int[] PUPILS_COST = new int[] { 0, 500, 550, 600, 700, 650, 1000 }, GLASSES_COST = new int[] {
			450, 600, 550, 1250, 1750, 1100, 2000, 2500, 3000 }, HAT_COST = new int[] { 450, 700, 900, 1150, 850, 1400,
			1600, 1500, 1900, 1750, 2250, 2450, 2550, 2750, 3000 }, SKIN_COST = new int[] { 0, 1000, 1000, 1000 };
	// Indexed by category id
	protected static final int[][] COSTS = new int[][] { GLASSES_COST, SHIRT_COST, PUPILS_COST, HAT_COST, SKIN_COST };

	SpriteBatch b;
	Assets a;
	boolean showCategory;

	/**
	 * Screen-space hit areas in an 800x480 layout; buyRect covers x 230–568, y 15–123.
	 */
	Rectangle buyRect = new Rectangle(230, 15, 338, 108), exitRect = new Rectangle(740, 420, 60, 60);
	/**
	 * Index i is the category id, so the icon at (400, 420) selects HAT.
	 */
	Circle[] iconShopCirc = new Circle[5];
	Circle nextCirc = new Circle(625, 60, 40), prevCirc = new Circle(175, 60, 40);
	Main m;
	/**
	 * prevItemEquipped is the item to fall back to in the current category, and -1 means none;
	 * currentItem and cost (already multiplied by INFLATION) are set by updateCost.
	 */
	public int pupils, shirt, hat, glasses, skin, currentItem, prevItemEquipped = -1, cost, currentCategory = -1, source;
	/**
	 * Each entry is {category, itemId}; ownership is tested by a linear scan in itemAvailable.
	 */
	ArrayList<int[]> wardrobe = new ArrayList<int[]>();
	Tweenable exitIconTween, menuTween;
	boolean shirtVisible = true, hatVisible = true, glassesVisible = true;
	private String costString = "0";
	float delta;
	Preferences prefs;

	public Shop(Main m) {
		this.m = m;
		b = m.b;
		a = m.a;
		prefs = m.prefs;
		exitIconTween = new Tweenable();
		menuTween = new Tweenable();
		// -1 means nothing worn for the hideable categories; pupils and skin start at item 0.
		shirt = -1;
		hat = -1;
		glasses = -1;

		iconShopCirc[0] = new Circle(233, 330, 50);
		iconShopCirc[1] = new Circle(588, 180, 50);
		iconShopCirc[2] = new Circle(560, 330, 50);
		iconShopCirc[3] = new Circle(400, 420, 50);
		iconShopCirc[4] = new Circle(210, 180, 50);
	}

	void addItem(int category, int itemID) {
		wardrobe.add(new int[] { category, itemID });
	}

	/**
	 * Past the end wraps to 0; below 0 wraps to the last item only when next is true, so glass 9
	 * gives 0 and (-1, true) gives 8, but (-1, false) stays -1.
	 */
	public void changeGlasses(int glass, boolean next) {
		glasses = glass;
		if (glasses >= GLASSES_COST.length)
			glasses = 0;
		if (glasses < 0 && next)
			glasses = GLASSES_COST.length - 1;
		Slot slot = m.player.skel.findSlot("Glasses");
		// While hidden, the attachment "glasses_-1" is requested, but the chosen index is kept so
		// showing it again restores it.
		Attachment attach = m.player.skel.getAttachment("Glasses", "glasses_" + (glassesVisible ? glasses : -1));
		slot.setAttachment(attach);

	}

	public void changeHat(int newHat, boolean next) {
		hat = newHat;
		if (hat >= HAT_COST.length)
			hat = 0;
		if (hat < 0 && next)
			hat = HAT_COST.length - 1;
		Slot slot = m.player.skel.findSlot("Hat");
		Attachment attach = m.player.skel.getAttachment("Hat", "hat_" + (hatVisible ? hat : -1));
		slot.setAttachment(attach);

	}

	/**
	 * n is +1 or -1 from the arrows. updateCost refreshes currentItem, and an owned item becomes
	 * prevItemEquipped at once, while an unowned one is only a preview that
	 * updateLastEquipped(true) undoes.
	 */
	void changeItem(int n) {
		switch (currentCategory) {
		case PUPILS:
			changePupils(pupils + n);
			break;
		case GLASSES:
			changeGlasses(glasses + n, true);
			break;
		case SHIRT:
			changeShirt(shirt + n, true);
			break;
		case HAT:
			changeHat(hat + n, true);
			break;
		case SKIN:
			changeSkin(skin + n);
			break;

		}
		updateCost();

		if (itemAvailable(currentCategory, currentItem))
			prevItemEquipped = currentItem;
	}


	/**
	 * Pupils cannot be hidden, so this wraps both ways unconditionally: -1 gives 6 and 7 gives 0.
	 */
	void changePupils(int newPupils) {
		pupils = newPupils;
		if (pupils >= PUPILS_COST.length)
			pupils = 0;
		if (pupils < 0)
			pupils = PUPILS_COST.length - 1;
		Slot slot = m.player.skel.findSlot("Pupils");
		Attachment attach = m.player.skel.getAttachment("Pupils", "pupils_" + pupils);
		slot.setAttachment(attach);
	}

	public void changeShirt(int newShirt, boolean next) {
		shirt = newShirt;
		if (shirt >= SHIRT_COST.length)
			shirt = 0;
		if (shirt < 0 && next)
			shirt = SHIRT_COST.length - 1;
		Slot slot = m.player.skel.findSlot("Clothes");
		Attachment attach = m.player.skel.getAttachment("Clothes", "clothes_" + (shirtVisible ? shirt : -1));
		slot.setAttachment(attach);

	}

	void changeSkin(int newSkin) {
		skin = newSkin;
		if (skin >= SKIN_COST.length)
			skin = 0;
		if (skin < 0)
			skin = SKIN_COST.length - 1;
		// Skin swaps the whole Spine skin rather than one slot attachment.
		m.player.skel.setSkin("body" + skin);
	}

	/**
	 * Reverts any unbought preview in the open category before unloading the shop assets.
	 */
	public void dispose() {
		updateLastEquipped(true);
		a.loadShop(false);
	}

	/**
	 * Advances the player's eyes and animation with the delta stored by update, so update must run
	 * before draw each frame.
	 */
	public void draw() {
		b.setColor(1, 1, 1, 1);
		b.begin();
		b.disableBlending();
		b.draw(a.shopR, 0, 0, 800, 480);
		b.enableBlending();
		m.player.moveEyesRandomly(delta);
		m.player.updateEyes();
		m.player.state.update(delta);
		m.player.draw(400, 237, delta);
		// The exit icon scales on both axes about its centre by exitIconTween, popping in from 0
		// to 1.
		b.draw(a.exitR, 739, 419, a.w(a.exitR) / 2f, a.h(a.exitR) / 2f, a.w(a.exitR), a.h(a.exitR), exitIconTween.getX(),
				exitIconTween.getX(), 0);

		// Slides the bottom menu from -130 (hidden) to 0 as menuTween goes 0→1; easeOutBack can
		// briefly overshoot above 0.
		float yOff = 130 * menuTween.getX() - 130;
		if (itemAvailable(currentCategory, currentItem)) {
			b.draw(a.shopOwnedR, 400 - a.w(a.shopOwnedR) / 2f, yOff + 15);
			if (itemEquipped())
				b.draw(a.shopEquippedR, 400 - a.w(a.shopEquippedR) / 2f, yOff + 36);
		} else
			b.draw(a.shopBuyR, 400 - a.w(a.shopBuyR) / 2f, yOff + 15);

		b.draw(a.arrowR, 175 - a.w(a.arrowR) / 2f, yOff + 27, a.w(a.arrowR) / 2f, a.h(a.arrowR) / 2f, a.w(a.arrowR),
				a.h(a.arrowR), 1, 1, 0);
		// Same arrow texture mirrored by scaleX -1 for the next button.
		b.draw(a.arrowR, 625 - a.w(a.arrowR) / 2f, yOff + 27, a.w(a.arrowR) / 2f, a.h(a.arrowR) / 2f, a.w(a.arrowR),
				a.h(a.arrowR), -1, 1, 0);

		for (int i = 0; i < 5; i++) {
			// The highlight appears only while the menu is open for that category.
			if (showCategory && (currentCategory == i)) {
				b.draw(a.shopCatSelectedR, iconShopCirc[i].x - a.w(a.shopCatSelectedR) / 2f,
						iconShopCirc[i].y - a.h(a.shopCatSelectedR) / 2f);
			} else {
				b.draw(a.shopCatR, iconShopCirc[i].x - a.w(a.shopCatR) / 2f,
						iconShopCirc[i].y - a.h(a.shopCatR) / 2f);
			}
			b.draw(a.shopIconR[i], iconShopCirc[i].x - a.w(a.shopIconR[i]) / 2f,
					iconShopCirc[i].y - a.h(a.shopIconR[i]) / 2f);
		}
		a.font.setColor(1, 1, 1, 1);
		a.font.getData().setScale(0.75f);
		a.font.draw(b, m.game.scoreString, 4, 480, 396, Align.left, true);
		a.font.getData().setScale(1);
		// The price appears only for items not yet owned.
		if (!itemAvailable(currentCategory, currentItem))
			a.font.draw(b, costString, 0, yOff + 78, 800, Align.center, true);
		b.end();

	}

	/**
	 * For an owned item, toggles its visibility (pupils and skin ignore this); otherwise buys it
	 * if affordable. For example, hat 0 needs a score of at least 450 × 25 = 11250.
	 */
	void equipItem() {
		if (itemAvailable(currentCategory, currentItem))
			setItemVisibility(!itemEquipped());
		else {
			if (m.game.score >= cost) {
				m.game.playSound(a.purchaseS, 1f);
				// Buying makes the item the fallback, so switching category keeps it on instead of
				// reverting.
				prevItemEquipped = currentItem;
				addItem(currentCategory, currentItem);
				m.game.score -= cost;
				m.game.scoreString = m.convertScore(m.game.score);
			}
		}
	}

	/**
	 * Linear search reporting whether n occurs anywhere in array.
	 */
	boolean isIndexOf(int[] array, int n) {
		for (int i = 0; i < array.length; i++)
			if (array[i] == n)
				return true;
		return false;
	}

	boolean itemAvailable(int category, int itemID) {
		for (int[] item : wardrobe) {
			if (item[0] == category && item[1] == itemID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Equipped means the preview equals the remembered item; for hideable categories it must also
	 * be visible.
	 */
	boolean itemEquipped() {
		switch (currentCategory) {
		case PUPILS:
			return (pupils == prevItemEquipped);
		case GLASSES:
			return (glasses == prevItemEquipped && glassesVisible);
		case SHIRT:
			return (shirt == prevItemEquipped && shirtVisible);
		case HAT:
			return (hat == prevItemEquipped && hatVisible);
		case SKIN:
			return (skin == prevItemEquipped);
		default:
			return false;
		}
	}

	/**
	 * Opens with no category selected (-1) and the menu hidden; updateCost then matches no case,
	 * so cost keeps its last value while costString is rebuilt from it.
	 */
	public void load() {
		a.loadShop(true);
		m.player.setSize(1);
		m.player.setAnimation("timber_idle", true);
		menuTween.setX(0);
		exitIconTween.setX(0);
		// With no category selected, the first icon tap's restore step does nothing.
		currentCategory = -1;
		Tween.to(exitIconTween, 0, 1).target(1).delay(0.7f).ease(TweenEquations.easeOutBack)
				.start(m.tweenManager);
		updateCost();
	}

	void loadData() {
		// The "shirt" key stands for a whole save; when present, every saved value is applied to
		// the skeleton, with next false so a saved -1 stays hidden.
		if (prefs.contains("shirt")) {
			shirt = prefs.getInteger("shirt");
			hat = prefs.getInteger("hat");
			glasses = prefs.getInteger("glasses");
			pupils = prefs.getInteger("pupils");
			skin = prefs.getInteger("skin");
			m.game.score = prefs.getInteger("score");
			hatVisible = prefs.getBoolean("hatVisible");
			shirtVisible = prefs.getBoolean("shirtVisible");
			glassesVisible = prefs.getBoolean("glassesVisible");
			m.game.scoreString = m.convertScore(m.game.score);

			changeShirt(shirt, false);
			changeGlasses(glasses, false);
			changeHat(hat, false);
			changePupils(pupils);
			changeSkin(skin);
		} else {
			// Without a save, the default pupils and skin are granted as owned.
			addItem(PUPILS, 0);
			addItem(SKIN, 0);
		}

		// Entries are "category,item" strings; getInteger gives 0 when wardrobeSize is absent, so
		// the loop is skipped.
		for (int i = 0; i < prefs.getInteger("wardrobeSize"); i++) {
			String[] data = prefs.getString("wardrobe" + i).split(",");
			addItem(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
		}
	}

	public void postConstruct() {

		loadData();
	}

	/**
	 * Writes the keys loadData reads, storing the wardrobe as wardrobeSize plus wardrobe0…
	 * strings.
	 */
	public void saveData() {
		prefs.putInteger("shirt", shirt);
		prefs.putInteger("hat", hat);
		prefs.putInteger("glasses", glasses);
		prefs.putInteger("pupils", pupils);
		prefs.putInteger("skin", skin);
		prefs.putInteger("score", m.game.score);
		prefs.putBoolean("hatVisible", hatVisible);
		prefs.putBoolean("shirtVisible", shirtVisible);
		prefs.putBoolean("glassesVisible", glassesVisible);
		prefs.putInteger("wardrobeSize", wardrobe.size());
		for (int i = 0; i < wardrobe.size(); i++) {
			prefs.putString("wardrobe" + i, wardrobe.get(i)[0] + "," + wardrobe.get(i)[1]);
		}

	}

	/**
	 * Hiding an item also slides the menu closed; pupils and skin fall to default and are
	 * unaffected.
	 */
	void setItemVisibility(boolean visible) {
		switch (currentCategory) {
		case GLASSES:
			glassesVisible = visible;
			m.player.skel.findSlot("Glasses").setAttachment(
					m.player.skel.getAttachment("Glasses", "glasses_" + (visible ? glasses : -1)));
			if (!visible)
				setMenuVisible(false);
			break;

		case SHIRT:
			shirtVisible = visible;
			m.player.skel.findSlot("Clothes").setAttachment(
					m.player.skel.getAttachment("Clothes", "clothes_" + (visible ? shirt : -1)));
			if (!visible)
				setMenuVisible(false);
			break;
		case HAT:
			hatVisible = visible;
			m.player.skel.findSlot("Hat").setAttachment(m.player.skel.getAttachment("Hat", "hat_" + (visible ? hat : -1)));
			if (!visible)
				setMenuVisible(false);
			break;

		default:
			break;
		}
	}

	void setMenuVisible(boolean visible) {
		Tween.to(menuTween, 0, 1).target(visible?1:0).ease(TweenEquations.easeOutBack).start(m.tweenManager);
		showCategory = visible;
		// Opening the menu forces the current category's item visible again.
		if(visible)setItemVisibility(true);
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void update(float delta) {
		this.delta = delta;
		
		// backDelay throttles repeated back presses to one per 0.5 seconds.
		if (Gdx.input.isKeyPressed(Keys.BACK) && m.backDelay < 0) {
			m.backDelay = 0.5f;
			m.changeScreen(source);
		}
		
		if (m.justTouched) {
			if (exitRect.contains(m.x, m.y))
				m.changeScreen(source);
			
			// Arrows and buy only respond once the menu has slid mostly in.
			if(menuTween.getX()>0.8f){
				if (nextCirc.contains(m.x, m.y)) {
					changeItem(1);
				} else if (prevCirc.contains(m.x, m.y)) {
					changeItem(-1);
				} else if (buyRect.contains(m.x, m.y)) {
					equipItem();
				}
			}
			
			for (int i = 0; i < 5; i++) {
				if (iconShopCirc[i].contains(m.x, m.y)) {
					// Order matters: restore must run while currentCategory is still the old
					// category, and the new category's current item is then recorded as its
					// fallback.
					updateLastEquipped(true);
					currentCategory = i;
					updateLastEquipped(false);
					updateCost();
					setMenuVisible(true);
				}
			}
		}

	}

	/**
	 * Hideable categories showing nothing (-1) jump to item 0 so there is something to preview and
	 * price.
	 */
	void updateCost() {
		switch (currentCategory) {
		case PUPILS:
			cost = COSTS[currentCategory][pupils] * INFLATION;
			currentItem = pupils;
			break;
		case SKIN:
			cost = COSTS[currentCategory][skin] * INFLATION;
			currentItem = skin;
			break;
		case HAT:
			if (hat == -1)
				changeHat(0, true);
			cost = COSTS[currentCategory][hat] * INFLATION;
			currentItem = hat;
			break;
		case GLASSES:
			if (glasses == -1)
				changeGlasses(0, true);
			cost = COSTS[currentCategory][glasses] * INFLATION;
			currentItem = glasses;
			break;
		case SHIRT:
			if (shirt == -1)
				changeShirt(0, true);
			cost = COSTS[currentCategory][shirt] * INFLATION;
			currentItem = shirt;
			break;
		}
		costString = m.convertScore(cost);
	}

	/**
	 * When restore is true, the preview goes back to prevItemEquipped. When false, the current item
	 * is stored as prevItemEquipped. Hideable categories pass next=false, so a stored -1 stays as
	 * "none".
	 */
	public void updateLastEquipped(boolean restore) {
		switch (currentCategory) {
		case PUPILS:
			if (restore)
				changePupils(prevItemEquipped);
			else
				prevItemEquipped = pupils;
			break;
		case GLASSES:
			if (restore)
				changeGlasses(prevItemEquipped, false);
			else
				prevItemEquipped = glasses;

			break;
		case HAT:
			if (restore)
				changeHat(prevItemEquipped, false);
			else
				prevItemEquipped = hat;
			break;
		case SHIRT:
			if (restore)
				changeShirt(prevItemEquipped, false);
			else
				prevItemEquipped = shirt;
			break;
		case SKIN:
			if (restore)
				changeSkin(prevItemEquipped);
			else
				prevItemEquipped = skin;
			break;
		}
	}
}
