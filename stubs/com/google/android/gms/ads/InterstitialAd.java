package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad, with no network and nothing to show: loadAd makes it
 * loaded at once and tells the listener's d(); c() shows it, and as there is nothing on screen it
 * is closed straight away, which the listener's a() is told.
 */
public class InterstitialAd {
    private b_2 listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null)
            listener.d();
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void c() {
        loaded = false;
        if (listener != null)
            listener.a();
    }
}
