/*
 * Robolectric tests of PreviewVideoActivityAds and its VideoDownloadTask, each building the
 * activity from an intent that carries "tpl" under the key SD. The @Before step deletes the
 * StoragePaths.buildSubName("") folder, so every test starts with no video on disk. The playback
 * test puts a file there and registers it with ShadowMediaPlayer. The download tests run the task
 * against a local HttpServer from TestHost and wait until it finishes. The last test calls the
 * activity's texture callbacks directly.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.TestHost;
import com.mitenex.addfacetovideo.util.MediaUtils;
import com.mitenex.addfacetovideo.views.ProgressView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityAdsTest {

    /**
     * SD serves as the extra key, the video file name and the expected toast text, so the
     * assertions match the activity whatever the decoder returns.
     */
    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Only builds the controller; each test chooses how far to drive the lifecycle (none, create
     * or setup) before it uses the activity.
     */
    private static ActivityController<PreviewVideoActivityAds> build() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivityAds.class).putExtra(SD, "tpl");
        return Robolectric.buildActivity(PreviewVideoActivityAds.class, intent);
    }

    @Before
    public void noVideo() {
        // Runs before every test, so a video left by an earlier test can't send the activity past
        // its download path.
        MediaUtils.deleteRecursively(new File(StoragePaths.buildSubName("")));
    }

    // With the video in place the screen shows header and footer and plays the file on its TextureView.
    @Test
    public void playsVideoInPlace() throws Exception {
        String video = StoragePaths.buildSubName("") + SD;
        new File(StoragePaths.buildSubName("")).mkdirs();
        new File(video).createNewFile();
        // Registered before create() with a 1000 ms duration and no preparation delay, so the
        // player made by the activity can open this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<PreviewVideoActivityAds> controller = build().create();
        PreviewVideoActivityAds activity = controller.get();
        // Taken after create() and before resume(), so its shadow can be tuned before the
        // activity's resume code touches it.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // Robolectric's player would post a seek to an unprepared player on resume, a real one ignores it
        shadowOf(player).setSeekDelay(-1);
        controller.start().resume();

        assertEquals(4, activity.headerFrame.getChildCount());
        assertEquals("tpl", activity.titleView.getText().toString());
        assertEquals(1, activity.bannerFrame.getChildCount());
        TextureView textureView = (TextureView) activity.videoContainer.getChildAt(0);
        // The host gives TextureViews no surface, so the listener is called by hand with a 100x100
        // texture; that call is what starts playback.
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(video), shadowOf(player).getDataSource());
    }

    // The download over one request of an answer without length (chunked) shows no negative percentage.
    @Test
    public void chunkedDownloadTakesOneRequestAndShowsNoNegativePercent() throws Exception {
        // download(false) answers 200 with length 0, which HttpServer sends as chunked with no
        // Content-Length, then 4096 zero bytes; the check reads the ProgressView's text field.
        VideoDownloadTask task = download(false);
        assertTrue(task.isSuccess());
        assertEquals(1, requests.get());
        assertFalse(ReflectionHelpers.<String>getField(task.progressView, "text").startsWith("-"));
    }

    // The connection breaks half way: the download fails and holds no file open.
    @Test
    public void brokenDownloadLeavesNoFileOpen() throws Exception {
        assertFalse(download(true).isSuccess());
        assertFalse(TestHost.isOpen(StoragePaths.buildSubName("")));
    }

    /**
     * Counts handler calls; JUnit makes a new instance per test, so each download starts counting
     * from 0.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Runs one VideoDownloadTask against a single-handler local server and returns once the task
     * is FINISHED. With broken true, the handler throws after the first 4096 bytes instead of
     * closing the exchange, so the client sees the body cut off.
     */
    private VideoDownloadTask download(boolean broken) throws Exception {
        HttpServer server = TestHost.serve(exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.getResponseBody().flush();
            if (broken) throw new IOException("connection lost");
            exchange.close();
        });
        PreviewVideoActivityAds activity = build().get();
        VideoDownloadTask task = new VideoDownloadTask(activity, new ProgressView(activity), TestHost.base(server), "tpl");
        task.execute();
        // The server is stopped only after the task has finished, so it serves the whole request
        // first.
        TestHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        server.stop(0);
        return task;
    }

    // Without the video the download runs with the ProgressView; its hidden URL fails: toast, partial file deleted.
    @Test
    public void missingVideoDownloadFailsAndDeletesPartialFile() throws Exception {
        // Created at the template's target path beforehand, so the test can check that the failing
        // download removes it.
        File partial = new File(StoragePaths.buildName("tpl"));
        partial.getParentFile().mkdirs();
        partial.createNewFile();
        PreviewVideoActivityAds activity = build().setup().get();
        assertSame(activity.videoContainer, activity.progressView.getParent());

        // Polls up to 200 times at 50 ms, about 10 s, and idles the main looper each round so the
        // results the task posts to the UI thread run.
        for (int i = 0; i < 200 && activity.downloadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertFalse(partial.exists());
        assertEquals(View.INVISIBLE, activity.progressView.getVisibility());
    }

    // When the closing screen's TextureView goes, the SurfaceTexture is left to it and the player's Surface released.
    @Test
    public void destroyedTextureReleasesItsSurface() {
        PreviewVideoActivityAds activity = build().get();
        SurfaceTexture texture = new SurfaceTexture(0);
        // Called on the activity directly rather than through a TextureView, so the Surface it
        // wraps around this texture can be checked afterwards.
        activity.onSurfaceTextureAvailable(texture, 100, 100);

        // A true return tells TextureView to release the SurfaceTexture itself; the next line
        // checks that the activity's own Surface is no longer valid.
        assertTrue(activity.onSurfaceTextureDestroyed(texture));
        assertFalse(((Surface) ReflectionHelpers.getField(activity, "surface")).isValid());
    }
}
