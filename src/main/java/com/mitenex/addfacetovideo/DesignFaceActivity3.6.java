package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitenex.addfacetovideo.render.MediaUtils;
import com.mitenex.addfacetovideo.render.ProgressView;
import com.mitenex.addfacetovideo.render.gl.VideoRenderer;
import com.arthenica.mobileffmpeg.ExecuteCallback;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class DesignFaceActivity3 extends AppCompatActivity {
    public static int adShowCount = 0;
    FrameLayout progressContainer;
    RateDialog adHelper;
    ProgressDialog progressDialog;
    VideoView videoView;
    private static com.google.android.gms.ads.e0.a interstitialAd;


    public class FfmpegCallback implements ExecuteCallback {
        final String videoPath;
        final int index;
        final ArrayList paths;

        FfmpegCallback(int i, ArrayList arrayList, String str) {
            index = i;
            paths = arrayList;
            videoPath = str;
        }


        @Override
        public void apply(long j, int i) {
            FfmpegHelper.onCommandFinished();
            if (i == 0) {
                if (index >= paths.size()) {
                    AppConstants.processing = false;
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Throwable th) {
                        progressDialog = null;
                        throw th;
                    }
                    progressDialog = null;
                    progressContainer.setVisibility(View.INVISIBLE);
                    if (interstitialAd != null) {
                        interstitialAd.e(DesignFaceActivity3.this);
                        interstitialAd.c(new com.google.android.gms.ads.l() {
                            @Override
                            public void e() {
                                super.e();
                                interstitialAd = null;
                            }

                            @Override
                            public void c(com.google.android.gms.ads.a adError) {
                                super.c(adError);
                            }

                            // Plays and saves the result once the ad is closed
                            @Override
                            public void b() {
                                super.b();
                                try {
                                    videoView.setVideoPath(videoPath);
                                    videoView.setOnPreparedListener(mediaPlayer -> {
                                        videoView.start();
                                        mediaPlayer.setLooping(true);
                                    });
                                    SharedPreferences sharedPreferences = DesignFaceActivity3.this.getSharedPreferences(getPackageName(), 0);
                                    String a = StringDecoder.decode(new byte[]{}, new byte[]{});
                                    if (!sharedPreferences.getBoolean(a, false)) {
                                        if (DesignFaceActivity3.adShowCount >= 2) {
                                            DesignFaceActivity3.adShowCount = 0;
                                            DesignFaceActivity3.this.adHelper = DesignFaceActivity3.this.new RateDialog();
                                            if (!DesignFaceActivity3.this.isFinishing()) {
                                                DesignFaceActivity3.this.adHelper.show2(DesignFaceActivity3.this);
                                            }
                                        }
                                        DesignFaceActivity3.adShowCount = DesignFaceActivity3.adShowCount + 1;
                                    }
                                    DesignFaceActivity3.this.saveVideoToGallery(new File(videoPath));
                                } catch (Exception e) {
                                }
                            }
                        });
                        return;
                    }
                    try {
                        videoView.setVideoPath(videoPath);
                        videoView.setOnPreparedListener(mediaPlayer -> {
                            videoView.start();
                            mediaPlayer.setLooping(true);
                        });
                        SharedPreferences sharedPreferences = DesignFaceActivity3.this.getSharedPreferences(getPackageName(), 0);
                        String a = StringDecoder.decode(new byte[]{}, new byte[]{});
                        if (!sharedPreferences.getBoolean(a, false)) {
                            if (adShowCount >= 2) {
                                adShowCount = 0;
                                adHelper = new RateDialog();
                                if (!isFinishing()) {
                                    adHelper.show2(DesignFaceActivity3.this);
                                }
                            }
                            adShowCount = adShowCount + 1;
                        }
                        saveVideoToGallery(new File(videoPath));
                    } catch (Exception e) {
                    }
                    return;
                }
                runFfmpegStep(index, paths, videoPath);
                return;
            }
            Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), 1).show();
            DesignFaceActivity3.this.finish();
        }
    }


    public class MuxTask extends AsyncTask<Boolean, Float, Boolean> {
        public static final String lookupKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
        private MediaCodec encoder;
        private VideoRenderer encoderSurface;
        private MediaCodec decoder;
        private MediaMuxer muxer;
        private MediaCodec.BufferInfo bufferInfo;
        File outputFile;
        File inputFile;
        private String outputPath;
        public String inputPath;
        private int width = -1, height = -1, bitRate = -1, frameRate = 24, iFrameInterval = 5;
        private int muxerTrack;
        long durationUs;
        long lastPresentationUs;
        long startMillis;

        long seekStartUs = -1, endTimeUs = -1;
        int inputWidth, inputHeight;
        ProgressView progressView;
        Activity activity;
        boolean failed;

        public MuxTask(Activity activity, ProgressView progressView, String inputPath, String outputPath, int seekStartMs, int endMs, int outputBitRate, int outputFrameRate) {
            this.inputWidth = seekStartMs;
            this.inputHeight = endMs;
            this.activity = activity;
            this.progressView = progressView;
            this.inputPath = inputPath;
            this.outputPath = outputPath;
            if (hasInvalidDimensions(inputPath, outputPath, seekStartMs, endMs, outputBitRate)) {
                return;
            }

            durationUs = MediaUtils.getVideoDuration(this.inputPath);
            try {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(inputPath);
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String durationStr = metadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationUs = Long.valueOf(durationStr) * 1000L;
            } catch (Exception e) {
            }
            seekStartUs = -1;
            endTimeUs = -1;
            bitRate = outputBitRate;
            width = seekStartMs;
            height = endMs;
            frameRate = outputFrameRate;
            failed = false;
            lastPresentationUs = -1;
            startMillis = System.currentTimeMillis();
            outputFile = new File(outputPath);
            inputFile = new File(this.inputPath);
            inputFile.canRead();
        }

        private boolean hasInvalidDimensions(String inputPath, String outputPath, int inputWidth, int inputHeight, int bitRate) {
            return inputWidth <= 0 || inputHeight <= 0 || bitRate <= 0;
        }

        private void configureCodecs(MediaFormat inputFormat) {
            bufferInfo = new MediaCodec.BufferInfo();
            MediaFormat outputFormat = MediaFormat.createVideoFormat(lookupKey, width, height);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), bitRate);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), frameRate);
            outputFormat.setInteger(StringDecoder.decode(new byte[]{}, new byte[]{}), iFrameInterval);
            String str = StringDecoder.decode(new byte[]{}, new byte[]{}) + outputFormat;
            try {
                encoder = MediaCodec.createEncoderByType(lookupKey);
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            encoder.configure(outputFormat, null, null, 1);

            // The decoder renders through GL into the encoder's input surface
            Surface encoderSurface = encoder.createInputSurface();
            this.encoderSurface = new VideoRenderer(activity, encoderSurface);
            this.encoderSurface.makeCurrent();
            encoder.start();
            try {
                String mime = inputFormat.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                decoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            this.encoderSurface.init();
            decoder.configure(inputFormat, this.encoderSurface.getSurface(), null, 0);
            decoder.start();
            muxerTrack = -1;
        }

        private void releaseCodecs() {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            if (encoderSurface != null) {
                encoderSurface.release();
                encoderSurface = null;
            }

            if (muxer != null) {
                muxer.stop();
                muxer.release();
                muxer = null;
            }
        }


        private int findTrackIndex(MediaExtractor extractor, boolean isVideo) {
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (isVideo) {
                    if (mime.startsWith(StringDecoder.decode(new byte[]{0x4d, (byte) (0xf7), 0x48, (byte) (0xeb), 0x43, (byte) (0xad)}
                            , new byte[]{}))) {
                        return i;
                    }
                } else {
                    if (mime.startsWith(StringDecoder.decode(new byte[]{(byte) (0xe7), 0x62, (byte) (0xf5), 0x6e, (byte) (0xfe), 0x24}, new byte[]{}))) {
                        return i;
                    }
                }
            }
            return -233;
        }


        private long writeTrackSamples(MediaExtractor extractor, MediaMuxer muxer, MediaCodec.BufferInfo bufferInfo, long seekStartUs, long endTimeUs, File outputFile, int muxerTrack) throws Exception {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            final String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + seekStartUs + StringDecoder.decode(new byte[]{}, new byte[]{}) + endTimeUs + StringDecoder.decode(new byte[]{}, new byte[]{}) + muxerTrack;

            final int inputVideoTrack = findTrackIndex(extractor, true);
            ByteBuffer inputBuffer = ByteBuffer.allocate(extractor.getTrackFormat(inputVideoTrack).getInteger(StringDecoder.decode(new byte[]{}, new byte[]{})));
            long lastExtractedFrameTimeUs = -1;
            MediaCodec.BufferInfo lastKeyBufferInfo = new MediaCodec.BufferInfo();
            extractor.unselectTrack(inputVideoTrack);
            extractor.selectTrack(inputVideoTrack);
            // Copies every sample of the video track straight into the muxer
            while (true) {
                inputBuffer.clear();
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                if (sampleSize < 0) {
                    extractor.unselectTrack(inputVideoTrack);
                    lastExtractedFrameTimeUs = -1;
                    break;
                }

                lastKeyBufferInfo.size = sampleSize;
                lastKeyBufferInfo.presentationTimeUs = extractor.getSampleTime();
                lastKeyBufferInfo.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTrack, inputBuffer, lastKeyBufferInfo);
                extractor.advance();
            }
            return lastExtractedFrameTimeUs;
        }
    }
}
