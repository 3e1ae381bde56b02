package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.media.MediaUtils;
import com.mitenex.addfacetovideo.newupdate.SlideshowCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class DesignFaceActivity3 extends AppCompatActivity {

public static int screenHeight;
private static com.google.android.gms.ads.e0.a interstitialAd;
public static int bannerWidth;
FrameLayout previewContainer, overlayContainer, progressContainer, videoContainer;
String inputPath;
public String outputPath;
VideoView videoView;
TextView statusText;
int pendingCount = 0;

public void buildButtons() {
    previewContainer = CollageUtils.createTopLayout(this, 0, pendingCount + (int) (0.0 * screenHeight), bannerWidth, (int) (screenHeight * 0.12));
    previewContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    overlayContainer.addView(previewContainer);

    ImageView smallImageView = new ImageView(this);
    try {
        Glide.with(this)
                .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .into(smallImageView);
    } catch (Exception ignored) {
    }

    int buttonSize = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // Center vertically and align to left
    params.leftMargin = (int) (bannerWidth * 0.06); // Add some margin from the left
    smallImageView.setLayoutParams(params);
    smallImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (AppConstants.processing) {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
            }
        }
    });

    previewContainer.addView(smallImageView); // Add the button to the bar
    ImageView smallImageView2 = new ImageView(this);

    Glide.with(this)
            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
            .into(smallImageView2);

    int buttonSize2 = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(buttonSize2, buttonSize2);
    params2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // Center vertically and align to left
    params2.leftMargin = (int) (bannerWidth * 0.3); // Add some margin from the left
    smallImageView2.setLayoutParams(params2);
    smallImageView2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (AppConstants.processing) {
                    Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                } else {


                    if (isPackageInstalled(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || isPackageInstalled(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // Share the video through the Facebook share dialog

                        try {

                            ShareVideoContent content = new ShareVideoContent.Builder()
                                    .setVideo(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(outputPath))).build())
                                    .build();
                            ShareDialog.show(DesignFaceActivity3.this, content);
                        } catch (Exception e) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DesignFaceActivity3.this);
                            builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            builder.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));

                            String positiveText = StringDecoder.decode(new byte[]{}, new byte[]{});
                            builder.setPositiveButton(positiveText, (dialog, which) -> dialog.dismiss());
                            builder.show();

                        }


                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(DesignFaceActivity3.this);
                        builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        builder.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String positiveText = StringDecoder.decode(new byte[]{}, new byte[]{});
                        builder.setPositiveButton(positiveText, (dialog, which) -> dialog.dismiss());
                        builder.show();


                    }
                }
            } catch (Exception e) {
                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            }
        }
    });

    previewContainer.addView(smallImageView2); // Add the button to the bar


    ImageView smallImageView3 = new ImageView(this);
    Glide.with(this)
            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
            .into(smallImageView3);


    int buttonSize3 = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(buttonSize3, buttonSize3);
    params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; // Center vertically and align to right
    params3.rightMargin = (int) (bannerWidth * 0.3); // Add some margin from the right
    smallImageView3.setLayoutParams(params3);
    smallImageView3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (AppConstants.processing) {
                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            } else {

                if (isPackageInstalled(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    shareFile(outputPath);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DesignFaceActivity3.this);
                    builder.setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    builder.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String positiveText = StringDecoder.decode(new byte[]{}, new byte[]{});
                    builder.setPositiveButton(positiveText, (dialog, which) -> dialog.dismiss());
                    builder.show();


                }
            }
        }
    });

    previewContainer.addView(smallImageView3); // Add the button to the bar
    ImageView smallImageView4 = new ImageView(this);
    Glide.with(this)
            .load(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})))
            .into(smallImageView4);

    int buttonSize4 = (int) (screenHeight * 0.07); // 7% of screen height
    FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(buttonSize4, buttonSize4);
    params4.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; // Center vertically and align to right
    params4.rightMargin = (int) (bannerWidth * 0.06); // Add some margin from the right
    smallImageView4.setLayoutParams(params4);
    smallImageView4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppConstants.processing) {
                Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            } else {

                try {
                    String shareText = StringDecoder.decode(new byte[]{}, new byte[]{}) + DesignFaceActivity3.this.getPackageName();

                    Intent share = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    share.setType(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), getString(R.string.app_name));
                    share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + shareText);

                    File file = new File(outputPath);

                    Activity activity = DesignFaceActivity3.this;
                    Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), file);
                    share.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);

                    startActivity(Intent.createChooser(share, StringDecoder.decode(new byte[]{}, new byte[]{})));
                } catch (Exception ignored) {
                }


            }
        }
    });

    previewContainer.addView(smallImageView4); // Add the button to the bar

}

