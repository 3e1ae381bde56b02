// Stand-in for Google Mobile Ads (an ad service, not rebuilt): an ad request, which no ad ever answers.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
