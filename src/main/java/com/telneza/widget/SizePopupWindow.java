/*
 * Formats the shown size with one decimal in the US locale, so the decimal mark is always a dot;
 * for example, progress 80 with the default convertValue shows "80.0". An override of convertValue
 * changes the number, while the format stays fixed.
 */
package com.telneza.widget;

import android.content.Context;

import java.util.Locale;

/** Shows the brush size for the progress, as convertValue gives it. */
public class SizePopupWindow extends ValuePopupWindow
{
    public SizePopupWindow(Context context)
    {
        super(context);
    }

    /** Maps the progress to the size shown; the progress itself unless overridden. */
    public float convertValue(float value)
    {
        return value;
    }

    @Override
    protected String getText(int progress)
    {
        return String.format(Locale.US, "%.1f", convertValue(progress));
    }
}
