package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads interstitial, which is served only from Google's own
 * repository. No ad server answers here, so a request never loads an ad and show has nothing to
 * show.
 */
public class InterstitialAd {
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The request is dropped: there is no ad server to answer it.
	 */
	public void loadAd(AdRequest request) {
		loaded = false;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows nothing while no ad is loaded, which is always here.
	 */
	public void show() {
		if (loaded && listener != null)
			listener.onAdClosed();
	}
}
