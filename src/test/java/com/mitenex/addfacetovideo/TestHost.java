package com.mitenex.addfacetovideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share of the host (set in robolectric.properties): storage roots set anew for each test, the
 * GIF library's views without its native decoder, which only loads on Android; and waiting for background work.
 */
public class TestHost {

    /**
     * The tests' application (robolectric.properties). Robolectric gives each test its own storage folders, while
     * the app keeps its root folder in a static, and FileProvider its roots: each test sets both anew, the root as
     * the launcher does at the app's start. The device reports OpenGL ES 2, as every device the app runs on does.
     */
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            new StoragePaths(this);
            ConfigurationInfo gl = new ConfigurationInfo();
            gl.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
            try {
                Field cache = FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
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