// Reads the project type and builds the matching screen.
public void setupLayout() {
    String projectDir = StoragePaths.joinPaths(inputPath = getIntent()
                    .getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})),
            StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
    MediaUtils.createFolder(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
    String previewTypeName = AppConstants.previewType;
    String projectType = TemplateReader.readType(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{}));
    float aspectRatio = TemplateReader.getAspectRatio(projectType, projectDir);
    int width = bannerWidth;
    pendingCount = (int) (width / aspectRatio);
    if (aspectRatio < 1.0F) {
        pendingCount = width;
    }
    videoContainer = CollageUtils.createTopLayout(this, 0, 0, width, pendingCount);
    progressContainer = CollageUtils.createTopLayout(this, 0, 0, bannerWidth, pendingCount);
    videoContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    progressContainer.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
    overlayContainer.addView(videoContainer);
    ImageView backgroundView = MediaUtils.createImageView(this, 0, 0, (int) (bannerWidth * 1.2), (int) (screenHeight * 1.2));
    progressContainer.addView(backgroundView);
    String thumbnailPath = StoragePaths.findFile(inputPath,
            StringDecoder.decode(new byte[]{}, new byte[]{}));
    BaseRequestOptions<RequestOptions> options = new RequestOptions();
    options.n0(new f.a.a.a.b_2(25, 4), new com.bumptech.glide.load.q.d.i());
    ((RequestBuilder) Glide.with(this).load(thumbnailPath).apply(options)
            .Z(R.drawable.defautl)).into(backgroundView);
    VideoView createdVideoView = videoView = MediaUtils.createVideoView(this, 0, 0, -1, -1);
    videoContainer.addView(createdVideoView);
    if (projectType.equals(AppConstants.readyType)) {
        showReadyResult();
    } else if (projectType.equals(AppConstants.previewType)) {
        showPreview();
    } else if (projectType.equals(AppConstants.renderType)) {
        try {
            overlayContainer.addView(progressContainer);
            d.b.b.a.a.d_2 spinner = new d.b.b.a.a.d_2(this);
            int spinnerSize = (int) (bannerWidth * 0.2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(spinnerSize, spinnerSize);
            params.gravity = Gravity.CENTER;
            params.topMargin = (int) (screenHeight * 0.02);
            spinner.setLayoutParams(params);
            progressContainer.addView(spinner);
            spinner.setIndeterminateDrawable(new d.b.b.a.a.i.d_2());
            statusText = new TextView(this);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams((int) (bannerWidth * 0.8), (int) (pendingCount * 0.7));
            textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            statusText.setLayoutParams(textParams);
            progressContainer.addView(statusText);
            statusText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setTextAppearanceCompat(statusText, this, android.R.style.TextAppearance_Small);
            statusText.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            statusText.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
            progressContainer.setVisibility(View.VISIBLE);
            String name = new File(StoragePaths.joinPaths(inputPath,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode)).getName();
            String slideName = new File(SlideshowCache.paths.get(0)).getName()
                    .replace(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
            outputPath = StoragePaths.getOutputDir()
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) + slideName + name
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
            int duration = Integer.parseInt(TemplateReader.readDuration(projectDir
                    + StringDecoder.decode(new byte[]{}, new byte[]{})));
            new ConvertThread(name,
                    TemplateReader.readTime(projectDir + StringDecoder.decode(new byte[]{}, new byte[]{})), duration).start();
        } catch (Exception e) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            MediaUtils.deleteRecursively(new File(StoragePaths.joinPaths(inputPath,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode)));
        }
    } else {
        Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        finish();
    }
}


}
