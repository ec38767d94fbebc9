/*
 * Holds a brush's icon and default colour, and turns a 0..1 slider fraction into a stroke width by
 * straight-line interpolation between its minimum and maximum.
 */
package com.telneza.drawing;

/** One brush: its icon, its default colour and the range of its stroke width in pixels. */
public class Brush
{
    public int iconId;
    public int defaultColor;
    private final float minSize;
    private final float maxSize;

    public Brush(int iconId, int defaultColor, float minSize, float maxSize)
    {
        this.iconId = iconId;
        this.defaultColor = defaultColor;
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    /** Maps 0..1 onto this brush's smallest..largest stroke width. */
    public float getSizeFromScaledSize(float scaled)
    {
        // For example, with min 2 and max 40, scaled 0.3 gives 2 + 38 * 0.3 = 13.4. Values outside
        // 0..1 are not clamped and give widths outside the range.
        return minSize + (maxSize - minSize) * scaled;
    }
}
