/*
 * Runs AndroidLauncher under Robolectric. ShadowAndroidGraphics answers libGDX's GLES 2 check, and
 * the libGDX Android backend is instrumented so that shadow applies. Before each test the activity
 * is built through its full lifecycle. The tests then check the window, view hierarchy and ad
 * request, plus the openURL, showToast, showInterstitial and getPackage callbacks the game calls.
 */
package com.talbevia.minion.four;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.google.android.gms.ads.InterstitialAd;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	AndroidLauncher launcher;

	@Before
	public void launch() {
		// setup() runs create, start and resume, so the layout, game view and interstitial exist
		// before each test.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void launchesFullScreenWithTheGameViewAndRequestsAnAd() {
		// The flags are a bitmask, so only the fullscreen bit is tested.
		assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(launcher.layout, launcher.gameView.getParent());
		// The game's callback field points back at the activity.
		assertSame(launcher, launcher.main.com);
		assertNotNull("an interstitial is requested", interstitial());
	}

	@Test
	public void openURLStartsAViewIntentForTheUrl() {
		launcher.openURL("market://details?id=com.example.game");
		// Robolectric records started activities rather than launching them, and this pops the
		// most recent one.
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.game"), started.getData());
	}

	@Test
	public void showToastShowsTheText() {
		launcher.showToast("Saved");
		// Idling the main looper runs any work posted to it, so a toast posted by showToast is
		// shown before the check.
		ShadowLooper.idleMainLooper();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showInterstitialFromTheGameThreadShowsNothingWithoutALoadedAd() throws Exception {
		// showInterstitial runs off the main thread as the game would call it. join waits for that
		// call, and idling the looper runs anything it posted.
		Thread game = new Thread(launcher::showInterstitial);
		game.start();
		game.join();
		ShadowLooper.idleMainLooper();
		// Since isLoaded answers false, nothing is shown and no activity is started.
		assertFalse(interstitial().isLoaded());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	/**
	 * Reads the private interstitial field by reflection, turning any reflective failure into an
	 * AssertionError so the test fails without declaring checked exceptions.
	 */
	InterstitialAd interstitial() {
		try {
			Field field = AndroidLauncher.class.getDeclaredField("interstitial");
			field.setAccessible(true);
			return (InterstitialAd) field.get(launcher);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void getPackageAnswersThePackageName() {
		// getPackage must equal the app's package name.
		assertEquals("com.talbevia.minion.four", launcher.getPackage());
	}
}
