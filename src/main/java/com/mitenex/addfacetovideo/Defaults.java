/*
 * Copies AppConstants.subtitle once at load; maxSize and bitRate start at 0, frameRate at 24.
 */
package com.mitenex.addfacetovideo;

public class Defaults
{
    public static String defaultTitle = AppConstants.subtitle;
    public static int maxSize, frameRate = 24, bitRate;
}
