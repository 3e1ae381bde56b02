/*
 * One app-wide value in a public static field that any code may reassign.
 */
package com.mitenex.addfacetovideo;

public class AppGlobals {
    // The file-name ending of the numbered JPEG images the design screen writes for FFmpeg.
    public static String imageExtension = StringDecoder.decode(new byte[]{}, new byte[]{});
}
