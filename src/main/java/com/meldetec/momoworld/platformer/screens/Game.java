/*
 * Runs one level of a side-scrolling platformer: it loads a tiled map, builds the level's moving
 * objects and enemies from the map's object layers, advances them every frame, and draws the
 * world, the HUD and a victory screen. Each frame the owner calls update(delta) and then draw().
 * update copies touch state from Main, fades the on-screen buttons, advances the transition
 * overlay and the player, then either handles victory-screen touches or animates water, moves the
 * camera and updates the objects. postConstruct must run before loadLevel, because loadLevel and
 * reset use the player it fetches. The overlay reports finished transitions through
 * transitionDone, which restarts the level with destroyed tiles restored or loads the next one.
 */
package com.meldetec.momoworld.platformer.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.blueprints.HorizontalEnemy;
import com.meldetec.momoworld.platformer.entities.Barnacle;
import com.meldetec.momoworld.platformer.entities.Coin;
import com.meldetec.momoworld.platformer.entities.CoinBox;
import com.meldetec.momoworld.platformer.entities.Elephant;
import com.meldetec.momoworld.platformer.entities.Fireball;
import com.meldetec.momoworld.platformer.entities.Fish;
import com.meldetec.momoworld.platformer.entities.Ghost;
import com.meldetec.momoworld.platformer.entities.Platform;
import com.meldetec.momoworld.platformer.entities.Player;
import com.meldetec.momoworld.platformer.entities.RandomBox;
import com.meldetec.momoworld.platformer.entities.Snail;
import com.meldetec.momoworld.platformer.entities.Spring;
import com.meldetec.momoworld.platformer.entities.Tenta;
import com.meldetec.momoworld.platformer.entities.TileScatter;
import com.meldetec.momoworld.platformer.entities.Treasure;
import com.meldetec.momoworld.platformer.entities.Worm;
import com.meldetec.momoworld.platformer.interfaces.TransitionListener;
import com.meldetec.momoworld.platformer.utils.Assets;
import com.meldetec.momoworld.platformer.utils.CamHandler;
import com.meldetec.momoworld.platformer.utils.FloatingText;
import com.meldetec.momoworld.platformer.utils.RemovedTile;
import com.meldetec.momoworld.platformer.utils.ScreenShaker;
import com.meldetec.momoworld.platformer.utils.TiledHelper;
import com.meldetec.momoworld.platformer.utils.Transition;
import com.meldetec.momoworld.platformer.utils.Tweenable;

import java.util.Random;

/**
 * Implements TransitionListener so that the overlay it creates can report which action (RESTART or
 * VICTORY_NEXT) has finished its fade.
 */
public class Game implements TransitionListener{

	/**
	 * Indices into buttonAlpha and buttonTarAlpha; updateButtonAlpha fades B_UP and B_DOWN twice
	 * as fast as the others.
	 */
	public static final int B_ATK = 4;
	public static final int B_DOWN = 2;
	public static final int B_LEFT = 0;
	public static final int B_RIGHT = 1;
	public static final int B_UP = 3;
	/**
	 * Level types, also used as indices into MUSIC_BY_LEVEL_TYPE, whose entries follow the same 0
	 * to 3 order.
	 */
	public static final int DESERT = 1;
	public static final int DUNGEON = 2;
	public static final int GRASS = 0;
	public static final int ICE = 3;
	public static final int LEVEL_TO_PLAY = 0;
	/**
	 * Action codes passed to overlay.start and returned through transitionDone.
	 */
	public static final int RESTART = 0;
	public static final int SCATTER_FRG = 3;
	public static final boolean START_MENU = true;
	public static final int VICTORY_MENU = 2;
	public static final int VICTORY_NEXT = 1;
	/**
	 * Ad cooldown; adTimer is reset to AD_CD / 12, which is 10.
	 */
	protected static final float AD_CD = 120f;
	/**
	 * RGB components on a 0 to 255 scale; draw divides by 255 before clearing the screen.
	 */
	static final float[] BK_GRASS_BOT = {136, 229, 222};
	static final float[] BK_GRASS_TOP = {99, 223, 255};
	static final float[] BK_ICE_BOT = {124, 206, 236};
	static final float[] BK_ICE_TOP = {61, 116, 201};
	public static boolean DEBUG_MODE = false;
	public static boolean INVINSIBLE = false;
	public static final int[] MUSIC_BY_LEVEL_TYPE = {Main.MUSIC_GRASS, Main.MUSIC_DESERT, Main.MUSIC_DUNGEON, Main.MUSIC_ICE};
	
