/*
 * Draws strokes in two layers. Finished strokes are baked into an offscreen ARGB bitmap, while the
 * stroke in progress lives in a Path drawn on top of it each frame. Touch down starts the path,
 * moves extend it with smoothed quadratic segments, and up draws it into the bitmap and resets it.
 * Width comes from the current Brush and the 0..1 scaledSize, so setBrush must run before drawing
 * for the width to follow a brush. Colour and alpha are set separately, and the colour setter
 * keeps the alpha.
 */
package com.telneza.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger drag draws a stroke in the current brush's width, colour and alpha. Finished strokes
 * stay on the view's own bitmap until clear().
 */
public class PaintView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap strokes;
    private Canvas strokesCanvas;
    private Brush brush;
    /**
     * Starting slider fraction; it is kept when the brush changes, so a new brush takes the same
     * relative size.
     */
    private float scaledSize = 0.3f;
    /**
     * Previous touch point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public Brush getBrush()
    {
        return brush;
    }

    public void setBrush(Brush brush)
    {
        this.brush = brush;
        // Recomputes the width with the current fraction, so switching brushes keeps the slider
        // position.
        paint.setStrokeWidth(brush.getSizeFromScaledSize(scaledSize));
    }

    public float getDrawingScaledSize()
    {
        return scaledSize;
    }

    public void setDrawingScaledSize(float scaledSize)
    {
        this.scaledSize = scaledSize;
        // Before any brush is set, only the fraction is stored; setBrush applies it later.
        if (brush != null)
        {
            paint.setStrokeWidth(brush.getSizeFromScaledSize(scaledSize));
        }
    }

    /** alpha from 0 to 1; the colour keeps it. */
    public void setDrawingAlpha(float alpha)
    {
        // For example, 0.3 gives (int) 76.5, which is 76.
        paint.setAlpha((int) (alpha * 255));
    }

    public void setDrawingColor(int color)
    {
        // Paint.setColor replaces the alpha with the colour's own, so the previous alpha is saved
        // and restored; setting 0xFFE53935 with alpha 76 still draws at 76.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /** Removes every stroke. */
    public void clear()
    {
        if (strokes != null)
        {
            strokes.eraseColor(Color.TRANSPARENT);
        }
        // Also drops any stroke in progress, so a half-drawn path does not come back.
        path.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero size, so the old bitmap is kept until a real size
        // arrives.
        if (w > 0 && h > 0)
        {
            Bitmap old = strokes;
            strokes = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokesCanvas = new Canvas(strokes);
            if (old != null)
            {
                // Copies the old strokes at the top-left so a resize keeps what was drawn; any
                // part beyond a smaller new size is cut off.
                strokesCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (strokes != null)
        {
            canvas.drawBitmap(strokes, 0, 0, null);
        }
        // The live path is drawn with the same paint it will be baked with, so lifting the finger
        // changes nothing visible.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each segment curves through the previous point and ends halfway to the new one,
                // which smooths the line; for example, going from (20,100) to (40,100), the
                // segment ends at (30,100).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                // Closes the path at the exact lift point, since moves only reach the halfway
                // points.
                path.lineTo(x, y);
                if (strokesCanvas != null)
                {
                    // With no bitmap yet (no size), the stroke is dropped on up.
                    strokesCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                // Other actions, such as a second pointer going down, are not consumed and leave
                // the path and the last point unchanged.
                return false;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
