package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library (not served by any registry we reach): a FrameLayout that
 * draws its stickers over its children. A tap on a sticker reports it as clicked; a drag moves it
 * (kept inside the view when constrained) and reports the drag's end. No other gestures.
 */
public class StickerView extends FrameLayout
{
    public interface OnStickerOperationListener
    {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final int touchSlop;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;
    private Sticker handling;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public StickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Adds the sticker in the middle of the view. */
    public void addSticker(Sticker sticker)
    {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    /** Redraws the sticker as it is now; false when it is not on this view. */
    public boolean replace(Sticker sticker)
    {
        // Only redraws and reports membership; the library's replace puts the given sticker in
        // place of the handled one.
        invalidate();
        return stickers.contains(sticker);
    }

    public void removeAllStickers()
    {
        stickers.clear();
        handling = null;
        invalidate();
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained)
    {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener)
    {
        this.onStickerOperationListener = onStickerOperationListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers)
        {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (locked)
        {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // Handles one finger only: the library also zooms and rotates with two fingers and reports
        // delete, zoom, flip and double tap, which this stub never calls.
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                handling = null;
                for (int i = stickers.size() - 1; i >= 0 && handling == null; i--)
                {
                    if (stickers.get(i).contains(x, y))
                    {
                        handling = stickers.get(i);
                    }
                }
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return handling != null;
            case MotionEvent.ACTION_MOVE:
                if (handling == null)
                {
                    return false;
                }
                dragging |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (dragging)
                {
                    move(handling, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (handling != null && onStickerOperationListener != null)
                {
                    if (dragging)
                    {
                        onStickerOperationListener.onStickerDragFinished(handling);
                    }
                    else
                    {
                        onStickerOperationListener.onStickerClicked(handling);
                    }
                }
                return handling != null;
        }
        return handling != null;
    }

    private void move(Sticker sticker, float dx, float dy)
    {
        if (constrained)
        {
            float[] position = sticker.getPosition();
            float maxLeft = Math.max(0, getWidth() - sticker.getWidth());
            float maxTop = Math.max(0, getHeight() - sticker.getHeight());
            dx = Math.min(Math.max(position[0] + dx, 0), maxLeft) - position[0];
            dy = Math.min(Math.max(position[1] + dy, 0), maxTop) - position[1];
        }
        sticker.matrix.postTranslate(dx, dy);
    }
}
