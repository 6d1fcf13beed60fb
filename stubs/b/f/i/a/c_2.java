package b.f.i.a;

import android.view.accessibility.AccessibilityNodeInfo;

/** Stand-in for the support library's node info wrapper (obfuscated as c_2). */
public class c_2 {
    public final AccessibilityNodeInfo info;

    public c_2(AccessibilityNodeInfo info) {
        this.info = info;
    }

    /** Sets whether the node is checkable. */
    public void a(boolean checkable) {
        info.setCheckable(checkable);
    }
}
