/*
 * Runs a screen that shows one media project and, for some project kinds, builds and exports its
 * result video. loadMedia reads the project folder named by an intent extra and picks one of three
 * paths: a ready video is played as it is, a preview is looped, and a render job runs
 * ConvertThread, which composes a face image and chains FFmpeg commands through runFfmpegStep and
 * FfmpegCallback. mergeAndExport and processVideo instead start MuxTask, which decodes the project
 * video through a GL renderer into a hardware encoder and muxes it with the copied audio track.
 * The static flag AppConstants.processing is set while any export runs; back press, the share
 * buttons and onDestroy all check it, and outputPath names the file that cancellation deletes.
 * When an export succeeds, the loaded interstitial ad is shown if there is one, and then the
 * result is played in a loop, a rating prompt may appear, and the file is copied into the gallery.
 */
package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.newupdate.MusicStore;
import com.mitenex.addfacetovideo.newupdate.SlideshowCache;
import com.mitenex.addfacetovideo.render.gl.VideoRenderer;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.mitenex.addfacetovideo.views.ProgressView;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * All views are built in code. main_content holds a full-screen ScrollView, which holds a vertical
 * contentLayout with overlayContainer above adContainer. loadMedia and buildButtons later fill
 * overlayContainer with the video area, the progress overlay and the button bar.
 */
public class DesignFaceActivity3 extends AppCompatActivity {
    LinearLayout contentLayout;
    VideoView videoView;
    ProgressDialog progressDialog;
    /**
     * The project path passed in the intent. Most methods build the project folder from it as
     * joinPaths(inputPath, a prefix plus AppConstants.versionCode) and read their input files from
     * that folder. loadMedia and the request-3 branch of onActivityResult read it again from the
     * intent.
     */
    String inputPath;

    FrameLayout bottomContainer;

    /**
     * Static, so an ad loaded by one instance of the screen can be shown by a later one. Null
     * means no ad is ready. The show callbacks reset it to null once the ad has shown or failed to
     * show, which lets loadInterstitialAd request a new one.
     */
    private static com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd = null;
    /**
     * Static counter of finished exports, used only while the stored rating flag is unset. The
     * FFmpeg path shows RateDialog when it is at least 2, and MuxTask shows it when it is at least
     * 1. Both paths then reset it to 0 and add one.
     */
    public static int adShowCount = 0;
    FrameLayout adContainer;
    /**
     * Path of the result video. It is set by loadMedia (render), showReadyResult, mergeAndExport
     * and processVideo. The share buttons read it, and it is deleted when a running export is
     * cancelled or the activity is destroyed while processing.
     */
    public String outputPath;
    /**
     * Set in onCreate to the shorter side of the display in pixels. Almost every size on this
     * screen is a fraction of it, so with 1080 the progress ring is 378 px and the dialog is 972
     * px wide.
     */
    public static int bannerWidth = 0;
    TextView statusText;
    FrameLayout nativeAdContainer;
    ScrollView scrollView;

