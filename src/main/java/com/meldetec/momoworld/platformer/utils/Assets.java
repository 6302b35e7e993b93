/*
 * Loads and holds the game's shared media. The constructor opens the loading-screen texture at
 * once and queues atlases, font pages, sounds and eight music files on an AssetManager. Each
 * update call advances the manager and draws the splash with a progress bar. Once loading
 * completes, the splash fades out, createTextures copies the loaded assets into the public fields,
 * done becomes true and the splash texture is freed. Afterwards levels, the menu and shop
 * backdrops and the music track are swapped on demand, and dispose releases both managed and
 * directly created textures.
 */
package com.meldetec.momoworld.platformer.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class Assets {
	/**
	 * Becomes true only after createTextures has run, so the public fields are filled only once it
	 * is set.
	 */
	public boolean done;
	/**
	 * alpha is the splash opacity, falling from 1 to 0 during the fade; alphaCD is a delay in
	 * seconds before the fade starts, zero here so the fade begins as soon as loading completes.
	 */
	float alpha = 1.0f, alphaCD = 0.0f;

	/**
	 * Filled by loadArray from atlas regions named with a prefix plus an index, so each array
	 * length fixes how many numbered regions are read; for example coinR reads coin0 to coin20.
	 */
	public TextureRegion[] coinBoxR = new TextureRegion[11], coinR = new TextureRegion[21],
			fishR = new TextureRegion[2], fishRedR = new TextureRegion[2], fishTealR = new TextureRegion[2],
			keyR = new TextureRegion[4], levelBoxR = new TextureRegion[4], randomBoxR = new TextureRegion[9],
			worldR = new TextureRegion[4], shopIconR = new TextureRegion[5], snotR = new TextureRegion[4];
	public TextureRegion arrowR, arrowDownR, arrowUpR, arrowLeftR, arrowRightR, overlayHorizontalR,
			overlayVerticalR, levelLockedR, worldLockedR;
	public TextureRegion iconRateR, menuR, skyR, iceSkyR, fireballR, springR, springBoardR, blackR,
			whiteR, heartR,  starR, starEmptyR, musicOnR, musicOffR, soundOnR, soundOffR, exitR, iconClothesR;
	public TextureRegion shopR, shopEquippedR, shopOwnedR, shopBuyR, shopCatR, shopCatSelectedR;
	public TextureRegion powerSpeedR, powerCannonR, powerShieldR, buttonShootR, ballR, bubbleR,
			randomBoxDepletedR, cloudR, starCollectedR, starWorldR, ratePromptR;
	public BitmapFont font, fontSimple;
	public TiledMap map;
	public Sound blockS, cannonS, coinBoxS,  coinS,  deathS,  elephantHitS,  
	 fireballS, hitS,  jumpS,  keyS,  power_hitS, power_takeS, purchaseS,  
	 splashS,  springS,  treasureS,  victoryS, snailHitS, barnacle_deathS, ghost_deathS, worm_deathS,
	 snail_deathS, elephant_deathS, breakWeakS, lockS, fallS, starS;
	public SkeletonData elephantData, wormData, moyData, barnacleData, ghostData, snailData, tentaData, treasureData,
			victoryData;
	Texture loadingScreenT, menuT, shopT;
	AssetManager manager;
	public TextureRegion loadingScreenR, loadingProgressR;
	SpriteBatch batch;
	TextureAtlas items;
	/**
	 * Starts at -1 so the first loadMusic call switches for any valid track.
	 */
	private int currentTrack = -1;
	/**
	 * One slot per queued file music0.mp3 to music7.mp3; loadMusic indexes it directly, so tracks
	 * run 0 to 7.
	 */
	Music[] music = new Music[8];
	public Music activeMusic;

	public Assets(SpriteBatch batch) {

		this.batch = batch;
		manager = new AssetManager();

		// Loaded directly rather than through the manager, because the splash is drawn while the
		// manager is still loading; disposeLoading frees it.
		loadingScreenT = new Texture(Gdx.files.internal("loadingscreen.png"));
		// The top 800x480 area is the splash image, and a 380x30 strip starting at y 482 is the
		// progress bar.
		loadingScreenR = new TextureRegion(loadingScreenT, 0, 0, 800, 480);
		loadingProgressR = new TextureRegion(loadingScreenT, 0, 482, 380, 30);

		// images
		manager.load("items.atlas", TextureAtlas.class);
		manager.load("font.png", Texture.class);
		manager.load("fontSimple.png", Texture.class);

		// skeletons
		manager.load("moy/skeleton.atlas", TextureAtlas.class);
		// getSpineData later pairs each skeleton atlas with the json file in the same folder.
		manager.load("worm/skeleton.atlas", TextureAtlas.class);
		manager.load("barnacle/skeleton.atlas", TextureAtlas.class);
		manager.load("elephant/skeleton.atlas", TextureAtlas.class);
		manager.load("ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("snail/skeleton.atlas", TextureAtlas.class);
		manager.load("tenta/skeleton.atlas", TextureAtlas.class);
		manager.load("treasure/skeleton.atlas", TextureAtlas.class);
		manager.load("victory/skeleton.atlas", TextureAtlas.class);

		// sound
		manager.load("sounds/spring.mp3", Sound.class);
		manager.load("sounds/jump.mp3", Sound.class);
		manager.load("sounds/coin.mp3", Sound.class);
		manager.load("sounds/coinBox.mp3", Sound.class);
		manager.load("sounds/block.mp3", Sound.class);
		manager.load("sounds/elephantHit.mp3", Sound.class);
		manager.load("sounds/snailHit.mp3", Sound.class);
		manager.load("sounds/key.mp3", Sound.class);
		manager.load("sounds/breakWeak.mp3", Sound.class);
		manager.load("sounds/splash.mp3", Sound.class);
		manager.load("sounds/hit.mp3", Sound.class);
		manager.load("sounds/treasure.mp3", Sound.class);
		manager.load("sounds/fireball.mp3", Sound.class);
		manager.load("sounds/lock.mp3", Sound.class);
		manager.load("sounds/fall.mp3", Sound.class);
		manager.load("sounds/star.mp3", Sound.class);
		manager.load("sounds/victory.mp3", Sound.class);
		manager.load("sounds/purchase.mp3", Sound.class);
		manager.load("sounds/power_hit.mp3", Sound.class);
		manager.load("sounds/power_take.mp3", Sound.class);
		manager.load("sounds/cannon.mp3", Sound.class);
		manager.load("sounds/death0.mp3", Sound.class);
		manager.load("sounds/barnacle_death.mp3", Sound.class);
		manager.load("sounds/ghost_death.mp3", Sound.class);
		manager.load("sounds/snail_death.mp3", Sound.class);
		manager.load("sounds/worm_death.mp3", Sound.class);
		manager.load("sounds/tentacle_death.mp3", Sound.class);
		manager.load("sounds/death0.mp3", Sound.class);

		// musics
		for (int i = 0; i < music.length; i++) {
			manager.load("music/music" + i + ".mp3", Music.class);
		}
	}

	/**
	 * Must run only after the manager has loaded every queued asset, since manager.get throws for
	 * assets not yet loaded; update calls it when the fade ends.
	 */
	void createTextures() {
		// Kept in a field because loadArray reads its regions from it.
		items = manager.get("items.atlas", TextureAtlas.class);
		// atlas stuff
		springR = items.findRegion("spring");
		springBoardR = items.findRegion("springBoard");
		fireballR = items.findRegion("fireball");
		skyR = items.findRegion("sky");
		iceSkyR = items.findRegion("iceSky");
		starR = items.findRegion("star");
		starEmptyR = items.findRegion("starEmpty");
		heartR = items.findRegion("heart");
		soundOnR = items.findRegion("soundOn");
		soundOffR = items.findRegion("soundOff");
		musicOnR = items.findRegion("musicOn");
		musicOffR = items.findRegion("musicOff");
		exitR = items.findRegion("exit");
		iconClothesR = items.findRegion("iconClothes");
		iconRateR = items.findRegion("iconRate");
		levelLockedR = items.findRegion("levelLocked");
		worldLockedR = items.findRegion("worldLocked");
		
		//shop
		shopOwnedR = items.findRegion("shopOwned");
		shopEquippedR = items.findRegion("shopEquipped");
		shopBuyR = items.findRegion("shopBuy");
		shopCatSelectedR = items.findRegion("shopCatSelected");
		shopCatR = items.findRegion("shopCat");

		arrowR = items.findRegion("arrow");
		overlayHorizontalR = items.findRegion("overlayHorizontal");
		overlayVerticalR = items.findRegion("overlayVertical");
		// findRegion returns the atlas's own region object, so these flips change that shared
		// region for every user.
		overlayHorizontalR.flip(false, true);
		overlayVerticalR.flip(true, false);
		arrowLeftR = items.findRegion("arrowLeft");
		arrowRightR = items.findRegion("arrowRight");
		arrowUpR = items.findRegion("arrowUp");
		arrowDownR = items.findRegion("arrowDown");
		starCollectedR = items.findRegion("starCollected");
		starWorldR = items.findRegion("starWorld");
		ratePromptR = items.findRegion("ratePrompt");

		// power-ups, shoot button, ball, bubble, depleted box, cloud
		powerSpeedR = items.findRegion("powerSpeed");
		powerCannonR = items.findRegion("powerCannon");
		powerShieldR = items.findRegion("powerShield");
		buttonShootR = items.findRegion("buttonShoot");
		ballR = items.findRegion("ball");
		bubbleR = items.findRegion("bubble");
		randomBoxDepletedR = items.findRegion("randomBoxDepleted");
		cloudR = items.findRegion("cloud");

		// fonts
		Texture tex = manager.get("font.png", Texture.class);
		// Linear filtering smooths the glyphs when the font is drawn scaled.
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The glyph page is the 512x512 area of the texture; the simple font below uses 512x256.
		TextureRegion fontR = new TextureRegion(tex, 0, 0, 512, 512);
		font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);

		tex = manager.get("fontSimple.png", Texture.class);
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		fontR = new TextureRegion(tex, 0, 0, 512, 256);
		fontSimple = new BitmapFont(Gdx.files.internal("fontSimple.fnt"), fontR, false);

		// solid textures
		blackR = new TextureRegion(new Texture(Gdx.files.internal("black.png")), 0, 0, 2, 2);
		whiteR = new TextureRegion(new Texture(Gdx.files.internal("whiteT.png")), 0, 0, 2, 2);

		// numbered region arrays: coin boxes, fish, keys, worlds, level boxes, coins, shop icons, snot, power-ups
		loadArray(coinBoxR, "coinBox");
		loadArray(fishR, "fish");
		loadArray(fishRedR, "fishRed");
		loadArray(fishTealR, "fishTeal");
		loadArray(keyR, "key");
		loadArray(worldR, "world");
		loadArray(levelBoxR, "levelBox");
		loadArray(coinR, "coin");
		loadArray(shopIconR, "shopIcon");
		loadArray(snotR, "snot");
		// Power-up boxes come from regions named power_up0 to power_up8.
		loadArray(randomBoxR, "power_up");

		// spine objects
		elephantData = getSpineData("elephant", 1.0f);
		wormData = getSpineData("worm", 1.0f);
		moyData = getSpineData("moy", 1.0f);
		barnacleData = getSpineData("barnacle", 1.0f);
		ghostData = getSpineData("ghost", 1.0f);
		snailData = getSpineData("snail", 1.0f);
		// Scale 0.85 shrinks this skeleton's bones and attachments to 85 percent when the data is
		// read.
		tentaData = getSpineData("tenta", 0.85f);
		treasureData = getSpineData("treasure", 1.0f);
		victoryData = getSpineData("victory", 1.0f);

		// sound
		springS = manager.get("sounds/spring.mp3", Sound.class);
		jumpS = manager.get("sounds/jump.mp3", Sound.class);
		coinS = manager.get("sounds/coin.mp3", Sound.class);
		coinBoxS = manager.get("sounds/coinBox.mp3", Sound.class);
		blockS = manager.get("sounds/block.mp3", Sound.class);
		elephantHitS = manager.get("sounds/elephantHit.mp3", Sound.class);
		snailHitS = manager.get("sounds/snailHit.mp3", Sound.class);
		keyS = manager.get("sounds/key.mp3", Sound.class);
		breakWeakS = manager.get("sounds/breakWeak.mp3", Sound.class);
		splashS = manager.get("sounds/splash.mp3", Sound.class);
		hitS = manager.get("sounds/hit.mp3", Sound.class);
		treasureS = manager.get("sounds/treasure.mp3", Sound.class);
		fireballS = manager.get("sounds/fireball.mp3", Sound.class);
		lockS = manager.get("sounds/lock.mp3", Sound.class);
		fallS = manager.get("sounds/fall.mp3", Sound.class);
		starS = manager.get("sounds/star.mp3", Sound.class);
		victoryS = manager.get("sounds/victory.mp3", Sound.class);
		purchaseS = manager.get("sounds/purchase.mp3", Sound.class);
		power_hitS = manager.get("sounds/power_hit.mp3", Sound.class);
		power_takeS = manager.get("sounds/power_take.mp3", Sound.class);
		cannonS = manager.get("sounds/cannon.mp3", Sound.class);
		barnacle_deathS = manager.get("sounds/barnacle_death.mp3", Sound.class);
		ghost_deathS = manager.get("sounds/ghost_death.mp3", Sound.class);
		snail_deathS = manager.get("sounds/snail_death.mp3", Sound.class);
		deathS = manager.get("sounds/tentacle_death.mp3", Sound.class);
		worm_deathS = manager.get("sounds/worm_death.mp3", Sound.class);
		elephant_deathS = manager.get("sounds/death0.mp3", Sound.class);

		// music
		for (int i = 0; i < music.length; i++) {
			music[i] = manager.get("music/music" + i + ".mp3", Music.class);
		}

	}

	public void dispose() {
		// clear() unloads everything the manager holds. The map and the menu, shop and solid-colour
		// textures made with new Texture are freed here; the loading texture in disposeLoading.
		manager.clear();
		if (map != null)
			map.dispose();
		// Both solid regions are created together in createTextures, so checking one guards both.
		if (blackR != null) {
			blackR.getTexture().dispose();
			whiteR.getTexture().dispose();
		}
		if (menuT != null)
			menuT.dispose();
		if (shopT != null)
			shopT.dispose();
	}

	void disposeLoading() {
		// Called only once the fade ends, because draw uses this texture every frame until then.
		loadingScreenT.dispose();
	}

	public void draw() {
		batch.begin();

		// At full opacity the splash covers everything, so blending is switched off while drawing
		// it; otherwise the tint carries the fade alpha.
		if (alpha == 1)
			batch.disableBlending();
		else
			batch.setColor(1.0f, 1.0f, 1.0f, alpha);

		batch.draw(loadingScreenR, 0, 0);
		// Blending is back on for the progress bar and for whatever the batch draws later.
		batch.enableBlending();
		// The bar width scales with progress: at 0.5 it is 190 of 380 pixels, drawn from x 210 so
		// the full bar is centred on 800.
		batch.draw(loadingProgressR, 210, 118, 380 * manager.getProgress(), 30);
		// The batch keeps this tint after the call.
		batch.setColor(1.0f, 1.0f, 1.0f, alpha);
		batch.end();
	}

	/**
	 * Returns false when the level file cannot be parsed as TMX, leaving map unchanged. Only
	 * SerializationException is caught, so other failures still propagate. A map that loads
	 * replaces the old one, which is disposed.
	 */
	boolean getLevel(int l) {
		boolean loaded = false;

		try {
			TiledMap old = map;
			// The new map is loaded before the old one is disposed, so a parse failure leaves the
			// current map usable.
			map = new TmxMapLoader().load("levels/level" + l + ".tmx");
			if (old != null)
				old.dispose();
			loaded = true;
		} catch (SerializationException e) {
		}

		return loaded;
	}

	SkeletonData getSpineData(String file, float scale) {

		// The atlas must already be loaded by the manager, because the json attachments are
		// resolved against it.
		SkeletonJson json = new SkeletonJson(manager.get(file + "/skeleton.atlas", TextureAtlas.class));
		json.setScale(scale);

		return json.readSkeletonData(Gdx.files.internal(file + "/skeleton.json"));
	}

	public float h(TextureRegion region) {
		return region.getRegionHeight();
	}

	void loadArray(TextureRegion[] region, String iden) {

		for (int i = 0; i < region.length; i++) {
			// findRegion gives null for a missing name, so a slot past the regions in the atlas
			// stays null.
			region[i] = items.findRegion(iden + i);
		}

	}

	/**
	 * Tries the requested level and, while a level fails to parse, the next one, wrapping from 31
	 * back to 0; for example, requesting 31 with no parsable level31 tries 0 next. It returns the
	 * number actually loaded.
	 */
	public int loadLevel(int level) {

		while (!getLevel(level)) {
			level++;
			if (level >= 32)
				level = 0;
		}

		return level;
	}

	/**
	 * true creates the backdrop texture; false disposes it and needs an earlier true call, since
	 * menuT is used without a null check.
	 */
	public void loadMenu(boolean load) {
		if (load) {
			menuT = new Texture(Gdx.files.internal("menu.png"));
			menuT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			menuR = new TextureRegion(menuT, 0, 0, 800, 480);
		} else {
			menuT.dispose();
		}
	}

	/**
	 * Does nothing when the track is already current; otherwise it stops the previous track and
	 * selects music[track] at volume 0 without starting it.
	 */
	public void loadMusic(int track) {
		// change music track
		if (currentTrack != track) {

			currentTrack = track;

			// stop old/load new
			if (activeMusic != null) {
				activeMusic.stop();
			}
			activeMusic = music[track];
			activeMusic.setVolume(0f);
		}
	}

	/**
	 * Same pattern as loadMenu, for the shop backdrop.
	 */
	public void loadShop(boolean load) {
		if (load) {
			shopT = new Texture(Gdx.files.internal("shop.png"));
			shopT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			shopR = new TextureRegion(shopT, 0, 0, 800, 480);
		} else {
			shopT.dispose();
		}
	}

	/**
	 * Runs one loading step per call: the manager loads a slice, the splash is redrawn, and once
	 * everything is loaded the fade advances.
	 */
	public void update(float delta) {
		// update manager state
		manager.update();

		// loading progress/splash screen
		draw();

		// if everything is loaded, get textures, sounds, etc
		if (manager.update()) {

			// Once alphaCD runs out, alpha drops by 1.2 per second, so going from 1 to 0 takes
			// about 0.83 seconds.
			alphaCD -= delta;
			if (alphaCD <= 0) {
				alpha -= delta * 1.2f;
				if (alpha < 0) {
					alpha = 0;
					// Order matters: the fields are filled before done is set, and the splash
					// texture is freed only after its last draw.
					createTextures();
					done = true;
					disposeLoading();

				}
			}
		}
	}

	public float w(TextureRegion region) {
		return region.getRegionWidth();
	}

}
