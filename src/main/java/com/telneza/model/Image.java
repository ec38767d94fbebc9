/*
 * Immutable value that holds one background picture's drawable resource id; the adapter reads it
 * when binding.
 */
package com.telneza.model;

/** One background picture, by its drawable id. */
public class Image
{
    private final int drawableId;

    public Image(int drawableId)
    {
        this.drawableId = drawableId;
    }

    public int getDrawableId()
    {
        return drawableId;
    }
}
