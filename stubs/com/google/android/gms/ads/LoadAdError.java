// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the error every ad load ends with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
