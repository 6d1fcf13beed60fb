package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ads SDK's banner: a plain empty View that loads and shows no ad. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void loadAd(AdRequest request) {
    }
}
