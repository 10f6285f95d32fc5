/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot
 * get. It shows no ads: a load is logged under the tag "Ads" and reported to the listener as a
 * success, later, on the main thread, as a real load would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseAdView extends View {

    private AdListener adListener = new AdListener();

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(getClass().getSimpleName(), () -> adListener.onAdLoaded());
    }
}
