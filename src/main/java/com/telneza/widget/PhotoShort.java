/*
 * A framed holder for an ImageView that follows the finger in raw screen coordinates once the
 * touch moves beyond the platform's touch slop. It consumes every touch event that reaches it.
 * Touch down draws the frame as a stroked GradientDrawable whose width equals the padding. A
 * release without a drag calls performClick, so a click listener still fires.
 */
package com.telneza.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telneza.nameartrl.R;

/**
 * An item on the picture: its image moves with a one-finger drag. While touched it shows a frame
 * that marks it selected, until disableAll hides it. A touch that does not move is a click.
 */
public class PhotoShort extends FrameLayout
{
    public ImageView image;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public PhotoShort(Context context)
    {
        super(context);
        // 2dp padding leaves room for the frame stroke, which is drawn at the same width.
        int border = (int) (2 * context.getResources().getDisplayMetrics().density);
        setPadding(border, border, border, border);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Raw coordinates stay steady while the view itself moves; view-local ones would shift
        // with every setX.
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                GradientDrawable frame = new GradientDrawable();
                frame.setStroke(getPaddingLeft(), getResources().getColor(R.color.tab));
                setBackground(frame);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, dragging stays on for the rest of the gesture; for example,
                // with slop 16, a move of 10 right and 13 down is about 16.4 and starts the drag.
                dragging |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (dragging)
                {
                    // The first dragged move jumps by the whole distance from the down point,
                    // since lastX still holds that point.
                    setX(getX() + x - lastX);
                    setY(getY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging)
                {
                    // Only a release that never passed the slop counts as a click.
                    performClick();
                }
                break;
        }
        return true;
    }

    /** Hides the selection frame. */
    public void disableAll()
    {
        setBackground(null);
    }
}
