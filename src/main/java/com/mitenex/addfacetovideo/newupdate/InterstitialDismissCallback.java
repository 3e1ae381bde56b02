/*
 * Callback for an interstitial chained after a rewarded preview launch. It clears the static
 * interstitial slot once the ad is on screen. On dismissal it reaches the activity through
 * outer.outer, meaning InterstitialCallback then ItemClickListener, and loads the next
 * interstitial.
 */
package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialDismissCallback extends FullScreenContentCallback {
    final InterstitialCallback outer;

    InterstitialDismissCallback(InterstitialCallback interstitialCallback) {
        this.outer = interstitialCallback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        ListDesignSlideshowActivity.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        ListDesignSlideshowActivity.loadInterstitialAd(this.outer.outer.activity);
    }
}
