package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener: d() is told when an ad has loaded, a() when a shown ad
 * has been closed.
 */
public abstract class b_2 {
    public void a() {
    }

    public void d() {
    }
}
