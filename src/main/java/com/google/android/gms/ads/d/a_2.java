/*
 * Holds seven integer constants, given consecutive values in a static initializer that runs once
 * when the class loads.
 */
package com.google.android.gms.ads.d;

public final class a_2 {

    public static final int s1;
    public static final int s2;
    public static final int s3;
    public static final int s4;
    public static final int s5;
    public static final int s6;
    public static final int s7;

    static {
        s1 = 2131624057;
        s2 = 2131624058;
        s3 = 2131624059;
        s4 = 2131624060;
        s5 = 2131624061;
        s6 = 2131624062;
        s7 = 2131624063;
    }
}
