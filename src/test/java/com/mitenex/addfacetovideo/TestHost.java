/*
 * Collects what the Robolectric tests share. App is the Application the runner builds for every
 * test, and it resets static state that would otherwise carry over from earlier tests. waitFor is
 * the usual step after any action that starts background work. serve, base and reply work
 * together: serve binds a free port, base turns it into a URL, and a handler answers through
 * reply. touch builds multi-pointer events, and isOpen looks for leaked file handles.
 */
package com.mitenex.addfacetovideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share of the host (set in robolectric.properties): storage roots set anew for each test, the
 * GIF library's views without its native decoder, which only loads on Android; waiting for background work, touches
 * and a local HTTP server.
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
            // Only the constructor's side effect matters: it sets the app's static storage root
            // for this test, and the instance is dropped.
            new StoragePaths(this);
            ConfigurationInfo gl = new ConfigurationInfo();
            // 0x20000 holds major version 2 in the high 16 bits and minor version 0 in the low 16,
            // the packing reqGlEsVersion uses.
            gl.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
            try {
                // sCache keeps FileProvider's path roots from one use to the next. Clearing it
                // makes the next share rebuild them from this test's storage folders rather than
                // an earlier test's.
                Field cache = FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
            } catch (ReflectiveOperationException e) {
                // If the field cannot be reached, the run stops here, rather than carrying on with
                // roots from an earlier test.
                throw new IllegalStateException(e);
            }
        }

        /** Under the cipher stand-in the hidden service name reads "gray"; the app asks the application for the window manager so. */
        @Override
        public Object getSystemService(String name) {
            // Every name the platform does not resolve falls back to the window manager, not just
            // one name, so this never returns null for an unknown name.
            Object service = super.getSystemService(name);
            return service != null ? service : super.getSystemService(WINDOW_SERVICE);
        }
    }

    /** Runs the main looper until done, or about two seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true skips the loop.
        // 100 rounds of 20 ms make the two seconds, and the sleep lets background threads advance
        // while the looper waits.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The final idle runs what was posted during the last sleep. It also runs on timeout:
        // waitFor never throws, so callers must assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the view an event with the pointers firstId, firstId + 1 ... at (xy[2i], xy[2i + 1]). */
    public static void touch(View view, int action, int firstId, float... xy) {
        // An odd trailing coordinate is dropped by the integer division. For example, xy = 0,0,
        // 0,20 with firstId 0 gives two pointers: id 0 at (0,0) and id 1 at (0,20).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, buttons, device, edge flags, source and flags are all 0, with a
        // precision of 1 on x and y; only the action and the pointers vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // dispatchTouchEvent runs synchronously, so the event is no longer in use when it goes
        // back to the pool.
        event.recycle();
    }

    /** A started HTTP server on 127.0.0.1 that answers every path with the handler. */
    public static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which base reads back; a backlog of 0 leaves
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** The server's address, ending in "/". */
    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers with the status and the body, none when it is empty. */
    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // In sendResponseHeaders, 0 means a chunked body of unknown length and -1 means no body,
        // so an empty body must send -1; writing zero bytes then just closes the stream.
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** Whether this process holds a file under the path open (Linux's /proc). */
    public static boolean isOpen(String path) throws IOException {
        // Each entry under /proc/self/fd is a link, and getCanonicalPath resolves it to the file
        // it points at. The prefix test means a folder path matches any open file below it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().startsWith(path)) return true;
        }
        return false;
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
