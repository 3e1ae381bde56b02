package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.ads.l;

class FallbackAdCallback extends l {
    final ItemClickListener outer;

    FallbackAdCallback(ItemClickListener itemClickListener) {
        this.outer = itemClickListener;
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
        ListDesignSlideshowActivity.loadInterstitialAd(this.outer.activity);
    }
}