	/**
	 * showInterstitial only shows an ad once this has dropped below zero, then sets it back to 10.
	 */
	public float adTimer = AD_CD / 12f;
	float[] bkColor = new float[3];
	/**
	 * Current alpha of each button icon; it moves toward buttonTarAlpha at a limited rate instead
	 * of jumping.
	 */
	public float[] buttonAlpha = new float[5];
	public float[] buttonTarAlpha = new float[5];
	Circle closeCirc = new Circle(140, 247, 50);
	public Circle downCirc = new Circle();
	Circle exitCirc = new Circle(443, 632, 34);
	Random gen = new Random();
	/**
	 * grassLayer and undergroundLayer are optional in a map and are null-checked before drawing.
	 */
	public TiledMapTileLayer grassLayer, undergroundLayer, waterLayer;
	boolean instructions;
	boolean isTouched;
	boolean justTouched;
	public boolean lastMovedRight = true;
	public Circle leftCirc = new Circle();
	Circle playCirc = new Circle(328, 247, 50);
	public Circle rightCirc = new Circle();
	public String scoreString = "0";
	public Circle shootCirc = new Circle();
	public Circle upCirc = new Circle();
	/**
	 * Level indices grouped by theme, eight per theme, covering 0 to 31; loadLevel picks levelType
	 * by checking which group holds the level.
	 */
	int[] grassLevel = { 0, 1, 2, 3, 4, 5, 6, 7 };
	int[] desertLevel = { 8, 9, 10, 11, 12, 13, 14, 15 };
	int[] dungeonLevel = { 16, 17, 18, 19, 20, 21, 22, 23 };
	int[] iceLevel = { 24, 25, 26, 27, 28, 29, 30, 31 };
	/**
	 * Nine 23 px pieces of one tile, handed to TileScatter when a block breaks; loadLevel fills
	 * them with the bottom row first.
	 */
	public TextureRegion[] boxScatterR = new TextureRegion[9];
	public TextureRegion[] weakScatterR = new TextureRegion[9];
	public Array<DynamicObject> objects = new Array<DynamicObject>();
	public TextureRegion coinBoxDepletedR;
	/**
	 * Four platform textures chosen by level type in loadLevel and handed to every Platform built
	 * in reset.
	 */
	TextureRegion[] platformTextureR = new TextureRegion[4];
	MapLayer enemiesLayer, objectLayer;
	ParticleEffectPool fxPool;
	Vector3 mouse = new Vector3();
	/**
	 * Touch area for skipping to the next level, checked only in debug mode.
	 */
	Rectangle loadNextRect = new Rectangle(740, 420, 60, 60);
	/**
	 * Victory-screen buttons, in 800x480 HUD coordinates like the other circles.
	 */
	Circle nextCircle = new Circle(515, 111, 54);
	Circle restartCircle = new Circle(400, 111, 54);
	Circle menuCircle = new Circle(282, 111, 54);
	Circle rateAcceptCirc = new Circle(400, 139, 80);
	Circle rateDenyCirc = new Circle(553, 326, 40);

	/**
	 * Score popups; update removes each one once its alpha reaches zero.
	 */
	Array<FloatingText> texts = new Array<FloatingText>();

	/**
	 * Tiles cleared by removeTile, kept so that reset(true) can put them back.
	 */
	Array<RemovedTile> removedTiles = new Array<RemovedTile>();
	/**
	 * Once true, the rate prompt is never shown again.
	 */
	public boolean ratedApp;
	public float fallSpd;
	public Main m;
	public SpriteBatch b;
	public Assets a;
	public CamHandler camHandler;
	Tweenable victoryTween;
	Tweenable iconTween;
	public Transition overlay;
	public TiledHelper th;
	public Player player;
	public ShapeRenderer debug;

	public int level;

	public boolean victoryScreen;

	Skeleton victorySkel;

	AnimationState victoryState;

	public int score;

	public int starsCollected;
	public float gameTime;

	/**
	 * Alpha of the red damage border; update lowers it by delta each frame and draw shows it only
	 * while it is above zero.
	 */
	public float redOverlayT;
	public TiledMapTileLayer mapLayer, backgroundLayer;
	public int levelType;

	/**
	 * Frame time stored by update and read by draw and the helper methods in the same frame.
	 */
	float delta;
	/**
	 * Elapsed-time counter shown in debug mode; only draw advances it, and only in debug mode.
	 */
	float time;
	float gameOverT;

	OrthogonalTiledMapRenderer mapRenderer;

	float waterAccum;
	float waterXOffset;
	float waterYOffset;
	float waterDeg;
	float victoryAlpha;
	float instrAlpha;
	float coinBoxOffsetY;
	float coinBoxVelocity;
	/**
	 * Touch position copied from Main at the start of every update.
	 */
	float x,y;
	
	/**
	 * Set when the victory fade ends on certain levels; while set, it captures all victory-screen
	 * touches.
	 */
	boolean showRatePrompt;
	
	boolean started;
	
	ScreenShaker shaker;

	/**
	 * Takes the batch, assets and camera handler from Main and wires the overlay to call back into
	 * this object. The player and victory skeleton are not created here but in postConstruct.
	 */
	public Game(Main m){
		this.m = m;
		b = m.b;
		a = m.a;
		camHandler = m.camHandler;
		iconTween = new Tweenable();
		victoryTween = new Tweenable();
		overlay = new Transition(m);
		overlay.setSpeed(2);
		overlay.setBlackoutTime(0.1f);
		overlay.addListener(this);
		th = new TiledHelper();

		shaker = new ScreenShaker(camHandler.getCam()); 
		
		// HUD buttons: left and right sit 150 px apart at the bottom-left, down and up at the
		// bottom-right, and shoot above them.
		leftCirc.set(80, 50, 70);
		rightCirc.set(leftCirc.x + 150, 50, 70);

		downCirc.set(580, 50, 70);
		upCirc.set(downCirc.x + 150, 50, 70);

		shootCirc.set(740, 180, 60);
		
		debug = new ShapeRenderer();
	}

