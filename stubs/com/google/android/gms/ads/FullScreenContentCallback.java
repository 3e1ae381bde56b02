// Stand-in for Google Mobile Ads (an ad service, not rebuilt): events of a shown full-screen ad, never called since no ad loads.
package com.google.android.gms.ads;

/**
 * The library's class also has onAdImpression and onAdClicked, absent here.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
