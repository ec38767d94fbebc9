/*
 * Robolectric tests drive the SavePhotolatest editor. In this editor, texts are TextSticker
 * objects drawn on stickerView, the background is an image in img_bg or a colour in img_bg1, and
 * the brush draws on paintview. Share's flags and stickers and SavePhotolatest.image_file are
 * static, so start resets them before each activity. Tests add text by launching a real AddTextv
 * and resuming the editor, answer dialogs of either AlertDialog class, and count colours in
 * renders of the canvas and in the saved PNG. Saving depends on Share.has_content; while it is
 * false the menu save only toasts.
 */
package com.telneza.nameartrl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telneza.utils.Globle;
import com.telneza.utils.Share;
import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.telneza.nameartrl.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePhotolatestTest
{
    /**
     * Every entry is denied, for permission results that must fail.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * Kept so addText can pause and resume the editor after AddTextv finishes.
     */
    private ActivityController<SavePhotolatest> controller;
    private SavePhotolatest a;

    @Before
    public void start() throws Exception
    {
        // These static values would otherwise leak from an earlier test, so they are reset before
        // the activity starts and reads them.
        Share.has_content = Share.chk_sticker = Share.chk_textSticker = false;
        Share.textSticker = null;
        Share.sticker = null;
        SavePhotolatest.image_file = null;
        controller = Launcher.start("com.telneza.nameartrl.SavePhotolatest");
        a = controller.get();
    }

    /** Adds a text through AddTextv, as the user does, and comes back to the editor. */
    private TextSticker addText(String text)
    {
        a.txt_addnewtext.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(AddTextv.class.getName(), started.getComponent().getClassName());
        // The started Intent is replayed into a real AddTextv, so the text passes through its own
        // code rather than being set on Share directly.
        AddTextv add = Robolectric.buildActivity(AddTextv.class, started).setup().get();
        add.edt_text.setText(text);
        find(add.getWindow().getDecorView(), Button.class).performClick();
        // Empty text keeps AddTextv open; any other text finishes it.
        assertEquals(!text.isEmpty(), add.isFinishing());
        // Pausing and resuming stands for coming back to the editor, after which the new sticker
        // is on the canvas.
        controller.pause().resume();
        idle(100);
        return Share.textSticker;
    }

    private int blackPixelsOnCanvas()
    {
        // New text is drawn black, so the black pixels in a render of stickerView measure how much
        // text is shown.
        return count(draw(a.stickerView), Color.BLACK);
    }

    /**
     * Dialogs here come from either the platform AlertDialog or the support one, which share no
     * type, so the latest dialog is cast to whichever it is.
     */
    private void clickDialogButton(int which)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog)
        {
            ((AlertDialog) dialog).getButton(which).performClick();
        }
        else
        {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle(100);
    }

    private File saved() throws InterruptedException
    {
        // This toast differs from SavePhoto's by a lowercase s, and the path is read from the
        // static image_file.
        idleUntil(() -> "Image saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        File file = SavePhotolatest.image_file;
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Name Art"), file.getParentFile());
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
        return file;
    }

    @Test
    public void startFillsFontsColoursAndBackgrounds() throws Exception
    {
        screenshot(a, "SavePhotolatest");
        // There is one font row per font entry, labelled from Name 1, plus 20 colour rows. The
        // background adapter is sized by Globle.getBackgroundArray, and the banner stays hidden.
        assertEquals(a.font.length, a.lnr_fontlist.getChildCount());
        assertEquals("Name 1", ((TextView) a.lnr_fontlist.getChildAt(0)).getText().toString());
        assertEquals("Name " + a.font.length, ((TextView) a.lnr_fontlist.getChildAt(a.font.length - 1)).getText().toString());
        assertEquals(20, a.lnr_font_style.getChildCount());
        assertEquals(Globle.getBackgroundArray().size(), a.lay_stiker_bar.getAdapter().getItemCount());
        assertEquals(View.GONE, a.bannerContainer.getVisibility());
    }

    @Test
    public void addedTextComesBackAsAStickerAndAllowsSave()
    {
        // AddTextv refuses empty text with a toast; has_content stays false and the canvas stays
        // empty.
        addText("");
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        assertFalse(Share.has_content);
        assertEquals(0, blackPixelsOnCanvas());

        // Real text sets has_content, leaves chk_textSticker false, and puts the very same sticker
        // in a.textSticker.
        TextSticker sticker = addText("Hello");
        assertNotNull(sticker);
        assertSame(sticker, a.textSticker);
        assertTrue(Share.has_content);
        assertFalse(Share.chk_textSticker);
        assertTrue(blackPixelsOnCanvas() > 50);
    }

    @Test
    public void tappedTextTakesTheFontRow()
    {
        a.lay_text.performClick();
        assertEquals(View.VISIBLE, a.lnr_edit_text.getVisibility());
        // With no text, a font row only toasts.
        a.lnr_fontlist.getChildAt(1).performClick();
        assertEquals("Please select text first", ShadowToast.getTextOfLatestToast());

        TextSticker sticker = addText("Hello");
        // Share.textSticker is cleared before the tap and again before the drag, so each gesture
        // must set it again by selecting the sticker.
        Share.textSticker = null;
        tap(a.stickerView, a.stickerView.getWidth() / 2f, a.stickerView.getHeight() / 2f);
        assertSame(sticker, Share.textSticker);
        Bitmap before = draw(a.stickerView);
        int black = blackPixelsOnCanvas();
        Share.textSticker = null;
        // Dragging toward x = 5 × width pushes the text right. The black pixel count must stay the
        // same, and the left half must hold no black at all.
        drag(a.stickerView, a.stickerView.getWidth() / 2f, a.stickerView.getHeight() / 2f, 5 * a.stickerView.getWidth(), a.stickerView.getHeight() / 2f);
        assertSame(sticker, Share.textSticker);
        assertEquals(black, blackPixelsOnCanvas());
        Bitmap moved = draw(a.stickerView);
        assertEquals(0, count(Bitmap.createBitmap(moved, 0, 0, moved.getWidth() / 2, moved.getHeight()), Color.BLACK));
        before = draw(a.stickerView);
        // A font row now changes how the selected text renders.
        a.lnr_fontlist.getChildAt(2).performClick();
        assertFalse(before.sameAs(draw(a.stickerView)));
    }

    @Test
    public void textColourRecoloursTheSelectedText()
    {
        // Colour needs a selected text first.
        a.img_color.performClick();
        assertEquals("Please select text first", ShadowToast.getTextOfLatestToast());
        addText("Hello");
        // pickedColor is set directly, so confirming the picker turns every black text pixel red.
        a.pickedColor = Color.RED;
        a.img_color.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, blackPixelsOnCanvas());
        assertTrue(count(draw(a.stickerView), Color.RED) > 50);
    }

    @Test
    public void backgroundItemLoadsIntoTheBackground() throws Exception
    {
        // Background item 1 loads asynchronously, hence idleUntil; the image layer is then shown
        // and the colour layer hidden.
        a.lay_sticker.performClick();
        idle(100);
        assertEquals(View.VISIBLE, a.lay_stiker_bar.getVisibility());
        a.lay_stiker_bar.getChildAt(1).performClick();
        idleUntil(() -> a.img_bg.getDrawable() != null);
        assertEquals(View.VISIBLE, a.img_bg.getVisibility());
        assertEquals(View.GONE, a.img_bg1.getVisibility());
    }

    @Test
    public void backgroundColourFromRowAndPicker()
    {
        // Colour row 2 hides the image and paints img_bg1 in colour c3.
        a.lnr_font_style.getChildAt(2).performClick();
        assertEquals(View.GONE, a.img_bg.getVisibility());
        assertEquals(a.getResources().getColor(R.color.c3), ((ColorDrawable) a.img_bg1.getBackground()).getColor());

        a.pickedColor = Color.BLUE;
        // The style tab opens a picker whose positive button applies pickedColor.
        a.lay_font_style.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.BLUE, ((ColorDrawable) a.img_bg1.getBackground()).getColor());
    }

    @Test
    public void galleryAsksReadPermissionThenOpensTheChooser()
    {
        a.lay_gallery.performClick();
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        a.onRequestPermissionsResult(123, STORAGE, DENIED);
        assertNull(shadowOf(a).getNextStartedActivity());
        a.onRequestPermissionsResult(123, STORAGE, GRANTED);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Once read access is granted beforehand, the chooser starts at once with request code 1.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.lay_gallery.performClick();
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pickedOrShotImageIsCroppedIntoTheBackground() throws Exception
    {
        Uri picked = Uri.parse("content://media/external/images/1");
        // A result with data, under code 1 or code 0, leads to a UCrop request that writes
        // croppedImage.png in the cache folder.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(new File(a.getCacheDir(), "croppedImage.png")), crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));

        // Code 0 with no data toasts instead of cropping.
        a.onActivityResult(0, Activity.RESULT_OK, new Intent());
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        a.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(UCrop.REQUEST_CROP, shadowOf(a).getNextStartedActivityForResult().requestCode);

        Intent result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(a.getCacheDir(), "croppedImage.png")));
        // A cancelled crop changes nothing; a successful one puts the cropped bitmap in img_bg and
        // sets has_content.
        a.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_CANCELED, result);
        assertFalse(Share.has_content);
        assertNull(a.img_bg.getDrawable());
        a.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, result);
        assertTrue(a.img_bg.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, a.img_bg.getVisibility());
        assertTrue(Share.has_content);
    }

    @Test
    public void menuSaveWritesTheCanvasAndShowsIt() throws Exception
    {
        // With nothing done, save only toasts.
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals("Sorry!, You are not doing anything.", ShadowToast.getTextOfLatestToast());

        // The saved file must combine a c3 background, black text and a brush stroke drawn from x
        // 20 to 200 along y 20.
        a.lnr_font_style.getChildAt(2).performClick();
        addText("Hello");
        a.lay_brush.performClick();
        idle(100);
        drag(a.paintview, 20, 20, 200, 20);
        shadowOf(a).clickMenuItem(R.id.action_save);
        Bitmap saved = BitmapFactory.decodeFile(saved().getPath());
        // More than 1000 pixels are background, yet more than 1000 are not, so the file holds more
        // than the background alone.
        assertTrue(count(saved, a.getResources().getColor(R.color.c3)) > 1000);
        assertTrue(count(saved, Color.BLACK) > 50);
        assertNotEquals(a.getResources().getColor(R.color.c3), saved.getPixel(120, 30));
        assertTrue(count(saved, a.getResources().getColor(R.color.c3)) < saved.getWidth() * saved.getHeight() - 1000);

        // No ACTION_MEDIA_MOUNTED may be broadcast. The file must instead appear as the first row
        // recorded in gallery.
        for (Intent sent : shadowOf(a.getApplication()).getBroadcastIntents())
        {
            assertNotEquals(Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
        }
        assertEquals(SavePhotolatest.image_file.getPath(), gallery.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
        // The next started activity is ImageActivity1; built with that Intent, it shows an image
        // as wide as the file.
        Intent shown = shadowOf(a).getNextStartedActivity();
        ImageActivity1 image = Robolectric.buildActivity(ImageActivity1.class, shown).setup().get();
        assertEquals(saved.getWidth(), ((BitmapDrawable) image.img_saved.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void failedWriteIsReportedAndNothingIsSent() throws Exception
    {
        blockSaveFolder();
        // has_content is forced true, so the save gets past the empty-canvas toast and reaches the
        // blocked write.
        Share.has_content = true;
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertNothingSavedOrSent(a, a.lay_share);
    }

    @Test
    public void shareTabAndMenuSendTheWrittenPng()
    {
        // Both the tab share and the menu share send the PNG at the static image_file; the menu
        // share also needs network.
        a.lay_share.performClick();
        assertSharesPng(a, SavePhotolatest.image_file);
        assertMenuShareNeedsNetwork(a, () -> SavePhotolatest.image_file);
    }

    @Test
    public void clearAsksThenEmptiesTheCanvas()
    {
        addText("Hello");
        a.lnr_font_style.getChildAt(2).performClick();
        shadowOf(a).clickMenuItem(R.id.action_clear);
        // The negative button keeps the text and has_content.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(blackPixelsOnCanvas() > 50);
        assertTrue(Share.has_content);

        shadowOf(a).clickMenuItem(R.id.action_clear);
        // The positive button removes all text, resets the background to white, and clears
        // has_content, so save toasts again.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, blackPixelsOnCanvas());
        assertEquals(Color.WHITE, ((ColorDrawable) a.img_bg1.getBackground()).getColor());
        shadowOf(a).clickMenuItem(R.id.action_save);
        assertEquals("Sorry!, You are not doing anything.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksThenResetsAndFinishes()
    {
        addText("Hello");
        a.onBackPressed();
        // Back asks first: the negative button keeps the activity open, and the positive button
        // finishes it and clears Share.textSticker and has_content.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertNull(Share.textSticker);
        assertFalse(Share.has_content);
    }

    @Test
    public void homeFinishes()
    {
        // The home item finishes with no dialog.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionResultsSaveShareAttachAndDeny() throws Exception
    {
        // Codes 0, 1 and 2 save, share and attach, each after the delay.
        a.onRequestPermissionsResult(0, STORAGE, GRANTED);
        idle(1600);
        saved();
        a.onRequestPermissionsResult(1, STORAGE, GRANTED);
        idle(1600);
        assertSharesPng(a, SavePhotolatest.image_file);
        a.onRequestPermissionsResult(2, STORAGE, GRANTED);
        idle(1600);
        Intent attach = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.whatsapp", attach.getPackage());

        // Denied results toast for codes 0 and 1. ShadowToast.reset makes sure the second toast is
        // new and not the first left over.
        a.onRequestPermissionsResult(0, STORAGE, DENIED);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        a.onRequestPermissionsResult(1, STORAGE, DENIED);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // With the network dropped, code 2 toasts that no data connection is available.
        dropNetwork(a);
        a.onRequestPermissionsResult(2, STORAGE, GRANTED);
        assertEquals("Data-Connection unavailable..!", ShadowToast.getTextOfLatestToast());
    }
}
