package com.bridalio.matrixscreensaver;

import android.content.Context;
import android.widget.Toast;

class AdCallback extends com.google.android.gms.ads.b_2 {
    final Settings settings;
    final Context context;

    AdCallback(Settings settings, Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void a() {
        // The firstlaunch file is set to "false" on the first call, so the toast appears only
        // while it still reads "true".
        if (settings.readFile("firstlaunch").trim().equals("true")) {
            settings.writeFile("firstlaunch", "false");
            Toast.makeText(context, R.string.noads, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void d() {
        if (settings.interstitialAd.b())
            settings.interstitialAd.c();
    }
}
