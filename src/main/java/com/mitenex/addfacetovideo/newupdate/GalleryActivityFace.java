/*
 * Runs a full-screen photo picker built in code. It shows an album list or a three-column photo
 * grid under a top bar, above a tray of picked thumbnails and a bottom banner ad. Background
 * threads run the MediaStore queries and post their lists back through one Handler per screen, and
 * content observers re-run those queries when the media store changes. onStart creates these
 * threads, handlers and observers, and onStop tears them down. Grid taps append file paths to the
 * static selectedPaths list, up to maxSelection. Confirming with exactly maxSelection picks runs
 * BitmapLoadTask, which leaves bitmaps and their paths in static lists and finishes with
 * RESULT_OK.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.DialogHelper;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.mitenex.addfacetovideo.gallery.adapter.AlbumAdapter;
import com.mitenex.addfacetovideo.gallery.adapter.PhotoAdapter;
import com.mitenex.addfacetovideo.gallery.model.AlbumItem;
import com.mitenex.addfacetovideo.gallery.model.PhotoItem;
import com.mitenex.addfacetovideo.selectphoto.helpers.HelperActivity;
import com.mitenex.addfacetovideo.selectphoto.helpers.SelectConfig;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GalleryActivityFace extends HelperActivity {
    /**
     * Set in onCreate from the default display. setupAd and one term of the container height in
     * buildLayout read these, while most other sizing reads ListDesignSlideshowActivity's static
     * dimensions.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * AlbumAdapter holds this same list object, so the handler clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<AlbumItem> albums;
    /**
     * Shared with PhotoAdapter like albums. PhotoLoadTask also reads it on its own thread to carry
     * selected flags over, and grid clicks index into it by position.
     */
    private ArrayList<PhotoItem> photos;

    /**
     * Holds one thumbnail per tap that added a path, in tap order. The remove button and the clear
     * button keep it in step with selectedPaths.
     */
    LinearLayout selectedStrip;
    private FrameLayout rootLayout;
    private ListView albumList;
    private ContentObserver albumObserver;
    private ContentObserver photoObserver;
    /**
     * At most one album loader is live, because startAlbumThread stops and joins the previous one
     * before assigning this field.
     */
    private Thread albumThread;
    private Handler albumHandler;
    private GridView photoGrid;
    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;
    private String selectedAlbumName;
    /**
     * Pixels reserved at the bottom for the ad bar. setupAd sets it, and buildLayout reads it, so
     * setupAd must run first.
     */
    int adBottomOffset;
    TextView selectedCountText;
    private ActionMode actionMode;
    private Thread photoThread;
    private Handler photoHandler;
    private ProgressBar progressBar;
    private int selectedCount;
    /**
     * Picked file paths in tap order, static so they outlive this activity. The same path can
     * appear twice, because grid taps don't check for duplicates. onCreate clears it.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Filled by BitmapLoadTask. Index i here pairs with index i in selectedBitmapPaths, because a
     * path is added only after its bitmap loaded.
     */
    public static ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    public static ArrayList<String> selectedBitmapPaths = new ArrayList<>();
    /**
     * The order matters: AlbumLoadTask reads index 0 as the bucket id, 1 as the bucket name and 2
     * as the file path.
     */
    private final String[] albumProjection =
            {Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATA}
            ;
    /**
     * PhotoLoadTask reads index 0 as the row id, 1 as the display name and 2 as the file path.
     */
    private final String[] photoProjection =
            {Images.Media._ID, Images.Media.DISPLAY_NAME, Images.Media.DATA}
            ;
    /**
     * Replaced in onCreate from an intent extra. While it is 0, every grid tap takes the limit
     * branch, so nothing can be picked.
     */
    public int maxSelection = 0;
    /**
     * Picks the target of reloadCurrent: false sends the reload to the album handler, true to the
     * photo handler.
     */
    public boolean showingPhotos = false;

    /**
     * Key of the int extra checked in onActivityResult for request code 1. A value of -2 there
     * returns early.
     */
    final String resultExtraKey = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );
    FrameLayout gridContainer, albumListContainer;
    TextView titleText;

    /**
     * The ads SDK takes the width in dp, so pixels are divided by density and truncated. For
     * example, 1080 px at density 2.75 gives 392 dp, and an anchored adaptive banner size is
     * requested for that width in the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size for that width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Stopping first means a newer request replaces an older one. An older load still walking its
     * cursor returns at its next row without posting.
     */
    private void startAlbumThread(Runnable runnable) {
        stopAlbumThread();
        albumThread = new Thread(runnable);
        albumThread.start();
    }

    /**
     * Same replace-then-start rule as startAlbumThread, for the photo query.
     */
    private void startPhotoThread(Runnable runnable) {
        stopPhotoThread();
        photoThread = new Thread(runnable);
        photoThread.start();
    }

    /**
     * Interrupts the thread, then joins it, so the calling thread blocks until the loader reaches
     * its next Thread.interrupted check or ends. An InterruptedException during the wait is only
     * printed.
     */
    private void stopAlbumThread() {
        if (albumThread != null && albumThread.isAlive()) {
            albumThread.interrupt();

            try {
                albumThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPhotoThread() {
        if (photoThread != null && photoThread.isAlive()) {
            photoThread.interrupt();

            try {
                photoThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one AlbumItem per bucket id by walking the cursor from its last row to its first. The
     * first row met for a bucket whose file exists gives that album its cover path. Rows A1, B1,
     * A2 yield A with A2's path, then B with B1's path.
     */
    public class AlbumLoadTask implements Runnable {
        private AlbumLoadTask() {
        }

        public void run() {
            Cursor cursor = null;
            try {
                ContentResolver contentResolver;
                // Lowers this thread's priority so the query and the per-row File.exists checks
                // yield to the UI thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                // Only the first load, before an adapter exists, shows the spinner and hides the
                // list. Later reloads update the list in place.
                if (albumAdapter == null) {
                    sendAlbumMessage(2001);
                }

                contentResolver = getApplicationContext().getContentResolver();

                cursor = contentResolver.query(
                        Images.Media.EXTERNAL_CONTENT_URI, albumProjection, null, null,
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        )
                );

                // A null cursor is reported as failure 2005, which only hides the spinner.
                if (cursor == null) {
                    sendAlbumMessage(2005);
                } else {
                    ArrayList<AlbumItem> albumItems = new ArrayList<>(cursor.getCount());
                    Set<Long> albumIds = new HashSet<>();

                    if (cursor.moveToLast()) {
                        do {
                            // Thread.interrupted clears the flag. Returning here posts nothing,
                            // and the finally block still closes the cursor.
                            if (Thread.interrupted()) {
                                return;
                            } else {
                                long id = cursor.getLong(cursor.getColumnIndex(albumProjection[0]));
                                String album =                  cursor.getString(cursor.getColumnIndex(
                                        albumProjection[1])
                                );
                                String uri = cursor.getString(cursor.getColumnIndex(albumProjection[2]));

                                // The id is recorded only after an add. A bucket whose latest rows
                                // point at deleted files can still be listed through an earlier
                                // row whose file exists.
                                if (!albumIds.contains(id) && new File(uri).exists()) {
                                    albumItems.add(new AlbumItem(album, uri));
                                    albumIds.add(id);
                                }
                            }
                        } while (cursor.moveToPrevious());

                        cursor.close();
                        // The list goes to the main thread as msg.obj. The handler copies its
                        // contents into albums.
                        albumHandler.obtainMessage(2002, albumItems).sendToTarget();
                    }
                    else {
                        cursor.close();
                        albumHandler.obtainMessage(2002, albumItems).sendToTarget();
                    }
                }
            } catch (Exception e) {
                sendAlbumMessage(2005);
            } finally {
                // Covers the early return on interrupt and the exception path, where the close
                // calls above are not reached.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs after a confirm to decode every picked path into a bitmap off the UI thread, while the
     * shared activity dialog shows progress. It finishes the activity when done.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Integer, Void>
    {
        public BitmapLoadTask()
        {
        }

        public Void doInBackground(Void... params) {
            int a, prev;

            // No disk or memory cache and a center crop. submit(640, 640).get() blocks this
            // background thread until each 640x640 bitmap is ready.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);
            options.centerCrop();

            selectedBitmaps.clear();
            selectedBitmapPaths.clear();
            prev = 0;
            a=0;
            // Walks the first SlideshowCache.selectedIndex entries of selectedPaths. Any failure
            // for an index, including one past the end of the list, is caught, and that index is
            // skipped. The two output lists stay aligned.
            while (a < SlideshowCache.selectedIndex) {
                prev += 1;
                if (prev > 6) {
                    prev = 1;
                }
                try {
                    selectedBitmaps.add(Glide.with(GalleryActivityFace.this).asBitmap()
                            .load(selectedPaths.get(a)).apply(options).submit(640, 640).get());
                    selectedBitmapPaths.add(selectedPaths.get(a));

                } catch (Exception e) {
                    e.getMessage();
                }
                a+=1;
                // Publishes how many entries have been tried so far: 1 after the first, whether or
                // not its bitmap loaded.
                publishProgress(a);

            }
            return null;
        }
        /**
         * Runs on the main thread only while the shared dialog exists. The message starts with
         * progress+1 and ends with selectedPaths.size(), so after the first of 5 images it starts
         * with 2 and ends with 5. A progress of -1 shows a toast instead.
         */
        public void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);

            if (DialogHelper.activityDialog != null) {
                if (progress[0] != -1) {
                            DialogHelper.activityDialog.setMessage((progress[0] + 1)
                                    + StringDecoder.decode(
                                        new byte[]{},
                                        new byte[]{}
                            )
                                        + selectedPaths.size()

                            );

                    }
                else {
                    Toast.makeText(GalleryActivityFace.this, StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ), Toast.LENGTH_SHORT).show();
                }
            }


        }
        /**
         * Shows the shared dialog before the background work starts and empties both output lists.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            DialogHelper.showActivityDialog(GalleryActivityFace.this,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ),
                    false).show();
            selectedBitmaps.clear();
            selectedBitmapPaths.clear();
        }

        /**
         * The result intent carries no extras. The bitmaps and their paths stay in the static
         * lists after this activity finishes.
         */
        public void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            DialogHelper.dismissActivityDialog();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }


    /**
     * Loads the photos of selectedAlbumName, walking the cursor from its last row to its first. An
     * item keeps its selected flag when its id was flagged in the previous list.
     */
    public class PhotoLoadTask implements Runnable {

        private PhotoLoadTask() {
        }

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Cursor cursor = null;
            try {
                if (photoAdapter == null) {
                    sendPhotoMessage(2001);
                }

                // Collects ids that are flagged selected and whose files still exist, so a reload
                // keeps those flags.
                Set<Long> selectedIds = new HashSet<>();
                if (photos != null) {
                    for (int a = 0, size = photos.size(); a < size; ++a) {
                        PhotoItem photoItem = photos.get(a);

                        if (new File(photoItem.path).exists() && photoItem.selected) {
                            selectedIds.add(photoItem.id);
                        }
                    }
                }

                ContentResolver contentResolver = getContentResolver();

                // The selection clause and sort order come from StringDecoder at runtime. The
                // album name is the only selection argument.
                cursor = contentResolver.query(
                        Images.Media.EXTERNAL_CONTENT_URI, photoProjection,
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        ),
                        new String[]{selectedAlbumName},
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                        )
                );

                if (cursor == null) {
                    sendPhotoMessage(2005);
                } else {
                    ArrayList<PhotoItem> photoItems =
                            new ArrayList<>(cursor.getCount());

                    // Same reverse walk and interrupt check as the album loader. Rows whose file
                    // is missing are dropped, and an empty cursor yields an empty list.
                    if (cursor.moveToLast()) {
                        do {
                            if (Thread.interrupted()) {
                                return;
                            } else {
                                long id = cursor.getLong(cursor.getColumnIndex(photoProjection[0]));
                                String name = cursor.getString(cursor.getColumnIndex(photoProjection[1]));
                                String path = cursor.getString(cursor.getColumnIndex(photoProjection[2]));
                                boolean selected = selectedIds.contains(id);


                                if (new File(path).exists()) {
                                    photoItems.add(new PhotoItem(id, name, path, selected));
                                }
                            }
                        } while (cursor.moveToPrevious());
                    }

                    cursor.close();
                    // arg1 is 0 here, so the handler sets selectedCount to 0 when it updates the
                    // action mode title.
                    photoHandler.obtainMessage(2002, 0, 0, photoItems).sendToTarget();
                }
            } catch (Exception e) {
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );

                e.getMessage();
                sendPhotoMessage(2005);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Builds one tray entry: a square container 13% of the screen height, holding a 12% image with
     * 4 px padding and a remove icon at its top left. With a screen height of 2000 that gives 260
     * and 240 px.
     */
    public FrameLayout createSelectedThumbnail(final String path)
    {
        final FrameLayout container = new FrameLayout(getApplicationContext());
        LinearLayout.LayoutParams v_rlparams = new LinearLayout.LayoutParams((int)(ListDesignSlideshowActivity.screenHeight * 0.13), (int)(ListDesignSlideshowActivity.screenHeight * 0.13));
        v_rlparams.gravity = Gravity.BOTTOM;
        container.setLayoutParams(v_rlparams);
        final ImageView thumbnail = new ImageView(this);
        FrameLayout.LayoutParams a = new FrameLayout.LayoutParams((int) (ListDesignSlideshowActivity.screenHeight * 0.12), (int) (ListDesignSlideshowActivity.screenHeight * 0.12));
        a.gravity = Gravity.BOTTOM;
        thumbnail.setPadding(4,4,4,4);
        thumbnail.setLayoutParams(a);
        container.addView(thumbnail);
        thumbnail.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);

        RequestOptions options=new RequestOptions();

        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();


        options.placeholder(R.drawable.image_placeholder);

        Glide.with(getApplicationContext()).load(path).apply(options).into(thumbnail);



        final ImageView removeButton = new ImageView(getApplicationContext());
        // The remove icon is a twentieth of the screen width, inset by a fiftieth from the top and
        // a hundredth from the left. At 1080 px wide that is 54 px, with 21 and 10 px margins.
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.screenWidth / 20, ListDesignSlideshowActivity.screenWidth / 20);
        rlp.gravity = Gravity.TOP | Gravity.LEFT;

        rlp.topMargin = ListDesignSlideshowActivity.screenWidth / 50;
        rlp.leftMargin = ListDesignSlideshowActivity.screenWidth / 100;
        removeButton.setLayoutParams(rlp);
        removeButton.setBackgroundResource(R.drawable.icon_remove);
        container.addView(removeButton);

        // Clears the images so the views drop their bitmaps, takes this entry out of the tray,
        // removes one matching path, refreshes the grid flags and rewrites the count.
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnail.setBackground(null);
                thumbnail.setImageBitmap(null);
                removeButton.setBackgroundResource(0);
                selectedStrip.removeView(container);
                // Removes only the first equal entry. A path picked twice keeps one copy and its
                // other thumbnail, so its grid flag stays on.
                removeFromSelection(selectedPaths, path);
                markSelection();
                selectedCountText.setText(selectedPaths.size() + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
            }
        });
        return container;
    }
    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel. For example, 3 dp
     * at density 2.5 gives 7.5 + 0.5, which is 8.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The Handler is built on the calling thread's looper, which is the main thread when called
     * from onStart. The observer is given this handler, so load results, reload requests and
     * change callbacks all run there. This also switches back to album mode.
     */
    public void registerAlbumObserver() {
        showingPhotos = false;
        albumHandler = new Handler() {
            // 1001: reload, 2001: loading started, 2002: loading finished with the albums in obj, 2005: query failed
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadAlbums();
                        return;
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    case 2001:
                        progressBar.setVisibility(View.VISIBLE);
                        albumList.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                        // albums is null on the first load and after onDestroy. Clearing it and
                        // then calling addAll keeps the adapter's reference valid.
                        if (albums == null) {
                            albums = new ArrayList<>();
                        }
                        albums.clear();
                        albums.addAll((ArrayList<AlbumItem>) msg.obj);
                        if (albumAdapter != null) {
                            albumAdapter.notifyDataSetChanged();
                        } else {
                            // The first result creates the adapter with an 80 dp item width.
                            // updateGridColumns then sets a quarter of the display width instead.
                            // Only this first branch hides the spinner and reveals the list.
                            albumAdapter = new AlbumAdapter(getApplicationContext(), albums,
                                    dpToPx(80));
                            albumList.setAdapter(albumAdapter);
                            progressBar.setVisibility(View.INVISIBLE);
                            albumList.setVisibility(View.VISIBLE);



                            updateGridColumns(getResources().getConfiguration().orientation);
                        }
                        return;

                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
        };

        // Registered without descendants. Any change reported on the images URI starts a fresh
        // album load, replacing a running one.
        albumObserver = new ContentObserver(albumHandler) {
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        getContentResolver().registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI,
                false, albumObserver);
    }

    /**
     * Mirrors registerAlbumObserver for the photo grid. Here 2001 only hides the grid and leaves
     * the spinner as it is.
     */
    public void registerPhotoObserver() {
        photoHandler = new Handler() {
            // 1001: reload, 2001: loading started, 2002: loading finished with the photos in obj, 2005: query failed
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadPhotos();
                        return;
                    case 2005:
                        progressBar.setVisibility(View.INVISIBLE);
                        return;
                    case 2001:
                        photoGrid.setVisibility(View.INVISIBLE);
                        break;
                    case 2002:
                         if (photos == null) {
                             photos = new ArrayList<>();
                         }
                         photos.clear();
                         photos.addAll((ArrayList<PhotoItem>) msg.obj);
                         // Later results only notify the adapter. The title update runs only while
                         // an action mode exists.
                         if (photoAdapter != null) {
                             photoAdapter.notifyDataSetChanged();
                             if (actionMode == null) {
                                 return;
                             }
                             selectedCount = msg.arg1;
                             actionMode.setTitle(
                                     selectedCount + StringDecoder.decode(
                                             new byte[]{},
                                             new byte[]{}
                             ));
                             return;
                         } else {
                             // Starts with an item width of 30% of the screen width.
                             // updateGridColumns, called right after, replaces it.
                             photoAdapter = new PhotoAdapter(getApplicationContext(), photos,
                                     (int) (0.3 * ListDesignSlideshowActivity.screenWidth)
                             );
                             photoGrid.setAdapter(photoAdapter);
                             progressBar.setVisibility(View.INVISIBLE);
                             photoGrid.setVisibility(View.VISIBLE);

                             updateGridColumns(getResources().getConfiguration().orientation);
                             return;
                         }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
        };

        // Overrides the single-argument onChange. Each change restarts the photo load for the
        // current album.
        photoObserver = new ContentObserver(photoHandler) {
            public void onChange(boolean selfChange) {
                loadPhotos();
            }
        };

        getContentResolver().registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI,
                false, photoObserver);
    }

    AdView adView;
    public void setupAd() {
        // Reserves the ad height plus 0.6% of the screen height. A 150 px banner on a 2000 px
        // screen gives an adBottomOffset of 162.
        AdSize adSize = getAdSize();
        adBottomOffset = adSize.getHeightInPixels(this) + (int)(0.006 * screenHeight);
        // A full-width bar of adBottomOffset height, anchored bottom-right, that holds a label and
        // the banner.
        FrameLayout adContainerCurrentProgress = CollageUtils.createBottomRightCornerLayout(this, 0, (int)(0.0 * screenHeight), screenWidth, adBottomOffset);
        rootLayout.addView(adContainerCurrentProgress);

        TextView adText = MediaUtils.createTopCenterTextView(this, 0,(int) (0.02 * screenHeight),


                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setTextAppearanceCompat(adText, this, android.R.style.TextAppearance_Small);

        adText.setTextColor(Color.WHITE);
        adText.setText(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));

        adContainerCurrentProgress.addView(adText);

        adView = new AdView(this);
        FrameLayout.LayoutParams adParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.gravity= Gravity.BOTTOM;
        adView.setLayoutParams(adParams);
        adView.setAdUnitId(AppConstants.adUnitId);
        adView.setAdSize(adSize);

        adContainerCurrentProgress.addView(adView);


        adContainerCurrentProgress.setBackgroundColor(Color.parseColor(

                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        ));

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the banner with a default request. The bar's background color comes from
        // StringDecoder.
        adView.loadAd(adRequest);
    }
    public void loadAlbums() {
        // Replaces any album load in progress, as startAlbumThread stops it first.
        startAlbumThread(new AlbumLoadTask());
    }

    public void loadPhotos() {
        // Replaces any photo load in progress, as startPhotoThread stops it first.
        startPhotoThread(new PhotoLoadTask());
    }

    @SuppressWarnings("deprecation")
    public void updateGridColumns(int orientation) {
        Display display;
        DisplayMetrics outMetrics = new DisplayMetrics();
        display = ((WindowManager) getApplicationContext().getSystemService(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ))).getDefaultDisplay();
        display.getMetrics(outMetrics);

        if (albumAdapter != null) {
            albumAdapter.setItemWidth(outMetrics.widthPixels / 4);
        }

        if (photoAdapter != null) {

            photoAdapter.setItemWidth((int)(ListDesignSlideshowActivity.screenWidth - ListDesignSlideshowActivity.screenWidth / 3.2) / 3);
        }
        if (photoGrid != null) {

            photoGrid.setNumColumns(3);
        }
    }

    public void removeFromSelection(ArrayList<String> paths, String path) {
        // Returns right after the removal, so the for-each iterator is never advanced past a
        // modification. A path absent from the list removes nothing.
        for(String s : paths) {
            if (s.equals(path)) {
                paths.remove(s);
                return;
            }
        }
    }

    // Marks in the grid the photos that are in the tray.
    private void markSelection() {
        // Does nothing until the first photo load has made an adapter. After that it recomputes
        // every flag from selectedPaths, so unpicked items are cleared too.
        if (photos == null || photoAdapter == null) {
            return;
        }
        for (PhotoItem photoItem : photos) {
            photoItem.selected = selectedPaths.contains(photoItem.path);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the output directory recursively before a new pick. Any exception is swallowed.
     */
    public void clearCache() {
        try {
            MediaUtils.deleteRecursively(new File(StoragePaths.getOutputPath()));
        }catch (Exception e) {}
    }

    public void sendAlbumMessage(int m) {
        // Becomes a no-op when the handler is null, which is before onStart or after onStop.
        if (albumHandler != null) {
            Message msg = albumHandler.obtainMessage();

            msg.what = m;
            msg.sendToTarget();
        }

    }

    public void sendPhotoMessage(int m) {
        // Sends the code with arg1 set to 0.
        sendPhotoMessageWithArg(m, 0);
    }

    public void sendPhotoMessageWithArg(int m, int arg) {
        // arg1 carries a count for the 2002 action mode title. Like sendAlbumMessage, this is
        // skipped when the handler is null.
        if (photoHandler != null) {
            Message msg = photoHandler.obtainMessage();

            msg.what = m;
            msg.arg1 = arg;
            msg.sendToTarget();
        }

    }


    public void setTextAppearanceCompat(TextView textView, Context context, int textAppearanceId) {
        // The two-argument setTextAppearance is the form used below API 23. From 23 on, the
        // single-argument form is used.
        if (Build.VERSION.SDK_INT < 23) {
            textView.setTextAppearance(context, textAppearanceId);
        } else {
            textView.setTextAppearance(textAppearanceId);
        }
    }
    /**
     * Builds the views under rootLayout: a top bar, two overlapping containers for albums and
     * photos, and a bottom tray. It reads adBottomOffset, so setupAd must have run.
     */
    protected void buildLayout() {

        getAdSize();

        FrameLayout adContainerCurrent5 = new FrameLayout(getApplicationContext());
        adContainerCurrent5.setBackgroundColor(Color.parseColor(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )));
        // Top bar across the full width, 6% of the screen height.
        FrameLayout.LayoutParams wrapper = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.screenWidth, (int)(ListDesignSlideshowActivity.screenHeight * 0.06));
        wrapper.gravity = Gravity.TOP;

        adContainerCurrent5.setLayoutParams(wrapper);
        rootLayout.addView(adContainerCurrent5);

        ImageView extraGem = MediaUtils.createLeftImageView(getApplicationContext(),(int)(ListDesignSlideshowActivity.screenWidth * 0.03),
                0,(int)(ListDesignSlideshowActivity.screenHeight * 0.03),(int)(ListDesignSlideshowActivity.screenHeight * 0.03));

        Glide.with(this).load(Uri.parse(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ))).into(extraGem);
        adContainerCurrent5.addView(extraGem);
        // Acts like onBackPressed. From the photo grid it returns to the album list. From the
        // album list it runs the superclass back behavior and skips this class's override.
        extraGem.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (albumListContainer != null && albumListContainer.getVisibility() == View.INVISIBLE) {
                            albumListContainer.setVisibility(View.VISIBLE);
                            gridContainer.setVisibility(View.INVISIBLE);
                            titleText.setText(StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            ));
                        } else {
                            GalleryActivityFace.super.onBackPressed();
                        }
                    }
                }
        );



        titleText = MediaUtils.createLeftTextView(this, (int)(ListDesignSlideshowActivity.screenHeight * 0.07),0,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleText.setTextColor(Color.parseColor(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )));
        titleText.setText(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        adContainerCurrent5.addView(titleText);


        albumListContainer = new FrameLayout(GalleryActivityFace.this);

        // Height is H minus a 7% top offset, the ad offset and the 20% tray. H=2000 with an offset
        // of 162 gives 2000-140-162-400, which is 1298.
        FrameLayout.LayoutParams albumListParam = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.screenWidth,
                ListDesignSlideshowActivity.screenHeight - (int)(ListDesignSlideshowActivity.screenHeight * 0.07) - adBottomOffset - (int)(screenHeight * 0.2));
        albumListParam.gravity = Gravity.TOP | Gravity.LEFT;
        albumListParam.topMargin = (int)(ListDesignSlideshowActivity.screenHeight * 0.07);
        albumListContainer.setLayoutParams(albumListParam);
        rootLayout.addView(albumListContainer);


        albumList = new ListView(getApplicationContext());
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped album by position from albums, the list the adapter shows, then
                // switches the visible container and loads that album's photos.
                selectedAlbumName = albums.get(position).albumName;

                showingPhotos = true;
                if (selectedAlbumName != null) {

                    albumListContainer.setVisibility(View.INVISIBLE);
                    gridContainer.setVisibility(View.VISIBLE);
                    titleText.setText(selectedAlbumName);
                    showPhotos();
                }
            }
        });
        albumList.setVerticalScrollBarEnabled(false);
        albumList.setDividerHeight(0);
        FrameLayout.LayoutParams ab = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT);
        ab.gravity = Gravity.TOP | Gravity.LEFT;
        albumList.setLayoutParams(ab);
        albumListContainer.addView(albumList);

        gridContainer = new FrameLayout(getApplicationContext());
        // Shares albumListParam, so both containers cover the same area. Only one is visible at a
        // time, and the grid starts hidden.
        gridContainer.setLayoutParams(albumListParam);
        rootLayout.addView(gridContainer);

        photoGrid = new GridView(GalleryActivityFace.this);


        photoGrid.setLayoutParams(ab);
        gridContainer.addView(photoGrid);
        gridContainer.setVisibility(View.INVISIBLE);

        FrameLayout adContainerCurrent6 = new FrameLayout(getApplicationContext());
        adContainerCurrent6.setBackgroundColor(Color.parseColor(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )));
        // The bottom tray is 20% of the screen height and sits adBottomOffset above the bottom, on
        // top of the ad bar.
        FrameLayout.LayoutParams wrapper6 = new FrameLayout.LayoutParams(ListDesignSlideshowActivity.screenWidth, (int)(ListDesignSlideshowActivity.screenHeight * 0.2));
        wrapper6.gravity = Gravity.BOTTOM;
        wrapper6.bottomMargin = adBottomOffset;
        adContainerCurrent6.setLayoutParams(wrapper6);
        rootLayout.addView(adContainerCurrent6);


        // The thumbnail strip's area is 13% of the screen height, matching the thumbnail container
        // size.
        FrameLayout adContainerCurrentProgress = CollageUtils.createBottomLeftCornerLayout(getApplicationContext(), 0,
                (int)(ListDesignSlideshowActivity.screenHeight * 0.0), ListDesignSlideshowActivity.screenWidth,(int)(ListDesignSlideshowActivity.screenHeight * 0.13));
        adContainerCurrent6.addView(adContainerCurrentProgress);


        HorizontalScrollView scrollView = new HorizontalScrollView(GalleryActivityFace.this);

        adContainerCurrentProgress.addView(scrollView);



        selectedStrip = MediaUtils.createBottomLeftLinearLayout(GalleryActivityFace.this, 0,
                0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        scrollView.addView(selectedStrip);

        // The confirm image is twice as wide as it is tall, both taken from 6% of the screen
        // height.
        ImageView confirmButton = MediaUtils.createTopRightImageView(getApplicationContext(), (int)(ListDesignSlideshowActivity.screenWidth * 0.03),
                (int)(ListDesignSlideshowActivity.screenWidth * 0.01),(int) (ListDesignSlideshowActivity.screenHeight * 0.06 * 6 / 3),(int) (ListDesignSlideshowActivity.screenHeight * 0.06));
        Glide.with(this).load(Uri.parse(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ))).into(confirmButton);
        adContainerCurrent6.addView(confirmButton);

        final ImageView clear = MediaUtils.createTopLeftImageView(getApplicationContext(),(int)(ListDesignSlideshowActivity.screenWidth * 0.03),
                (int)(ListDesignSlideshowActivity.screenHeight * 0.0),(int)(ListDesignSlideshowActivity.screenHeight * 0.06),(int)(ListDesignSlideshowActivity.screenHeight * 0.06));
        clear.setBackgroundResource(R.drawable.icon_recyle_bin);
        adContainerCurrent6.addView(clear);


        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the shared selection, clears grid flags, rewrites the count and drops
                // every thumbnail.
                selectedPaths.clear();
                markSelection();
                selectedCountText.setText(selectedPaths.size() + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
                selectedStrip.removeAllViews();
            }
        });

        selectedCountText = MediaUtils.createLeftAlignedTextView(getApplicationContext(),
                (int)(ListDesignSlideshowActivity.screenWidth * 0.19), (int)(ListDesignSlideshowActivity.screenHeight * 0.02), ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts out showing maxSelection. Every later update shows selectedPaths.size().
        selectedCountText.setText(maxSelection +
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));

        selectedCountText.setTextColor(Color.parseColor(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )));
        adContainerCurrent6.addView(selectedCountText);


        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedPaths == null) {
                    return;
                }
                // The limit is inclusive. With maxSelection 3, the fourth tap only shows a toast.
                if (selectedPaths.size() >= maxSelection) {
                    Toast.makeText(getApplicationContext(), StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ), Toast.LENGTH_SHORT).show();
                } else if (position < photos.size()) {
                    selectedPaths.add(photos.get(position).path);
                    markSelection();
                    selectedCountText.setText(selectedPaths.size() + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ));
                    // Each accepted tap adds its own thumbnail, even for a path already picked,
                    // then scrolls the tray to its right end.
                    selectedStrip.addView(createSelectedThumbnail(photos.get(position).path));
                    ((HorizontalScrollView)selectedStrip.getParent()).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }
        });

        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Accepts only an exact count. Fewer picks than maxSelection show a toast for each
                // touch event.
                if (selectedPaths.size() == maxSelection) {
                    if (event.getAction()  == MotionEvent.ACTION_DOWN) {
                        confirmButton.setScaleX(0.8f);
                        confirmButton.setScaleY(0.8f);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            confirmButton.setScaleX(1f);
                            confirmButton.setScaleY(1f);
                        } catch (Exception e) {

                        }
                        // BitmapLoadTask starts on ACTION_UP, after the scale is restored.
                        new GalleryActivityFace.BitmapLoadTask().execute();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ) + maxSelection +
                                    StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}
                    ), Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes every touch, so the view gets no click of its own.
                return true;

            }
        });


    }
    @Override
    public void reloadCurrent() {
        // Queues code 1001 on the handler for the current screen, which restarts that screen's
        // load on the main thread.
        Message msg = (!showingPhotos?albumHandler:photoHandler).obtainMessage();
        msg.what = 1001;
        msg.sendToTarget();
    }
    public void showPhotos() {
        // Sets photo mode before the inherited refresh runs.
        showingPhotos = true;

        refresh();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 2000, an OK result is handed back unchanged as this activity's result.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK) {
                        if ((data.getIntExtra(
                                resultExtraKey, 0)) == -2) {
                            return;
                        }
                        selectedPaths.size();
                    }
                    break;
                case 2000:
                    if (resultCode == Activity.RESULT_OK &&
                            data != null) {

                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        if (albumListContainer != null) {
            if (albumListContainer.getVisibility() == View.INVISIBLE) {
                albumListContainer.setVisibility(View.VISIBLE);
                gridContainer.setVisibility(View.INVISIBLE);
                titleText.setText(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ));
            } else {
                super.onBackPressed();

            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        updateGridColumns(paramConfiguration.orientation);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        try {
            // Status bar styling is applied on API 21 and above. Any failure is only printed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.parseColor(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_album_select);
        // The activity is locked to portrait on every API level except 26.
        if(Build.VERSION.SDK_INT != 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Display display = getWindowManager().getDefaultDisplay();
        // Fills the static screen size before setupAd and buildLayout read it.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        Intent intent = getIntent();
        if(intent == null)
            finish();

        // Reads the pick limit from the intent, which defaults to 0 and then blocks every pick.
        // SelectConfig.maxCount defaults to 10.
        maxSelection = getIntent().getIntExtra(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                0);

        rootLayout = findViewById(R.id.layout_album_select);

        SelectConfig.maxCount = intent.getIntExtra(
                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ),
                10);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_album_select);

        setView((FrameLayout) findViewById(R.id.layout_album_select));

        // setupAd runs first because it sets adBottomOffset, which buildLayout uses.
        setupAd();
        buildLayout();
        setView(rootLayout);
        // The static selection may still hold an earlier session's paths, so it is emptied here.
        selectedPaths.clear();
        clearCache();
        rootLayout.setBackgroundColor(Color.WHITE);

        rootLayout.setBackgroundColor(Color.parseColor(

                StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                )
        ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both adapters and detaches the click listeners. The handlers may still refill
        // albums or photos, since they recreate a null list.
        albums = null;

        if (albumAdapter != null) {
            albumAdapter.release();
        }

        albumList.setOnItemClickListener(null);
        photos = null;

        if (photoAdapter != null) {
            photoAdapter.release();
        }

        photoGrid.setOnItemClickListener(null);
    }
    @Override
    protected void onStart() {
        super.onStart();

        // Creates fresh handlers and observers each time the activity becomes visible, then loads
        // in album mode.
        registerAlbumObserver();
        registerPhotoObserver();
        showingPhotos = false;
        refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Joining the loaders before the handlers are dropped means no loader is still running
        // once the handlers are null. Pending messages are removed so nothing runs after stop.
        stopAlbumThread();
        stopPhotoThread();
        getContentResolver().unregisterContentObserver(albumObserver);
        albumObserver = null;
        getContentResolver().unregisterContentObserver(photoObserver);
        photoObserver = null;

        if (albumHandler != null) {
            albumHandler.removeCallbacksAndMessages(null);
            albumHandler = null;
        }

        if (photoHandler != null) {
            photoHandler.removeCallbacksAndMessages(null);
            photoHandler = null;
        }
    }

}
