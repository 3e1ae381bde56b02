/*
 * Holds mutable static state shared across the app: text and identifier strings, a processing
 * flag, a shared item list and several media paths. Most strings come from StringDecoder.decode
 * when the class is first loaded. Field initialisers and the two static blocks run in source
 * order. The path fields videoPath, facePath, tempPath and outputPath have no initialiser, so they
 * stay null until other code assigns them. Every field is public and static, so any write changes
 * what all later readers see.
 */
package com.mitenex.addfacetovideo;

import java.util.ArrayList;

public class AppConstants
{
    public static String title = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String subtitle = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String twoFaceMode = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static int versionCode = 1;
    public static int fileIndex = 0;

    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static boolean processing = false;
    public static ArrayList<Object> items = new ArrayList<>();
    public static String folderName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String videoPath;
    public static String nativeAdUnitId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String rewardedAdUnitId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String facePath;
    public static String adUnitId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String interstitial1 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String separator = "";

    public static String tempPath;
    public static String outputName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String outputPath;

    static {
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String maskMode = StringDecoder.decode(new byte[]{}, new byte[]{});

    // The project types of a template that the design screen tells apart.
    public static String readyType = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String previewType = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String renderType = StringDecoder.decode(new byte[]{}, new byte[]{});
}
