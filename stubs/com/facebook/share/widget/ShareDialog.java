// Stand-in for Facebook share's ShareDialog (a sign-in bound social service, not rebuilt): it shares
// nothing and shows nothing.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    public static void show(Activity activity, ShareContent shareContent) {
    }
}
