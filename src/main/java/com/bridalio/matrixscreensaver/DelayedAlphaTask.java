/*
 * Restores the plain brightness alpha on the UI thread, but only if the view has not refreshed
 * since this task was made.
 */
package com.bridalio.matrixscreensaver;

class DelayedAlphaTask implements Runnable {
    final MatrixRain matrixView;
    final long frameToken;
    DelayedAlphaTask(MatrixRain matrixView, long frameToken) {
        this.matrixView = matrixView;
        this.frameToken = frameToken;
    }

    public void run() {
        // frameToken is a snapshot of refreshCount. A mismatch means the view has refreshed since,
        // and the stale task does nothing.
        if (frameToken == matrixView.refreshCount && matrixView.activity != null) {
            matrixView.activity.runOnUiThread(new AlphaRunnable(this));
        }
    }
}
