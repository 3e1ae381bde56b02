/*
 * Plain holder of an album's name and cover image path, read by AlbumAdapter.
 */
package com.mitenex.addfacetovideo.gallery.model;

public class AlbumItem {
    public String albumName;
    public String coverPath;

    public AlbumItem(String albumName, String coverPath) {
        this.albumName = albumName;
        this.coverPath = coverPath;
    }
}
