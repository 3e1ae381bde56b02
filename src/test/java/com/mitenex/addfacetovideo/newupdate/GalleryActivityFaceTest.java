/*
 * Drives GalleryActivityFace under Robolectric against an in-memory media store. Each test fills
 * the static rows list through photo, then start registers Media as the MediaStore provider and
 * launches the activity. The test then works the album list, the photo grid, the selected tray and
 * the confirm button, reaching views by reflection or by walking up from selectedStrip. Media
 * reads rows at query time, so rows added or cleared after start show up on the activity's next
 * query. Background loads are awaited with TestHost.waitFor, or by joining the load threads and
 * idling the main looper.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityFaceTest {

    /**
     * Comes from StringDecoder.decode; extras keys, toast texts and counter suffixes are all
     * checked against it, so the expectations follow whatever it decodes to.
     */
    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The order here fixes every row's layout: slot 0 id, 1 bucket id, 2 album name, 3 file name,
     * 4 path; query finds a projected column's slot by its index in this array.
     */
    private static final String[] COLUMNS = {Images.Media._ID, Images.Media.BUCKET_ID,
            Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DISPLAY_NAME, Images.Media.DATA};
    /**
     * Static so the provider instance Robolectric creates can read it without a reference to the
     * test; it outlives each test and is emptied by emptyStore.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** The host's media store: one row per photo; the photo query's one argument is the album's name. */
    public static class Media extends ContentProvider {
        /**
         * Builds a new cursor on every call, so later queries see later changes to rows. Null args
         * means the album query, which returns every row; otherwise only rows whose album name
         * equals args[0] are returned. Every projected column must appear in COLUMNS, since
         * indexOf gives -1 otherwise and the array read throws.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // Example: rows for albums a, a, b with args {"a"} give a two-row cursor.
                if (args == null || row[2].equals(args[0])) {
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    for (String column : projection) {
                        // Example: a projection of {_data} finds index 4 and adds the row's file
                        // path.
                        builder.add(row[Arrays.asList(COLUMNS).indexOf(column)]);
                    }
                }
            }
            return cursor;
        }

        /**
         * Returning true lets provider setup succeed; the write methods do nothing because the
         * activity only reads.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * rows is static, so without this one test's photos would reach the next test's queries.
     */
    @Before
    public void emptyStore() {
        rows.clear();
    }

    /**
     * Writes a real 8x8 PNG named by id into the app's files dir, so the activity decodes an
     * actual image. The bucket id is the album's hashCode, so photos of one album share it.
     * Returns the path that selectedPaths is checked against. Reusing an id overwrites the file
     * but still adds a second row.
     */
    private static String photo(long id, String album) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        rows.add(new Object[]{id, (long) album.hashCode(), album, file.getName(), file.getPath()});
        return file.getPath();
    }

    // Started as the caller does, asking for 2 photos, with the launcher's screen size and the storage permission.
    private static GalleryActivityFace start() throws Exception {
        // These are statics, not intent extras, so they must be set before the build; they stay
        // set for later tests.
        ListDesignSlideshowActivity.screenWidth = 320;
        ListDesignSlideshowActivity.screenHeight = 470;
        SlideshowCache.selectedIndex = 2;
        Application app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore.AUTHORITY so that the activity's MediaStore queries land in
        // Media.query.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The extra under key SD carries the asked photo count, 2, which matches
        // SlideshowCache.selectedIndex.
        Intent intent = new Intent(app, GalleryActivityFace.class).putExtra(SD, 2);
        // setup() runs create, start and resume before the album load is checked.
        GalleryActivityFace activity = Robolectric.buildActivity(GalleryActivityFace.class, intent).setup().get();
        ListView albums = ReflectionHelpers.getField(activity, "albumList");
        // The album load ends off the main thread; waiting for the adapter means callers always
        // get a filled list.
        TestHost.waitFor(() -> albums.getAdapter() != null);
        return activity;
    }

    /**
     * Positions follow the order the activity lists albums: with albums a and b, album a sits at
     * position 1 in the first test but at 0 when it is alone.
     */
    private static GridView openAlbum(GalleryActivityFace activity, int position) throws Exception {
        ListView albums = ReflectionHelpers.getField(activity, "albumList");
        albums.performItemClick(null, position, 0);
        GridView grid = ReflectionHelpers.getField(activity, "photoGrid");
        // The grid counts as open only once it has an adapter and is VISIBLE, since the photo load
        // also ends asynchronously.
        TestHost.waitFor(() -> grid.getAdapter() != null && grid.getVisibility() == View.VISIBLE);
        return grid;
    }

    private static void touchConfirm(GalleryActivityFace activity) {
        // Three parents up from the strip sits the tray container; its child 1 is confirm and
        // child 2 is the bin, so a change at those layout levels breaks both lookups.
        View confirm = ((ViewGroup) activity.selectedStrip.getParent().getParent().getParent()).getChildAt(1);
        // Confirm is driven by a lone ACTION_UP through dispatchTouchEvent rather than
        // performClick.
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void albumsOpenToTheirPhotosAndBackLeadsOut() throws Exception {
        photo(1, "a");
        photo(2, "a");
        photo(3, "b");
        GalleryActivityFace activity = start();
        ListView albums = ReflectionHelpers.getField(activity, "albumList");
        // Three photos in two albums give two album rows.
        assertEquals(2, albums.getAdapter().getCount());

        GridView grid = openAlbum(activity, 1);
        assertEquals(View.VISIBLE, activity.gridContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.albumListContainer.getVisibility());
        assertEquals("a", activity.titleText.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // The first back returns from the grid to the album list without finishing; only the
        // second one leaves.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.albumListContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.gridContainer.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picksFillTheTrayRemoveIconAndBinEmptyIt() throws Exception {
        String first = photo(1, "a");
        String second = photo(2, "a");
        GalleryActivityFace activity = start();
        GridView grid = openAlbum(activity, 0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        // Grid positions 0 then 1 give [second, first]; the confirm test's reverse clicks give the
        // bitmap paths [first, second].
        assertEquals(Arrays.asList(second, first), GalleryActivityFace.selectedPaths);
        assertEquals(2, activity.selectedStrip.getChildCount());
        assertEquals("2" + SD, activity.selectedCountText.getText().toString());

        ((ViewGroup) activity.selectedStrip.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(first), GalleryActivityFace.selectedPaths);
        assertEquals(1, activity.selectedStrip.getChildCount());
        assertEquals("1" + SD, activity.selectedCountText.getText().toString());

        ((ViewGroup) activity.selectedStrip.getParent().getParent().getParent()).getChildAt(2).performClick();
        assertTrue(GalleryActivityFace.selectedPaths.isEmpty());
        assertEquals(0, activity.selectedStrip.getChildCount());
        assertEquals("0" + SD, activity.selectedCountText.getText().toString());
    }

    @Test
    public void pickingPastTheLimitShowsItsToast() throws Exception {
        photo(1, "a");
        GalleryActivityFace activity = start();
        GridView grid = openAlbum(activity, 0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        assertEquals(0, ShadowToast.shownToastCount());

        grid.performItemClick(null, 0, 0);
        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertEquals(2, GalleryActivityFace.selectedPaths.size());
        assertEquals(2, activity.selectedStrip.getChildCount());
    }

    @Test
    public void confirmWithTheAskedCountLoadsBitmapsAndReturnsOk() throws Exception {
        String first = photo(1, "a");
        String second = photo(2, "a");
        GalleryActivityFace activity = start();
        GridView grid = openAlbum(activity, 0);
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 0, 0);
        touchConfirm(activity);
        TestHost.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(first, second), GalleryActivityFace.selectedBitmapPaths);
        assertEquals(2, GalleryActivityFace.selectedBitmaps.size());
        // The 8-pixel-wide file comes back 640 wide, so the loaded bitmaps are scaled rather than
        // kept at their decoded size.
        assertEquals(640, GalleryActivityFace.selectedBitmaps.get(0).getWidth());
    }

    @Test
    public void confirmWithTooFewShowsItsToast() throws Exception {
        photo(1, "a");
        GalleryActivityFace activity = start();
        openAlbum(activity, 0).performItemClick(null, 0, 0);
        touchConfirm(activity);

        // One pick of two asked: the toast is SD, then the asked count 2, then SD again, and the
        // activity keeps running.
        assertEquals(SD + 2 + SD, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyMediaStoreShowsNoAlbum() throws Exception {
        GalleryActivityFace activity = start();
        ListView albums = ReflectionHelpers.getField(activity, "albumList");

        // The album adapter is still set on an empty store; the list shows with no rows and the
        // spinner hides.
        assertEquals(0, albums.getAdapter().getCount());
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(View.INVISIBLE, ((ProgressBar) ReflectionHelpers.getField(activity, "progressBar")).getVisibility());
    }

    // A store row without a file path fails the album load; the failure message still hides the progress bar.
    @Test
    public void failedAlbumLoadHidesTheProgressBar() throws Exception {
        // Apart from the null path slot, this row has the same shape that photo writes.
        rows.add(new Object[]{1L, 1L, "a", "1.png", null});
        GalleryActivityFace activity = start();

        assertEquals(View.INVISIBLE, ((ProgressBar) ReflectionHelpers.getField(activity, "progressBar")).getVisibility());
    }

    // An album whose photos left the store after the album list loaded opens to an empty grid.
    @Test
    public void albumWithNoPhotosLeftOpensToAnEmptyGrid() throws Exception {
        photo(1, "a");
        GalleryActivityFace activity = start();
        // Cleared after launch: the album row stays on screen while the photo query now matches
        // nothing.
        rows.clear();

        assertEquals(0, openAlbum(activity, 0).getAdapter().getCount());
    }

    // A media change reloads both lists on background threads; the lists the adapters read change on the UI thread.
    @Test
    public void mediaChangeRefillsTheListsOnTheUiThread() throws Exception {
        photo(1, "a");
        GalleryActivityFace activity = start();
        GridView grid = openAlbum(activity, 0);
        ListView albums = ReflectionHelpers.getField(activity, "albumList");
        photo(2, "a");
        photo(3, "b");
        activity.loadAlbums(); // as the media observers do
        activity.loadPhotos();
        ((Thread) ReflectionHelpers.getField(activity, "albumThread")).join();
        ((Thread) ReflectionHelpers.getField(activity, "photoThread")).join();
        // The threads have finished, yet the adapters still report the old counts, because the new
        // lists are handed over through the main looper.
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals(1, grid.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posted swaps: albums go from 1 to 2 (a and b), and album a's photos from
        // 1 to 2.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
