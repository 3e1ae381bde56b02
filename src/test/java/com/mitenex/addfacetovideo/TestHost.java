package com.mitenex.addfacetovideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * What the tests share of the host (set in robolectric.properties): one storage folder for the whole run, the
 * GIF library's views without its native decoder, which only loads on Android; and waiting for background work.
 */
public class TestHost {

    private static final File STORAGE = new File("target/storage").getAbsoluteFile();

    /**
     * The tests' application (robolectric.properties). A device's external storage stays in one place, while
     * Robolectric gives each test its own; the app keeps its root folder in a static, and FileProvider its roots,
     * so every test uses the same folder.
     */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            STORAGE.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        }

        /** Under the cipher stand-in the hidden service name reads "gray"; the app asks the application for the window manager so. */
        @Override
        public Object getSystemService(String name) {
            Object service = super.getSystemService(name);
            return service != null ? service : super.getSystemService(WINDOW_SERVICE);
        }
    }

    /** Runs the main looper until done, or about two seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands every image to the plain ImageView, as the library does with a file that is not a GIF. */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class ShadowGifViewUtils {
        @Implementation
        protected static boolean setGifImageUri(ImageView view, Uri uri) {
            return false;
        }
    }
}
