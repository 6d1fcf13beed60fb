package com.google.android.gms.ads;

/** Stand-in for the ads SDK's banner size; g is the size the banner asks for. */
public class AdSize {
    public static final AdSize g = new AdSize();
}
