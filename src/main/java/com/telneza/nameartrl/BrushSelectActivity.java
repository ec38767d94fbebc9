/*
 * Builds a row of 64dp brush icons in code, one for each entry of the shared Brushes list, with
 * each icon's index as its brush id. The entry whose index equals the incoming extra, 0 by
 * default, gets the tab colour as its background. Each icon's click sets RESULT_OK with its own
 * index and finishes. Nothing else sets a result.
 */
package com.telneza.nameartrl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telneza.drawing.Brush;
import com.telneza.drawing.Brushes;

/**
 * Shows each brush's icon with the current one (extra "brushId") marked. A tap returns that
 * brush's index as "brushId"; back returns nothing.
 */
public class BrushSelectActivity extends AppCompatActivity
{
    LinearLayout lnr_brushes;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        lnr_brushes = new LinearLayout(this);
        // An index outside the list marks no icon.
        int current = getIntent().getIntExtra("brushId", 0);
        // For example, at density 2 the icons are 128 px square with 16 px padding.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        Brush[] brushes = Brushes.get(getApplicationContext());
        for (int i = 0; i < brushes.length; i++)
        {
            // Final copy for the click listener, so each icon returns its own index.
            final int brushId = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(brushes[i].iconId);
            icon.setPadding(size / 8, size / 8, size / 8, size / 8);
            if (i == current)
            {
                icon.setBackgroundColor(getResources().getColor(R.color.tab));
            }
            icon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setResult(RESULT_OK, new Intent().putExtra("brushId", brushId));
                    finish();
                }
            });
            lnr_brushes.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(lnr_brushes);
    }
}
