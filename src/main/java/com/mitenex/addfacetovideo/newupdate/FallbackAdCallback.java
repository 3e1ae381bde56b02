/*
 * Callback for the interstitial that follows a preview launched with no rewarded ad. When the ad
 * appears it clears the static interstitial slot. On dismissal it calls loadInterstitialAd, which
 * only loads while that slot is null, so a replacement is fetched.
 */
package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.ads.FullScreenContentCallback;

class FallbackAdCallback extends FullScreenContentCallback {
    final ItemClickListener outer;

    FallbackAdCallback(ItemClickListener itemClickListener) {
        this.outer = itemClickListener;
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
        ListDesignSlideshowActivity.loadInterstitialAd(this.outer.activity);
    }
}
