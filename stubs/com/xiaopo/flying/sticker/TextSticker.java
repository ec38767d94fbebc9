package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for the sticker library (not served by any registry we reach): a sticker that draws
 * one line of text in its typeface and colour.
 */
public class TextSticker extends Sticker
{
    private static final float TEXT_SIZE_SP = 40f;
    private static final int PADDING = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextSticker(Context context)
    {
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public TextSticker setText(String text)
    {
        this.text = text;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface)
    {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextColor(int color)
    {
        paint.setColor(color);
        return this;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Draws one unwrapped line at a fixed size, while the library lays text out over lines and
        // shrinks it to fit.
        canvas.drawText(text, PADDING, PADDING - paint.ascent(), paint);
    }

    @Override
    public int getWidth()
    {
        return (int) paint.measureText(text) + 2 * PADDING;
    }

    @Override
    public int getHeight()
    {
        return (int) (paint.descent() - paint.ascent()) + 2 * PADDING;
    }
}
