package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in for the support library's LinearLayout base (obfuscated as P): the framework's LinearLayout. */
public class P extends LinearLayout {

    public P(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
