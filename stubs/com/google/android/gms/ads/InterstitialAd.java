package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad, with no network and nothing to show: loadAd makes it
 * loaded at once and tells the listener's onAdLoaded(); show() shows it, and as there is nothing on
 * screen it is closed straight away, which the listener's onAdClosed() is told.
 */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Calls onAdLoaded before loadAd returns; the SDK calls it later, after a network load.
        if (listener != null)
            listener.onAdLoaded();
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null)
            listener.onAdClosed();
    }
}
