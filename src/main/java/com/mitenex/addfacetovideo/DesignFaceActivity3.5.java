package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.bumptech.glide.Glide;

public class DesignFaceActivity3 extends AppCompatActivity {
    public static int bannerHeight, bannerWidth;

    public class RateDialog {
        Dialog dialog;

        public void show2(final Activity activity) {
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
}
