/*
 * Robolectric tests of RotatableBitmapView's touch handling on a 100x50 bitmap. TestHost.touch
 * feeds it MotionEvents with pointer coordinates given as x, y pairs. After each gesture the
 * private fields position, scale and rotation are read by reflection. The tests cover a one-finger
 * drag, a two-finger rotate and pinch, and lifting one of two fingers.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.mitenex.addfacetovideo.multitouch.Vector2D;

import java.lang.reflect.Field;

import com.mitenex.addfacetovideo.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotatableBitmapViewTest {
    private RotatableBitmapView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RotatableBitmapView(activity, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
    }

    private void touch(int action, float... xy) {
        touchIds(action, 0, xy);
    }

    /**
     * firstId is handed to TestHost.touch for the first pointer; touch always passes 0.
     */
    private void touchIds(int action, int firstId, float... xy) {
        TestHost.touch(view, action, firstId, xy);
    }

    private static int pointerAction(int action, int index) {
        // Puts the pointer index into the action's index bits: ACTION_POINTER_DOWN (5) with index
        // 1 gives 5 | 1 << 8 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private Object field(String name) throws Exception {
        Field f = RotatableBitmapView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
    }

    @Test
    public void oneFingerMoveTranslates() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10, 10) to (30, 25) moves the position by the difference, (20, 15).
        touch(MotionEvent.ACTION_MOVE, 30, 25);
        touch(MotionEvent.ACTION_UP, 30, 25);
        Vector2D position = (Vector2D) field("position");
        assertEquals(20f, position.getX(), 1e-4f);
        assertEquals(15f, position.getY(), 1e-4f);
    }

    @Test
    public void twoFingersRotateAndPinch() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(pointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 0, 10, 0);
        // the second finger turns a quarter clockwise on screen and doubles the distance
        touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 20);
        // The distance goes from 10 to 20, giving scale 2, and the vector (10, 0) turning to (0,
        // 20) gives pi/2.
        assertEquals(2f, (float) field("scale"), 1e-4f);
        assertEquals((float) (Math.PI / 2), (float) field("rotation"), 1e-4f);
    }

    @Test
    public void liftingOneOfTwoFingersDoesNotJump() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(pointerAction(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 0, 50, 50);
        // Index 0 lifts and leaves pointer id 1 at (50, 50); moving that id to (55, 50) must shift
        // the position by just (5, 0).
        touch(pointerAction(MotionEvent.ACTION_POINTER_UP, 0), 0, 0, 50, 50);
        touchIds(MotionEvent.ACTION_MOVE, 1, 55, 50);
        Vector2D position = (Vector2D) field("position");
        assertEquals(5f, position.getX(), 1e-4f);
        assertEquals(0f, position.getY(), 1e-4f);
    }
}
