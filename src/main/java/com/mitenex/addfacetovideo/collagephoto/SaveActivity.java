/*
 * Shows a saved collage file as a full-width preview between a top bar and a share bar, and lets
 * the user share the file or leave. onCreate reads the file path from the launching intent and
 * builds a full-screen scroll view holding a vertical layout with two frames, topBar and ad. It
 * then calls buildButtonBars before loadPreview, and that order is required: loadPreview attaches
 * its listener to shareButton and moves shareBar, and both views are created in buildButtonBars.
 * Once Glide decodes the image at its original size, the preview and the share bar are resized to
 * fit its aspect ratio. onDestroy walks the view tree to release drawables.
 */
package com.mitenex.addfacetovideo.collagephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.mitenex.addfacetovideo.DialogHelper;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StringDecoder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("unused")
public class SaveActivity extends Activity {
	FrameLayout rootLayout;

	/**
	 * Set in onCreate from the default display, and every size and margin in this class is a
	 * fraction of these two values.
	 */
	public static int screenHeight;
	public static int screenWidth;
	ScrollView scroll_view;
	LinearLayout layout;
	FrameLayout shareBar;
	FrameLayout ad;
	FrameLayout topBar;
	ImageView shareButton;
	AdView adView;
	String filePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(1024, 1024);
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(1);
		setContentView(R.layout.save_activity_collage);
		rootLayout = (FrameLayout) findViewById(R.id.layout_root);
		rootLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		// Example used below: on a 1080x1920 display the top bar is (int)(1920*0.06) = 115 px
		// tall.
		screenHeight = display.getHeight();
		filePath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
		
		StringDecoder.decode(new byte[]{}, new byte[]{});
		String i_s = "" + filePath;
		// The scroll view fills the screen, while the inner layout wraps its content, so the page
		// only scrolls when the bars and preview are taller than the screen.
		FrameLayout.LayoutParams layoutPram = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		scroll_view = new ScrollView(SaveActivity.this);
		scroll_view.setLayoutParams(layoutPram);
		rootLayout.addView(scroll_view);
		layout = new LinearLayout(SaveActivity.this);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		scroll_view.addView(layout);
		layout.setOrientation(LinearLayout.VERTICAL);

