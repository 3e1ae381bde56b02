/*
 * Turns raw MotionEvents into gesture input. After each update, fingers fill slots
 * 0..pointerCount−1 in event order, and move or span vectors come from comparing current slots
 * with previous ones.
 */
package com.mitenex.addfacetovideo.multitouch;

import android.view.MotionEvent;

// Keeps the current and the previous position of up to maxPointers fingers across touch events.
// When the set of fingers changes, the previous positions restart at the current ones, so nothing jumps.
public class PointerTracker {
    private final int maxPointers;
    private final int[] ids;
    private final Vector2D[] current;
    private final Vector2D[] previous;
    private int pointerCount;

    public PointerTracker(int maxPointers) {
        this.maxPointers = maxPointers;
        this.ids = new int[maxPointers];
        this.current = new Vector2D[maxPointers];
        this.previous = new Vector2D[maxPointers];
        for (int i = 0; i < maxPointers; i++) {
            current[i] = new Vector2D();
            previous[i] = new Vector2D();
        }
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pointerCount = 0;
            return;
        }
        // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is skipped
        // and only the fingers that stay down are kept.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        boolean samePointers = true;
        // Fingers beyond maxPointers are ignored. Slots stay packed, so a finger's slot shifts
        // when a finger before it lifts.
        for (int i = 0; i < event.getPointerCount() && count < maxPointers; i++) {
            if (i == lifted) {
                continue;
            }
            int id = event.getPointerId(i);
            // Compared before ids[count] is overwritten; it stays true only while each slot holds
            // the same id as in the last update.
            samePointers &= count < pointerCount && ids[count] == id;
            ids[count] = id;
            previous[count].set(current[count].getX(), current[count].getY());
            current[count].set(event.getX(i), event.getY(i));
            count++;
        }
        samePointers &= count == pointerCount;
        pointerCount = count;
        // Example: two fingers are down and the first lifts. Slot 0 now holds the second finger's
        // id, so its previous point is reset rather than jumping from the other finger's spot.
        if (!samePointers) {
            for (int i = 0; i < count; i++) {
                previous[i].set(current[i].getX(), current[i].getY());
            }
        }
    }

    public int getPointerCount() {
        return pointerCount;
    }

    /**
     * Returns the live object that the next update rewrites; indices at or past getPointerCount
     * hold stale values.
     */
    public Vector2D getCurrentPoint(int i) {
        return current[i];
    }

    public Vector2D getPreviousPoint(int i) {
        return previous[i];
    }

    public Vector2D getMoveVector(int i) {
        return new Vector2D().set(current[i].getX() - previous[i].getX(), current[i].getY() - previous[i].getY());
    }

    public Vector2D getCurrentVector(int a, int b) {
        return new Vector2D().set(current[b].getX() - current[a].getX(), current[b].getY() - current[a].getY());
    }

    public Vector2D getPreviousVector(int a, int b) {
        return new Vector2D().set(previous[b].getX() - previous[a].getX(), previous[b].getY() - previous[a].getY());
    }
}
