/*
 * Main catalog screen, built in code: a two-column RecyclerView of SlideshowItem entries, a bottom
 * bar with two icons and a hidden native-ad panel. After storage permission and a network check,
 * SlideshowLoadTask fills the list. Rows are staged in loadedItems and copied on the UI thread
 * into the static slideshowItems list, which the adapter and ad callbacks index by position.
 * Rewarded and interstitial ads sit in static slots that load only while empty and are cleared
 * once shown, so each showing leads to a reload. Tapping an item opens PreviewVideoActivity
 * directly or through a promo or preview dialog.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.AppPrefs;
import com.mitenex.addfacetovideo.MyVideoActivity;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.ArrayList;

public class ListDesignSlideshowActivity extends Activity {

    /**
     * Static ad slots shared with the click listeners and full-screen callbacks. Null means no ad
     * is ready, and loadRewardedAd and loadInterstitialAd request a new ad only while their slot
     * is null.
     */
    public static RewardedAd rewardedAd;
    public static InterstitialAd interstitialAd;
    /**
     * Screen size in pixels, written in onCreate and used for most layout sizes in this class.
     * Their values drive the proportional sizes in the worked examples below.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The running list loader. loadSlideshowItems cancels it before creating a new one, and
     * onDestroy cancels it when the screen goes away.
     */
    SlideshowLoadTask loadTask;
    /**
     * Incremented in onRequestPermissionsResult each time the storage permission is denied.
     */
    int deniedCount = 0;
    /**
     * Counts every call to onItemClicked, including taps that end in a toast.
     */
    int clickCount = 0;
    FrameLayout mainContent;
    private static final String APP_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    LinearLayout rootLayout;
    FrameLayout listContainer;
    FrameLayout loadingOverlay;
    FrameLayout thumbGrid;
    FrameLayout gridLayout;
    RecyclerView recyclerView;
    FrameLayout adOverlay;
    public static NativeAd nativeAd;
    CardView bottomCard;
    SlideshowAdapter adapter;
    /**
     * Guards the direct launches in onItemClicked so repeated taps start PreviewVideoActivity only
     * once. It is set before the launch and cleared in onResume when the user comes back.
     */
    boolean navigating = false;
    Dialog promoDialog;
    boolean permissionGranted;
    private ImageView saveButton;
    /**
     * Set false before each rewarded ad is shown and true by AdRewardListener when the reward is
     * earned. InterstitialCallback reads it when the ad closes.
     */
    boolean adWatched;
    /**
     * Time of the previous Back press in milliseconds, compared in onBackPressed to detect a
     * double press.
     */
    long lastBackPressTime;
    boolean previewLaunched;
    /**
     * Static item list shared by the adapter, ItemClickListener and the ad callbacks, all of which
     * index it by adapter position. refreshItems refills this same instance, because the adapter
     * keeps a reference to it.
     */
    public static ArrayList<SlideshowItem> slideshowItems = new ArrayList<>();
    /**
     * Holds the dialog built by showPreviewDialog, not the AlertDialog from buildRateDialog. Its
     * cancel button and InterstitialCallback dismiss it and set it to null.
     */
    Dialog rateDialog;

    public ListDesignSlideshowActivity() {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Decides at startup whether to show the rating dialog, using two counters from a
     * SharedPreferences file and the AppPrefs first-run flag and counter. Missing keys read as 0.
     */
    private void maybeShowRateDialog() {
        SharedPreferences prefs = getSharedPreferences(
                StringDecoder.decode(new byte[]{}, new byte[]{})
                , 0);
        SharedPreferences.Editor editor = prefs.edit();

        int key1Count = prefs.getInt(
                StringDecoder.decode(new byte[]{}, new byte[]{})
                , 0);
        int key2Count = prefs.getInt(
                StringDecoder.decode(new byte[]{}, new byte[]{})
                , 0);
        // For example, stored counts of 1 and 1 give 2 and suppress the dialog, while 0 and 0 or 2
        // and 1 allow it.
        int totalLaunches = key1Count + key2Count;

        boolean isFirstRun = com.mitenex.addfacetovideo.AppPrefs.getInstance
                (getApplicationContext()).isFirstRun();

        // This counter is incremented on every Back key press in onKeyDown.
        int launchCount = com.mitenex.addfacetovideo.AppPrefs.getInstance
                (getApplicationContext()).getCount();

        // All three must hold: first run still set, at least 5 counted Back presses, and a
        // combined stored count other than 2. For example, launchCount 4 never shows the dialog.
        if (isFirstRun && launchCount >= 5 && totalLaunches != 2) {

            buildRateDialog(getString(R.string.rate_app_title), getString(R.string.rate_app_message)).show();

        }
    }

    /**
     * Background task that prepares storage directories and copies assets under two decoded names,
     * one set into the temp path and one into the root directory. Every failure, NoSuchMethodError
     * included, is swallowed, so a failed copy never stops the screen.
     */
    public class LoadAssetsTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            try {

                StoragePaths.initDirectories();
                StoragePaths.initDirectories();
                CollageUtils.copyAssets(ListDesignSlideshowActivity.this, getAssets(), StringDecoder.decode(new byte[]{}, new byte[]{}), StoragePaths.getTempPath());
                CollageUtils.copyAssets(ListDesignSlideshowActivity.this, getAssets(), StringDecoder.decode(new byte[]{}, new byte[]{}), StoragePaths.createRootDir());

            } catch (java.lang.NoSuchMethodError error) {
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Builds a three-button rating dialog. Rate opens the store page and then clears the first-run
     * flag that maybeShowRateDialog checks. Feedback only clears that flag. Ask-later dismisses
     * the dialog and calls AppPrefs.reset.
     */
    private AlertDialog buildRateDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ListDesignSlideshowActivity.this);
        builder.setPositiveButton(getString(R.string.dialog_app_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                openPlayStore(ListDesignSlideshowActivity.this);
                com.mitenex.addfacetovideo.AppPrefs.getInstance(getApplicationContext()).setFirstRun(false);
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_your_feedback), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                com.mitenex.addfacetovideo.AppPrefs.getInstance(getApplicationContext()).setFirstRun(false);
            }
        });
        builder.setNeutralButton(getString(R.string.dialog_ask_later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                com.mitenex.addfacetovideo.AppPrefs.getInstance(getApplicationContext()).reset();
            }
        });
        builder.setMessage(message);
        builder.setTitle(title);
        return builder.create();
    }

    /**
     * Restarts list loading. It publishes placeholder rows built from two decoded strings and
     * empty fields, starts a native-ad load, then hands loadedItems to a fresh SlideshowLoadTask
     * that uses loadingOverlay.
     */
    private void loadSlideshowItems() {
        if (loadedItems != null) {
            loadedItems.clear();
        }

        // slideshowItems is emptied first, so the grid has no rows until refreshItems copies the
        // new ones.
        slideshowItems.clear();
        // i runs from 0 to 10 inclusive, so 11 placeholder rows are added.
        for (int i = 0; i <= 10; i++) {
            loadedItems.add(new SlideshowItem(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            ));
        }

        // Publishes the placeholders at once, before the background task has produced anything.
        refreshItems();
        // Does nothing if a native ad is already cached in the static slot.
        loadNativeAd(this);
        // An earlier task is flagged through markCancelled and cancelled with interruption before
        // the new one is created over the same loadedItems list.
        if (loadTask != null) {
            loadTask.markCancelled();
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new SlideshowLoadTask(
                ListDesignSlideshowActivity.this, loadedItems, loadingOverlay, true);
        loadTask.execute();

        // execute() returns right away, so this second refresh copies whatever loadedItems holds
        // at this moment, not the task's final result.
        refreshItems();
    }

    static void onTaskComplete(Task<Void> task) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onShareClicked(View view) {
        shareApp();
    }

    /**
     * A single press only warns with a toast, and a press within the next second closes the app.
     */
    @Override
    public void onBackPressed() {
        // A second press within one second closes the app
        if (this.lastBackPressTime + 1000 > System.currentTimeMillis()) {
            // The task is moved to the back and the process is killed before System.exit, so
            // nothing after this point in the activity lifecycle runs.
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            // First press: short toast (duration 0 is Toast.LENGTH_SHORT).
            Toast.makeText(getBaseContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), 0).show();
        }
        // Updated on every press, so the one-second window runs from the latest press. For
        // example, presses at 0 ms and 800 ms exit, while presses at 0 ms and 1500 ms just show
        // the toast again.
        this.lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Adds a screen-wide, wrap-content RecyclerView to listContainer and binds a SlideshowAdapter
     * over the static slideshowItems list. Later changes to that list appear after
     * notifyDataSetChanged.
     */
    public void setupRecyclerView() {
        recyclerView = new RecyclerView(this);
        FrameLayout.LayoutParams rvParams = new FrameLayout.LayoutParams(
                screenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rvParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        recyclerView.setLayoutParams(rvParams);
        listContainer.addView(recyclerView);

        adapter = new SlideshowAdapter(this, slideshowItems);
        RecyclerView.LayoutManager layoutManager;

        // A two-column vertical staggered grid lets tiles of different heights pack under each
        // other.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setClipToPadding(false);

        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20); // Cache more views
        // Scrolling stays inside the RecyclerView instead of being shared with a parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Builds the retry bar inside gridLayout: a strip 10% of screen height tall, 10% down, with a
     * translucent red fill and white text. It starts hidden, and tapping it hides it and retries
     * loadSlideshowItems. For example, screenHeight 2000 gives a 200 px strip starting at y 200.
     */
    public void setupLoadingOverlay() {
        FrameLayout overlayRow = CollageUtils.createTopLayout(this, 0, (int) (screenHeight * 0.1), screenWidth, (int) (screenHeight * 0.1));
        loadingOverlay = overlayRow;
        gridLayout.addView(overlayRow);
        FrameLayout fillLayout = CollageUtils.createTopLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.1));
        // -65536 is 0xFFFF0000, opaque red in ARGB. Alpha 0.8 then makes the whole fill slightly
        // see-through.
        fillLayout.setBackgroundColor(-65536);
        fillLayout.setAlpha(0.8f);
        loadingOverlay.addView(fillLayout);
        // 4 is View.INVISIBLE. The bar stays hidden until a load path finds no network and makes
        // it visible.
        loadingOverlay.setVisibility(4);
        TextView textView = CollageUtils.createCenteredTextView(this, 0, 0, -2, -2);
        setTextStyle(textView, this, android.R.style.TextAppearance_Small);
        textView.setTextColor(-1);
        textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadingOverlay.addView(textView);
        loadingOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 8 is View.GONE. The bar is removed from view before the retry so it cannot be
                // tapped twice during one attempt.
                loadingOverlay.setVisibility(8);
                loadSlideshowItems();
            }
        });
    }

    /**
     * Cancels the loader and detaches the adapter before the activity is destroyed. recyclerView
     * is assumed non-null here because onCreate always builds it.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        recyclerView.setAdapter(null);
        recyclerView = null;
        super.onDestroy();
    }

    /**
     * Every Back key press increments the AppPrefs counter that maybeShowRateDialog compares with
     * 5 on a later start.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppPrefs.getInstance(getApplicationContext()).increment();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the storage request made with code 289 in checkPermissions. An empty result array is
     * ignored, and other request codes go to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length <= 0) {
            return;
        }
        if (requestCode != 289) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED. After a grant, the same steps as
        // checkPermissions' success path run: prepare directories, load the list or show the retry
        // bar when offline, and copy assets.
        if (grantResults[0] == 0) {
            permissionGranted = true;
            StoragePaths.initDirectories();
            // permissionGranted was just set, so this call returns without requesting again.
            requestPermissionsIfNeeded();
            if (PermissionHelper.isNetworkConnected(this)) {
                loadSlideshowItems();
            } else {
                loadingOverlay.setVisibility(View.VISIBLE);
            }
            new LoadAssetsTask().execute();
        } else {
            // After a denial, the app's system settings page opens, a toast is shown and this
            // activity finishes, so the list is never loaded in this instance.
            openAppSettings();
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 0).show();
            finish();
            deniedCount++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the guard here lets item taps launch PreviewVideoActivity again once the user
        // returns to this screen.
        navigating = false;
    }

    /**
     * Completion handler for requestInAppReview. On success it launches the review flow with
     * SlideshowItemCallback.INSTANCE as the completion listener. Otherwise it falls back to an
     * intent built from a decoded action and a decoded URI prefix followed by this package name.
     */
    public void onReviewComplete(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            manager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(SlideshowItemCallback.INSTANCE);
        } else {
            Intent intent = new Intent(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setData(Uri.parse(
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Requests an interstitial only while the slot is empty, so calls made while an ad is cached
     * add no request. A failed load leaves the slot null, so the next call tries again.
     */
    public static void loadInterstitialAd(Activity activity) {
        if (interstitialAd == null) {
            InterstitialAd.load(activity, AppConstants.interstitial1, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd _interstitialAd) {
                    interstitialAd = _interstitialAd;
                }
            });
        }
    }

    /**
     * Fills the static nativeAd slot with an ad whose video starts muted. Like the other loaders,
     * it does nothing while an ad is already cached, and it only stores the ad without displaying
     * it.
     */
    public static void loadNativeAd(Activity activity) {
        if (nativeAd == null) {
            AdLoader.Builder builder = new AdLoader.Builder(activity, AppConstants.nativeAdUnitId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd _nativeAd) {
                    try {
                        nativeAd = _nativeAd;
                    } catch (Exception e) {
                    }
                }
            });
            NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            videoOptionsBuilder.setStartMuted(true);
            optionsBuilder.setVideoOptions(videoOptionsBuilder.build());
            builder.withNativeAdOptions(optionsBuilder.build());
            builder.withAdListener(new AdListener() {
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Requests a rewarded ad only while the slot is empty. The loaded ad is stored for
     * ItemClickListener, and a failure leaves the slot null so the next call retries.
     */
    public static void loadRewardedAd(Activity activity) {
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, AppConstants.rewardedAdUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ListDesignSlideshowActivity.rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd_) {
                    rewardedAd = rewardedAd_;
                }
            });
        }
    }

    /**
     * Registers each asset view from the ad_unified layout, then fills it from the ad. Missing
     * text assets and stars use INVISIBLE, which keeps their space, while a missing icon uses GONE
     * and frees its space. setNativeAd comes after all asset views are registered so the ad is
     * tied to those views.
     */
    private void bindNativeAd(NativeAd _nativeAd, NativeAdView view) {

        view.setMediaView((MediaView) view.findViewById(R.id.ad_media));

        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setBodyView(view.findViewById(R.id.ad_body));
        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
        view.setIconView(view.findViewById(R.id.ad_app_icon));
        view.setPriceView(view.findViewById(R.id.ad_price));
        view.setStarRatingView(view.findViewById(R.id.ad_stars));
        view.setStoreView(view.findViewById(R.id.ad_store));
        view.setAdvertiserView(view.findViewById(R.id.ad_advertiser));


        ((TextView) view.getHeadlineView()).setText(_nativeAd.getHeadline());

        if (_nativeAd.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(_nativeAd.getBody());
        }

        if (_nativeAd.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) view.getCallToActionView()).setText(_nativeAd.getCallToAction());
        }

        if (_nativeAd.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(_nativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }

        if (_nativeAd.getPrice() == null) {
            view.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            view.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) view.getPriceView()).setText(_nativeAd.getPrice());
        }

        if (_nativeAd.getStore() == null) {
            view.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) view.getStoreView()).setText(_nativeAd.getStore());
        }

        if (_nativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) view.getStarRatingView())
                    .setRating(_nativeAd.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (_nativeAd.getAdvertiser() == null) {
            view.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view.getAdvertiserView()).setText(_nativeAd.getAdvertiser());
            view.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        view.setNativeAd(_nativeAd);
    }

    /**
     * Adds a square frame, screenWidth by screenWidth, to the ad overlay 30% down the screen, with
     * a faint label. It then requests a native ad. When one arrives, it is inflated from
     * ad_unified, bound, added to the frame, and the frame is resized. Load and bind failures are
     * silent, so the overlay keeps just the label.
     */
    private void setupAdCard() {
        FrameLayout frameContainer = new FrameLayout(this);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                screenWidth, screenWidth);
        scrollParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // For example, screenHeight 2000 puts the square's top at 600 px.
        scrollParams.topMargin = (int) (screenHeight * 0.3);

        frameContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        frameContainer.setLayoutParams(scrollParams);

        adOverlay.addView(frameContainer);
        TextView labelTextView = new TextView(this);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        labelParams.topMargin = (int) (screenHeight * 0.05);
        labelTextView.setLayoutParams(labelParams);
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelTextView.setTypeface(labelTextView.getTypeface(), Typeface.NORMAL);
        labelTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        frameContainer.addView(labelTextView);
        labelTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Half alpha makes the label a faint placeholder until an ad is added under it.
        labelTextView.setAlpha(0.5f);

        // This builder loads its own ad for the card and does not read or fill the static nativeAd
        // slot.
        AdLoader.Builder builder = new AdLoader.Builder(ListDesignSlideshowActivity.this, AppConstants.nativeAdUnitId);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd _nativeAd) {
                try {
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    bindNativeAd(_nativeAd, adView);
                    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                            screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                    adView.setLayoutParams(adParams);
                    frameContainer.addView(adView);
                    // Padding is 0.5% of screen height on each side, for example 10 px when
                    // screenHeight is 2000.
                    adView.setPadding((int) (screenHeight * 0.005),
                            (int) (screenHeight * 0.005),
                            (int) (screenHeight * 0.005),
                            (int) (screenHeight * 0.005));


                    // New params replace the square size with full width and wrap-content height
                    // so the frame fits the ad. They also move it from 30% to 40% down, for
                    // example from 600 px to 800 px on a 2000 px screen.
                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                            screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                    frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    frameParams.topMargin = (int) (screenHeight * 0.4);
                    frameContainer.setLayoutParams(frameParams);


                } catch (Exception e) {
                }
            }
        });

        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        optionsBuilder.setVideoOptions(videoOptionsBuilder.build());
        builder.withNativeAdOptions(optionsBuilder.build());
        builder.withAdListener(new AdListener() {
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a share intent from a decoded action, type and extra keys. The body is the sharetext
     * resource plus a decoded string and this package name, and it is offered through a chooser
     * with a decoded title.
     */
    public void shareApp() {
        Intent sharingIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sharingIntent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));

        sharingIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                getString(R.string.app_name));

        sharingIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}),
                (getString(R.string.sharetext) + StringDecoder.decode(new byte[]{}, new byte[]{}) + this.getPackageName()));
        startActivity(Intent.createChooser(sharingIntent,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Shows the non-cancelable preview dialog, stored in rateDialog, with an image, a start button
     * wired to ItemClickListener for this position, and a cancel button. Any failure while
     * building it is swallowed, so the tap may simply leave no dialog.
     */
    public void showPreviewDialog(Activity context, int position) {
        try {
            rateDialog = new Dialog(context);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setCancelable(false);
            rateDialog.setContentView(R.layout.layout_rate);
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.show();
            rateDialog.setCancelable(false);

            FrameLayout layoutRoot = (FrameLayout) rateDialog.findViewById(R.id.layoutRoot);
            // Card container
            FrameLayout whiteBox = CollageUtils.createCenterLayout(context, 0, 0, -1, -1);
            layoutRoot.addView(whiteBox);

            // The dialog root becomes a square 70% of screen width, for example 756 by 756 px on a
            // 1080 px screen.
            FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.7), (int) (screenWidth * 0.7));
            boxParams.gravity = Gravity.CENTER;
            layoutRoot.setLayoutParams(boxParams);

            // Round corners
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // The corner radius is 1/24 of the width in integer division, for example 1080 / 24 =
            // 45 px.
            shape.setCornerRadius(screenWidth / 24);
            whiteBox.setBackground(shape);
            whiteBox.setAlpha(1f); // Fully visible background

            // Image shown inside the card
            ImageView imageView = new ImageView(context);
            // The image keeps a 261:144 shape at 50% of the width, for example 540 by 297 px on a
            // 1080 px screen after the int cast.
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenWidth * 0.5 * 144 / 261));
            imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            imageParams.topMargin = (int) (screenWidth * 0.06);
            imageView.setLayoutParams(imageParams);
            layoutRoot.addView(imageView);


            try {
                // The load is skipped while the activity is finishing. Any Glide error is ignored
                // and leaves the image empty.
                if (!isFinishing()) {
                    Glide.with(this.getApplicationContext()).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(imageView);
                }
            } catch (Exception e) {
                // Ignore image load failures
            }



            // Button that opens the preview
            ImageView startFreeButton = new ImageView(context);
            // The start button keeps a 479:112 shape at 55% of the width, for example 594 by 138
            // px on a 1080 px screen.
            FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.55), (int) (screenWidth * 0.55 * 112 / 479));
            startParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // A bottom margin of 19% keeps the start button above the cancel button. On a 1080 px
            // screen that is 205 px, while cancel ends at 21 + 113 = 134 px from the bottom.
            startParams.bottomMargin = (int) (screenWidth * 0.19);
            startFreeButton.setLayoutParams(startParams);
            layoutRoot.addView(startFreeButton);
            try {   Glide.with(getApplicationContext()).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(startFreeButton); }catch (Exception ignored) { }


            // Cancel button
            ImageView cancelButton = new ImageView(context);
            // The cancel button uses the same 479:112 shape at 45% width, for example 486 by 113
            // px, sitting 2% (21 px) above the bottom.
            FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.45), (int) (screenWidth * 0.45 * 112 / 479));
            cancelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            cancelParams.bottomMargin = (int) (screenWidth * 0.02);
            cancelButton.setLayoutParams(cancelParams);
            layoutRoot.addView(cancelButton);
            try {   Glide.with(getApplicationContext()).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(cancelButton); }catch (Exception ignored) { }


            // Button click handlers
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting rateDialog to null after dismissing it lets InterstitialCallback's
                    // null check skip the dismissal later.
                    try { rateDialog.dismiss(); rateDialog = null; }catch (Exception ignored) { }
                }
            });


            // After the rewarded ad, ItemClickListener and InterstitialCallback read
            // slideshowItems at this same position.
            startFreeButton.setOnClickListener(new ItemClickListener(this, position));

        } catch (Exception e) {
            // Silent catch to avoid crash
        }
    }

    /**
     * Replaces any earlier promo dialog and builds a cancelable card 80% by 46.5% of screen width
     * with a title, divider, subtitle and two buttons. Cancel only dismisses. Continue opens a
     * decoded action with a decoded URI prefix plus this package name, then dismisses. Any
     * exception stops the build silently.
     */
    public void showPromoDialog() {
        try {
            // An open dialog is dismissed before the field is replaced, so repeated taps do not
            // stack promo dialogs.
            if (promoDialog != null) {
                if (promoDialog.isShowing()) {
                    promoDialog.dismiss();
                }
                promoDialog = null;
            }

            promoDialog = new Dialog(ListDesignSlideshowActivity.this);
            promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoDialog.setContentView(R.layout.layout_rate);
            promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            promoDialog.show();
            promoDialog.setCancelable(true);

            // Root layout
            FrameLayout root = (FrameLayout) promoDialog.findViewById(R.id.layoutRoot);
            FrameLayout container = CollageUtils.createCenterLayout(ListDesignSlideshowActivity.this, 0, 0,  -1, -1);
            root.addView(container);

            // For example, screenWidth 1080 gives an 864 by 502 px card.
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), (int) (screenWidth * 0.465));
            containerParams.gravity = Gravity.CENTER;
            root.setLayoutParams(containerParams);

            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            container.setBackground(bg);
            container.setAlpha(1f);

            // Title Text
            TextView title = MediaUtils.createTopCenterTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.01), -2, -2);
            // createFromAsset throws if the font asset cannot be read. The outer catch then stops
            // building while the dialog is already shown.
            Typeface customFont = Typeface.createFromAsset(getAssets(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            setTextStyle(title, ListDesignSlideshowActivity.this, android.R.style.TextAppearance_Medium);
            title.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            title.setTypeface(customFont, Typeface.BOLD);
            title.setLetterSpacing(0.05f);
            root.addView(title);

            // Divider line
            FrameLayout divider = CollageUtils.createTopLayout(ListDesignSlideshowActivity.this, 0, (int) (screenHeight * 0.055), (int) (screenWidth * 0.75), (int) (screenHeight * 0.0015));
            divider.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            root.addView(divider);

            // Subtitle Text
            TextView subtitle = MediaUtils.createTopCenterTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.06), (int) (screenWidth * 0.69), -2);
            subtitle.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setTextStyle(subtitle, ListDesignSlideshowActivity.this, android.R.style.TextAppearance_Small);
            subtitle.setGravity(Gravity.CENTER);
            subtitle.setTypeface(customFont, Typeface.BOLD);
            subtitle.setLetterSpacing(0.09f);
            subtitle.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            root.addView(subtitle);

            // Cancel button container
            FrameLayout cancelBtn = MediaUtils.createOffsetFrame(ListDesignSlideshowActivity.this, -(int) (screenWidth * 0.17), (int) (screenWidth * 0.32), (int) (screenWidth * 0.29), (int) (screenWidth * 0.1));
            root.addView(cancelBtn);

            GradientDrawable grayBg = new GradientDrawable();
            grayBg.setCornerRadius((int) (screenWidth * 0.01));
            grayBg.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            cancelBtn.setBackground(grayBg);

            TextView cancelText = CollageUtils.createCenteredTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.0), -2, -2);
            cancelText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setTextStyle(cancelText, ListDesignSlideshowActivity.this, android.R.style.TextAppearance_Small);
            cancelText.setGravity(Gravity.CENTER);
            cancelText.setTypeface(cancelText.getTypeface(), Typeface.BOLD);
            cancelText.setLetterSpacing(0.09f);
            cancelText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            cancelBtn.addView(cancelText);

            // Continue button container
            FrameLayout continueBtn = MediaUtils.createOffsetFrame(ListDesignSlideshowActivity.this, (int) (screenWidth * 0.17), (int) (screenWidth * 0.32), (int) (screenWidth * 0.29), (int) (screenWidth * 0.1));
            root.addView(continueBtn);

            GradientDrawable greenBg = new GradientDrawable();
            greenBg.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            greenBg.setCornerRadius((int) (screenWidth * 0.01));
            continueBtn.setBackground(greenBg);

            TextView continueText = CollageUtils.createCenteredTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.0), -2, -2);
            continueText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            setTextStyle(continueText, ListDesignSlideshowActivity.this, android.R.style.TextAppearance_Small);
            continueText.setGravity(Gravity.CENTER);
            // The typeface is copied from cancelText, so both button labels share the same bold
            // face.
            continueText.setTypeface(cancelText.getTypeface(), Typeface.BOLD);
            continueText.setLetterSpacing(0.09f);
            continueText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            continueBtn.addView(continueText);

            // Cancel button click
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (promoDialog != null) {
                            promoDialog.dismiss();
                        }
                    } catch (Exception e) {}
                }
            });

            // Continue button click
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is started before the dialog is dismissed, and a dismissal
                    // failure is ignored, so the launch happens even if dismiss throws.
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
                    startActivity(intent);

                    try {
                        if (promoDialog != null) {
                            promoDialog.dismiss();
                        }
                    } catch (Exception e) {}
                }
            });

        } catch (Exception error) {
            // Silent catch
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fills bottomCard with four half-width frames, each 10% of screen height tall. Only the first
     * two get icons, each 5% of height square. The left icon shows the list and hides the ad
     * overlay, and the right one opens MyVideoActivity. Both shrink to 70% while pressed.
     */
    public void setupTopButtons() {
        thumbGrid = CollageUtils.createCenterLayout(this, 0, 0, screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomCard.addView(thumbGrid);
        thumbGrid.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        FrameLayout leftTopRow = CollageUtils.createLeftLayout(this, 0, 0, screenWidth / 2, (int) (screenHeight * 0.1));
        thumbGrid.addView(leftTopRow);
        FrameLayout rightTopRow = CollageUtils.createLeftLayout(this, screenWidth / 2, 0, screenWidth / 2, (int) (screenHeight * 0.1));
        thumbGrid.addView(rightTopRow);
        FrameLayout leftBottomRow = CollageUtils.createRightLayout(this, screenWidth / 2, 0, screenWidth / 2, (int) (screenHeight * 0.1));
        thumbGrid.addView(leftBottomRow);
        FrameLayout rightBottomRow = CollageUtils.createRightLayout(this, screenWidth * 0 / 2, 0, screenWidth / 2, (int) (screenHeight * 0.1));
        thumbGrid.addView(rightBottomRow);
        RequestOptions options = new RequestOptions();
        ImageView leftTopImage = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (screenHeight * 0.05), (int) (screenHeight * 0.05));
        layoutParams.gravity = Gravity.CENTER;
        leftTopImage.setLayoutParams(layoutParams);
        leftTopRow.addView(leftTopImage);
        Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).apply(options).into(leftTopImage);
        ImageView rightTopImage = new ImageView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (screenHeight * 0.05), (int) (screenHeight * 0.05));
        layoutParams2.gravity = Gravity.CENTER;
        rightTopImage.setLayoutParams(layoutParams2);
        rightTopRow.addView(rightTopImage);
        Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).apply(options).into(rightTopImage);
        leftTopImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP. Returning true claims
                // the whole gesture, so the release is handled here instead of by a click
                // listener.
                if (motionEvent.getAction() == 0) {
                    leftTopImage.setScaleX(0.7f);
                    leftTopImage.setScaleY(0.7f);
                }
                if (motionEvent.getAction() == 1) {
                    leftTopImage.setScaleX(1.0f);
                    leftTopImage.setScaleY(1.0f);
                    listContainer.setVisibility(View.VISIBLE);
                    adOverlay.setVisibility(View.GONE);
                }
                return true;
            }
        });
        rightTopImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same press feedback as the left icon. Here the release starts MyVideoActivity on
                // every ACTION_UP.
                if (motionEvent.getAction() == 0) {
                    rightTopImage.setScaleX(0.7f);
                    rightTopImage.setScaleY(0.7f);
                }
                if (motionEvent.getAction() == 1) {
                    rightTopImage.setScaleX(1.0f);
                    rightTopImage.setScaleY(1.0f);
                    startActivity(new Intent(ListDesignSlideshowActivity.this, MyVideoActivity.class));
                }
                return true;
            }
        });

    }

    /**
     * Asks again only while the grant has not been recorded. After a grant in
     * onRequestPermissionsResult this does nothing.
     */
    public void requestPermissionsIfNeeded() {
        if (!permissionGranted) {
            checkPermissions();
        }
    }

    /**
     * Below API 23 it returns true without loading anything, so onCreate's older-API branch loads
     * directly. Otherwise a missing permission starts request 289 and returns false, leaving
     * loading to onRequestPermissionsResult. A held permission loads the list, or shows the retry
     * bar when offline, and starts LoadAssetsTask.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) != 0) {
            requestPermissions(new String[]{StringDecoder.decode(new byte[]{}, new byte[]{})}, 289);
            return false;
        }
        if (PermissionHelper.isNetworkConnected(this)) {
            loadSlideshowItems();
        } else {
            loadingOverlay.setVisibility(View.VISIBLE);
        }
        new LoadAssetsTask().execute();
        return true;
    }

    /**
     * Opens a system page for this package using a decoded scheme and action.
     * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application context,
     * which has no task of its own.
     */
    public void openAppSettings() {
        Uri uri = Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), getApplicationContext().getPackageName(), null);
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Tries one decoded action and URI prefix with this package name for the store page. If no app
     * can handle it, it falls back to a second decoded pair.
     */
    public void openPlayStore(Context context) {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName)));
        }
    }

    /**
     * Posts the copy to the UI thread so the adapter's list changes only where RecyclerView reads
     * it. clear then addAll keeps the same slideshowItems instance the adapter holds. Any
     * exception is swallowed.
     */
    public void refreshItems() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    slideshowItems.clear();
                    slideshowItems.addAll(loadedItems);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Before API 23 only the overload that takes a Context exists. From 23 the style-only overload
     * is used.
     */
    public void setTextStyle(TextView textView, Context context, int i) {
        if (Build.VERSION.SDK_INT < 23) {
            textView.setTextAppearance(context, i);
        } else {
            textView.setTextAppearance(i);
        }
    }

    ArrayList<SlideshowItem> loadedItems = new ArrayList<SlideshowItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Colors the status and navigation bars on API 21 and above. A parse or window error
            // is printed and startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = ListDesignSlideshowActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
               window.setNavigationBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_mainn);

        // The OneSignal context must be set before the app id is applied.
        OneSignal.initWithContext(this);
        OneSignal.setAppId(APP_ID);



        // Runs before any view is built, since it only needs SharedPreferences, AppPrefs and
        // string resources.
        maybeShowRateDialog();



        int sdkInt = Build.VERSION.SDK_INT;

        // Orientation is locked to portrait on every API level except 26.
        if (sdkInt != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();

        // getRealMetrics includes system bars. screenHeight is then overwritten from getSize,
        // which can report less, so only screenWidth keeps the real-metrics value. For example, a
        // 1080 by 2400 panel where getSize reports 2268 ends with screenHeight 2268.
        if (sdkInt >= 17) {
            DisplayMetrics md = new DisplayMetrics();
            display.getRealMetrics(md);
            screenWidth = md.widthPixels;
            screenHeight = md.heightPixels;
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        mainContent = findViewById(R.id.main_content);
        AppConstants.fileIndex = 1;
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        // MobileAds is initialized here, before setupAdCard and the ad loads at the end of
        // onCreate request anything.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        saveButton = findViewById(R.id.save_wp);
        RequestOptions options = new RequestOptions();

        // Set an OnClickListener on the ImageView
        saveButton.setOnClickListener(view -> onShareClicked(view));

        ImageView homeClick = findViewById(R.id.home);

        // Set an OnClickListener on the ImageView
        homeClick.setOnClickListener(view -> onHomeClicked(view));

        StoragePaths storagePaths = new StoragePaths(ListDesignSlideshowActivity.this);
        rootLayout = new LinearLayout(ListDesignSlideshowActivity.this);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setWeightSum(100);
        // Full-screen overlay added after rootLayout, so it draws above the list. It starts
        // invisible and the left bottom icon keeps it GONE.
        adOverlay = CollageUtils.createBottomLayout(ListDesignSlideshowActivity.this, 0, (int) (screenHeight * 0.0), screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        mainContent.addView(rootLayout);
        mainContent.addView(adOverlay);
        adOverlay.setVisibility(View.INVISIBLE);

        listContainer = new FrameLayout(ListDesignSlideshowActivity.this);
        // Height 0 with weight 92 of the sum of 100 gives the list 92% of rootLayout's height. For
        // example, 2000 px splits into 1840 for the list and 160 for the bottom card.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                92);
        listParams.gravity = Gravity.TOP;
        listContainer.setLayoutParams(listParams);
        listContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        rootLayout.addView(listContainer);


        bottomCard = new CardView(ListDesignSlideshowActivity.this);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                8);
        cardParams.gravity = Gravity.BOTTOM;
        bottomCard.setLayoutParams(cardParams);
        bottomCard.setRadius(0);
        bottomCard.setElevation(dpToPx(10));
        rootLayout.addView(bottomCard);
        gridLayout = findViewById(R.id.layoutGrid);
        gridLayout.setVisibility(View.VISIBLE);
        adOverlay.setVisibility(View.INVISIBLE);

        // Order matters: the adapter and loadingOverlay must exist before the load paths below
        // touch them, setupLoadingOverlay needs gridLayout from above, and setupTopButtons needs
        // bottomCard.
        setupRecyclerView();
        setupLoadingOverlay();
        setupTopButtons();


        // From API 23 the list loads only after the permission check. Below that, permissions are
        // install-time, so loading starts directly.
        if (sdkInt >= 23) {
            requestPermissionsIfNeeded();
        } else {
            if (PermissionHelper.isNetworkConnected(ListDesignSlideshowActivity.this)) {
                loadSlideshowItems();
            } else {
                loadingOverlay.setVisibility(View.VISIBLE);
            }
            new LoadAssetsTask().execute();
        }

        // Ads are requested last, after the list and its load have been set up.
        setupAdCard();
        loadRewardedAd(ListDesignSlideshowActivity.this);
        loadInterstitialAd(ListDesignSlideshowActivity.this);
    }

    private void onHomeClicked(View view) {
        requestInAppReview();
    }

    /**
     * The review request runs asynchronously, and onReviewComplete receives the result together
     * with this manager.
     */
    public void requestInAppReview() {
        final ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public final void onComplete(Task<ReviewInfo> task) {
                onReviewComplete(manager, task);
            }
        });
    }

    /**
     * Decides what a tap does after wiping and recreating the cache folder. An out-of-range
     * position does nothing. A key equal to a decoded marker shows a short toast. A matching
     * description opens the promo dialog. A matching thumbUrl opens the preview dialog, or goes
     * straight to the preview when the item's marker file exists. Otherwise a matching title opens
     * the preview directly, and anything else shows a long toast.
     */
    public void onItemClicked(int position) {
        // Runs on every tap, before any check on position, so even ignored taps clear the cache.
        MediaUtils.deleteRecursively(new File(StoragePaths.getCachePath()));
        StoragePaths.initDirectories();
        clickCount++;

        // Positions at or past the list size are ignored, for example a tap that arrives while
        // refreshItems has just emptied the list.
        if (position < ListDesignSlideshowActivity.slideshowItems.size()) {
            if (!ListDesignSlideshowActivity.slideshowItems.get(position).key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String path = ListDesignSlideshowActivity.slideshowItems.get(position).key;

                // A null title ends the tap silently, after the cache was already cleared.
                if (ListDesignSlideshowActivity.slideshowItems == null || ListDesignSlideshowActivity.slideshowItems.get(position).title == null) {
                    return;
                }

                if (ListDesignSlideshowActivity.slideshowItems.get(position).description != null && ListDesignSlideshowActivity.slideshowItems.get(position).description.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    showPromoDialog();
                } else {
                    if (ListDesignSlideshowActivity.slideshowItems.get(position).thumbUrl.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The marker path is the item key joined with a decoded name plus
                        // AppConstants.versionCode, followed by a decoded suffix. The same path is
                        // used in ItemClickListener and InterstitialCallback.
                        String path2 = StoragePaths.joinPaths(ListDesignSlideshowActivity.slideshowItems.get(position).key, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

                        // No marker file means the preview dialog and possibly a rewarded ad
                        // first. With the file present, the preview opens directly.
                        if (!MediaUtils.fileExists(path2 + StringDecoder.decode(new byte[]{}, new byte[]{}))) {

                            showPreviewDialog(this,position);


                        } else {
                            // Only the first tap before onResume launches, which stops a double
                            // tap from opening two previews.
                            if (!navigating) {
                                navigating = true;
                                Intent intent = new Intent(this, PreviewVideoActivity.class);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).videoUrl);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).category);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).title);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).key);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).label);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).previewUrl);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).author);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).thumbUrl);
                                startActivity(intent);

                                // This rebuilds the path checked just above, so the file test has
                                // already passed once here and the interstitial depends mainly on
                                // an ad being loaded.
                                String path3 = StoragePaths.joinPaths(ListDesignSlideshowActivity.slideshowItems.get(position).key, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
                                if (interstitialAd != null && MediaUtils.fileExists(path3 + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    interstitialAd.show(this);

                                    // Same handling as FallbackAdCallback: clear the slot when the
                                    // ad appears and reload it on dismissal.
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent();
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            loadInterstitialAd(ListDesignSlideshowActivity.this);
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // Items with a thumbUrl that does not match are opened only when their
                        // title matches a decoded marker.
                        if (ListDesignSlideshowActivity.slideshowItems.get(position).title.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            if (navigating == false) {
                                navigating = true;
                                Intent intent = new Intent(this, PreviewVideoActivity.class);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).videoUrl);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).category);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).title);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).key);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).label);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).previewUrl);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).author);
                                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), ListDesignSlideshowActivity.slideshowItems.get(position).thumbUrl);
                                startActivity(intent);

                                String path3 = StoragePaths.joinPaths(ListDesignSlideshowActivity.slideshowItems.get(position).key, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
                                // On this branch the marker file was not checked before, so the
                                // interstitial needs both a loaded ad and the file.
                                if (interstitialAd != null && MediaUtils.fileExists(path3 + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                                    interstitialAd.show(this);

                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            super.onAdShowedFullScreenContent();
                                            interstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                            super.onAdFailedToShowFullScreenContent(adError);
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            super.onAdDismissedFullScreenContent();
                                            loadInterstitialAd(ListDesignSlideshowActivity.this);
                                        }
                                    });
                                }
                            }
                        } else {
                            // Long toast (duration 1 is LENGTH_LONG) for items whose title does
                            // not match.
                            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 1).show();
                        }
                    }
                }
            } else {
                // Short toast (duration 0 is LENGTH_SHORT) when the key equals the decoded marker.
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 0).show();
            }
        }
    }

}
