/*
 * Builds the brush list on the first call and caches it in a static field, so every caller shares
 * the same Brush objects. Widths are given in dp and converted with the screen density of that
 * first caller's context.
 */
package com.telneza.drawing;

import android.content.Context;

import com.telneza.nameartrl.R;

/** The app's brushes, made once; index 0 is the starting brush. */
public class Brushes
{
    private static Brush[] brushes;

    public static Brush[] get(Context context)
    {
        if (brushes == null)
        {
            float density = context.getResources().getDisplayMetrics().density;
            // For example, at density 3 the pen spans 3 to 60 px and the marker 24 to 144 px.
            brushes = new Brush[]{
                    new Brush(R.drawable.brush_pen, 0xFF2196F3, 1 * density, 20 * density),
                    new Brush(R.drawable.brush_marker, 0xFFE53935, 8 * density, 48 * density)
            };
        }
        return brushes;
    }
}
