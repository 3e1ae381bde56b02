/*
 * Makes media loading depend on the storage permission. refresh either reloads or asks for the
 * permission, and the permission result either calls refresh again or hides view. Subclasses
 * supply reloadCurrent and must call setView before refresh.
 */
package com.mitenex.addfacetovideo.selectphoto.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

// Base of the photo picker: reads the media only while the storage permission is granted.
public abstract class HelperActivity extends Activity {
    private static final int REQUEST_STORAGE = 1000;
    /**
     * On TIRAMISU and later, the image-only media permission replaces the general storage read
     * permission.
     */
    private static final String STORAGE_PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    // The content that shows the media; hidden while the permission is refused.
    protected View view;

    public void setView(View view) {
        this.view = view;
    }

    // Reloads what is on screen when the permission is granted, else asks for it.
    public void refresh() {
        if (ContextCompat.checkSelfPermission(this, STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            view.setVisibility(View.VISIBLE);
            reloadCurrent();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{STORAGE_PERMISSION}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to other handlers.
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as a refusal. After a grant,
        // refresh checks the permission again and reloads.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refresh();
        } else {
            // No new request is made here, so the next prompt waits for the next refresh call.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public abstract void reloadCurrent();
}
