/*
 * Refreshes the active state and sets the alpha: hourDim times brightness while active, plain
 * brightness otherwise. It then reposts itself to run an hour later on timerHandler.
 */
package com.bridalio.matrixscreensaver;

import android.text.format.DateUtils;

class HourlyAlphaRunnable implements Runnable {
    final MatrixRain matrixView;
    HourlyAlphaRunnable(MatrixRain matrixView) { this.matrixView = matrixView; }

    public void run() {
        matrixView.updateActiveState();
        // If grid is still null, the alpha is skipped, but the hourly repost still happens.
        if (matrixView.grid != null)
            matrixView.grid.setAlpha(matrixView.active ? matrixView.hourDim * matrixView.brightness : matrixView.brightness);
        // Repeats hourly.
        matrixView.timerHandler.postDelayed(this, DateUtils.HOUR_IN_MILLIS);
    }
}
