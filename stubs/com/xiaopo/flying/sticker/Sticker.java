package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Stand-in for the sticker library (not served by any registry we reach): one item drawn by a
 * StickerView, placed on it by its matrix.
 */
public abstract class Sticker
{
    final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** Whether the view point (x, y) falls on this sticker. */
    boolean contains(float x, float y)
    {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }

    /** The sticker's left and top on the view. */
    float[] getPosition()
    {
        float[] point = {0, 0};
        matrix.mapPoints(point);
        return point;
    }
}
