/*
 * Robolectric tests of PreviewVideoActivity across its whole flow: the template download through
 * DownloadActivity when files are missing, then the preview with its TextureView and face overlay.
 * They go on through photo choice in GalleryActivityFace, cropping in CropFaceActivity, and the
 * move on to DesignFaceActivity3. layOut writes the template's info file and two PNGs; started()
 * and surface() drive the lifecycle and give the TextureView a surface. The tests share static
 * state (AppConstants modes, GalleryActivityFace selections, SlideshowCache, Defaults and the
 * activity's rectangle lists), so @Before and @After set and reset the parts that would leak.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.CropRect;
import com.mitenex.addfacetovideo.Defaults;
import com.mitenex.addfacetovideo.DesignFaceActivity3;
import com.mitenex.addfacetovideo.DownloadActivity;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {

    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});
    // Face rectangles "frame x y scale rotation" of a 640x480 video, then its size, mode, mask scale and offsets, fps.
    private static final String TEMPLATE = "0 160 120 10 0\n1 240 120 10 10\n2 320 120 10 20\n3 400 120 10 30\n"
            + "640" + SD + "480 " + SD + " 0 50 0 0 10";
    private final String twoFaceMode = AppConstants.twoFaceMode;
    private final String maskMode = AppConstants.maskMode;

    // Under the cipher stand-in every mode reads "gray": the default (single face) mode keeps it, the two-face and
    // mask modes get values of their own, as the real hidden strings are distinct.
    @Before
    public void modes() {
        AppConstants.twoFaceMode = "two";
        AppConstants.maskMode = "mask";
    }

    @After
    public void restore() {
        AppConstants.twoFaceMode = twoFaceMode;
        AppConstants.maskMode = maskMode;
        // The selections are static lists; clearing them keeps one test's photos from being picked
        // up by the next.
        GalleryActivityFace.selectedBitmapPaths.clear();
        GalleryActivityFace.selectedBitmaps.clear();
    }

    // The template's files: under the stand-in its info files and its video are the one path (every name is "gray").
    private static String template() {
        // Every test writes the info text to this one path and registers player media for it; the
        // playback tests compare the player's data source with it.
        return StoragePaths.joinPaths("tpl", SD + AppConstants.versionCode) + SD;
    }

    private static void layOut(String info) throws Exception {
        // Writes the info text, then a red PNG under the root dir and a blue one under the
        // version-indexed folder; the playback test reads the red one back from the overlay.
        Files.write(new File(template()).toPath(), info.getBytes());
        png(StoragePaths.createRootDir() + SD, Color.RED);
        png(StoragePaths.indexedPath(AppConstants.versionCode) + SD + "tpl" + SD + SD, Color.BLUE);
    }

    private static String png(String path, int color) throws Exception {
        return png(path, color, 40);
    }

    /**
     * 40 pixels wide with the given height, filled with one colour and saved as lossless PNG, so
     * pixels read back keep that exact colour; the path is returned for the gallery lists.
     */
    private static String png(String path, int color, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    private static ActivityController<PreviewVideoActivity> build() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class).putExtra(SD, "tpl");
        return Robolectric.buildActivity(PreviewVideoActivity.class, intent);
    }

    // Created and resumed. On resume the screen starts its player before it has a source: a real player reports an
    // error and is reset later by playVideo, Robolectric's would throw, so it emulates the real one for that call.
    private static PreviewVideoActivity started() {
        // Only create() at first, so the shadow of the player made in onCreate can be configured
        // before start and resume.
        ActivityController<PreviewVideoActivity> controller = build().create();
        ShadowMediaPlayer player = shadowOf(player(controller.get()));
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        controller.start().resume();
        // Set to SILENT once resume has passed, so later calls in a wrong state are ignored rather
        // than emulated as errors.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        return controller.get();
    }

    private static MediaPlayer player(PreviewVideoActivity activity) {
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    // The host has no surfaces: the newest preview's TextureView gets one as a device would give it.
    private static void surface(PreviewVideoActivity activity) {
        // Registered on each call, so a player made anew (after a canceled gallery or a crop) can
        // still open the template.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(template()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextureView textureView = (TextureView) activity.contentLayout.getChildAt(0);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void missingTemplateIsDownloadedThenPreviewed() throws Exception {
        // setup() runs the full lifecycle; with nothing on disk the activity starts
        // DownloadActivity with request code 3 and builds no contentLayout.
        PreviewVideoActivity activity = build().setup().get();
        ShadowActivity.IntentForResult download = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(3, download.requestCode);
        assertEquals("tpl", download.intent.getStringExtra(SD));
        assertNull(activity.contentLayout);

        layOut(TEMPLATE);
        // With the files now laid out, an OK result makes the activity build the preview, so child
        // 0 becomes a TextureView.
        shadowOf(activity).receiveResult(download.intent, Activity.RESULT_OK, null);
        assertTrue(activity.contentLayout.getChildAt(0) instanceof TextureView);
    }

    @Test
    public void canceledDownloadClosesTheScreen() {
        PreviewVideoActivity activity = build().setup().get();
        // The next started activity is the download; a canceled result for it finishes the screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsTemplateWithTheFaceOverlayMovedFrameByFrame() throws Exception {
        layOut(TEMPLATE);
        PreviewVideoActivity activity = started();
        TextureView textureView = (TextureView) activity.contentLayout.getChildAt(0);
        // The 640x480 video is shown at 320x240, half size; the margins asserted below rely on
        // that ratio.
        assertEquals(320, textureView.getLayoutParams().width);
        assertEquals(240, textureView.getLayoutParams().height);

        surface(activity);
        MediaPlayer player = player(activity);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(template()), shadowOf(player).getDataSource());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.firstOverlayView.getLayoutParams();
        // First line "0 160 120 10 0": x 160 scaled by 320/640 is 80, less half the 32-pixel width
        // is 64.
        assertEquals(64, params.leftMargin);
        assertEquals(Color.RED, ((BitmapDrawable) activity.firstOverlayView.getDrawable()).getBitmap().getPixel(39, 39));

        // 200 ms at 10 fps is frame 2: the single-face mode shows the rectangle of the next line, frame 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        params = (FrameLayout.LayoutParams) activity.firstOverlayView.getLayoutParams();
        // Line "3 400 120 10 30": 400 and 120 scale to 200 and 60, less 16 gives 184 and 44; its
        // last token 30 is the rotation in degrees.
        assertEquals(32, params.width);
        assertEquals(320 * 400 / 640 - 16, params.leftMargin);
        assertEquals(240 * 120 / 480 - 16, params.topMargin);
        assertEquals(30f, activity.firstOverlayView.getRotation(), 0f);
    }

    // A template video that the player can't open is told with a toast, not dropped in silence.
    @Test
    public void videoThatFailsToOpenIsToasted() throws Exception {
        layOut(TEMPLATE);
        PreviewVideoActivity activity = started();
        // Registered after started(), so the failure comes from the surface callback's open, and
        // the toast count read before it isolates the new toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(template()), new IOException());
        int toasts = ShadowToast.shownToastCount();
        TextureView textureView = (TextureView) activity.contentLayout.getChildAt(0);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void pickButtonAndTitleOpenTheGalleryForOneFace() throws Exception {
        layOut(TEMPLATE);
        PreviewVideoActivity activity = started();
        // Both views start the same gallery request, code 256, asking for 1 photo under key SD.
        activity.pickButton.performClick();
        activity.titleText.performClick();
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(GalleryActivityFace.class.getName(), gallery.intent.getComponent().getClassName());
            assertEquals(256, gallery.requestCode);
            assertEquals(1, gallery.intent.getIntExtra(SD, 0));
        }
    }

    // A canceled gallery builds the preview anew: the playing player is released and the old views go.
    @Test
    public void canceledGalleryReplacesThePlayerAndViews() throws Exception {
        layOut(TEMPLATE);
        PreviewVideoActivity activity = started();
        surface(activity);
        MediaPlayer first = player(activity);
        int views = activity.mainLayout.getChildCount();
        activity.pickButton.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // END means the first player was released; an unchanged child count means the old views
        // were removed before the new ones were added.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(views, activity.mainLayout.getChildCount());
    }

    @Test
    public void pickedPhotoIsCroppedThenItsMaskedFaceShowsOnTheOverlay() throws Exception {
        layOut(TEMPLATE);
        PreviewVideoActivity activity = started();
        surface(activity);
        // A green 40x40 PNG in the cache folder is the picked photo; a 4x4 bitmap goes into the
        // second list, so both lists hold one entry.
        String photo = png(StoragePaths.getCachePath() + "photo.png", Color.GREEN);
        GalleryActivityFace.selectedBitmapPaths.add(photo);
        GalleryActivityFace.selectedBitmaps.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        activity.pickButton.performClick();
        // An OK gallery result leads to a crop request, code 384, for photo index 0.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropFaceActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(384, crop.requestCode);
        assertEquals(0, crop.intent.getIntExtra(SD, -1));

        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // One face in this mode, so after its crop nothing more is started and facesReady is set.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(activity.facesReady);
        // The preview is rebuilt after the crop, so the newest TextureView needs its own surface
        // before the overlay is read.
        surface(activity);
        // The face built from the photo (the mask drawn over it needs native graphics, which Arm lacks)
        Bitmap face = ((BitmapDrawable) activity.firstOverlayView.getDrawable()).getBitmap();
        assertEquals(Color.GREEN, face.getPixel(39, 39));
    }

    // Two-face mode: two photos cropped in turn, then both faces built with the mask in the background and handed to
    // the preview's list on the UI thread. The task's setupTexture can't run here: it reads the frame rate and the
    // video size from the one probe line the stand-in leaves, so the test stops there.
    @Test
    public void twoPhotosAreCroppedInTurnThenBothFacesAreBuilt() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Background tasks are collected instead of run, so the test decides which one runs and
        // when.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // The last line ends in " two", which matches twoFaceMode as set in @Before.
        layOut("0 160 120 10 0\n" + SD + " two");
        // the mask of the two-face mode, named after the template's folder; 40x20: it covers the upper half
        String folder = new File(StoragePaths.joinPaths("tpl", SD + AppConstants.versionCode)).getName();
        // The photos are 40 high and this mask only 20, so pixel (39, 39) lies below it and reads
        // the face's own colour.
        png(StoragePaths.indexedPath(AppConstants.versionCode) + SD + folder + SD + SD, Color.BLUE, 20);
        PreviewVideoActivity activity = build().setup().get();
        for (int i = 0; i < 2; i++) {
            GalleryActivityFace.selectedBitmapPaths.add(png(StoragePaths.getCachePath() + i + ".png", i == 0 ? Color.GREEN : Color.YELLOW));
            GalleryActivityFace.selectedBitmaps.add(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        }
        activity.pickButton.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Two-face mode asks the gallery for 2 photos.
        assertEquals(2, gallery.getIntExtra(SD, 0));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, null);
        // Each crop result starts the next: index 0, then 1, both with code 384.
        for (int i = 0; i < 2; i++) {
            ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(384, crop.requestCode);
            assertEquals(i, crop.intent.getIntExtra(SD, -1));
            shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        }
        assertTrue(activity.facesReady);
        assertEquals(2, tasks.size());
        // Only the second queued task is run; its results reach SlideshowCache only when the main
        // looper runs what it posted.
        tasks.get(1).run();
        assertEquals(0, SlideshowCache.thumbnails.size());
        try {
            // idle() runs the posted UI step, which goes on into setupTexture and throws
            // NumberFormatException here; it is caught, so the list filled before can be checked.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (NumberFormatException noProbe) {
            // setupTexture
        }
        assertEquals(2, SlideshowCache.thumbnails.size());
        // Order follows the crops: green from photo 0 first, yellow from photo 1.
        assertEquals(Color.GREEN, SlideshowCache.thumbnails.get(0).getPixel(39, 39));
        assertEquals(Color.YELLOW, SlideshowCache.thumbnails.get(1).getPixel(39, 39));
    }

    @Test
    public void saveCardOpensTheDesignScreenOnceFacesAreReady() throws Exception {
        layOut(TEMPLATE);
        PreviewVideoActivity activity = started();
        // Before faces are ready, the save card only toasts and starts nothing.
        activity.saveCard.performClick();
        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Set directly to skip the gallery and crop steps; the card then opens DesignFaceActivity3
        // with the template name and finishes this screen.
        activity.facesReady = true;
        activity.saveCard.performClick();
        Intent design = shadowOf(activity).getNextStartedActivity();
        assertEquals(DesignFaceActivity3.class.getName(), design.getComponent().getClassName());
        assertEquals("tpl", design.getStringExtra(SD));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        PreviewVideoActivity activity = build().setup().get();
        activity.findViewById(com.mitenex.addfacetovideo.R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    // Each line but the last is a face rectangle; a 4-token line takes the scale of the last line's second token + 2.
    @Test
    public void faceRectanglesPerLineAndTheFrameRateOfTheLastLine() throws Exception {
        PreviewVideoActivity activity = build().create().get();
        Files.write(new File(template()).toPath(), ("0 10 20 30 40\n1 11 21 31\n640" + SD + "480 5 0 0 0 0 12").getBytes());
        // This static is set before each direct load: to subtitle here, and to twoFaceMode before
        // loadFacePairs.
        Defaults.defaultTitle = AppConstants.subtitle;
        activity.loadFaceData();
        assertEquals(2, PreviewVideoActivity.firstFaceRects.size());
        CropRect first = PreviewVideoActivity.firstFaceRects.get(0);
        assertEquals(10f, first.left, 0f);
        assertEquals(20f, first.top, 0f);
        assertEquals(30f, first.right, 0f);
        assertEquals(40f, first.bottom, 0f);
        // The 4-token line "1 11 21 31" takes the last line's 5 plus 2, giving 7; the frame rate
        // 12 is that line's final token.
        assertEquals(7f, PreviewVideoActivity.firstFaceRects.get(1).right, 0f);
        assertEquals(12, Defaults.frameRate);

        // The last line now has no frame-rate token, and the rate falls to 15.
        Files.write(new File(template()).toPath(), ("0 10 20 30 40\n640" + SD + "480 5").getBytes());
        activity.loadFaceData();
        assertEquals(15, Defaults.frameRate);
    }

    // Two-face mode: every line of each face's file is a rectangle; without the probe's frame rate line it stays 24.
    @Test
    public void twoFaceRectanglesPerLine() throws Exception {
        PreviewVideoActivity activity = build().create().get();
        Files.write(new File(template()).toPath(), "0 10 20 30 40\n1 11 21 31 41".getBytes());
        SlideshowCache.titles.clear();
        SlideshowCache.titles.add("first");
        SlideshowCache.titles.add("second");
        Defaults.defaultTitle = AppConstants.twoFaceMode;
        // Both lists get the two lines, the second's bottom being its fifth token 41; no line
        // gives a frame rate, so it keeps 24.
        activity.loadFacePairs();
        assertEquals(2, PreviewVideoActivity.firstFaceRects.size());
        assertEquals(2, PreviewVideoActivity.secondFaceRects.size());
        assertEquals(41f, PreviewVideoActivity.secondFaceRects.get(1).bottom, 0f);
        assertEquals(24, Defaults.frameRate);
    }

    @Test
    public void missingInfoFileToastsAndClosesTheScreen() {
        // No layOut call, so there is no info file: loadFaceData toasts and finishes the screen.
        PreviewVideoActivity activity = build().create().get();
        Defaults.defaultTitle = AppConstants.subtitle;
        activity.loadFaceData();
        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoFileWithoutTheVideoSizeToastsAndClosesTheScreen() throws Exception {
        // The last line lacks the video size, so create() toasts, finishes and adds no
        // TextureView.
        layOut("0 10 20 30 40\n" + SD + " " + SD);
        PreviewVideoActivity activity = build().create().get();
        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(activity.contentLayout.getChildAt(0) instanceof TextureView);
    }
}
