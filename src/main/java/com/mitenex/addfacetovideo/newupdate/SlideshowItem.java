/*
 * Plain holder for one slideshow entry with public mutable fields. The two-argument constructor
 * sets only key and label and leaves the rest null; SlideshowLoadTask builds its marker entries
 * with it. The long constructor assigns its arguments by position, so callers must pass values in
 * its parameter order.
 */
package com.mitenex.addfacetovideo.newupdate;

public class SlideshowItem {
    public String author;
    public String category;
    public String description;
    public String duration;
    public String key;
    public String label;
    public String previewUrl;
    public String thumbUrl;
    public String title;
    public String videoUrl;

    public SlideshowItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public SlideshowItem(String key, String label, String thumbUrl, String thumbnail, String title, String previewUrl, String videoUrl, String duration, String category, String author, String authorName, String description) {
        this.key = key;
        this.label = label;
        this.thumbUrl = thumbUrl;
        this.previewUrl = previewUrl;
        this.videoUrl = videoUrl;
        this.duration = duration;
        this.category = category;
        this.author = author;
        this.title = title;
        this.description = description;
    }
}
