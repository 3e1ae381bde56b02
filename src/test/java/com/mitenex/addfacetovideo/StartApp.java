/*
 * Resolves an intent, from the launcher entry or from the class named by the system property, and
 * builds that activity through Robolectric's full setup. Any permission request the screen made is
 * answered as granted before the looper runs, so work that waits on the grant can happen during
 * the idle rounds. After about two seconds of idling, it walks the decor view to print visible
 * texts and draws the same view into a PNG.
 */
package com.mitenex.addfacetovideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the manifest's launcher activity, or the one named by -Dactivity=
 * (a class name, with or without the app's package), allows what it asks for, lets its work finish, prints the texts on the screen and
 * writes target/screens/&lt;Activity&gt;.png. Left out of the plain test run:
 * mvn -q test -Dtest=StartApp -Dactivity=MyVideoActivity
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty property, the default, selects the manifest's launcher activity.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // A name that already starts with the package is used as it is. Otherwise a leading
            // dot is dropped and the package is prefixed, so ".MyVideoActivity" and
            // "MyVideoActivity" both become package + ".MyVideoActivity".
            String cls = name.startsWith(context.getPackageName()) ? name : context.getPackageName() + "." + name.replaceFirst("^\\.", "");
            intent = new Intent(context, Class.forName(cls));
        }
        // Both branches end in one path by rereading the class from the intent's component;
        // asSubclass throws at once if the name is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            // The user allows what the screen asks for.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            // A zero-filled int array reports every permission as PERMISSION_GRANTED, whose value
            // is 0.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        // Twenty rounds of idling with a 100 ms sleep give background threads about two seconds to
        // post back. The extra idle after the loop runs whatever they posted during the last
        // sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        // A view that was never laid out measures 0 in width or height, and createBitmap rejects
        // 0, hence the floor of one pixel.
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/screens/" + cls.getSimpleName() + ".png");
        // Makes target/screens on the first run, so FileOutputStream has a folder to write into.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is cut off together
     * with all its children, even children that are VISIBLE themselves.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
