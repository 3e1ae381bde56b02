/*
 * Process-wide list shared by all screens; its entries stay until some code clears it.
 */
package com.mitenex.addfacetovideo.newupdate;

import java.util.ArrayList;

public class MusicStore {
    // The music files chosen for the export, the first one used.
    public static ArrayList<String> selectedPaths = new ArrayList<>();
}
