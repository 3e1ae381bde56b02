/*
 * Drives MyVideoActivity against the real folder it lists, StoragePaths.getAudioPath(). Each test
 * starts with that folder emptied. The screen's listing finishes after setup, so both tests poll
 * the main looper with TestHost.waitFor before asserting. One test shows that only the marked .mp4
 * is listed and that a tap starts SaveActivity with its path; the other shows that an empty folder
 * gives a toast and an empty grid.
 */
package com.mitenex.addfacetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.mitenex.addfacetovideo.util.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    private File folder;

    /**
     * Robolectric may keep the folder between tests in one run, so it is deleted and remade to
     * keep the counts below exact.
     */
    @Before
    public void emptyFolder() {
        folder = new File(StoragePaths.getAudioPath());
        MediaUtils.deleteRecursively(folder);
        folder.mkdirs();
    }

    @Test
    public void listsMarkedVideosAndOpensTheTappedOne() throws Exception {
        // The video's name carries the decoded marker; other.txt beside it must be left out, which
        // is why the count is exactly 1.
        File video = new File(folder, "face_" + StringDecoder.decode(new byte[]{}, new byte[]{}) + ".mp4");
        video.createNewFile();
        new File(folder, "other.txt").createNewFile();
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grida);
        TestHost.waitFor(() -> grid.getAdapter().getCount() > 0);

        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(video, grid.getAdapter().getItem(0));
        // performItemClick fires the grid's item listener at position 0, and the started intent
        // must carry that file's path under the decoded key.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getPath(), started.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    @Test
    public void emptyFolderShowsItsToast() throws Exception {
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // The wait is on the toast, since the adapter is already empty before the listing
        // finishes.
        TestHost.waitFor(() -> ShadowToast.shownToastCount() > 0);

        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(((GridView) activity.findViewById(R.id.grida)).getAdapter().isEmpty());
    }
}
