package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitenex.addfacetovideo.newupdate.SlideshowCache;
import com.mitenex.addfacetovideo.views.ProgressView;

import java.io.File;

public class DesignFaceActivity3 extends AppCompatActivity {

    VideoView videoView;

    public static int counter;

    public static int adShowCount;

    RateDialog adHelper;

    private static com.google.android.gms.ads.e0.a interstitialAd;

    FrameLayout progressContainer;

    boolean failed = false;

    public String outputPath;


    public class ConvertThread extends Thread {

        String sourcePath;
        String outputPath;

        int format;

        public ConvertThread(String _source, String _outputPath, int _format) {

            sourcePath = _source;
            outputPath = _outputPath;
            format = _format;
        }

        @Override
        public void run() {

            AppConstants.processing = true;


            try {
                String path = prepareInput(SlideshowCache.titles.get(0), sourcePath);

                String newPath = renderFaceFrame(path);

                processFaceVideo(newPath, format, outputPath, DesignFaceActivity3.this.outputPath);

            } catch (Exception e) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(DesignFaceActivity3.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                    }
                });
            }


        }
    }


    public class MuxTask extends AsyncTask<Boolean, Float, Boolean> {

        private MediaCodec encoder;

        private int iFrameInterval = 5;

        Activity activity;

        ProgressView listener;

        private String outputPath;

        int height2;

        public static final String lookupKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (listener != null)
                listener.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            if (isSuccess) {

                AppConstants.processing = false;

                if (listener != null)
                    listener.setVisibility(View.INVISIBLE);

                progressContainer.setVisibility(View.INVISIBLE);

                StoragePaths.initDirectories();

                if (interstitialAd != null) {


                    interstitialAd.e(DesignFaceActivity3.this);

                    interstitialAd.c(new com.google.android.gms.ads.l() {
                        @Override
                        public void e() {
                            super.e();
                            interstitialAd = null;
                        }


                        @Override
                        public void b() {
                            super.b();


                            try {

                                outerActivity().videoView.setVideoPath(outputPath);

                                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        videoView.start();

                                        mp.setLooping(true);
                                    }
                                });

                                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {

                                        StringDecoder.decode(new byte[]{}, new byte[]{});
                                        StringDecoder.decode(new byte[]{}, new byte[]{});

                                        return false;
                                    }
                                });


                                SharedPreferences preferences =
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                boolean done = preferences.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);

                                // Unless the stored flag is set, the dialog is shown every second time
                                if (!done) {

                                    if (adShowCount >= 1) {
                                        adShowCount = 0;

                                        adHelper = new RateDialog();

                                        if (!isFinishing())
                                            adHelper.show2(DesignFaceActivity3.this);

                                    }

                                    ++adShowCount;
                                }


                                saveVideoToGallery(new File(outputPath));
                            } catch (Exception ignorec) {
                            }

                        }

                        @Override
                        public void c(com.google.android.gms.ads.a p0) {
                            super.c(p0);

                        }
                    });


                } else {

                    try {


                        videoView.setVideoPath(outputPath);

                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();

                                mp.setLooping(true);
                            }
                        });

                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {

                                StringDecoder.decode(new byte[]{}, new byte[]{});
                                StringDecoder.decode(new byte[]{}, new byte[]{});

                                return false;
                            }
                        });


                        SharedPreferences preferences =
                                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                        boolean done = preferences.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);

                        // Unless the stored flag is set, the dialog is shown every second time
                        if (!done) {

                            if (adShowCount >= 1) {
                                adShowCount = 0;

                                adHelper = new RateDialog();

                                if (!isFinishing())
                                    adHelper.show2(DesignFaceActivity3.this);

                            }

                            ++adShowCount;
                        }


                        saveVideoToGallery(new File(outputPath));


                    } catch (Exception ignorec) {
                    }

                }


            } else {

                failed = true;

                Toast.makeText(getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                finish();

            }

        }


        final DesignFaceActivity3 outerActivity() {

            return DesignFaceActivity3.this;

        }


        @Override
        public void onProgressUpdate(Float... values) {
            super.onProgressUpdate(values);

            try {

                String percent = values[0] + "";

                if (percent.length() > 5)
                    percent = percent.substring(0, 4);

                if (listener == null)
                    return;

                listener.setText(percent);

                listener.setProgress(values[0]);

            } catch (Exception ignore) {

            }

        }
    }
}
