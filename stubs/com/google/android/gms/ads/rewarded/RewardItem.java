// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the reward a rewarded ad gives, of which the app reads nothing.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the library's getAmount and getType.
 */
public interface RewardItem {
}