	/**
	 * Adds to the total, shows the value as floating text at the given world point, and rebuilds
	 * the score string through Main so draw never has to format it.
	 */
	public void addScore(float x, float y, int value){
		score += value;
		texts.add(new FloatingText(m, x, y, Integer.toString(value), 0.7f));
		scoreString = m.convertScore(score);
	}

	/**
	 * Scrolls water 40 px per second in whole-pixel steps and bobs it vertically along a sine
	 * wave, writing the same offsets into the tile of every non-empty water cell.
	 */
	void animateFluids(){
		// Fractions build up until a whole pixel is reached; at delta 0.016 the accumulator gains
		// 0.64, so the water steps one pixel about every other frame and wraps after 70.
		waterAccum += delta * 40;
		if(waterAccum >= 1){
			waterAccum -= 1;
			waterXOffset += 1;
			if(waterXOffset >= 70)
				waterXOffset -= 70;
		}
		waterDeg += delta * 160;
		// The phase advances 160 degrees per second; sin*3 - 3 keeps the offset between -6 and 0,
		// so the water only ever dips below its resting place.
		waterYOffset = MathUtils.round(MathUtils.sinDeg(waterDeg) * 3 - 3);
		for(int y = 0; y < waterLayer.getHeight(); y++)
			for(int x = 0; x < waterLayer.getWidth(); x++){
				TiledMapTileLayer.Cell c = waterLayer.getCell(x, y);
				if(c != null && c.getTile() != null){
					c.getTile().setOffsetX(waterXOffset);
					c.getTile().setOffsetY(waterYOffset);
				}
			}
	}

	/**
	 * Linear scan; returns false for an empty array.
	 */
	boolean arrayContainsValue(int[] array, int value){
		for(int i = 0; i < array.length; i++)
			if(array[i] == value)
				return true;
		return false;
	}

	/**
	 * Places one coin at the centre of each 70x70 cell of the rectangle. A partial cell counts as
	 * a whole one: a height of 100 gives 100/70 of about 1.43, so y takes 0 and 1 and two rows are
	 * made.
	 */
	void createCoins(Rectangle r){
		for(int y = 0; y < r.height / 70f; y++)
			for(int x = 0; x < r.width / 70f; x++)
				objects.add(new Coin(this, r.x + 35f + x * 70, r.y + 35f + y * 70));
	}

	/**
	 * Clears a map tile and spawns nine falling pieces in a 3x3 grid from the tile's bottom-left
	 * world corner.
	 */
	public void destroyBlock(int x, int y, TextureRegion[] scatterR, float fallSpd){
		// Goes through removeTile so the tile is recorded and can be restored on restart.
		removeTile(x, y);
		// Pieces are made bottom row first, so index 0 is the bottom-left piece; this matches how
		// loadLevel fills the scatter arrays, where texture row 2 is the bottom of the tile.
		int index = 0;
		for(int row = 0; row < 3; row++)
			for(int col = 0; col < 3; col++)
				objects.add(new TileScatter(this, index++, x * mapLayer.getTileWidth() + col * 23, y * mapLayer.getTileHeight() + row * 23, scatterR, fallSpd));
	}

