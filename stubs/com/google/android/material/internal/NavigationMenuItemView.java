package com.google.android.material.internal;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the library's navigation menu item: a view whose flag y says whether it is
 * checkable, with e as its accessibility delegate.
 */
public class NavigationMenuItemView extends View {
    public boolean y;

    public NavigationMenuItemView(Context context) {
        super(context);
        setAccessibilityDelegate(new e(this));
    }
}
