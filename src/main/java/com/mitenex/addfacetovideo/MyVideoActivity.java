/*
 * Lists saved output files in a two-column grid. Each onResume clears videoFiles and starts a
 * VideoScanTask over the StoragePaths.getAudioPath directory. That task filters file names in the
 * background and publishes each match, which is inserted into videoFiles on the UI thread, after
 * which the adapter is notified. Tapping a grid item opens one of two SaveActivity classes, chosen
 * by a name check, and passes the file path. The header back icon and the title both finish the
 * activity.
 */
package com.mitenex.addfacetovideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenex.addfacetovideo.n.VideoGridAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyVideoActivity extends Activity {

    /**
     * These hold portrait dimensions: width is the shorter side and height the longer. A 1920x1080
     * landscape display gives width 1080 and height 1920.
     */
    public static int screenWidth, screenHeight;
    /**
     * Modified only on the UI thread, by onResume and onProgressUpdate. The click handler reads it
     * by grid position.
     */
    public ArrayList<File> videoFiles = new ArrayList<File>();
    public VideoGridAdapter adapter;
    /**
     * Paused and resumed only when it is non-null.
     */
    com.google.android.gms.ads.AdView adView;
    GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any Exception from coloring the system bars is swallowed, so the screen still opens with
        // the default bar colors.
        try {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));
            window.setNavigationBarColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (Exception ignored) {
        }
        setContentView(R.layout.activity_myvides);
        // On API level 26 exactly, no orientation is requested. Every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        int height = display.getHeight();
        screenHeight = height;
        // Swaps the values so that screenWidth ends up as the shorter side.
        if (screenWidth > screenHeight) {
            screenHeight = screenWidth;
            screenWidth = height;
        }
        // The list is filled later by the scan that onResume starts.
        videoFiles.clear();
        setupHeader();
        setupGrid();
    }

    public void setupHeader() {

        ImageView backView = (ImageView) findViewById(R.id.back);
        final TextView titleView = (TextView) findViewById(R.id.titialss);
        titleView.setText(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The activity finishes on ACTION_UP. Returning true consumes ACTION_DOWN, which is what
        // lets the ACTION_UP arrive here.
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    MyVideoActivity.this.finish();
                }

                return true;
            }
        });

        // The text color changes on press, then on release it is set again and the screen closes.
        titleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    titleView.setTextColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else if (action == MotionEvent.ACTION_UP) {

                    titleView.setTextColor(Color.parseColor(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})));

                    MyVideoActivity.this.finish();

                }


                return true;
            }
        });

    }

    public void setupGrid() {

        gridView = (GridView) findViewById(R.id.grida);
        gridView.setNumColumns(2);
        File f = new File(com.mitenex.addfacetovideo.StoragePaths.getAudioPath());
        // The adapter is built over videoFiles, with true as its third argument.
        adapter = new VideoGridAdapter(this, videoFiles, true);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The file name decides which of the two SaveActivity classes opens. The position
                // indexes directly into videoFiles.
                if (videoFiles.get(position).getName().contains(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    try {
                        Intent intent = new Intent(MyVideoActivity.this, SaveActivity.class);
                        intent.putExtra(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}), videoFiles.get(position).getPath());
                        startActivity(intent);
                        return;
                    } catch (Exception ignored) {

                        Toast.makeText(MyVideoActivity.this, com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    try {

                        Intent intent = new Intent(MyVideoActivity.this, com.mitenex.addfacetovideo.collagephoto.SaveActivity.class);
                        intent.putExtra(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}), videoFiles.get(position).getPath());
                        startActivity(intent);
                        return;
                    } catch (Exception ignored) {


                        Toast.makeText(MyVideoActivity.this, com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Clearing before each rescan keeps files from being listed twice after returning to this
        // screen.
        if (videoFiles != null)
            videoFiles.clear();
        // A new task is created on every resume. The directory goes in through the constructor, so
        // execute takes no arguments.
        new VideoScanTask(new File(com.mitenex.addfacetovideo.StoragePaths.getAudioPath())).execute();

    }

    // AsyncTask to receive video file paths
    public class VideoScanTask extends AsyncTask<File, File, Void> {
        /**
         * This is the directory to scan; doInBackground ignores its varargs.
         */
        File f;

        public VideoScanTask(File f) {

            this.f = f;

        }

        @Override
        public Void doInBackground(File... params) {


            // listFiles returns null if the path is not a readable directory. The method then
            // returns early, and onPostExecute still runs, showing the empty-list toast.
            File[] files = f.listFiles();

            if (files == null) {

                return null;
            }
            String[] filePaths = new String[files.length];

            for (int i = 0; i < files.length; i++) {

                filePaths[i] = files[i].getPath();


            }

            if (files != null && files.length > 0) {

                for (int i = 0; i < files.length; i++) {

                    // Only names containing either of the two decoded substrings are published.
                    if (files[i].getName().contains(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{})) || files[i].getName().contains(com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}))) {


                        // Each match is delivered to onProgressUpdate on the UI thread, so
                        // videoFiles is never touched from the background thread.
                        publishProgress(files[i]);

                    }

                }


            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // When no file matched, the user gets a toast and the grid stays empty.
            if (videoFiles.size() == 0) {
                Toast.makeText(MyVideoActivity.this, com.mitenex.addfacetovideo.StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();

            }
            adapter.notifyDataSetChanged();
        }


        @Override
        public void onProgressUpdate(File... item) {
            super.onProgressUpdate(item);
            // Inserting at index 0 reverses publish order. Files published as a, b, c end up
            // listed as c, b, a.
            videoFiles.add(0, item[0]);
            adapter.notifyDataSetChanged();

        }
    }


}
