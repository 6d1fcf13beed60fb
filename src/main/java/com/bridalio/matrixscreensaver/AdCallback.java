/*
 * Ad listener that shows the host's interstitial as soon as it reports loaded. When an ad closes
 * while the firstlaunch file reads "true", it writes "false" and shows a long toast, so the toast
 * appears once.
 */
package com.bridalio.matrixscreensaver;

import android.content.Context;
import android.widget.Toast;

class AdCallback extends com.google.android.gms.ads.AdListener {
    final Settings settings;
    final Context context;

    AdCallback(Settings settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void onAdClosed() {
        if (settings.readFile("firstlaunch").trim().equals("true")) {
            settings.writeFile("firstlaunch", "false");
            Toast.makeText(context, R.string.noads, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAdLoaded() {
        if (settings.interstitialAd.isLoaded())
            settings.interstitialAd.show();
    }
}
