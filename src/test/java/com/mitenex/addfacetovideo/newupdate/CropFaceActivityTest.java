/*
 * Drives CropFaceActivity, which places a picked photo under a template overlay, turns and moves
 * it by gestures, filters it through GPUImage sliders, and saves a face cut to a sticker's shape.
 * Before each test, one picked photo goes into GalleryActivityFace's static lists and template
 * "tpl" goes into SlideshowCache, the state the screen reads when it starts; start() always opens
 * face index 0. Save tests register a Glide loader for the sticker before starting the screen, and
 * Glide is torn down after each test so the loader does not reach the next one.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.TestHost;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CropFaceActivityTest {

    /**
     * One decoded string is used below as the intent key, as a path part and as the sticker URI
     * that Glide is asked for.
     */
    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final Application app = RuntimeEnvironment.getApplication();
    private File picked;

    // A PNG of the colour on its left `filled` columns, transparent on the rest.
    private static File png(File file, int width, int height, int color, int filled) throws Exception {
        // A new ARGB_8888 bitmap is fully transparent, so only the drawn columns get colour. For
        // example, 64×64 with filled 32 gives a left half in colour and a clear right half.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        new Canvas(bitmap).drawRect(0, 0, filled, height, paint);
        // Makes the parent folder first, which the template's overlay path needs.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The phone reports OpenGL ES 2, which GPUImage asks for; the launcher has made the folders, and the gallery has
    // picked a 400x300 red photo as the first face of template "tpl".
    @Before
    public void pickPhoto() throws Exception {
        StoragePaths.initDirectories();
        picked = png(new File(app.getFilesDir(), "picked.png"), 400, 300, Color.RED, 400);
        // These lists are static and outlive a single test in one run, so they are cleared before
        // one path and its bitmap are added at the same index.
        GalleryActivityFace.selectedBitmapPaths.clear();
        GalleryActivityFace.selectedBitmaps.clear();
        GalleryActivityFace.selectedBitmapPaths.add(picked.getPath());
        GalleryActivityFace.selectedBitmaps.add(BitmapFactory.decodeFile(picked.getPath()));
        SlideshowCache.lastPath = "tpl";
        SlideshowCache.selectedIndex = 1;
    }

    @After
    public void dropGlide() {
        // Glide is a process-wide singleton; tearDown drops the prepended loader and the caches,
        // so the next test starts on Glide's defaults.
        Glide.tearDown();
    }

    private CropFaceActivity start() {
        // The int extra under SD is the face position; pickedImageGoesThroughTheCropper checks
        // that the restart carries the same 0.
        Intent intent = new Intent(app, CropFaceActivity.class).putExtra(SD, 0);
        return Robolectric.buildActivity(CropFaceActivity.class, intent).setup().get();
    }

    /**
     * Follows child indices from the view, so child(v, 1, 0) is the first child of v's second
     * child; every path here is tied to the layouts' child order.
     */
    private static View child(View view, int... path) {
        for (int i : path) {
            view = ((ViewGroup) view).getChildAt(i);
        }
        return view;
    }

    private static void touch(View view, int action, float... xy) {
        TestHost.touch(view, action, 0, xy);
    }

    // The photo, scaled to the screen's width, lies under the template's overlay; two fingers turn it, the effect
    // panel's mirror, zoom and arrow buttons change it.
    @Test
    public void photoShowsUnderTheOverlayAndGesturesChangeIt() throws Exception {
        // Writes a 50×50 green overlay at the path built from the template, the marker and
        // versionCode, so the overlay has an image to load.
        png(new File(StoragePaths.joinPaths(SlideshowCache.lastPath, SD + AppConstants.versionCode) + SD), 50, 50, Color.GREEN, 50);
        CropFaceActivity activity = start();
        RotatableBitmapView photo = activity.previewView;
        assertSame(activity.photoContainer, photo.getParent());
        // The 400-pixel-wide photo must come back scaled to exactly screenWidth.
        assertEquals(CropFaceActivity.screenWidth, photo.getBitmap().getWidth());
        assertSame(activity.photoOverlay, activity.editorContainer.getChildAt(1));
        ImageView overlay = (ImageView) activity.photoOverlay.getChildAt(0);
        // The overlay's drawable arrives after setup, so the test polls for it instead of
        // asserting at once.
        TestHost.waitFor(() -> overlay.getDrawable() != null);
        assertNotNull(overlay.getDrawable());

        // Pointer 0 goes down at (0,0) and pointer 1 at (10,0), an angle of 0. Moving pointer 1 to
        // (0,20) points the vector straight down, and atan2(20, 0) = π/2 is the rotation expected
        // below. The pointer index 1 travels in the action's shifted bits.
        touch(photo, MotionEvent.ACTION_DOWN, 0, 0);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0);
        touch(photo, MotionEvent.ACTION_MOVE, 0, 0, 0, 20);
        assertEquals((float) (Math.PI / 2), (float) ReflectionHelpers.getField(photo, "rotation"), 1e-4f);

        View transform = child(activity.effectPanel, 1, 0);
        child(transform, 1, 0, 2).performClick();
        child(activity.effectPanel, 1, 1, 1, 1).performClick();
        // The mirror flips only the sign of X, and the zoom step raises both magnitudes from 1 to
        // 1.01, which gives −1.01 and 1.01.
        assertEquals(-1.01f, photo.getScaleX(), 1e-4f);
        assertEquals(1.01f, photo.getScaleY(), 1e-4f);
        float x = photo.getX();
        // A bare ACTION_DOWN on the first arrow moves the photo one pixel left, so the arrow acts
        // on press, not on click.
        touch(child(transform, 0, 0), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(x - 1, photo.getX(), 1e-4f);
    }

    // Each chip of the adjust panel is the one highlighted and shows its own slider at the middle, as its filter is
    // set; moving it runs ApplyAdjustTask, which sets the slider's value on the chip's GPUImage filter. The host has no
    // EGL, so the task's rendering of the filtered bitmap fails after.
    @Test
    public void eachAdjustChipOpensItsSliderWhichAdjustsItsFilter() throws Exception {
        CropFaceActivity activity = start();
        // The second tab opens the adjust panel that holds the chips and sliders.
        child(activity.toolbarTabs, 1, 0).performClick();
        assertEquals(View.VISIBLE, activity.adjustPanel.getVisibility());
        ViewGroup chips = (ViewGroup) child(activity.adjustPanel, 0, 0, 0);
        ViewGroup panels = (ViewGroup) activity.adjustPanel.getChildAt(1);
        // at 80 %: contrast, brightness, sharpness, saturation, vignette start, temperature
        String[] fields = {"contrast", "brightness", "sharpness", "saturation", "vignetteStart", "temperature"};
        // These are 80 % of each range shown in FaceSessionTest: contrast 0..2 gives 1.6,
        // brightness −1..1 gives 0.6, sharpness −4..4 gives 2.4, and saturation gives 1.6.
        // Vignette start 0.7 × (1 − 0.8) = 0.14, and temperature 2000 + 0.8 × 6000 = 6800.
        float[] values = {1.6f, 0.6f, 2.4f, 1.6f, 0.14f, 6800f};
        // the last chip (warmth) first: the others must hide its slider
        for (int i : new int[]{5, 0, 1, 2, 3, 4}) {
            chips.getChildAt(i).performClick();
            for (int j = 0; j < 6; j++) {
                // After each click, exactly one slider panel is visible and exactly one chip has a
                // background, both at the clicked index.
                assertEquals("chip " + i + " panel " + j, i == j, panels.getChildAt(j).getVisibility() == View.VISIBLE);
                assertEquals("chip " + i + " highlight " + j, i == j, chips.getChildAt(j).getBackground() != null);
            }
            // A slider reads 50 again each time its chip is chosen, so setting 80 is always a
            // change that starts a task.
            assertEquals(50, ((SeekBar) child(panels, i, 1)).getProgress());
            ((SeekBar) child(panels, i, 1)).setProgress(80);
            // currentFilter is read after the click, so it is the chip's new filter. Locals hold
            // the filter, field and value because the lambda needs effectively final values.
            Object filter = activity.currentFilter;
            String field = fields[i];
            float value = values[i];
            // The adjustment runs as an AsyncTask, so the field is polled until it reaches the
            // value.
            TestHost.waitFor(() -> Math.abs((float) ReflectionHelpers.getField(filter, field) - value) < 1e-3f);
            assertEquals(field, value, (float) ReflectionHelpers.getField(filter, field), 1e-3f);
            assertEquals(View.VISIBLE, activity.confirmOverlay.getVisibility());
        }
    }

    // A slider's task adjusts the filter of its own slider, though another chip replaces it before the task runs.
    @Test
    public void adjustTaskKeepsItsSlidersFilterWhenTheChipChanges() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Task runnables are collected instead of run, so the chip can change between moving the
        // slider and running its task.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        CropFaceActivity activity = start();
        Object contrast = activity.currentFilter;
        activity.contrastSeekBar.setProgress(80);
        ((ViewGroup) child(activity.adjustPanel, 0, 0, 0)).getChildAt(3).performClick();
        Object saturation = activity.currentFilter;
        try {
            tasks.get(0).run();
        } catch (RuntimeException noEgl) {
            // the host has no EGL: the rendering after the adjustment fails
        }
        // Contrast got 1.6 while saturation kept its starting 1, so the task wrote to the filter
        // taken when the slider moved.
        assertEquals(1.6f, (float) ReflectionHelpers.getField(contrast, "contrast"), 1e-3f);
        assertEquals(1f, (float) ReflectionHelpers.getField(saturation, "saturation"), 1e-3f);
    }

    // Starts the screen and taps its "next" icon; the save runs in the background (up to about ten seconds).
    private CropFaceActivity save() throws InterruptedException {
        CropFaceActivity activity = start();
        // The top bar's third child is the "next" icon that starts the save.
        child(activity.topBar, 2).performClick();
        // Up to five waitFor rounds of about two seconds each make the ten seconds; the loop stops
        // early once the screen finishes.
        for (int i = 0; i < 5 && !activity.isFinishing(); i++) {
            TestHost.waitFor(activity::isFinishing);
        }
        return activity;
    }

    // Glide can't reach the sticker's hidden address here: a test serves it from a file, as its server would.
    private void serveSticker(File sticker) {
        // The loader answers only a URI equal to SD, streaming the local file through
        // StreamLocalUriFetcher and caching under that URI.
        ModelLoader<Uri, InputStream> loader = new ModelLoader<Uri, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
                return new LoadData<>(new ObjectKey(uri), new StreamLocalUriFetcher(app.getContentResolver(), Uri.fromFile(sticker)));
            }

            @Override
            public boolean handles(Uri uri) {
                return uri.toString().equals(SD);
            }
        };
        // prepend puts this loader ahead of Glide's own Uri loaders, so it is asked first;
        // teardown has nothing to release.
        Glide.get(app).getRegistry().prepend(Uri.class, InputStream.class, new ModelLoaderFactory<Uri, InputStream>() {
            @Override
            public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
                return loader;
            }

            @Override
            public void teardown() {
            }
        });
    }

    // Save cuts the photo as it shows to the sticker's shape and writes the face to the cache folder, in the picked
    // photo's place.
    @Test
    public void saveComposesTheFaceIntoTheCacheFolder() throws Exception {
        // The sticker is 64×64 with a black left half and a clear right half, giving the save both
        // opaque and clear areas.
        serveSticker(png(new File(app.getFilesDir(), "sticker.png"), 64, 64, Color.BLACK, 32));
        CropFaceActivity activity = save();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the list names the file with the hidden separator between folder and name
        File[] written = new File(StoragePaths.getCachePath()).listFiles();
        assertEquals(1, written.length);
        // The picked path is replaced by the cache path, SD and the file's name joined, at the
        // same index 0.
        assertEquals(StoragePaths.getCachePath() + SD + written[0].getName(), GalleryActivityFace.selectedBitmapPaths.get(0));
        // the sticker's mask on the face needs native graphics, which Arm lacks: the file's size is checked
        assertEquals(640, BitmapFactory.decodeFile(written[0].getPath()).getWidth());
        assertEquals(640, GalleryActivityFace.selectedBitmaps.get(0).getWidth());
    }

    // Without the sticker the save writes nothing and so returns no OK; the picked photo stays as it was.
    @Test
    public void failedSaveKeepsThePickedPhotoAndReturnsNoOk() throws Exception {
        CropFaceActivity activity = save();

        // With no OK set, the result stays RESULT_CANCELED, and index 0 still holds the picked
        // file's path.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(picked.getPath(), GalleryActivityFace.selectedBitmapPaths.get(0));
    }

    // The save draws the photo as it shows at the tap, on the UI thread, not in its background work.
    @Test
    public void saveDrawsThePhotoOnTheUiThread() throws Exception {
        Thread[] drawnOn = new Thread[1];
        CropFaceActivity activity = start();
        // The probe view records the thread that calls its onDraw; the save draws the photo
        // container, so the recorded thread is the one that drew it.
        activity.photoContainer.addView(new View(app) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOn[0] = Thread.currentThread();
            }
        }, 10, 10);
        // Runs the pending layout before the tap, so the probe has its 10×10 size when the
        // container is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        child(activity.topBar, 2).performClick();
        TestHost.waitFor(activity::isFinishing);
        assertSame(Looper.getMainLooper().getThread(), drawnOn[0]);
    }

    // Back opens the exit dialog on layout_rate. Its font's asset name is a hidden string the host lacks, so the
    // dialog stops after its box, before its title and buttons.
    @Test
    public void backShowsTheExitDialog() {
        CropFaceActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A count of 1 pins where the dialog stops; a layout that built past its box would raise
        // it.
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.layoutRoot)).getChildCount());
        assertFalse(activity.isFinishing());
    }

    // A picked image delivered as result 100 goes to the cropper, whose square cut comes back as result 203 and
    // replaces the face; the screen then starts anew on the same face.
    @Test
    public void pickedImageGoesThroughTheCropper() {
        CropFaceActivity activity = start();
        // Request 100 with the picked file's URI stands for the gallery's answer.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);

        // Runs the real cropper on the intent, then feeds its result code and intent back;
        // receiveResult matches the pending request by its intent.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap cut = BitmapFactory.decodeFile(GalleryActivityFace.selectedBitmapPaths.get(0));
        // The 400×300 photo comes back as a 300×300 square, its shorter side.
        assertEquals(300, cut.getWidth());
        assertEquals(300, cut.getHeight());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropFaceActivity.class.getName(), again.getComponent().getClassName());
        // A default of −1 makes a missing extra fail, rather than pass on 0.
        assertEquals(0, again.getIntExtra(SD, -1));
    }
}
