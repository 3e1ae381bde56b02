/*
 * Process-wide static state, a last path, a selected index and lists of thumbnails and titles,
 * that any class can read or replace.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SlideshowCache {
    public static String lastPath;
    public static int selectedIndex;
    public static ArrayList<Bitmap> thumbnails = new ArrayList<>();
    public static ArrayList<String> titles = new ArrayList<>();
}
