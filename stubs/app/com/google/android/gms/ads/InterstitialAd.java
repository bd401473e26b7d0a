// Stand-in for the Google Mobile Ads InterstitialAd: an ad service is not rebuilt here. Its ad never
// loads, so isLoaded() stays false and the app never reaches show().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
