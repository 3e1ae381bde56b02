/*
 * Stateless listener that forwards a completed Void task to
 * ListDesignSlideshowActivity.onTaskComplete; its private constructor makes INSTANCE the only
 * instance.
 */
package com.mitenex.addfacetovideo.newupdate;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SlideshowItemCallback implements OnCompleteListener<Void> {
    public static final SlideshowItemCallback INSTANCE = new SlideshowItemCallback();

    private SlideshowItemCallback() {
    }

    @Override
    public final void onComplete(Task<Void> task) {
        ListDesignSlideshowActivity.onTaskComplete(task);
    }
}
