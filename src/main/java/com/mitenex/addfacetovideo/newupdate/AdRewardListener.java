package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.ads.h0.b_2;
import com.google.android.gms.ads.p;

class AdRewardListener implements p {
    final ItemClickListener outer;

    AdRewardListener(ItemClickListener itemClickListener) {
        this.outer = itemClickListener;
    }

    @Override
    public void a(b_2 rewardItem) {
        this.outer.activity.adWatched = true;
    }
}
