// Stand-in for Android-Image-Cropper's CropImage (the library can't be had): builds the intent for CropImageActivity
// and reads its result back; only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String CROP_IMAGE_EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data != null ? new CropImageView.CropResult(data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT)) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        /**
         * Defaults to 1:1, which the crop screen here always applies; the library leaves the crop
         * free until setAspectRatio is called.
         */
        private int aspectX = 1;
        private int aspectY = 1;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        // The stand-in's screen shows no crop window, so there are no guidelines to draw.
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            // There is no check here for ratios of zero or less, which the library rejects when it
            // builds the intent.
            this.aspectX = aspectRatioX;
            this.aspectY = aspectRatioY;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(CROP_IMAGE_EXTRA_SOURCE, source)
                    .putExtra(CROP_IMAGE_EXTRA_ASPECT_X, aspectX)
                    .putExtra(CROP_IMAGE_EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
