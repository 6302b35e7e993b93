/*
 * Runs the whole game as a libGDX application: it owns the resources every screen shares (sprite
 * batch, assets, camera handler, tween manager, preferences, player) and decides which of the
 * loading, menu, game or shop screens is updated and drawn. Each render clamps the frame time,
 * maps the touch point to an 800x480 virtual space, fades the music, advances the screen
 * transition, ticks the redirect overlay, then runs the current screen. Loading runs until Assets
 * reports done, and only then does postConstruct build the player and finish the screens. Later
 * switches go through changeScreen, which fades to black, swaps screens while the overlay is
 * opaque, and fades back.
 */
package com.meldetec.momoworld.platformer;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.meldetec.momoworld.platformer.entities.Player;
import com.meldetec.momoworld.platformer.interfaces.Communicator;
import com.meldetec.momoworld.platformer.screens.Game;
import com.meldetec.momoworld.platformer.screens.Menu;
import com.meldetec.momoworld.platformer.screens.Shop;
import com.meldetec.momoworld.platformer.utils.Assets;
import com.meldetec.momoworld.platformer.utils.CamHandler;
import com.meldetec.momoworld.platformer.utils.Tweenable;
import com.meldetec.momoworld.platformer.utils.TweenableAccessor;
import com.meldetec.redirects.RedirectManager;

public class Main extends ApplicationAdapter {
	public static final boolean REDIRECTS_ACTIVE = true;
	
	/**
	 * Screen ids; GAME_FROM_VICTORY is only ever a requested value for newScreen, which
	 * setNewScreen turns into GAME without reloading the level.
	 */
	public static final int LOADING = 0;
	public static final int GAME = 1;
	public static final int MENU = 2;
	public static final int SHOP = 3;
	public static final int GAME_FROM_VICTORY = 4;
	
	OrthographicCamera cam;
	public CamHandler camHandler;
	
	public SpriteBatch b;
	public Assets a;
	
	/**
	 * screen is the one being run, while newScreen is the requested one, applied only after the
	 * overlay has been fully black for 0.1 s.
	 */
	public int screen;
	public int newScreen;
	/**
	 * Overlay opacity, moved toward transitionTarAlpha at 2 per second by updateTransitions.
	 */
	public float transitionAlpha;
	public float transitionTarAlpha;
	
	public boolean gameLoaded = false;
	
	/**
	 * Last pointer position in 800x480 virtual coordinates, refreshed at the start of every
	 * render.
	 */
	public float x, y;
	
	public boolean justTouched, isTouched;
	public boolean initializationDone;
	
	public Game game;
	public Menu menu;
	public Shop shop;
	RedirectManager redirects;
	
	public Player player;
	
	public TweenManager tweenManager;
	public SkeletonRenderer renderer;
	
	public Preferences prefs;
	
	public Communicator com;
	
	/**
	 * Volume the active music is faded toward in render.
	 */
	public float MUSIC_VOLUME = 0.5f;
	
	public static final int MUSIC_MENU = 0;
	public static final int MUSIC_GRASS = 1;
	public static final int MUSIC_DESERT = 2;
	public static final int MUSIC_DUNGEON = 3;
	public static final int MUSIC_IMMORTAL = 4;
	public static final int MUSIC_PIRATE = 5;
	public static final int MUSIC_SPEED = 6;
	public static final int MUSIC_ICE = 7;
	
	public Main(Communicator com){
		this.com = com;
	}
	
	/**
	 * Only requests the switch, and updateTransitions performs it later; resetting blackTimer
	 * makes the screen stay fully black for 0.1 s before the swap.
	 */
	public void changeScreen(int newScreen){
		this.newScreen = newScreen;
		blackTimer = 0;
		transitionTarAlpha = 1;
	}
	
	/**
	 * Groups digits in threes with dots, but only for strings of five or more characters: 1234567
	 * gives "1.234.567", 12345 gives "12.345", 1234 stays "1234".
	 */
	public String convertScore(int score){
		String s;
		if(Integer.toString(score).length() >= 5){
			StringBuilder builder = new StringBuilder(Integer.toString(score));
			// Inserting from the right keeps the remaining lower indices valid, because each dot
			// shifts only the characters after it.
			for(int i = builder.length() - 3; i > 0; i -= 3){
				builder.insert(i, ".");
			}
			s = builder.toString();
		}
		else s = Integer.toString(score);
		
		return s;
	}
	
