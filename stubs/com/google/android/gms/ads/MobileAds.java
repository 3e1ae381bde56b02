// Stand-in for Google Mobile Ads (an ad service, not rebuilt): it loads and configures nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    // Nothing to start: the listener is told, on the main thread, that initialization is over.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * Ignored here; the library applies the configuration to every later ad request.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
