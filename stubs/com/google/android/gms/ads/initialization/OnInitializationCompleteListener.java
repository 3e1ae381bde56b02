// Stand-in for Google Mobile Ads (an ad service, not rebuilt): told when MobileAds.initialize is over.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
