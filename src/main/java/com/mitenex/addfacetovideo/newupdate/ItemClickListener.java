/*
 * Click handler for the start button of the preview dialog, bound to one list position. If a
 * rewarded ad is loaded, it shows that ad and leaves the outcome to AdRewardListener and
 * InterstitialCallback. Otherwise it opens PreviewVideoActivity at once with the item's fields and
 * may follow with an interstitial managed by FallbackAdCallback. The activity's adWatched,
 * previewLaunched and rateDialog fields and the static ad slots are shared with those callbacks.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.content.Intent;
import android.view.View;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.util.MediaUtils;

class ItemClickListener implements View.OnClickListener {
    final ListDesignSlideshowActivity activity;
    final int position;

    ItemClickListener(ListDesignSlideshowActivity listDesignSlideshowActivity, int position) {
        this.activity = listDesignSlideshowActivity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Show the rewarded ad first when one is loaded
        if (ListDesignSlideshowActivity.rewardedAd != null) {
            // The flag is reset before every showing, so a reward from an earlier ad cannot unlock
            // this item. AdRewardListener sets it to true only when this ad pays out.
            this.activity.adWatched = false;
            ListDesignSlideshowActivity.rewardedAd.show(this.activity, new AdRewardListener(this));
            // The preview dialog is left open here. InterstitialCallback closes it and opens the
            // preview only if adWatched became true during this showing.
            ListDesignSlideshowActivity.rewardedAd.setFullScreenContentCallback(new InterstitialCallback(this));
            return;
        }
        // The rewarded-ad branch returns above, so this direct launch runs only when no rewarded
        // ad is ready.
        Intent intent = new Intent(this.activity, PreviewVideoActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).videoUrl);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).category);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).title);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).key);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).label);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).previewUrl);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).author);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.position).thumbUrl);
        this.activity.startActivity(intent);
        this.activity.previewLaunched = true;
        String path = StoragePaths.joinPaths(ListDesignSlideshowActivity.slideshowItems.get(this.position).key, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        // The interstitial follows only when an ad is loaded and the marker file for this item's
        // key and versionCode exists. For example, with no interstitial cached, the preview just
        // opens.
        if (ListDesignSlideshowActivity.interstitialAd != null && MediaUtils.fileExists(path + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ListDesignSlideshowActivity.interstitialAd.show(this.activity);
            ListDesignSlideshowActivity.interstitialAd.setFullScreenContentCallback(new FallbackAdCallback(this));
        }
    }
}
