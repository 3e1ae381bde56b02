/*
 * Shows the download screen for one template video. On creation it reads intent extras, loads a
 * blurred and a plain thumbnail from a URL built by StoragePaths.formatPair, and finally starts a
 * VideoDownloadTask, which updates the progress bar and status text itself. While the task has not
 * succeeded, the back button and the system back key open a two-choice dialog: one choice only
 * closes the dialog, and the other cancels the task and finishes the activity. The task is created
 * only in startDownload, which onCreate calls last, and the back handlers and onDestroy all read
 * it.
 */
package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitenex.addfacetovideo.m.VideoDownloadTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class DownloadActivity extends AppCompatActivity {

    ProgressBar progressBar;
    TextView statusText, titleText;
    /**
     * Set in startDownload. Read by the back handling and by onDestroy, so all of these expect
     * startDownload to have run first.
     */
    VideoDownloadTask downloadTask;
    ImageView backButton;
    /**
     * Holds the same template extra that is passed to the download task.
     */
    public  String videoPath;
    /**
     * Set in onCreate to the shorter screen side, and all dialog sizes are derived from it. For
     * example, a 1080x1920 screen stores 1080.
     */
    public static int screenWidth;
    ImageView thumbnailView;
    /**
     * Must run after setContentView, because it looks up views in the inflated layout. It builds
     * the download URL from the template extra, resets the bar to 0 of 100 and executes the task
     * once.
     */
    public void startDownload() {
        titleText = (TextView) findViewById(R.id.titial);
        titleText.setText(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})+getIntent().getStringExtra(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}))+ com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));
        statusText = (TextView) findViewById(R.id.prsa);
        statusText.setText(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));

        String templateName=getIntent().getStringExtra(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));
        videoPath = templateName;
        String url = com.mitenex.addfacetovideo.StoragePaths.formatName( templateName);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Tints the determinate progress drawable red. The indeterminate drawable is replaced with
        // a resource instead.
        progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.process));
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // The task gets the bar and the status view so it can update them. The template name
        // travels alongside the resolved URL.
        downloadTask = new VideoDownloadTask(this,progressBar,statusText,url,templateName);
        downloadTask.execute();
    }
    /**
     * backButton must already be assigned, which onCreate does before calling this.
     */
    public void setupBackClick() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the task reports success, a tap does nothing. Before that, it asks for
                // confirmation instead of leaving.
                if (!downloadTask.isSucceeded())
                    showExitDialog();
            }
        });
    }
    // Asks whether the running download should be cancelled
    public void showExitDialog() {


        final Dialog dialog = new Dialog(DownloadActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_show_music);

        Window window = dialog.getWindow();

        // The dialog is 90% of the short screen side wide and half that high. With 1080, this
        // gives 972 x 486.
        window.setLayout((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 / 2));

        int dialogWidth = (int) (screenWidth * 0.9);

        int dialogHeight = (int) (screenWidth * 0.9 / 2);

        FrameLayout rootLayout = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);

        rootLayout.setBackgroundColor(Color.parseColor( com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));

        FrameLayout titleLayout = new FrameLayout(this);

        // The title strip takes the top 30% of the dialog height: 486 * 0.3 = 145 px.
        FrameLayout.LayoutParams params_titleLayout = new FrameLayout.LayoutParams(dialogWidth, (int) (dialogHeight * 0.3));

        params_titleLayout.gravity = Gravity.TOP;

        titleLayout.setLayoutParams(params_titleLayout);

        titleLayout.setBackgroundColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));

        rootLayout.addView(titleLayout);

        TextView titleTextView = new TextView(this);

        FrameLayout.LayoutParams params_TextView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params_TextView.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        params_TextView.topMargin = 12;

        titleTextView.setLayoutParams(params_TextView);

        titleTextView.setText(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));

        titleTextView.setTextColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));

        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

        rootLayout.addView(titleTextView);

        FrameLayout layout1 = new FrameLayout(this);

        // Each choice area is half the dialog width and 40% of its height (486 x 194 for a 1080
        // screen). They are anchored bottom-left and bottom-right.
        FrameLayout.LayoutParams params_Layout1 = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (dialogHeight * 0.4));

        params_Layout1.gravity = Gravity.BOTTOM | Gravity.LEFT;

        layout1.setLayoutParams(params_Layout1);

        rootLayout.addView(layout1);

        // The icon side is 27% of the dialog height: 486 * 0.27 = 131 px.
        int w = (int) (dialogHeight * 0.27);

        ImageView image1 = com.mitenex.addfacetovideo.collagephoto.CollageUtils.createCenteredImageView(this,0,0,w,w);
        // These options are shared by both icons.
        RequestOptions myOptions = new RequestOptions()
                .fitCenter()
                .priority(Priority.HIGH);
        Glide.with(DownloadActivity.this).load(Uri.parse(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}))).apply(myOptions).into(image1);
        layout1.addView(image1);

        // On ACTION_DOWN the area recolors as press feedback. On ACTION_UP it recolors again and
        // only dismisses the dialog, so the download keeps running.
        layout1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    layout1.setBackgroundColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == MotionEvent.ACTION_UP) {


                    layout1.setBackgroundColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));

                    dialog.dismiss();


                }


                // Consuming ACTION_DOWN is what makes this view receive the matching ACTION_UP.
                return true;
            }
        });

        FrameLayout layout2 = new FrameLayout(this);

        FrameLayout.LayoutParams params_Layout2 = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (dialogHeight * 0.4));

        params_Layout2.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        layout2.setLayoutParams(params_Layout2);

        rootLayout.addView(layout2);

        ImageView image2 = com.mitenex.addfacetovideo.collagephoto.CollageUtils.createCenteredImageView(this,0,0,w,w);
        Glide.with(DownloadActivity.this).load(Uri.parse(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}))).apply(myOptions).into(image2);

        layout2.addView(image2);

        layout2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    layout2.setBackgroundColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == MotionEvent.ACTION_UP) {

                    layout2.setBackgroundColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));

                    // This choice closes the dialog, stops the task and then ends the activity.
                    dialog.dismiss();
                    DownloadActivity.this.downloadTask.cancelDownload();
                    DownloadActivity.this.finish();

                }


                return true;
            }
        });

        // The show call is posted to the UI thread. It is skipped when the activity is already
        // finishing, so no dialog is attached to an ending activity.
        runOnUiThread(new Runnable() {
            public void run() {
                if (DownloadActivity.this instanceof Activity) {
                    if (!((Activity) DownloadActivity.this).isFinishing()) {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }

            }
        });
    }
    /**
     * super is never called, so back never leaves the screen directly. After success, back does
     * nothing at all.
     */
    @Override
    public void onBackPressed() {
        if(!downloadTask.isSucceeded())
        showExitDialog();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen and no-title are requested before setContentView; requestWindowFeature must
        // precede content being set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_downloid);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // keep the shorter side of the screen
        if (screenWidth > screenHeight) {
            screenWidth = screenHeight;
        }
        backButton = (ImageView) findViewById(R.id.back);

        // These two extras are combined by formatPair into the thumbnail URL.
        String idx = getIntent().getStringExtra(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));
        String folder=getIntent().getStringExtra(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));

        thumbnailView = (ImageView) findViewById(R.id.imageView3);
        String thumbUrl = com.mitenex.addfacetovideo.StoragePaths.formatPair(folder,idx);
        // Blur radius 25 with sampling 4, then a center crop. The placeholder shows until the
        // image loads.
        RequestOptions myOptions = new RequestOptions()
                .transform(new BlurTransformation(25, 4), new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        Glide.with(DownloadActivity.this).load(thumbUrl).apply(myOptions).placeholder(R.drawable.defautl).into(thumbnailView);

        // A second view gets an unblurred center crop of the same URL.
        ImageView thumbnailViewp = (ImageView) findViewById(R.id.imageView2);
        Glide.with(DownloadActivity.this).load(thumbUrl).centerCrop().placeholder(R.drawable.defautl).into(thumbnailViewp);
        // The listener is registered before the task exists, but it only reads downloadTask when
        // clicked.
        setupBackClick();
        com.mitenex.addfacetovideo.util.MediaUtils.fileExists((com.mitenex.addfacetovideo.StoragePaths.resolvePath(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode) + com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}) + idx));
        // Called last, so every view and extra above is ready before the task starts.
        startDownload();

    }


    /**
     * An unfinished download is cancelled before the activity is torn down. A completed one is
     * left alone.
     */
    @Override
    public void onDestroy() {
        if(!downloadTask.isSucceeded())
            downloadTask.cancelDownload();
        super.onDestroy();
    }


}
