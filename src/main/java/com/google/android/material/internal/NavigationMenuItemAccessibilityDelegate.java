/*
 * Exposes a navigation menu item's checkable state to accessibility services: the delegate keeps
 * the item view it was built for, and each time a node is initialized for the host it copies that
 * view's checkable flag onto the node.
 */
package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class NavigationMenuItemAccessibilityDelegate extends AccessibilityDelegateCompat {
    final NavigationMenuItemView menuItemView;

    NavigationMenuItemAccessibilityDelegate(NavigationMenuItemView menuItemView) {
        this.menuItemView = menuItemView;
    }

    /**
     * Runs the inherited handling first, then marks the node checkable as the menu item view is.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(this.menuItemView.checkable);
    }
}
