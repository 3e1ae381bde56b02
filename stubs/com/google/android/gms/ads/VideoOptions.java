// Stand-in for Google Mobile Ads (an ad service, not rebuilt): options for video ads, which never load.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * Ignored here; the library keeps the flag in the built options.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
