// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt): it loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
