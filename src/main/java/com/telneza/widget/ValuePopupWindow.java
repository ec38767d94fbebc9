/*
 * A PopupWindow whose only content is a padded white-on-dark TextView, sized to its text.
 * showValue sets the text from the subclass's getText and measures it. It then places the bubble
 * centred over the thumb and above the bar, showing it the first time and moving it after that.
 */
package com.telneza.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/** The value bubble that a PopupSeekBar shows above its thumb while it is dragged. */
public abstract class ValuePopupWindow extends PopupWindow
{
    private final TextView text;

    public ValuePopupWindow(Context context)
    {
        super(context);
        text = new TextView(context);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        text.setPadding(2 * padding, padding, 2 * padding, padding);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xDD333333);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The words shown for the seek bar's progress. */
    protected abstract String getText(int progress);

    /** Shows the progress of seekBar above its thumb, or moves the shown bubble there. */
    void showValue(SeekBar seekBar)
    {
        text.setText(getText(seekBar.getProgress()));
        // Measured by hand because a popup that is not yet shown has no layout, and the width is
        // needed for centring.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Thumb bounds are relative to the bar's padded area, so the left padding is added and
        // half the text width is taken off; for example, padding 16, thumb centre 200 and text
        // width 60 give x = 156.
        int x = seekBar.getPaddingLeft() + seekBar.getThumb().getBounds().centerX() - text.getMeasuredWidth() / 2;
        // Drop-down offsets start at the bar's bottom edge, so taking off the bar's height and
        // then the text's height puts the bubble just above the bar.
        int y = -seekBar.getHeight() - text.getMeasuredHeight();
        if (isShowing())
        {
            // -1 keeps the current width and height while moving the bubble.
            update(seekBar, x, y, -1, -1);
        }
        else
        {
            showAsDropDown(seekBar, x, y);
        }
    }
}
