// Stand-in for Facebook share's ShareVideoContent (a sign-in bound social service, not rebuilt): built
// from a ShareVideo, which nothing shares.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private ShareVideoContent() {
    }

    public static final class Builder {
        /**
         * The video is dropped here; the library's builder keeps it in the content.
         */
        public Builder setVideo(ShareVideo video) {
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent();
        }
    }
}
