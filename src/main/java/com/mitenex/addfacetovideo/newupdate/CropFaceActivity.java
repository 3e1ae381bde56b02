/*
 * Builds, entirely in code, a single-photo editor screen and saves the edited face image back into
 * a shared gallery list. onCreate reads the screen size and then calls the builder methods in a
 * fixed order. Those builders add a top bar, a square preview with template overlays, an ad strip,
 * two bottom tabs (move/rotate/scale and GPU colour adjustments) and a rate dialog on back. Slider
 * moves start an ApplyAdjustTask that re-renders the shared GPUImage through the shared
 * FilterAdjuster and shows the result in previewView. The confirm overlay either bakes that result
 * into the GPUImage source or rebases it through a plain filter. The next button runs
 * SaveCollageTask, which captures the photo container, composites stickers, writes a file and
 * returns its path as the activity result.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.DialogHelper;
import com.mitenex.addfacetovideo.FaceSession;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class CropFaceActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, written in onCreate before any builder runs and read by every layout
     * calculation below. These fields are static, so the last activity created sets them for all
     * instances. For a 1080x1920 screen, 6% of the height is 115 px and 28% is 537 px.
     */
    public static int screenHeight, screenWidth;

    /**
     * Adjuster for the filter currently set on gpuImage. applyFilter replaces it whenever the
     * filter changes. The sliders do nothing while it is null, and ApplyAdjustTask compares
     * against it to drop stale results.
     */
    FaceSession.FilterAdjuster filterAdjuster;
    /**
     * Height in pixels of the ad strip at the bottom, set by buildAdBanner. The tab bar and both
     * panels offset themselves by it, so buildAdBanner has to run before buildBottomTabs,
     * buildEffectPanel and buildAdjustPanel.
     */
    int topOffset;
    /**
     * Two panels that share the same slot above the tab bar: the move/rotate/scale panel and the
     * colour-adjust panel. The bottom tabs toggle them so that one is visible at a time.
     */
    public FrameLayout effectPanel;
    public FrameLayout adjustPanel;
    /**
     * Strip laid over previewHolder with the same size. It appears when a slider moves and carries
     * the apply and cancel labels. It is created near the end of buildAdjustPanel; the card and
     * slider listeners only read it when they fire.
     */
    FrameLayout confirmOverlay;
    /**
     * Last filter passed to applyFilter. It is compared by reference, so a newly created filter of
     * the same type still counts as a change.
     */
    GPUImageFilter currentFilter;
    /**
     * The dialog from the most recent showRateDialog call. It is kept so a repeated back press can
     * dismiss it before a new one is built.
     */
    Dialog rateDialog;
    FrameLayout toolbarTabs;
    FrameLayout contrastPanel;
    FrameLayout brightnessPanel;
    FrameLayout photoContainer;
    FrameLayout saturationPanel;
    FrameLayout transformPanel;
    FrameLayout warmthPanel;
    FrameLayout photoOverlay;
    FrameLayout rootLayout;
    FrameLayout vignettePanel;
    FrameLayout scalePanel;
    FrameLayout sharpenPanel;
    FrameLayout editorContainer;
    /**
     * GPU renderer holding the working copy of the photo. initPreviewImage creates it and loads
     * the bitmap. The apply and cancel labels replace its source image, so later adjustments stack
     * on the baked result.
     */
    GPUImage gpuImage;
    /**
     * Most recent slider render task. Each slider cancels it before starting a new one, so only
     * the latest position is likely to reach the preview.
     */
    ApplyAdjustTask pendingAdjustTask;
    /**
     * View showing the photo inside photoContainer. It stays null when no valid gallery index was
     * passed, and then every move, scale and filter control skips its work.
     */
    RotatableBitmapView previewView;
    SeekBar brightnessSeekBar;
    SeekBar contrastSeekBar;
    SeekBar saturationSeekBar;
    SeekBar warmthSeekBar;
    SeekBar vignetteSeekBar;
    SeekBar sharpenSeekBar;
    FrameLayout topBar;
    /**
     * Header row of the adjust panel, holding the scrolling category cards and the close icon. The
     * sliders hide it while confirmOverlay is shown in its place.
     */
    FrameLayout previewHolder;
    /**
     * Index into GalleryActivityFace's shared lists of the photo being edited, read from the
     * launching intent. -1 means none was given.
     */
    int selectedIndex = -1;

    /**
     * Computes an anchored adaptive banner size for the full screen width in dp. For example, 1080
     * px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    /**
     * Builds the colour-adjust panel: a header with six category cards and a close icon, a body
     * holding six slider panels stacked in the same frame, and the apply/cancel overlay. It needs
     * rootLayout, gpuImage and topOffset to be set, so it runs last in onCreate.
     */
    public void buildAdjustPanel() {

        // The vertical offset is the ad strip height plus the 6% tab bar height, so the panel sits
        // directly above the tabs. Its height is 28% of the screen: 6% for the header and 22% for
        // the body created below.
        adjustPanel = CollageUtils.createBottomRightCornerLayout(this, 0, topOffset + (int) (screenHeight * 0.06F), screenWidth, (int) (screenHeight * 0.28));
        rootLayout.addView(adjustPanel);

        previewHolder = CollageUtils.createTopLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.06));
        adjustPanel.addView(previewHolder);

        previewHolder.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Starts hidden because the effect tab is the one selected at launch; the adjust tab
        // reveals it.
        adjustPanel.setVisibility(View.INVISIBLE);

        // Body frame, 22% of the screen height, that hosts the six slider panels. Only one of them
        // is made visible at a time.
        FrameLayout frameLayout = CollageUtils.createBottomRightCornerLayout(this, 0, (int) (screenHeight * 0.0), screenWidth, (int) (screenHeight * 0.22));
        frameLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        adjustPanel.addView(frameLayout);
        // A clickable panel consumes the touches that land on it, so taps on empty areas do not
        // fall through to the views underneath.
        adjustPanel.setClickable(true);

        // The close icon only hides the panel. Filters and slider positions stay as they are, and
        // the adjust tab shows it again.
        ImageView exit = MediaUtils.createRightImageView(this, (int) (screenWidth * 0.02), 0, -2, (int) (screenHeight * 0.035));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustPanel.setVisibility(View.INVISIBLE);
            }
        });

        // The scroll view takes 98% of the width so the row of cards can scroll past the close
        // icon, which is added after it and therefore drawn above it.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.98), (int) (screenHeight * 0.05));
        llParams.gravity = Gravity.CENTER;
        llParams.leftMargin = (int) (screenWidth * 0.0);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setLayoutParams(llParams);
        previewHolder.addView(horizontalScrollView);
        previewHolder.addView(exit);

        LinearLayout linearLayout = new LinearLayout(this);
        llParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        linearLayout.setLayoutParams(llParams);
        horizontalScrollView.addView(linearLayout);

        // The first card starts highlighted because its contrast panel is the one left visible
        // below. Each card's handler clears the highlight on the other five and sets it on itself.
        final CardView color = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.2), (int) (screenHeight * 0.04));
        linearLayout.addView(color);
        color.setBackgroundResource(R.drawable.color_tag_text);

        final CardView light = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.25), (int) (screenHeight * 0.04));
        linearLayout.addView(light);

        final CardView tone = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.25), (int) (screenHeight * 0.04));
        linearLayout.addView(tone);

        final CardView detail = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.25), (int) (screenHeight * 0.04));
        linearLayout.addView(detail);

        final CardView effect = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.25), (int) (screenHeight * 0.04));
        linearLayout.addView(effect);

        final CardView warmth = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.25), (int) (screenHeight * 0.04));
        linearLayout.addView(warmth);

        // All six slider panels are added to the same body frame at full size. Each method except
        // addContrastControl hides its own panel, so contrast is the one showing at first.
        addContrastControl(frameLayout);
        addBrightnessControl(frameLayout);
        addSharpenControl(frameLayout);
        addSaturationControl(frameLayout);
        addVignetteControl(frameLayout);
        addWarmthControl(frameLayout);

        contrastPanel.setVisibility(View.VISIBLE);

        // Warmth card: resets its slider, hides the other five panels, highlights itself and swaps
        // in a fresh warmth filter.
        warmth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to 50 can fire the slider listener, which would start a task on the
                // old adjuster and show the overlay. ApplyAdjustTask discards that result once
                // applyFilter has replaced the adjuster, and hiding confirmOverlay at the end
                // removes the overlay again.
                if (warmthSeekBar != null)
                    warmthSeekBar.setProgress(50);
                detail.setBackgroundResource(0);
                saturationPanel.setVisibility(View.INVISIBLE);
                light.setBackgroundResource(0);
                tone.setBackgroundResource(0);
                color.setBackgroundResource(0);
                contrastPanel.setVisibility(View.INVISIBLE);
                brightnessPanel.setVisibility(View.INVISIBLE);
                sharpenPanel.setVisibility(View.INVISIBLE);
                // createFilter builds a new instance, so applyFilter treats it as a change: it
                // sets the filter on gpuImage and builds a new adjuster at 50.
                GPUImageFilter newFilter = FaceSession.createFilter(CropFaceActivity.this, FaceSession.FilterType.WARMTH);
                applyFilter(newFilter);
                confirmOverlay.setVisibility(View.INVISIBLE);
                effect.setBackgroundResource(0);
                vignettePanel.setVisibility(View.INVISIBLE);
                warmth.setBackgroundResource(R.drawable.color_tag_text);
                warmthPanel.setVisibility(View.VISIBLE);
            }
        });

        // The card named effect maps to the vignette filter and panel. Otherwise it follows the
        // same reset, hide, highlight and apply sequence as the warmth card.
        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vignetteSeekBar != null)
                    vignetteSeekBar.setProgress(50);
                warmth.setBackgroundResource(0);
                detail.setBackgroundResource(0);
                saturationPanel.setVisibility(View.INVISIBLE);
                light.setBackgroundResource(0);
                tone.setBackgroundResource(0);
                color.setBackgroundResource(0);
                contrastPanel.setVisibility(View.INVISIBLE);
                brightnessPanel.setVisibility(View.INVISIBLE);
                sharpenPanel.setVisibility(View.INVISIBLE);
                warmthPanel.setVisibility(View.INVISIBLE);
                GPUImageFilter newFilter = FaceSession.createFilter(CropFaceActivity.this, FaceSession.FilterType.VIGNETTE);
                applyFilter(newFilter);
                confirmOverlay.setVisibility(View.INVISIBLE);
                effect.setBackgroundResource(R.drawable.color_tag_text);
                vignettePanel.setVisibility(View.VISIBLE);
            }
        });

        // The card named detail maps to the saturation filter and panel.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saturationSeekBar != null)
                    saturationSeekBar.setProgress(50);
                warmth.setBackgroundResource(0);
                effect.setBackgroundResource(0);
                vignettePanel.setVisibility(View.INVISIBLE);
                detail.setBackgroundResource(R.drawable.color_tag_text);
                saturationPanel.setVisibility(View.VISIBLE);
                light.setBackgroundResource(0);
                tone.setBackgroundResource(0);
                color.setBackgroundResource(0);
                contrastPanel.setVisibility(View.INVISIBLE);
                brightnessPanel.setVisibility(View.INVISIBLE);
                sharpenPanel.setVisibility(View.INVISIBLE);
                warmthPanel.setVisibility(View.INVISIBLE);
                GPUImageFilter newFilter = FaceSession.createFilter(CropFaceActivity.this, FaceSession.FilterType.SATURATION);
                applyFilter(newFilter);
                confirmOverlay.setVisibility(View.INVISIBLE);
            }
        });

        // The card named color maps to the contrast filter and panel. It matches the state the
        // panel starts in.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contrastSeekBar != null)
                    contrastSeekBar.setProgress(50);
                warmth.setBackgroundResource(0);
                effect.setBackgroundResource(0);
                vignettePanel.setVisibility(View.INVISIBLE);
                detail.setBackgroundResource(0);
                saturationPanel.setVisibility(View.INVISIBLE);
                color.setBackgroundResource(R.drawable.color_tag_text);
                light.setBackgroundResource(0);
                tone.setBackgroundResource(0);
                contrastPanel.setVisibility(View.VISIBLE);
                brightnessPanel.setVisibility(View.INVISIBLE);
                sharpenPanel.setVisibility(View.INVISIBLE);
                warmthPanel.setVisibility(View.INVISIBLE);
                GPUImageFilter newFilter = FaceSession.createFilter(CropFaceActivity.this, FaceSession.FilterType.CONTRAST);
                applyFilter(newFilter);
                confirmOverlay.setVisibility(View.INVISIBLE);
            }
        });

        // The card named light maps to the brightness filter and panel.
        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brightnessSeekBar != null)
                    brightnessSeekBar.setProgress(50);
                warmth.setBackgroundResource(0);
                effect.setBackgroundResource(0);
                vignettePanel.setVisibility(View.INVISIBLE);
                detail.setBackgroundResource(0);
                saturationPanel.setVisibility(View.INVISIBLE);
                light.setBackgroundResource(R.drawable.color_tag_text);
                color.setBackgroundResource(0);
                tone.setBackgroundResource(0);
                brightnessPanel.setVisibility(View.VISIBLE);
                contrastPanel.setVisibility(View.INVISIBLE);
                sharpenPanel.setVisibility(View.INVISIBLE);
                warmthPanel.setVisibility(View.INVISIBLE);
                GPUImageFilter newFilter = FaceSession.createFilter(CropFaceActivity.this, FaceSession.FilterType.BRIGHTNESS);
                applyFilter(newFilter);
                confirmOverlay.setVisibility(View.INVISIBLE);
            }
        });

        // The card named tone maps to the sharpen filter and panel.
        tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharpenSeekBar != null)
                    sharpenSeekBar.setProgress(50);
                warmth.setBackgroundResource(0);
                effect.setBackgroundResource(0);
                vignettePanel.setVisibility(View.INVISIBLE);
                detail.setBackgroundResource(0);
                saturationPanel.setVisibility(View.INVISIBLE);
                light.setBackgroundResource(0);
                color.setBackgroundResource(0);
                tone.setBackgroundResource(R.drawable.color_tag_text);
                brightnessPanel.setVisibility(View.INVISIBLE);
                contrastPanel.setVisibility(View.INVISIBLE);
                warmthPanel.setVisibility(View.INVISIBLE);
                sharpenPanel.setVisibility(View.VISIBLE);
                GPUImageFilter newFilter = FaceSession.createFilter(CropFaceActivity.this, FaceSession.FilterType.SHARPEN);
                applyFilter(newFilter);
                confirmOverlay.setVisibility(View.INVISIBLE);
            }
        });

        // Starts the panel in its contrast state. applyFilter also creates filterAdjuster, so the
        // contrast slider works on its first move without a card tap.
        GPUImageFilter newFilter = FaceSession.createFilter(this, FaceSession.FilterType.CONTRAST);
        gpuImage.setFilter(newFilter);
        applyFilter(newFilter);

        // Yh confirm overlay Apply changes k lye h
        confirmOverlay = CollageUtils.createTopLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.06));
        // It is added after previewHolder, so when it is visible it is drawn over the header at
        // the same position.
        adjustPanel.addView(confirmOverlay);

        confirmOverlay.setBackgroundColor(Color.WHITE);

        confirmOverlay.setVisibility(View.INVISIBLE);

        // Apply label, placed at the right end of the overlay.
        TextView apply = MediaUtils.createRightTextView(this, (int) (screenWidth * 0.03), (int) (screenHeight * 0.0), -2, -2);
        apply.setTextColor(Color.WHITE);
        apply.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        apply.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        apply.setTypeface(apply.getTypeface(), Typeface.BOLD);

        apply.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmOverlay.addView(apply);

        // Cancel label, placed at the left end of the overlay.
        TextView cancelFilterButton = MediaUtils.createLeftTextView(this, (int) (screenWidth * 0.03), (int) (screenHeight * 0.0), -2, -2);
        cancelFilterButton.setTextColor(Color.WHITE);
        cancelFilterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cancelFilterButton.setTypeface(cancelFilterButton.getTypeface(), Typeface.BOLD);
        cancelFilterButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

        cancelFilterButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        confirmOverlay.addView(cancelFilterButton);

        // Cancel hides every panel, clears every card highlight and restores the header. It then
        // pushes the current GPU image through a plain GPUImageFilter built from two decoded
        // shader sources and makes that rendering the new source.
        cancelFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                confirmOverlay.setVisibility(View.INVISIBLE);
                // The click already runs on the UI thread, so runOnUiThread executes this block at
                // once rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contrastPanel.setVisibility(View.INVISIBLE);
                        brightnessPanel.setVisibility(View.INVISIBLE);
                        vignettePanel.setVisibility(View.INVISIBLE);
                        saturationPanel.setVisibility(View.INVISIBLE);
                        sharpenPanel.setVisibility(View.INVISIBLE);
                        warmthPanel.setVisibility(View.INVISIBLE);
                        warmth.setBackgroundResource(0);
                        previewHolder.setVisibility(View.VISIBLE);
                        color.setBackgroundResource(0);
                        light.setBackgroundResource(0);
                        effect.setBackgroundResource(0);
                        tone.setBackgroundResource(0);
                        detail.setBackgroundResource(0);

                        // Swapping to a pass-through filter gives a new filter and adjuster. Any
                        // slider task still running then has a different adjuster from
                        // filterAdjuster, so its result is not shown.
                        applyFilter(new GPUImageFilter(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                        // Renders with the plain filter, then replaces both the preview and the
                        // GPU source with that rendering. A null result leaves them unchanged and
                        // shows a toast instead.
                        Bitmap originalBitmap = gpuImage.getBitmapWithFilterApplied();
                        if (originalBitmap != null) {
                            previewView.setBitmap(originalBitmap);
                            // The old GPU image is deleted before the replacement is set.
                            gpuImage.deleteImage();
                            gpuImage.setImage(originalBitmap);
                        } else {
                            Toast.makeText(CropFaceActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Apply bakes the current filter at its current strength into the GPU source, so the next
        // adjustment starts from the edited pixels. The preview already shows that rendering from
        // the last slider task, so it is not set here.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOverlay.setVisibility(View.INVISIBLE);
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            warmthPanel.setVisibility(View.INVISIBLE);
                            warmth.setBackgroundResource(0);
                            previewHolder.setVisibility(View.VISIBLE);
                            contrastPanel.setVisibility(View.INVISIBLE);
                            brightnessPanel.setVisibility(View.INVISIBLE);
                            vignettePanel.setVisibility(View.INVISIBLE);
                            saturationPanel.setVisibility(View.INVISIBLE);
                            sharpenPanel.setVisibility(View.INVISIBLE);
                            color.setBackgroundResource(0);
                            light.setBackgroundResource(0);
                            effect.setBackgroundResource(0);
                            tone.setBackgroundResource(0);
                            detail.setBackgroundResource(0);
                            // If rendering returns null, the source stays unbaked and the filter
                            // remains set on gpuImage.
                            Bitmap filteredBitmap = gpuImage.getBitmapWithFilterApplied();
                            if (filteredBitmap != null) {
                                gpuImage.setImage(filteredBitmap);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // ignored
                }
            }
        });

    }

    /**
     * Builds the move/rotate/scale panel in the same slot as the adjust panel. It has a header
     * with two cards and a close icon, and a body whose transform and scale sub-panels are toggled
     * by those cards.
     */
    public void buildEffectPanel() {

        effectPanel = CollageUtils.createBottomRightCornerLayout(this, 0, topOffset + (int) (screenHeight * 0.06F), screenWidth, (int) (screenHeight * 0.28));

        FrameLayout frameLayout = CollageUtils.createTopLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.06));
        effectPanel.addView(frameLayout);

        frameLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        FrameLayout frameLayout2 = CollageUtils.createBottomRightCornerLayout(this, 0, (int) (screenHeight * 0.0), screenWidth, (int) (screenHeight * 0.22));
        frameLayout2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        effectPanel.addView(frameLayout2);
        // Visible from the start, matching the effect tab that buildBottomTabs highlights first.
        effectPanel.setVisibility(View.VISIBLE);
        rootLayout.addView(effectPanel);
        effectPanel.setClickable(true);

        ImageView exit = MediaUtils.createRightImageView(this, (int) (screenWidth * 0.02), 0, -2, (int) (screenHeight * 0.035));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(exit);

        frameLayout.addView(exit);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effectPanel.setVisibility(View.INVISIBLE);
            }
        });

        // The card row takes 88% of the width, leaving the right edge for the close icon added
        // before it.
        HorizontalScrollView hsv = new HorizontalScrollView(this);
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.88), (int) (screenHeight * 0.05));
        llParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        llParams.leftMargin = (int) (screenWidth * 0.0);
        hsv.setHorizontalScrollBarEnabled(false);
        hsv.setLayoutParams(llParams);

        frameLayout.addView(hsv);

        LinearLayout ll = new LinearLayout(this);
        llParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        ll.setLayoutParams(llParams);
        hsv.addView(ll);

        final CardView color = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (screenWidth * 0.02), 0, (int) (screenWidth * 0.2), (int) (screenHeight * 0.04));
        ll.addView(color);
        color.setBackgroundResource(R.drawable.color_tag_text);

        final CardView light = MediaUtils.createLabelCard(this, StringDecoder.decode(new byte[]{}, new byte[]{}), (int) (0.02 * screenWidth), 0, (int) (screenWidth * 0.2), (int) (screenHeight * 0.04));
        ll.addView(light);

        // Both sub-panels fill the same body frame. buildScalePanel hides its own, so the
        // transform controls show first, matching the highlighted first card.
        buildTransformPanel(frameLayout2);
        buildScalePanel(frameLayout2);

        // First card: shows the transform controls and hides scaling.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color.setBackgroundResource(R.drawable.color_tag_text);
                light.setBackgroundResource(0);

                transformPanel.setVisibility(View.VISIBLE);
                scalePanel.setVisibility(View.INVISIBLE);
            }
        });

        // Second card: shows the scale controls and hides the transform controls.
        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                light.setBackgroundResource(R.drawable.color_tag_text);

                color.setBackgroundResource(0);

                transformPanel.setVisibility(View.INVISIBLE);
                scalePanel.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Replaces any earlier rate dialog with a new one whose views are built in code inside the
     * layoutRoot of R.layout.layout_rate. Any exception while building is swallowed, so at worst
     * the dialog shows incomplete or not at all.
     */
    public void showRateDialog() {
        try {

            // Dismissing a still-showing previous dialog keeps repeated back presses from stacking
            // windows.
            if (rateDialog != null) {
                if (rateDialog.isShowing())
                    rateDialog.dismiss();
                rateDialog = null;
            }
            rateDialog = new Dialog(this);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.layout_rate);
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.show();

            rateDialog.setCancelable(true);

            FrameLayout layoutRoot = (FrameLayout) rateDialog.findViewById(R.id.layoutRoot);
            FrameLayout frameLayout = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
            layoutRoot.addView(frameLayout);
            // The dialog body is 80% of the width by 46.5% of the width, both taken from
            // screenWidth. On a 1080 px wide screen that is 864 by 502 px.
            FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(
                    (int) (0.8 * screenWidth), (int) (screenWidth * 0.465));
            llParams.gravity = Gravity.CENTER;
            layoutRoot.setLayoutParams(llParams);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            frameLayout.setBackground(gradientDrawable);
            frameLayout.setAlpha(1.0F);

            TextView textView = MediaUtils.createTopCenterTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.01), -2, -2);
            // Font loaded from the app's assets and shared by the title and message texts.
            Typeface typeface = Typeface.createFromAsset(getAssets(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            applyTextStyle(textView, this, android.R.style.TextAppearance_Medium);
            textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            textView.setTypeface(typeface, Typeface.BOLD);
            textView.setLetterSpacing(0.1F);
            layoutRoot.addView(textView);

            // Thin divider, 0.15% of the screen height, placed under the title.
            FrameLayout frameLayout2 = CollageUtils.createTopLayout(this, 0, (int) (screenHeight * 0.055), (int) (screenWidth * 0.75), (int) (screenHeight * 0.0015));
            frameLayout2.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            layoutRoot.addView(frameLayout2);

            TextView textView2 = MediaUtils.createTopCenterTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.06), (int) (screenWidth * 0.69), -2);
            textView2.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            applyTextStyle(textView2, this, android.R.style.TextAppearance_Small);
            textView2.setGravity(Gravity.CENTER);
            textView2.setTypeface(typeface, Typeface.BOLD);
            textView2.setLetterSpacing(0.09F);

            textView2.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            layoutRoot.addView(textView2);

            // The two buttons sit 17% of the width left and right of centre and 32% of the width
            // down. Each is 29% by 10% of the width, which is 313 by 108 px on a 1080 px screen.
            FrameLayout finishButton = MediaUtils.createOffsetFrame(this, -(int) (0.17 * screenWidth), (int) (0.32 * screenWidth), (int) (0.29 * screenWidth), (int) (screenWidth * 0.1));

            layoutRoot.addView(finishButton);

            GradientDrawable gradientDrawably = new GradientDrawable();
            gradientDrawably.setCornerRadius((int) (screenWidth * 0.01));
            gradientDrawably.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            finishButton.setBackground(gradientDrawably);

            TextView cancelTextView = CollageUtils.createCenteredTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.0), -2, -2);

            cancelTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

            applyTextStyle(cancelTextView, this, android.R.style.TextAppearance_Small);
            cancelTextView.setGravity(Gravity.CENTER);
            cancelTextView.setTypeface(cancelTextView.getTypeface(), Typeface.BOLD);
            cancelTextView.setLetterSpacing(0.09F);
            cancelTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            finishButton.addView(cancelTextView);

            FrameLayout rateButton = MediaUtils.createOffsetFrame(this, (int) (screenWidth * 0.17), (int) (0.32 * screenWidth), (int) (screenWidth * 0.29), (int) (screenWidth * 0.1));
            layoutRoot.addView(rateButton);

            GradientDrawable gradientDrawableb = new GradientDrawable();
            gradientDrawableb.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gradientDrawableb.setCornerRadius((int) (screenWidth * 0.01));
            rateButton.setBackground(gradientDrawableb);

            TextView rateTextView = CollageUtils.createCenteredTextView(getApplicationContext(), (int) (screenWidth * 0.0), (int) (screenHeight * 0.0), -2, -2);

            rateTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

            applyTextStyle(rateTextView, this, android.R.style.TextAppearance_Small);
            rateTextView.setGravity(Gravity.CENTER);
            rateTextView.setTypeface(cancelTextView.getTypeface(), Typeface.BOLD);
            rateTextView.setLetterSpacing(0.09F);
            rateTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            rateButton.addView(rateTextView);

            // Dismisses the dialog and closes the activity without setting a result. This is the
            // exit path for both the back button and the top bar back icon.
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rateDialog != null)
                            rateDialog.dismiss();
                    } catch (Exception ex) {
                        // ignored
                    }
                    finish();
                }
            });
            // Dismisses the dialog and keeps the editor open.
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rateDialog != null)
                            rateDialog.dismiss();
                    } catch (Exception ex) {
                        // ignored
                    }
                }
            });

        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Builds the two-tab bar directly above the ad strip. The left half switches to effectPanel
     * and the right half to adjustPanel. Both panels are created later in onCreate and are only
     * looked up when a tab is tapped.
     */
    public void buildBottomTabs() {
        toolbarTabs = CollageUtils.createBottomRightCornerLayout(this, 0, topOffset, screenWidth, (int) (screenHeight * 0.06));

        toolbarTabs.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        rootLayout.addView(toolbarTabs);

        // Each half is 8% of the screen height inside a 6% bar, so the halves extend past the
        // bar's own height.
        FrameLayout frameLayout1 = CollageUtils.createLeftLayout(this, 0, 0, screenWidth / 2, (int) (screenHeight * 0.08));
        toolbarTabs.addView(frameLayout1);

        FrameLayout frameLayout2 = CollageUtils.createTopRightLayout(this, 0, 0, screenWidth / 2, (int) (screenHeight * 0.08));
        toolbarTabs.addView(frameLayout2);

        final FrameLayout frameLayout3 = CollageUtils.createCenterLayout(this, 0, 0, screenWidth / 2, (int) (screenHeight * 0.08));
        frameLayout1.addView(frameLayout3);

        final FrameLayout frameLayout4 = CollageUtils.createCenterLayout(this, 0, 0, screenWidth / 2, (int) (screenHeight * 0.08));
        frameLayout2.addView(frameLayout4);

        TextView effectTextView = new TextView(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(-2, -2);
        llParams.gravity = Gravity.CENTER;
        effectTextView.setLayoutParams(llParams);
        effectTextView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        effectTextView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        effectTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        effectTextView.setTypeface(effectTextView.getTypeface(), Typeface.BOLD);

        frameLayout3.addView(effectTextView);

        TextView adjust = new TextView(this);

        adjust.setLayoutParams(llParams);
        adjust.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        adjust.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        adjust.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        adjust.setTypeface(adjust.getTypeface(), Typeface.BOLD);

        frameLayout4.addView(adjust);

        // The effect tab starts highlighted, matching effectPanel being visible and adjustPanel
        // hidden when they are built.
        frameLayout3.setBackgroundResource(R.drawable.color_bottom);

        // Effect tab: moves the highlight to itself, shows effectPanel and hides adjustPanel.
        frameLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout3.setBackgroundResource(R.drawable.color_bottom);
                frameLayout4.setBackgroundResource(0);
                effectPanel.setVisibility(View.VISIBLE);
                adjustPanel.setVisibility(View.INVISIBLE);
            }
        });

        // Adjust tab: moves the highlight to itself, shows adjustPanel and hides effectPanel.
        frameLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout4.setBackgroundResource(R.drawable.color_bottom);
                frameLayout3.setBackgroundResource(0);
                effectPanel.setVisibility(View.INVISIBLE);
                adjustPanel.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Adds the contrast panel, a label and a 0–100 slider, to the adjust body. This panel is left
     * visible. Slider moves render through the current adjuster in the background.
     */
    public void addContrastControl(FrameLayout parent) {
        contrastPanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        parent.addView(contrastPanel);

        TextView textView = MediaUtils.createTopCenterTextView(this, (int) (0.0 * screenHeight), (int) (screenHeight * 0.03), -2, -2);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        contrastPanel.addView(textView);

        contrastSeekBar = new SeekBar(this);

        // The slider is 80% of the width and sits 8% of the screen height from the panel top. On a
        // 1080x1920 screen that is 864 px wide at a 153 px margin.
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        llParams.topMargin = (int) (screenHeight * 0.08);

        contrastSeekBar.setLayoutParams(llParams);

        contrastPanel.addView(contrastSeekBar);

        contrastSeekBar.getThumb().setColorFilter(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), PorterDuff.Mode.SRC_IN);

        // This runs before the listener is attached, so setting the starting value starts no
        // render task.
        contrastSeekBar.setProgress(50);

        contrastSeekBar.setMax(100);

        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {

                // Without a preview or an adjuster there is nothing to render, so the move is
                // ignored. Otherwise the header gives way to the apply/cancel overlay.
                if (previewView != null && filterAdjuster != null) {
                    previewHolder.setVisibility(View.INVISIBLE);
                    confirmOverlay.setVisibility(View.VISIBLE);

                    // Cancelling with interrupt means a superseded task skips onPostExecute, so
                    // its bitmap never reaches the preview.
                    if (pendingAdjustTask != null) {
                        pendingAdjustTask.cancel(true);
                    }

                    // Start a new task to adjust the filter value
                    pendingAdjustTask = new ApplyAdjustTask(value);
                    pendingAdjustTask.execute();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    /**
     * Adds the brightness panel and slider, hidden until the light card is tapped. The starting
     * position here is 0; the card handler moves it to 50.
     */
    public void addBrightnessControl(FrameLayout parent) {
        brightnessPanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        parent.addView(brightnessPanel);
        brightnessPanel.setVisibility(View.INVISIBLE);

        TextView textView3 = MediaUtils.createTopCenterTextView(this, (int) (0.0 * screenHeight), (int) (screenHeight * 0.03), -2, -2);
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textView3.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textView3.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        brightnessPanel.addView(textView3);

        brightnessSeekBar = new SeekBar(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        llParams.topMargin = (int) (screenHeight * 0.08);

        brightnessSeekBar.setLayoutParams(llParams);

        brightnessPanel.addView(brightnessSeekBar);

        brightnessSeekBar.getThumb().setColorFilter(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), PorterDuff.Mode.SRC_IN);

        brightnessSeekBar.setProgress(0);

        brightnessSeekBar.setMax(100);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {

                if (previewView != null && filterAdjuster != null) {
                    previewHolder.setVisibility(View.INVISIBLE);
                    confirmOverlay.setVisibility(View.VISIBLE);

                    if (pendingAdjustTask != null) {
                        pendingAdjustTask.cancel(true);
                    }

                    // Start a new task to adjust the filter value
                    pendingAdjustTask = new ApplyAdjustTask(value);
                    pendingAdjustTask.execute();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

    }

    /**
     * Adds the saturation panel and slider, hidden until the detail card is tapped. Its listener
     * follows the same cancel-and-restart pattern as the contrast slider.
     */
    public void addSaturationControl(FrameLayout parent) {
        saturationPanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        parent.addView(saturationPanel);
        saturationPanel.setVisibility(View.INVISIBLE);

        TextView textView3 = MediaUtils.createTopCenterTextView(this, (int) (0.0 * screenHeight), (int) (screenHeight * 0.03), -2, -2);
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textView3.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textView3.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        saturationPanel.addView(textView3);

        saturationSeekBar = new SeekBar(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        llParams.topMargin = (int) (screenHeight * 0.08);

        saturationSeekBar.setLayoutParams(llParams);

        saturationPanel.addView(saturationSeekBar);

        saturationSeekBar.getThumb().setColorFilter(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), PorterDuff.Mode.SRC_IN);

        saturationSeekBar.setProgress(50);

        saturationSeekBar.setMax(100);

        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {

                if (previewView != null && filterAdjuster != null) {

                    previewHolder.setVisibility(View.INVISIBLE);
                    confirmOverlay.setVisibility(View.VISIBLE);

                    if (pendingAdjustTask != null) {
                        pendingAdjustTask.cancel(true);
                    }

                    // Start a new task to adjust the filter value
                    pendingAdjustTask = new ApplyAdjustTask(value);
                    pendingAdjustTask.execute();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    /**
     * Builds the scale sub-panel: a centred strip 40% of the width holding a label frame and two
     * buttons that scale previewView by 1% per tap.
     */
    public void buildScalePanel(FrameLayout rootFrame) {
        scalePanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        rootFrame.addView(scalePanel);
        scalePanel.setVisibility(View.INVISIBLE);

        // Left spacer a third of the width wide, with no content.
        scalePanel.addView(CollageUtils.createLeftLayout(this, 0, 0, screenWidth / 3, -1));

        FrameLayout frameLayout4 = CollageUtils.createCenterLayout(this, 0, 0, (int) (screenWidth * 0.4), -1);
        frameLayout4.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        scalePanel.addView(frameLayout4);

        CollageUtils.createTopRightLayout(this, 0, 0, screenWidth / 3, -1);

        // The label frame is 44% wide inside a 40% strip, so it overhangs the strip's edges.
        FrameLayout labelFrame = CollageUtils.createCenterLayout(this, 0, -(int) (screenHeight * 0.0), (int) (screenWidth * 0.44), (int) (screenHeight * 0.06));
        frameLayout4.addView(labelFrame);
        labelFrame.setBackgroundResource(R.drawable.lable_corner);

        // The enlarge button sits 10% of the width left of centre; the shrink button sits the same
        // distance to the right.
        ImageView zoomInButton = CollageUtils.createCenteredImageView(this, -(int) (screenWidth * 0.1), (int) (screenHeight * 0.0), -2, (int) (screenHeight * 0.07));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(zoomInButton);

        frameLayout4.addView(zoomInButton);

        ImageView zoomOutButton = CollageUtils.createCenteredImageView(this, (int) (screenWidth * 0.1), (int) (0.0 * screenHeight), -2, (int) (screenHeight * 0.07));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(zoomOutButton);

        frameLayout4.addView(zoomOutButton);

        // Multiplies the scale by 1.01 per tap. The sign of scaleX is kept so a mirrored preview
        // stays mirrored, while scaleY is set to the positive magnitude. For example, scaleX -1.0
        // becomes -1.01 and scaleY becomes 1.01.
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewView != null) {
                    float scaleX = previewView.getScaleX();
                    // keep a mirrored preview mirrored while scaling
                    if (scaleX < 0) {
                        scaleX = (1.01f * scaleX);
                        scaleX = Math.abs(scaleX);
                        previewView.setScaleX(scaleX * -1);
                        previewView.setScaleY(scaleX * 1);
                    } else {
                        scaleX = (1.01f * scaleX);
                        previewView.setScaleX(scaleX);
                        previewView.setScaleY(scaleX);
                    }
                }
            }
        });

        // Multiplies the scale by 0.99 per tap, with the same sign handling as enlarging. For
        // example, 1.0 becomes 0.99 on both axes.
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewView != null) {
                    float scaleX = previewView.getScaleX();
                    if (scaleX < 0) {
                        scaleX = (0.99f * scaleX);
                        scaleX = Math.abs(scaleX);
                        previewView.setScaleX(scaleX * -1);
                        previewView.setScaleY(scaleX * 1);
                    } else {
                        scaleX = (0.99f * scaleX);
                        previewView.setScaleX(scaleX);
                        previewView.setScaleY(scaleX);
                    }
                }
            }
        });
    }

    /**
     * Builds the transform sub-panel. The left third holds four arrows that nudge previewView by
     * one pixel; the right two thirds hold a strip with rotate-left, mirror and rotate-right
     * buttons.
     */
    public void buildTransformPanel(FrameLayout rootFrame) {

        transformPanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        rootFrame.addView(transformPanel);

        FrameLayout frameLayout = CollageUtils.createLeftLayout(this, 0, 0, screenWidth / 3, -1);
        transformPanel.addView(frameLayout);

        FrameLayout frameLayout1 = CollageUtils.createTopRightLayout(this, 0, 0, screenWidth * 2 / 3, -1);
        transformPanel.addView(frameLayout1);

        // The four arrows form a cross around the centre of the left third, each offset by 8% of
        // the screen width. The top and bottom arrows also use width-based offsets, so the cross
        // keeps the same spacing on both axes.
        ImageView left = CollageUtils.createCenteredImageView(this, -(int) (screenWidth * 0.08), (int) (screenHeight * 0.0), -2, (int) (screenHeight * 0.065));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(left);
        frameLayout.addView(left);

        ImageView right = CollageUtils.createCenteredImageView(this, (int) (screenWidth * 0.08), (int) (screenHeight * 0.0), -2, (int) (screenHeight * 0.065));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(right);
        frameLayout.addView(right);

        ImageView top = CollageUtils.createCenteredImageView(this, (int) (screenWidth * 0.0), -(int) (screenWidth * 0.08), -2, (int) (screenHeight * 0.065));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(top);
        frameLayout.addView(top);

        ImageView bottom = CollageUtils.createCenteredImageView(this, (int) (screenWidth * 0.0), (int) (screenWidth * 0.08), -2, (int) (screenHeight * 0.065));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(bottom);
        frameLayout.addView(bottom);

        // rotation and mirror controls
        FrameLayout frameLayout2 = CollageUtils.createCenterLayout(this, 0, -(int) (screenHeight * 0.0), (int) (screenWidth * 0.5), (int) (screenHeight * 0.07));
        frameLayout1.addView(frameLayout2);

        // This drawable is configured but never attached; the strip's background comes from the
        // lable_corner resource on the next line.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        gradientDrawable.setCornerRadius((int) (screenWidth * 0.01));
        frameLayout2.setBackgroundResource(R.drawable.lable_corner);

        ImageView left2 = MediaUtils.createStartImageView(this, -(int) (screenWidth * 0.0), (int) (screenHeight * 0.0), -2, (int) (screenHeight * 0.045));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(left2);
        frameLayout2.addView(left2);

        ImageView right2 = MediaUtils.createEndImageView(this, (int) (screenWidth * 0.0), (int) (screenHeight * 0.0), -2, (int) (screenHeight * 0.045));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(right2);
        // Mirrors the right rotation icon so it can reuse the same image as the left one.
        right2.setScaleX(-1);

        frameLayout2.addView(right2);

        ImageView mirror = CollageUtils.createCenteredImageView(this, (int) (screenWidth * 0.0), (int) (0.0 * screenHeight), -2, (int) (screenHeight * 0.045));
        if (!isFinishing())
            Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(mirror);
        frameLayout2.addView(mirror);

        // Negating scaleX flips the preview horizontally and keeps its scale magnitude. The scale
        // buttons preserve this sign.
        mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewView != null)
                    previewView.setScaleX(previewView.getScaleX() * -1);
            }
        });

        // Each press moves the preview one pixel per ACTION_DOWN, so holding the arrow does not
        // repeat. Returning true consumes every event, so the arrow gets no click handling.
        top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (previewView != null)
                        previewView.setY(previewView.getY() - 1);
                    else return true;
                }
                return true;
            }
        });

        bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (previewView != null)
                        previewView.setY(previewView.getY() + 1);
                    else return true;
                }
                return true;
            }
        });

        left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (previewView != null)
                        previewView.setX(previewView.getX() - 1);
                    else return true;
                }
                return true;
            }
        });

        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (previewView != null)
                        previewView.setX(previewView.getX() + 1);
                    else return true;
                }
                return true;
            }
        });

        // Rotates the preview by one degree per tap around its pivot. The rotation accumulates
        // without wrapping.
        left2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewView != null)
                    previewView.setRotation(previewView.getRotation() - 1);
            }
        });

        right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewView != null)
                    previewView.setRotation(previewView.getRotation() + 1);
            }
        });

    }

    /**
     * Adds the warmth panel and slider, hidden until the warmth card is tapped. It uses the same
     * 0–100 range and task restart as the other sliders.
     */
    public void addWarmthControl(FrameLayout parent) {
        warmthPanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        parent.addView(warmthPanel);
        warmthPanel.setVisibility(View.INVISIBLE);

        TextView textView3 = MediaUtils.createTopCenterTextView(this, (int) (0.0 * screenHeight), (int) (screenHeight * 0.03), -2, -2);
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textView3.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textView3.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        warmthPanel.addView(textView3);

        warmthSeekBar = new SeekBar(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        llParams.topMargin = (int) (screenHeight * 0.08);

        warmthSeekBar.setLayoutParams(llParams);

        warmthPanel.addView(warmthSeekBar);

        warmthSeekBar.getThumb().setColorFilter(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), PorterDuff.Mode.SRC_IN);

        warmthSeekBar.setProgress(50);

        warmthSeekBar.setMax(100);

        warmthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {

                if (previewView != null && filterAdjuster != null) {
                    confirmOverlay.setVisibility(View.VISIBLE);
                    previewHolder.setVisibility(View.INVISIBLE);
                    if (pendingAdjustTask != null) {
                        pendingAdjustTask.cancel(true);
                    }

                    // Start a new task to adjust the filter value
                    pendingAdjustTask = new ApplyAdjustTask(value);
                    pendingAdjustTask.execute();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    /**
     * Adds the vignette panel and slider, hidden until the card named effect is tapped.
     */
    public void addVignetteControl(FrameLayout parent) {
        vignettePanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        parent.addView(vignettePanel);
        vignettePanel.setVisibility(View.INVISIBLE);

        TextView textView3 = MediaUtils.createTopCenterTextView(this, (int) (0.0 * screenHeight), (int) (screenHeight * 0.03), -2, -2);
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textView3.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textView3.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        vignettePanel.addView(textView3);

        vignetteSeekBar = new SeekBar(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        llParams.topMargin = (int) (screenHeight * 0.08);

        vignetteSeekBar.setLayoutParams(llParams);

        vignettePanel.addView(vignetteSeekBar);

        vignetteSeekBar.getThumb().setColorFilter(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), PorterDuff.Mode.SRC_IN);

        vignetteSeekBar.setProgress(50);

        vignetteSeekBar.setMax(100);

        vignetteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {

                if (previewView != null && filterAdjuster != null) {

                    previewHolder.setVisibility(View.INVISIBLE);
                    confirmOverlay.setVisibility(View.VISIBLE);

                    if (pendingAdjustTask != null) {
                        pendingAdjustTask.cancel(true);
                    }

                    // Start a new task to adjust the filter value
                    pendingAdjustTask = new ApplyAdjustTask(value);
                    pendingAdjustTask.execute();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    /**
     * Builds the top bar: a back icon that opens the rate dialog, a title, and a next icon that
     * starts the save.
     */
    public void buildTopBar() {
        topBar = CollageUtils.createTopLayout(this, 0, 0, screenWidth, (int) (screenHeight * 0.06));
        topBar.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        rootLayout.addView(topBar);

        // The back icon is square, 2% of the screen height on each side, which is 38 px on a 1920
        // px screen.
        int backSize = (int) (screenHeight * 0.02);
        ImageView backImageView = MediaUtils.createLeftImageView(this,
                (int) (screenWidth * 0.02), (int) (screenWidth * 0.0),
                backSize, backSize);

        topBar.addView(backImageView);
        Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .apply(new RequestOptions()).into(backImageView);

        TextView editTitle = new TextView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        lp.leftMargin = (int) (screenWidth * 0.13);
        editTitle.setLayoutParams(lp);
        topBar.addView(editTitle);
        editTitle.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        applyTextStyle(editTitle, this, android.R.style.TextAppearance_Small);
        editTitle.setTypeface(editTitle.getTypeface(), Typeface.BOLD);
        editTitle.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        editTitle.setLetterSpacing(0.0F);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });
        ImageView nextImageView = new ImageView(this);

        Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).into(nextImageView);
        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (screenHeight * 0.035));
        llParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        llParams.rightMargin = (int) (screenHeight * 0.02);
        nextImageView.setLayoutParams(llParams);
        topBar.addView(nextImageView);
        // Each tap starts a new SaveCollageTask. The progress dialog it shows in onPreExecute
        // covers the screen while it runs.
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveCollageTask().execute();
            }
        });
    }

    /**
     * Adds the sharpen panel and slider, hidden until the card named tone is tapped. Its starting
     * position is 0, and the card handler moves it to 50.
     */
    public void addSharpenControl(FrameLayout parent) {
        sharpenPanel = CollageUtils.createCenterLayout(this, 0, 0, -1, -1);
        parent.addView(sharpenPanel);
        sharpenPanel.setVisibility(View.INVISIBLE);

        TextView textView3 = MediaUtils.createTopCenterTextView(this, (int) (0.0 * screenHeight), (int) (screenHeight * 0.03), -2, -2);
        textView3.setTextColor(Color.WHITE);
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        textView3.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        textView3.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        sharpenPanel.addView(textView3);

        sharpenSeekBar = new SeekBar(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        llParams.topMargin = (int) (screenHeight * 0.08);

        sharpenSeekBar.setLayoutParams(llParams);

        sharpenPanel.addView(sharpenSeekBar);

        sharpenSeekBar.getThumb().setColorFilter(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})), PorterDuff.Mode.SRC_IN);

        sharpenSeekBar.setProgress(0);

        sharpenSeekBar.setMax(100);

        sharpenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {

                if (previewView != null && filterAdjuster != null) {

                    previewHolder.setVisibility(View.INVISIBLE);
                    confirmOverlay.setVisibility(View.VISIBLE);

                    if (pendingAdjustTask != null) {
                        pendingAdjustTask.cancel(true);
                    }

                    // Start a new task to adjust the filter value
                    pendingAdjustTask = new ApplyAdjustTask(value);
                    pendingAdjustTask.execute();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    /**
     * Creates the GPUImage and the square editing area below the top bar, loads the selected
     * gallery photo into both the preview and the GPU image, and layers template images above it
     * according to SlideshowCache.selectedIndex.
     */
    public void initPreviewImage() {

        gpuImage = new GPUImage(this);

        // yh frame layout photo contaemer k lye h jha pr image ka bitmap rkha jata h
        editorContainer = CollageUtils.createTopLeftLayout(this, 0, (int) (screenHeight * 0.06), screenWidth, screenWidth);

        rootLayout.addView(editorContainer);

        // Holds the movable preview. SaveCollageTask captures this container, so moves, rotation
        // and scale applied to previewView appear in the saved image. screenWidth * 540 / 540
        // equals screenWidth.
        photoContainer = CollageUtils.createTopLeftLayout(this, 0, (int) (screenHeight * 0.0), screenWidth, screenWidth * 540 / 540);

        // Added after photoContainer, so the template images in it draw above the photo.
        photoOverlay = CollageUtils.createTopLeftLayout(this, 0, (int) (screenHeight * 0.0), screenWidth, screenWidth);

        editorContainer.addView(photoContainer);
        editorContainer.addView(photoOverlay);

        selectedIndex = getIntent().getIntExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);

        // Skipping both Glide caches makes each load read the file fresh rather than reuse an
        // earlier decode of the same path.
        RequestOptions requestOptions = new RequestOptions();

        requestOptions.skipMemoryCache(true);
        DiskCacheStrategy noCache = DiskCacheStrategy.NONE;
        requestOptions.diskCacheStrategy(noCache);

        String cachePath = StoragePaths.joinPaths(SlideshowCache.lastPath,
                StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * 540 / 540);

        layoutParams.gravity = Gravity.TOP;

        // An index of -1 or one beyond the shared list leaves previewView null and the GPU image
        // empty. A decode failure instead shows a toast and finishes.
        if (selectedIndex != -1 && selectedIndex < GalleryActivityFace.selectedBitmapPaths.size()) {
            Bitmap scaledBitmap = MediaUtils.loadScaledBitmap(new File(GalleryActivityFace.selectedBitmapPaths.get(selectedIndex)), screenWidth);
            if (scaledBitmap != null) {
                previewView = new RotatableBitmapView(this, scaledBitmap);
                photoContainer.addView(previewView);
                // The GPU image and the preview start from the same scaled bitmap, so the first
                // filter render matches what is on screen.
                gpuImage.setImage(scaledBitmap);
            } else {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        ImageView topImageView = new ImageView(this);
        topImageView.setLayoutParams(layoutParams);
        photoOverlay.addView(topImageView);

        String template;
        // Mode 1 uses one template file under cachePath. If that file is missing, a bundled Uri is
        // shown at 88% opacity instead.
        if (SlideshowCache.selectedIndex == 1) {
            template = cachePath + StringDecoder.decode(new byte[]{}, new byte[]{});

            if (!MediaUtils.fileExists(cachePath + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).apply(requestOptions).into(topImageView);
                topImageView.setAlpha(0.88f);
            } else {
                Glide.with(this).load(cachePath + StringDecoder.decode(new byte[]{}, new byte[]{})).apply(requestOptions).into(topImageView);
            }
        } else {
            template = "";
        }

        // Mode 2 uses a per-photo template whose name includes selectedIndex + 1, so photo 0 maps
        // to file number 1. The fallback Uri is shown at 93% opacity.
        if (SlideshowCache.selectedIndex == 2) {
            template = cachePath + StringDecoder.decode(new byte[]{}, new byte[]{}) + (selectedIndex + 1)
                    + StringDecoder.decode(new byte[]{}, new byte[]{});

            if (!MediaUtils.fileExists(cachePath + StringDecoder.decode(new byte[]{}, new byte[]{}) + (selectedIndex + 1)
                    + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                Glide.with(this).load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}))).apply(requestOptions).into(topImageView);
                topImageView.setAlpha(0.93f);
            } else {
                Glide.with(this).load(cachePath + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + (selectedIndex + 1) + StringDecoder.decode(new byte[]{}, new byte[]{})).apply(requestOptions).into(topImageView);
            }
        }

        // Modes other than 1 and 2 leave template empty. When the chosen template file exists, it
        // is loaded again into a second view stacked above topImageView.
        if (MediaUtils.fileExists(template)) {
            ImageView templateImageView = new ImageView(this);
            FrameLayout.LayoutParams templateLayoutParams =
                    new FrameLayout.LayoutParams(screenWidth, screenWidth * 540 / 540);
            templateLayoutParams.gravity = Gravity.TOP;
            templateImageView.setLayoutParams(templateLayoutParams);

            RequestOptions requestOptions2 = new RequestOptions();
            requestOptions2.skipMemoryCache(true);
            requestOptions2.diskCacheStrategy(noCache);
            Glide.with(this).load(template).apply(requestOptions2).into(templateImageView);
            photoOverlay.addView(templateImageView);
        }
    }

    /**
     * Adds the bottom ad strip and records its height in topOffset for the tab bar and panels
     * stacked above it.
     */
    public void buildAdBanner() {

        AdSize adSize = getAdSize();

        FrameLayout frameLayout = CollageUtils.createBottomRightCornerLayout(this, 0, (int) (screenHeight * 0.0), screenWidth,
                adSize.getHeightInPixels(this) + (int) (screenHeight * 0.005));
        rootLayout.addView(frameLayout);

        // Ad height plus 0.5% of the screen height, the same value used for the strip's own
        // height. For a 50 px ad on a 1920 px screen that is 59 px.
        topOffset = adSize.getHeightInPixels(this) + (int) (screenHeight * 0.005);

        TextView textView2 = MediaUtils.createTopCenterTextView(this, 0, (int) (screenHeight * 0.02), -2, -2);
        applyTextStyle(textView2, this, android.R.style.TextAppearance_Small);
        textView2.setTextColor(Color.WHITE);
        textView2.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        frameLayout.addView(textView2);

        AdView adView = new AdView(this);

        FrameLayout.LayoutParams llParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.TOP;
        llParams.topMargin = (int) (screenHeight * 0.005);
        adView.setLayoutParams(llParams);
        adView.setAdUnitId(AppConstants.adUnitId);
        adView.setAdSize(adSize);

        frameLayout.addView(adView);
        frameLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Create an ad request and start loading the ad.
        adView.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Picks the TextView.setTextAppearance overload by API level: the context overload before
     * Android M and the resource-only overload from M on.
     */
    public void applyTextStyle(TextView textView, Context context, int styleResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, styleResId);
        } else {
            textView.setTextAppearance(styleResId);
        }
    }

    /**
     * Makes newFilter the active GPU filter and pairs it with a new FilterAdjuster at strength 50.
     * Passing the same instance again changes nothing. A new adjuster makes any running
     * ApplyAdjustTask stale, because its captured adjuster no longer equals filterAdjuster.
     */
    public void applyFilter(GPUImageFilter newFilter) {
        if (currentFilter == null || currentFilter != newFilter) {
            currentFilter = newFilter;
            gpuImage.setFilter(newFilter);

            // Reset the FilterAdjuster with the new filter
            filterAdjuster = new FaceSession.FilterAdjuster(newFilter);
            filterAdjuster.adjust(50); // adjust by default value
        }
    }

    /**
     * Request 100 with a picked image opens the cropper on it with guidelines and a 1:1 aspect
     * ratio. The cropper's own request code, 203, brings back the crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            CropImage.ActivityBuilder cropIntent = CropImage.activity(data.getData());
            cropIntent.setGuidelines(CropImageView.Guidelines.ON);
            cropIntent.setAspectRatio(1, 1);
            cropIntent.start(this);
        }
        // A successful crop replaces this photo's path in the shared list and relaunches this
        // activity in a cleared task with the same index, so the editor reloads from the cropped
        // file.
        if (requestCode == 203) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                String path = result.getUri().getPath();

                if (path != null) {
                    Intent intent = new Intent(this, CropFaceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    GalleryActivityFace.selectedBitmapPaths.set(selectedIndex, path);
                    intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), selectedIndex);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Back opens the rate dialog instead of finishing; the dialog's finish button closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    /**
     * Sets up a full-screen portrait window, reads the display size, then builds the screen. The
     * builder order matters: rootLayout before everything, initPreviewImage before
     * buildAdjustPanel (gpuImage and previewView), and buildAdBanner before the tabs and panels
     * (topOffset).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                // Window features have to be requested before setContentView, which is why this
                // runs ahead of it. Failures here are printed and the screen continues with
                // default window styling.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                window.setStatusBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));

                window.setNavigationBarColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_menu);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Takes the default display's width and height in pixels and stores them in the static
        // fields used by every builder.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        rootLayout = (FrameLayout) findViewById(R.id.layout_root);

        buildTopBar();
        initPreviewImage();
        buildAdBanner();
        buildBottomTabs();
        buildEffectPanel();
        buildAdjustPanel();
        rootLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the edited photo. onPreExecute captures photoContainer on the UI thread.
     * doInBackground composites stickers and writes a timestamped file, then updates the shared
     * gallery lists at selectedIndex. onPostExecute returns the path as the result and finishes.
     */
    public class SaveCollageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Name of the written file. It stays null when the capture was null or any step threw,
         * which makes onPostExecute report RESULT_CANCELED.
         */
        String fileName;
        Bitmap photoBitmap;

        /**
         * Runs on a worker thread because Glide's submit().get() blocks and must not be called on
         * the main thread. Every path that writes a file also replaces both the bitmap and the
         * path at selectedIndex in GalleryActivityFace.
         */
        @Override
        public Void doInBackground(Void... params) {
            try {
                // The final bitmap, drawn from the view on the UI thread in onPreExecute
                if (photoBitmap == null) {
                    return null;
                }
                // The capture is scaled to 640x640 and passed through prepareFaceBitmap before any
                // compositing.
                Bitmap photoBitmapSmall = MediaUtils.prepareFaceBitmap(MediaUtils.scaleBitmap(photoBitmap, 640, 640));

                RequestBuilder<Bitmap> glideRequestBuilder = Glide.with(getApplicationContext()).asBitmap();
                // These bytes go to StringDecoder.decode to form the Uri of the sticker loaded
                // below.
                byte[] stickerURLBytes = new byte[35];
                stickerURLBytes[0] = -32;
                stickerURLBytes[1] = 81;
                stickerURLBytes[2] = -22;
                stickerURLBytes[3] = 93;
                stickerURLBytes[4] = -68;
                stickerURLBytes[5] = 23;
                stickerURLBytes[6] = -87;
                stickerURLBytes[7] = 23;
                stickerURLBytes[8] = -25;
                stickerURLBytes[9] = 86;
                stickerURLBytes[10] = -30;
                stickerURLBytes[11] = 74;
                stickerURLBytes[12] = -23;
                stickerURLBytes[13] = 81;
                stickerURLBytes[14] = -30;
                stickerURLBytes[15] = 103;
                stickerURLBytes[16] = -25;
                stickerURLBytes[17] = 75;
                stickerURLBytes[18] = -11;
                stickerURLBytes[19] = 93;
                stickerURLBytes[20] = -14;
                stickerURLBytes[21] = 23;
                stickerURLBytes[22] = -21;
                stickerURLBytes[23] = 89;
                stickerURLBytes[24] = -11;
                stickerURLBytes[25] = 83;
                stickerURLBytes[26] = -87;
                stickerURLBytes[27] = 94;
                stickerURLBytes[28] = -25;
                stickerURLBytes[29] = 91;
                stickerURLBytes[30] = -29;
                stickerURLBytes[31] = 22;
                stickerURLBytes[32] = -10;
                stickerURLBytes[33] = 86;
                stickerURLBytes[34] = -31;

                // This sticker is loaded before the branch, so a failure here aborts the save even
                // when the per-slot branch does not use it.
                Bitmap stickerBitmap = glideRequestBuilder.load(Uri.parse(StringDecoder.decode(stickerURLBytes, new byte[]{}))).submit(640, 640).get();

                // This checks for a per-slot file named with selectedIndex + 1 under the versioned
                // storage path; it decides between the layered composite and the plain sticker
                // merge.
                if (MediaUtils.fileExists(StoragePaths.indexedPath(AppConstants.versionCode)
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + SlideshowCache.lastPath
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + (selectedIndex + 1) + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.skipMemoryCache(true);
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

                    // The base layer comes from the shared file under the same folder when it
                    // exists, and otherwise from a bundled Uri.
                    Bitmap bitmap = MediaUtils.fileExists(StoragePaths.indexedPath(AppConstants.versionCode)
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + SlideshowCache.lastPath
                            + StringDecoder.decode(new byte[]{}, new byte[]{}))
                            ? Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(StoragePaths.indexedPath(AppConstants.versionCode)
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + SlideshowCache.lastPath
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .submit(640, 640)
                            .get()
                            : Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
                            .submit(640, 640)
                            .get();

                    // The per-slot overlay bypasses both Glide caches so an updated file is read
                    // fresh.
                    Bitmap stickerFilegltemp = Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(StoragePaths.indexedPath(AppConstants.versionCode)
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + SlideshowCache.lastPath
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + (selectedIndex + 1)
                                    + StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .apply(requestOptions)
                            .submit(640, 640)
                            .get();

                    if (stickerFilegltemp != null && bitmap != null) {
                        // The photo and the base are merged first, then the per-slot image is
                        // combined on top by overlayBitmaps.
                        Bitmap pictureWithStickerBitmap = MediaUtils.overlayBitmaps(stickerFilegltemp,
                                MediaUtils.mergeWithSticker(photoBitmapSmall, bitmap));

                        fileName = MediaUtils.getTimestamp() + StringDecoder.decode(new byte[]{}, new byte[]{});

                        // The file is written to the cache directory and its full path replaces
                        // this slot's entry, so the gallery screen sees the edited version.
                        MediaUtils.saveBitmap(pictureWithStickerBitmap, StoragePaths.getCachePath(), fileName);
                        GalleryActivityFace.selectedBitmaps.set(selectedIndex, pictureWithStickerBitmap);

                        GalleryActivityFace.selectedBitmapPaths.set(selectedIndex, StoragePaths.getCachePath()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName);
                    } else {
                        // If either layered image came back null, the save falls back to merging
                        // the photo with the downloaded sticker.
                        Bitmap pictureWithStickerBitmap = MediaUtils.mergeWithSticker(photoBitmapSmall, stickerBitmap);

                        fileName = MediaUtils.getTimestamp() + StringDecoder.decode(new byte[]{}, new byte[]{});

                        MediaUtils.saveBitmap(pictureWithStickerBitmap, StoragePaths.getCachePath(), fileName);
                        GalleryActivityFace.selectedBitmaps.set(selectedIndex, pictureWithStickerBitmap);

                        GalleryActivityFace.selectedBitmapPaths.set(selectedIndex, StoragePaths.getCachePath()
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName);
                    }
                } else {
                    // With no per-slot file, the photo is merged with the downloaded sticker
                    // alone.
                    Bitmap bitmap_2 = MediaUtils.mergeWithSticker(photoBitmapSmall, stickerBitmap);

                    fileName = MediaUtils.getTimestamp() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    MediaUtils.saveBitmap(bitmap_2, StoragePaths.getCachePath(), fileName);
                    GalleryActivityFace.selectedBitmaps.set(selectedIndex, bitmap_2);

                    GalleryActivityFace.selectedBitmapPaths.set(selectedIndex, StoragePaths.getCachePath()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName);
                }
                return null;
            } catch (Exception ignored) {
                fileName = null;
                return null;
            }
        }

        /**
         * Dismisses the progress dialog, then returns the launching intent with the saved path
         * added and finishes. When fileName is null the string concatenation embeds "null", so
         * callers have to check the result code.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss progress dialog
            DialogHelper.dismissProgress();

            // Return result to previous activity
            Intent returnIntent = getIntent();
            returnIntent.putExtra(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StoragePaths.getCachePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName
            );
            setResult(fileName != null ? RESULT_OK : RESULT_CANCELED, returnIntent);
            finish();
        }

        /**
         * Captures the container on the UI thread before the background work starts, because views
         * can only be drawn there. This captures the preview's current position, rotation, scale
         * and filtered pixels.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            photoBitmap = MediaUtils.getBitmapFromView(photoContainer);
            // Show progress dialog
            DialogHelper.showProgress(
                    CropFaceActivity.this,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    false
            ).show();
        }

    }

    /**
     * Renders one slider position. The constructor runs on the UI thread, the adjustment and
     * render run in the background, and the preview is updated afterwards only if the same filter
     * is still active.
     */
    public class ApplyAdjustTask extends AsyncTask<Void, Void, Void> {
        Bitmap resultBitmap;
        /**
         * Slider position, 0 to 100, passed unchanged to the adjuster.
         */
        int progress;
        FaceSession.FilterAdjuster adjuster;

        public ApplyAdjustTask(int progress) {
            this.progress = progress;
            // The slider's filter, taken on the UI thread: a card or cancel may replace it while the task runs
            this.adjuster = filterAdjuster;
        }

        /**
         * This changes the strength of the filter object that gpuImage holds and renders its
         * current source image with it. Cancelling the task does not stop a render that has
         * already started.
         */
        @Override
        public Void doInBackground(Void... params) {
            // Adjust filter in background
            adjuster.adjust(progress);
            resultBitmap = gpuImage.getBitmapWithFilterApplied();
            return null;
        }

        /**
         * Not called for a cancelled task, so a superseded slider position never replaces a newer
         * one. The reference check drops renders made for a filter that a card tap or cancel has
         * since replaced.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Set the result bitmap on the UI thread, unless another filter has replaced the slider's since
            if (previewView != null && resultBitmap != null && adjuster == filterAdjuster) {
                previewView.setBitmap(resultBitmap);
            }
        }
    }
}
