/*
 * Adds nothing to PhotoShort; it gives text items their own type while keeping the same drag,
 * frame and click behaviour.
 */
package com.telneza.widget;

import android.content.Context;

/** A text item on the picture: a PhotoShort whose image is the rendered text. */
public class PhotoShortTextview extends PhotoShort
{
    public PhotoShortTextview(Context context)
    {
        super(context);
    }
}
