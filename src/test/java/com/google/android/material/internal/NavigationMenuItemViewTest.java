/*
 * Checks under Robolectric that the accessibility node a NavigationMenuItemView builds is
 * checkable exactly when the view's checkable flag is set, building a fresh node after each flag
 * change.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class NavigationMenuItemViewTest {

    @Test
    public void nodeIsCheckableExactlyWhenTheItemIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationMenuItemView item = new NavigationMenuItemView(activity);
        activity.setContentView(item);
        // The flag is set before the node is built, since the node reflects the flag at the moment
        // createAccessibilityNodeInfo runs.
        item.checkable = true;
        AccessibilityNodeInfo info = item.createAccessibilityNodeInfo();
        assertTrue(info.isCheckable());
        // The host filled the node first.
        assertTrue(info.isEnabled());

        // A new node is built here because the earlier info keeps its old checkable state.
        item.checkable = false;
        assertFalse(item.createAccessibilityNodeInfo().isCheckable());
    }
}
