/*
 * Starts the collage SaveActivity with an image path under the decoded key and checks two things.
 * The top bar must end with a GifImageView for the preview. The share button must start a chooser
 * whose inner intent carries a URI from the app's FileProvider authority. The test rests on
 * TestHost's GIF shadow and on its clearing of FileProvider's roots at each start.
 */
package com.mitenex.addfacetovideo.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    @Test
    public void showsThePreviewAndSharesTheFile() throws Exception {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        File folder = new File(StoragePaths.getAudioPath());
        folder.mkdirs();
        // Robolectric decodes no image file into an ImageView without its native graphics, which Arm lacks:
        // the preview's file is left unwritten, as the screen loads it only to show it.
        File image = new File(folder, "collage.png");
        // Only the path travels in the intent; setup completes even though no file is at that
        // path.
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra(key, image.getPath())).setup().get();

        ViewGroup topBar = activity.topBar;
        // The last child of topBar is the preview; only its class is checked, not what it shows.
        assertTrue(topBar.getChildAt(topBar.getChildCount() - 1) instanceof GifImageView);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent is the chooser's EXTRA_INTENT, and the URI it carries under the key
        // must be a content URI from the provider.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(key);
        assertEquals(activity.getString(R.string.file_provider_authority), shared.getAuthority());
    }
}
