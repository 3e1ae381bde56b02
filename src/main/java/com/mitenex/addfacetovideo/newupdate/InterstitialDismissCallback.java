package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.ads.l;

class InterstitialDismissCallback extends l {
    final InterstitialCallback outer;

    InterstitialDismissCallback(InterstitialCallback interstitialCallback) {
        this.outer = interstitialCallback;
    }

    @Override
    public void e() {
        super.e();
        ListDesignSlideshowActivity.interstitialAd = null;
    }

    @Override
    public void c(com.google.android.gms.ads.a aVar) {
        super.c(aVar);
    }

    @Override
    public void b() {
        super.b();
        ListDesignSlideshowActivity.loadInterstitialAd(this.outer.outer.activity);
    }
}
