/*
 * Builds an AlertDialog in code: a preview strip and three labelled seek bars for hue, saturation
 * and value. All of them edit one shared hsv array, seeded from the initial colour. Each bar
 * change writes its part back into hsv and repaints the preview, so the preview and the Ok result
 * always match the last bar positions. Ok converts hsv to a colour for the listener. Cancel passes
 * null, which is why the callback takes an Integer rather than an int.
 */
package com.telneza.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a colour by hue, saturation and value, starting from the given colour. Ok hands the
 * colour to the listener; Cancel hands it null.
 */
public class HSVColorPickerDialog extends AlertDialog
{
    public interface OnColorSelectedListener
    {
        void colorSelected(Integer color);
    }

    /**
     * Labels and bar maxima match by index: 0 is hue in degrees 0..360, while 1 and 2 are
     * saturation and value scaled to 0..100.
     */
    private static final String[] PARTS = {"Hue", "Saturation", "Value"};
    private static final int[] MAX = {360, 100, 100};
    /**
     * Shared by the three bar listeners and both buttons; hue is kept in 0..360, and saturation
     * and value in 0..1, the ranges Color.HSVToColor expects.
     */
    private final float[] hsv = new float[3];
    private final View preview;

    public HSVColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener)
    {
        super(context);
        Color.colorToHSV(initialColor, hsv);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels; for example, at density 2 this is 32 px, and the preview strip below is
        // three times that, 96 px tall.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3 * padding));
        for (int i = 0; i < PARTS.length; i++)
        {
            // Copied into a final local so each bar's listener remembers its own part.
            final int part = i;
            TextView label = new TextView(context);
            label.setText(PARTS[i]);
            layout.addView(label);
            SeekBar bar = new SeekBar(context);
            bar.setMax(MAX[i]);
            // Hue goes onto the bar as degrees, and saturation and value are scaled from 0..1 to
            // 0..100; for example, saturation 0.42 becomes progress 42. The listener is attached
            // only after this, so seeding the bar does not write back into hsv.
            bar.setProgress(Math.round(part == 0 ? hsv[0] : hsv[part] * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Inverse of the seeding: progress 42 on the saturation bar stores 0.42, while
                    // hue progress is stored as it is.
                    hsv[part] = part == 0 ? progress : progress / 100f;
                    preview.setBackgroundColor(Color.HSVToColor(hsv));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
            layout.addView(bar);
        }
        // Paints the preview once for the initial colour, since no bar callback has run yet.
        preview.setBackgroundColor(Color.HSVToColor(hsv));
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.colorSelected(Color.HSVToColor(hsv));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.colorSelected(null);
            }
        });
    }
}