		// topBar and ad share this one params object, so both are full width and wrap their
		// content.
		FrameLayout.LayoutParams elementsParams = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		topBar = new FrameLayout(SaveActivity.this);
		ad = new FrameLayout(SaveActivity.this);
		topBar.setLayoutParams(elementsParams);
		ad.setLayoutParams(elementsParams);
		layout.addView(topBar);
		layout.addView(ad);
		buildButtonBars();
		loadPreview();

	}
	// Method to build and set up button bars at the top of the activity
	public void buildButtonBars() {
		// Create a top layout for the button bar
		FrameLayout shareHomeBar = CollageUtils.createTopLeftCornerLayout(this, 0, 0, screenWidth, (int)(screenHeight*0.06));
		shareHomeBar.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		topBar.addView(shareHomeBar);

		// Create a "Back" button and set its properties
		ImageView back = new ImageView(SaveActivity.this);
		back.setBackgroundResource(R.drawable.back_change);
		// The back icon is a square of 4.5% of the screen height, 86 px at a height of 1920, with
		// a left margin of width/40, 27 px at a width of 1080.
		FrameLayout.LayoutParams shareIconParams = new FrameLayout.LayoutParams((int)(screenHeight*(0.045)) , (int)(screenHeight*(0.045)));
		shareIconParams.gravity = Gravity.CENTER_VERTICAL;
		shareIconParams.leftMargin = screenWidth/40;
		back.setLayoutParams(shareIconParams);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareHomeBar.addView(back);

		// Create a title TextView and set its properties
		TextView title = new TextView(SaveActivity.this);
		title.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
		// The single-argument setTextAppearance exists only from API 23, so older devices use the
		// overload that takes a Context.
		if(Build.VERSION.SDK_INT < 23) {
			title.setTextAppearance(SaveActivity.this, android.R.style.TextAppearance_Large);
		} else{
			title.setTextAppearance(android.R.style.TextAppearance_Large);
		}
		title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		title.setLayoutParams(textParams);
		shareHomeBar.addView(title);

		// Create a top layout for the second button bar
		shareBar = CollageUtils.createTopLayout(this, 0, (int)((screenHeight*0.08)+screenWidth), screenWidth, (int)(screenHeight*0.12));
		shareBar.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		topBar.addView(shareBar);

		// Create a "Share" button and set its properties
		shareButton = CollageUtils.createCenteredImageView(this, (int)(screenWidth * 0.2), 0, (int)(screenHeight*(0.1)), (int)(screenHeight*(0.1)));
		shareButton.setImageResource(R.drawable.icon_share_change);
		shareBar.addView(shareButton);

		// Create a "Home" button and set its properties
		ImageView back_home = CollageUtils.createCenteredImageView(this, -(int)(screenWidth * 0.2), 0, (int)(screenHeight*(0.1)), (int)(screenHeight*(0.1)));
		back_home.setImageResource(R.drawable.icon_home);
		shareBar.addView(back_home);
		back_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	// Method to load and display the preview of the edited video or image
	public void loadPreview(){
		// Create a GifImageView for displaying the preview
		final GifImageView preview = new GifImageView(SaveActivity.this);
		FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(
				screenWidth , ((screenWidth*3)/4));
		previewParams.gravity = Gravity.TOP;
		previewParams.topMargin = (int)(screenHeight*0.08);
		preview.setLayoutParams(previewParams);
		// The image is shown right away from the file; the Glide load below is used only to
		// measure the bitmap and resize the views.
		preview.setImageURI(Uri.fromFile(new File(filePath)));
		topBar.addView(preview);
		Glide.with(SaveActivity.this)
				.asBitmap()
				.load(Uri.fromFile(new File(filePath)))
				.into(new Target<Bitmap>() {
					@Override
					public void getSize(SizeReadyCallback cb) {
						// SIZE_ORIGINAL asks Glide not to downscale, so the bitmap's width and
						// height give the file's true aspect ratio.
						cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
					}

					@Override
					public void onStart() {}

					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// Only this callback dismisses the progress; the failure and clear
						// callbacks below do nothing.
						DialogHelper.dismissProgress();
						if(resource != null) {
							float aspect = (float)(resource.getWidth())/resource.getHeight();
							// Wide or square images keep the full width with a height of
							// width/aspect. For example, a 1920x1080 bitmap (aspect 1.78) on a
							// 1080-wide screen gives a 607 px preview, and the share bar moves to
							// (int)(153.6+607) = 760. Tall images keep a height equal to the
							// screen width and shrink their width: an aspect of 0.75 gives
							// 810x1080, with the bar at 1233.
							if (aspect >= 1) {
								FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(
										screenWidth, (int) (screenWidth / aspect));
								previewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								previewParams.topMargin = (int) (screenHeight * 0.08);
								preview.setLayoutParams(previewParams);
								FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(
										screenWidth, (int) (screenHeight * 0.12));
								shareParams.topMargin = (int) (screenHeight * 0.08 + (int) (screenWidth / aspect));
								shareParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								shareBar.setLayoutParams(shareParams);
							} else {
								FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(
										(int) (screenWidth * aspect), screenWidth);
								previewParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								previewParams.topMargin = (int) (screenHeight * 0.08);
								preview.setLayoutParams(previewParams);
								FrameLayout.LayoutParams shareParams = new FrameLayout.LayoutParams(
										screenWidth, (int) (screenHeight * 0.12));
								shareParams.topMargin = (int) (screenHeight * 0.08 + (int) (screenWidth));
								shareParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
								shareBar.setLayoutParams(shareParams);
							}
						}
					}

					@Override
					public void onLoadStarted(Drawable drawable) {}

					@Override
					public void onStop() {}

					@Override
					public void onLoadFailed(Drawable drawable) {}

					@Override
					public Request getRequest() {
						return null;
					}

					@Override
					public void onLoadCleared(Drawable drawable) {}

					@Override
					public void removeCallback(SizeReadyCallback cb) {}

					@Override
					public void setRequest(Request request) {}

					@Override
					public void onDestroy() {}

		});
		// Set an onClickListener for the share button
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create a share intent
				Intent share = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
				share.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
				share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
				share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
				File f = new File(filePath);
				// getUriForFile throws IllegalArgumentException when the file lies outside the
				// paths configured for this provider authority, so filePath has to point inside
				// them.
				share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), FileProvider.getUriForFile(SaveActivity.this, getString(R.string.file_provider_authority), f));

				// Start the share activity
				startActivity(Intent.createChooser(share, StringDecoder.decode(new byte[]{}, new byte[]{})));
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the drawables of the whole tree built in onCreate so that bitmaps are not held
		// after the activity is gone.
		unbindDrawables(rootLayout);
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it only runs
		// while the activity is in the foreground; both calls are skipped while adView is null.
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}
	/**
	 * Works depth-first. It detaches background callbacks and clears ImageView drawables on every
	 * view, then recurses into the children and removes them. AdapterView and its subclasses are
	 * not entered, because AdapterView.removeAllViews throws UnsupportedOperationException.
	 */
	public  void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			}
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView)) {
					((ViewGroup) view).removeAllViews();
				}
			}
		}
	}
}
