/*
 * Tests ListDesignSlideshowActivity, the launcher, under Robolectric, with a local HttpServer from
 * TestHost that records each request and always answers 200 with a one-key JSON body. open grants
 * the permission, builds the activity and waits until the first catalogue request has ended. Tests
 * then read the activity's fields directly, call the SlideshowLoadTask and the adapter by hand,
 * click dialog buttons and count toasts. StoragePaths.rootPath is pointed at the server only
 * around a retry tap. The AppPrefs instance and slideshowItems are reset before each test, since
 * statics outlive each activity.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.AppPrefs;
import com.mitenex.addfacetovideo.MyVideoActivity;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.TestHost;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListDesignSlideshowActivityTest {

    /**
     * Decoded once; permissions, JSON keys, extras keys, actions and item keys are all compared
     * against it.
     */
    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});

    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        // The app keeps its preferences object and its list in statics, made in an earlier test
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ListDesignSlideshowActivity.slideshowItems.clear();
        // Each request is logged as method, path and body, then answered with a body whose only
        // key is SD, holding 1.
        server = TestHost.serve(exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes()));
            // Under the cipher stand-in the result code and the item list share one key: the list can't be read
            TestHost.reply(exchange, 200, ("{\"" + SD + "\": 1}").getBytes());
        });
        // The server's base URL; it becomes rootPath for a retry tap to reach the server.
        base = TestHost.base(server);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Starts the launcher with its permission allowed and waits for the first catalogue request to end. */
    private static ListDesignSlideshowActivity open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SD);
        ListDesignSlideshowActivity activity = Robolectric.buildActivity(ListDesignSlideshowActivity.class).setup().get();
        // The first request fails, so the overlay turning VISIBLE is the sign that it has ended.
        TestHost.waitFor(() -> activity.loadingOverlay.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void touch(View view) {
        // DOWN then UP at one time and one point makes a full tap for views that react to touch
        // rather than to performClick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    // The first request goes to the storage path and fails: the placeholder cards stay, the retry bar shows;
    // the bottom bar holds its button rows, the two buttons of one square size.
    @Test
    public void opensWithPlaceholdersBottomBarAndRetryBar() throws Exception {
        ListDesignSlideshowActivity activity = open();

        // A failed load leaves 11 placeholder cards, the last of them keyed SD, while loadedItems
        // stays empty.
        assertEquals(11, activity.adapter.getItemCount());
        assertEquals(SD, ListDesignSlideshowActivity.slideshowItems.get(10).key);
        assertTrue(activity.loadedItems.isEmpty());
        assertEquals(View.VISIBLE, activity.loadingOverlay.getVisibility());
        assertEquals(4, activity.thumbGrid.getChildCount());
        assertEquals(View.VISIBLE, activity.bottomCard.getVisibility());
        View left = ((ViewGroup) activity.thumbGrid.getChildAt(0)).getChildAt(0);
        View right = ((ViewGroup) activity.thumbGrid.getChildAt(1)).getChildAt(0);
        // Checked after setup's layout pass: the right button has a real width, and the left one
        // matches it.
        assertTrue(right.getWidth() > 0);
        assertEquals(right.getWidth(), left.getWidth());
    }

    // The retry bar's tap sends the catalogue request to the server; an answer whose list can't be read shows the bar again.
    @Test
    public void retryAsksServerAndUnreadableAnswerShowsBarAgain() throws Exception {
        ListDesignSlideshowActivity activity = open();
        String root = StoragePaths.rootPath;
        // rootPath is swapped only around the tap, because the request still reaches the server
        // after the restore, so the URL is read during the click.
        StoragePaths.rootPath = base;
        activity.loadingOverlay.performClick();
        StoragePaths.rootPath = root;
        // The tap hides the overlay at once; the wait then catches it coming back after the
        // unreadable answer.
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
        TestHost.waitFor(() -> activity.loadingOverlay.getVisibility() == View.VISIBLE);

        // Exactly one request: a POST to /SD whose form body pairs SD with
        // AppConstants.versionCode.
        assertEquals(Collections.singletonList("POST /" + SD + " " + SD + "=" + AppConstants.versionCode), requests);
        assertEquals(View.VISIBLE, activity.loadingOverlay.getVisibility());
        assertEquals(11, activity.adapter.getItemCount());
    }

    // Closing the launcher while the list is asked for cancels the request's task: its answer touches no view.
    @Test
    public void destroyCancelsTheListRequest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SD);
        ActivityController<ListDesignSlideshowActivity> controller = Robolectric.buildActivity(ListDesignSlideshowActivity.class).setup();
        ListDesignSlideshowActivity activity = controller.get();
        TestHost.waitFor(() -> activity.loadingOverlay.getVisibility() == View.VISIBLE);
        String root = StoragePaths.rootPath;
        StoragePaths.rootPath = base;
        activity.loadingOverlay.performClick();
        StoragePaths.rootPath = root;
        // Held before destroy, which the test then waits on to finish.
        SlideshowLoadTask task = activity.loadTask;
        controller.destroy();
        // A cancelled AsyncTask also reaches FINISHED; the overlay staying GONE from the tap shows
        // that no answer was applied.
        TestHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
    }

    // Without a network (PermissionHelper) the retry bar shows at once and the list is not asked for.
    @Test
    public void noNetworkShowsRetryBarWithoutAsking() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity skip the request.
        shadowOf(manager).setActiveNetworkInfo(null);
        ListDesignSlideshowActivity activity = open();

        assertEquals(View.VISIBLE, activity.loadingOverlay.getVisibility());
        // No placeholders here, unlike the 11 cards after a failed request.
        assertEquals(0, activity.adapter.getItemCount());
    }

    // The start's asset copy (its hidden folder names no asset here, so the framework's "webkit" stands in):
    // a file that can't be written, a folder standing at its name, fails the copy rather than passing for a folder.
    @Test
    public void assetFileThatCantBeWrittenFailsTheCopy() {
        File dest = new File(StoragePaths.getTempPath());
        // mkdirs puts a folder at the name of a file that the copy from "webkit" would write.
        new File(dest, "android-weberror.png").mkdirs();
        Context context = RuntimeEnvironment.getApplication();
        assertThrows(IOException.class, () -> CollageUtils.copyAssets(context, context.getAssets(), "webkit", dest.getPath()));
    }

    // The items read from an answer fill the list, a native-ad slot after the seventh; the retry bar hides.
    @Test
    public void answerItemsFillTheList() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // The task is fed by hand: arrayList is set and onPostExecute runs on the test thread,
        // with no network.
        SlideshowLoadTask task = activity.loadTask;
        task.arrayList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            HashMap<String, String> item = new HashMap<>();
            // Each answer item carries its key under SD: tpl0 to tpl6.
            item.put(SD, "tpl" + i);
            task.arrayList.add(item);
        }
        task.onPostExecute(null);

        // Seven items plus the ad slot inserted after the seventh make 8; the slot at index 7 is
        // keyed SD.
        assertEquals(8, activity.adapter.getItemCount());
        assertEquals("tpl6", ListDesignSlideshowActivity.slideshowItems.get(6).key);
        assertEquals(SD, ListDesignSlideshowActivity.slideshowItems.get(7).key);
        assertEquals(View.INVISIBLE, activity.loadingOverlay.getVisibility());
    }

    // The bottom bar's second button opens My videos.
    @Test
    public void secondBottomButtonOpensMyVideos() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // The button is the first child of thumbGrid's second cell, tapped through touch.
        touch(((ViewGroup) activity.thumbGrid.getChildAt(1)).getChildAt(0));

        assertEquals(MyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The share button starts the chooser around a text share naming the app's package.
    @Test
    public void shareButtonStartsChooser() throws Exception {
        ListDesignSlideshowActivity activity = open();
        activity.findViewById(R.id.save_wp).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT; its text is sharetext, SD, then
        // the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(SD, share.getAction());
        assertEquals(activity.getString(R.string.sharetext) + SD + activity.getPackageName(), share.getStringExtra(SD));
    }

    // The home button asks Play for the review flow; that fails on this host, so the store intent starts.
    @Test
    public void homeAsksReviewAndFallsBackToStore() throws Exception {
        ListDesignSlideshowActivity activity = open();
        activity.findViewById(R.id.home).performClick();
        // The review attempt fails asynchronously, so the test waits until the fallback intent has
        // been queued.
        TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(SD, store.getAction());
        // The store intent's data is SD followed by the package name.
        assertEquals(SD + activity.getPackageName(), store.getDataString());
    }

    // A placeholder card (no click of its own: it is the 0-high native-ad slot) gives its toast when run.
    @Test
    public void placeholderCardGivesToast() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // Called directly on position 0, since the card has no click listener of its own.
        activity.onItemClicked(0);

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Adds one item and refreshes, then idles the looper so the posted adapter update runs. It
     * then measures and lays out the RecyclerView at 480x800 by hand so that position 0 gets a
     * view holder. Callers come straight from open, where loadedItems is empty, so that holder
     * shows the added item.
     */
    private static View showTemplate(ListDesignSlideshowActivity activity, SlideshowItem item) {
        activity.loadedItems.add(item);
        activity.refreshItems();
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 480, 800);
        return ((SlideshowAdapter.SlideshowViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0)).cardView;
    }

    // A free template's card opens the preview with the template's extras (one key under the stand-in: the last, its URL).
    @Test
    public void templateCardOpensPreview() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // The extra under key SD is expected to equal this item's third argument, "url".
        showTemplate(activity, new SlideshowItem("tpl", "label", "url", "", SD, "cat", "video", "", "thumb", "", "", "")).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("url", started.getStringExtra(SD));
    }

    private static Bitmap bitmap(SlideshowAdapter.SlideshowViewHolder holder) {
        // The holder's image must hold a BitmapDrawable; the check reads its bitmap.
        return ((BitmapDrawable) holder.mainImage.getDrawable()).getBitmap();
    }

    // A card bound again before its image came keeps no late image of its earlier template. Glide reads a card's
    // path (hidden parts around the key and label) from the working folder here.
    @Test
    public void reboundCardGetsNoLateImage() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // A real PNG at the path formatPair gives for key "tpl" and label ".png"; item "none" has
        // no file.
        File image = new File(StoragePaths.formatPair("tpl", ".png"));
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try {
            activity.loadedItems.add(new SlideshowItem("tpl", ".png", "", "", "", "", "", "", "", "", "", ""));
            activity.loadedItems.add(new SlideshowItem("none", ".png", "", "", "", "", "", "", "", "", "", ""));
            activity.refreshItems();
            shadowOf(Looper.getMainLooper()).idle();
            SlideshowAdapter.SlideshowViewHolder rebound = activity.adapter.onCreateViewHolder(activity.recyclerView, 0);
            SlideshowAdapter.SlideshowViewHolder kept = activity.adapter.onCreateViewHolder(activity.recyclerView, 0);
            // rebound is bound to item 0 and then at once to item 1; kept is bound to item 0 only.
            activity.adapter.onBindViewHolder(rebound, 0);
            activity.adapter.onBindViewHolder(rebound, 1);
            activity.adapter.onBindViewHolder(kept, 0);
            // Once kept has its image, item 0's request has finished, so the empty rebound shows
            // that the earlier load did not land in it.
            TestHost.waitFor(() -> bitmap(kept) != null);

            assertNotNull(bitmap(kept));
            assertNull(bitmap(rebound));
        } finally {
            // Deleted in finally so the file can't reach later tests.
            image.delete();
        }
    }

    // A locked template not yet downloaded shows the unlock dialog; with no ad loaded its button opens the preview.
    @Test
    public void lockedTemplateDialogOpensPreviewWithoutAd() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // Built from open like the preview test, but with SD as the third argument and "id" as the
        // fifth.
        showTemplate(activity, new SlideshowItem("tpl", "label", SD, "", "id", "cat", "video", "", "thumb", "", "", "")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(R.id.layoutRoot)).getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), started.getComponent().getClassName());
        // The extra under SD is the item's third argument, here SD itself.
        assertEquals(SD, started.getStringExtra(SD));
        assertTrue(activity.previewLaunched);
    }

    // Back gives a toast; again after a second, a toast again; again within a second, the app leaves (exit stopped here).
    @Test
    public void backTwiceWithinASecondLeaves() throws Exception {
        ListDesignSlideshowActivity activity = open();
        SecurityManager manager = System.getSecurityManager();
        // checkPermission allows everything else, while checkExit throws, so System.exit surfaces
        // as a SecurityException carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            // 1100 ms passes the one-second window, so the second back shows a toast again instead
            // of leaving.
            Thread.sleep(1100);
            activity.onBackPressed();
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            // The third back falls within the window: the process is marked killed, then exit(1)
            // throws; fail() runs only if no exit came.
            activity.onBackPressed();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            // Restored even when an assertion fails, so later tests run without the throwing
            // manager.
            System.setSecurityManager(manager);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // The Back key counts toward the rate dialog; its buttons: later resets the count, rate opens the store and stores "no more".
    @Test
    public void rateDialogButtonsStoreTheAnswer() throws Exception {
        ListDesignSlideshowActivity activity = open();
        // A Back key press raises the stored count from 0 to 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppPrefs prefs = AppPrefs.getInstance(activity);
        assertEquals(1, prefs.getCount());

        // The private builder is called by reflection with a plain title and message.
        AlertDialog dialog = ReflectionHelpers.callInstanceMethod(activity, "buildRateDialog",
                ClassParameter.from(String.class, "title"), ClassParameter.from(String.class, "message"));
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs any posted work before the count is read: later resets it to 0 and leaves
        // first-run set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getCount());
        assertTrue(prefs.isFirstRun());

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rate clears first-run and starts a store intent whose data is SD followed by the package
        // name.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isFirstRun());
        assertEquals(SD + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
