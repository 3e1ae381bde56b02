// Stand-in for Google Mobile Ads (an ad service, not rebuilt): the global ad request settings, of which the app sets none.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        /**
         * The library's builder has setters such as setTestDeviceIds; this one builds an empty
         * configuration.
         */
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
