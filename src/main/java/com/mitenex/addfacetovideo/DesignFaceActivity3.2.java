package com.mitenex.addfacetovideo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.mitenex.addfacetovideo.newupdate.SlideshowCache;
import com.mitenex.addfacetovideo.utils.MediaUtils;
import com.mitenex.addfacetovideo.utils.ProgressView;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

// Prepares face images, builds and starts the FFmpeg commands, and shows a progress view
// while encoding runs.
public class DesignFaceActivity3 extends AppCompatActivity {
    public static int bannerWidth;
    FrameLayout overlayContainer;
    FrameLayout progressContainer;
    String inputPath;
    public String outputPath;
    int pendingCount = 0;

    public void processFaceVideo(String imagePath, int faceTextureId, String outputFilePath, String jsonPointFile) throws Exception {
        MediaUtils.deleteRecursively(new File(StoragePaths.getImagePath()));
        StoragePaths.initDirectories();

        String facePath = StoragePaths.getSubPath(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String currentFacePath = StoragePaths.getSubPath(StringDecoder.decode(new byte[]{}, new byte[]{}));

        Bitmap decoded = MediaUtils.decodeBitmapFromPath(imagePath, 640);
        if (decoded == null) return;

        MediaUtils.deleteRecursively(new File(StoragePaths.createTempDir()));
        saveBitmap(decoded, 0, StoragePaths.createTempDir());
        saveBitmap(decoded, 1, StoragePaths.createTempDir());
        MediaUtils.recycleBitmap(decoded);

        String ffmpegCommand = StringDecoder.decode(new byte[]{}, new byte[]{})
                + faceTextureId
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + StoragePaths.getLogPath()
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + outputFilePath
                + " "
                + facePath;

        String[] oldFFmpeg = ffmpegCommand.split(" ");
        ArrayList<String[]> commands = new ArrayList<>();
        commands.add(oldFFmpeg);

        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        if (MediaUtils.fileExists(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ArrayList<String> rawCommands = buildCommandList(facePath, jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}), faceTextureId, outputFilePath, currentFacePath);
            if (rawCommands == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }

            String[][] ffmpegCal2 = {
                    rawCommands.get(0).split(" "),
                    RangeSplitter.splitRange(
                            currentFacePath,
                            jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}),
                            jsonPointFile,
                            (long) faceTextureId,
                            (long) faceTextureId
                    )
            };

