/*
 * Full-screen callback attached to the rewarded ad that ItemClickListener shows. When the ad
 * closes it checks adWatched, which AdRewardListener sets on reward. Only after a reward does it
 * close the preview dialog. Then, for an item whose title matches a decoded marker, it opens
 * PreviewVideoActivity with that item's fields and may chain an interstitial. As soon as the
 * rewarded ad appears, its static slot is emptied and the next rewarded ad starts loading.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.content.Intent;
import android.widget.Toast;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialCallback extends FullScreenContentCallback {
    final ItemClickListener outer;

    InterstitialCallback(ItemClickListener itemClickListener) {
        this.outer = itemClickListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // If the user closed the ad before the reward was granted, adWatched is still false from
        // ItemClickListener: the preview dialog stays open and nothing is launched.
        if (this.outer.activity.adWatched) {
            try {
                // Any exception while dismissing the dialog is swallowed, so the rest of the
                // reward handling still runs.
                if (this.outer.activity.rateDialog != null) {
                    this.outer.activity.rateDialog.dismiss();
                }
                this.outer.activity.rateDialog = null;
            } catch (Exception e) {
            }
            // outer.position is the adapter index captured when the start button was wired. It
            // indexes the shared static slideshowItems list, so that list must still hold this
            // item when the ad closes, or get() throws.
            if (ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).title.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                Intent intent = new Intent(this.outer.activity, PreviewVideoActivity.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).videoUrl);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).category);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).title);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).key);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).label);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).previewUrl);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).author);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).thumbUrl);
                this.outer.activity.startActivity(intent);
                // The same flag is set on the no-ad path in ItemClickListener, so both ways of
                // opening the preview leave the activity in the same state.
                this.outer.activity.previewLaunched = true;
                // The follow-up interstitial is shown only when a file exists at a path built from
                // the item key, a decoded name plus AppConstants.versionCode, and a decoded
                // suffix. Otherwise the preview opens with no extra ad.
                String path = StoragePaths.joinPaths(ListDesignSlideshowActivity.slideshowItems.get(this.outer.position).key, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
                if (ListDesignSlideshowActivity.interstitialAd != null && MediaUtils.fileExists(path + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    ListDesignSlideshowActivity.interstitialAd.show(this.outer.activity);
                    // InterstitialDismissCallback clears the interstitial slot once the ad is on
                    // screen and reloads it on dismissal.
                    ListDesignSlideshowActivity.interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this));
                    return;
                }
                return;
            }
            // Reached when a reward was earned but the title does not match. A long toast is shown
            // instead of the preview (duration 1 is Toast.LENGTH_LONG).
            Toast.makeText(this.outer.activity, StringDecoder.decode(new byte[]{}, new byte[]{}), 1).show();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // The slot must be cleared before loadRewardedAd, because that method only requests an ad
        // while rewardedAd is null. This way the used ad is replaced before the next tap.
        ListDesignSlideshowActivity.rewardedAd = null;
        ListDesignSlideshowActivity.loadRewardedAd(this.outer.activity);
    }
}
