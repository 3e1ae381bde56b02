/*
 * Starts SaveActivity on an empty file whose path travels in the intent under the decoded key. The
 * first test checks that the VideoView gets the file's URI and starts once prepared, and that each
 * of the three share buttons starts a chooser. That chooser's inner intent must carry a content
 * URI from the app's FileProvider authority. The second test checks that the "more" dialog's right
 * button deletes the file and finishes the screen.
 */
package com.mitenex.addfacetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    private final String key = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The file only has to exist: ShadowVideoView plays nothing, so no real video content is
     * needed.
     */
    private File video() throws Exception {
        File folder = new File(StoragePaths.getAudioPath());
        folder.mkdirs();
        File video = new File(folder, "saved_" + key + ".mp4");
        video.createNewFile();
        return video;
    }

    private SaveActivity start(File video) {
        Intent intent = new Intent().putExtra(key, video.getPath());
        return Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndSharesItThroughTheFileProvider() throws Exception {
        File video = video();
        SaveActivity activity = start(video);
        VideoView videoView = activity.findViewById(R.id.vv);
        ShadowVideoView player = shadowOf(videoView);
        // The shadow never prepares by itself; calling the listener the activity registered is
        // what moves the player to START.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());

        assertEquals(Uri.fromFile(video).toString(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        for (int id : new int[]{R.id.whatsapp, R.id.facebook, R.id.insta}) {
            activity.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The shared URI sits in the chooser's EXTRA_INTENT. Its authority must be the app's
            // provider authority, so a plain file URI would fail here.
            Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(key);
            assertEquals(activity.getString(R.string.file_provider_authority), shared.getAuthority());
        }
    }

    @Test
    public void moreDialogRightButtonDeletesTheVideoAndCloses() throws Exception {
        File video = video();
        SaveActivity activity = start(video);
        activity.findViewById(R.id.more).performClick();
        ViewGroup dialogRoot = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog);
        long now = SystemClock.uptimeMillis();
        // The right button is the fourth child of layout_root_dialog, and a bare ACTION_UP at (1,
        // 1) is enough to set off its touch handling.
        dialogRoot.getChildAt(3).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }
}
