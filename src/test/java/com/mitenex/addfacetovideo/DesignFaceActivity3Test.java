/*
 * Robolectric tests for DesignFaceActivity3. Each test first writes template files to disk, using
 * a real ffmpeg on the PATH where media is needed, and then starts the screen through a start
 * helper. The tests then call the render pipeline directly (runFfmpegStep, FfmpegCallback.apply,
 * MuxTask.onPostExecute, onActivityResult, startEncodingTask) and check views, toasts, dialogs,
 * preferences and content-resolver statements. The activity reads static state that the tests also
 * change: AppConstants.processing, renderType, adShowCount, SlideshowCache.titles and the static
 * interstitialAd field. This state is reset around every test. Background work is awaited by
 * polling with TestHost.waitFor.
 */
package com.mitenex.addfacetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mitenex.addfacetovideo.newupdate.SlideshowCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DesignFaceActivity3Test {

    /**
     * Expected keys, paths and toast texts are built from SD rather than written as literals, so
     * the assertions follow whatever the decoder returns.
     */
    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * JUnit creates a new instance for each test, so this captures the value from before any test
     * changes it, and restoreType writes it back.
     */
    private final String renderType = AppConstants.renderType;
    // Under the cipher stand-in the template's info file, its video and the file the screen checks are one path.
    private final File template = new File(StoragePaths.joinPaths("tpl", SD + AppConstants.versionCode) + SD);

    @Before
    public void reset() throws Exception {
        // A test may leave processing set, for example when the screen ends before the encoder
        // finishes, so it is cleared here.
        AppConstants.processing = false;
        // The rate-dialog test depends on where this counter starts, so every test starts it at 0.
        DesignFaceActivity3.adShowCount = 0;
        SlideshowCache.titles.clear();
        // interstitialAd is static, as set(null, ...) shows, so a fake ad from an earlier test
        // would otherwise carry over.
        interstitialAd().set(null, null);
    }

    @After
    public void restoreType() {
        AppConstants.renderType = renderType;
    }

    private static void ffmpeg(String... args) throws Exception {
        // lavfi makes the first argument a generated source such as a colour, and -y overwrites
        // earlier output. The assertion on exit code 0 fails the test during setup if ffmpeg is
        // missing or fails.
        ArrayList<String> command = new ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i"));
        command.addAll(java.util.Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private DesignFaceActivity3 start() {
        // The template name "tpl" is passed under the key SD. setup() runs create, start and
        // resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignFaceActivity3.class).putExtra(SD, "tpl");
        return Robolectric.buildActivity(DesignFaceActivity3.class, intent).setup().get();
    }

    // The stand-in reads the template as ready; its video is the result.
    private DesignFaceActivity3 startReady() throws Exception {
        // Produces a blue 64x64 clip of one second at 10 fps (10 frames). -f mp4 is given because
        // the target path does not end in .mp4.
        ffmpeg("color=c=blue:s=64x64:d=1", "-r", "10", "-f", "mp4", template.getPath());
        return start();
    }

    // A template to render: its info line gives type, length, time and the face's place; the picked face. The
    // stand-in also makes the info file the place image and joins the face frame's path with "gray": Robolectric's
    // default graphics decode a picture from every path, so the render goes on to ffmpeg.
    private DesignFaceActivity3 startRender() throws Exception {
        Files.write(template.toPath(), (SD + " 2 3\n").getBytes());
        // Selects the render path that this template goes through; @After restores the previous
        // value.
        AppConstants.renderType = "2";
        String face = StoragePaths.getPathIn("face.png");
        // A single red 32x32 frame serves as the picked face; putting it in SlideshowCache.titles
        // is how the activity finds it.
        ffmpeg("color=c=red:s=32x32", "-frames:v", "1", face);
        SlideshowCache.titles.add(face);
        return start();
    }

    private static Field interstitialAd() throws Exception {
        // Reflection is needed because the field is private.
        Field ad = DesignFaceActivity3.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return ad;
    }

    // An ad that loaded but fails to show once its callback is set.
    private static void adFailsToShow() throws Exception {
        // Pending main-looper tasks run first, so they run before the fake ad is installed rather
        // than after it.
        shadowOf(Looper.getMainLooper()).idle();
        interstitialAd().set(null, new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                // Because the failure is reported as soon as the activity registers its callback,
                // the drop-the-ad path runs synchronously inside the activity's own call.
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "", ""));
            }
        });
    }

    // The share buttons hand on to the app whose package name is hidden: it is installed before the screen starts.
    private DesignFaceActivity3 startReadyWithShareApp() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = SD;
        // Installing the package in the shadow PackageManager makes the share buttons find the
        // target app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        return startReady();
    }

    private static ArrayList<String[]> commands(String[]... commands) {
        // runFfmpegStep takes an ArrayList of argument arrays, so the varargs are copied into one.
        return new ArrayList<>(java.util.Arrays.asList(commands));
    }

    private static void touchUp(ViewGroup view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_UP is sent at (1,1); for the cancel dialog's button that alone triggers the
        // action.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void opensOnTheFaceWithBlurredBackgroundVideoAreaSpinnerAndShareButtons() throws Exception {
        DesignFaceActivity3 activity = startRender();

        // The progress container sits inside the overlay container. Its first child is the
        // background image with a drawable set, and its second child is the spinner.
        assertSame(activity.overlayContainer, activity.progressContainer.getParent());
        assertNotNull(((ImageView) activity.progressContainer.getChildAt(0)).getDrawable());
        assertTrue(activity.progressContainer.getChildAt(1) instanceof SpinKitView);
        assertSame(activity.videoContainer, activity.videoView.getParent());
        // previewContainer has four children, and the share tests click children 2 and 3 of it.
        assertEquals(4, activity.previewContainer.getChildCount());
        // Waiting until the screen finishes lets the background render end before the next test
        // resets the static state.
        TestHost.waitFor(activity::isFinishing);
    }

    // The render builds the face images and hands its first command to ffmpeg, which refuses the stand-in's words.
    @Test
    public void renderBuildsFaceImagesAndEndsTheScreenOnAFailingCommand() throws Exception {
        DesignFaceActivity3 activity = startRender();
        TestHost.waitFor(activity::isFinishing);

        // Face images 0 and 1 are written to the temp folder before the first ffmpeg command runs.
        assertTrue(new File(StoragePaths.createTempDir(), 0 + AppGlobals.imageExtension).length() > 0);
        assertTrue(new File(StoragePaths.createTempDir(), 1 + AppGlobals.imageExtension).length() > 0);
        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commandListJoinsItsPartsInOrder() {
        // buildCommandList returns one joined string, not a list of separate arguments.
        ArrayList<String> list = new DesignFaceActivity3().buildCommandList("faces", "info", 7, "out", "points");

        assertEquals(1, list.size());
        // The order is faces, the number 7, info, then out three times, then points, with SD
        // between the parts.
        assertEquals(SD + "faces" + SD + 7 + SD + "info" + SD + SD + "out" + SD + SD + "out" + SD + "out" + SD + "points", list.get(0));
    }

    // Each command runs after the one before; the last one's success plays the result and adds it to the gallery.
    @Test
    public void ffmpegSuccessPlaysTheResultAndAddsItToTheGallery() throws Exception {
        DesignFaceActivity3 activity = startReady();
        String clip = StoragePaths.getPathIn("clip.mp4"), out = StoragePaths.getPathIn("face.mp4");
        // The end of the command chain clears processing, which is what the wait on the next lines
        // polls for.
        AppConstants.processing = true;
        // Index 0 starts with the first command. The green clip is rendered, then copied into out,
        // and only the second command counts as the last.
        activity.runFfmpegStep(0, commands(
                new String[]{"-y", "-f", "lavfi", "-i", "color=c=green:s=64x64:d=1", "-r", "10", clip},
                new String[]{"-y", "-i", clip, "-c", "copy", out}), out);
        TestHost.waitFor(() -> !AppConstants.processing);

        assertTrue(new File(out).length() > 0);
        // The output path ends up playing in videoView.
        assertEquals(out, shadowOf(activity.videoView).getVideoPath());
        Uri gallery = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri();
        // The first insert goes to the MediaStore video collection of the volume named SD.
        assertEquals(MediaStore.Video.Media.getContentUri(SD), gallery);
    }

    /** A media store that takes the gallery entry but opens no file to write it. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returns a row URI with id 1, so the activity gets a non-null entry to copy into and
         * later delete.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
    }

    // The gallery entry is inserted pending (its keys read alike, so its values end in the flag). When the copy into
    // it fails, the entry is deleted, not published, and the user is told.
    @Test
    public void failedGalleryCopyDeletesThePendingEntryAndTellsTheUser() throws Exception {
        // Registers Media for the MediaStore authority, so the activity's insert and delete calls
        // reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        DesignFaceActivity3 activity = startReady();
        // With an empty command list, index 0 is already the last step, so a call with second
        // argument 0 takes the finished-render path directly.
        activity.new FfmpegCallback(0, new ArrayList<>(), template.getPath()).apply(1, 0);

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The insert carries the value 1 under the key SD.
        assertEquals(Integer.valueOf(1), resolver.getInsertStatements().get(0).getContentValues().getAsInteger(SD));
        // No update statement means the entry was never published; the single delete and the
        // single toast are the failure path.
        assertTrue(resolver.getUpdateStatements().isEmpty());
        assertEquals(1, resolver.getDeletedUris().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // A loaded ad that fails to show is dropped, and the result plays and is saved as when no ad loaded.
    @Test
    public void adFailingToShowStillPlaysAndSavesTheResult() throws Exception {
        DesignFaceActivity3 activity = startReady();
        String first = StoragePaths.getPathIn("first.mp4"), second = StoragePaths.getPathIn("second.mp4");
        adFailsToShow();
        // The first route to a result is the ffmpeg callback.
        activity.new FfmpegCallback(0, new ArrayList<>(), first).apply(1, 0);
        assertEquals(first, shadowOf(activity.videoView).getVideoPath());
        // The failed ad was dropped, so a new failing ad is installed for the second route.
        adFailsToShow();
        // The second route to a result is the encoder task's success.
        activity.new MuxTask(activity, null, template.getPath(), second, 64, 64, 1, 10).onPostExecute(true);
        assertEquals(second, shadowOf(activity.videoView).getVideoPath());

        // Each result adds its own gallery entry, so there are two inserts in total.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // Both failing ads ended with the static field cleared.
        assertNull(interstitialAd().get(null));
    }

    // Counted on each finished render, the rate dialog shows when the count is reached; a star stores the answer.
    @Test
    public void rateDialogShowsWhenItsCountIsReachedAndStoresTheAnswer() throws Exception {
        DesignFaceActivity3 activity = startReady();
        // Starting the count at 1, the first finished render leaves no dialog and the second one
        // shows it.
        DesignFaceActivity3.adShowCount = 1;
        activity.new FfmpegCallback(0, new ArrayList<>(), template.getPath()).apply(1, 0);
        assertNull(ShadowDialog.getLatestDialog());
        activity.new FfmpegCallback(0, new ArrayList<>(), template.getPath()).apply(2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((ViewGroup) dialog.findViewById(R.id.layoutRoot)).getChildAt(7).performClick();
        assertFalse(dialog.isShowing());
        // The answer is stored as a boolean under SD in the preferences named after the package.
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), 0).getBoolean(SD, false));
        // A click also starts an activity whose action is SD.
        assertEquals(SD, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // A ready template's own video is the result: it plays, and the share buttons share it.
    @Test
    public void shareButtonsShareTheOutputThroughTheFileProvider() throws Exception {
        DesignFaceActivity3 activity = startReadyWithShareApp();
        assertEquals(template.getPath(), shadowOf(activity.videoView).getVideoPath());

        // Children 2 and 3 of previewContainer are the two share buttons. getNextStartedActivity
        // removes each intent it returns, so every iteration sees its own chooser.
        for (int button : new int[]{2, 3}) {
            activity.previewContainer.getChildAt(button).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The shared URI is read from the wrapped intent under the key SD, and its authority
            // must be the app's file provider.
            Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(SD);
            assertEquals(activity.getString(R.string.file_provider_authority), shared.getAuthority());
        }
    }

    // Before there is an output to share (a preview template sets none), both share buttons tell the user so.
    @Test
    public void shareButtonsWithoutAnOutputTellTheUser() throws Exception {
        DesignFaceActivity3 activity = startReadyWithShareApp();
        // Clearing the output after startup reproduces the state before any result exists.
        activity.outputPath = null;

        activity.previewContainer.getChildAt(2).performClick();
        activity.previewContainer.getChildAt(3).performClick();
        // No chooser was started, and each button showed its own toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // Back while ffmpeg renders opens the cancel dialog; its right button stops ffmpeg, deletes the output and closes.
    @Test
    public void backDuringRenderOpensCancelDialogWhoseRightButtonStopsFfmpeg() throws Exception {
        DesignFaceActivity3 activity = startReady();
        File out = new File(activity.outputPath = StoragePaths.getPathIn("face.mp4"));
        AppConstants.processing = true;
        // -re reads the 30-second source in real time, so ffmpeg keeps running while the test
        // presses back.
        activity.runFfmpegStep(0, commands(new String[]{"-y", "-re", "-f", "lavfi", "-i", "color=s=16x16:d=30", out.getPath()}), out.getPath());
        // The output file appears only once ffmpeg has begun writing, which shows the render is
        // under way.
        TestHost.waitFor(out::exists);
        activity.onBackPressed();
        // The dialog is shown through the main looper, so the looper is idled before the dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Child 3 of layout_root_dialog is the right button.
        touchUp((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.layout_root_dialog)).getChildAt(3));
        assertFalse(dialog.isShowing());
        assertFalse(out.exists());
        assertFalse(AppConstants.processing);
        assertTrue(activity.isFinishing());
        // ffmpeg, stopped long before its 30 s, reports its end
        TestHost.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Exactly one toast shows that the stopped ffmpeg reported its end only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // Result 18 runs mergeAndExport on the two pictures. Under the stand-in the template's size and frame rate read
    // from one token, which can't be both, so the screen ends before the encoder starts.
    @Test
    public void result18MergesThePicturesIntoTheOutputPath() throws Exception {
        DesignFaceActivity3 activity = startReady();
        for (String name : new String[]{"one.png", "two.png"}) {
            ffmpeg("color=c=red:s=32x32", "-frames:v", "1", StoragePaths.getPathIn(name));
            // Both pictures go into SlideshowCache.titles, which is the list that result 18
            // merges.
            SlideshowCache.titles.add(StoragePaths.getPathIn(name));
        }
        // facePath and tempPath both point to the first picture.
        AppConstants.facePath = AppConstants.tempPath = SlideshowCache.titles.get(0);
        // Result code OK with null data is enough for request 18.
        activity.onActivityResult(18, Activity.RESULT_OK, null);

        assertTrue(activity.outputPath.startsWith(StoragePaths.getOutputPath()));
        // The output file name is built from both picture names.
        assertTrue(activity.outputPath.contains("one.png") && activity.outputPath.contains("two.png"));
        // processing stays set because the encoder never reaches its end, and reset() clears it
        // for the next test.
        assertTrue(AppConstants.processing);
        assertTrue(activity.isFinishing());
    }

    // MuxTask on a real MP4: Robolectric's MediaExtractor reads no file, so the task fails: toast, screen ends.
    @Test
    public void muxTaskFailureToastsAndEndsTheScreen() throws Exception {
        DesignFaceActivity3 activity = startReady();
        activity.outputPath = StoragePaths.getPathIn("face.mp4");
        // The numbers match the 10 fps, 64x64 clip that startReady wrote.
        activity.startEncodingTask(template.getPath(), 10, 64, 64);
        TestHost.waitFor(activity::isFinishing);

        assertEquals(SD, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
