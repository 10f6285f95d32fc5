/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot
 * get. It shows no ads: a load is logged under the tag "Ads" and reported to the listener as a
 * success, later, on the main thread, as a real load would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private AdListener adListener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load("InterstitialAd", () -> {
            loaded = true;
            adListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "InterstitialAd shown");
    }
}
