/*
 * One picture of the picker: its id, name, file path and a selected flag that PhotoAdapter shows
 * as dimming.
 */
package com.mitenex.addfacetovideo.gallery.model;

public class PhotoItem {
    public long id;
    public String name;
    public String path;
    public boolean selected;

    public PhotoItem(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
