/*
 * Passes each broadcast intent it receives straight to the view's updateBattery.
 */
package com.bridalio.matrixscreensaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MatrixReceiver extends BroadcastReceiver {
    final MatrixRain matrixView;
    MatrixReceiver(MatrixRain matrixView) { this.matrixView = matrixView; }

    @Override public void onReceive(Context context, Intent intent) {
        matrixView.updateBattery(intent);
    }
}