	/**
	 * Draws in layers: the background and underground tiles, objects with drawOrder -1, the player
	 * if in water, then the water, world and grass tiles, then drawOrder 0 objects, the player if
	 * not in water, and floating texts. The HUD, the victory screen and the transition overlay
	 * come last.
	 */
	public void draw(){
		Gdx.gl.glClearColor(bkColor[0] / 255f, bkColor[1] / 255f, bkColor[2] / 255f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		b.setProjectionMatrix(camHandler.getCam().combined);
		b.setColor(1, 1, 1, 1);

		//draw world
		camHandler.getCam().zoom = 1.2f;
		// The zoom was set to 1.2 just before this call so that setView treats a wider area as
		// visible. It goes back to 1 right after so that later code sees the normal zoom.
		mapRenderer.setView(camHandler.getCam());
		camHandler.getCam().zoom = 1;
		mapRenderer.getBatch().begin();
		//draw background layers
		if(backgroundLayer != null){
			// Outside dungeons the background scrolls with the parallax camera, and the main view
			// is set again before the other layers are drawn.
			if(levelType != DUNGEON)
				mapRenderer.setView(camHandler.getParallaxCam());
			mapRenderer.renderTileLayer(backgroundLayer);
			if(levelType != DUNGEON){
				camHandler.getCam().zoom = 1.2f;
				mapRenderer.setView(camHandler.getCam());
				camHandler.getCam().zoom = 1;
			}
		}
		if(undergroundLayer != null)
			mapRenderer.renderTileLayer(undergroundLayer);
		mapRenderer.getBatch().end();

		//draw dynamic behind objects
		b.begin();
		for(DynamicObject dob: objects)
			if(dob.drawOrder == -1)
				dob.draw();
		b.end();

		// A player in water is drawn before the water layer so that the water covers it; otherwise
		// it is drawn later, in front of the world.
		if(player.inWater){
			//draw player (drawn depending on water contact)
			b.begin();
			m.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
			b.end();
		}

		// Water goes under the world layer, and grass is drawn last so it overlaps both.
		mapRenderer.getBatch().begin();
		//draw world over player
		mapRenderer.renderTileLayer(waterLayer);
		mapRenderer.renderTileLayer(mapLayer);
		if(grassLayer != null)
			mapRenderer.renderTileLayer(grassLayer);
		mapRenderer.getBatch().end();

		//draw dynamic objects (middle ground objects)
		b.begin();
		for(DynamicObject dob: objects)
			if(dob.drawOrder == 0)
				dob.draw();

		if(!player.inWater){
			//draw player (drawn depending on water contact)
			m.player.draw(player.boundingBox.x + player.boundingBox.width / 2, player.boundingBox.y + 21, delta);
		}
		//draw floating texts
		for(FloatingText t: texts)
			t.draw();

		b.end();

		//hud batch
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
		b.begin();

		//collected keys
		for(int i = 0; i < 4; i++)
			if(player.keyObtained[i])
				b.draw(a.keyR[i], 3, i * 40 + 220);
		//stars collected
		for(int i = 0; i < 3; i++){
			// Three star slots centred at x 330, 400 and 470. With starsCollected at 2, slots 0
			// and 1 are full and slot 2 is empty. Collected keys are stacked above them on the
			// left, 40 px apart from y 220.
			if(starsCollected <= i){
				b.draw(a.starEmptyR, i * 70 + 330 - a.w(a.starEmptyR) / 2, 432);
			}else{
				b.draw(a.starR, i * 70 + 330 - a.w(a.starR) / 2, 432);
			}
		}
		//font for score
		a.font.setColor(1, 1, 1, 1);
		// The score is left-aligned in a box 396 px wide at the top-left.
		a.font.getData().setScale(0.75f);
		a.font.draw(b, scoreString, 4, 480, 396, Align.left, true);

		//number of lives
		b.setColor(1, 1, 1, player.skel.getColor().a);
		// The heart and the life count fade with the player skeleton's alpha, so they flash
		// together with the player.
		b.draw(a.heartR, 736, 425, a.w(a.heartR), a.h(a.heartR));
		b.setColor(1, 1, 1, 1);
		a.fontSimple.setColor(1, 1, 1, player.skel.getColor().a);
		a.fontSimple.getData().setScale(0.7f);
		a.fontSimple.draw(b, Integer.toString(player.lives), 737, 465, 56, Align.center, true);

		//debug info: elapsed time, fps and level
		if(DEBUG_MODE){
			// In debug mode this shows elapsed seconds, FPS and the level index, right-aligned.
			a.font.getData().setScale(0.6f);
			time += delta;
			a.font.draw(b, Integer.toString(MathUtils.floor(time)), 0, 380, 788, Align.right, true);
			a.font.draw(b, Integer.toString(Gdx.graphics.getFramesPerSecond()), 0, 420, 788, Align.right, true);
			a.font.draw(b, "lvl " + level, 0, 475, 680, Align.right, true);
		}

		// The control icons are hidden on the victory screen; down and attack are skipped entirely
		// at zero alpha.
		if(!victoryScreen){
			//draw button icons
			b.setColor(1, 1, 1, buttonAlpha[B_LEFT]);
			b.draw(a.arrowLeftR, leftCirc.x - a.w(a.arrowLeftR) / 2, leftCirc.y - a.h(a.arrowLeftR) / 2);
			b.setColor(1, 1, 1, buttonAlpha[B_RIGHT]);
			b.draw(a.arrowRightR, rightCirc.x - a.w(a.arrowRightR) / 2, rightCirc.y - a.h(a.arrowRightR) / 2);
			b.setColor(1, 1, 1, buttonAlpha[B_UP]);
			b.draw(a.arrowUpR, upCirc.x - a.w(a.arrowUpR) / 2, upCirc.y - a.h(a.arrowUpR) / 2);
			if(buttonAlpha[B_DOWN] > 0){
				b.setColor(1, 1, 1, buttonAlpha[B_DOWN]);
				b.draw(a.arrowDownR, downCirc.x - a.w(a.arrowDownR) / 2, downCirc.y - a.h(a.arrowDownR) / 2);
			}
			if(buttonAlpha[B_ATK] > 0){
				b.setColor(1, 1, 1, buttonAlpha[B_ATK]);
				b.draw(a.buttonShootR, shootCirc.x - a.w(a.buttonShootR) / 2, shootCirc.y - a.h(a.buttonShootR) / 2);
			}
			b.setColor(1, 1, 1, 1);

		}
		//red filter if player was damaged
		if(redOverlayT > 0){
			// Four edge strips form the damage border; negative sizes mirror the textures for the
			// right and top edges.
			b.setColor(1, 1, 1, redOverlayT);
			b.draw(a.overlayVerticalR, 0, 0, 50, 480);
			b.draw(a.overlayVerticalR, 800, 0, -50, 480);
			b.draw(a.overlayHorizontalR, 50, 0, 700, 50);
			b.draw(a.overlayHorizontalR, 50, 480, 700, -50);
			b.setColor(1, 1, 1, 1);
		}

		if(victoryScreen){
			//draw black rectangle
			b.setColor(1, 1, 1, 0.7f * victoryAlpha);
			// The dimming follows victoryAlpha up to 70% black; the skeleton's animation only
			// advances once that fade is complete.
			b.draw(a.blackR, 0, 0, 800, 480);
			b.setColor(1, 1, 1, 1);
			//draw skel
			if(victoryAlpha >= 1)
				victoryState.update(delta);
			// victoryTween goes from 0 to 1, so the skeleton drops from y 730 to 280 with the
			// bounce ease set in levelCompleted. The clothes icon is then scaled by iconTween.
			victorySkel.setY(280 + (450 - 450 * victoryTween.getX()));
			victoryState.apply(victorySkel);
			victorySkel.updateWorldTransform();
			m.renderer.draw(b, victorySkel);
			//draw icon
			b.draw(a.iconClothesR, 10, 10, a.w(a.iconClothesR) / 2, a.h(a.iconClothesR) / 2, a.w(a.iconClothesR), a.h(a.iconClothesR), iconTween.getX(), iconTween.getX(), 0);
			//draw rate prompt
			if(showRatePrompt){
				// The rate prompt darkens the victory screen even more and sits over it.
				b.setColor(1, 1, 1, 0.8f);
				b.draw(a.blackR, 0, 0, 800, 480);
				b.setColor(1, 1, 1, 1);
				b.draw(a.ratePromptR, 400 - a.w(a.ratePromptR) / 2, 105);
			}
		}
		b.end();

		// The overlay is drawn after everything else so that transitions cover the HUD as well.
		overlay.draw();
	}
	/**
	 * Draws the player's box in translucent yellow and each object's debug shape in world
	 * coordinates. Blending is turned on only for this pass.
	 */
	void drawDebug(){
		Gdx.gl.glEnable(GL20.GL_BLEND);
		debug.setProjectionMatrix(camHandler.getCam().combined);
		debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.5f);
		debug.begin(ShapeRenderer.ShapeType.Filled);
		//draw player box
		debug.rect(player.boundingBox.x, player.boundingBox.y, player.boundingBox.width, player.boundingBox.height);
		//draw object boxes
		debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.5f);
		for(DynamicObject dob: objects)
			dob.drawDebug();

