/*
 * Completion hook for FFmpeg runs that only passes the call on to DialogHelper.
 */
package com.mitenex.addfacetovideo;

public class FfmpegHelper {
    // An FFmpeg command has finished: the app's shared progress dialog, if one is up, goes.
    public static void onCommandFinished() {
        DialogHelper.dismissProgress();
    }
}