	@Override
	public void create () {	
		// The screens are built here but not finished; their postConstruct waits until the loading
		// screen reports the assets done.
		renderer = new SkeletonRenderer();
		
		prefs = Gdx.app.getPreferences("platformer");
		b = new SpriteBatch();
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
		a = new Assets(b);
		redirects = new RedirectManager(this);
		
		// The accessor must be registered before any Tween for Tweenable objects is started on
		// tweenManager.
		Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
		tweenManager = new TweenManager();
	
		cam = new OrthographicCamera();
		cam.setToOrtho(false, 800f, 480f);
		camHandler = new CamHandler(cam);
		
		cam.zoom = 1f;
		game = new Game(this);
		menu = new Menu(this);
		shop = new Shop(this);

		// Keeps Back and Menu from going to the system, so the screens can handle them; resume
		// sets this again.
		Gdx.input.setCatchBackKey( true );
		Gdx.input.setCatchMenuKey(true);
	}
	
	@Override
	public void dispose () {
		if(a != null){
			a.dispose();
		}
	}
	
	/**
	 * Runs when the fade reaches full black, before setNewScreen changes screen, so it frees the
	 * screen being left; the game screen is kept.
	 */
	void disposeOldScreen(){
		switch(screen){
			case GAME: break;
			case MENU: menu.dispose(); break;
			case SHOP: shop.dispose(); break;
		}
	}
	
	void drawTransitionOverlay(){
		// Resets the projection so the overlay covers the full 800x480 view whatever projection
		// the last draw left on the shared batch.
		b.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);
		