		debug.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	/**
	 * Returns the first solid HorizontalEnemy, in objects order, whose box overlaps the player's
	 * box, or null if there is none.
	 */
	public HorizontalEnemy enemyCollision(){
		for(DynamicObject dob: objects)
			if(dob instanceof HorizontalEnemy)
				if(Intersector.overlaps(player.boundingBox, ((HorizontalEnemy)dob).boundingBox))
					if(((HorizontalEnemy)dob).solid)
						return (HorizontalEnemy)dob;
		return null;
	}
	/**
	 * Enters the victory state once per level. If it is called again while the victory screen is
	 * up, only the ad check runs.
	 */
	public void levelCompleted(){
		showInterstitial();
		if(!victoryScreen){
			victoryScreen = true;
			//play sound
			playSound(a.victoryS, 0.5f);
			// Music volume is set to zero so the victory sound plays alone; loadLevel sets it back
			// to 0.5.
			m.MUSIC_VOLUME = 0;
			//save stars and unlock next level
			if(starsCollected > m.menu.starsCollected[level])
				m.menu.starsCollected[level] = starsCollected;
			// The best star count for the level is kept, and the next level is unlocked only when
			// it exists in the menu's array.
			if(level + 1 < m.menu.levelUnlocked.length)
				m.menu.levelUnlocked[level + 1] = true;

			//animate
			Tween.to(victoryTween, 0, 1).target(1).ease(TweenEquations.easeOutBounce).start(m.tweenManager);
			// The icon is reset to zero scale so that, after a 2 second delay, it grows in from
			// nothing; victoryTween is reset in reset.
			iconTween.setX(0);
			Tween.to(iconTween, 0, 1).target(1).delay(2).ease(TweenEquations.easeOutBack).start(m.tweenManager);

			//animate skel
			victorySkel.setSlotsToSetupPose();
			// Plays "action" and then loops "idle" with the star count appended, so the skeleton
			// data needs both animations for every count from 0 to 3.
			victoryState.setAnimation(0, "action" + starsCollected, false);
			victoryState.addAnimation(0, "idle" + starsCollected, true, 0);

			// The skeleton is reused across levels, so slot b0 is set back to full alpha on every
			// level other than 31.
			if(level == 31)
				victorySkel.findSlot("b0").getColor().a = 0.3f;
			else 
				victorySkel.findSlot("b0").getColor().a = 1;
		}		
	}

