/*
 * Runnable that calls tick() on the matrixView held by the given Settings.
 */
package com.bridalio.matrixscreensaver;

class TickTask implements Runnable {
    final Settings settings;

    TickTask(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void run() {
        settings.matrixView.tick();
    }
}