    RateDialog rateDialog;
    /**
     * Requests an interstitial only when none is held. The load is asynchronous, and the callbacks
     * write the static field, so a completion handler that runs before loading ends finds null and
     * skips the ad. onCreate calls this on every launch.
     */
    public static void loadInterstitialAd(Activity context) {
        if (interstitialAd != null)
            return;
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context,
                AppConstants.interstitial1,
                new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                        DesignFaceActivity3.interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        DesignFaceActivity3.interstitialAd = ad;
                    }
                });
    }

    /**
     * Shows a square placeholder of bannerWidth by bannerWidth with a faint label, then loads a
     * native ad. When the ad arrives, the placeholder is replaced by the inflated ad_unified view
     * and the container shrinks to the ad's height. Any exception in the load listener is
     * swallowed, which leaves the placeholder on screen. Video assets inside the ad start muted.
     */
    private void setupBannerAd() {
        LinearLayout.LayoutParams adparams = new LinearLayout.LayoutParams(bannerWidth, bannerWidth);
        adparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        adContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        adContainer.setLayoutParams(adparams);

        TextView txt = new TextView(DesignFaceActivity3.this);
        FrameLayout.LayoutParams adLabelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLabelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The label sits 5% of the screen height below the top of the container, for example 96 px
        // on a 1920 px tall screen.
        adLabelParams.topMargin = (int) (screenHeight * 0.05);
        txt.setLayoutParams(adLabelParams);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setTypeface(txt.getTypeface(), Typeface.NORMAL);
        txt.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        adContainer.addView(txt);

        txt.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        txt.setAlpha(0.5f);


        com.google.android.gms.ads.AdLoader.Builder adLoader = new com.google.android.gms.ads.AdLoader.Builder(this, AppConstants.nativeAdUnitId);
        adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                try {
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateAdView(ad, adView);
                    // Removes the placeholder label, so the container holds only the ad view.
                    adContainer.removeAllViews();
                    FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                            bannerWidth,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    adLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    adView.setLayoutParams(adLayoutParams);
                    adContainer.addView(adView);
                    // Only the top padding is non-zero, at 1% of the screen height, for example 19
                    // px on a 1920 px screen.
                    adView.setPadding((int) (screenHeight * 0.0),
                            (int) (screenHeight * 0.01),
                            (int) (screenHeight * 0.0),
                            (int) (screenHeight * 0.0));

                    // Replaces the square placeholder params with WRAP_CONTENT, so the container's
                    // height follows the ad instead of staying bannerWidth tall.
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(
                                    bannerWidth,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    adContainer.setLayoutParams(params);
                } catch (Exception e) {
                }
            }
        });
        com.google.android.gms.ads.nativead.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder();
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        adOptionsBuilder.setVideoOptions(videoOptionsBuilder.build());
        adLoader.withNativeAdOptions(adOptionsBuilder.build());
        com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
        };
        adLoader.withAdListener(adListener);
        com.google.android.gms.ads.AdLoader adsLoader = adLoader.build();
        adsLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Copies sourceFile into the shared video collection through MediaStore. On Q and later the
     * row goes into the volume named by getContentUri's argument. An extra integer column is
     * written as 1 before the copy, and the row is updated with a column set to 0 after a complete
     * copy. Below Q the method builds a folder under the external Movies directory, creates it if
     * needed, and stores the full destination path in a column before inserting into
     * EXTERNAL_CONTENT_URI. On both paths the bytes are written through a descriptor opened on the
     * inserted URI.
     */
    public void saveVideoToGallery(File sourceFile) {
        ContentResolver resolver = getContentResolver();
        // The name is a prefix, the current time in milliseconds and a suffix, so saves made at
        // different milliseconds get different names.
        String fileName = StringDecoder.decode(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringDecoder.decode(new byte[]{}, new byte[]{});
        Uri mediaUri;
        Uri outputUri;
        ContentValues videoProperties = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The date column takes seconds, hence the division: 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis() / 1000);
            mediaUri = MediaStore.Video.Media.getContentUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + Environment.DIRECTORY_MOVIES
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
            File folder = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + Environment.DIRECTORY_MOVIES,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            // mkdirs creates every missing parent. Its result is not checked, so a failure here
            // only shows up later, when the copy fails.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File destinationFile = new File(videoPath, fileName);

            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);

            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis() / 1000);
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    destinationFile.getAbsolutePath());
            resolver = getContentResolver();
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis());
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        }
        outputUri = resolver.insert(mediaUri, videoProperties);

        // Try-with-resources closes the input stream, the output stream and the descriptor in
        // reverse order, even when the copy throws.
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(outputUri, StringDecoder.decode(new byte[]{}, new byte[]{}));
             OutputStream outputStream = new FileOutputStream(pfd.getFileDescriptor());
             FileInputStream fileInputStream = new FileInputStream(sourceFile)) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KB blocks until read returns -1 at end of file. A 20,000 byte file is
            // written as 8192, 8192 and 3616 bytes.
            while ((length = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = "" + e.getMessage();
            // On any failure, the row inserted above is deleted so the gallery does not keep an
            // entry for a half-written file. The error is then rethrown unchecked, and the
            // completion handlers that call this method catch it and show a toast.
            if (outputUri != null) getContentResolver().delete(outputUri, null, null);
            throw new RuntimeException(e);
        }

        // The second update runs only after the whole file is written. It clears the values used
        // for the insert and writes the single 0 column onto the same row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoProperties.clear();
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            getContentResolver().update(outputUri, videoProperties, null, null);
        }
    }

    /**
     * Returns the image that later becomes the face source for a render. If the overlay file named
     * after configPath does not exist in the indexed folder, this is simply
     * SlideshowCache.titles[0]. Otherwise the overlay is drawn over titles[0], both decoded at up
     * to 640 px, and saved in the faces folder under titles[0]'s file name; that new path is
     * returned. Any failure while composing returns null. The filePath argument is not read.
     */
    public  String buildThumbnailPath(String filePath , String configPath) throws Exception {
        String thumbPath = SlideshowCache.titles.get(0);
        String projectDirectory;
        String projectName;
        String thumbFilePath;
        Bitmap thumbBitmap;
        projectDirectory = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        thumbFilePath = StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + configPath + StringDecoder.decode(new byte[]{}, new byte[]{});
        boolean fileExists = MediaUtils.fileExists(thumbFilePath);
        if (fileExists) {
            try {
                Bitmap beckground = MediaUtils.decodeBitmapFromPath(SlideshowCache.titles.get(0), 640);
                projectName = StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + configPath + StringDecoder.decode(new byte[]{}, new byte[]{});
                Bitmap forground = MediaUtils.decodeBitmapFromPath(projectName, 640);
                // Uses offset 0,0 and passes 100 in the slot where renderFaceFrame passes the
                // template's size percentage.
                thumbBitmap = MediaUtils.overlayScaled(beckground, forground, 0, 0, 100f);
                // The faces folder is deleted and recreated, so the saved thumbnail is the only
                // file in it when the path is returned.
                MediaUtils.deleteRecursively(new File(StoragePaths.getFacesPath()));
                StoragePaths.initDirectories();
                MediaUtils.saveBitmap(
                        thumbBitmap,
                        StoragePaths.getFacesPath(),
                        new File(SlideshowCache.titles.get(0)).getName());
                return StoragePaths.getFacesPath()
                        +StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        new File(SlideshowCache.titles.get(0)).getName();
            } catch (Exception e) {
                e.getMessage();
                // A null here reaches renderFaceFrame as placePath.
                return null;
            }
        }
        return thumbPath;

    }

    /**
     * Sends facePath to one app chosen by package name. The file is wrapped in a FileProvider URI
     * under this app's authority and offered through a chooser. The second setType replaces the
     * first. Any exception, including getUriForFile rejecting a path outside the provider's roots,
     * ends in a toast.
     */
    public void shareFile(String facePath) {
        try {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Uri uri = FileProvider.getUriForFile(this,getString(R.string.file_provider_authority), new File(facePath));
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
            startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, new byte[]{})));

        } catch (Exception e) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Holds the video area height in pixels, which loadMedia computes from bannerWidth and the
     * project's aspect ratio. buildButtons puts the button bar at this y so it sits directly under
     * the video, and the render status text is 70% of it tall.
     */
    int pendingCount = 0;
    /**
     * onDestroy reads this. When it is true, a running job is neither cancelled nor deleted on
     * destroy.
     */
    boolean failed = false;

    /**
     * Export path taken after request 18 returns OK. It reads the project's info file and gives
     * up, deleting the folder, when that file is missing. The face image comes from titles[0] and
     * the audio from titles[1], each falling back to AppConstants.facePath or
     * AppConstants.tempPath when the cached file is missing. The method then builds outputPath
     * from both names, reads width, height and frame rate from project files and hands them to
     * startEncodingTask.
     */
    public void mergeAndExport() {
        String errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
        String info = StringDecoder.decode(new byte[]{}, new byte[]{});
        ArrayList<String> fileNames = new ArrayList<>();
        // The progress overlay is made visible before any check, so an early return here still
        // leaves it showing.
        progressContainer.setVisibility(View.VISIBLE);
        try {
            int width;
            int height;
            int fpsValue;
            String inputSegmentsFolderPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
            String txtFileName = MediaUtils.readTextFile(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (txtFileName == null) {
                MediaUtils.deleteRecursively(new File(inputSegmentsFolderPath));

                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String txtFilePath = inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{});
            String tempFolderName = new File(inputSegmentsFolderPath).getName();
            // Fewer than two cached titles means there is no face and audio pair to read from, so
            // the screen closes.
            if (SlideshowCache.titles.size() < 2) {
                finish();
                return;
            } else {
                String faceImagePath = null;
                if (SlideshowCache.titles.get(0) != null && MediaUtils.fileExists(SlideshowCache.titles.get(0))) {
                    faceImagePath = SlideshowCache.titles.get(0);

                }
                String audioPath = null;
                if (SlideshowCache.titles.get(1) != null && MediaUtils.fileExists(SlideshowCache.titles.get(1))) {
                    audioPath = SlideshowCache.titles.get(1);
                }
                // Both fallback paths must be configured even when the cached files exist,
                // otherwise the screen closes.
                if (AppConstants.facePath == null || AppConstants.tempPath == null) {
                    finish();
                    return;
                }

                if (faceImagePath == null) {
                    if (MediaUtils.fileExists(AppConstants.facePath)) {
                        faceImagePath = AppConstants.facePath;
                    }
                }
                if (faceImagePath == null) {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (audioPath == null) {
                    String sepFile = AppConstants.separator;
                    if (MediaUtils.fileExists(AppConstants.tempPath)) {
                        audioPath = AppConstants.tempPath;
                    }
                }
                if (audioPath == null) {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }
                File faceImageFile = new File(faceImagePath);
                File audioFile = new File(audioPath);
                // The output name joins the face image name and the audio name, each with one
                // substring replaced, then the project folder name and a suffix. Two exports of
                // the same inputs therefore write to the same path.
                outputPath = StoragePaths.getOutputPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceImageFile.getName().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + audioFile.getName().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})) + tempFolderName + StringDecoder.decode(new byte[]{}, new byte[]{});
                // Set before encoding starts, so from here on a back press shows the cancel dialog
                // and onDestroy cancels the job and deletes outputPath.
                AppConstants.processing = true;
                String widthStr = ProbeParser.parseLeftPart(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String heightStr = ProbeParser.parseRightPart(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String fpsStr = ProbeParser.parseFirstTokenAlt(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String inputSegmentPathsVideos = MediaUtils.readTextFile(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String inputSegmentPathsImages = MediaUtils.readTextFile(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));

                // Either list file missing counts as a broken project: its folder is deleted and
                // the screen closes.
                if (inputSegmentPathsVideos == null || inputSegmentPathsImages == null) {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    MediaUtils.deleteRecursively(new File(inputSegmentsFolderPath));
                    finish();
                    return;
                }
                inputSegmentPathsVideos.split("\n");
                inputSegmentPathsImages.split("\n");
                // All three values must be plain integers, otherwise the screen closes. With
                // "720", "1280" and "30", startEncodingTask(txtFilePath, 30, 720, 1280) asks the
                // encoder for 720 × 1280 × 30 = 27,648,000 bits per second.
                try {
                    width = Integer.parseInt(widthStr);
                    height = Integer.parseInt(heightStr);
                    fpsValue = Integer.parseInt(fpsStr);
                    startEncodingTask(txtFilePath, fpsValue, width, height);
                } catch (Exception e) {
                    finish();
                }
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

    }

// Prepares face images, builds and starts the FFmpeg commands, and shows a progress view
// while encoding runs.

    public void processFaceVideo(String imagePath, int faceTextureId, String outputFilePath, String jsonPointFile) throws Exception {
        // Runs on ConvertThread. It clears the image folder, decodes imagePath at up to 640 px and
        // saves it twice, as frames 0 and 1, in a freshly cleared temp folder. It then queues two
        // or three FFmpeg commands and starts the first. If the image cannot be decoded, it
        // returns before any command starts, so no FfmpegCallback ever runs.
        MediaUtils.deleteRecursively(new File(StoragePaths.getImagePath()));
        StoragePaths.initDirectories();

        String facePath = StoragePaths.getSubPath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String currentFacePath = StoragePaths.getSubPath(StringDecoder.decode(new byte[]{}, new byte[]{}));

        Bitmap decoded = MediaUtils.decodeBitmapFromPath(imagePath, 640);
        if (decoded == null) return;

        // createTempDir is called for the delete and for each save, so each save writes into
        // whatever folder that call returns.
        MediaUtils.deleteRecursively(new File(StoragePaths.createTempDir()));
        saveBitmap(decoded, 0, StoragePaths.createTempDir());
        saveBitmap(decoded, 1, StoragePaths.createTempDir());
        MediaUtils.recycleBitmap(decoded);

        // The first command is assembled from fixed pieces, the duration value passed in as
        // faceTextureId, the log path, outputFilePath and facePath.
        String ffmpegCommand = StringDecoder.decode(new byte[]{}, new byte[]{})
                + faceTextureId
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + StoragePaths.getLogPath()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + outputFilePath
                + " "
                + facePath;

        // Arguments are split on single spaces, so no path or value placed in the command may
        // itself contain a space, or it becomes two arguments.
        String[] oldFFmpeg = ffmpegCommand.split(" ");
        ArrayList<String[]> commands = new ArrayList<>();
        commands.add(oldFFmpeg);

        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        // When the project has this extra file, the chain is three commands: the first one, a
        // buildCommandList command ending in currentFacePath, and the argument list from
        // RangeSplitter. Otherwise it is two commands, the second ending in jsonPointFile.
        if (MediaUtils.fileExists(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ArrayList<String> rawCommands = buildCommandList(facePath, jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}), faceTextureId, outputFilePath, currentFacePath);
            if (rawCommands == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }

            String[][] ffmpegCal2 = {
                    rawCommands.get(0).split(" "),
                    RangeSplitter.splitRange(
                            currentFacePath,
                            jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}),
                            jsonPointFile,
                            faceTextureId,
                            faceTextureId
                    )
            };

            commands.addAll(Arrays.asList(ffmpegCal2));
            // Step 0 runs commands[0]. Each FfmpegCallback starts the next command, so the
            // commands run strictly one after another.
            runFfmpegStep(0, commands, jsonPointFile);
        } else {
            ArrayList<String> rawCommands = buildCommandList(facePath, jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}), faceTextureId, outputFilePath, jsonPointFile);
            if (rawCommands == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }

            commands.add(rawCommands.get(0).split(" "));
            runFfmpegStep(0, commands, jsonPointFile);
        }
    }

    /**
     * Composes the face image onto the template's place image. Left, top, size percentage and
     * angle are read from project files. The face is rotated and drawn so its centre lands on (l0,
     * t0) at size percent of 640 px. For size 50, pixelSize is 320 and the half size is 160, so a
     * centre of (300, 200) puts the corner at (140, 40). The result replaces the contents of the
     * video folder under titles[0]'s file name, and that path is returned. Non-numeric fields
     * throw to the caller.
     */
    public String renderFaceFrame(String placePath) throws Exception {
        int faceTextureSize = 640;
        String rectData = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        float l0 = Float.parseFloat(ProbeParser.parseFirstTokenB(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        float t0 = Float.parseFloat(ProbeParser.parseThirdToken(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        float size = Float.parseFloat(ProbeParser.parseFirstTokenE(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        // size is a percentage of the 640 px texture: 25 gives 160 px and 100 gives the full 640
        // px.
        float pixelSize = faceTextureSize * size / 100f;
        float stickerSize = pixelSize / 2f;

        Bitmap decodePlace = MediaUtils.decodeBitmapFromPath(rectData + StringDecoder.decode(new byte[]{}, new byte[]{}), faceTextureSize);
        Bitmap croppedImg = MediaUtils.decodeBitmapFromPath(placePath, faceTextureSize);
        float angle = Float.parseFloat(ProbeParser.parseFirstTokenC(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        Bitmap rotatedImg = MediaUtils.rotateBitmap(croppedImg, angle);

        Bitmap finalPlace = MediaUtils.overlayScaled(decodePlace, rotatedImg, (int) (l0 - stickerSize), (int) (t0 - stickerSize), size);
        MediaUtils.deleteRecursively(new File(StoragePaths.getVideoPath()));
        StoragePaths.initDirectories();
        MediaUtils.saveBitmap(finalPlace, StoragePaths.getVideoPath(), new File(SlideshowCache.titles.get(0)).getName());
        return StoragePaths.getVideoPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + new File(SlideshowCache.titles.get(0)).getName();
    }

    /**
     * Starts MuxTask with the given frame rate and size and a progress ring on top. Unlike
     * startEncodingTask, it adds progressContainer to overlayContainer without checking for a
     * parent, so the container must be detached on entry. The bitrate is width × height × fps, for
     * example 720 × 1280 × 24 = 22,118,400.
     */
    public void startEncodingWithProgress(String rend, String json, int fps, int wid, int hi) {
        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        String jsonData = MediaUtils.readTextFile(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] totalFrame = jsonData.split("\n");
        String jsonFile = new File(jsonPath).getName();

        Defaults.frameRate = fps;
        // The record folder is deleted and recreated before every encode, so earlier output there
        // is gone.
        MediaUtils.deleteRecursively(new File(StoragePaths.getRecordPath()));
        StoragePaths.initDirectories();

        ProgressView q = new ProgressView(this);
        // The ring is 35% of bannerWidth square, centred, with stroke bannerWidth/140 and text
        // bannerWidth/25 in integer division. On 1080 that is a 378 px ring, a 7 px stroke and 43
        // px text.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bannerWidth * 0.35), (int) (bannerWidth * 0.35));
        lp.gravity = Gravity.CENTER;
        q.setLayoutParams(lp);

        progressContainer.setVisibility(View.VISIBLE);
        overlayContainer.addView(progressContainer);
        progressContainer.addView(q);

        int color1 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int color2 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

        q.setProgressColor(color1);
        q.setBackgroundColor(color2);
        q.setMaxValue(100);
        q.setProgress(0);
        q.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
        q.setStrokeWidth(bannerWidth / 140);
        q.setBackgroundWidth(bannerWidth / 140);
        q.setPrefix("");
        q.setTextColor(Color.WHITE);
        q.setTextSize(bannerWidth / 25);

        StoragePaths.initDirectories();
        new MuxTask(this, q, rend, outputPath, wid, hi, (wid * hi * fps), Defaults.frameRate).execute();
    }

    /**
     * Reads every encode setting from the last line of the project's info file instead of taking
     * them as arguments. Field 0 is split on a separator into width and then height, field 1 must
     * parse as a float, and field 6 gives the frame rate. For width 720, height 1280 and fps 30
     * the bitrate is 27,648,000; without a seventh field the fps falls back to 15 and the bitrate
     * to 13,824,000. A missing or bad field 0 or 1 throws to processVideo's outer catch.
     */
    public void resumeEncodingFromInfo(String rend, String json) {
        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        String jsonData = MediaUtils.readTextFile(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] totalFrame = jsonData.split("\n");
        String jsonFile = new File(jsonPath).getName();

        // Falls back to 15 fps when the last info line has no frame rate field
        int frame;
        try {
            frame = Integer.parseInt(totalFrame[totalFrame.length - 1].split(" ")[6]);
        } catch (Exception e) {
            frame = 15;
        }

        Defaults.frameRate = frame;
        String videoInfo = totalFrame[totalFrame.length - 1].split(" ")[0];
        // Parsing the value rejects a last line whose second field is not a number, even though
        // the value itself is not used later.
        float percent = Float.parseFloat(totalFrame[totalFrame.length - 1].split(" ")[1]);
        MediaUtils.deleteRecursively(new File(StoragePaths.getRecordPath()));
        StoragePaths.initDirectories();

        ProgressView q = new ProgressView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bannerWidth * 0.35), (int) (bannerWidth * 0.35));
        lp.gravity = Gravity.CENTER;
        q.setLayoutParams(lp);

        progressContainer.setVisibility(View.VISIBLE);
        overlayContainer.addView(progressContainer);
        progressContainer.addView(q);

        int color1 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int color2 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

        q.setProgressColor(color1);
        q.setBackgroundColor(color2);
        q.setMaxValue(100);
        q.setProgress(0);
        q.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
        q.setStrokeWidth(bannerWidth / 140);
        q.setBackgroundWidth(bannerWidth / 140);
        q.setPrefix("");
        q.setTextColor(Color.WHITE);
        q.setTextSize(bannerWidth / 25);

        StoragePaths.initDirectories();
        String outvid = outputPath;
        // The first part is the width and the second the height, which is the opposite order from
        // the variable names read below.
        String[] fpso = videoInfo.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int vhei = Integer.parseInt(fpso[1]);
        int vwid = Integer.parseInt(fpso[0]);
        new MuxTask(this, q, rend, outvid, vwid, vhei, (vwid * vhei * frame), Defaults.frameRate).execute();
    }


    /**
     * Used by mergeAndExport. Its settings come from the caller's parsed values, with the same
     * ring setup and bitrate rule as startEncodingWithProgress.
     */
    public void startEncodingTask(String rend, int fps, int wid, int hi) {
        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        MediaUtils.readTextFile(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        Defaults.frameRate = fps;
        MediaUtils.deleteRecursively(new File(StoragePaths.getRecordPath()));
        StoragePaths.initDirectories();

        ProgressView q = new ProgressView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bannerWidth * 0.35), (int) (bannerWidth * 0.35));
        lp.gravity = Gravity.CENTER;
        q.setLayoutParams(lp);

        progressContainer.setVisibility(View.VISIBLE);
        // The parent check matters because loadMedia already attaches progressContainer in render
        // mode, and adding a view that has a parent throws.
        if (progressContainer.getParent() == null) overlayContainer.addView(progressContainer);
        progressContainer.addView(q);

        int color1 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int color2 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

        q.setProgressColor(color1);
        q.setBackgroundColor(color2);
        q.setMaxValue(100);
        q.setProgress(0);
        q.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
        q.setStrokeWidth(bannerWidth / 140);
        q.setBackgroundWidth(bannerWidth / 140);
        q.setPrefix("");
        q.setTextColor(Color.WHITE);
        q.setTextSize(bannerWidth / 25);

        StoragePaths.initDirectories();
        // Defaults.frameRate was set to fps above, so the encoder frame rate and the fps used in
        // the bitrate product are the same value.
        new MuxTask(this, q, rend, outputPath, wid, hi, (wid * hi * fps), Defaults.frameRate).execute();
    }

    /**
     * The step argument is the zero-based index of the command to run. It is increased once, that
     * command runs, and the callback carries the increased value as the next index. With three
     * commands, indexes 0, 1 and 2 run, and after the third the callback sees index 3, which is at
     * least the list size, so the export is finished.
     */
    public void runFfmpegStep(int step, ArrayList<String[]> ffmpegCal, String outputFilePath) {
        step++;
        final int nextStep = step;
        FFmpeg.executeAsync(
                ffmpegCal.get(step - 1),
                new FfmpegCallback(nextStep, ffmpegCal, outputFilePath)
        );
    }

    /**
     * Returns a one-element list holding a single command line. It is made of fixed pieces, rend,
     * the integer wic, jfomp plus a suffix, videoPath three times, and fopat2. Callers split it on
     * spaces, so the same no-space rule holds for every value.
     */
    public ArrayList<String> buildCommandList(
            String rend,
            String jfomp,
            int wic,
            String videoPath,
            String fopat2) {

        ArrayList<String> lis = new ArrayList<>();

        String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p21 = jfomp
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        String p4 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p5 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p6 = StringDecoder.decode(new byte[]{}, new byte[]{})
                + videoPath;

        // Joins the pieces into one command line
        lis.add(p1 + rend + p2 + wic + p3 + p21 + p4 + videoPath + p5 + p6
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + videoPath
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + fopat2);
        return lis;
    }

/**
 * Static, set in onCreate to the longer side of the display.
 */
public static int screenHeight;
/**
 * previewContainer is the button bar, overlayContainer holds everything above the ad,
 * progressContainer is the overlay shown while working, and videoContainer holds the player.
 */
FrameLayout previewContainer, overlayContainer, progressContainer, videoContainer;

/**
 * Adds a bar 12% of the screen height tall at y = pendingCount, directly under the video area,
 * with four icons each 7% of the screen height square. Two icons sit left-aligned at 6% and 30% of
 * bannerWidth, and two sit right-aligned at 30% and 6% from the right. Every click handler first
 * checks AppConstants.processing and only shows a toast while an export runs. Needs loadMedia to
 * have run first, because pendingCount and overlayContainer come from it.
 */
public void buildButtons() {
    previewContainer = CollageUtils.createTopLayout(this, 0, pendingCount + (int) (0.0 * screenHeight), bannerWidth, (int) (screenHeight * 0.12));
    previewContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    overlayContainer.addView(previewContainer);

    ImageView smallImageView = new ImageView(this);
    // Only this first image load is wrapped, so an exception from the later loads propagates to
    // the caller of buildButtons.
    try {
        Glide.with(this)
                .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .into(smallImageView);
    } catch (Exception ignored) {
    }

    int buttonSize = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // Center vertically and align to left
    params.leftMargin = (int) (bannerWidth * 0.06); // Add some margin from the left
    smallImageView.setLayoutParams(params);
    smallImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This button never starts an action; it shows one of two toasts depending on whether
            // an export is running.
            try {
                if (AppConstants.processing) {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
            }
        }
    });

    previewContainer.addView(smallImageView); // Add the button to the bar
    ImageView smallImageView2 = new ImageView(this);

    Glide.with(this)
            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
            .into(smallImageView2);

    int buttonSize2 = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(buttonSize2, buttonSize2);
    params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // Center vertically and align to left
    params2.leftMargin = (int) (bannerWidth * 0.3); // Add some margin from the left
    smallImageView2.setLayoutParams(params2);
    smallImageView2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (AppConstants.processing) {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                } else {


                    // The video is shared through the share dialog only when one of the two named
                    // packages is installed; otherwise a one-button alert is shown.
                    if (isPackageInstalled(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || isPackageInstalled(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // Share the video through the Facebook share dialog

                        try {

                            // The dialog gets a file URI of outputPath, not a FileProvider URI.
                            // Any exception while building or showing it is caught and shown as an
                            // alert.
                            ShareVideoContent content = new ShareVideoContent.Builder()
                                    .setVideo(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(outputPath))).build())
                                    .build();
                            ShareDialog.show(DesignFaceActivity3.this, content);
                        } catch (Exception e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DesignFaceActivity3.this);
                            builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            builder.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));

                            String positiveText = StringDecoder.decode(new byte[]{}, new byte[]{});
                            builder.setPositiveButton(positiveText, (dialog, which) -> dialog.dismiss());
                            builder.show();

                        }


                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(DesignFaceActivity3.this);
                        builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        builder.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String positiveText = StringDecoder.decode(new byte[]{}, new byte[]{});
                        builder.setPositiveButton(positiveText, (dialog, which) -> dialog.dismiss());
                        builder.show();


                    }
                }
            } catch (Exception e) {
                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            }
        }
    });

    previewContainer.addView(smallImageView2); // Add the button to the bar


    ImageView smallImageView3 = new ImageView(this);
    Glide.with(this)
            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
            .into(smallImageView3);


    int buttonSize3 = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(buttonSize3, buttonSize3);
    params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; // Center vertically and align to right
    params3.rightMargin = (int) (bannerWidth * 0.3); // Add some margin from the right
    smallImageView3.setLayoutParams(params3);
    smallImageView3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppConstants.processing) {
                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            } else {

                // This button shares through shareFile only when its target package is installed;
                // otherwise it shows an alert.
                if (isPackageInstalled(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    shareFile(outputPath);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DesignFaceActivity3.this);
                    builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    builder.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String positiveText = StringDecoder.decode(new byte[]{}, new byte[]{});
                    builder.setPositiveButton(positiveText, (dialog, which) -> dialog.dismiss());
                    builder.show();


                }
            }
        }
    });

    previewContainer.addView(smallImageView3); // Add the button to the bar
    ImageView smallImageView4 = new ImageView(this);
    Glide.with(this)
            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
            .into(smallImageView4);

    int buttonSize4 = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(buttonSize4, buttonSize4);
    params4.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; // Center vertically and align to right
    params4.rightMargin = (int) (bannerWidth * 0.06); // Add some margin from the right
    smallImageView4.setLayoutParams(params4);
    smallImageView4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppConstants.processing) {
                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            } else {

                try {
                    // The share text ends with this app's package name, and the app name goes in
                    // as a second extra.
                    String shareText = StringDecoder.decode(new byte[]{}, new byte[]{}) + DesignFaceActivity3.this.getPackageName();

                    Intent share = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    share.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), getString(R.string.app_name));
                    share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + shareText);

                    File file = new File(outputPath);

                    Activity activity = DesignFaceActivity3.this;
                    // getUriForFile throws when outputPath is outside the provider's configured
                    // roots; the catch below turns that into a toast.
                    Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), file);
                    share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);

                    startActivity(Intent.createChooser(share, StringDecoder.decode(new byte[]{}, new byte[]{})));
                } catch (Exception e) {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }


            }
        }
    });

    previewContainer.addView(smallImageView4); // Add the button to the bar

}