	/**
	 * Loads a map and sets up everything tied to it: layers, textures per level type, tile
	 * collision properties, scatter pieces, music and background colour. It finishes with
	 * reset(false), which builds the objects and places the player.
	 */
	public void loadLevel(int lv){
		showInterstitial();
		// a.loadLevel may return a different index than the one asked for, and that returned index
		// is the one kept.
		level = lv;
		//load map
		level = a.loadLevel(level);

		//reset
		player.handleMultiTouch();
		
		// The player skin is sized for gameplay each time a level loads.
		m.player.setSize(0.28f);

		// One renderer is created on the first load and pointed at each new map afterwards.
		if(mapRenderer == null)
			mapRenderer = new OrthogonalTiledMapRenderer(a.map);
		else
			mapRenderer.setMap(a.map);

		//load layers 
		mapLayer = (TiledMapTileLayer)a.map.getLayers().get("world");
		waterLayer = (TiledMapTileLayer)a.map.getLayers().get("water");
		grassLayer = (TiledMapTileLayer)a.map.getLayers().get("grass");

		backgroundLayer = (TiledMapTileLayer)a.map.getLayers().get("background");
		undergroundLayer = (TiledMapTileLayer)a.map.getLayers().get("underground");
		objectLayer = a.map.getLayers().get("objects");
		enemiesLayer = a.map.getLayers().get("enemies");

		// The background layer is drawn at 30% opacity; the other layers are set back to fully
		// opaque.
		mapLayer.setOpacity(1);
		if(waterLayer != null)
			waterLayer.setOpacity(1);
		if(grassLayer != null)
			grassLayer.setOpacity(1);
		if(backgroundLayer != null)
			backgroundLayer.setOpacity(0.3f);
		// The tile helper works on the world layer of the current map.
		th.setMapLayer(mapLayer);
		// Tile 21 of the tileset is the texture for an emptied coin box.
		coinBoxDepletedR = a.map.getTileSets().getTile(21).getTextureRegion();

		//set level type (music, texture etc)
		if(arrayContainsValue(grassLevel, level)){
			// A level in none of the groups keeps the previous levelType and platform textures.
			levelType = GRASS;
			//set map textures
			for(int i = 0; i < 4; i++)
				platformTextureR[i] = a.map.getTileSets().getTile(i + 25).getTextureRegion();
		}else if(arrayContainsValue(dungeonLevel, level)){
			levelType = DUNGEON;
			//set map textures
			platformTextureR[0] = a.map.getTileSets().getTile(45).getTextureRegion();
			platformTextureR[1] = a.map.getTileSets().getTile(15).getTextureRegion();
			platformTextureR[2] = a.map.getTileSets().getTile(23).getTextureRegion();
			platformTextureR[3] = a.map.getTileSets().getTile(16).getTextureRegion();
		}else if(arrayContainsValue(iceLevel, level)){
			levelType = ICE;
			//set map textures
			for(int i = 0; i < 4; i++)
				platformTextureR[i] = a.map.getTileSets().getTile(i + 50).getTextureRegion();
		}else if(arrayContainsValue(desertLevel, level)){
			levelType = DESERT;
			//set map textures
			for(int i = 0; i < 4; i++)
				platformTextureR[i] = a.map.getTileSets().getTile(i + 56).getTextureRegion();
		}

		//set tile properties
		a.map.getTileSets().getTile(167).getProperties().put("blocked", "");
		// Tiles 167 to 175 get the "blocked" key; 170 to 172 also get "destructible" and 173 to
		// 175 get "weak". These tiles are the same ones whose textures are sliced below.
		a.map.getTileSets().getTile(168).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(169).getProperties().put("blocked", "");
		//destructible
		a.map.getTileSets().getTile(170).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(170).getProperties().put("destructible", "");
		a.map.getTileSets().getTile(171).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(171).getProperties().put("destructible", "");
		a.map.getTileSets().getTile(172).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(172).getProperties().put("destructible", "");
		//weak
		a.map.getTileSets().getTile(173).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(173).getProperties().put("weak", "");
		a.map.getTileSets().getTile(174).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(174).getProperties().put("weak", "");
		a.map.getTileSets().getTile(175).getProperties().put("blocked", "");
		a.map.getTileSets().getTile(175).getProperties().put("weak", "");

		//set destroy tiles
		TextureRegion boxTiles = a.map.getTileSets().getTile(19).getTextureRegion();
		if(levelType == DESERT)
			boxTiles = a.map.getTileSets().getTile(170).getTextureRegion();
		else if(levelType == DUNGEON)
			boxTiles = a.map.getTileSets().getTile(171).getTextureRegion();
		else if(levelType == ICE)
			boxTiles = a.map.getTileSets().getTile(172).getTextureRegion();

		// Each texture is cut into a 3x3 grid of 23 px pieces, taking texture row 2, the bottom,
		// first, to match the placement order in destroyBlock.
		int index = 0;
		for(int r = 2; r >= 0; r--)
			for(int c = 0; c < 3; c++)
				boxScatterR[index++] = new TextureRegion(boxTiles, c * 23, r * 23, 23, 23);

		//set weak tiles
		boxTiles = a.map.getTileSets().getTile(22).getTextureRegion();
		// Weak tiles use tile 22 by default and the matching "weak" tile for the other types.
		if(levelType == DESERT)
			boxTiles = a.map.getTileSets().getTile(173).getTextureRegion();
		else if(levelType == DUNGEON)
			boxTiles = a.map.getTileSets().getTile(174).getTextureRegion();
		else if(levelType == ICE)
			boxTiles = a.map.getTileSets().getTile(175).getTextureRegion();

		// Sliced the same way as the box pieces, bottom row first.
		index = 0;
		for(int r = 2; r >= 0; r--)
			for(int c = 0; c < 3; c++)
				weakScatterR[index++] = new TextureRegion(boxTiles, c * 23, r * 23, 23, 23);


		//load music
		a.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
		// This raises the volume that levelCompleted set to zero.
		m.MUSIC_VOLUME = 0.5f;

		//update bk color
		updateBkColor();
		// Destroyed tiles from the previous map are dropped and not written back.
		reset(false);
	}
	/**
	 * After level 31 it wraps back to level 0.
	 */
	void loadNextLevel(){
		int lv = level + 1;
		if(lv >= 32)
			lv = 0;
		loadLevel(lv);
	}

	/**
	 * Nothing plays if the sound is null or sound is switched off in the menu.
	 */
	public void playSound(Sound s, float volume){
		if(s != null)
			if(m.menu.soundOn)
				s.play(volume);
	}