            commands.addAll(Arrays.asList(ffmpegCal2));
            runFfmpegStep(0, commands, jsonPointFile);
        } else {
            ArrayList<String> rawCommands = buildCommandList(facePath, jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}), faceTextureId, outputFilePath, jsonPointFile);
            if (rawCommands == null) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }

            commands.add(rawCommands.get(0).split(" "));
            runFfmpegStep(0, commands, jsonPointFile);
        }
    }

    public String renderFaceFrame(String placePath) throws Exception {
        int faceTextureSize = 640;
        String rectData = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        float l0 = Float.parseFloat(ProbeParser.parseFirstTokenB(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        float t0 = Float.parseFloat(ProbeParser.parseThirdToken(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        float size = Float.parseFloat(ProbeParser.parseFirstTokenE(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        float pixelSize = faceTextureSize * size / 100f;
        float stickerSize = pixelSize / 2f;

        Bitmap decodePlace = MediaUtils.decodeBitmapFromPath(rectData + StringDecoder.decode(new byte[]{}, new byte[]{}), faceTextureSize);
        Bitmap croppedImg = MediaUtils.decodeBitmapFromPath(placePath, faceTextureSize);
        float angle = Float.parseFloat(ProbeParser.parseFirstTokenC(rectData + StringDecoder.decode(new byte[]{}, new byte[]{})));
        Bitmap rotatedImg = MediaUtils.rotateBitmap(croppedImg, angle);

        Bitmap finalPlace = MediaUtils.overlayScaled(decodePlace, rotatedImg, (int) (l0 - stickerSize), (int) (t0 - stickerSize), size);
        MediaUtils.deleteRecursively(new File(StoragePaths.getVideoPath()));
        StoragePaths.initDirectories();
        MediaUtils.saveBitmapFile(finalPlace, StoragePaths.getVideoPath(), new File(SlideshowCache.titles.get(0)).getName());
        return StoragePaths.getVideoPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + new File(SlideshowCache.titles.get(0)).getName();
    }

    public void startEncodingWithProgress(String rend, String json, int fps, int wid, int hi) {
        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        String jsonData = MediaUtils.readTextFile(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] totalFrame = jsonData.split("\n");
        String jsonFile = new File(jsonPath).getName();

        Defaults.frameRate = fps;
        MediaUtils.deleteRecursively(new File(StoragePaths.getRecordPath()));
        StoragePaths.initDirectories();

        ProgressView q = new ProgressView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bannerWidth * 0.35), (int) (bannerWidth * 0.35));
        lp.gravity = Gravity.CENTER;
        q.setLayoutParams(lp);

        progressContainer.setVisibility(View.VISIBLE);
        overlayContainer.addView(progressContainer);
        progressContainer.addView(q);

        int color1 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int color2 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

        q.setProgressColor(color1);
        q.setBackgroundColor(color2);
        q.setMaxValue(100);
        q.setProgress(0);
        q.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
        q.setStrokeWidth(bannerWidth / 140);
        q.setBackgroundWidth(bannerWidth / 140);
        q.setPrefix("");
        q.setTextColor(Color.WHITE);
        q.setTextSize(bannerWidth / 25);

        StoragePaths.initDirectories();
        new MuxTask(this, q, rend, outputPath, wid, hi, (wid * hi * fps), Defaults.frameRate).execute();
    }

    public void resumeEncodingFromInfo(String rend, String json) {
        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);

        String jsonData = MediaUtils.readTextFile(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] totalFrame = jsonData.split("\n");
        String jsonFile = new File(jsonPath).getName();

        // Falls back to 15 fps when the last info line has no frame rate field
        int frame;
        try {
            frame = Integer.parseInt(totalFrame[totalFrame.length - 1].split(" ")[6]);
        } catch (Exception e) {
            frame = 15;
        }

        Defaults.frameRate = frame;
        String videoInfo = totalFrame[totalFrame.length - 1].split(" ")[0];
        float percent = Float.parseFloat(totalFrame[totalFrame.length - 1].split(" ")[1]);
        MediaUtils.deleteRecursively(new File(StoragePaths.getRecordPath()));
        StoragePaths.initDirectories();

        ProgressView q = new ProgressView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bannerWidth * 0.35), (int) (bannerWidth * 0.35));
        lp.gravity = Gravity.CENTER;
        q.setLayoutParams(lp);

        progressContainer.setVisibility(View.VISIBLE);
        overlayContainer.addView(progressContainer);
        progressContainer.addView(q);

        int color1 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int color2 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

        q.setProgressColor(color1);
        q.setBackgroundColor(color2);
        q.setMaxValue(100);
        q.setProgress(0);
        q.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
        q.setStrokeWidth(bannerWidth / 140);
        q.setBackgroundWidth(bannerWidth / 140);
        q.setPrefix("");
        q.setTextColor(Color.WHITE);
        q.setTextSize(bannerWidth / 25);

        StoragePaths.initDirectories();
        String outvid = outputPath;
        String[] fpso = videoInfo.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int vhei = Integer.parseInt(fpso[1]);
        int vwid = Integer.parseInt(fpso[0]);
        new MuxTask(this, q, rend, outvid, vwid, vhei, (vwid * vhei * frame), Defaults.frameRate).execute();
    }


    public void startEncodingTask(String rend, int fps, int wid, int hi) {
        String jsonPath = StoragePaths.joinPaths(inputPath, StringDecoder.decode(new byte[]{}, new byte[]{}) + AppConstants.versionCode);
        MediaUtils.readTextFile(jsonPath + StringDecoder.decode(new byte[]{}, new byte[]{}));
        Defaults.frameRate = fps;
        MediaUtils.deleteRecursively(new File(StoragePaths.getRecordPath()));
        StoragePaths.initDirectories();

        ProgressView q = new ProgressView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (bannerWidth * 0.35), (int) (bannerWidth * 0.35));
        lp.gravity = Gravity.CENTER;
        q.setLayoutParams(lp);

        progressContainer.setVisibility(View.VISIBLE);
        overlayContainer.addView(progressContainer);
        progressContainer.addView(q);

        int color1 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int color2 = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

        q.setProgressColor(color1);
        q.setBackgroundColor(color2);
        q.setMaxValue(100);
        q.setProgress(0);
        q.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
        q.setStrokeWidth(bannerWidth / 140);
        q.setBackgroundWidth(bannerWidth / 140);
        q.setPrefix("");
        q.setTextColor(Color.WHITE);
        q.setTextSize(bannerWidth / 25);

        StoragePaths.initDirectories();
        new MuxTask(this, q, rend, outputPath, wid, hi, (wid * hi * fps), Defaults.frameRate).execute();
    }

    public void runFfmpegStep(int step, ArrayList<String[]> ffmpegCal, String outputFilePath) {
        step++;
        final int nextStep = step;
        FFmpeg.executeAsync(
                ffmpegCal.get(step - 1),
                new FfmpegCallback(nextStep, ffmpegCal, outputFilePath)
        );
    }

    public ArrayList<String> buildCommandList(
            String rend,
            String jfomp,
            int wic,
            String videoPath,
            String fopat2) {

        ArrayList<String> lis = new ArrayList<>();

        String p1 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p2 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p3 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p21 = jfomp
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        String p4 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p5 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String p6 = StringDecoder.decode(new byte[]{}, new byte[]{})
                + videoPath;

        // Joins the pieces into one command line
        lis.add(p1 + rend + p2 + wic + p3 + p21 + p4 + videoPath + p5 + p6
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + videoPath
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + fopat2);
        return lis;
    }
}
