package com.meldetec.momoworld.platformer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.meldetec.momoworld.platformer.blueprints.DynamicObject;
import com.meldetec.momoworld.platformer.interfaces.Communicator;

/**
 * Runs Main under libGDX's headless backend on the test thread, a frame at a time: an 800x480
 * screen with a fixed frame time, a GL stand-in (no renderer here) that reports every shader
 * compiled and linked, music that keeps its volume and state, and a pointer the tests move.
 */
public abstract class HeadlessGame {
	protected static final float FRAME = 1 / 60f, TILE = 70;
	protected static final TestInput input = new TestInput();
	/** The level's touch buttons. */
	protected static final float[] LEFT = { 80, 50 }, RIGHT = { 230, 50 }, DOWN = { 580, 50 }, UP = { 730, 50 },
			SHOOT = { 740, 180 };

	protected final List<String> urls = new ArrayList<String>();
	protected int interstitials;
	protected Main m;

	@BeforeClass
	public static void backend() {
		// Gdx.app lives for the whole JVM, so the backend is built once and later test classes
		// reuse it.
		if (Gdx.app != null)
			return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".prefs-platformer-test/";
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// Create calls return handle 1 so nothing looks unallocated. Status queries write 1 only
		// for compile and link status, so shaders build. Every other call returns 0, false, "" or
		// null.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.equals("glGenTexture"))
						return 1;
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
						return null;
					}
					Class<?> type = method.getReturnType();
					return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
				});
		Gdx.graphics = new MockGraphics() {
			public int getWidth() {
				return 800;
			}

			public int getHeight() {
				return 480;
			}

			// A fixed delta ties frames to game time exactly: 0.5 s is 30 frames.
			public float getDeltaTime() {
				return FRAME;
			}
		};
		Gdx.input = input;
		Gdx.audio = new MockAudio() {
			public Music newMusic(FileHandle file) {
				return new TestMusic();
			}
		};
	}

	@Before
	public void freshPreferences() {
		// Cleared and flushed before every test so progress saved by one test never reaches the
		// next.
		Gdx.app.getPreferences("platformer").clear();
		Gdx.app.getPreferences("platformer").flush();
		input.touched = input.justTouched = false;
	}

	/** Starts the game as a launcher does and runs it until the menu has faded in. */
	protected Main start() {
		m = new Main(new Communicator() {
			public String getPackage() {
				return "test";
			}

			public void openURL(String url) {
				urls.add(url);
			}

			public void showInterstitial() {
				interstitials++;
			}

			public void showToast(String text) {
			}
		});
		m.create();
		// A 60 s wall-clock cap ends on the assert below instead of hanging if the menu never
		// fades in.
		long end = System.currentTimeMillis() + 60000;
		while (!(m.screen == Main.MENU && m.transitionAlpha == 0) && System.currentTimeMillis() < end)
			m.render();
		assertEquals(Main.MENU, m.screen);
		return m;
	}

	protected void frames(float seconds) {
		// Rounded to whole frames and at least one: 0.05 s runs 3 frames, FRAME runs 1.
		for (int i = 0; i < Math.max(1, Math.round(seconds / FRAME)); i++)
			m.render();
	}

	/** A tap at a point of the 800x480 screen, y up, as a launcher hands it on. */
	protected void tap(float x, float y) {
		// One frame with the pointer moved, then down, then up, each followed by a frame. Code
		// that polls justTouched and code fed by the processor both see a single tap on pointer 0.
		input.moveTo(x, y);
		m.render();
		input.touched = input.justTouched = true;
		if (input.processor != null)
			input.processor.touchDown(input.x, input.y, 0, 0);
		m.render();
		input.touched = input.justTouched = false;
		if (input.processor != null)
			input.processor.touchUp(input.x, input.y, 0, 0);
		m.render();
	}

	/** Holds a finger down at a point (pointer 0..4) through the current input processor. */
	protected void press(int pointer, float x, float y) {
		input.moveTo(x, y);
		// Needs an input processor already set; without one the call fails.
		input.processor.touchDown(input.x, input.y, pointer, 0);
	}

	protected void lift(int pointer) {
		input.processor.touchUp(input.x, input.y, pointer, 0);
	}

	protected void hold(float[] button, float seconds) {
		// Pointer 1, so a hold never shares a pointer with tap's pointer 0.
		press(1, button[0], button[1]);
		frames(seconds);
		lift(1);
	}

	/** Puts the player's box at a point of the level, at rest. */
	protected void place(float x, float y) {
		m.player.boundingBox.setPosition(x, y);
		// Only vertical speed is zeroed; other player state carries over.
		m.player.velocityY = 0;
	}

	protected <T> T first(Class<T> type) {
		for (DynamicObject o : m.game.objects)
			if (type.isInstance(o))
				return type.cast(o);
		return null;
	}

	protected int count(Class<?> type) {
		int n = 0;
		for (DynamicObject o : m.game.objects)
			if (type.isInstance(o))
				n++;
		return n;
	}

	/** Whether the level's world layer has a tile at a cell. */
	protected boolean tile(int x, int y) {
		// A cell with no tile counts as empty, the same as a missing cell.
		return m.game.mapLayer.getCell(x, y) != null && m.game.mapLayer.getCell(x, y).getTile() != null;
	}

	/** The name of the player's shown shirt, or null when none is drawn. */
	protected String clothes() {
		return m.player.skel.findSlot("Clothes").getAttachment() == null ? null
				: m.player.skel.findSlot("Clothes").getAttachment().getName();
	}

	/** Opens level 0 from the menu: first world, first box. */
	protected void playLevel0() {
		start();
		tap(400, 250);
		frames(1.5f);
		tap(134, 323);
		frames(1f);
		assertEquals(Main.GAME, m.screen);
	}

	protected static class TestInput extends MockInput {
		public int x, y;
		public boolean touched, justTouched;
		public InputProcessor processor;

		void moveTo(float vx, float vy) {
			x = (int) vx;
			// Turns y-up screen points into y-down input: a tap at y 50 reads as 430.
			y = (int) (480 - vy);
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public boolean isTouched() {
			return touched;
		}

		public boolean justTouched() {
			return justTouched;
		}

		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		public InputProcessor getInputProcessor() {
			return processor;
		}
	}

	/**
	 * Keeps play state and volume so tests can assert on them.
	 */
	public static class TestMusic extends MockMusic {
		public boolean playing;
		public float volume;

		public void play() {
			playing = true;
		}

		public void pause() {
			playing = false;
		}

		public void stop() {
			playing = false;
		}

		public boolean isPlaying() {
			return playing;
		}

		public void setVolume(float volume) {
			this.volume = volume;
		}

		public float getVolume() {
			return volume;
		}
	}
}
