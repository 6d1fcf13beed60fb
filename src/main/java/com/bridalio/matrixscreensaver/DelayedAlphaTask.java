package com.bridalio.matrixscreensaver;

class DelayedAlphaTask implements Runnable {
    final MatrixRain owner;
    final long frameToken;
    final MatrixRain matrixView;
    DelayedAlphaTask(MatrixRain owner, long frameToken, MatrixRain matrixView) {
        this.owner = owner;
        this.frameToken = frameToken;
        this.matrixView = matrixView;
    }

    public void run() {
        // Acts only if refreshCount hasn't changed since scheduling and an activity exists.
        if (frameToken == matrixView.refreshCount && matrixView.activity != null) {
            matrixView.activity.runOnUiThread(new AlphaRunnable(this));
        }
    }
}
