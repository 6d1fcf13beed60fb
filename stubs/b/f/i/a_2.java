package b.f.i;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import b.f.i.a.c_2;

/**
 * Stand-in for the support library's accessibility delegate (obfuscated as a_2), set on a view as
 * its platform delegate: a(host, info) fills the node, by default through the host itself.
 */
public class a_2 extends View.AccessibilityDelegate {

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        a(host, new c_2(info));
    }

    public void a(View host, c_2 info) {
        super.onInitializeAccessibilityNodeInfo(host, info.info);
    }
}
