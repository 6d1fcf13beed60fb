/*
 * Sets the grid alpha to brightness times hourDim, so 0.8 and 0.5 give 0.4.
 */
package com.bridalio.matrixscreensaver;

class FadeRunnable implements Runnable {
    final MatrixRain matrixView;
    FadeRunnable(MatrixRain matrixView) { this.matrixView = matrixView; }

    public void run() {
        matrixView.grid.setAlpha(matrixView.brightness * matrixView.hourDim);
    }
}
