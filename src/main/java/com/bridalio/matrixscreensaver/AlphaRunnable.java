/*
 * Applies the view's plain brightness as the grid alpha, with no hour dimming, once
 * DelayedAlphaTask posts it to the UI thread.
 */
package com.bridalio.matrixscreensaver;

class AlphaRunnable implements Runnable {
    final DelayedAlphaTask task;
    AlphaRunnable(DelayedAlphaTask task) { this.task = task; }

    public void run() {
        task.matrixView.grid.setAlpha(task.matrixView.brightness);
    }
}
