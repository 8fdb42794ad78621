package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener, which is not rebuilt here: the stand-in ads never call
 * it.
 */
public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
