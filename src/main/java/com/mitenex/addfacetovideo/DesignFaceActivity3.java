package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.mitenex.addfacetovideo.newupdate.SlideshowCache;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.x;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DesignFaceActivity3 extends AppCompatActivity {
    LinearLayout contentLayout;
    VideoView videoView;
    ProgressDialog progressDialog;
    String inputPath;
    public static int displayHeight;

    FrameLayout bottomContainer;
    FrameLayout overlayContainer;
    FrameLayout previewContainer;

    private static com.google.android.gms.ads.e0.a interstitialAd = null;
    public static int adShowCount = 0;
    FrameLayout adContainer;
    public String outputPath;
    public static int bannerWidth = 0;
    FrameLayout progressContainer;
    TextView statusText;
    FrameLayout nativeAdContainer;
    ScrollView scrollView;

    AdHelper adHelper;
    public static void loadInterstitialAd(Activity context) {
        if (interstitialAd != null)
            return;
        com.google.android.gms.ads.e0.a.b(context,
                AppConstants.audioName,
                new com.google.android.gms.ads.f_2.a().c(), new com.google.android.gms.ads.e0.b_2() {
                    @Override
                    public void a(com.google.android.gms.ads.m loadAdError) {
                        DesignFaceActivity3.interstitialAd = null;
                    }

                    @Override
                    public void b(com.google.android.gms.ads.e0.a ad) {
                        DesignFaceActivity3.interstitialAd = ad;
                    }
                });
    }

    private void setupBannerAd() {
        LinearLayout.LayoutParams adparams = new LinearLayout.LayoutParams(bannerWidth, bannerWidth);
        adparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        adContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        adContainer.setLayoutParams(adparams);

        TextView txt = new TextView(DesignFaceActivity3.this);
        FrameLayout.LayoutParams adLabelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLabelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        adLabelParams.topMargin = (int) (displayHeight * 0.05);
        txt.setLayoutParams(adLabelParams);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt.setTypeface(txt.getTypeface(), Typeface.NORMAL);
        txt.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
        adContainer.addView(txt);

        txt.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        txt.setAlpha(0.5f);


        com.google.android.gms.ads.e_2.a adLoader = new com.google.android.gms.ads.e_2.a(this, AppConstants.fileExtension);
        adLoader.c(new com.google.android.gms.ads.nativead.b_2.c_2() {
            @Override
            public void a(com.google.android.gms.ads.nativead.b_2 ad) {
                try {
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateAdView(ad, adView);
                    adContainer.removeAllViews();
                    FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                            bannerWidth,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    adLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    adView.setLayoutParams(adLayoutParams);
                    adContainer.addView(adView);
                    adView.setPadding((int) (displayHeight * 0.0),
                            (int) (displayHeight * 0.01),
                            (int) (displayHeight * 0.0),
                            (int) (displayHeight * 0.0));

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
        com.google.android.gms.ads.a0.e_2.a adOptionsBuilder = new com.google.android.gms.ads.a0.e_2.a();
        x.a videoOptionsBuilder = new x.a();
        videoOptionsBuilder.b(true);
        adOptionsBuilder.h(videoOptionsBuilder.a());
        adLoader.f(adOptionsBuilder.a());
        com.google.android.gms.ads.c_2 adHandler = new com.google.android.gms.ads.c_2() {
        };
        com.google.android.gms.ads.c_2 adListener = adHandler;
        adLoader.e(adListener);
        com.google.android.gms.ads.e_2 adsLoader = adLoader.a();
        adsLoader.a(new com.google.android.gms.ads.f_2.a().c());
    }

    public void saveVideoToGallery(File sourceFile) {
        ContentResolver resolver = getContentResolver();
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
        outputUri = resolver.insert(mediaUri, videoProperties);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    System.currentTimeMillis());
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        }

        try {
            OutputStream outputStream;
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(outputUri, StringDecoder.decode(new byte[]{}, new byte[]{}));
            outputStream = new FileOutputStream(pfd.getFileDescriptor());
            FileInputStream fileInputStream = new FileInputStream(sourceFile);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            fileInputStream.close();
            pfd.close();
        } catch (Exception e) {
            e.printStackTrace();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String message = "" + e.getMessage();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoProperties.clear();
            videoProperties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            getContentResolver().update(outputUri, videoProperties, null, null);
        }
    }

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
                thumbBitmap = MediaUtils.overlayScaled(beckground, forground, 0, 0, 100f);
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
                return null;
            }
        }
        return thumbPath;

    }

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
        }
    }
    int pendingCount = 0;
    boolean failed = false;

    public void mergeAndExport() {
        String errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
        String info = StringDecoder.decode(new byte[]{}, new byte[]{});
        ArrayList<String> fileNames = new ArrayList<>();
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
                outputPath = StoragePaths.getOutputPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + faceImageFile.getName().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})) + StringDecoder.decode(new byte[]{}, new byte[]{}) + audioFile.getName().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})) + tempFolderName + StringDecoder.decode(new byte[]{}, new byte[]{});
                AppConstants.processing = true;
                String widthStr = ProbeParser.parseFirstTokenAlt(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String heightStr = ProbeParser.parseLeftPart(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String fpsStr = ProbeParser.parseRightPart(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String inputSegmentPathsVideos = MediaUtils.readTextFile(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String inputSegmentPathsImages = MediaUtils.readTextFile(inputSegmentsFolderPath + StringDecoder.decode(new byte[]{}, new byte[]{}));

                if (inputSegmentPathsVideos == null || inputSegmentPathsImages == null) {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    MediaUtils.deleteRecursively(new File(inputSegmentsFolderPath));
                    finish();
                    return;
                }
                inputSegmentPathsVideos.split("\n");
                inputSegmentPathsImages.split("\n");
                try {
                    width = Integer.parseInt(widthStr);
                    height = Integer.parseInt(heightStr);
                    fpsValue = Integer.parseInt(fpsStr);
                    startEncodingTask(txtFilePath, width, height, fpsValue);
                } catch (Exception e) {
                    finish();
                }
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }

    }
}
