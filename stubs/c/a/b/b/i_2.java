package c.a.b.b;

import com.bridalio.matrixscreensaver.R;

/**
 * Stand-in for the library's styleable table (obfuscated as i_2): the ForegroundLinearLayout
 * attributes, as aapt builds them into the app's R.
 */
public final class i_2 {
    public static final int[] ForegroundLinearLayout = R.styleable.ForegroundLinearLayout;
    public static final int ForegroundLinearLayout_android_foreground = R.styleable.ForegroundLinearLayout_android_foreground;
    public static final int ForegroundLinearLayout_android_foregroundGravity = R.styleable.ForegroundLinearLayout_android_foregroundGravity;
    public static final int ForegroundLinearLayout_foregroundInsidePadding = R.styleable.ForegroundLinearLayout_foregroundInsidePadding;
}
