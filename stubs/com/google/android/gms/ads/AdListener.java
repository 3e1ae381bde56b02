// Stand-in for Google Mobile Ads (an ad service, not rebuilt): events of an AdLoader; only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad exists here; the library's class also has onAdLoaded, onAdOpened,
 * onAdClosed and more.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
