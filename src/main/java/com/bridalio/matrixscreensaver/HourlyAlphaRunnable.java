package com.bridalio.matrixscreensaver;

class HourlyAlphaRunnable implements Runnable {
    final MatrixRain matrixView;
    HourlyAlphaRunnable(MatrixRain matrixView) { this.matrixView = matrixView; }

    public void run() {
        matrixView.updateActiveState();
        if (matrixView.grid != null)
            matrixView.grid.setAlpha(matrixView.active ? matrixView.hourDim * matrixView.brightness : matrixView.brightness);
        // Repeats hourly, every 3,600,000 ms.
        matrixView.timerHandler.postDelayed(this, 3600000L);
    }
}
