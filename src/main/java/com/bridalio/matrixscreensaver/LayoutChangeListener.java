/*
 * Tracks the view's laid-out size and rebuilds the grid only when that size differs from the
 * stored screen size.
 */
package com.bridalio.matrixscreensaver;

import android.view.View;

class LayoutChangeListener implements android.view.View.OnLayoutChangeListener {
    final MatrixRain matrixView;
    LayoutChangeListener(MatrixRain matrixView) { this.matrixView = matrixView; }

    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A layout with the same width and height as the last one returns at once.
        if (matrixView.layoutWidth == (right - left) && matrixView.layoutHeight == (bottom - top)) return;
        matrixView.layoutWidth = right - left;
        matrixView.layoutHeight = bottom - top;
        // For example, going from 1080×1920 to 1920×1080 updates screenWidth and screenHeight and
        // rebuilds the grid. A layout that already matches the screen size only records the layout
        // size.
        if (matrixView.layoutWidth != matrixView.screenWidth || matrixView.layoutHeight != matrixView.screenHeight) {
            matrixView.screenWidth = matrixView.layoutWidth;
            matrixView.screenHeight = matrixView.layoutHeight;
            matrixView.rebuildGrid();
        }
    }
}