	/**
	 * Must run after Main has created its player and before loadLevel or levelCompleted, which use
	 * the player and the victory skeleton made here.
	 */
	public void postConstruct() {
		player = m.player;
		victorySkel = new Skeleton(a.victoryData);
		victorySkel.setX(400);
		victorySkel.setY(280);
		victoryState = new AnimationState(new AnimationStateData(a.victoryData));
	}

	/**
	 * The cell must exist at (x, y). Its tile is recorded before it is cleared so that reset(true)
	 * can restore it.
	 */
	public void removeTile(int x, int y){
		removedTiles.add(new RemovedTile(x, y, mapLayer.getCell(x, y).getTile()));
		mapLayer.getCell(x, y).setTile(null);
	}

	/**
	 * Rebuilds the level state from the map: it clears the victory state, stars and objects,
	 * optionally restores destroyed tiles, and spawns objects and enemies again from the map
	 * layers. Score is not touched here.
	 */
	public void reset(boolean resetDestroyedTiles){
		showInterstitial();
		System.out.println("Da vao ham reset game");
		//reset (bool = reset all tiles, you die only reset respawn tiles and objs)
		victoryScreen = false;
		victoryAlpha = 0;
		victoryTween.setX(0);
		redOverlayT = 0;
		starsCollected = 0;
		time = 0;
		objects.clear();
		//restore tiles
		if(resetDestroyedTiles){
			// true comes from a restart and restores every recorded tile; with false the record is
			// dropped and the tiles stay as they are.
			for(RemovedTile rm: removedTiles)
				mapLayer.getCell(rm.tileX, rm.tileY).setTile(rm.tile);
		}
		removedTiles.clear();
		//load all points in obj layer
		for(MapObject mo: objectLayer.getObjects())
			if(mo instanceof RectangleMapObject){
				if(mo.getName().equals("spawn")){
					if(mo.getProperties().containsKey("type")){
						if(mo.getProperties().get("type").equals("player")){
							Rectangle r = ((RectangleMapObject) mo).getRectangle();
							// The player box is 55x46, centred horizontally on the spawn
							// rectangle, with its bottom on the rectangle's bottom.
							player.boundingBox.set(r.x + r.width / 2 - 27.5f, r.y, 55, 46);
						}
					}
				}else if(mo.getName().equals("platform"))
					objects.add(new Platform(this, mo, platformTextureR));
				else if(mo.getName().equals("spring"))
					objects.add(new Spring(this, mo));
				else if(mo.getName().equals("coinBox"))
					objects.add(new CoinBox(this, mo));
				else if(mo.getName().equals("coins"))
					createCoins(((RectangleMapObject) mo).getRectangle());
				else if(mo.getName().equals("treasure"))
					objects.add(new Treasure(this, mo));
				else if(mo.getName().equals("randomBox"))
					objects.add(new RandomBox(this, mo));
			}
		//load all enemies in enemyLayer
		for(MapObject mo: enemiesLayer.getObjects())
			if(mo instanceof RectangleMapObject)
				if(mo.getName().equals("snail"))
					objects.add(new Snail(this, mo));
				else if(mo.getName().equals("fish"))
					objects.add(new Fish(this, mo));
				else if(mo.getName().equals("worm"))
					objects.add(new Worm(this, mo));
				else if(mo.getName().equals("barnacle"))
					objects.add(new Barnacle(this, mo));
				else if(mo.getName().equals("fireball"))
					objects.add(new Fireball(this, mo));
				else if(mo.getName().equals("fly"))
					objects.add(new Tenta(this, mo));
				else if(mo.getName().equals("mouse"))
					objects.add(new Elephant(this, mo));
				else if(mo.getName().equals("ghost"))
					objects.add(new Ghost(this, mo));

		//reset water offset
		waterXOffset = 0;

		// The camera is placed at once, not eased, 50 px ahead in the last facing direction and 40
		// px above the player's feet.
		player.reset();
		camHandler.setValues(player.boundingBox.x + player.boundingBox.width / 2 + (lastMovedRight ? 50 : -50), player.boundingBox.y + 40, 1);
		//set limits
		camHandler.setScreenLimits(0, mapLayer.getWidth() * mapLayer.getTileWidth(), 0, mapLayer.getHeight() * mapLayer.getTileHeight());

	}
	/**
	 * Shows an ad only after adTimer has gone negative, then restarts the cooldown. It is called
	 * from many places, but at most one ad shows per cooldown.
	 */
	void showInterstitial(){
		if(adTimer < 0){
			adTimer = AD_CD / 12f;
			m.com.showInterstitial();
		}
	}
	/**
	 * Any other action code is ignored.
	 */
	@Override
	public void transitionDone(int action) {
		switch(action){
			case RESTART:
				reset(true);
				break;
			case VICTORY_NEXT:
				loadNextLevel();
				break;
		}

	}
	/**
	 * The order matters: buttons, overlay, player and victory screen update first. A dead player
	 * or an active victory screen then stops the camera, water and objects, while fades and
	 * transitions keep running.
	 */
	public void update(float delta){
		this.delta = delta;
		
		// Touch state is copied once so that every check in this frame sees the same input.
		x = m.x; y = m.y; justTouched = m.justTouched; isTouched = m.isTouched;
		//update alpha pressed buttons
		updateButtonAlpha();
		//update transition
		overlay.update(delta);
		//red overlay
		redOverlayT -= delta;
		// The player is frozen under the victory screen, but it still updates while dead.
		if(!victoryScreen)
			player.update(delta);
		//update victory screen
		updateVictoryScreen();

		if(DEBUG_MODE)
			if(Gdx.input.isKeyJustPressed(Keys.N) || justTouched && loadNextRect.contains(x, y))
				loadNextLevel();

		//if dead return
		if(!player.alive)
			return;
		//if victory screen return
		if(victoryScreen)
			return;

		//update animation water
		animateFluids();

		//update camera
		camHandler.setTarget(player.boundingBox.x + player.boundingBox.width / 2 + (lastMovedRight ? 50 : -50), player.boundingBox.y + 40, 1);
		// Each frame the camera is given a target 50 px ahead of the player in the facing
		// direction.
		camHandler.update();
		
		//update objects
		for(int i = objects.size - 1; i >= 0; i--){
			// Objects are iterated backwards so that removing an inactive one does not skip the
			// next.
			DynamicObject o = objects.get(i);
			o.update(delta);
			if(!o.active)
				objects.removeIndex(i);
		}
		//update floating texts
		for(int i = texts.size - 1; i >= 0; i--){
			// Texts are iterated backwards for the same reason and dropped once they are fully
			// faded.
			FloatingText t = texts.get(i);
			t.update(delta);
			if(t.alpha <= 0)
				texts.removeIndex(i);
		}
	}
	//update background color
	void updateBkColor(){
		// Dungeons use black, ice and grass use their preset colours, and desert uses its own
		// fixed colour.
		if(levelType == DUNGEON){
			bkColor[0] = 0;
			bkColor[1] = 0;
			bkColor[2] = 0;
		}else if(levelType == ICE){
			bkColor[0] = BK_ICE_BOT[0];
			bkColor[1] = BK_ICE_BOT[1];
			bkColor[2] = BK_ICE_BOT[2];
		}else if(levelType == DESERT){
			bkColor[0] = 212;
			bkColor[1] = 252;
			bkColor[2] = 239;
		}else{
			bkColor[0] = BK_GRASS_TOP[0];
			bkColor[1] = BK_GRASS_TOP[1];
			bkColor[2] = BK_GRASS_TOP[2];
		}
	}
	/**
	 * Moves each button's alpha toward its target without overshooting. For example, up going from
	 * 0 to 1 at 3 per second takes about 0.33 s, while left at 1.5 per second takes about 0.67 s.
	 */
	public void updateButtonAlpha(){
		for(int i = 0; i < 5; i++)
			if(buttonAlpha[i] < buttonTarAlpha[i]){
				buttonAlpha[i] += (i == B_UP || i == B_DOWN) ? delta * 3 : delta * 1.5f;
				if(buttonAlpha[i] > buttonTarAlpha[i])
					buttonAlpha[i] = buttonTarAlpha[i];
			}else if(buttonAlpha[i] > buttonTarAlpha[i]){
				buttonAlpha[i] -= (i == B_UP || i == B_DOWN) ? delta * 3 : delta * 1.5f;
				if(buttonAlpha[i] < buttonTarAlpha[i])
					buttonAlpha[i] = buttonTarAlpha[i];
			}
	}
	/**
	 * Fades the victory screen in over one second, then turns touches into the rate prompt, next
	 * level, restart, menu or shop actions.
	 */
	void updateVictoryScreen(){
		if(victoryScreen){
			// victoryAlpha is clamped at exactly 1, so the block that shows the rate prompt runs
			// only once per victory, on levels 5, 11 and 31 if the app is not rated.
			if(victoryAlpha < 1){
				victoryAlpha += delta;
				if(victoryAlpha >= 1){
					victoryAlpha = 1;
					//show rate prompt at levels
					if((level == 5 || level == 11 || level == 31) && !ratedApp)
						showRatePrompt = true;
				}
			}
			//touching victory screen takes you to next one
			if(justTouched && victoryAlpha >= 1){
				// While the prompt is up it takes every touch; touches outside its two circles do
				// nothing.
				if(showRatePrompt){
					//rate app
					if(rateAcceptCirc.contains(x, y)){
						// Accepting sets ratedApp, so the prompt is not shown again, and opens the
						// store page.
						showRatePrompt = false;
						ratedApp = true;
						m.com.openURL("market://details?id=com.example.game");
					}else if(rateDenyCirc.contains(x, y))
						showRatePrompt = false;
				}else if(nextCircle.contains(x, y) && level < 31){
					// Next is offered only below level 31. Next and restart go through the
					// overlay, which calls transitionDone when the fade is done.
					overlay.start(VICTORY_NEXT);
					showInterstitial();
				}else if(restartCircle.contains(x, y)){
					overlay.start(RESTART);
					showInterstitial();
				}else if(menuCircle.contains(x, y)){
					// Menu and shop change screen at once, without the overlay.
					m.changeScreen(Main.MENU);
					showInterstitial();
				}else if(m.menu.shopRect.contains(x, y)){
					// The shop is told it was opened from the victory screen.
					m.shop.setSource(Main.GAME_FROM_VICTORY);
					m.changeScreen(Main.SHOP);
					showInterstitial();
				}
			}
		}
	}

}
