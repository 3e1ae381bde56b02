/*
 * Plays a video looping on a TextureView and keeps one or two face images over it, moving them
 * each tick to the position, size, rotation and alpha that per-frame text tracks give for the
 * playback time. onCreate builds the views when the tracking data exists, or else starts
 * DownloadActivity and builds them from its result. setupViews reads the mode and the video size.
 * The one-face path calls loadFaceData there, while two-face mode composes faces in a background
 * task whose onPostExecute calls setupTexture and loadFacePairs. The surface callback starts
 * playback and a Handler tick that calls updateOverlays, and static CropRect lists and
 * SlideshowCache carry state between these steps.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.CropRect;
import com.mitenex.addfacetovideo.DesignFaceActivity3;
import com.mitenex.addfacetovideo.DialogHelper;
import com.mitenex.addfacetovideo.DownloadActivity;
import com.mitenex.addfacetovideo.ProbeParser;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.Defaults;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

public class PreviewVideoActivity extends Activity implements TextureView.SurfaceTextureListener {
    /**
     * Screen size in pixels, read from the default display in onCreate. It is static, so every
     * instance shares the last value, and setupViews and setupTexture size the preview from the
     * width.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Frame below the preview that holds the scroll row. setupViews removes the old one before
     * adding a new one, so repeated calls do not stack frames.
     */
    FrameLayout bottomLayout;
    /**
     * Layout for the first overlay, built anew on every tick by updateOverlays rather than changed
     * in place.
     */
    FrameLayout.LayoutParams firstOverlayParams;
    ImageView firstOverlayView;
    /**
     * Square frame holding textureView and overlayLayer. setupViews swaps in a fresh one, so views
     * added after that start from an empty frame.
     */
    FrameLayout contentLayout;
    /**
     * Bound to the thread that constructs the activity, the main thread, so tickRunnable and the
     * view changes it makes run there.
     */
    Handler handler = new Handler();
    /**
     * Set when new face bitmaps are chosen. The next in-range tick reloads the overlay images from
     * SlideshowCache.thumbnails and clears it, so bitmaps filled in by a face task reach the
     * views.
     */
    boolean needsRefresh = false;
    /**
     * True between onPause and onResume. The tick keeps rescheduling meanwhile but skips
     * updateOverlays.
     */
    boolean paused;
    /**
     * Displayed video size in pixels, fitted to the screen width by setupViews or setupTexture.
     * Overlay positions scale from video pixels to these.
     */
    int previewHeight;
    int previewWidth;
    Button pickButton;
    /**
     * Layer over the video that shares the LayoutParams object with textureView, so its top-left
     * corner matches the video's and overlay margins are in preview pixels.
     */
    FrameLayout overlayLayer;
    LinearLayout thumbnailRow;
    FrameLayout mainLayout;
    /**
     * Held from initPlayer until releasePlayer. The null checks in onPause and onResume cover the
     * time in between.
     */
    private MediaPlayer mediaPlayer;
    FrameLayout.LayoutParams secondOverlayParams;
    ImageView secondOverlayView;
    CardView saveCard;
    /**
     * Video folder path from the launching intent. Joined with a name part and
     * AppConstants.versionCode, it gives the temp folder that every data file here is read from.
     */
    String videoPath;
    int toolbarHeight;
    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture; playVideo does nothing while it is null.
     */
    Surface surface;
    /**
     * Cleared while the player is reset and prepared, and set again in onPrepared. updateOverlays
     * skips its work while this is false, so it does not read the position of a player that is
     * being reset.
     */
    boolean playbackReady = true;
    TextView titleText;
    /**
     * Delay between ticks in milliseconds. onSurfaceTextureAvailable replaces the starting value
     * with half a video frame, for example 1000 / (24 * 2) = 20 ms.
     */
    int tickInterval = 15000;
    /**
     * Self-rescheduling tick. It is kept in a field so that it is created once and so onDestroy
     * can remove it from the handler.
     */
    Runnable tickRunnable;
    /**
     * Index into GalleryActivityFace.selectedBitmapPaths of the image the crop activity gets next;
     * reset to 0 on each gallery result.
     */
    int cropIndex = 0;
    VideoView videoView;
    /**
     * Gate for the save button. Until faces have been chosen and processed, a tap shows a toast
     * instead of opening DesignFaceActivity3.
     */
    boolean facesReady = false;
    /**
     * Keeps updateOverlays from starting its work again before a run has finished. It is reset
     * both on normal exit and in the catch.
     */
    boolean tickBusy;
    /**
     * Static, so a loaded ad outlives this activity. Null means none is ready, and
     * loadInterstitialAd requests one only in that case.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Per-frame track of the first face, indexed by frame number. updateOverlays and placeOverlays
     * read left and top as the face centre in video pixels, bottom as rotation in degrees, right
     * as size percent and scale as alpha percent.
     */
    public static ArrayList<CropRect> firstFaceRects;
    /**
     * Track of the second face in two-face mode, read with the same field meanings and frame index
     * as firstFaceRects.
     */
    public static ArrayList<CropRect> secondFaceRects;

    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        // Created once per process. The loaders clear and refill these lists rather than replacing
        // them, so every holder of a reference sees the new contents.
        firstFaceRects = new ArrayList<>();
        secondFaceRects = new ArrayList<>();
    }

    /**
     * Releases any current player before creating a new one, so repeated view rebuilds hold only
     * one MediaPlayer. The new player stays idle until playVideo configures it.
     */
    private void initPlayer() {
        releasePlayer();
        this.mediaPlayer = new MediaPlayer();
    }


    /**
     * Anchored adaptive banner sizes take the width in dp, so the pixel width is divided by the
     * display density, for example 1080 px / 2.75 = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Requests an ad only when none is cached. Success stores it and failure leaves null, so a
     * later call tries again, and because both callbacks write the static field, any instance can
     * show the result.
     */
    public static void loadInterstitialAd(final Activity activity) {
        if (interstitialAd == null) {
            InterstitialAd.load(activity, AppConstants.interstitial1, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });
        }
    }

    /**
     * Places the overlays at frame 0, then resets the player onto the current surface and prepares
     * the file synchronously. Any exception, from a missing file to an empty face track inside
     * placeOverlays, ends in a toast.
     */
    private void playVideo(String s) {
        if (this.surface != null) {
            try {
                placeOverlays();
                // Cleared before reset so that a tick arriving in between skips updateOverlays
                // instead of querying a player that is being reset.
                playbackReady = false;
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(s);
                mediaPlayer.prepare();
                // Stream type 3 is AudioManager.STREAM_MUSIC.
                mediaPlayer.setAudioStreamType(3);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Looping makes the playback position, and with it the tick's frame index,
                        // wrap back to the start of the track.
                        mediaPlayer.setLooping(true);
                        playbackReady = true;
                        mediaPlayer.start();
                    }
                });
            } catch (Exception exception) {
                exception.getMessage();
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Detaches the surface before release and nulls the field, so a second call, onPause and
     * onResume all become no-ops.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Creates the overlay ImageViews for the current mode, adds them to overlayLayer and places
     * them by frame 0 of their tracks; updateOverlays moves them from then on. Size is the longer
     * preview side times the size percent. For example, on a 1080x607 preview of a 1920x1080
     * video, right 20 gives 216 px, and left 960, top 540 give margins 540 - 108 = 432 and 303.5 -
     * 108 = 195.5, cut to 195.
     */
    public void placeOverlays() {
        // Two-face mode: two overlays, the first showing thumbnail slot 0 and the second slot 1.
        if (Defaults.defaultTitle.equals(AppConstants.twoFaceMode)) {
            firstOverlayView = CollageUtils.createCenteredImageView(this, 0, 0, previewWidth, previewHeight);
            overlayLayer.addView(firstOverlayView);
            // Set only when at least two thumbnails exist, unlike the one-face branch below, which
            // needs just one.
            if (SlideshowCache.thumbnails.size() > 1) {
                firstOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(0));
            }
            // An empty track throws here, and playVideo's catch turns that into a toast.
            CropRect cropRect = firstFaceRects.get(0);
            // Defaults.maxSize and Defaults.bitRate hold the video width and height, set in
            // setupViews and setupTexture, so rx and ry give the centre as fractions of the frame.
            float rx = cropRect.left / Defaults.maxSize;
            float ry = cropRect.top / Defaults.bitRate;
            float rotation = cropRect.bottom;
            float scale = cropRect.right;
            if (previewHeight > previewWidth) {
                // Portrait preview: the size is a percentage of the height, and the margins shift
                // the square so its centre sits on the fractional point.
                int overlaySize = (int) ((((float) previewHeight) * scale) / 100.0f);
                FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize, overlaySize);
                overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                overlayParams.leftMargin = (int) (((float) previewWidth) * rx - ((int) ((((float) previewHeight) * scale) / 100.0f)) / 2);
                overlayParams.topMargin = (int) (((float) previewHeight) * ry - ((int) ((((float) previewHeight) * scale) / 100.0f)) / 2);
                firstOverlayView.setRotation(rotation);
                firstOverlayView.setLayoutParams(overlayParams);
            } else {
                // Landscape or square preview: the same placement, sized from the width.
                int overlaySize2 = (int) ((((float) previewWidth) * scale) / 100.0f);
                FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize2, overlaySize2);
                overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                overlayParams.leftMargin = (int) (((float) previewWidth) * rx - ((int) ((((float) previewWidth) * scale) / 100.0f)) / 2);
                overlayParams.topMargin = (int) (((float) previewHeight) * ry - ((int) ((((float) previewWidth) * scale) / 100.0f)) / 2);
                firstOverlayView.setRotation(rotation);
                firstOverlayView.setLayoutParams(overlayParams);
            }
            secondOverlayView = CollageUtils.createCenteredImageView(this, 0, 0, previewWidth, previewHeight);
            overlayLayer.addView(secondOverlayView);
            if (SlideshowCache.thumbnails.size() >= 2) {
                secondOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(1));
            }
            CropRect cropRect2 = secondFaceRects.get(0);
            float rx2 = cropRect2.left / Defaults.maxSize;
            float ry2 = cropRect2.top / Defaults.bitRate;
            float rotation2 = cropRect2.bottom;
            float scale2 = cropRect2.right;
            if (previewHeight > previewWidth) {
                int overlaySize6 = (int) ((((float) previewHeight) * scale2) / 100.0f);
                FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize6, overlaySize6);
                overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                overlayParams.leftMargin = (int) (((float) previewWidth) * rx2 - ((int) ((((float) previewHeight) * scale2) / 100.0f)) / 2);
                overlayParams.topMargin = (int) (((float) previewHeight) * ry2 - ((int) ((((float) previewHeight) * scale2) / 100.0f)) / 2);
                secondOverlayView.setRotation(rotation2);
                secondOverlayView.setLayoutParams(overlayParams);
                // Returns so that the one-face placement below is not applied as well.
                return;
            }
            int overlaySize5 = (int) ((((float) previewWidth) * scale2) / 100.0f);
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize5, overlaySize5);
            overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
            overlayParams.leftMargin = (int) (((float) previewWidth) * rx2 - ((int) ((((float) previewWidth) * scale2) / 100.0f)) / 2);
            overlayParams.topMargin = (int) (((float) previewHeight) * ry2 - ((int) ((((float) previewWidth) * scale2) / 100.0f)) / 2);
            secondOverlayView.setRotation(rotation2);
            secondOverlayView.setLayoutParams(overlayParams);
            return;
        }
        // Any mode other than two-face: a single overlay, showing slot 0 when a thumbnail is
        // present.
        firstOverlayView = CollageUtils.createCenteredImageView(this, 0, 0, previewWidth, previewHeight);
        overlayLayer.addView(firstOverlayView);
        if (SlideshowCache.thumbnails.size() > 0) {
            firstOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(0));
        }
        CropRect cropRect4 = firstFaceRects.get(0);
        float rx4 = cropRect4.left / Defaults.maxSize;
        float ry4 = cropRect4.top / Defaults.bitRate;
        float rotation4 = cropRect4.bottom;
        float scale4 = cropRect4.right;
        if (previewHeight > previewWidth) {
            int overlaySize3 = (int) ((((float) previewHeight) * scale4) / 100.0f);
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize3, overlaySize3);
            overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
            overlayParams.leftMargin = (int) (((float) previewWidth) * rx4 - ((int) ((((float) previewHeight) * scale4) / 100.0f)) / 2);
            overlayParams.topMargin = (int) (((float) previewHeight) * ry4 - ((int) ((((float) previewHeight) * scale4) / 100.0f)) / 2);
            firstOverlayView.setRotation(rotation4);
            firstOverlayView.setLayoutParams(overlayParams);
            return;
        }
        int overlaySize4 = (int) ((((float) previewWidth) * scale4) / 100.0f);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(overlaySize4, overlaySize4);
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        overlayParams.leftMargin = (int) (((float) previewWidth) * rx4 - ((int) ((((float) previewWidth) * scale4) / 100.0f)) / 2);
        overlayParams.topMargin = (int) (((float) previewHeight) * ry4 - ((int) ((((float) previewWidth) * scale4) / 100.0f)) / 2);
        firstOverlayView.setRotation(rotation4);
        firstOverlayView.setLayoutParams(overlayParams);
    }

    /**
     * Composes the face mask onto one image using placement from the last line of the info file.
     * Token 3, when present and nonzero, is passed as overlayScaled's last argument, where the
     * other callers pass 100, and tokens 4 and 5 go in as the x and y offsets. Fewer than four
     * tokens, a zero, a missing mask or a failure inside the try all return the plain decoded
     * image and record its own path in SlideshowCache.titles. Success records the saved
     * composite's path instead.
     */
    public Bitmap buildFaceBitmap(String imagePath, String outDir, String faceMaskName) {
        String[] infoLines = MediaUtils.readTextFile(StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{})).split("\n");
        String[] lastLineParts = infoLines[infoLines.length - 1].split(" ");
        // Decoded before the checks, so every exit has a bitmap to return.
        Bitmap originalBitmap = MediaUtils.decodeBitmapFromPath(imagePath, 640);
        if (lastLineParts.length > 3) {
            int faceCount = Integer.parseInt(lastLineParts[3]);
            if (faceCount != 0 && MediaUtils.fileExists(StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + outDir + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName)) {
                try {
                    int offsetX = Integer.parseInt(lastLineParts[4]);
                    int offsetY = Integer.parseInt(lastLineParts[5]);
                    Bitmap resultBitmap = MediaUtils.overlayScaled(originalBitmap, MediaUtils.decodeBitmapFromPath(StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + outDir + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName, 640), offsetX, offsetY, faceCount);
                    MediaUtils.deleteRecursively(new File(StoragePaths.getFacesPath()));
                    StoragePaths.initDirectories();
                    MediaUtils.saveBitmap(resultBitmap, StoragePaths.getFacesPath(), new File(imagePath).getName());
                    SlideshowCache.titles.add(StoragePaths.getFacesPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + new File(imagePath).getName());
                    return resultBitmap;
                } catch (Exception exception) {
                    exception.getMessage();
                }
            }
        }
        SlideshowCache.titles.add(imagePath);
        return originalBitmap;
    }

    /**
     * Composes a mask over an image at offset 0,0 with 100 as the last overlayScaled argument. It
     * saves the result under the mask name plus the image file name, so the two faces of a pair
     * get distinct files, and records that path in SlideshowCache.titles. It returns null,
     * recording nothing, when the mask file is missing or composing fails, and the face tasks add
     * that null to their lists as it is.
     */
    public Bitmap createFaceImage(String imagePath, String outDir, String faceMaskName) {
        StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        if (MediaUtils.fileExists(StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + outDir + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName)) {
            try {
                Bitmap resultBitmap = MediaUtils.overlayScaled(MediaUtils.decodeBitmapFromPath(imagePath, 640), MediaUtils.decodeBitmapFromPath(StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + outDir + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName, 640), 0, 0, 100.0f);
                MediaUtils.saveBitmap(resultBitmap, StoragePaths.getFacesPath(), faceMaskName + new File(imagePath).getName());
                SlideshowCache.titles.add(StoragePaths.getFacesPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName + new File(imagePath).getName());
                return resultBitmap;
            } catch (Exception exception) {
                exception.getMessage();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Puts the mask named by faceMaskName over an existing bitmap. When the mask file is missing
     * or composing throws, the input bitmap comes back unchanged, so the caller gets its own
     * bitmap back rather than null.
     */
    public Bitmap applyFaceScale(Bitmap baseBitmap, String faceMaskName) {
        if (!MediaUtils.fileExists(StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return baseBitmap;
        }
        try {
            return MediaUtils.overlayScaled(baseBitmap, MediaUtils.decodeBitmapFromPath(StoragePaths.indexedPath(AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceMaskName + StringDecoder.decode(new byte[]{}, new byte[]{}), 640), 0, 0, 100.0f);
        } catch (Exception e) {
            return baseBitmap;
        }
    }


    /**
     * Starts DefaultFacesTask for the default face pair once the flow file can be read; the task's
     * onPostExecute later builds the texture and loads both tracks. An unreadable flow file passes
     * the temp folder to MediaUtils.deleteRecursively, shows a toast and closes the screen.
     */
    public void startFaceTask() {
        try {
            String tempDir = StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
            String flowText = MediaUtils.readTextFile(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (flowText != null) {
                String flowPath = tempDir + StringDecoder.decode(new byte[]{}, new byte[]{});
                // The temp folder's own name, which createFaceImage uses as the folder part of
                // each mask path.
                String videoName = new File(tempDir).getName();
                if (AppConstants.facePath == null || AppConstants.tempPath == null) {
                    finish();
                }
                MediaUtils.deleteRecursively(new File(StoragePaths.getFacesPath()));
                StoragePaths.initDirectories();
                new DefaultFacesTask(videoName, flowPath).execute(new Void[0]);
                return;
            }
            MediaUtils.deleteRecursively(new File(tempDir));
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception exception) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same flow as startFaceTask, but it composes the two images the user picked and cropped,
     * through CustomFacesTask.
     */
    public void startCustomFaceTask(String imagePath1, String imagePath2) {
        try {
            String tempDir = StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
            String flowText = MediaUtils.readTextFile(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (flowText != null) {
                String flowPath = tempDir + StringDecoder.decode(new byte[]{}, new byte[]{});
                String videoName = new File(tempDir).getName();
                if (AppConstants.facePath == null || AppConstants.tempPath == null) {
                    finish();
                }
                MediaUtils.deleteRecursively(new File(StoragePaths.getFacesPath()));
                StoragePaths.initDirectories();
                new CustomFacesTask(imagePath1, imagePath2, videoName, flowPath).execute(new Void[0]);
                return;
            }
            MediaUtils.deleteRecursively(new File(tempDir));
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Must run before setupViews, which adds its frames to the mainLayout looked up here. It also
     * wires the back button.
     */
    public void setupLayout() {
        getAdSize();
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(screenWidth, screenHeight - toolbarHeight);
        scrollParams.gravity = Gravity.TOP;
        new ScrollView(this).setLayoutParams(scrollParams);
        mainLayout = (FrameLayout) findViewById(R.id.mainb);
        setupBackButton();
    }


    /**
     * The back icon finishes the activity, returning to whatever launched it.
     */
    public void setupBackButton() {
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.priority(Priority.HIGH);
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Loads the one-face track, in the subtitle mode only; other modes return without touching it.
     * Every line except the last is one frame, indexed by line order, with tokens 1 and 2 as the
     * centre and the next two values from tokens 3 and 4. The last line is metadata, and its token
     * 6 gives the frame rate, or 15 when it is absent or unparsable.
     */
    public void loadFaceData() {
        if (Defaults.defaultTitle.equals(AppConstants.subtitle)) {
            String tempDir = StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
            String flowText = MediaUtils.readTextFile(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (flowText != null) {
                String[] lines = flowText.split("\n");
                if (lines != null) {
                    firstFaceRects.clear();
                    // Set before the parse, so a short or malformed metadata line keeps 15 fps.
                    Defaults.frameRate = 15;
                    try {
                        Defaults.frameRate = Integer.parseInt(lines[lines.length - 1].split(" ")[6]);
                    } catch (Exception e) {
                    }
                    for (int i = 0; i < lines.length - 1; i++) {
                        String[] parts = lines[i].split(" ");
                        float left = Float.parseFloat(parts[1]);
                        float top = Float.parseFloat(parts[2]);
                        float width = 0.0f;
                        float height;
                        // A four-token line has no fifth value. Its third value comes from the
                        // metadata line's token 1 plus 2, for example 30 becomes 32, and its
                        // fourth stays 0; token 3 of such a line is not read.
                        if (parts.length == 4) {
                            height = Float.parseFloat(lines[lines.length - 1].split(" ")[1]) + 2.0f;
                        } else {
                            height = Float.parseFloat(parts[3]);
                            width = Float.parseFloat(parts[4]);
                        }
                        firstFaceRects.add(new CropRect(left, top, height, width));
                    }
                    return;
                }
                MediaUtils.deleteRecursively(new File(tempDir));
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Unreadable flow file: the temp folder is deleted, a toast is shown and the screen
            // closes.
            MediaUtils.deleteRecursively(new File(tempDir));
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Loads both tracks for two-face mode after a face task, first making sure
     * SlideshowCache.titles has paths in slots 0 and 1. A null slot is filled from
     * AppConstants.facePath or tempPath when that file exists; otherwise a toast ends the method.
     * Each line of each flow file becomes one frame from tokens 1 to 4, with no metadata line
     * dropped, unlike loadFaceData. The frame rate comes from a probe file, or 24 when that cannot
     * be parsed.
     */
    public void loadFacePairs() {
        // With fewer than two titles, for example when createFaceImage failed for one face,
        // nothing loads and the static tracks keep their previous contents.
        if (SlideshowCache.titles.size() >= 2) {
            if (SlideshowCache.titles.get(0) == null && MediaUtils.fileExists(AppConstants.facePath)) {
                SlideshowCache.titles.set(0, AppConstants.facePath);
            }
            if (SlideshowCache.titles.get(0) == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }
            if (SlideshowCache.titles.get(1) == null) {
                if (MediaUtils.fileExists(AppConstants.tempPath)) {
                    SlideshowCache.titles.set(1, AppConstants.tempPath);
                }
            }
            if (SlideshowCache.titles.get(1) == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            } else if (Defaults.defaultTitle.equals(AppConstants.twoFaceMode)) {
                String tempDir = StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
                String flowText1 = MediaUtils.readTextFile(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String flowText2 = MediaUtils.readTextFile(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
                // If either file is missing, the temp folder is deleted and the screen closes.
                if (flowText1 == null || flowText2 == null) {
                    MediaUtils.deleteRecursively(new File(tempDir));
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                String[] lines1 = flowText1.split("\n");
                String[] lines2 = flowText2.split("\n");
                if (lines1 == null || lines2 == null) {
                    MediaUtils.deleteRecursively(new File(tempDir));
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Cleared only after both files were read, so a failure above leaves the previous
                // tracks in place.
                firstFaceRects.clear();
                secondFaceRects.clear();
                Defaults.frameRate = 24;
                try {
                    Defaults.frameRate = Integer.parseInt(ProbeParser.parseFirstTokenAlt(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{})));
                } catch (Exception e) {
                }
                for (String line : lines1) {
                    String[] parts1 = line.split(" ");
                    firstFaceRects.add(new CropRect(Float.parseFloat(parts1[1]), Float.parseFloat(parts1[2]), Float.parseFloat(parts1[3]), Float.parseFloat(parts1[4])));
                }
                int length2 = lines2.length;
                for (int k = 0; k < length2; k++) {
                    String[] parts2 = lines2[k].split(" ");
                    secondFaceRects.add(new CropRect(Float.parseFloat(parts2[1]), Float.parseFloat(parts2[2]), Float.parseFloat(parts2[3]), Float.parseFloat(parts2[4])));
                }
            }
        }
    }


    /**
     * Drives the screen's sub-flows by request code. Code 3 is DownloadActivity's result, 256 the
     * gallery pick, 384 each crop step and 291 a returned file path, while an OK result for 18
     * starts the default face task and any other result closes the screen. Control falls through
     * from one block to the next, so each block tests its own code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String dbgMsg = StringDecoder.decode(new byte[]{}, new byte[]{}) + requestCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode;
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                try {
                    startFaceTask();
                } catch (Exception e) {
                }
            } else {
                finish();
            }
        }
        if (requestCode == 291 && resultCode == RESULT_OK) {
            // The returned path is kept only if that file exists; otherwise AppConstants.videoPath
            // is used.
            String selectedPath = data.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!MediaUtils.fileExists(selectedPath)) {
                selectedPath = AppConstants.videoPath;
            }
            AppConstants.outputPath = selectedPath;
            setupViews();
        }
        if (requestCode == 256) {
            // Restarts the crop sequence at the first selected image. A cancelled gallery falls
            // back to the default video path and rebuilds the views.
            this.cropIndex = 0;
            if (resultCode == RESULT_OK) {
                if (GalleryActivityFace.selectedBitmapPaths.size() != 0) {
                    Intent cropIntent = new Intent(this, CropFaceActivity.class);
                    cropIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.cropIndex);
                    // Each crop comes back with code 384, handled below.
                    startActivityForResult(cropIntent, 384);
                }
            } else {
                AppConstants.outputPath = AppConstants.videoPath;
                setupViews();
            }
        }
        if (requestCode == 384) {
            if (resultCode == RESULT_OK) {
                // Moves to the next image. With two picks, the first OK gives 1, which is below 2
                // and opens the crop for image 1; the second OK gives 2 and moves on to composing.
                this.cropIndex++;
                if (this.cropIndex >= GalleryActivityFace.selectedBitmapPaths.size()) {
                    // Two picks take the two-face path and one pick the one-face path. This count
                    // comes from selectedBitmaps, while the check above counts
                    // selectedBitmapPaths.
                    if (GalleryActivityFace.selectedBitmaps.size() == 2) {
                        SlideshowCache.titles.clear();
                        SlideshowCache.thumbnails.clear();
                        // The task runs asynchronously and refills thumbnails in its
                        // onPostExecute, so the overlays receive the new faces through
                        // needsRefresh on a later tick.
                        startCustomFaceTask(GalleryActivityFace.selectedBitmapPaths.get(0), GalleryActivityFace.selectedBitmapPaths.get(1));
                        needsRefresh = true;
                        try {
                            if (SlideshowCache.thumbnails.size() > 0 && firstOverlayView != null) {
                                firstOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(0));
                            }
                            if (SlideshowCache.thumbnails.size() > 1 && secondOverlayView != null) {
                                secondOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(1));
                            }
                        } catch (Exception e) {
                        }
                        facesReady = true;
                    } else if (GalleryActivityFace.selectedBitmaps.size() == 1) {
                        // setupViews rebuilds the preview and installs the default face first. The
                        // caches are then cleared and refilled with the picked image composed with
                        // the mask.
                        setupViews();
                        facesReady = true;
                        needsRefresh = true;
                        SlideshowCache.titles.clear();
                        SlideshowCache.thumbnails.clear();
                        Bitmap previewBitmap = buildFaceBitmap(GalleryActivityFace.selectedBitmapPaths.get(0), SlideshowCache.lastPath, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        SlideshowCache.thumbnails.add(previewBitmap);
                        // In mask mode, a second mask whose path is built from
                        // SlideshowCache.lastPath goes on top for the visible overlay only;
                        // thumbnails keep the bitmap without it.
                        if (Defaults.defaultTitle.equals(AppConstants.maskMode)) {
                            Bitmap scaledBitmap = applyFaceScale(previewBitmap, SlideshowCache.lastPath);
                            if (firstOverlayView != null) {
                                firstOverlayView.setImageBitmap(scaledBitmap);
                            }
                        }
                    }
                } else if (GalleryActivityFace.selectedBitmapPaths.size() != 0) {
                    Intent cropIntent2 = new Intent(this, CropFaceActivity.class);
                    cropIntent2.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.cropIndex);
                    startActivityForResult(cropIntent2, 384);
                }
            } else {
                // A cancelled crop drops the whole selection, so the next gallery visit starts
                // fresh.
                GalleryActivityFace.selectedBitmapPaths.clear();
                GalleryActivityFace.selectedBitmaps.clear();
            }
        }
        // Download succeeded. A loaded interstitial is shown first, and the views are built once
        // it is dismissed, when the next ad is also requested; with no ad loaded, the views are
        // built at once.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        setupViews();
                        loadInterstitialAd(PreviewVideoActivity.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Clears the static ad as soon as it shows, so it is not shown twice and
                        // the next load can start.
                        interstitialAd = null;
                    }
                });
            } else {
                setupViews();
            }
            return;
        }
        // Only a failed download reaches the finish below; the other codes were handled above.
        if (requestCode != 3) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sets up the window, locks portrait except on Build.VERSION_CODES.O, and records the screen
     * size and video path. It then either builds the preview from existing data or starts
     * DownloadActivity with request code 3 and builds the preview from that result.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Status-bar colour and light icons need this API level. A failure here is printed and
            // setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_video_editor);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        StringDecoder.decode(new byte[]{}, new byte[]{});
        StringDecoder.decode(new byte[]{}, new byte[]{});
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.facesReady = false;
        this.videoPath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String videoName = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Kept for later calls to buildFaceBitmap and applyFaceScale, which take it as a folder or
        // mask name part.
        SlideshowCache.lastPath = this.videoPath;
        String tempDir = StoragePaths.joinPaths(SlideshowCache.lastPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        // Must come before setupViews, which needs mainLayout.
        setupLayout();
        // The data file's presence chooses between building now and downloading first.
        // startFaceTask, loadFaceData and loadFacePairs delete this folder when its files are
        // unreadable, so on a later visit this check sends the flow to the download branch.
        if (MediaUtils.fileExists(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            setupViews();
        } else {
            Intent downloadIntent = new Intent(this, DownloadActivity.class);
            downloadIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.videoPath);
            downloadIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), videoName);
            downloadIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
            startActivityForResult(downloadIntent, 3);
        }
        // Preloads an ad for when the download returns.
        loadInterstitialAd(this);
    }


    /**
     * Tears down the progress dialog first, then the player before its surface, then the tick, so
     * no callback works on a released player. The try keeps a failure in any step from skipping
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            DialogHelper.dismissProgress();
            releasePlayer();
            if (surface != null) {
                surface.release();
                surface = null;
            }
            playbackReady = false;
            if (videoView != null) {
                videoView.stopPlayback();
            }
            // Stops the self-posting tick; without this the handler would keep calling
            // updateOverlays after destruction.
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        } catch (Exception e) {
        }
        DialogHelper.dismissProgress();
        super.onDestroy();
    }


    /**
     * Pauses playback and sets paused, so the still-running tick leaves the overlays where they
     * are.
     */
    @Override
    public void onPause() {
        this.paused = true;
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }


    /**
     * Resumes the player if one exists, and clears paused so the tick moves the overlays again.
     */
    @Override
    public void onResume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        this.paused = false;
        super.onResume();
    }


    /**
     * Runs once the new TextureView has a surface. It wraps the surface, starts playVideo on the
     * video file in the temp folder and starts the overlay tick at twice the frame rate, for
     * example 15 fps gives 1000 / 30 = 33 ms. Defaults.frameRate must be nonzero here, or the
     * integer division throws. The runnable is created only once, and later surfaces reuse it with
     * the updated interval.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        playVideo(StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        tickInterval = 1000 / (Defaults.frameRate * 2);
        if (tickRunnable == null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        updateOverlays();
                    }
                    // Reposts through the field, so onDestroy's removeCallbacks and a new interval
                    // both take effect on the next post.
                    handler.postDelayed(tickRunnable, (long) tickInterval);
                }
            };
            tickRunnable = runnable;
            handler.postDelayed(runnable, (long) (1000 / (Defaults.frameRate * 2)));
        }
    }


    /**
     * Releases the player before the surface it draws to, and returning true lets the TextureView
     * release its SurfaceTexture. A second call finds surface null and returns at once.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface == null) {
            return true;
        }
        releasePlayer();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Rebuilds the preview for two-face mode after a face task. Frame rate, width and height come
     * from probe files in the temp folder, and the old texture and overlay layer are removed
     * before new ones are added, so only one pair stays in contentLayout. The new TextureView gets
     * its surface only when drawn, after this method returns, so loadFacePairs has filled both
     * tracks by the time placeOverlays reads them.
     */
    public void setupTexture() {
        String tempDir = StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        Defaults.frameRate = Integer.parseInt(ProbeParser.parseFirstTokenAlt(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{})));
        String widthStr = ProbeParser.parseLeftPart(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
        String heightStr = ProbeParser.parseRightPart(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
        int videoWidth = Integer.parseInt(widthStr);
        int videoHeight = Integer.parseInt(heightStr);
        // These two Defaults fields hold the video width and height in pixels for every later
        // position calculation.
        Defaults.maxSize = videoWidth;
        Defaults.bitRate = videoHeight;
        this.previewWidth = videoWidth;
        this.previewHeight = videoHeight;
        float ratio = ((float) videoWidth) / ((float) videoHeight);
        // Portrait video: the height is set to the screen width and the width scaled by the aspect
        // ratio, so 720x1280 on a 1080 px screen gives 607x1080. Otherwise the width fills the
        // screen, and 1920x1080 gives 1080x607 after integer division.
        if (videoHeight > videoWidth) {
            this.previewWidth = (int) (((float) screenWidth) * ratio);
            this.previewHeight = screenWidth;
        } else {
            this.previewWidth = screenWidth;
            this.previewHeight = (videoHeight * screenWidth) / videoWidth;
        }
        this.contentLayout.removeView(this.textureView);
        this.contentLayout.removeView(this.overlayLayer);
        this.textureView = new TextureView(this);
        // One LayoutParams object for both layers keeps them the same size and centred together.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.previewWidth, this.previewHeight);
        layoutParams.gravity = Gravity.CENTER;
        this.textureView.setLayoutParams(layoutParams);
        this.textureView.setSurfaceTextureListener(this);
        // A fresh player for the new surface; initPlayer releases the previous one first.
        initPlayer();
        this.contentLayout.addView(this.textureView);
        this.overlayLayer = new FrameLayout(this);
        this.overlayLayer.setLayoutParams(layoutParams);
        this.contentLayout.addView(this.overlayLayer);
        loadFacePairs();
    }


    /**
     * Rebuilds the screen from the temp folder. The mode comes from a probe file, then new top and
     * bottom frames replace earlier ones. In two-face mode it resets the caches, points
     * AppConstants.facePath and tempPath at the default faces, starts the face task and returns,
     * leaving the texture to setupTexture. Otherwise it reads the video size, builds the texture
     * and overlay layer itself, installs a default face and calls loadFaceData.
     */
    public void setupViews() {

        Defaults.defaultTitle = AppConstants.subtitle;
        String tempDir = StoragePaths.joinPaths(videoPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        Defaults.defaultTitle = ProbeParser.parseFirstTokenOrDefault(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Layout numbers for a 1080x2340 screen: the preview square starts 93 px down and is 1080
        // px on each side. The bottom frame starts at 1080 + 117 = 1197 px and is 280 px high, and
        // the scroll row is 918 px wide and 1080 * 0.95 * 150 / 720 = 213 px high.
        int topOffset = (int) (((double) screenHeight) * 0.04d);
        FrameLayout topFrame = CollageUtils.createTopLayout(this, 0, topOffset, screenWidth, screenWidth);
        topFrame.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Replacing contentLayout, rather than adding to it, removes the previous texture and
        // overlays from the screen.
        mainLayout.removeView(contentLayout);
        contentLayout = topFrame;
        mainLayout.addView(contentLayout);

        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.priority(Priority.HIGH);
        saveCard = (CardView) findViewById(R.id.save_video);
        pickButton = (Button) findViewById(R.id.button3);
        // Local copy of the static width; the lines below read the same value.
        int screenWidth = PreviewVideoActivity.screenWidth;
        FrameLayout bottomFrame = CollageUtils.createTopLayout(this, 0, (int) ((((double) screenWidth) + 0.0d) + (((double) screenHeight) * 0.05d)), screenWidth, (int) (((double) screenHeight) * 0.12d));
        mainLayout.removeView(bottomLayout);
        bottomLayout = bottomFrame;
        mainLayout.addView(bottomLayout);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        int screenWidth2 = screenWidth;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (((double) screenWidth2) * 0.85d), (int) (((double) screenWidth2) * 0.95d * 150.0d / 720.0d));
        layoutParams.gravity = Gravity.RIGHT;
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setLayoutParams(layoutParams);
        bottomLayout.addView(horizontalScrollView);
        thumbnailRow = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        thumbnailRow.setLayoutParams(layoutParams2);
        horizontalScrollView.addView(thumbnailRow);
        if (Defaults.defaultTitle.equals(AppConstants.twoFaceMode)) {
            // Two-face mode hands 2 to the gallery; the one-face path below hands 1.
            SlideshowCache.selectedIndex = 2;
            getApplicationContext();
            this.titleText = (TextView) findViewById(R.id.textView2);
            titleText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            titleText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            SlideshowCache.titles.clear();
            SlideshowCache.thumbnails.clear();
            // Default face images under the app root folder. DefaultFacesTask composes from these,
            // and loadFacePairs falls back to them.
            AppConstants.facePath = StoragePaths.createRootDir() + StringDecoder.decode(new byte[]{}, new byte[]{});
            AppConstants.tempPath = StoragePaths.createRootDir() + StringDecoder.decode(new byte[]{}, new byte[]{});
            // The task's onPostExecute calls setupTexture, which is why this branch returns
            // without building a texture.
            startFaceTask();
            saveCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until faces are ready a tap only shows a toast; after that it opens
                    // DesignFaceActivity3 with the video path and closes this screen.
                    if (facesReady) {
                        Intent designIntent = new Intent(PreviewVideoActivity.this, DesignFaceActivity3.class);
                        designIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), videoPath);
                        startActivity(designIntent);
                        finish();
                        return;
                    }
                    Toast.makeText(PreviewVideoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            });
            // The button and the title both open the gallery with request code 256.
            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent galleryIntent = new Intent(PreviewVideoActivity.this, GalleryActivityFace.class);
                    galleryIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), SlideshowCache.selectedIndex);
                    startActivityForResult(galleryIntent, 256);
                }
            });
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent galleryIntent = new Intent(PreviewVideoActivity.this, GalleryActivityFace.class);
                    galleryIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), SlideshowCache.selectedIndex);
                    startActivityForResult(galleryIntent, 256);
                }
            });
            return;
        }
        SlideshowCache.selectedIndex = 1;
        titleText = (TextView) findViewById(R.id.textView2);
        titleText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        titleText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        String videoWidthStr;
        String videoHeightStr;
        // Subtitle mode reads the size from token 0 of the info file's last line, split into width
        // and height, and any failure closes the screen; other modes read it from probe files.
        if (Defaults.defaultTitle.equals(AppConstants.subtitle)) {
            try {
                String[] lines = MediaUtils.readTextFile(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{})).split("\n");
                String[] parts = lines[lines.length - 1].split(" ")[0].split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                videoWidthStr = parts[0];
                videoHeightStr = parts[1];
            } catch (Exception ex) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else {
            videoWidthStr = ProbeParser.parseLeftPart(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
            videoHeightStr = ProbeParser.parseRightPart(tempDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        int vidWidth = Integer.parseInt(videoWidthStr);
        int vidHeight = Integer.parseInt(videoHeightStr);
        // Same sizing as setupTexture: the video size goes into the Defaults fields and the
        // preview is fitted to the screen width.
        Defaults.maxSize = vidWidth;
        Defaults.bitRate = vidHeight;
        previewWidth = vidWidth;
        previewHeight = vidHeight;
        float aspectRatio = (float) vidWidth / (float) vidHeight;
        if (vidHeight > vidWidth) {
            previewWidth = (int) ((float) screenWidth * aspectRatio);
            previewHeight = screenWidth;
        } else {
            previewWidth = screenWidth;
            previewHeight = (vidHeight * screenWidth) / vidWidth;
        }
        // contentLayout was replaced above, so the texture and overlay layer go into an empty
        // frame.
        textureView = new TextureView(this);
        FrameLayout.LayoutParams textureParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
        textureParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(textureParams);
        textureView.setSurfaceTextureListener(this);
        initPlayer();
        contentLayout.addView(textureView);
        overlayLayer = new FrameLayout(this);
        overlayLayer.setLayoutParams(textureParams);
        contentLayout.addView(overlayLayer);
        saveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facesReady) {
                    Intent intent = new Intent(PreviewVideoActivity.this, DesignFaceActivity3.class);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), videoPath);
                    startActivity(intent);
                    finish();
                    return;
                }
                Toast.makeText(PreviewVideoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewVideoActivity.this, GalleryActivityFace.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), SlideshowCache.selectedIndex);
                PreviewVideoActivity.this.startActivityForResult(intent, 256);
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewVideoActivity.this, GalleryActivityFace.class);
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), SlideshowCache.selectedIndex);
                PreviewVideoActivity.this.startActivityForResult(intent, 256);
            }
        });
        // buildFaceBitmap records a path in titles. The caches are then cleared and refilled, so
        // they hold exactly this bitmap and the root default path whatever buildFaceBitmap
        // recorded.
        Bitmap defaultFace = buildFaceBitmap(StoragePaths.createRootDir() + StringDecoder.decode(new byte[]{}, new byte[]{}), SlideshowCache.lastPath, StringDecoder.decode(new byte[]{}, new byte[]{}));
        SlideshowCache.titles.clear();
        SlideshowCache.thumbnails.clear();
        SlideshowCache.thumbnails.add(defaultFace);
        SlideshowCache.titles.add(StoragePaths.createRootDir() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Fills firstFaceRects for the subtitle mode; the surface callback then starts playback,
        // and placeOverlays reads frame 0.
        loadFaceData();
    }


    /**
     * Runs on each tick, turning the playback position into a frame index and moving each overlay
     * to that frame's entry. The size is the entry's percent of 640 video pixels scaled to the
     * preview, centred on the entry's point, with rotation and alpha from the same entry. Outside
     * the track the overlays keep their last placement. Any exception, such as a view not created
     * yet, ends the tick with tickBusy cleared.
     */
    public void updateOverlays() {
        try {
            if (!tickBusy) {
                tickBusy = true;
                // Skipped while playVideo resets and prepares the player.
                if (playbackReady) {
                    int frameIndex;
                    CropRect rect;
                    float normX;
                    float normY;
                    float rotation;
                    float scalePercent;
                    int baseSize;
                    int offsetSize;
                    int size;
                    if (Defaults.defaultTitle.equals(AppConstants.twoFaceMode)) {
                        // Map the playback position to a frame of the face track
                        frameIndex = Math.round(((float) mediaPlayer.getCurrentPosition() * Defaults.frameRate) / 1000.0f);
                        StringDecoder.decode(new byte[]{}, new byte[]{});
                        String.valueOf(frameIndex);
                        // Bounds are checked against the first track only. If the second track is
                        // shorter, its get throws below and the catch ends the tick.
                        if (frameIndex >= 0 && frameIndex < firstFaceRects.size()) {
                            firstOverlayView.setVisibility(0);
                            if (needsRefresh && SlideshowCache.thumbnails.size() > 0) {
                                firstOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(0));
                            }
                            rect = firstFaceRects.get(frameIndex);
                            normX = rect.left / Defaults.maxSize;
                            normY = rect.top / Defaults.bitRate;
                            rotation = rect.bottom;
                            scalePercent = rect.right;
                            // Overlay base size in preview pixels: 640 video pixels scaled by
                            // previewWidth over the video width, so 1080 * 640 / 1920 = 360, and
                            // right 50 then gives a 180 px square. Both orientation branches
                            // compute the same values.
                            baseSize = (previewWidth * 640) / Defaults.maxSize;
                            if (previewHeight > previewWidth) {
                                offsetSize = (int) ((scalePercent * ((float) baseSize)) / 100.0f);
                                firstOverlayParams = new FrameLayout.LayoutParams(offsetSize, offsetSize);
                                firstOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                                firstOverlayParams.leftMargin = (int) (((float) previewWidth) * normX - offsetSize / 2);
                                firstOverlayParams.topMargin = (int) (((float) previewHeight) * normY - offsetSize / 2);
                                firstOverlayView.setRotation(rotation);
                                // Alpha percent mapped to 0..1, so scale 80 gives 0.8.
                                firstOverlayView.setAlpha(rect.scale / 100.0f);
                                firstOverlayView.setLayoutParams(firstOverlayParams);
                            } else {
                                offsetSize = (int) ((scalePercent * ((float) baseSize)) / 100.0f);
                                firstOverlayParams = new FrameLayout.LayoutParams(offsetSize, offsetSize);
                                firstOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                                firstOverlayParams.leftMargin = (int) (((float) previewWidth) * normX - offsetSize / 2);
                                firstOverlayParams.topMargin = (int) (((float) previewHeight) * normY - offsetSize / 2);
                                firstOverlayView.setRotation(rotation);
                                firstOverlayView.setAlpha(rect.scale / 100.0f);
                                firstOverlayView.setLayoutParams(firstOverlayParams);
                            }
                            secondOverlayView.setVisibility(0);
                            // needsRefresh is cleared only after the second overlay is checked, so
                            // both overlays pick up new bitmaps in the same tick.
                            if (needsRefresh) {
                                if (SlideshowCache.thumbnails.size() > 1) {
                                    secondOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(1));
                                }
                                needsRefresh = false;
                            }
                            rect = secondFaceRects.get(frameIndex);
                            normX = rect.left / Defaults.maxSize;
                            normY = rect.top / Defaults.bitRate;
                            rotation = rect.bottom;
                            scalePercent = rect.right;
                            baseSize = (previewWidth * 640) / Defaults.maxSize;
                            if (previewHeight > previewWidth) {
                                offsetSize = (int) ((scalePercent * ((float) baseSize)) / 100.0f);
                                secondOverlayParams = new FrameLayout.LayoutParams(offsetSize, offsetSize);
                                secondOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                                size = (int) (((float) previewWidth) * normX - offsetSize / 2);
                                int sizeHeight = (int) (((float) previewHeight) * normY - offsetSize / 2);
                                secondOverlayParams.leftMargin = size;
                                secondOverlayParams.topMargin = sizeHeight;
                                secondOverlayParams.leftMargin = size;
                                secondOverlayParams.topMargin = sizeHeight;
                                secondOverlayView.setRotation(rotation);
                                secondOverlayView.setAlpha(rect.scale / 100.0f);
                            } else {
                                offsetSize = (int) ((scalePercent * ((float) baseSize)) / 100.0f);
                                secondOverlayParams = new FrameLayout.LayoutParams(offsetSize, offsetSize);
                                secondOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                                size = (int) (((float) previewWidth) * normX - offsetSize / 2);
                                int sizeHeight = (int) (((float) previewHeight) * normY - offsetSize / 2);
                                secondOverlayParams.leftMargin = size;
                                secondOverlayParams.topMargin = sizeHeight;
                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                String marginLabel = size + StringDecoder.decode(new byte[]{}, new byte[]{}) + sizeHeight;
                                secondOverlayView.setRotation(rotation);
                                secondOverlayView.setAlpha(rect.scale / 100.0f);
                            }
                            // Applied once after either branch, since the branches only set the
                            // margins.
                            secondOverlayView.setLayoutParams(secondOverlayParams);
                        }
                    } else {
                        // The one-face mapping runs one frame ahead: 1000 ms at 15 fps gives
                        // round(15) + 1 = 16, and position 0 gives 1.
                        frameIndex = Math.round(((float) mediaPlayer.getCurrentPosition() * Defaults.frameRate) / 1000.0f) + 1;
                        if (frameIndex >= 0) {
                            if (frameIndex < firstFaceRects.size()) {
                                firstOverlayView.setVisibility(0);
                                if (needsRefresh) {
                                    if (SlideshowCache.thumbnails.size() > 0) {
                                        firstOverlayView.setImageBitmap(SlideshowCache.thumbnails.get(0));
                                    }
                                    // Cleared on the first in-range tick after new faces arrive.
                                    needsRefresh = false;
                                }
                                rect = firstFaceRects.get(frameIndex);
                                if (previewHeight > previewWidth) {
                                    normX = rect.left / Defaults.maxSize;
                                    normY = rect.top / Defaults.bitRate;
                                    rotation = rect.bottom;
                                    baseSize = (previewWidth * 640) / Defaults.maxSize;
                                    size = (int) ((rect.right * ((float) baseSize)) / 100.0f);
                                    firstOverlayParams = new FrameLayout.LayoutParams(size, size);
                                    firstOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                                    firstOverlayParams.leftMargin = (int) (((float) previewWidth) * normX - size / 2);
                                    firstOverlayParams.topMargin = (int) (((float) previewHeight) * normY - size / 2);
                                    firstOverlayView.setRotation(rotation);
                                    firstOverlayView.setLayoutParams(firstOverlayParams);
                                    firstOverlayView.setAlpha(rect.scale / 100.0f);
                                } else {
                                    // Scales to preview pixels before dividing rather than after,
                                    // which matches the portrait branch's placement up to float
                                    // rounding.
                                    normX = rect.left * previewWidth / Defaults.maxSize;
                                    normY = rect.top * previewHeight / Defaults.bitRate;
                                    rotation = rect.bottom;
                                    baseSize = (previewWidth * 640) / Defaults.maxSize;
                                    size = (int) ((rect.right * ((float) baseSize)) / 100.0f);
                                    firstOverlayParams = new FrameLayout.LayoutParams(size, size);
                                    firstOverlayParams.gravity = Gravity.TOP | Gravity.LEFT;
                                    firstOverlayParams.leftMargin = (int) (normX - size / 2);
                                    firstOverlayParams.topMargin = (int) (normY - size / 2);
                                    firstOverlayView.setRotation(rotation);
                                    firstOverlayView.setLayoutParams(firstOverlayParams);
                                    firstOverlayView.setAlpha(rect.scale / 100.0f);
                                }
                            }
                        }
                    }
                }
                // Cleared on normal exit; the catch clears it when an exception is thrown.
                tickBusy = false;
            }
        } catch (Exception ex) {
            tickBusy = false;
            ex.getMessage();
        }
    }

    /**
     * Walks a view tree, detaching background drawable callbacks and clearing ImageView drawables.
     * It recurses into each ViewGroup that is not an AdapterView and then removes that group's
     * children.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            if (!(!(view instanceof ViewGroup) || (view instanceof AdapterView))) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }




    /**
     * Composes the two user-picked images with the face mask off the UI thread while a progress
     * dialog shows. onPostExecute puts the results into SlideshowCache.thumbnails in pick order,
     * slot 0 for the first overlay and slot 1 for the second, and rebuilds the preview with
     * setupTexture. A failed composition leaves a null in its slot.
     */
    public class CustomFacesTask extends AsyncTask<Void, Void, Void> {
        String imagePath1;
        String imagePath2;
        /**
         * Name of the video's temp folder, passed to createFaceImage as the folder part of the
         * mask path.
         */
        String outputPath;
        /**
         * Results in the order composed, filled in doInBackground and read in onPostExecute.
         */
        ArrayList<Bitmap> faces;


        public CustomFacesTask(String path1, String path2, String outputPath, String flowPath) {
            this.faces = new ArrayList<>();
            this.outputPath = outputPath;
            this.imagePath1 = path1;
            this.imagePath2 = path2;
        }


        @Override
        public Void doInBackground(Void... voids) {
            // Cleared first, so only the paths this run's createFaceImage calls record remain.
            SlideshowCache.titles.clear();
            this.faces.add(createFaceImage(this.imagePath1, this.outputPath, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.faces.add(createFaceImage(this.imagePath2, this.outputPath, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogHelper.dismissProgress();
            // The faces go to the list that the preview reads on the UI thread, here on that thread
            SlideshowCache.thumbnails.clear();
            SlideshowCache.thumbnails.addAll(this.faces);
            setupTexture();
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before the work starts and dismissed in onPostExecute.
            DialogHelper.showProgress(PreviewVideoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), true).show();
        }
    }

    /**
     * Same as CustomFacesTask, but it composes the default face images at AppConstants.facePath
     * and tempPath, which setupViews sets before starting it.
     */
    public class DefaultFacesTask extends AsyncTask<Void, Void, Void> {
        /**
         * The temp folder's name, used as the folder part of the mask path.
         */
        String fileName;
        ArrayList<Bitmap> faces;


        public DefaultFacesTask(String name, String filePath) {
            this.faces = new ArrayList<>();
            this.fileName = name;
        }


        @Override
        public Void doInBackground(Void... voids) {
            // Cleared first, so only the paths this run's createFaceImage calls record remain.
            SlideshowCache.titles.clear();
            this.faces.add(createFaceImage(AppConstants.facePath, this.fileName, StringDecoder.decode(new byte[]{}, new byte[]{})));
            this.faces.add(createFaceImage(AppConstants.tempPath, this.fileName, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return null;
        }


        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogHelper.dismissProgress();
            // The faces go to the list that the preview reads on the UI thread, here on that thread
            SlideshowCache.thumbnails.clear();
            SlideshowCache.thumbnails.addAll(this.faces);
            setupTexture();
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DialogHelper.showProgress(PreviewVideoActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), true).show();
        }
    }
}
