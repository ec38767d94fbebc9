/*
 * Labels the opacity bar's popup with the raw progress and a percent sign, with no scaling; for
 * example, progress 30 shows "30%".
 */
package com.telneza.widget;

import android.content.Context;

/** Shows the opacity for the progress, in percent. */
public class OpacityPopupWindow extends ValuePopupWindow
{
    public OpacityPopupWindow(Context context)
    {
        super(context);
    }

    @Override
    protected String getText(int progress)
    {
        return progress + "%";
    }
}
