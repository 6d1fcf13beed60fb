package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener: onAdLoaded() is told when an ad has loaded, onAdClosed()
 * when a shown ad has been closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