		b.begin();
			// The tint alpha makes the black region draw at the current transition opacity.
			b.setColor(1, 1, 1, transitionAlpha);
			b.draw(a.blackR, 0, 0, 800f, 480f);
		b.end();
	}
	
	@Override
	public void pause() {
		// Saves only after postConstruct, since before that the shop, menu and downloader state
		// are not set up; the flush writes the preferences to storage.
		if(gameLoaded){
			redirects.downloader.onPause();
			shop.updateLastEquipped(true);
			shop.saveData();
			menu.saveData();
			prefs.flush();
		}
	}
	
	public void postConstruct(){
		player = new Player(this);
		
		game.postConstruct();
		menu.postConstruct();
		shop.postConstruct();
		
		transitionAlpha = 1f;
		transitionTarAlpha = 0f;
		
		gameLoaded = true;
	}
	
	/**
	 * Time spent at full black during a transition; the swap happens at 0.1 s.
	 */
	private float blackTimer;
	
	/**
	 * Seconds spent outside the loading screen, which gates the redirect overlay.
	 */
	private float redirectT;
	
	public float backDelay;
	
	@Override
	public void render () {	
		// Caps the step at 0.04 s, so a 0.2 s hitch advances everything by only 0.04 s.
		float delta = Math.min(0.04f, Gdx.graphics.getDeltaTime());
		// Scales window pixels to 800x480 and flips y, because input counts from the top; in a
		// 1600x960 window a touch at (400, 240) gives x 200, y 360.
		x = (800f * Gdx.input.getX()) / Gdx.graphics.getWidth();
		y = (480f * (Gdx.graphics.getHeight() - Gdx.input.getY())) / Gdx.graphics.getHeight();

		justTouched = Gdx.input.justTouched();
		isTouched = Gdx.input.isTouched();

		if(justTouched && Gdx.app.getType() == Application.ApplicationType.Desktop){
			System.out.println("Screen coords: x: " + x + " y: " + y);
		}
		
		tweenManager.update(delta);
		backDelay -= delta;
		// The ad timer counts down on every screen, not only while the game screen runs.
		game.adTimer -= delta;
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// While music is on, volume moves toward MUSIC_VOLUME at 0.25 per second and is clamped
		// there, so rising from 0 to 0.5 takes 2 s; turning music off pauses it without changing
		// the volume.
		if(a.activeMusic != null){
			if(menu.musicOn){
				if(a.activeMusic.getVolume() < MUSIC_VOLUME){
					a.activeMusic.setVolume(a.activeMusic.getVolume() + delta / 4f);
					
					if(a.activeMusic.getVolume() > MUSIC_VOLUME){
						a.activeMusic.setVolume(MUSIC_VOLUME);
					}
				}
				else if(a.activeMusic.getVolume() > MUSIC_VOLUME){
					a.activeMusic.setVolume(a.activeMusic.getVolume() - delta / 4f);
					
					if(a.activeMusic.getVolume() < MUSIC_VOLUME){
						a.activeMusic.setVolume(MUSIC_VOLUME);
					}
				}
			}

			boolean playing = a.activeMusic.isPlaying();	
			
			if(menu.musicOn && !playing){
				a.activeMusic.play();
			}
			
			if(!menu.musicOn && playing){
				a.activeMusic.pause();
			}
		}
		
		updateTransitions(delta);
		
		if(screen != LOADING){
			redirectT += delta;
			
			// The redirect overlay may show once 1.5 s have passed outside loading and the manager
			// reports it is ready.
			if(redirectT > 1.5f && redirects.isReady()){
				redirects.show();
			}
		}
		
		switch(screen){
			// Once loading is done it jumps straight to MENU without a transition; setting
			// newScreen too keeps setNewScreen from seeing a pending switch, and postConstruct
			// sets the alpha to 1 with target 0 so the menu fades in.
			case LOADING: a.update(delta);
			
				if(a.done){
					newScreen = MENU;
					screen = MENU;
					initializationDone = true;
					postConstruct();
				}
				
				break;
				
			// While a redirect is active the screen is drawn but not updated, so it stays frozen
			// under the overlay.
			case GAME: if(!redirects.active){game.update(delta);}game.draw(); break;
			case MENU: if(!redirects.active){menu.update(delta);}menu.draw(); break;
			case SHOP: if(!redirects.active){shop.update(delta);}shop.draw(); break;
		}
		
		// Drawn after the screen so the redirect overlay sits on top, with only the transition
		// overlay drawn later.
		redirects.update();
		redirects.draw();
		
		if(transitionAlpha > 0){
			drawTransitionOverlay();
		}
	}
	
	@Override
	public void resize(int width, int height) {}

	@Override
	public void resume() {
		Gdx.input.setCatchBackKey( true );
		Gdx.input.setCatchMenuKey(true);
		if(gameLoaded){
			redirects.downloader.onResume();
		}
	}
	
	/**
	 * GAME_FROM_VICTORY shrinks the player and keeps the current level; every other target runs
	 * its own load, and the game screen loads menu.levelToLoad.
	 */
	void setNewScreen(){
		if(screen != newScreen){
			if(newScreen == GAME_FROM_VICTORY){
				player.setSize(0.28f);
				screen = GAME;
			}
			
			else{
				screen = newScreen;
				
				switch(screen){
					case MENU: menu.load(); break;
					case GAME: game.loadLevel(menu.levelToLoad); break;
					case SHOP: shop.load(); break;
				}
			}
		}
	}
	
	/**
	 * At a delta of 0.016 the alpha moves 0.032 per frame, so a full fade takes about 0.5 s.
	 * Clamping to the target makes the exact comparison with 1 below succeed.
	 */
	void updateTransitions(float delta){
		if(transitionAlpha < transitionTarAlpha){
			transitionAlpha += delta * 2;
			
			if(transitionAlpha >= transitionTarAlpha){
				transitionAlpha = transitionTarAlpha;
				disposeOldScreen();
			}
		}
		
		else if(transitionAlpha > transitionTarAlpha){
			transitionAlpha -= delta * 2;
			
			if(transitionAlpha <= transitionTarAlpha){
				transitionAlpha = transitionTarAlpha;
			}
		}
		
		if(transitionAlpha == 1){
			blackTimer += delta;
			if(blackTimer >= 0.1f){
				// Setting the target to 0 afterwards starts the fade back in, so the swap happens
				// only once for each request.
				setNewScreen();
				transitionTarAlpha = 0f;
			}
		}
	}
}
