package com.google.android.material.internal;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Stand-in for the library's navigation menu item: a view whose flag checkable says whether it is
 * checkable, with NavigationMenuItemAccessibilityDelegate as its accessibility delegate.
 */
public class NavigationMenuItemView extends View {
    public boolean checkable;

    public NavigationMenuItemView(Context context) {
        super(context);
        ViewCompat.setAccessibilityDelegate(this, new NavigationMenuItemAccessibilityDelegate(this));
    }
}
