/*
 * Draws one bitmap that the user can drag with one finger and pinch or twist with two. onTouch
 * passes each MotionEvent to a PointerTracker, then updates the shared position, scale and
 * rotation fields and calls invalidate. onDraw rebuilds the matrix from those same fields on every
 * frame. The Uri field is only stored by setStreamBitmap and returned by getStream.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.mitenex.addfacetovideo.multitouch.PointerTracker;
import com.mitenex.addfacetovideo.multitouch.Vector2D;

public class RotatableBitmapView extends View implements View.OnTouchListener {
    private Bitmap bitmap;
    Paint paint;
    private Uri streamUri;
    /**
     * Held in the unit that toDegrees converts from (radians) and changed only by two-finger
     * gestures in onTouch.
     */
    private float rotation = 0;
    private int bitmapHeight = 0;
    /**
     * getWidth and getHeight are zero before layout, so position is set to the view centre on the
     * first draw instead of in the constructor.
     */
    private boolean centered = false;
    private Vector2D position = new Vector2D();
    private float scale = 1f;

    

    /**
     * Built with 2, which matches the one-pointer and two-pointer cases that onTouch handles.
     */
    private PointerTracker pointerTracker = new PointerTracker(2);

    private Matrix matrix = new Matrix();

    private static float toDegrees(float theta) {
        return (float) (theta * 180.0d / Math.PI);
    }

    private int bitmapWidth = 0;

    public RotatableBitmapView(Activity activity, Bitmap bitmap) {
        super(activity);


        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();

        this.setOnTouchListener(this);
        paint = new Paint();


    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        invalidate();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Uri getStream() {
        return streamUri;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!this.centered) {
            this.position.set(getWidth() / 2, getHeight() / 2);
            this.centered = true;
        }

        this.matrix.reset();
        // The order matters: move the bitmap centre to the origin, rotate and scale about it, then
        // place it. A 200x100 bitmap with position (540,960) has its centre (100,50) moved to
        // (0,0) and then to (540,960).
        this.matrix.postTranslate(-this.bitmapWidth / 2.0f, -this.bitmapHeight / 2.0f);
        this.matrix.postRotate(toDegrees(this.rotation));
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postTranslate(this.position.getX(), this.position.getY());
        // A recycled bitmap cannot be drawn, so that frame draws nothing.
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            pointerTracker.update(motionEvent);

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }

            // With one finger down, only the translation changes, by the finger's move since the
            // last event.
            if (pointerTracker.getPointerCount() == 1) {
                pointerTracker.getCurrentPoint(0);
                pointerTracker.getPreviousPoint(0);
                this.position.add(pointerTracker.getMoveVector(0));

            } else if (pointerTracker.getPointerCount() == 2) {
                pointerTracker.getCurrentPoint(0);
                pointerTracker.getPreviousPoint(0);

                pointerTracker.getCurrentPoint(1);
                pointerTracker.getPreviousPoint(1);

                Vector2D currentVector = pointerTracker.getCurrentVector(0, 1);
                Vector2D previousVector = pointerTracker.getPreviousVector(0, 1);

                float cur_length = currentVector.getLength();
                float prev_length = previousVector.getLength();
                // Scale is multiplied by how much the gap between the fingers has grown or shrunk;
                // fingers 100px apart that move to 150px give ×1.5. A zero previous gap is skipped
                // to avoid dividing by zero.
                if (prev_length != 0) {
                    this.scale *= (cur_length / prev_length);
                }

                // The angle between the previous and current finger-to-finger vectors is
                // subtracted, so rotation builds up over the events of a twist.
                this.rotation -= Vector2D.getAngle(currentVector, previousVector);
            }
            invalidate();

        } catch (Throwable t) {
        }
        // Returning true consumes the event, so this view keeps getting the rest of the gesture
        // after ACTION_DOWN.
        return true;
    }

    public void setStreamBitmap(Uri data) {
        this.streamUri = data;
    }
}
