/*
 * Shows a saved video on a looping player with share buttons and a delete option. onCreate must
 * run first: it stores the shorter screen side in the static screenSize and reads videoPath from
 * the launching intent, then calls setupViews and setupVideoPlayer, which both use that path.
 * Three share images each build a send intent and hand the video to a chooser as a FileProvider
 * content URI. The "more" image opens showOptionsDialog, a dialog sized from screenSize whose two
 * touch areas either just close it or delete the video file and end the activity.
 */
package com.mitenex.addfacetovideo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;

import java.io.File;

public class SaveActivity extends AppCompatActivity {

    /**
     * Shorter side of the default display in pixels, set in onCreate and read by showOptionsDialog
     * to size the dialog; being static, it holds whatever value the most recent onCreate wrote.
     */
    public static int screenSize;
    com.google.android.gms.ads.AdView adView;
    String videoPath;
    VideoView videoView;
    /**
     * Position restored by onPrepared: zero means autoplay from the start, any other value means
     * seek there and stay paused.
     */
    private int playbackPosition = 0;

    /**
     * Wires the back button, the caption and four image buttons; reads videoPath when a share
     * button is tapped, so onCreate must set it first.
     */
    public void setupViews() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SaveActivity.this.finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tiaa);
        textView.setText(StringDecoder.decode(new byte[0], new byte[0]));
        // The single-argument setTextAppearance exists only from API 23, so older devices use the
        // Context overload with the same style.
        if (Build.VERSION.SDK_INT < 23) {
            textView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        } else {
            textView.setTextAppearance(android.R.style.TextAppearance_Medium);
        }
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
        // Setting a listener makes the caption clickable; the handler itself does nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
            }
        });
        // Final so the anonymous click listeners can capture it; the package name is appended to a
        // decoded prefix and later added to the share text.
        final String shareText = StringDecoder.decode(new byte[0], new byte[0]) + getPackageName();
        ImageView imageView = (ImageView) findViewById(R.id.whatsapp);
        // Glide loads each button's icon asynchronously from a URI, so the image appears after
        // setup returns.
        com.bumptech.glide.Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0]))).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The video is exposed through FileProvider rather than a file URI, so the
                // receiving app reads it through a content URI; getUriForFile throws
                // IllegalArgumentException if the file lies outside the provider's configured
                // paths.
                try {
                    Intent intent = new Intent(StringDecoder.decode(new byte[0], new byte[0]));
                    intent.setType(StringDecoder.decode(new byte[0], new byte[0]));
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), SaveActivity.this.getString(R.string.app_name));
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + shareText);
                    File file = new File(SaveActivity.this.videoPath);
                    SaveActivity saveActivity = SaveActivity.this;
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), FileProvider.getUriForFile(saveActivity, saveActivity.getString(R.string.file_provider_authority), file));
                    SaveActivity.this.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[0], new byte[0])));
                } catch (Exception e) {
                    Intent intent2 = new Intent(StringDecoder.decode(new byte[0], new byte[0]));
                    intent2.setType(StringDecoder.decode(new byte[0], new byte[0]));
                    intent2.putExtra(StringDecoder.decode(new byte[0], new byte[0]), SaveActivity.this.getString(R.string.app_name));
                    intent2.putExtra(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + shareText);
                    File file2 = new File(SaveActivity.this.videoPath);
                    SaveActivity saveActivity2 = SaveActivity.this;
                    intent2.putExtra(StringDecoder.decode(new byte[0], new byte[0]), FileProvider.getUriForFile(saveActivity2, saveActivity2.getString(R.string.file_provider_authority), file2));
                    SaveActivity.this.startActivity(Intent.createChooser(intent2, StringDecoder.decode(new byte[0], new byte[0])));
                }
            }
        });
        ImageView imageView2 = (ImageView) findViewById(R.id.facebook);
        com.bumptech.glide.Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0]))).into(imageView2);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Same intent construction as the first share button, but any exception is caught
                // and dropped, so a failed share shows nothing to the user.
                try {
                    Intent intent = new Intent(StringDecoder.decode(new byte[0], new byte[0]));
                    intent.setType(StringDecoder.decode(new byte[0], new byte[0]));
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), SaveActivity.this.getString(R.string.app_name));
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + shareText);
                    File file = new File(SaveActivity.this.videoPath);
                    SaveActivity saveActivity = SaveActivity.this;
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), FileProvider.getUriForFile(saveActivity, saveActivity.getString(R.string.file_provider_authority), file));
                    SaveActivity.this.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[0], new byte[0])));
                } catch (Exception e) {
                }
            }
        });
        ImageView imageView3 = (ImageView) findViewById(R.id.insta);
        com.bumptech.glide.Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0]))).into(imageView3);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Same share flow again, with failures likewise dropped silently.
                try {
                    Intent intent = new Intent(StringDecoder.decode(new byte[0], new byte[0]));
                    intent.setType(StringDecoder.decode(new byte[0], new byte[0]));
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), SaveActivity.this.getString(R.string.app_name));
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]) + shareText);
                    File file = new File(SaveActivity.this.videoPath);
                    SaveActivity saveActivity = SaveActivity.this;
                    intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), FileProvider.getUriForFile(saveActivity, saveActivity.getString(R.string.file_provider_authority), file));
                    SaveActivity.this.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[0], new byte[0])));
                } catch (Exception e) {
                }
            }
        });
        // Opens the delete-or-keep dialog instead of sharing.
        ImageView imageView4 = (ImageView) findViewById(R.id.more);
        com.bumptech.glide.Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0]))).into(imageView4);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SaveActivity.this.showOptionsDialog();
            }
        });
    }

    /**
     * Binds the VideoView to the file at videoPath and sets up looping playback once the media is
     * prepared.
     */
    public void setupVideoPlayer() {
        this.videoView = (VideoView) findViewById(R.id.vv);
        // A missing file shows a short toast and calls finish(); finish only schedules the
        // activity's end, so the lines below still run.
        if (!MediaUtils.fileExists(this.videoPath)) {
            Toast.makeText(this, StringDecoder.decode(new byte[0], new byte[0]), 0).show();
            finish();
        }
        this.videoView.setVideoURI(Uri.fromFile(new File(this.videoPath)));
        // Runs asynchronously after setVideoURI has loaded the media; looping is set on the
        // MediaPlayer, which VideoView exposes only through this callback.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override // android.media.MediaPlayer.OnPreparedListener
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                SaveActivity.this.videoView.seekTo(SaveActivity.this.playbackPosition);
                if (SaveActivity.this.playbackPosition == 0) {
                    SaveActivity.this.videoView.start();
                } else {
                    SaveActivity.this.videoView.pause();
                    mediaPlayer.pause();
                }
            }
        });
        // Returning false marks the error as unhandled, so VideoView's default error handling
        // still runs.
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override // android.media.MediaPlayer.OnErrorListener
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * Builds the dialog entirely in code inside a root FrameLayout. For a 1080x1920 screen,
     * screenSize is 1080, giving a 972x324 window, a 64px top bar (324*0.2), two 486x129 buttons
     * (half width, 324*0.4) and 74px icons (324*0.23).
     */
    public void showOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.custom_show_music);
        Window window = dialog.getWindow();
        double windowWidth = screenSize * 0.9d;
        window.setLayout((int) windowWidth, (int) (windowWidth / 3.0d));
        double dialogWidthValue = screenSize * 0.9d;
        int dialogWidth = (int) dialogWidthValue;
        final int dialogHeight = (int) (dialogWidthValue / 3.0d);
        // Root container from the inflated layout; every view built below is added to it and
        // placed only by gravity.
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
        new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
        frameLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
        FrameLayout frameLayout2 = new FrameLayout(this);
        double heightValue = dialogHeight;
        // Gravity 48 is Gravity.TOP, pinning a colored bar to the top edge across the full width.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(dialogWidth, (int) (heightValue * 0.2d));
        layoutParams2.gravity = 48;
        frameLayout2.setLayoutParams(layoutParams2);
        frameLayout2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
        frameLayout.addView(frameLayout2);
        TextView textView = new TextView(this);
        // -2 is WRAP_CONTENT and gravity 49 is TOP plus CENTER_HORIZONTAL, so the title sits
        // centered over the bar.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams3.gravity = 49;
        textView.setLayoutParams(layoutParams3);
        textView.setText(StringDecoder.decode(new byte[0], new byte[0]));
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
        // Unit 1 is COMPLEX_UNIT_DIP, so the title size scales with screen density rather than the
        // dialog's pixel size.
        textView.setTextSize(1, 15.0f);
        frameLayout.addView(textView);
        final FrameLayout frameLayout3 = new FrameLayout(this);
        // Each touch area takes half the width; gravity 83 is BOTTOM|LEFT, and the right area
        // below uses 85, BOTTOM|RIGHT, so the two sit side by side along the bottom.
        int buttonWidth = dialogWidth / 2;
        int buttonHeight = (int) (heightValue * 0.4d);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutParams4.gravity = 83;
        frameLayout3.setLayoutParams(layoutParams4);
        frameLayout.addView(frameLayout3);
        // One options object is shared by both icon loads: images are fitted inside their square
        // view and loaded at high priority.
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.fitCenter();
        requestOptions.priority(com.bumptech.glide.Priority.HIGH);
        int iconSize = (int) (heightValue * 0.23d);
        // Icons are square, sized from the dialog height so they stay inside the 0.4-height
        // button.
        ImageView leftIcon = CollageUtils.createCenteredImageView(this, 0, 0, iconSize, iconSize);
        com.bumptech.glide.Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0]))).apply(requestOptions).into(leftIcon);
        frameLayout3.addView(leftIcon);
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; returning true consumes ACTION_DOWN, which
        // is required for the later ACTION_UP to arrive. On release this area only closes the
        // dialog.
        frameLayout3.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == 0) {
                    frameLayout3.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
                } else if (action == 1) {
                    frameLayout3.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
                    dialog.dismiss();
                }
                return true;
            }
        });
        final FrameLayout frameLayout4 = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutParams5.gravity = 85;
        frameLayout4.setLayoutParams(layoutParams5);
        frameLayout.addView(frameLayout4);
        ImageView rightIcon = CollageUtils.createCenteredImageView(this, 0, 0, iconSize, iconSize);
        com.bumptech.glide.Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0]))).apply(requestOptions).into(rightIcon);
        frameLayout4.addView(rightIcon);
        // Same pressed and released coloring as the left area, but release also deletes the video
        // and ends the activity.
        frameLayout4.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == 0) {
                    frameLayout4.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
                } else if (action == 1) {
                    frameLayout4.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
                    dialog.dismiss();
                    // The file is removed before finish, so the video is gone even though the
                    // player may still hold it open until onDestroy.
                    MediaUtils.deleteRecursively(new File(SaveActivity.this.videoPath));
                    SaveActivity.this.finish();
                }
                return true;
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, hiding the status bar;
        // requestWindowFeature below must come before setContentView.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        setContentView(R.layout.activity_saved);
        // Orientation 1 is SCREEN_ORIENTATION_PORTRAIT; only on API level 26 is it left unlocked.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(1);
        }
        // Taking the smaller of width and height gives the short side in either orientation, e.g.
        // 1920x1080 landscape still yields 1080.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        screenSize = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        if (screenSize > height) {
            screenSize = height;
        }
        // Read before the setup calls, since the share handlers and the player both open this
        // path.
        this.videoPath = getIntent().getStringExtra(StringDecoder.decode(new byte[0], new byte[0]));
        // setupViews only attaches listeners, so it does not need the player; setupVideoPlayer may
        // call finish when the file is missing.
        setupViews();
        setupVideoPlayer();
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed only when it is set.
        com.google.android.gms.ads.BaseAdView ad = this.adView;
        if (ad != null) {
            ad.destroy();
        }
        super.onDestroy();
        // Runs after super.onDestroy and releases the player resources held by the VideoView.
        this.videoView.stopPlayback();
    }

    /**
     * Walks a view tree depth-first, detaching background drawable callbacks and clearing
     * ImageView drawables so the views no longer reference them.
     */
    public void unbindDrawables(View view) {
        if (view != null) {
            int index = 0;
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            // AdapterView subclasses and plain views end the walk here, so adapter-managed
            // children are never visited.
            if (!(view instanceof ViewGroup) || (view instanceof AdapterView)) {
                return;
            }
            while (true) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (index >= viewGroup.getChildCount()) {
                    break;
                }
                unbindDrawables(viewGroup.getChildAt(index));
                index++;
            }
            // Children are detached only after each has been visited by the recursion above.
            if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
                ((ViewGroup) view).removeAllViews();
            }
        }
    }
}
