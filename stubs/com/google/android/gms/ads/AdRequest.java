/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot
 * get. It shows no ads: a load is logged under the tag "Ads" and reported to the listener as a
 * success, later, on the main thread, as a real load would be.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AdRequest {

    private AdRequest() {
    }

    /** Logs the load of what, then runs loaded on the main thread, as a finished load would. */
    void load(String what, Runnable loaded) {
        Log.i("Ads", what + " loaded");
        new Handler(Looper.getMainLooper()).post(loaded);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
