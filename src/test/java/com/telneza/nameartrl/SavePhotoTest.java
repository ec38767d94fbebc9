/*
 * Robolectric tests drive the SavePhoto activity through its own views and dialogs. Each test
 * starts a fresh activity, which opens a name dialog at once. Tests then click tabs, rows and
 * dialog buttons and check three things: the text and sticker items in photosortr123 and
 * photosortr1234, the bitmaps those items draw, and the saved PNG. Local helpers answer the latest
 * dialog, pull an item's bitmap, grant permissions and wait for the save toast. Screenshots,
 * idling, pixel counts, touches and share checks come from the statically imported Launcher. Menu
 * save and share run only after a delay, so those tests call idle(1600) before checking the file.
 */
package com.telneza.nameartrl;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telneza.widget.PhotoShort;
import com.telneza.widget.PhotoShortTextview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import static com.telneza.nameartrl.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePhotoTest
{
    /**
     * A new instance is built in start before every test.
     */
    private SavePhoto a;

    @Before
    public void start() throws Exception
    {
        // Launcher.start takes the activity's class name as a string and returns a controller; get
        // yields the typed activity.
        a = Launcher.<SavePhoto>start("com.telneza.nameartrl.SavePhoto").get();
    }

    /**
     * Answers whichever dialog was shown last by typing into its EditText and pressing the
     * positive button, so each call adds one text item.
     */
    private void enterName(String name)
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives work posted by the click time to run before the test reads the views.
        idle(100);
    }

    private Bitmap bitmapOf(PhotoShort item)
    {
        // Items hold their picture as a BitmapDrawable in image; the cast throws if an item holds
        // any other drawable.
        return ((BitmapDrawable) item.image.getDrawable()).getBitmap();
    }

    private void grant(String... permissions)
    {
        // Grants on the application shadow, so later permission checks pass without a request.
        shadowOf(a.getApplication()).grantPermissions(permissions);
    }

    /**
     * The write finishes after the click returns, so this waits for the success toast. It then
     * requires the file to sit in Name Art under external storage, named IMG_ plus eight digits,
     * an underscore, six digits and .png.
     */
    private File savedFile() throws InterruptedException
    {
        idleUntil(() -> "Image Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Name Art"), a.image_file.getParentFile());
        assertTrue(a.image_file.getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
        return a.image_file;
    }

    @Test
    public void startShowsNameDialogAndFillsTheBars() throws Exception
    {
        // The name dialog must already be up here, because the activity opens it on start without
        // any click.
        screenshot(a, "SavePhoto");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shows(dialog.getWindow().getDecorView(), "Enter Name"));
        // There are 58 font rows, labelled in order from Name 1 to Name 58, plus 4 style rows and
        // 36 sticker-bar children, the last being a Button.
        assertEquals(58, a.lnr_font_list.getChildCount());
        assertEquals("Name 1", ((TextView) a.lnr_font_list.getChildAt(0)).getText().toString());
        assertEquals("Name 58", ((TextView) a.lnr_font_list.getChildAt(57)).getText().toString());
        assertEquals(4, a.lnr_font_style.getChildCount());
        assertEquals(36, a.lay_stiker_bar.getChildCount());
        assertTrue(a.lay_stiker_bar.getChildAt(35) instanceof Button);
    }

    @Test
    public void stickerBackgroundsMatchTheirTagsAndDecode()
    {
        // Entry i must be the drawable frame(i+1), so index 0 is frame1, and it must decode to a
        // real bitmap.
        for (int i = 0; i < a.stickerimages.length; i++)
        {
            assertEquals("frame" + (i + 1), a.stickerimages[i],
                    a.getResources().getIdentifier("frame" + (i + 1), "drawable", a.getPackageName()));
            assertNotNull(BitmapFactory.decodeResource(a.getResources(), a.stickerimages[i]));
        }
    }

    @Test
    public void nameBecomesTextInFontStyleAndColour()
    {
        // The colour is set before the name goes in, because the text bitmap is drawn on entry.
        a.textColor = Color.RED;
        enterName("Anna");
        assertEquals(1, a.photosortr123.getChildCount());
        PhotoShortTextview text = (PhotoShortTextview) a.photosortr123.getChildAt(0);
        // The expected width is rebuilt by hand: font[0] in italic at size 120, measured, plus a
        // 70 px margin, truncated to int. A fresh activity therefore draws new text in that font
        // and style.
        Paint paint = new Paint();
        paint.setTextSize(120);
        paint.setTypeface(Typeface.create(Typeface.createFromAsset(a.getAssets(), a.font[0]), Typeface.ITALIC));
        assertEquals((int) (paint.measureText("Anna") + 70), bitmapOf(text).getWidth());
        // More than 100 red pixels shows the chosen colour reached the drawn text.
        assertTrue(count(bitmapOf(text), Color.RED) > 100);
        assertEquals(View.VISIBLE, a.lnr_font_list.getVisibility());
        assertEquals(View.VISIBLE, a.hsv_stickerbar.getVisibility());
    }

    @Test
    public void emptyNameAddsNothing()
    {
        // An empty name is refused with a toast and adds no item.
        enterName("");
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, a.photosortr123.getChildCount());
    }

    @Test
    public void textTabAsksForASecondName()
    {
        enterName("Anna");
        // The text tab reopens the name dialog. The second name becomes a second item and is
        // stored in names under SavePhoto.tag.
        a.lay_text.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        enterName("Ben");
        assertEquals(2, a.photosortr123.getChildCount());
        assertEquals("Ben", a.names.get(SavePhoto.tag));
    }

    @Test
    public void fontRowRedrawsTheNewestTextOnly()
    {
        // With no text on the board, picking font row 3 leaves number at 0.
        a.lay_font.performClick();
        assertEquals(View.VISIBLE, a.lnr_font_list.getVisibility());
        a.lnr_font_list.getChildAt(3).performClick();
        assertEquals(0, a.number);

        // Answering the latest dialog twice adds two items, so child 1 is the newest.
        enterName("Anna");
        enterName("Ben");
        // The font row must redraw only the newest text; the first item keeps the very same Bitmap
        // object, checked by identity.
        Bitmap first = bitmapOf((PhotoShort) a.photosortr123.getChildAt(0));
        a.lnr_font_list.getChildAt(3).performClick();
        assertEquals(3, a.number);
        assertSame(first, bitmapOf((PhotoShort) a.photosortr123.getChildAt(0)));
        // A font row fits the text to 800 px wide, plus the 70 px margin.
        assertTrue(bitmapOf((PhotoShort) a.photosortr123.getChildAt(1)).getWidth() > 870);
    }

    @Test
    public void styleRowRedrawsTheNewestTextInThatStyle()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog is dismissed first. A style picked before any text still sets stylename, and
        // the name entered next is drawn in it.
        a.lnr_font_style.getChildAt(2).performClick();
        assertEquals(a.styleNames[2], a.stylename);
        a.lay_text.performClick();
        enterName("Anna");
        a.lay_font_style.performClick();
        assertEquals(View.VISIBLE, a.lnr_font_style.getVisibility());
        assertEquals(View.GONE, a.lnr_font_list.getVisibility());
        // Every style row, including the one already active, must give the newest item a new
        // Bitmap object.
        for (int row = 0; row < a.styleNames.length; row++)
        {
            Bitmap before = bitmapOf((PhotoShort) a.photosortr123.getChildAt(0));
            a.lnr_font_style.getChildAt(row).performClick();
            assertEquals(a.styleNames[row], a.stylename);
            assertNotSame(before, bitmapOf((PhotoShort) a.photosortr123.getChildAt(0)));
        }
        // Row 1 is bold: the width must equal the bold font[0] measurement at 120 plus the 70 px
        // margin.
        Paint paint = new Paint();
        paint.setTextSize(120);
        paint.setTypeface(Typeface.create(Typeface.createFromAsset(a.getAssets(), a.font[0]), Typeface.BOLD));
        a.lnr_font_style.getChildAt(1).performClick();
        assertEquals((int) (paint.measureText("Anna") + 70), bitmapOf((PhotoShort) a.photosortr123.getChildAt(0)).getWidth());
    }

    @Test
    public void stickerButtonPlacesThatFrame()
    {
        // The sticker tab shows the bar. Row 2 adds frame3 and hides the scroller. The same width
        // and the same pixel at (48, 48) as the decoded resource show the frame is placed
        // unscaled.
        a.lay_sticker.performClick();
        assertEquals(View.VISIBLE, a.lay_stiker_bar.getVisibility());
        a.lay_stiker_bar.getChildAt(2).performClick();
        assertEquals(View.GONE, a.hsv_stickerbar.getVisibility());
        assertEquals(1, a.photosortr1234.getChildCount());
        Bitmap frame3 = BitmapFactory.decodeResource(a.getResources(), R.drawable.frame3);
        Bitmap placed = bitmapOf((PhotoShort) a.photosortr1234.getChildAt(0));
        assertEquals(frame3.getWidth(), placed.getWidth());
        assertEquals(frame3.getPixel(48, 48), placed.getPixel(48, 48));
    }

    @Test
    public void removeTakesAwayTheNewestItemFirst()
    {
        enterName("Anna");
        // Remove takes the sticker first and then the text. The third click on an empty board must
        // pass without error.
        a.lay_stiker_bar.getChildAt(0).performClick();
        a.lay_remove.performClick();
        assertEquals(0, a.photosortr1234.getChildCount());
        assertEquals(1, a.photosortr123.getChildCount());
        a.lay_remove.performClick();
        a.lay_remove.performClick();
        assertEquals(0, a.photosortr123.getChildCount());
    }

    @Test
    public void tapDeselectsAndDragMovesAnItem()
    {
        // The sticker goes in first, so the text is the newest item.
        a.lay_stiker_bar.getChildAt(0).performClick();
        enterName("Anna");
        idle(100);
        PhotoShort sticker = (PhotoShort) a.photosortr1234.getChildAt(0);
        PhotoShort text = (PhotoShort) a.photosortr123.getChildAt(0);
        // A touch down on the text selects it, shown by a background. A tap on the sticker then
        // clears the backgrounds of both items.
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        assertNotNull(text.getBackground());
        tap(sticker, 20, 20);
        assertNull(text.getBackground());
        assertNull(sticker.getBackground());

        // A drag from (20, 20) to (80, 60) must move the sticker by (60, 40), within 1 px.
        float x = sticker.getX(), y = sticker.getY();
        drag(sticker, 20, 20, 80, 60);
        assertEquals(x + 60, sticker.getX(), 1);
        assertEquals(y + 40, sticker.getY(), 1);
    }

    @Test
    public void saveWritesTheFramePngAndScansIt() throws Exception
    {
        // All three permissions are granted, so the save click writes without asking.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.textColor = Color.RED;
        enterName("Anna");
        a.lay_stiker_bar.getChildAt(2).performClick();
        idle(100);
        a.lay_save.performClick();
        Bitmap saved = BitmapFactory.decodeFile(savedFile().getPath());
        // The file is as wide as lay_mainframe and holds both red text and frame3's sample colour,
        // so both layers are combined into the file.
        assertEquals(a.lay_mainframe.getWidth(), saved.getWidth());
        assertTrue(count(saved, Color.RED) > 100);
        assertTrue(count(saved, BitmapFactory.decodeResource(a.getResources(), R.drawable.frame3).getPixel(48, 48)) > 100);
        // At least one broadcast must be a media-scanner scan whose data is exactly the saved
        // file's Uri.
        boolean scanned = false;
        for (Intent sent : shadowOf(a.getApplication()).getBroadcastIntents())
        {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && Uri.fromFile(a.image_file).equals(sent.getData());
        }
        assertTrue(scanned);
    }

    @Test
    public void shareTabSendsTheWrittenPng()
    {
        // The share tab needs no name or sticker first; the helper checks the share against
        // image_file as the tab left it.
        a.lay_share.performClick();
        assertSharesPng(a, a.image_file);
    }

    @Test
    public void failedWriteIsReportedAndNothingIsSent() throws Exception
    {
        // With the save folder blocked, the save click must report failure, and neither the save
        // nor lay_share may send anything.
        blockSaveFolder();
        a.lay_save.performClick();
        assertNothingSavedOrSent(a, a.lay_share);
    }

    @Test
    public void menuSaveAndShareRunAfterTheDelayWithPermissions() throws Exception
    {
        grant(STORAGE);
        shadowOf(a).clickMenuItem(R.id.action_save);
        // Menu save is delayed: right after the click no file exists, and it appears only after
        // idle(1600).
        assertNull(a.image_file);
        idle(1600);
        savedFile();
        // A supplier is passed so the helper reads image_file when it checks, not before the share
        // runs.
        assertMenuShareNeedsNetwork(a, () -> a.image_file);
    }

    @Test
    public void menuWithoutPermissionsRequestsSaveAsZeroAndShareAsOne()
    {
        // Nothing is granted and both permissions want a rationale, yet the menu must still
        // request at once: save with code 0, share with code 1.
        final ShadowPackageManager packages = shadowOf(a.getPackageManager());
        for (String permission : STORAGE)
        {
            packages.setShouldShowRequestPermissionRationale(permission, true);
        }
        // Should the menu wait while both rationales hold, this ends the wait, and the test fails.
        new Timer(true).schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                packages.setShouldShowRequestPermissionRationale(STORAGE[0], false);
            }
        }, 5000);
        // Both clicks must return within 5 s, the timer's delay, so neither waited on the
        // rationale.
        long begin = System.nanoTime();
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).clickMenuItem(R.id.action_share);
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertTrue(System.nanoTime() - begin < 5_000_000_000L);
        // Without a grant, the delayed work writes no file.
        idle(1600);
        assertNull(a.image_file);
    }

    @Test
    public void permissionResultsSaveShareDenyAndAttach() throws Exception
    {
        // Code 0 with all entries granted saves and code 1 shares, each after the same delay.
        a.onRequestPermissionsResult(0, STORAGE, GRANTED);
        idle(1600);
        savedFile();
        a.onRequestPermissionsResult(1, STORAGE, GRANTED);
        idle(1600);
        assertSharesPng(a, a.image_file);

        // One denied entry is enough for a refusal, and an empty result array is refused too.
        a.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        // Code 2 starts ACTION_ATTACH_DATA to a fixed package, carrying the file's Uri.
        a.onRequestPermissionsResult(2, STORAGE, GRANTED);
        idle(1600);
        Intent attach = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());
        assertEquals(Uri.fromFile(a.image_file), attach.getData());
    }

    @Test
    public void backFinishes()
    {
        // Back finishes at once, with no dialog to answer.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
