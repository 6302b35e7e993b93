package com.meldetec.redirects;

import com.meldetec.momoworld.platformer.Main;

/**
 * Stand-in for the maker's cross-promotion library, which no registry serves. No promotion is
 * ever served here, so it is never ready, never active and draws nothing.
 */
public class RedirectManager {
	public boolean active;
	public Downloader downloader = new Downloader();
	Main main;

	public RedirectManager(Main main) {
		this.main = main;
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	public void update() {
	}

	public void draw() {
	}

	/**
	 * Would fetch promotions in the background; with none served it has nothing to pause.
	 */
	public static class Downloader {
		public void onPause() {
		}

		public void onResume() {
		}
	}
}
