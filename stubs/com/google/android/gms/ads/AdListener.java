package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: the launcher overrides onAdClosed to load the next
 * interstitial.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
