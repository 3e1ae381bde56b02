// Stand-in for Facebook share's ShareVideo (a sign-in bound social service, not rebuilt): built from a
// local video, which nothing shares.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo {
    private ShareVideo() {
    }

    public static final class Builder {
        /**
         * The Uri is dropped here; the library's builder keeps it for the built video.
         */
        public Builder setLocalUrl(Uri localUrl) {
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo();
        }
    }
}
