/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot
 * get. It shows no ads: a load is logged under the tag "Ads" and reported to the listener as a
 * success, later, on the main thread, as a real load would be.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }
}
