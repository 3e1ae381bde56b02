// Stand-in for Google Mobile Ads (an ad service, not rebuilt): told when a rewarded ad gives its reward, which never happens.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
