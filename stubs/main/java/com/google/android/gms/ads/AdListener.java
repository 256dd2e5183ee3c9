/*
 * Stand-in for Google Mobile Ads' AdListener, which no registry here serves: the callbacks that
 * Interstitial overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
