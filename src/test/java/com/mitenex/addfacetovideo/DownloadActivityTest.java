/*
 * Tests the download screen and VideoDownloadTask against a local HTTP server. The server serves a
 * small zip, a large zip sent chunked, a zip that breaks off half way, and 404 for everything
 * else. Each test runs a task and waits until it reports FINISHED while idling the main looper, so
 * progress and completion callbacks run. It then checks the unpacked files under
 * StoragePaths.indexedPath(versionCode), the progress views, the result code, toasts and the
 * server's request count. The server is created fresh and stopped around every test.
 */
package com.mitenex.addfacetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitenex.addfacetovideo.m.VideoDownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private HttpServer server;
    private String base;
    /**
     * Counts every request the server receives; each test gets a new instance, so the count starts
     * at 0.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The small zip holds one entry, tpl/clip.mp4, whose content is "frames"; the first
            // test reads it back.
            out.putNextEntry(new ZipEntry("tpl/clip.mp4"));
            out.write("frames".getBytes());
        }
        // more than the task reads at once, sent without length (chunked); broken.zip stops half way
        byte[] big = new byte[1536 * 1024];
        new Random(0).nextBytes(big);
        ByteArrayOutputStream bigZip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bigZip)) {
            out.putNextEntry(new ZipEntry("big/clip.mp4"));
            out.write(big);
        }
        server = TestHost.serve(exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/big.zip") || path.equals("/broken.zip")) {
                // With length 0 the JDK HttpServer sends the body chunked, with no Content-Length.
                exchange.sendResponseHeaders(200, 0);
                // broken.zip gets only half of the bytes, about 786 KB of the roughly 1.5 MB zip.
                exchange.getResponseBody().write(bigZip.toByteArray(), 0, bigZip.size() / (path.equals("/big.zip") ? 1 : 2));
                // Throwing before close ends the exchange without finishing the chunked body, so
                // the client's read fails part way.
                if (path.equals("/broken.zip")) throw new IOException("connection lost");
                exchange.close();
                return;
            }
            byte[] body = exchange.getRequestURI().getPath().equals("/tpl.zip") ? zip.toByteArray() : new byte[0];
            // Any path other than tpl.zip gets an empty body and therefore status 404.
            TestHost.reply(exchange, body.length > 0 ? 200 : 404, body);
        });
        base = TestHost.base(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // The task the screen runs, with the template's URL: progress, unpack, zip deleted, RESULT_OK.
    @Test
    public void downloadUnpacksTemplateAndReturnsOk() throws Exception {
        // get() without setup() skips onCreate, so the screen starts no task of its own and only
        // the test's task runs.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).get();
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        VideoDownloadTask task = new VideoDownloadTask(activity, progressBar, new TextView(activity), base + "tpl.zip", "tpl");
        task.execute();
        waitFor(task);

        // The folder that the task unpacks templates into.
        String folder = StoragePaths.indexedPath(AppConstants.versionCode);
        assertEquals("frames", new String(Files.readAllBytes(new File(folder, "tpl/clip.mp4").toPath())));
        // The downloaded zip is deleted once it has been unpacked.
        assertFalse(new File(folder + StringDecoder.decode(new byte[]{}, new byte[]{}) + "tpl" + StringDecoder.decode(new byte[]{}, new byte[]{})).exists());
        assertEquals(100, progressBar.getProgress());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // An answer without length comes over one request; no negative percentage shows.
    @Test
    public void chunkedDownloadTakesOneRequestAndShowsNoNegativePercent() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).get();
        TextView statusText = new TextView(activity);
        VideoDownloadTask task = new VideoDownloadTask(activity, new ProgressBar(activity), statusText, base + "big.zip", "big");
        task.execute();
        waitFor(task);

        assertTrue(new File(StoragePaths.indexedPath(AppConstants.versionCode), "big/clip.mp4").exists());
        // A response without a length must still take exactly one request; a second request would
        // mean the task had retried or resumed.
        assertEquals(1, requests.get());
        // With no length known the total is not positive, and the text must not show the negative
        // percentage that would follow from it.
        assertFalse(statusText.getText().toString().startsWith("-"));
    }

    // The connection breaks half way: the download fails and holds no file open.
    @Test
    public void brokenDownloadLeavesNoFileOpen() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).get();
        VideoDownloadTask task = new VideoDownloadTask(activity, new ProgressBar(activity), new TextView(activity), base + "broken.zip", "broken");
        task.execute();
        waitFor(task);

        assertFalse(task.isSucceeded());
        // TestHost.isOpen checks that no handle into the template folder stays open after the
        // failure.
        assertFalse(TestHost.isOpen(StoragePaths.indexedPath(AppConstants.versionCode)));
    }

    // Started as the preview starts it; its URL fails: toast and RESULT_CANCELED.
    @Test
    public void failingUrlToastsAndReturnsCanceled() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                .putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), "tpl");
        // setup() runs onCreate, which starts downloadTask for the template named in the extra.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        waitFor(activity.downloadTask);

        assertEquals(StringDecoder.decode(new byte[]{}, new byte[]{}), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    // The server answers 404: the template's folder is cleared and the screen returns RESULT_CANCELED.
    @Test
    public void failedDownloadClearsTemplateFolder() throws Exception {
        File partial = new File(StoragePaths.getPathIn("gone"));
        // A folder that already exists before the download, which the failure path must remove.
        partial.mkdirs();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).get();
        VideoDownloadTask task = new VideoDownloadTask(activity, new ProgressBar(activity), new TextView(activity), base + "gone.zip", "gone");
        task.execute();
        waitFor(task);

        assertFalse(partial.exists());
        assertEquals(StringDecoder.decode(new byte[]{}, new byte[]{}), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    // Back while the download runs opens the cancel dialog; its right button cancels and closes the screen.
    @Test
    public void backOpensCancelDialogWhoseRightButtonCancels() {
        // A no-op executor keeps the activity's task from running, so it is still in progress when
        // back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ViewGroup rightButton = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.layout_root_dialog)).getChildAt(3);
        long now = SystemClock.uptimeMillis();
        // The download dialog's button needs both DOWN and UP before it acts.
        rightButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        rightButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        assertFalse(dialog.isShowing());
        // The right button cancels the pending task as well as closing the screen.
        assertTrue(activity.downloadTask.isCancelled());
        assertTrue(activity.isFinishing());
    }

    static void waitFor(AsyncTask<?, ?, ?> task) throws InterruptedException {
        // Polls up to 200 times at 50 ms each, about 10 s in total. Each pass idles the paused
        // main looper so the task's posted callbacks run.
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the task has not finished within that time.
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }
}
