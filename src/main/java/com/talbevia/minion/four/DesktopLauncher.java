package com.talbevia.minion.four;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.meldetec.momoworld.platformer.Main;
import com.meldetec.momoworld.platformer.interfaces.Communicator;

/**
 * Desktop host for the game: an 800x480 window that plays with the keyboard (arrows, SPACE, V)
 * and the mouse as touch. It serves the Communicator calls by printing them, and has no ads.
 */
public class DesktopLauncher implements Communicator {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Platformer");
		// The window matches the 800x480 coordinates the game draws and takes touches in.
		config.setWindowedMode(800, 480);
		config.setForegroundFPS(60);
		// Main gets this launcher as its Communicator, so the methods below are its only link to
		// the host.
		new Lwjgl3Application(new Main(new DesktopLauncher()), config);
	}

	@Override
	public String getPackage() {
		return DesktopLauncher.class.getPackage().getName();
	}

	@Override
	public void openURL(String url) {
		// Prints only; no browser is opened.
		System.out.println("Open URL: " + url);
	}

	/**
	 * Stand-in: there are no ads to show on desktop.
	 */
	@Override
	public void showInterstitial() {
	}

	@Override
	public void showToast(String text) {
		System.out.println("Toast: " + text);
	}
}
