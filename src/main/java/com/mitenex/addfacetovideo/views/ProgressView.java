/*
 * Draws a circular progress indicator: a background ring, an arc that starts at the top and sweeps
 * clockwise in proportion to progress over maxValue, and centred text made of prefix, text and
 * suffix. Each setter stores its value in a paint or field and then calls invalidate. onDraw
 * rebuilds the whole picture from that state on the next frame, and only the oval object is reused
 * between draws.
 */
package com.mitenex.addfacetovideo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

// A circular progress indicator: a ring, an arc for the progress and prefix + text + suffix in the middle.
public class ProgressView extends View
{
    /**
     * Ring stroke; its width counts towards the inset computed in onDraw, together with the arc's
     * width.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final RectF oval = new RectF();
    /**
     * The default of 100 lets progress be passed directly as a percentage.
     */
    private float maxValue = 100;
    private float progress;
    private String prefix = "";
    private String suffix = "";
    private String text = "";

    public ProgressView(Context context)
    {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Round caps make both ends of the arc rounded, and each cap reaches half the stroke width
        // past the end of the arc.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgressColor(int color)
    {
        arcPaint.setColor(color);
        invalidate();
    }

    // The colour of the ring behind the progress arc.
    @Override
    public void setBackgroundColor(int color)
    {
        // super is not called, so the View's own background is left unchanged.
        ringPaint.setColor(color);
        invalidate();
    }

    public void setBackgroundWidth(int width)
    {
        ringPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setStrokeWidth(int width)
    {
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setMaxValue(int maxValue)
    {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        invalidate();
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
        invalidate();
    }

    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
        invalidate();
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color)
    {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size)
    {
        textPaint.setTextSize(size);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Half the wider stroke plus one pixel keeps both strokes inside the view. With a ring
        // width of 10 and an arc width of 6 the inset is 6, so a 100 px view gets an oval from 6
        // to 94.
        float inset = Math.max(ringPaint.getStrokeWidth(), arcPaint.getStrokeWidth()) / 2 + 1;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, ringPaint);
        // The start angle of -90 is twelve o'clock. With progress 25 and maxValue 100 the sweep is
        // 360*25/100 = 90 degrees, which ends at three o'clock.
        canvas.drawArc(oval, -90, 360 * progress / maxValue, false, arcPaint);
        // ascent is negative and descent is positive, so subtracting their mean places the glyphs'
        // middle on the centre line. For ascent -30 and descent 8 the mean is -11, which gives y =
        // height/2 + 11.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(prefix + text + suffix, getWidth() / 2f, y, textPaint);
    }
}
