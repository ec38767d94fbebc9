/*
 * Robolectric tests, run with native graphics so drawn pixels can be read back, for the brush tab
 * of the SavePhotolatest editor started through Launcher. Each test first opens the brush tab. It
 * then draws a fixed level stroke on the paint view and checks colour, thickness or alpha in the
 * stroke's middle column, x 120. These checks come after changing size, opacity, colour or brush
 * through the real bars, dialogs and chooser. Colours are compared with a tolerance of 3 per
 * channel to absorb anti-aliasing and rounding.
 */
package com.telneza.nameartrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telneza.dialogs.HSVColorPickerDialog;
import com.telneza.drawing.Brush;
import com.telneza.drawing.Brushes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static com.telneza.nameartrl.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushTest
{
    /**
     * The editor under test, built fresh before each test.
     */
    private SavePhotolatest a;
    private Brush[] brushes;

    @Before
    public void openBrushTab() throws Exception
    {
        a = Launcher.<SavePhotolatest>start("com.telneza.nameartrl.SavePhotolatest").get();
        brushes = Brushes.get(a);
        // Opens the brush tab; the idle lets work posted by the click run.
        a.lay_brush.performClick();
        idle(100);
    }

    /** Draws a level stroke across the paint view and returns the view's pixels. */
    private Bitmap stroke()
    {
        // Clears first so each check sees only this stroke.
        a.paintview.clear();
        // A level line at y 100 from x 20 to 220, so column 120 lies well inside it and away from
        // the round caps.
        drag(a.paintview, 20, 100, 220, 100);
        return draw(a.paintview);
    }

    private static void assertColour(int expected, int pixel)
    {
        // Alpha is not compared, only the colour channels, each within 3.
        assertEquals(Color.red(expected), Color.red(pixel), 3);
        assertEquals(Color.green(expected), Color.green(pixel), 3);
        assertEquals(Color.blue(expected), Color.blue(pixel), 3);
    }

    /**
     * Counts the pixels with any alpha in column 120, which for the level stroke is its width in
     * pixels.
     */
    private static int thickness(Bitmap bitmap)
    {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            n += Color.alpha(bitmap.getPixel(120, y)) > 0 ? 1 : 0;
        }
        return n;
    }

    /** Drags seekBar to about fraction of its width and returns its popup's words while dragged. */
    private String slide(SeekBar seekBar, float fraction)
    {
        // Starts from the middle so the move is a real drag in either direction before ending at
        // the fraction.
        float y = seekBar.getHeight() / 2f;
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() * fraction, y);
        // The popup is read while the finger is still down, because the bar dismisses it on
        // release.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String words = ((TextView) popup.getContentView()).getText().toString();
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * fraction, y);
        assertFalse(popup.isShowing());
        return words;
    }

    @Test
    public void brushTabDrawsAStrokeInTheBrushColour()
    {
        // The brush tab must show the palette and put the paint view last in its parent, so it
        // draws above the other children and gets touches first.
        assertEquals(View.VISIBLE, a.paletteLayout.getVisibility());
        ViewGroup canvas = (ViewGroup) a.paintview.getParent();
        assertSame(a.paintview, canvas.getChildAt(canvas.getChildCount() - 1));
        Bitmap drawn = stroke();
        assertColour(brushes[0].defaultColor, drawn.getPixel(120, 100));
        // 60 px below the stroke's centre must stay transparent, which also bounds the stroke's
        // width.
        assertEquals(0, Color.alpha(drawn.getPixel(120, 160)));
    }

    @Test
    public void sizeAndOpacityBarsSetTheStroke()
    {
        SeekBar size = a.findViewById(R.id.sizePopupSeekbar);
        String shown = slide(size, 0.8f);
        // The expected width uses the bar's progress as a 0..1 fraction; for example, progress 80
        // on a brush spanning 1 to 20 px gives 1 + 19 * 0.8 = 16.2, shown as "16.2".
        float width = brushes[0].getSizeFromScaledSize(size.getProgress() / 100f);
        // The drag to 80% must have moved the bar past 60, so the check cannot pass on a value the
        // bar never left.
        assertTrue(size.getProgress() > 60);
        assertEquals(String.format(Locale.US, "%.1f", width), shown);
        // The stroke's pixel thickness must match the width within 2, allowing for anti-aliased
        // edges.
        assertEquals(width, thickness(stroke()), 2);

        SeekBar opacity = a.findViewById(R.id.opacityPopupSeekbar);
        String percent = slide(opacity, 0.3f);
        assertEquals(opacity.getProgress() + "%", percent);
        assertTrue(opacity.getProgress() < 40);
        // The expected alpha is the progress scaled to 0..255; for example, progress 30 gives
        // 76.5, and the stroke pixel's alpha must be within 3 of it.
        assertEquals(opacity.getProgress() * 255 / 100f, Color.alpha(stroke().getPixel(120, 100)), 3);
    }

    @Test
    public void colourDialogOkSetsTheColourAndCancelKeepsIt()
    {
        a.findViewById(R.id.rl_brushColorPicker).performClick();
        HSVColorPickerDialog dialog = (HSVColorPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), a.getString(R.string.dialog_color_title)));
        // The first SeekBar found is the hue bar, so 120 sets the hue to 120 degrees.
        find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(120);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        float[] hsv = new float[3];
        Color.colorToHSV(brushes[0].defaultColor, hsv);
        // Only the hue is changed, so the expected colour keeps the default colour's saturation
        // and value.
        hsv[0] = 120;
        assertColour(Color.HSVToColor(hsv), stroke().getPixel(120, 100));

        a.findViewById(R.id.rl_brushColorPicker).performClick();
        dialog = (HSVColorPickerDialog) ShadowDialog.getLatestDialog();
        // Moving the hue and then cancelling must leave the previous colour, checked against the
        // same expected hsv.
        find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(300);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertColour(Color.HSVToColor(hsv), stroke().getPixel(120, 100));
    }

    @Test
    public void chosenBrushBringsItsIconAndColour()
    {
        a.findViewById(R.id.firstBrushButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The brush button must start the chooser for a result with request code 3, passing the
        // current brush 0 and a brushType of 0.
        assertEquals(3, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("brushId", -1));
        assertEquals(0, started.intent.getIntExtra("brushType", -1));

        BrushSelectActivity chooser = Robolectric.buildActivity(BrushSelectActivity.class, started.intent).setup().get();
        // Only the current brush, index 0, gets a coloured background.
        assertTrue(chooser.lnr_brushes.getChildAt(0).getBackground() instanceof ColorDrawable);
        assertNull(chooser.lnr_brushes.getChildAt(1).getBackground());
        chooser.lnr_brushes.getChildAt(1).performClick();
        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // A cancelled result must leave the brush unchanged, even when it carries a valid intent.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, result);
        assertColour(brushes[0].defaultColor, stroke().getPixel(120, 100));
        // An index one past the last brush must leave the first brush in use.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("brushId", brushes.length));
        assertColour(brushes[0].defaultColor, stroke().getPixel(120, 100));

        // A good result for index 1 must switch the stroke colour to that brush's default and tint
        // the brush button's icon to match.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertColour(brushes[1].defaultColor, stroke().getPixel(120, 100));
        Bitmap icon = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.firstBrushButton)).getDrawable()).getBitmap();
        assertColour(brushes[1].defaultColor, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void brushChooserBackReturnsNothing()
    {
        // Started with no extras, so the default index 0 applies.
        BrushSelectActivity chooser = Robolectric.buildActivity(BrushSelectActivity.class).setup().get();
        chooser.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertNull(shadowOf(chooser).getResultIntent());
    }

    @Test
    public void clearRemovesTheStrokes()
    {
        stroke();
        // Clear asks for confirmation, and the strokes must be gone only after its positive
        // button.
        shadowOf(a).clickMenuItem(R.id.action_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Draws the view directly rather than through stroke(), which would clear it and draw
        // again.
        assertEquals(0, Color.alpha(draw(a.paintview).getPixel(120, 100)));
    }
}
