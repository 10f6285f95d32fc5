/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which this build cannot
 * get. It shows no ads: a load is logged under the tag "Ads" and reported to the listener as a
 * success, later, on the main thread, as a real load would be.
 */
package com.google.android.gms.ads;

/** Only named by the app. */
public final class VideoController {
}
