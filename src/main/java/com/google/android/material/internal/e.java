package com.google.android.material.internal;

import android.view.View;

import b.f.i.a.c_2;

class e extends b.f.i.a_2 {
    final NavigationMenuItemView menuItemView;

    e(NavigationMenuItemView menuItemView) {
        this.menuItemView = menuItemView;
    }

    /**
     * Runs the inherited handling first, then passes the menu item view's y to info.a.
     */
    @Override
    public void a(View host, c_2 info) {
        super.a(host, info);
        info.a(this.menuItemView.y);
    }
}
