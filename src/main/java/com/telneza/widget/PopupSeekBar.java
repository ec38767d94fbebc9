/*
 * Wraps every listener given to setOnSeekBarChangeListener so the popup shows when a touch starts,
 * updates on user changes and is dismissed when the touch ends. Each call is then passed on
 * unchanged. The popup field is read on every callback, so setValuePopupWindow may run before or
 * after the listener is set.
 */
package com.telneza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A SeekBar that shows its value popup above the thumb while the user drags it. */
public class PopupSeekBar extends SeekBar
{
    private ValuePopupWindow valuePopupWindow;

    public PopupSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setValuePopupWindow(ValuePopupWindow valuePopupWindow)
    {
        this.valuePopupWindow = valuePopupWindow;
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener)
    {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user changes move the popup; setProgress calls from code reach the listener
                // without showing it.
                if (fromUser && valuePopupWindow != null)
                {
                    valuePopupWindow.showValue(seekBar);
                }
                // Every callback is forwarded, so the listener passed in must not be null.
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                if (valuePopupWindow != null)
                {
                    valuePopupWindow.showValue(seekBar);
                }
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (valuePopupWindow != null)
                {
                    valuePopupWindow.dismiss();
                }
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
