/*
 * Builds a video preview screen entirely in code: a header with a back icon, a caption and a title
 * taken from the intent, and a scrollable body with a white-bordered video box and a tappable
 * banner image. On create it reads a video location from the intent. If MediaUtils reports that
 * the StoragePaths.buildSubName path exists, it attaches a TextureView whose surface callback
 * prepares and loops a MediaPlayer; otherwise it shows a circular ProgressView and starts a
 * VideoDownloadTask with it. The back icon, back press and onDestroy each cancel an unfinished
 * download and release the player; all sizes derive from the static screen dimensions set in
 * onCreate.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.mitenex.addfacetovideo.views.ProgressView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PreviewVideoActivityAds extends Activity implements TextureView.SurfaceTextureListener{

    /**
     * Pixel size of the default display, written in onCreate before any layout is built; being
     * static, the values are shared by every instance of this activity.
     */
    public static int screenWidth;
    public static int screenHeight;

    ScrollView scrollView;
    FrameLayout rootFrame;
    LinearLayout rootLayout;
    FrameLayout headerFrame;
    LinearLayout contentLayout;
    FrameLayout videoSection;
    FrameLayout spacerFrame;
    FrameLayout bannerFrame;
    FrameLayout videoContainer;

    ProgressView progressView;
    /**
     * Replaced each time downloadVideo takes its download branch; the earlier task is cancelled
     * only if it has not reported success.
     */
    VideoDownloadTask downloadTask;
    String videoPath;
    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    TextView titleView;
    String titleText;
    /**
     * True only after the local file check passes; while false, tapping the banner image shows a
     * toast instead of doing nothing.
     */
    boolean videoReady = false;

    /**
     * Stops and releases any previous player before creating a fresh idle one; the new player gets
     * its surface and data source later, in onSurfaceTextureAvailable.
     */
    private void recreatePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Detaches the surface before releasing, then nulls the field so onPause, onResume and
     * repeated calls from back and destroy all skip the player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public PreviewVideoActivityAds(){
        new ArrayList<>();
        StringDecoder.decode(new byte[]{},new byte[]{});
        new RequestOptions();
        Environment.getExternalStorageDirectory().getPath();
        StringDecoder.decode(new byte[]{},new byte[]{});
    }

    /**
     * Resets videoReady, then either shows the existing file at once or replaces any progress view
     * and download task with new ones for the given url.
     */
    public void downloadVideo(String url){
        videoReady = false;


        if (MediaUtils.fileExists(StoragePaths.buildSubName(""))) {
            videoReady = true;
            setupTextureView();
        }else {
            // Removes the earlier progress view so repeated calls never stack two of them in the
            // video box.
            if (progressView != null) {
                videoContainer.removeView(progressView);
                progressView = null;
            }
            // Stops the current player so nothing keeps playing behind the progress view while the
            // file downloads.
            if (mediaPlayer != null)
                mediaPlayer.stop();

            progressView = new ProgressView(PreviewVideoActivityAds.this);
            // Square sized at a fifth of the screen width, for example 216 by 216 px on a 1080 px
            // wide screen.
            FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(
                    (int) (screenWidth * 0.2),
                    (int) (screenWidth * 0.2)
            );
            progressLayoutParams.gravity = Gravity.CENTER;
            progressView.setLayoutParams(progressLayoutParams);
            videoContainer.addView(progressView);
            progressView.setProgressColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
            progressView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
            progressView.setMaxValue(100);
            progressView.setProgress(0);
            progressView.setSuffix(StringDecoder.decode(new byte[]{},new byte[]{}));
            // Integer division: a 1080 px width gives a 6 px stroke and background ring, and text
            // size 43 on the next setter.
            progressView.setStrokeWidth(screenWidth / 160);
            progressView.setBackgroundWidth(screenWidth / 160);
            progressView.setPrefix("");
            progressView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
            progressView.setTextSize(screenWidth / 25);

            // Only a task that has not succeeded is cancelled before being replaced.
            if (downloadTask != null)
                if(!downloadTask.isSuccess())
                    downloadTask.cancelDownload();

            // The task receives this activity, the progress view to update, a decoded string and
            // the url taken from the intent.
            downloadTask = new VideoDownloadTask(
                    PreviewVideoActivityAds.this,
                    progressView,
                    StringDecoder.decode(new byte[]{},new byte[]{}),
                    url
            );
            downloadTask.execute();
        }

    }

    /**
     * Same check as the first branch of downloadVideo but never downloads; when the file is
     * missing, videoReady is left as it was.
     */
    public void showVideoIfReady(String url){
        if (MediaUtils.fileExists(StoragePaths.buildSubName(""))) {
            videoReady = true;
            setupTextureView();
        }

    }

    /**
     * The player must be recreated before the view is attached, because onSurfaceTextureAvailable
     * calls into mediaPlayer without a null check.
     */
    public void setupTextureView(){
        recreatePlayer();
        if (textureView != null)
            textureView = null;

        textureView = new TextureView(PreviewVideoActivityAds.this);
        // Portrait 9:16 box at 1.1 times the screen width tall: on a 1080 px screen, 1188 px tall
        // and (int)(1188 × 0.5625) = 668 px wide.
        FrameLayout.LayoutParams textureViewLayoutParams = new FrameLayout.LayoutParams(
                (int) (screenWidth * 1.1 * 0.5625),
                (int) (screenWidth * 1.1f)
        );
        textureViewLayoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(textureViewLayoutParams);
        // The container is given the same LayoutParams object, so it shrinks or grows to exactly
        // the texture size.
        videoContainer.setLayoutParams(textureViewLayoutParams);
        // The listener is set before addView so the surface callback is in place when the view is
        // attached and its texture becomes available.
        textureView.setSurfaceTextureListener(PreviewVideoActivityAds.this);
        videoContainer.addView(textureView);
        videoContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
    }

    /**
     * Adds the back icon, a caption, the title and a thin divider to the header frame; it reads
     * the intent, so it must run after onCreate has its intent.
     */
    public void buildHeader(){
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.priority(Priority.HIGH);

        // Icon placed 4% of the width from the left, sized 2.8% of the height square, e.g. 53 px
        // on a 1920 px tall screen.
        ImageView backBtn = MediaUtils.createLeftImageView(PreviewVideoActivityAds.this,
                (int) ((double) screenWidth * 0.04),
                (int) ((double) screenHeight * 0.00),
                (int) ((double) screenHeight * 0.028),
                (int) ((double) screenHeight * 0.028)
        );

        Glide.with(PreviewVideoActivityAds.this)
                .load(Uri.parse(StringDecoder.decode(new byte[]{},new byte[]{})))
                .apply(options)
                .into(backBtn);

        headerFrame.addView(backBtn);
        // Performs the same teardown as onBackPressed, then finishes the activity directly.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadTask != null)
                    if(!downloadTask.isSuccess())
                        downloadTask.cancelDownload();
                releasePlayer();
                PreviewVideoActivityAds.this.finish();
            }
        });

        TextView tx = new TextView(PreviewVideoActivityAds.this);
        FrameLayout.LayoutParams resultLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        resultLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // A margin of 1% of the screen height, about 19 px at 1920 px.
        resultLayoutParams.topMargin = (int) (screenHeight * 0.01);
        tx.setLayoutParams(resultLayoutParams);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tx.setTypeface(tx.getTypeface(), Typeface.NORMAL);
        tx.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
        headerFrame.addView(tx);
        tx.setText(StringDecoder.decode(new byte[]{},new byte[]{}));

        titleView = new TextView(PreviewVideoActivityAds.this);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        titleLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        titleLayoutParams.bottomMargin = (int) (screenHeight * 0.01);
        titleView.setLayoutParams(titleLayoutParams);
        setTextAppearanceCompat(titleView , PreviewVideoActivityAds.this, android.R.style.TextAppearance_Small);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
        headerFrame.addView(titleView);

        // A missing or empty extra falls back to a default decoded title.
        titleText = getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        if (titleText != null && !titleText.equals(""))
            titleView.setText(titleText);
        else
            titleView.setText(StringDecoder.decode(new byte[]{},new byte[]{}));

        // Full-width divider 0.1% of the height tall: 1920 px gives 1 px, while heights under 1000
        // px truncate to 0; alpha 0.2 fades its color.
        FrameLayout line = CollageUtils.createBottomRightCornerLayout(PreviewVideoActivityAds.this,
                0, 0, screenWidth, (int) (screenHeight * 0.001));
        line.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
        line.setAlpha(0.2f);
        headerFrame.addView(line);
    }

    /**
     * Builds the scrollable body and creates videoContainer, so it must run before downloadVideo
     * or setupTextureView, which both add views to that container.
     */
    public void buildFooter(){

        contentLayout = new LinearLayout(PreviewVideoActivityAds.this);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                screenWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        // ScrollView hosts a single direct child, so all body content goes into this vertical
        // layout.
        scrollView.addView(contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                screenWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        FrameLayout.LayoutParams contentLayoutParams2 = new FrameLayout.LayoutParams(
                screenWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayoutParams2.gravity = Gravity.TOP | Gravity.TOP;

        videoSection = new FrameLayout(PreviewVideoActivityAds.this);
        spacerFrame = new FrameLayout(PreviewVideoActivityAds.this);
        videoSection.setLayoutParams(contentLayoutParams);
        // One LayoutParams object is shared by both sections, so changing it changes both.
        spacerFrame.setLayoutParams(contentLayoutParams);
        contentLayout.addView(videoSection);
        contentLayout.addView(spacerFrame);
        FrameLayout spacer1 = CollageUtils.createTopLayout(PreviewVideoActivityAds.this,0,(int) (screenWidth * 1.3f) , screenWidth,(int) (screenHeight * 0.05));
        videoSection.addView(spacer1);

        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.priority(Priority.HIGH);

        // White frame whose height argument, 1.1 times the width, matches the video box height,
        // 1188 px at a 1080 px width.
        FrameLayout borderFrame = CollageUtils.createTopLayout(PreviewVideoActivityAds.this,0,(int) (screenHeight * 0.02) ,screenWidth,(int) (screenWidth * 1.1f));
        borderFrame.setBackgroundColor(Color.WHITE);
        videoSection.addView(borderFrame);

        // Initial box size equals the one setupTextureView later applies: 668 by 1188 px at a 1080
        // px width.
        videoContainer = CollageUtils.createCenterLayout(PreviewVideoActivityAds.this,0,0,(int) (screenWidth * 1.1f * 0.5625f) , (int) (screenWidth * 1.1));
        videoContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
        borderFrame.addView(videoContainer);

        // Offset is 1.2 times the width plus 2% of the height: 1296 + 38 = 1334 px on a 1080 by
        // 1920 screen.
        bannerFrame = CollageUtils.createTopLayout(PreviewVideoActivityAds.this,0,(int) (screenWidth * 1.2f + (int) (screenHeight * 0.02)) ,screenWidth,(int) (screenHeight * 0.1));
        videoSection.addView(bannerFrame);

        // Height is 5.5% of the screen height and width keeps a 1270:170 ratio: at 1920 px, 105 px
        // tall and (int)(105.6 × 1270 / 170) = 788 px wide.
        ImageView download2 = CollageUtils.createCenteredImageView(PreviewVideoActivityAds.this,0,-(int) (screenHeight * 0.00) ,(int) (screenHeight * 0.055 * 1270 / 170),(int) (screenHeight * 0.055));

        Glide.with(PreviewVideoActivityAds.this)
                .load(Uri.parse(StringDecoder.decode(new byte[]{},new byte[]{})))
                .apply(options)
                .into(download2);

        bannerFrame.addView(download2);
        // The handler acts only while videoReady is false; once the video is shown, a tap does
        // nothing.
        download2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!videoReady) {
                    Toast.makeText(PreviewVideoActivityAds.this, StringDecoder.decode(new byte[]{},new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The Context overload of setTextAppearance is deprecated from API 23 (M), so the SDK level
     * picks which form to call.
     */
    public void setTextAppearanceCompat(TextView textView, Context context, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }

    @Override
    public void onBackPressed() {
        if (downloadTask != null)
            if(!downloadTask.isSuccess())
                downloadTask.cancelDownload();
        releasePlayer();
        super.onBackPressed();
    }
    /**
     * Order matters: window styling, content view, screen size, root layout, then header, body and
     * finally the video load that needs both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures here, such as a color string Color.parseColor rejects, are caught and logged so
        // the screen still loads.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                );

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                window.setStatusBarColor(Color.parseColor(StringDecoder.decode(new byte[]{},new byte[]{})));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.save_activity);
        // On API 26 alone, no orientation is requested.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        StringDecoder.decode(new byte[]{},new byte[]{});
        StringDecoder.decode(new byte[]{},new byte[]{});

        // Width and height are raw pixels, and every later size is a fraction of them.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        rootFrame = findViewById(R.id.layout_root);
        rootFrame.setBackgroundColor(Color.WHITE);
        rootLayout = new LinearLayout(PreviewVideoActivityAds.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(layoutParams);
        rootFrame.addView(rootLayout);

        // Both children use MATCH_PARENT height with weights, so LinearLayout splits the shortfall
        // by weight and the smaller weight gets the larger share: at 1920 px the header ends near
        // 154 px and the scroll view near 1766 px.
        headerFrame = new FrameLayout(PreviewVideoActivityAds.this);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.92f
        );
        headerLayoutParams.gravity = Gravity.TOP;
        headerFrame.setLayoutParams(headerLayoutParams);
        rootLayout.addView(headerFrame);

        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.08f
        );
        scrollView = new ScrollView(PreviewVideoActivityAds.this);
        scrollView.setLayoutParams(footerLayoutParams);
        rootLayout.addView(scrollView);
        scrollView.setVerticalScrollBarEnabled(false);

        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        // The only extra kept; it becomes the url passed to downloadVideo.
        videoPath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(new byte[]{},new byte[]{}));

        buildHeader();
        buildFooter();
        downloadVideo(videoPath);
    }

    /**
     * Cancels an unfinished download and frees the player when the activity goes away, even
     * without a back press.
     */
    @Override
    public void onDestroy() {
        if (downloadTask != null)
            if(!downloadTask.isSuccess())
                downloadTask.cancelDownload();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause leaves the player prepared so onResume can restart it.
        if (mediaPlayer != null) mediaPlayer.pause();
        super.onPause();
    }

    /**
     * Playback restarts from the start rather than the paused position; any exception from a
     * player that is not yet prepared is ignored.
     */
    @Override
    public void onResume() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start(); // resume playback
            }

        } catch (Exception ex) {

        }
        super.onResume();
    }

    /**
     * Wraps the texture in a Surface, points the player at the StoragePaths.buildSubName path plus
     * a decoded file name, prepares it synchronously on the UI thread and loops it; any failure is
     * printed and leaves the box showing only its background.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        surface = new Surface(surfaceTexture);
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(StoragePaths.buildSubName("") + StringDecoder.decode(new byte[]{},new byte[]{}));
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The view keeps a fixed layout size, so size changes need no handling.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {

    }

    /**
     * Returning true tells the TextureView to release the SurfaceTexture itself after the Surface
     * wrapper is released.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) surface.release();
        return true;
    }

    /**
     * Called on every new frame; nothing needs updating per frame.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