// Reads the project type and builds the matching screen.
public void loadMedia() {
    // inputPath is read from the intent inside the argument list, so the field is refreshed before
    // the project folder is built from it.
    String projectDir = StoragePaths.joinPaths(inputPath = getIntent()
                    .getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})),
            StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
    MediaUtils.ensureDirectory(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
    String previewTypeName = AppConstants.previewType;
    String projectType = ProbeParser.parseFirstTokenOrDefault(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
    // The area is bannerWidth wide and bannerWidth divided by the ratio tall, unless the ratio is
    // below 1, in which case the height is capped at the width. With 1080 px, a ratio of 1.777
    // gives 607 px, and a ratio of 0.5625 gives 1080 px instead of 1920.
    float aspectRatio = ProbeParser.parseRatio(projectType, projectDir);
    int width = bannerWidth;
    pendingCount = (int) (width / aspectRatio);
    if (aspectRatio < 1.0F) {
        pendingCount = width;
    }
    // Both containers cover the same rectangle at the top-left. Only videoContainer is attached
    // here; progressContainer is attached below in render mode, or later by the encoding methods.
    videoContainer = CollageUtils.createTopLayout(this, 0, 0, width, pendingCount);
    progressContainer = CollageUtils.createTopLayout(this, 0, 0, bannerWidth, pendingCount);
    videoContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    progressContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    overlayContainer.addView(videoContainer);
    // The background is 120% of the screen in each direction, so it is larger than the overlay it
    // sits in. It shows the project thumbnail blurred (radius 25, sampling 4) and centre-cropped,
    // with a placeholder while loading.
    ImageView backgroundView = CollageUtils.createCenteredImageView(this, 0, 0, (int) (bannerWidth * 1.2), (int) (screenHeight * 1.2));
    progressContainer.addView(backgroundView);
    String thumbnailPath = StoragePaths.formatPair(inputPath,
            StringDecoder.decode(new byte[]{}, new byte[]{}));
    BaseRequestOptions<RequestOptions> options = new RequestOptions();
    options.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 4), new com.bumptech.glide.load.resource.bitmap.CenterCrop());
    Glide.with(this).load(thumbnailPath).apply(options)
            .placeholder(R.drawable.defautl).into(backgroundView);
    VideoView createdVideoView = videoView = MediaUtils.createVideoView(this, 0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    videoContainer.addView(createdVideoView);
    // The project type string picks the path. Any value that matches none of the three types shows
    // a toast and closes the screen.
    if (projectType.equals(AppConstants.readyType)) {
        showReadyResult();
    } else if (projectType.equals(AppConstants.previewType)) {
        showPreview();
    } else if (projectType.equals(AppConstants.renderType)) {
        try {
            // Render mode shows the overlay at once, with a spinner 20% of bannerWidth square in
            // the centre and a status text 80% of bannerWidth wide and 70% of pendingCount tall
            // across the top.
            overlayContainer.addView(progressContainer);
            com.github.ybq.android.spinkit.SpinKitView spinner = new com.github.ybq.android.spinkit.SpinKitView(this);
            int spinnerSize = (int) (bannerWidth * 0.2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(spinnerSize, spinnerSize);
            params.gravity = Gravity.CENTER;
            params.topMargin = (int) (screenHeight * 0.02);
            spinner.setLayoutParams(params);
            progressContainer.addView(spinner);
            spinner.setIndeterminateDrawable(new com.github.ybq.android.spinkit.style.DoubleBounce());
            statusText = new TextView(this);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams((int) (bannerWidth * 0.8), (int) (pendingCount * 0.7));
            textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            statusText.setLayoutParams(textParams);
            progressContainer.addView(statusText);
            statusText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            applyTextAppearance(statusText, this, android.R.style.TextAppearance_Small);
            statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            statusText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            progressContainer.setVisibility(View.VISIBLE);
            // name is the project folder name. outputPath becomes the output folder, a separator,
            // titles[0]'s name with one substring replaced, the folder name and a suffix.
            String name = new File(StoragePaths.joinPaths(inputPath,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode)).getName();
            String slideName = new File(SlideshowCache.titles.get(0)).getName()
                    .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
            outputPath = StoragePaths.getOutputPath()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + slideName + name
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
            // A duration that is not an integer throws here, before the thread starts, and lands
            // in the catch, which deletes the project folder.
            int duration = Integer.parseInt(TemplateReader.readDuration(projectDir
                    + StringDecoder.decode(new byte[]{}, new byte[]{})));
            // The arguments land in ConvertThread as sourcePath = folder name, outputPath = the
            // time string and format = duration. The duration later reaches processFaceVideo as
            // faceTextureId.
            new ConvertThread(name,
                    TemplateReader.readTime(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{})), duration).start();
        } catch (Exception e) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            MediaUtils.deleteRecursively(new File(StoragePaths.joinPaths(inputPath,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode)));
        }
    } else {
        Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        finish();
    }
}

