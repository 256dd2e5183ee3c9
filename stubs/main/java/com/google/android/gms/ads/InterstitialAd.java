/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves. It answers later
 * on the main looper, never inside the call: every load succeeds, and a shown ad shows nothing and
 * closes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        mainHandler.post(() -> {
            loaded = false;
            listener.onAdClosed();
        });
    }
}
