/*
 * Declares the platform-side operations that the shared game code can call; no implementation is
 * given here.
 */
package com.meldetec.momoworld.platformer.interfaces;

public interface Communicator {
	public String getPackage();

	public void openURL(String url);

	public void showInterstitial();

	public void showToast(String text);
}
