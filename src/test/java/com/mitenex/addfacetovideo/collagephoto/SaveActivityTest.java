package com.mitenex.addfacetovideo.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {

    @Test
    public void showsThePreviewAndSharesTheFile() throws Exception {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{});
        File folder = new File(StoragePaths.getAudioPath());
        folder.mkdirs();
        File image = new File(folder, "collage.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra(key, image.getPath())).setup().get();

        ViewGroup topBar = activity.topBar;
        assertTrue(topBar.getChildAt(topBar.getChildCount() - 1) instanceof GifImageView);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(key);
        assertEquals(activity.getString(R.string.file_provider_authority), shared.getAuthority());
    }
}
