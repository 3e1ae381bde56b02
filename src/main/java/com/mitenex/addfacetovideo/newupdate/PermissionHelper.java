/*
 * A single connectivity check; reading the active network needs the ACCESS_NETWORK_STATE
 * permission.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PermissionHelper {

    // True when the device has a connected network, so that the template list can be asked for.
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }
}
