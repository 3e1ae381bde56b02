/*
 * Shows a panel over the left two thirds of the screen, built in code inside the main_content
 * frame of activity_met2. onCreate measures the display once and sizes and places every child as a
 * fraction of that width or height. A tap outside the panel or on its small corner icon finishes
 * the activity, while taps on the panel itself are absorbed. Each of two gradient buttons launches
 * an Intent whose action and data come from decoded strings; the second appends this app's package
 * name to its data.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class SettingLightRoom extends Activity {
    FrameLayout backgroundLayer;
    FrameLayout mainContent;
    /**
     * Real display size in pixels, filled at the start of onCreate before any view is sized; every
     * offset and size below is a fraction of one of these two values.
     */
    int screenHeight;
    int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar styling is wrapped so that a color string Color.parseColor cannot parse, which
        // throws IllegalArgumentException, only skips the bar colors instead of ending onCreate.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // Integer.MIN_VALUE is the 0x80000000 window flag that lets the window draw system
                // bar backgrounds; without it the two colors set next have no effect.
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                window.setNavigationBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_met2);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // From API 17 getRealMetrics reports the full display including system bar areas; older
        // releases fall back to the Display size, which can be smaller.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getRealMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
        } else {
            this.screenWidth = defaultDisplay.getWidth();
            this.screenHeight = defaultDisplay.getHeight();
        }
        this.mainContent = (FrameLayout) findViewById(R.id.main_content);
        this.backgroundLayer = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        this.mainContent.addView(this.backgroundLayer);
        // The panel gets two thirds of the width and the full height, and its top offset
        // multiplies by 0.0 so it is always 0; on a 1080 x 2340 screen that is 720 x 2340 px with
        // elevation (int)(1080 * 0.02) = 21 px.
        FrameLayout createTopLeftCardView = MediaUtils.createTopLeftCardView(this, 0, (int) (this.screenHeight * 0.0d), (this.screenWidth * 2) / 3, this.screenHeight);
        createTopLeftCardView.setElevation((int) (this.screenWidth * 0.02d));
        this.backgroundLayer.addView(createTopLeftCardView);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}))});
        createTopLeftCardView.setBackground(gradientDrawable);
        this.mainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingLightRoom.this.finish();
            }
        });
        // This empty listener makes the panel consume its own clicks, so a tap on blank panel area
        // does not fall through to mainContent's listener and close the screen.
        createTopLeftCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Close icon: a square 2.8% of the screen height (65 px at 2340 tall), pinned by gravity
        // 51 (TOP | LEFT), with 4% of the width (43 px at 1080) as both margins.
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (((double) this.screenHeight) * 0.028d),
                (int) (((double) this.screenHeight) * 0.028d)
        );
        layoutParams.gravity = 51;
        layoutParams.leftMargin = (int) (((double) this.screenWidth) * 0.04d);
        layoutParams.topMargin = (int) (((double) this.screenWidth) * 0.04d);
        imageView.setLayoutParams(layoutParams);
        createTopLeftCardView.addView(imageView);
        Glide.with(this)
                .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingLightRoom.this.finish();
            }
        });
        // Header image: a square 8% of the height (187 px at 2340), centered by gravity 49 (TOP |
        // CENTER_HORIZONTAL) and placed 7% of the height down.
        ImageView imageView2 = new ImageView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                (int) (((double) this.screenHeight) * 0.08d),
                (int) (((double) this.screenHeight) * 0.08d)
        );
        layoutParams2.gravity = 49;
        layoutParams2.topMargin = (int) (((double) this.screenHeight) * 0.07d);
        imageView2.setLayoutParams(layoutParams2);
        createTopLeftCardView.addView(imageView2);
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        // Glide applies the two transformations in order, so the image is cropped before its
        // corners are rounded with a radius of 2% of the height.
        requestOptions.transform(new CenterCrop(), new RoundedCorners((int) (((double) this.screenHeight) * 0.02d)));
        Glide.with(this)
                .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .apply(requestOptions)
                .into(imageView2);
        // Unit 2 is COMPLEX_UNIT_SP, so this caption follows the user's font scale, unlike the
        // pixel fractions used for positions.
        TextView textView = new TextView(this);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams3.gravity = 49;
        layoutParams3.topMargin = (int) (((double) this.screenHeight) * 0.17d);
        textView.setLayoutParams(layoutParams3);
        textView.setTextSize(2, 12.0f);
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        createTopLeftCardView.addView(textView);
        textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        double d = (double) this.screenHeight;
        // Divider: 60% of the width wide and (int)(height * 0.0008) tall, which is 1 px at 2340
        // but 0 px, and so not drawn, on screens under 1250 px tall.
        FrameLayout createTopCenterFrame = CollageUtils.createTopLayout(
                this,
                0,
                (int) (d * 0.21d),
                (int) (((double) this.screenWidth) * 0.6d),
                (int) (d * 8.0E-4d)
        );
        createTopCenterFrame.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        createTopCenterFrame.setAlpha(0.7f);
        createTopLeftCardView.addView(createTopCenterFrame);
        // First button at 27% of the height, 45% of the width wide and 10% of the width tall (486
        // x 108 px at 1080 wide).
        FrameLayout createTopCenterFrame2 = CollageUtils.createTopLayout(
                this,
                0,
                (int) (((double) this.screenHeight) * 0.27d),
                (int) (((double) this.screenWidth) * 0.45d),
                (int) ((((double) this.screenWidth) * 0.2d) / 2.0d)
        );
        createTopCenterFrame2.setBackgroundResource(R.drawable.color_tag_gradient);
        createTopLeftCardView.addView(createTopCenterFrame2);
        TextView textView2 = new TextView(this);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-2, -2);
        // Gravity 17 (CENTER) centers the label in its button; the same params object is reused
        // for the second label, so editing it changes both.
        layoutParams4.gravity = 17;
        textView2.setLayoutParams(layoutParams4);
        textView2.setTextSize(2, 14.0f);
        textView2.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        createTopCenterFrame2.addView(textView2);
        textView2.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        createTopCenterFrame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure to start the Intent, such as ActivityNotFoundException when no app
                // handles it, is swallowed, so the tap then does nothing.
                try {
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    SettingLightRoom.this.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // Second button, same size, 8% of the height below the first (819 px against 631 px at
        // 2340 tall); the two overlap once 10% of the width exceeds 8% of the height, that is when
        // width > 0.8 * height.
        FrameLayout createTopCenterFrame3 = CollageUtils.createTopLayout(
                this,
                0,
                (int) (((double) this.screenHeight) * 0.35d),
                (int) (((double) this.screenWidth) * 0.45d),
                (int) ((((double) this.screenWidth) * 0.2d) / 2.0d)
        );
        createTopCenterFrame3.setBackgroundResource(R.drawable.color_tag_gradient);
        createTopLeftCardView.addView(createTopCenterFrame3);
        TextView textView3 = new TextView(this);
        textView3.setLayoutParams(layoutParams4);
        textView3.setTextSize(2, 14.0f);
        textView3.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        createTopCenterFrame3.addView(textView3);
        textView3.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        createTopCenterFrame3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The data is the decoded prefix with getPackageName() appended, so it names
                    // this installed app.
                    intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + SettingLightRoom.this.getPackageName()));
                    SettingLightRoom.this.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
    }
}
