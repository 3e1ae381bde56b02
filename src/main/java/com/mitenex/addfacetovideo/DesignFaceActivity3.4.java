package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.mitenex.addfacetovideo.newupdate.MusicStore;
import com.mitenex.addfacetovideo.util.Utils;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DesignFaceActivity3 extends AppCompatActivity {

    public String outputPath;
    public static int bannerWidth, longerSide;

    boolean failed = false;
    ScrollView scrollView;
    String inputPath;

    FrameLayout bottomContainer;
    LinearLayout contentLayout;
    FrameLayout overlayContainer, adContainer,progressContainer;

    public boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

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

    public String saveBitmap(Bitmap bitmap, int number, String folderPath) {
        StorageHelper.prepare();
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

    public void applyTextAppearance(TextView textView, Context context2, int styledAppearanceResId) {
        if (Build.VERSION.SDK_INT < 23) {
            textView.setTextAppearance(context2, styledAppearanceResId);
        } else {
            textView.setTextAppearance(styledAppearanceResId);
        }
    }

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
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams2);
        textView.setText(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        textView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        textView.setTextSize(1, 15.0f);
        linearLayout.addView(textView);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(dialogWidth / 2, (int) (0.4d * dialogHeight));
        layoutParams3.gravity = Gravity.BOTTOM | Gravity.LEFT;
        final FrameLayout linearLayout3 = new FrameLayout(this);
        linearLayout3.setLayoutParams(layoutParams3);
        linearLayout.addView(linearLayout3);
        int iconSize = (int) (dialogHeight * 0.23d);
        ImageView imageView = Utils.createImageView(this, 0, 0, iconSize, iconSize);
        imageView.setBackgroundResource(R.drawable.icon_cancel);
        linearLayout3.addView(imageView);
        // Left button: only closes the dialog
        linearLayout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == 0) {
                    linearLayout3.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == 1) {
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
        ImageView imageView2 = Utils.createImageView(this, 0, 0, iconSize, iconSize);

        BaseRequestOptions<RequestOptions> glideOptions = new RequestOptions();
        glideOptions.m();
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
                if (action == 0) {
                    linearLayout5.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == 1) {
                    linearLayout5.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    dialog.dismiss();
                    Utils.delete(new File(DesignFaceActivity3.this.outputPath));
                    try {
                        FFmpeg.cancel();
                    } catch (Exception e) {
                    }
                    AppGlobals.isProcessing = false;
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

    public void processVideo() {
        new ArrayList<>();
        try {
            String workFolder = StorageHelper.getFolder(inputPath, StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AppGlobals.folderSuffix);
            String infoText = Utils.readFile(workFolder + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            if (infoText == null) {
                Utils.delete(new File(workFolder));
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String[] infoLines = infoText.split("\n");
            String sourcePath = workFolder + StringDecoder.decode(new byte[]{},
                    new byte[]{});
            String name = new File(workFolder).getName();
            String musicPathInUploadFolderForExport;
            if (MusicStore.selectedPaths.size() > 0) {
                musicPathInUploadFolderForExport = MusicStore.selectedPaths.get(0);
            } else {
                musicPathInUploadFolderForExport = null;
            }
            if (musicPathInUploadFolderForExport == null) {
                String pendingMusic = AppGlobals.pendingMusic;
                AppGlobals.pendingMusic = "";
                if (Utils.exists(AppGlobals.selectedMusicPath)) {
                    musicPathInUploadFolderForExport = AppGlobals.selectedMusicPath;
                } else {
                    musicPathInUploadFolderForExport = AppGlobals.defaultMusicPath;
                    AppGlobals.selectedMusicPath = musicPathInUploadFolderForExport;
                }
            }
            if (musicPathInUploadFolderForExport == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            } else {
                outputPath = StorageHelper.getOutputFolder() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + new File(musicPathInUploadFolderForExport).getName().replace(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})) + name + StringDecoder.decode(new byte[]{},
                        new byte[]{});
                progressContainer.setVisibility(View.VISIBLE);
                AppGlobals.isProcessing = true;
                String lastInfoValue;
                try {
                    lastInfoValue = infoLines[infoLines.length - 1].split(" ")[6];
                } catch (Exception e) {
                    lastInfoValue = StringDecoder.decode(new byte[]{}, new byte[]{});
                }
                if (infoLines[0].split(" ").length > 4) {
                    resumeEncodingFromInfo(sourcePath, musicPathInUploadFolderForExport);
                } else {
                    try {
                        String sizeText = infoLines[infoLines.length - 1].split(" ")[0];
                        Float.parseFloat(infoLines[infoLines.length - 1].split(" ")[1]);
                        String[] sizeParts = sizeText.split(StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));
                        startEncodingWithProgress(sourcePath, musicPathInUploadFolderForExport, Integer.parseInt(lastInfoValue), Integer.parseInt(sizeParts[0]), Integer.parseInt(sizeParts[1]));
                    } catch (Exception e2) {
                        Utils.delete(new File(StorageHelper.getFolder(inputPath, StringDecoder.decode(new byte[]{},
                                new byte[]{}) + AppGlobals.folderSuffix)));
                        Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        } catch (Exception unused) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        String resultText = StringDecoder.decode(new byte[]{},
                new byte[]{}) + requestCode + StringDecoder.decode(new byte[]{},
                new byte[]{}) + resultCode;
        if (requestCode == 18) {
            if (resultCode == -1) {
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
            if (resultCode == -1) {
                stringExtra = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!Utils.exists(stringExtra)) {
                    stringExtra = AppGlobals.defaultMusicPath;
                }
            } else {
                stringExtra = AppGlobals.defaultMusicPath;
            }
            AppGlobals.selectedMusicPath = stringExtra;
            loadMedia();
            buildButtons();
            setupBannerAd();
        }
        if (requestCode == 3) {
            try {
                if (resultCode == -1) {
                    inputPath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (Utils.exists(StorageHelper.getFolder(inputPath, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + AppGlobals.folderSuffix) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}))) {
                        AppGlobals.selectedMusicPath = AppGlobals.defaultMusicPath;
                    } else {
                        AppGlobals.selectedMusicPath = AppGlobals.defaultMusicPath;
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


    @Override
    public void onBackPressed() {
        if (!AppGlobals.isProcessing) {
            super.onBackPressed();
        } else {
            showCancelDialog();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        setContentView(R.layout.activity_met1);
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(1);
        }


        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        bannerWidth = width;
        int height = defaultDisplay.getHeight();
        longerSide = height;

        // Keep the width as the shorter side of the display
        if (width > height) {
            longerSide = width;
            bannerWidth = height;
        }
        bottomContainer = findViewById(R.id.main_content);

        inputPath = getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        getIntent().getStringExtra(StringDecoder.decode(
                new byte[]{}, new byte[]{}));
        String str = StorageHelper.getFolder(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppGlobals.folderSuffix);


        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(bannerWidth, longerSide);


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

        contentLayout.addView(overlayContainer);
        contentLayout.addView(adContainer);

        Utils.readFile(str + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (Utils.exists(str + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            loadMedia();
            buildButtons();
            setupBannerAd();
        } else {
            finish();
        }

        bottomContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        loadInterstitialAd(this);
    }

    @Override
    public void onDestroy() {
        try {
            if (AppGlobals.isProcessing && !this.failed) {
                try {
                    FFmpeg.cancel();
                } catch (Exception e) {
                }
                AppGlobals.isProcessing = false;
                Utils.delete(new File(this.outputPath));
            }
        } catch (Exception e2) {
        }
        super.onDestroy();
    }

}
