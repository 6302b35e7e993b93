package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial, which is served only from Google's own
 * repository. No ad server answers here, so a request never loads an ad and there is never one
 * to show.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Always false here, unlike the library, where a loaded ad gives true.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
