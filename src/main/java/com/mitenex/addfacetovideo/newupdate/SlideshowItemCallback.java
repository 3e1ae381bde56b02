package com.mitenex.addfacetovideo.newupdate;

public final class SlideshowItemCallback implements d.c.a.e.a.d.a {
    public static final SlideshowItemCallback INSTANCE = new SlideshowItemCallback();

    private SlideshowItemCallback() {
    }

    @Override
    public final void a(d.c.a.e.a.d.e_2 task) {
        ListDesignSlideshowActivity.onTaskComplete(task);
    }
}
