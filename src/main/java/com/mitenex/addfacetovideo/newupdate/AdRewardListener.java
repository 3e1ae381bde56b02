/*
 * Records that the user earned the rewarded-ad reward by setting the activity's adWatched flag,
 * which InterstitialCallback reads when the rewarded ad closes.
 */
package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class AdRewardListener implements OnUserEarnedRewardListener {
    final ItemClickListener outer;

    AdRewardListener(ItemClickListener itemClickListener) {
        this.outer = itemClickListener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        this.outer.activity.adWatched = true;
    }
}