// A ready template needs no render: its own video is the result, played and shared as it is.
public void showReadyResult() {
    // Points outputPath at a file inside the project folder, so the share buttons send that file
    // directly.
    outputPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode)
            + StringDecoder.decode(new byte[]{}, new byte[]{});
    showPreview();
}

// Plays the template's video looped in the video area.
public void showPreview() {
    // Plays a fixed file from the project folder. The prepared listener starts playback and loops
    // it.
    videoView.setVideoPath(StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode)
            + StringDecoder.decode(new byte[]{}, new byte[]{}));
    videoView.setOnPreparedListener(mediaPlayer -> {
        videoView.start();
        mediaPlayer.setLooping(true);
    });
}






    /**
     * Any exception from the lookup, including the not-found case, means the package is not
     * installed.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Connects each asset view of the inflated layout to the ad, then fills it. A missing body,
     * button, price, store, rating or advertiser is set INVISIBLE, which keeps its space; a
     * missing icon is set GONE, which collapses it. The headline is always set. setNativeAd is
     * called last, after every view is bound.
     */
    public void populateAdView(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to "<number><extension>" in folderPath, for example
     * 0 and 1 from processFaceVideo. Returns the full path, or an empty string when the write
     * throws.
     */
    public String saveBitmap(Bitmap bitmap, int number, String folderPath) {
        StoragePaths.initDirectories();
        File file = new File(folderPath);
        File file2 = new File(file, number + AppGlobals.imageExtension);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return file2.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Below API 23 the overload that takes a Context is used; from 23 on, the overload without
     * one.
     */
    public void applyTextAppearance(TextView textView, Context context2, int styledAppearanceResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context2, styledAppearanceResId);
        } else {
            textView.setTextAppearance(styledAppearanceResId);
        }
    }

    /**
     * Asks whether to stop the running export. The dialog is 90% of bannerWidth wide and a third
     * of that tall, so on 1080 it is 972 × 324, with a top strip of 20% of the height and two
     * bottom halves each 40% of it. The icons are 23% of the height, 74 px here. The dialog is
     * posted to the UI thread and shown only while the activity is not finishing.
     */
    public void showCancelDialog() {
        FrameLayout linearLayout2;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout((int) (bannerWidth * 0.9d), (int) ((bannerWidth * 0.9d) / 3.0d));
        int dialogWidth = (int) (bannerWidth * 0.9d);
        int dialogHeight = (int) ((bannerWidth * 0.9d) / 3.0d);
        FrameLayout linearLayout = dialog.findViewById(R.id.layout_root_dialog);
        new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        linearLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogWidth, (int) (0.2d * dialogHeight));
        layoutParams.gravity = Gravity.TOP;
        linearLayout2 = new FrameLayout(this);
        linearLayout2.setLayoutParams(layoutParams);
        linearLayout2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        linearLayout.addView(linearLayout2);
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams2);
        textView.setText(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        linearLayout.addView(textView);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (0.4d * dialogHeight));
        layoutParams3.gravity = Gravity.BOTTOM | Gravity.LEFT;
        final FrameLayout linearLayout3 = new FrameLayout(this);
        linearLayout3.setLayoutParams(layoutParams3);
        linearLayout.addView(linearLayout3);
        int iconSize = (int) (dialogHeight * 0.23d);
        ImageView imageView = CollageUtils.createCenteredImageView(this, 0, 0, iconSize, iconSize);
        imageView.setBackgroundResource(R.drawable.icon_cancel);
        linearLayout3.addView(imageView);
        // Left button: only closes the dialog
        linearLayout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    linearLayout3.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == MotionEvent.ACTION_UP) {
                    linearLayout3.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    dialog.dismiss();
                }
                return true;
            }
        });


        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (0.4d * dialogHeight));
        layoutParams5.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        final FrameLayout linearLayout5 = new FrameLayout(this);
        linearLayout5.setLayoutParams(layoutParams5);
        linearLayout.addView(linearLayout5);
        ImageView imageView2 = CollageUtils.createCenteredImageView(this, 0, 0, iconSize, iconSize);

        BaseRequestOptions<RequestOptions> glideOptions = new RequestOptions();
        glideOptions.fitCenter();
        glideOptions.priority(Priority.HIGH);


        Glide.with(this)
                .load(Uri.parse(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ))).apply(glideOptions).into(imageView2);
        linearLayout5.addView(imageView2);
        // Right button: cancels the running export and leaves the screen
        linearLayout5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    linearLayout5.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == MotionEvent.ACTION_UP) {
                    linearLayout5.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    dialog.dismiss();
                    // Deletes the partial output and cancels FFmpeg before clearing the processing
                    // flag and closing, so onDestroy finds the flag false and does not repeat the
                    // cleanup.
                    MediaUtils.deleteRecursively(new File(DesignFaceActivity3.this.outputPath));
                    try {
                        FFmpeg.cancel();
                    } catch (Exception e) {
                    }
                    AppConstants.processing = false;
                    finish();
                }
                return true;
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = DesignFaceActivity3.this;
                if (!(activity instanceof Activity) || !activity.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Export path that takes its audio from MusicStore's first selected path. If there is none, it
     * uses AppConstants.outputPath when that file exists, otherwise AppConstants.videoPath, which
     * is also stored back into outputPath. AppConstants.separator is cleared. If the info file's
     * first line has more than four space-separated fields, all settings come from
     * resumeEncodingFromInfo; otherwise the last line supplies the size and fps for
     * startEncodingWithProgress. A missing info file deletes the project and closes the screen.
     */
    public void processVideo() {
        new ArrayList<>();
        try {
            String workFolder = StoragePaths.joinPaths(inputPath, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AppConstants.versionCode);
            String infoText = MediaUtils.readTextFile(workFolder + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            if (infoText == null) {
                MediaUtils.deleteRecursively(new File(workFolder));
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String[] infoLines = infoText.split("\n");
            String sourcePath = workFolder + StringDecoder.decode(new byte[]{},
                    new byte[]{});
            String name = new File(workFolder).getName();
            String musicPathInUploadFolderForExport;
            // Only the first selected music path is used when several are stored.
            if (MusicStore.selectedPaths.size() > 0) {
                musicPathInUploadFolderForExport = MusicStore.selectedPaths.get(0);
            } else {
                musicPathInUploadFolderForExport = null;
            }
            if (musicPathInUploadFolderForExport == null) {
                String pendingMusic = AppConstants.separator;
                AppConstants.separator = "";
                if (MediaUtils.fileExists(AppConstants.outputPath)) {
                    musicPathInUploadFolderForExport = AppConstants.outputPath;
                } else {
                    musicPathInUploadFolderForExport = AppConstants.videoPath;
                    AppConstants.outputPath = musicPathInUploadFolderForExport;
                }
            }
            if (musicPathInUploadFolderForExport == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            } else {
                outputPath = StoragePaths.getOutputPath() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + new File(musicPathInUploadFolderForExport).getName().replace(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})) + name + StringDecoder.decode(new byte[]{},
                        new byte[]{});
                progressContainer.setVisibility(View.VISIBLE);
                AppConstants.processing = true;
                String lastInfoValue;
                try {
                    // Field 6 of the last line is the frame rate. When the line has fewer than
                    // seven fields, a fixed string is used, and it must parse as an integer
                    // further down.
                    lastInfoValue = infoLines[infoLines.length - 1].split(" ")[6];
                } catch (Exception e) {
                    lastInfoValue = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
                // For example, a first line "a b c d e" has five fields and takes the resume path,
                // while "a b c d" has four and takes the path below.
                if (infoLines[0].split(" ").length > 4) {
                    resumeEncodingFromInfo(sourcePath, musicPathInUploadFolderForExport);
                } else {
                    try {
                        String sizeText = infoLines[infoLines.length - 1].split(" ")[0];
                        Float.parseFloat(infoLines[infoLines.length - 1].split(" ")[1]);
                        String[] sizeParts = sizeText.split(StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));
                        // Any parse failure of size, fps or field 1 deletes the whole project
                        // folder and closes the screen.
                        startEncodingWithProgress(sourcePath, musicPathInUploadFolderForExport, Integer.parseInt(lastInfoValue), Integer.parseInt(sizeParts[0]), Integer.parseInt(sizeParts[1]));
                    } catch (Exception e2) {
                        MediaUtils.deleteRecursively(new File(StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{},
                                new byte[]{}) + AppConstants.versionCode)));
                        Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        } catch (Exception unused) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Request 18 starts mergeAndExport on OK and closes the screen otherwise. Request 291 chooses
     * a path from the result extra, falling back to videoPath when the extra names no existing
     * file or the result is not OK, then builds the screen. Request 3 rebuilds the screen only
     * when a certain project file is missing. Its OK case stores videoPath either way, and any
     * other result closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        String resultText = StringDecoder.decode(new byte[]{},
                new byte[]{}) + requestCode + StringDecoder.decode(new byte[]{},
                new byte[]{}) + resultCode;
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                try {
                    mergeAndExport();
                } catch (Exception e) {
                }
            } else {
                finish();
            }
        }
        if (requestCode == 291) {
            String stringExtra;
            if (resultCode == RESULT_OK) {
                stringExtra = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!MediaUtils.fileExists(stringExtra)) {
                    stringExtra = AppConstants.videoPath;
                }
            } else {
                stringExtra = AppConstants.videoPath;
            }
            AppConstants.outputPath = stringExtra;
            // The order matters: buildButtons needs the pendingCount that loadMedia sets, and
            // setupBannerAd fills the adContainer created in onCreate.
            loadMedia();
            buildButtons();
            setupBannerAd();
        }
        if (requestCode == 3) {
            try {
                if (resultCode == RESULT_OK) {
                    inputPath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (MediaUtils.fileExists(StoragePaths.joinPaths(inputPath, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + AppConstants.versionCode) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}))) {
                        // When the file exists, only the path is stored and the screen is not
                        // rebuilt here.
                        AppConstants.outputPath = AppConstants.videoPath;
                    } else {
                        AppConstants.outputPath = AppConstants.videoPath;
                        loadMedia();
                        buildButtons();
                        setupBannerAd();
                    }
                } else {
                    finish();
                }
            } catch (Exception e2) {
            }
        }
    }


    /**
     * While any export runs, back asks for confirmation instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (!AppConstants.processing) {
            super.onBackPressed();
        } else {
            showCancelDialog();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window goes full screen and loses its title bar. Orientation is locked to portrait
        // on every API level except 26 (O).
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_met1);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        // The shorter side becomes bannerWidth and the longer side screenHeight, whichever way the
        // device is turned: a 1920 × 1080 landscape display still gives bannerWidth 1080 and
        // screenHeight 1920.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        bannerWidth = width;
        int height = defaultDisplay.getHeight();
        screenHeight = height;

        // Keep the width as the shorter side of the display
        if (width > height) {
            screenHeight = width;
            bannerWidth = height;
        }
        bottomContainer = findViewById(R.id.main_content);

        inputPath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        String projectDir = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);


        // The scroll view fills the screen, and the content inside it is bannerWidth wide and as
        // tall as its children, so the ad below the video can be scrolled into view.
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(bannerWidth, screenHeight);


        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(scrollParams);
        bottomContainer.addView(scrollView);


        contentLayout = new LinearLayout(this);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(bannerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


        contentLayout.setLayoutParams(contentLayoutParams);
        scrollView.addView(contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);


        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(bannerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);


        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(bannerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.gravity = Gravity.TOP;


        overlayContainer = new FrameLayout(this);
        adContainer = new FrameLayout(this);


        overlayContainer.setLayoutParams(containerParams);
        adContainer.setLayoutParams(containerParams);

        // overlayContainer is added before adContainer, so the video, progress overlay and buttons
        // stack above the ad in the vertical layout.
        contentLayout.addView(overlayContainer);
        contentLayout.addView(adContainer);

        MediaUtils.readTextFile(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The screen is built only when this project file exists; otherwise the activity finishes.
        // The background colour and the interstitial request below still run in both cases.
        if (MediaUtils.fileExists(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            loadMedia();
            buildButtons();
            setupBannerAd();
        } else {
            finish();
        }

        bottomContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        loadInterstitialAd(this);
    }

    /**
     * If an export is still running and not marked failed, FFmpeg is cancelled, the static flag is
     * cleared and the partial output is deleted. Every exception here is swallowed, so
     * super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            if (AppConstants.processing && !this.failed) {
                try {
                    FFmpeg.cancel();
                } catch (Exception e) {
                }
                AppConstants.processing = false;
                MediaUtils.deleteRecursively(new File(this.outputPath));
            }
        } catch (Exception e2) {
        }
        super.onDestroy();
    }


    /**
     * Rating prompt drawn in code inside layout_rate. The dialog cannot be cancelled until it is
     * shown and becomes cancellable right after. Every one of the five stars does the same thing:
     * dismiss, store a boolean flag set to true in preferences named after the package, and open a
     * store intent for this package. The export handlers skip the prompt once that flag is set.
     */
    public class RateDialog {
        Dialog dialog;

        public void show(final Activity activity) {
            try {
                if (!activity.isFinishing()) {
    
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.layout_rate);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    
                    dialog.show();
                    dialog.setCancelable(true);
    
                    final FrameLayout layoutRoot = dialog.findViewById(R.id.layoutRoot);
                    FrameLayout frameLayout = CollageUtils.createCenterLayout(activity, 0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutRoot.addView(frameLayout);
                    // The card is 70% × 82% of bannerWidth with corners of bannerWidth/14, 756 ×
                    // 885 px with 77 px corners on 1080. Logo, title, message, two divider lines
                    // at 58% and 70% and the star row at 61% are all placed by top margin from
                    // that width.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (bannerWidth * .7), (int) (bannerWidth * .82));
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    layoutRoot.setLayoutParams(params);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    gradientDrawable.setCornerRadius(bannerWidth / 14);
                    frameLayout.setBackground(gradientDrawable);
                    frameLayout.setAlpha(.8f);
                    ImageView logo = new ImageView(activity);
                    FrameLayout.LayoutParams paramsIV = new FrameLayout.LayoutParams((int) (bannerWidth * .28), (int) (bannerWidth * .28));
                    paramsIV.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsIV.topMargin = (int) (bannerWidth * .04);
                    logo.setLayoutParams(paramsIV);
                    layoutRoot.addView(logo);
                    logo.setBackgroundResource(R.drawable.icon2);
                    final TextView tvAppName = new TextView(activity);
                    FrameLayout.LayoutParams paramsTV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    paramsTV.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsTV.topMargin = (int) (bannerWidth * .3) + (int) (bannerWidth * .05);
                    tvAppName.setLayoutParams(paramsTV);
                    applyTextAppearance(tvAppName, activity, android.R.style.TextAppearance_Small);
                    tvAppName.setTypeface(tvAppName.getTypeface(), Typeface.BOLD);
                    tvAppName.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    tvAppName.setText(getString(R.string.app_name));
                    layoutRoot.addView(tvAppName);
    
                    final TextView tvReview = new TextView(activity);
                    FrameLayout.LayoutParams paramsTV2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    paramsTV2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsTV2.topMargin = (int) (bannerWidth * .3) + (int) (bannerWidth * .12);
                    tvReview.setLayoutParams(paramsTV2);
                    tvReview.setGravity(Gravity.CENTER);
                    applyTextAppearance(tvReview, activity, android.R.style.TextAppearance_Small);
                    tvReview.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    tvReview.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    layoutRoot.addView(tvReview);
    
                    FrameLayout logLine1 = CollageUtils.createTopLayout(activity, 0, (int) (bannerWidth * .58), (int) (bannerWidth * .7), (int) (bannerWidth * .003));
                    logLine1.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    layoutRoot.addView(logLine1);
    
                    FrameLayout logLine2 = CollageUtils.createTopLayout(activity, 0, (int) (bannerWidth * .70), (int) (bannerWidth * .7), (int) (bannerWidth * .003));
                    logLine2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    layoutRoot.addView(logLine2);
    
                    final TextView cancel = new TextView(activity);
                    FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params5.bottomMargin = (int) (bannerWidth * .038);
                    cancel.setLayoutParams(params5);
                    applyTextAppearance(cancel, activity, android.R.style.TextAppearance_Small);
                    cancel.setTypeface(cancel.getTypeface(), Typeface.BOLD);
    
                    cancel.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    cancel.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    layoutRoot.addView(cancel);
    
                    // row of five star icons, centered and spaced by 12% of the width
                    ImageView star1 = new ImageView(activity);
                    FrameLayout.LayoutParams paramsIV2 = new FrameLayout.LayoutParams((int) (bannerWidth * .06), (int) (bannerWidth * .06));
                    paramsIV2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsIV2.topMargin = (int) (bannerWidth * .61);
                    star1.setLayoutParams(paramsIV2);
                    layoutRoot.addView(star1);
                    if (!activity.isFinishing())
                        Glide.with(activity).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(star1);
    
                    ImageView star2 = new ImageView(activity);
                    FrameLayout.LayoutParams paramsIV3 = new FrameLayout.LayoutParams((int) (bannerWidth * .06), (int) (bannerWidth * .06));
                    paramsIV3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsIV3.topMargin = (int) (bannerWidth * .61);
                    // With CENTER_HORIZONTAL, a negative left margin moves a star left of centre
                    // and a positive one moves it right. On 1080 the offsets are −129, +129, +259
                    // and −259 px, so from left to right the order is star5, star2, star1, star3,
                    // star4.
                    paramsIV3.leftMargin = -(int) (bannerWidth * .12);
                    star2.setLayoutParams(paramsIV3);
                    layoutRoot.addView(star2);
                    if (!activity.isFinishing())
                        Glide.with(activity).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(star2);

                    ImageView star3 = new ImageView(activity);
                    FrameLayout.LayoutParams paramsIV4 = new FrameLayout.LayoutParams((int) (bannerWidth * .06), (int) (bannerWidth * .06));
                    paramsIV4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsIV4.topMargin = (int) (bannerWidth * .61);
                    paramsIV4.leftMargin = (int) (bannerWidth * .12);
                    star3.setLayoutParams(paramsIV4);
                    layoutRoot.addView(star3);
                    if (!activity.isFinishing())
                        Glide.with(activity).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(star3);

                    ImageView star4 = new ImageView(activity);
                    FrameLayout.LayoutParams paramsIV5 = new FrameLayout.LayoutParams((int) (bannerWidth * .06), (int) (bannerWidth * .06));
                    paramsIV5.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsIV5.topMargin = (int) (bannerWidth * .61);
                    paramsIV5.leftMargin = (int) (bannerWidth * .24);
                    star4.setLayoutParams(paramsIV5);
                    layoutRoot.addView(star4);
                    if (!activity.isFinishing())
                        Glide.with(activity).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(star4);

                    ImageView star5 = new ImageView(activity);
                    FrameLayout.LayoutParams paramsIV6 = new FrameLayout.LayoutParams((int) (bannerWidth * .06), (int) (bannerWidth * .06));
                    paramsIV6.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    paramsIV6.topMargin = (int) (bannerWidth * .61);
                    paramsIV6.leftMargin = -(int) (bannerWidth * .24);
                    star5.setLayoutParams(paramsIV6);
                    layoutRoot.addView(star5);
                    if (!activity.isFinishing())
                        Glide.with(activity).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(star5);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Dismisses only while the host activity is not finishing; nothing is
                            // stored, so the prompt can return after later exports.
                            if (dialog != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        dialog.dismiss();
                                    } else {
                                        return;
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    });

                    star1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            try {
                                
                                // Setting the flag is what stops future prompts, because the
                                // export handlers check it before counting with adShowCount.
                                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                                editor.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                                editor.apply();
    
                                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                marketIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
                                startActivity(marketIntent);
                            } catch (Exception ignored) {
                            }

                        }
                    });
                    star2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            try {

                                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                                editor.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                                editor.apply();

                                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                marketIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
                                startActivity(marketIntent);
                            } catch (Exception ignored) {
                            }

                        }
                    });
                    star3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            try {

                                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                                editor.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                                editor.apply();

                                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                marketIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
                                startActivity(marketIntent);
                            } catch (Exception ignored) {
                            }

                        }
                    });
                    star4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            try {

                                
                                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                                editor.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                                editor.apply();

                                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                marketIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
                                startActivity(marketIntent);
                            } catch (Exception ignored) {
                            }

                        }
                    });
                    star5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                try {
                                    if (!activity.isFinishing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                            try {

                                
                                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
                                editor.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                                editor.apply();

                                Intent marketIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                marketIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getPackageName()));
                                startActivity(marketIntent);
                            } catch (Exception ignored) {
                            }

                        }
                    });
    
                } else {
                    return;
                }
            } catch (Exception ignored) {
    
            }
        }
    }


    /**
     * Runs when one FFmpeg command ends. index is the position of the next command, paths the
     * whole command list, and videoPath the final result file, which ConvertThread sets to the
     * activity's outputPath. A zero return code starts the next command, or finishes the export
     * when none remain; any other code shows a long toast and closes the screen.
     */
    public class FfmpegCallback implements ExecuteCallback {
        final String videoPath;
        final int index;
        final ArrayList paths;

        FfmpegCallback(int i, ArrayList arrayList, String str) {
            index = i;
            paths = arrayList;
            videoPath = str;
        }


        @Override
        public void apply(long executionId, int returnCode) {
            // Called for every result, success or failure, before the return code is checked.
            FfmpegHelper.onCommandFinished();
            if (returnCode == 0) {
                // Reaching the list size means the last command has succeeded: the processing flag
                // is cleared and the overlay is hidden.
                if (index >= paths.size()) {
                    AppConstants.processing = false;
                    try {
                        // progressDialog is set to null whether or not dismiss throws.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Throwable th) {
                        progressDialog = null;
                        throw th;
                    }
                    progressDialog = null;
                    progressContainer.setVisibility(View.INVISIBLE);
                    if (interstitialAd != null) {
                        interstitialAd.show(DesignFaceActivity3.this);
                        // The ad's callbacks run the playback and saving; the return below skips
                        // the direct path, so the result is handled once, after the ad closes or
                        // fails to show.
                        interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            // Plays and saves the result once the ad is closed or has failed to show
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                try {
                                    videoView.setVideoPath(videoPath);
                                    videoView.setOnPreparedListener(mediaPlayer -> {
                                        videoView.start();
                                        mediaPlayer.setLooping(true);
                                    });
                                    SharedPreferences sharedPreferences = DesignFaceActivity3.this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
                                    String a = StringDecoder.decode(new byte[]{}, new byte[]{});
                                    // Starting from 0, the count reads 1 after the first export
                                    // and 2 after the second. The third export finds 2, resets it,
                                    // shows the dialog and sets it to 1, so the next prompt comes
                                    // two exports later.
                                    if (!sharedPreferences.getBoolean(a, false)) {
                                        if (DesignFaceActivity3.adShowCount >= 2) {
                                            DesignFaceActivity3.adShowCount = 0;
                                            DesignFaceActivity3.this.rateDialog = DesignFaceActivity3.this.new RateDialog();
                                            if (!DesignFaceActivity3.this.isFinishing()) {
                                                DesignFaceActivity3.this.rateDialog.show(DesignFaceActivity3.this);
                                            }
                                        }
                                        DesignFaceActivity3.adShowCount = DesignFaceActivity3.adShowCount + 1;
                                    }
                                    // saveVideoToGallery throws unchecked on a failed copy, which
                                    // the catch below turns into a toast; playback set up above
                                    // keeps running.
                                    DesignFaceActivity3.this.saveVideoToGallery(new File(videoPath));
                                } catch (Exception e) {
                                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return;
                    }
                    try {
                        videoView.setVideoPath(videoPath);
                        videoView.setOnPreparedListener(mediaPlayer -> {
                            videoView.start();
                            mediaPlayer.setLooping(true);
                        });
                        SharedPreferences sharedPreferences = DesignFaceActivity3.this.getSharedPreferences(getPackageName(), MODE_PRIVATE);
                        String a = StringDecoder.decode(new byte[]{}, new byte[]{});
                        if (!sharedPreferences.getBoolean(a, false)) {
                            if (adShowCount >= 2) {
                                adShowCount = 0;
                                rateDialog = new RateDialog();
                                if (!isFinishing()) {
                                    rateDialog.show(DesignFaceActivity3.this);
                                }
                            }
                            adShowCount = adShowCount + 1;
                        }
                        saveVideoToGallery(new File(videoPath));
                    } catch (Exception e) {
                        Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // More commands remain, so the next one runs with index as its position.
                runFfmpegStep(index, paths, videoPath);
                return;
            }
            Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
            DesignFaceActivity3.this.finish();
        }
    }


    /**
     * Background re-encode of the video track of inputPath. Each decoded frame is drawn through a
     * VideoRenderer onto the encoder's input surface, the encoded frames go into an MP4 muxer at
     * outputPath, and the source audio track is copied in afterwards unchanged. Progress is
     * published as a percentage of the source duration. Its outputPath, inputPath and failed
     * fields shadow the activity's fields of the same names.
     */
    public class MuxTask extends AsyncTask<Boolean, Float, Boolean> {
        public static final String mimeType = StringDecoder.decode(new byte[]{}, new byte[]{});
        private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
        private MediaCodec encoder;
        private VideoRenderer encoderSurface;
        private MediaCodec decoder;
        private MediaMuxer muxer;
        private MediaCodec.BufferInfo bufferInfo;
        File outputFile;
        File inputFile;
        private String outputPath;
        public String inputPath;
        /**
         * A value of -1 means not set. The constructor replaces width, height, bitrate and frame
         * rate with the caller's values, and every key frame interval is 5.
         */
        private int width = -1, height = -1, bitRate = -1, frameRate = 24, iFrameInterval = 5;
        private int muxerTrack;
        long durationUs;
        long lastPresentationUs;
        long startMillis;

        /**
         * -1 turns off both the seek and the end trim in doInBackground, and the constructor sets
         * both to -1.
         */
        long seekStartUs = -1, endTimeUs = -1;
        int inputWidth, inputHeight;
        ProgressView listener;
        Activity activity;
        boolean failed;

        public MuxTask(Activity activity, ProgressView progressView, String inputPath, String outputPath, int videoWidth, int videoHeight, int outputBitRate, int outputFrameRate) {
            this.inputWidth = videoWidth;
            this.inputHeight = videoHeight;
            this.activity = activity;
            this.listener = progressView;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            // Non-positive width, height or bitrate returns early and leaves inputFile null, so
            // doInBackground fails at its first use and the task reports failure.
            if (hasInvalidDimensions(inputPath, outputPath, videoWidth, videoHeight, outputBitRate)) {
                return;
            }

            // The duration is first taken from MediaUtils, then replaced by the metadata duration
            // when that can be read. The metadata gives milliseconds, so 12,345 becomes 12,345,000
            // microseconds.
            durationUs = MediaUtils.getVideoDuration(this.inputPath);
            try {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(inputPath);
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String durationStr = metadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationUs = Long.valueOf(durationStr) * 1000L;
            } catch (Exception e) {
            }
            seekStartUs = -1;
            endTimeUs = -1;
            bitRate = outputBitRate;
            width = videoWidth;
            height = videoHeight;
            frameRate = outputFrameRate;
            failed = false;
            lastPresentationUs = -1;
            startMillis = System.currentTimeMillis();
            outputFile = new File(outputPath);
            inputFile = new File(this.inputPath);
            inputFile.canRead();
        }

        private boolean hasInvalidDimensions(String inputPath, String outputPath, int inputWidth, int inputHeight, int bitRate) {
            return inputWidth <= 0 || inputHeight <= 0 || bitRate <= 0;
        }

        /**
         * Creates an encoder for mimeType at the task's width and height, set up for surface input
         * with the task's bitrate, frame rate and key frame interval. The renderer wraps the
         * encoder's input surface and is made current before the encoder starts and before init.
         * The decoder is then configured to draw into the renderer's own surface. muxerTrack is
         * reset to -1 until the encoder reports its output format.
         */
        private void configureCodecs(MediaFormat inputFormat) {
            bufferInfo = new MediaCodec.BufferInfo();
            MediaFormat outputFormat = MediaFormat.createVideoFormat(mimeType, width, height);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), bitRate);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), frameRate);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), iFrameInterval);
            String str = StringDecoder.decode(new byte[]{}, new byte[]{}) + outputFormat;
            try {
                encoder = MediaCodec.createEncoderByType(mimeType);
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            // The decoder renders through GL into the encoder's input surface
            Surface encoderSurface = encoder.createInputSurface();
            this.encoderSurface = new VideoRenderer(activity, encoderSurface);
            this.encoderSurface.makeCurrent();
            encoder.start();
            try {
                String mime = inputFormat.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            this.encoderSurface.init();
            // The decoder must not start until the renderer is initialised, because its surface
            // comes from the renderer.
            decoder.configure(inputFormat, this.encoderSurface.getSurface(), null, 0);
            decoder.start();
            muxerTrack = -1;
        }

        /**
         * Stops and frees the encoder, decoder, renderer and muxer in that order, and nulls each
         * field. doInBackground calls this on success and again in finally, and the nulled fields
         * make the second call do nothing. The muxer is released even when stop throws, and that
         * exception still reaches the caller.
         */
        private void releaseCodecs() {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            if (encoderSurface != null) {
                encoderSurface.release();
                encoderSurface = null;
            }

            if (muxer != null) {
                try {
                    muxer.stop();
                } finally {
                    muxer.release();
                    muxer = null;
                }
            }
        }


        /**
         * Returns the first track whose mime type starts with the audio prefix, or the video
         * prefix when isAudio is false. -233 means no match, and callers test for a negative
         * index.
         */
        private int findTrackIndex(MediaExtractor extractor, boolean isAudio) {
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (isAudio) {
                    if (mime.startsWith(StringDecoder.decode(new byte[]{0x4d, (byte) (0xf7), 0x48, (byte) (0xeb), 0x43, (byte) (0xad)}
                            , new byte[]{}))) {
                        return i;
                    }
                } else {
                    if (mime.startsWith(StringDecoder.decode(new byte[]{(byte) (0xe7), 0x62, (byte) (0xf5), 0x6e, (byte) (0xfe), 0x24}, new byte[]{}))) {
                        return i;
                    }
                }
            }
            return -233;
        }


        /**
         * Copies the extractor's audio track into the muxer sample by sample, keeping each
         * sample's size, time and flags. The read buffer is sized from an integer in the track's
         * format. The copy stops when readSampleData returns a negative size, and the method
         * returns -1. seekStartUs, endTimeUs and outputFile appear only in the text built at the
         * top.
         */
        private long writeTrackSamples(MediaExtractor extractor, MediaMuxer muxer, MediaCodec.BufferInfo bufferInfo, long seekStartUs, long endTimeUs, File outputFile, int muxerTrack) throws Exception {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            final String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + seekStartUs + StringDecoder.decode(new byte[]{}, new byte[]{}) + endTimeUs + StringDecoder.decode(new byte[]{}, new byte[]{}) + muxerTrack;

            final int inputVideoTrack = findTrackIndex(extractor, true);
            ByteBuffer inputBuffer = ByteBuffer.allocate(extractor.getTrackFormat(inputVideoTrack).getInteger(StringDecoder.decode(new byte[]{}, new byte[]{})));
            long lastExtractedFrameTimeUs = -1;
            MediaCodec.BufferInfo lastKeyBufferInfo = new MediaCodec.BufferInfo();
            extractor.unselectTrack(inputVideoTrack);
            extractor.selectTrack(inputVideoTrack);
            // Copies every sample of the audio track straight into the muxer
            while (true) {
                inputBuffer.clear();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                if (sampleSize < 0) {
                    extractor.unselectTrack(inputVideoTrack);
                    lastExtractedFrameTimeUs = -1;
                    break;
                }

                lastKeyBufferInfo.size = sampleSize;
                lastKeyBufferInfo.presentationTimeUs = extractor.getSampleTime();
                lastKeyBufferInfo.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTrack, inputBuffer, lastKeyBufferInfo);
                extractor.advance();
            }
            return lastExtractedFrameTimeUs;
        }

        /**
         * Returns true only when the whole pass completes without setting failed. Two extractors
         * read the same file, one feeding the video decoder and one for the audio copy. The audio
         * track is added to the muxer first, because tracks can only be added before the muxer
         * starts, and the muxer starts when the encoder reports its format. The outer loop feeds
         * one input sample per pass and then drains output until neither codec has more. It ends
         * when an encoder buffer carries end of stream.
         */
        @Override
        public Boolean doInBackground(Boolean... isLooping) {
            MediaExtractor videoExtractor = null;
            MediaExtractor audioExtractor = null;
            try {
                videoExtractor = new MediaExtractor();
                videoExtractor.setDataSource(inputFile.toString());
                audioExtractor = new MediaExtractor();
                try {
                    audioExtractor.setDataSource(inputFile.toString());
                    muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                    int audioTrack = findTrackIndex(audioExtractor, true);
                    // Stays 0 when the file has no audio track; it is only used when audioTrack is
                    // 0 or more.
                    int audioMuxerTrack = 0;
                    if (audioTrack >= 0) {
                        try {
                            audioExtractor.selectTrack(audioTrack);
                            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            audioMuxerTrack = muxer.addTrack(audioExtractor.getTrackFormat(audioTrack));
                        } catch (Exception exception) {
                            failed = true;
                            try {
                                videoExtractor.release();
                            } catch (Exception ex) {
                                failed = true;
                                return (false);
                            }
                            if (audioExtractor != null) {
                                audioExtractor.release();
                            }
                            String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                            return (false);
                        }
                    }
                    int videoTrack = findTrackIndex(videoExtractor, false);
                    if (videoTrack >= 0) {
                        videoExtractor.selectTrack(videoTrack);
                        // With seekStartUs at -1, the video extractor starts from the sync sample
                        // at or before time 0.
                        if (seekStartUs > 0) {
                            videoExtractor.seekTo(seekStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        } else {
                            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                        configureCodecs(videoExtractor.getTrackFormat(videoTrack));

                        int inBufIndex;
                        int outBufIndex;
                        ByteBuffer[] decoderInputBuffers = decoder.getInputBuffers();
                        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
                        boolean outputDone = false;
                        boolean inputDone = false;
                        boolean decoderDone = false;
                        long pts = -1;
                        int encoderTrack = -233;
                        while (!outputDone) {
                            if (!inputDone) {
                                // Samples from other tracks are never fed to the decoder. An index
                                // of -1 means no samples are left, and end of stream is queued
                                // then.
                                int index = videoExtractor.getSampleTrackIndex();
                                if (index == videoTrack) {
                                    // A 1000 µs timeout keeps the loop polling instead of blocking
                                    // when no input buffer is free.
                                    inBufIndex = decoder.dequeueInputBuffer(1000);
                                    if (inBufIndex >= 0) {
                                        ByteBuffer inputBuf;
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            inputBuf = decoderInputBuffers[inBufIndex];
                                        } else {
                                            inputBuf = decoder.getInputBuffer(inBufIndex);
                                        }
                                        // A negative size means the track has ended: an empty
                                        // end-of-stream buffer is queued instead of data.
                                        int chunkSize = videoExtractor.readSampleData(inputBuf, 0);
                                        if (chunkSize >= 0) {
                                            decoder.queueInputBuffer(inBufIndex, 0, chunkSize,
                                                    videoExtractor.getSampleTime(), 0);

                                            videoExtractor.advance();
                                        } else {
                                            decoder.queueInputBuffer(inBufIndex, 0, 0, 0,
                                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                            inputDone = true;
                                        }
                                    }
                                } else if (index == -1) {
                                    // End of data
                                    inBufIndex = decoder.dequeueInputBuffer(1000);
                                    if (inBufIndex >= 0) {
                                        decoder.queueInputBuffer(inBufIndex, 0, 0, 0L,
                                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                        inputDone = true;
                                    }
                                }
                            }
                            boolean decoderOutputAvailable = !decoderDone;
                            boolean encoderOutputAvailable = true;
                            // Keeps draining while either the decoder or the encoder might still
                            // have output, so encoded frames do not build up between passes.
                            while (decoderOutputAvailable || encoderOutputAvailable) {
                                outBufIndex = encoder.dequeueOutputBuffer(bufferInfo, 1000);
                                if (outBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                                    encoderOutputAvailable = false;
                                } else if (outBufIndex ==
                                        MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        encoderOutputBuffers = encoder.getOutputBuffers();
                                    }
                                } else if (outBufIndex ==
                                        MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    MediaFormat newFormat = encoder.getOutputFormat();
                                    // -233 means the video track has not been added yet, so the
                                    // track is added and the muxer started only on the first
                                    // format change.
                                    if (encoderTrack == -233) {
                                        encoderTrack = muxer.addTrack(newFormat);
                                        muxerTrack = encoderTrack;
                                        muxer.start();
                                    }
                                } else if (outBufIndex < 0) {
                                    // Any negative index other than the three handled codes is
                                    // unexpected; the exception ends the task with false through
                                    // the outer catch.
                                    throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + outBufIndex);
                                } else {
                                    ByteBuffer buffer;
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        buffer = encoderOutputBuffers[outBufIndex];
                                    } else {
                                        buffer = encoder.getOutputBuffer(outBufIndex);
                                    }

                                    if (buffer == null) {
                                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + outBufIndex + StringDecoder.decode(new byte[]{}, new byte[]{}));
                                    }
                                    // Buffers of 0 or 1 byte are skipped. Codec config buffers are
                                    // not written as samples; if one arrives before any format
                                    // change, a track is added from mimeType and the input size
                                    // and the muxer is started here instead.
                                    if (bufferInfo.size > 1) {
                                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                            muxer.writeSampleData(muxerTrack, buffer, bufferInfo);
                                        } else if (encoderTrack == -233) {
                                            byte[] videodata = new byte[bufferInfo.size];
                                            buffer.limit(bufferInfo.offset + bufferInfo.size);
                                            buffer.position(bufferInfo.offset);
                                            buffer.get(videodata);
                                            // the start-code search only runs once output is done
                                            for (int i = bufferInfo.size - 1; i > 3; i--) {
                                                if (outputDone) {
                                                    try {
                                                        if (videodata[i] == 0 && videodata[i - 1] == 0 && videodata[i - 2] == 0) {
                                                            int sps = i - 3;
                                                            if (videodata[sps] == 0) {
                                                                ByteBuffer byteBufferSPS = ByteBuffer.allocate(sps);
                                                                ByteBuffer bufferPPS = ByteBuffer.allocate(bufferInfo.size - sps);
                                                                byteBufferSPS.put(videodata, 0, sps).position(0);
                                                                bufferPPS.put(videodata, sps, bufferInfo.size - sps).position(0);
                                                                break;
                                                            }
                                                        }
                                                    } catch (Exception exception) {
                                                        failed = true;
                                                        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                                                        return (false);
                                                    }
                                                }
                                            }
                                            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, inputWidth, inputHeight);
                                            muxer.addTrack(mediaFormat);
                                            muxer.start();
                                            outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                        }
                                    }
                                    // Every encoder buffer with data sets outputDone from its
                                    // end-of-stream flag, which ends the outer loop after this
                                    // drain.
                                    outputDone = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                                    encoder.releaseOutputBuffer(outBufIndex, false);
                                }
                                // The decoder is polled only after the encoder has run dry, so
                                // each rendered frame is drained from the encoder before the next
                                // one is drawn.
                                if (outBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER && !decoderDone) {
                                    int decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, 1000);
                                    // A buffers-changed code is treated like no output, since
                                    // decoded frames go to the surface and not to buffers read
                                    // here.
                                    if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER
                                            || decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                        decoderOutputAvailable = false;
                                    } else if (decoderStatus ==
                                            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                        String str = StringDecoder.decode(new byte[]{}, new byte[]{}) + decoder.getOutputFormat();
                                        decoderOutputAvailable = false;
                                    } else if (decoderStatus < 0) {
                                        throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}) + decoderStatus);
                                    } else {
                                        // Empty decoder buffers, such as the final end-of-stream
                                        // one, are released without rendering.
                                        boolean doRender = (bufferInfo.size != 0);
                                        // With endTimeUs above 0, the first frame at or after it
                                        // is dropped and turned into end of stream, which trims
                                        // the output there.
                                        if (endTimeUs > 0 && bufferInfo.presentationTimeUs >= endTimeUs) {
                                            inputDone = true;
                                            decoderDone = true;
                                            doRender = false;
                                            bufferInfo.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                        }
                                        // With a positive seekStartUs, frames before it are
                                        // dropped until the first one at or after it, whose time
                                        // is kept in pts.
                                        if (seekStartUs > 0 && pts == -1) {
                                            if (bufferInfo.presentationTimeUs < seekStartUs) {
                                                StringBuilder sb = new StringBuilder();
                                                sb.append(StringDecoder.decode(new byte[]{38, 121, 45, 123, 98, 109, 48, 106, 47, 110, 98, 120, 54, 106, 48, 127, 22, 98, 47, 110, 98, 54, 98}, new byte[]{}));
                                                sb.append(seekStartUs);
                                                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                                sb.append(bufferInfo.presentationTimeUs);
                                                sb.toString();
                                                doRender = false;
                                            } else {
                                                pts = bufferInfo.presentationTimeUs;
                                            }
                                        }
                                        // Passing true sends the frame to the renderer's surface;
                                        // false discards it.
                                        decoder.releaseOutputBuffer(decoderStatus, doRender);
                                        if (doRender) {
                                            boolean errorWait = false;
                                            try {
                                                // If waiting for the frame throws, that frame is
                                                // skipped and the encode continues.
                                                encoderSurface.awaitFrame();
                                            } catch (Exception e) {
                                                errorWait = true;
                                                String message = e.getMessage();

                                            }
                                            if (!errorWait) {
                                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                                String output = "" + bufferInfo.presentationTimeUs;
                                                encoderSurface.drawFrame();
                                                // The renderer takes nanoseconds, so 33,333 µs
                                                // becomes 33,333,000 ns.
                                                encoderSurface.setPresentationTime(bufferInfo.presentationTimeUs * 1000);
                                                // Progress is time over duration times 100, so a
                                                // frame at 6,000,000 µs in a 12,000,000 µs file
                                                // publishes 50.0.
                                                publishProgress((((float) bufferInfo.presentationTimeUs / durationUs)) * 100);
                                                encoderSurface.swapBuffers();
                                            }
                                        }
                                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                            // decoder reached the end: the loop drains the encoder to its end, then the audio track is copied
                                            StringDecoder.decode(new byte[]{-72, -43, -65, -33, -72, -43, -82, -112, -81, -60, -82, -43, -67, -35, -4, -43, -78, -44}, new byte[]{});
                                            // Signalling end of input makes the encoder emit its
                                            // own end-of-stream buffer, which sets outputDone in
                                            // the drain above.
                                            encoder.signalEndOfInputStream();
                                        }
                                        decoderOutputAvailable = false;
                                    }
                                }
                            }
                        }
                        if (pts != -1) {
                            lastPresentationUs = pts;
                        }
                    }

                    videoExtractor.unselectTrack(videoTrack);
                    // Audio is copied after all video is encoded, into the same running muxer,
                    // using the track index added before start.
                    if (audioTrack >= 0) writeTrackSamples(audioExtractor, muxer, bufferInfo, lastPresentationUs, endTimeUs, outputFile, audioMuxerTrack);
                    try {
                        videoExtractor.release();
                        audioExtractor.release();
                        String timing = StringDecoder.decode(new byte[]{108, 21, 117, 25, 56, 65, 56}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                    } catch (Exception exception) {
                        failed = true;
                    }

                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String inputInfo = "" + inputPath;
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String outputInfo = "" + outputFile.getPath();
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String sourceInfo = "" + inputFile.getPath();

                    try {
                        // Stopping the muxer here finishes the file; if that throws, failed makes
                        // the task return false.
                        releaseCodecs();
                    } catch (Exception exception) {
                        failed = true;
                    }

                    if (failed)
                        return (false);
                    return (true);
                } catch (IOException ioException) {
                    // A failure to open a source or create the muxer is rethrown unchecked and
                    // caught by the outer Exception handler, which returns false.
                    throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}), ioException);
                }
            } catch (Exception exception) {
                failed = true;
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                return (false);
            } catch (Throwable throwable) {
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startMillis);
                throwable.printStackTrace();
                return (false);
            } finally {
                // Runs on every path, including the early returns. The codec fields are already
                // null after a successful release, so the second releaseCodecs does nothing.
                if (videoExtractor != null) videoExtractor.release();
                if (audioExtractor != null) audioExtractor.release();
                try {
                    releaseCodecs();
                } catch (Exception exception) {
                    failed = true;
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (listener != null)
                listener.setVisibility(View.VISIBLE);

        }

        /**
         * On success it clears the processing flag, hides the ring and overlay, and then either
         * shows the interstitial and plays and saves the result after it closes, or plays and
         * saves at once. On failure it marks the task failed, shows a toast and closes the screen.
         */
        @Override
        public void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            if (isSuccess) {

                AppConstants.processing = false;

                if (listener != null)
                    listener.setVisibility(View.INVISIBLE);

                progressContainer.setVisibility(View.INVISIBLE);

                StoragePaths.initDirectories();

                if (interstitialAd != null) {


                    interstitialAd.show(DesignFaceActivity3.this);

                    interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            interstitialAd = null;
                        }


                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();


                            try {

                                // outerActivity() returns the same activity the other calls use,
                                // so this is the same videoView.
                                outerActivity().videoView.setVideoPath(outputPath);

                                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        videoView.start();

                                        mp.setLooping(true);
                                    }
                                });

                                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {

                                        StringDecoder.decode(new byte[]{}, new byte[]{});
                                        StringDecoder.decode(new byte[]{}, new byte[]{});

                                        // Returning false leaves the error unhandled here, so
                                        // VideoView's own error handling runs.
                                        return false;
                                    }
                                });


                                SharedPreferences preferences =
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                boolean done = preferences.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);

                                // Unless the stored flag is set, the dialog is shown every second time
                                if (!done) {

                                    // Starting from 0, the first export sets the count to 1. Every
                                    // later export finds it at 1, resets it, shows the dialog and
                                    // sets it back to 1, so the prompt appears after every export
                                    // from the second on.
                                    if (adShowCount >= 1) {
                                        adShowCount = 0;

                                        rateDialog = new RateDialog();

                                        if (!isFinishing())
                                            rateDialog.show(DesignFaceActivity3.this);

                                    }

                                    ++adShowCount;
                                }


                                // Saving runs after playback starts; a failed copy throws and ends
                                // in the toast below.
                                saveVideoToGallery(new File(outputPath));
                            } catch (Exception e) {
                                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            interstitialAd = null;
                            onAdDismissedFullScreenContent();
                        }
                    });


                } else {

                    try {


                        videoView.setVideoPath(outputPath);

                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();

                                mp.setLooping(true);
                            }
                        });

                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {

                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                StringDecoder.decode(new byte[]{}, new byte[]{});

                                return false;
                            }
                        });


                        SharedPreferences preferences =
                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        boolean done = preferences.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);

                        // Unless the stored flag is set, the dialog is shown every second time
                        if (!done) {

                            if (adShowCount >= 1) {
                                adShowCount = 0;

                                rateDialog = new RateDialog();

                                if (!isFinishing())
                                    rateDialog.show(DesignFaceActivity3.this);

                            }

                            ++adShowCount;
                        }


                        saveVideoToGallery(new File(outputPath));


                    } catch (Exception e) {
                        Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    }

                }


            } else {

                failed = true;

                Toast.makeText(getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();

            }

        }


        final DesignFaceActivity3 outerActivity() {

            return DesignFaceActivity3.this;

        }


        /**
         * The percentage text is cut to four characters when longer than five, so 33.333332 shows
         * as 33.3, while 7.5 and 100.0 stay whole.
         */
        @Override
        public void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);

            try {

                String percent = values[0] + "";

                if (percent.length() > 5)
                    percent = percent.substring(0, 4);

                // Without a progress view, the update is dropped.
                if (listener == null)
                    return;

                listener.setText(percent);

                listener.setProgress(values[0]);

            } catch (Exception ignore) {

            }

        }
    }

    public static int counter;


    /**
     * Background thread for the render path: it builds the face source image, composes it onto the
     * template and then queues the FFmpeg chain. Its fields are filled by loadMedia with the
     * project folder name, the template's time string and the duration. Any exception is reported
     * as a toast on the UI thread.
     */
    public class ConvertThread extends Thread {

        String sourcePath;
        String outputPath;

        int format;

        public ConvertThread(String _source, String _outputPath, int _format) {

            sourcePath = _source;
            outputPath = _outputPath;
            format = _format;
        }

        @Override
        public void run() {

            // Set on the worker thread before the work starts, so back press and onDestroy treat
            // the render as running from this point.
            AppConstants.processing = true;


            try {
                // titles[0] goes in as filePath and the project folder name as configPath.
                String path = buildThumbnailPath(SlideshowCache.titles.get(0), sourcePath);

                // A null path from the previous step reaches the bitmap decode here as placePath.
                String newPath = renderFaceFrame(path);

                // The qualified name is needed because this thread's own outputPath field holds
                // the time string. The activity's outputPath becomes jsonPointFile and then
                // FfmpegCallback's result file.
                processFaceVideo(newPath, format, outputPath, DesignFaceActivity3.this.outputPath);

            } catch (Exception e) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                    }
                });
            }


        }
    }

}
