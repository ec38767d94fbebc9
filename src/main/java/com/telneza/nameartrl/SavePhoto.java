/*
 * Lets the user compose text and frame stickers over a picture, then save or share the result.
 * Typed text is drawn to a bitmap in an asset font, one of four styles and the current colour, and
 * added to the photosortr123 layer. Tapping a sticker-bar button decodes a frame drawable into the
 * photosortr1234 layer. Both kinds share the lastTag counter and the array stack that remove-last
 * pops, while the static tag, with the images and names maps, marks the newest text so the font
 * and style rows can redraw it in place. Save and share capture lay_mainframe's drawing cache and
 * pass it to saveImageToExternalStorage, which writes a PNG and sets image_file for the share and
 * scan intents that follow.
 */
package com.telneza.nameartrl;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telneza.utils.Share;
import com.telneza.widget.PhotoShort;
import com.telneza.widget.PhotoShortTextview;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SavePhoto extends ActivityManagePermission implements OnClickListener
{


    /**
     * Folder below the external storage root. onCreate replaces this default with "/" + app name +
     * "/". It is appended to the root path as is, so it must start and end with a slash.
     */
    public static String APP_PATH_SD_CARD = "/Rose Photo Frames/";
    /**
     * Copy of the frame made by the no-argument CaptureImage; each call replaces it.
     */
    Bitmap capturebmp;
    private static final int PROGRESS_DIALOG = 0;
    /**
     * Tag of the most recently added text. AddText sets it, and setTypeStyle and the font rows use
     * it as the key into images and names. It is static, so its value outlives this activity
     * instance.
     */
    public static int tag;
    private ProgressDialog dialog;

    FrameLayout lay_mainframe;
    PhotoShort ca;
    ImageView img_stickertext, img_font_style, img_font, img_art;
    LinearLayout lay_text, lay_remove, lay_save, lay_share, lay_sticker, lay_font, lay_font_style, lnr_font_style;
    LinearLayout lay_vertical, lnr_font_list, lay_stiker_bar;
    /**
     * Style key for getTypeface. It must be one of the strings in styleNames, because any other
     * value yields a null typeface. It starts as ITALIC, so the first text is italic until a style
     * row is tapped.
     */
    public String stylename = "ITALIC";
    RelativeLayout photosortr123, photosortr1234;
    HorizontalScrollView hsv_stickerbar;
    Button btn_dsticker;
    /**
     * Every placed sticker and text, in the order added. The remove button pops the last entry,
     * whichever layer it sits in.
     */
    ArrayList<View> array = new ArrayList<>();
    EditText editAddText;
    int textColor = Color.BLACK;
    /**
     * Asset file names of the fonts. An index into this array is the font number used by AddText,
     * setTypeStyle and the font rows, and setfont builds one row per entry in this order.
     */
    String[] font = {"h20.ttf", "Fancy Signature.ttf", "StephenType.otf", "alegance.ttf", "arabellademo.ttf", "Ardina Script.ttf", "PrologueScriptLite-Regular.otf", "Roselina Script.ttf", "Shinthia script.ttf", "WildYouth-Regular.otf", "playlistscript.otf", "risthi2.ttf", "font24.ttf", "font20.ttf", "font13.ttf", "variane.ttf", "font10.ttf", "h21.ttf", "h1.ttf", "h2.ttf", "h3.ttf", "h4.ttf", "m.TTF", "h5.ttf", "h6.ttf", "h7.ttf", "h8.ttf", "h9.ttf", "h10.ttf", "h11.ttf", "h12.ttf", "h13.ttf", "h14.ttf", "h15.ttf", "h16.otf", "h17.ttf", "h18.ttf", "h19.ttf", "i.TTF", "a.ttf", "e.TTF", "g.TTF", "h.TTF", "c.ttf", "n.OTF", "o.TTF", "Bodega Script.otf", "michael.otf", "font3.ttf", "font6.ttf", "font7.ttf", "font11.ttf", "font12.ttf", "font15.ttf", "font16.ttf", "font21.ttf", "1.ttf", "6.ttf"};
    String[] font1 = {
            "Precious", "playlistscript",
            "risthi2", "Star Lit Night", "Sweet Hearts",
            "Simplesnails", "variane", "PrologueScriptLite Regular", "Roselina Script", "Shinthia script", "WildYouth-Regular",
            "Xiomara", "Words Of Love", "Old English",
            "HighSocietyNFW01", "GIlgmaeshBook", "Sofia", "Miama",
            "alegance", "arabellademo", "Ardina Script", "Ellipse ITC", "Pacifico",
            "ManuScript", "Great Vibes", "ELegantDragon", "KGEyesWide", "Arizonia", "Lovely Sofia",
            "Adine Kirnberg", "A Yummy Apology", "Bonbon", "Boutiques", "Cardinal", "Janda Apple",
            "Spumante", "Chillar", "Chempaka Ranting", "Brush Script", "Harlow", "Lucida",
            "Anal-probe", "RoseWood", "Viner Hand", "Bodega Script",
            "michael", "Freebooter", "Fairydust", "Dancing Script", "LoveNessThree", "LainieDyaSH", "Architext", "Tribal",
            "Fancy Signature", "StephenType", "Rechtman", "Victorian", "Lilly"};
    /**
     * Shared counter for sticker and text tags. It is pre-incremented, so the first item gets 1.
     */
    int lastTag = 0;
    /**
     * File written by the latest call to saveImageToExternalStorage, read afterwards by
     * shareImages, setprofilePhoto and galleryAddPic. It is null until the first save.
     */
    File image_file = null;
    /**
     * Maps a text's tag to the ImageView that shows its bitmap. Only AddText puts entries here, so
     * sticker tags never appear.
     */
    HashMap<Integer, ImageView> images = new HashMap<>();

    /**
     * One style row per entry, in this order. Each string must match a case in both getTypeface
     * and rowsetStyle.
     */
    String[] styleNames = {"ITALIC", "BOLD", "BOLD_ITALIC", "NORMAL"};
    /**
     * Maps a text's tag to its string, so a redraw can render the same words again.
     */
    HashMap<Integer, String> names = new HashMap<>();
    /**
     * Index into font of the font last used or chosen. addtext passes it on, so a new text starts
     * in the font picked most recently.
     */
    int number = 0;
    /**
     * Sticker bar contents. Position i must be the drawable named "frame" + (i + 1), because a tap
     * resolves the image by that name, not by this id; for example, index 0 gets the tag frame1.
     */
    int[] stickerimages = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
            R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16, R.drawable.frame17, R.drawable.frame18,
            R.drawable.frame19, R.drawable.frame20, R.drawable.frame21, R.drawable.frame22, R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame25, R.drawable.frame26, R.drawable.frame27, R.drawable.frame28, R.drawable.frame29, R.drawable.frame30,
            R.drawable.frame31, R.drawable.frame32, R.drawable.frame33, R.drawable.frame34, R.drawable.frame35, R.drawable.frame36
    };
    /**
     * Words of the latest text. The font rows ignore taps while it is still empty, that is, until
     * AddText has run once.
     */
    String str = "";
    ArrayList<PhotoShortTextview> textviewArrayList = new ArrayList<>();
    int type = 0;//if 0 for save if 1 for share

    protected void loadAds()
    {
    }

    public void displayInterstitial()
    {
    }

    /**
     * Draws the view into a new ARGB bitmap sized from its layout params. Those must hold fixed
     * pixel sizes: MATCH_PARENT (-1) or WRAP_CONTENT (-2) would give createBitmap a negative size,
     * and it throws IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v)
    {
        Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // Lays the view out again at its current bounds just before drawing, so it draws at the
        // position and size it already has.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);

        return b;
    }

    /**
     * Scales the paint's text size linearly so that text spans desiredWidth. It measures once at
     * size 100 and then scales: if the text is 200 px wide at 100 and the target is 800, the size
     * becomes 100 * 800 / 200 = 400. Callers pass text whose measured width is not zero.
     */
    private static void setTextSizeForWidth(Paint paint, float desiredWidth, String text)
    {

        final float testTextSize = 100f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();
        System.out.println("desiredTextSize===" + desiredTextSize);
        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }

    /**
     * Wraps the bitmap in a new PhotoShort, adds it to the sticker layer and pushes it on array.
     * Any exception ends the add quietly, and steps already done stay in place.
     */
    private void AddImage(Bitmap bm)
    {

        try
        {
            hsv_stickerbar.setVisibility(View.GONE);
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
            final PhotoShort sticker = new PhotoShort(SavePhoto.this);

            sticker.image.setImageDrawable(drawable);
            // Deactivates the existing items before the new sticker joins a layer, so this call
            // does not touch the new one.
            disableall();
            photosortr1234.addView(sticker);
            array.add(sticker);
            // lastTag is one counter shared with AddText, so stickers and texts never get the same
            // tag. A sticker's number is simply absent from images and names.
            sticker.setTag(++lastTag);
            sticker.image.setTag(lastTag);
            // A tap on a sticker counts towards Share.total_click and deactivates every item on
            // both layers.
            sticker.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Share.total_click = Share.total_click + 1;
                    disableall();
                }
            });
        }
        catch (Exception e)
        {
        }
    }

    private Rect r = new Rect();

    /**
     * Copies the view's drawing cache and then puts its cache settings back. Caching is turned on
     * for the build and the cache background is set to transparent; the method returns null when
     * no cache can be built.
     */
    private Bitmap getViewBitmap(View v)
    {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        if (color != 0)
        {
            // A cache built earlier with a background colour would be reused, so it is discarded
            // and rebuilt with the transparent background.
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();

        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null)
        {
            Log.e("", "failed getViewBitmap(" + v + ")", new RuntimeException());
            return null;
        }

        // The copy is needed because destroyDrawingCache below frees the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Raises the text size one step at a time and returns the first size at which the text width
     * reaches maxWidth, so the result is at or just past the width. For example, if the text is
     * 9.5 px wide per size unit and maxWidth is 100, size 10 gives 95 and size 11 gives 104.5, so
     * the result is 11. A maxWidth of 0 or less returns 1.
     */
    private int determineMaxTextSize(String text, float maxWidth)
    {
        Paint paint = new Paint();
        int size = 0;
        // grow the size until the text reaches the given width
        do
        {
            size++;
            paint.setTextSize(size);
        }
        while (paint.measureText(text) < maxWidth);
        System.out.println("size======" + size);
        return size;
    }

    /**
     * Returns the height of the tight glyph bounds, so it depends on the characters: lowercase
     * text without ascenders or descenders measures shorter than mixed text at the same size.
     */
    private float getTextHeight(Paint paint, String text)
    {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * True only when an active network exists and reports both available and connected; the share
     * menu item applies the same three tests inline.
     */
    private boolean isNetworkConnected()
    {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    /**
     * Renders str at size 120 in font[no], with stylename and textColor, into a bitmap. It adds the
     * bitmap as a PhotoShortTextview on the text layer and makes it the current text.
     */
    private void AddText(String str, int no)
    {
        try
        {
            // Setting str here lets the font rows act, since they ignore taps while str is empty.
            this.str = str;
            // The local font hides the font array field, hence SavePhoto.this.font. An index
            // outside the array throws, and the catch below drops the whole add.
            Typeface font = Typeface.createFromAsset(getAssets(), SavePhoto.this.font[no]);
            Paint mTextPaint = new Paint();
            mTextPaint.setTextSize(120);
            mTextPaint.setTypeface(getTypeface(stylename, font));
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            number = no;
            mTextPaint.setColor(textColor);
            // Bitmap geometry leaves padding around the drawn text. With ascent -110 and descent
            // 30, the baseline is 110 + 20 = 130 and the height is 130 + 30 + 70 = 230; text
            // measuring 500 px gives a width of 570, drawn from x = 12.
            float baseline = (int) (-mTextPaint.ascent() + 20); // ascent() is negative
            int width = (int) (mTextPaint.measureText(str) + 70.0f); // round
            int height = (int) (baseline + mTextPaint.descent() + 70.0f);
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(str, 12, baseline, mTextPaint);
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
            final PhotoShortTextview textItem = new PhotoShortTextview(SavePhoto.this);
            textItem.image.setImageDrawable(drawable);
            // Texts go to photosortr123, stickers to photosortr1234, and array keeps both in one
            // order.
            photosortr123.addView(textItem);
            array.add(textItem);
            textviewArrayList.add(textItem);
            // The new text becomes the target of later font and style changes until another text
            // is added.
            tag = ++lastTag;
            textItem.setTag(lastTag);
            // These two entries are what setTypeStyle and the font rows look up by tag to rebuild
            // this text's bitmap.
            images.put(lastTag, textItem.image);
            names.put(lastTag, this.str);

            textItem.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    disableall();

                }
            });

            // Shows the font list panel and highlights the font tab, the same panel state as
            // tapping lay_font, so the user can pick a font for the text just added.
            lay_stiker_bar.setVisibility(View.GONE);
            lnr_font_style.setVisibility(View.GONE);
            hsv_stickerbar.setVisibility(View.VISIBLE);

            if (photosortr123.getVisibility() == View.GONE)
            {
                photosortr123.setVisibility(View.VISIBLE);
            }

            lnr_font_list.setVisibility(View.VISIBLE);
            img_font.setBackgroundColor(getResources().getColor(R.color.tab));
            img_art.setBackgroundColor(Color.TRANSPARENT);
            img_font_style.setBackgroundColor(Color.TRANSPARENT);

        }
        catch (Exception e)
        {
        }
    }

    /**
     * Maps a style key to a variant of font. Any string other than the four in styleNames leaves tf
     * null.
     */
    Typeface getTypeface(String type, Typeface font)
    {
        Typeface tf = null;
        switch (type)
        {
            case "BOLD":
                tf = Typeface.create(font, Typeface.BOLD);

                break;
            case "ITALIC":
                tf = Typeface.create(font, Typeface.ITALIC);

                break;
            case "NORMAL":
                tf = Typeface.create(font, Typeface.NORMAL);

                break;
            case "BOLD_ITALIC":

                tf = Typeface.create(font, Typeface.BOLD_ITALIC);
                break;
        }
        return tf;
    }

    /**
     * Captures lay_mainframe with both layers as currently drawn, keeps the copy in capturebmp and
     * returns it. The drawing cache is left enabled afterwards.
     */
    public Bitmap CaptureImage()
    {

        lay_mainframe.setDrawingCacheEnabled(true);
        lay_mainframe.buildDrawingCache();
        // The copy is made so the returned bitmap survives destroyDrawingCache on the next line.
        capturebmp = Bitmap.createBitmap(lay_mainframe.getDrawingCache(true));
        lay_mainframe.destroyDrawingCache();
        lay_mainframe.setWillNotCacheDrawing(false);
        return capturebmp;
    }

    /**
     * Same capture as above for any view, without touching capturebmp.
     */
    public Bitmap CaptureImage(View v)
    {

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap capturebmp1 = Bitmap.createBitmap(v.getDrawingCache(true));
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(false);
        return capturebmp1;
    }

    /**
     * Decodes the resource, makes a mutable copy because a Canvas needs one, and draws text
     * centred on it in dark grey with a white shadow. The size is 14 scaled by screen density, so
     * a density of 2 gives 28 px; a null config falls back to ARGB_8888.
     */
    public Bitmap drawTextToBitmap(Context context, int resId, String text)
    {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap source = BitmapFactory.decodeResource(resources, resId);
        Bitmap.Config config = source.getConfig();
        Bitmap bitmap = source.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(61, 61, 61));
        paint.setTextSize((int) (scale * 14.0f));
        paint.setShadowLayer(1.0f, 0.0f, 1.0f, Color.WHITE);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // centre the text on the bitmap
        canvas.drawText(text, (bitmap.getWidth() - bounds.width()) / 2, (bitmap.getHeight() + bounds.height()) / 2, paint);
        return bitmap;
    }

    /**
     * Reads the frameN tag that SetStickerBarView put on the button, looks up the drawable with
     * that name at runtime, decodes it at full size and places it as a sticker.
     */
    private OnClickListener onStickerBtnclick = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            loadAds();

            String frameName = v.getTag().toString();
            Log.d("tag", frameName);
            int identifier = v.getResources().getIdentifier(frameName, "drawable", getPackageName());
            Log.d("jigo", "" + identifier);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), identifier);

            AddImage(bm);
        }
    };

    /**
     * Adds one 70 x 70 px button per drawable, with 10 px side margins, to the sticker bar. Each
     * gets its index as id and frame + (index + 1) as tag. The bar is not cleared first, so a
     * second call appends a second set of buttons, and btn_dsticker ends up holding the last
     * button made.
     */
    public void SetStickerBarView(int[] stickerBarItems)
    {
        for (int i = 0; i < stickerBarItems.length; i++)
        {
            btn_dsticker = new Button(getApplicationContext());
            btn_dsticker.setId(i);
            btn_dsticker.setOnClickListener(onStickerBtnclick);
            btn_dsticker.setBackgroundResource(stickerBarItems[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 0);
            lp.gravity = Gravity.CENTER;
            lp.height = 70;
            lp.width = 70;
            btn_dsticker.setLayoutParams(lp);
            btn_dsticker.setTag("frame" + (i + 1));
            lay_stiker_bar.addView(btn_dsticker);
        }

    }

    protected void colorpicker()
    {
        // The picker starts from the current textColor. The chosen color applies to the next text
        // drawn or restyled; bitmaps already placed keep their color.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(SavePhoto.this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener()
        {
            @Override
            public void onCancel(AmbilWarnaDialog dialog)
            {
                // cancel was selected by the user
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color)
            {
                editAddText.setTextColor(color);
                textColor = color;
                loadAds();
            }
        });
        dialog.show();

    }

    /**
     * Writes the bitmap as IMG_yyyyMMdd_HHmmss.png under the app folder, records it in image_file,
     * then asks for permissions so the file can be scanned. It returns false on any exception. Two
     * saves within the same second get the same name: createNewFile then returns false and the
     * stream overwrites the earlier image.
     */
    public boolean saveImageToExternalStorage(Bitmap finalBitmap)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());
        // The root is the external storage directory plus APP_PATH_SD_CARD, so onCreate must have
        // set that field before this runs.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD;

        try
        {
            File myDir = new File(root);
            if (!myDir.exists())
            {
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // file throws, and the method returns false.
                myDir.mkdirs();
            }

            String fname = "IMG_" + currentDateandTime + ".png";
            // image_file is set before any write, so after a failure it names the file that was
            // attempted.
            image_file = new File(myDir, fname);
            image_file.createNewFile();
            FileOutputStream out = new FileOutputStream(image_file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The media scan happens only if the permission request reports a grant.
            getGalleryPermission();
            return true;
        }
        catch (Exception e)
        {
            Log.e("saveToExternalStorage()", e.getMessage());
            return false;

        }
    }

    /**
     * Clears the list first, so a repeat call rebuilds it rather than doubling it. Each row's
     * position equals its index in font.
     */
    public void setfont()
    {

        lnr_font_list.removeAllViews();
        for (int i = 0; i < font.length; i++)
        {


            rowsetFont(font[i], i);

        }

    }

    /**
     * Unlike setfont, it does not clear lnr_font_style, so each call appends four more rows.
     */
    void setfontStyle()
    {

        for (int i = 0; i < styleNames.length; i++)
        {
            rowsetStyle(styleNames[i], i);

        }
    }

    /**
     * Shows the name prompt. Ok with non-empty input places the text in the current font. Ok with
     * empty input shows a toast and the dialog closes, and Cancel adds nothing.
     */
    private void addtext()
    {
        try
        {


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Enter Name");
            // Set up the input
            final EditText input = new EditText(this);
            builder.setView(input);
            // Back and outside taps do not close the prompt; only its two buttons do.
            builder.setCancelable(false);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            // Set up the buttons
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    String text = input.getText().toString();
                    // Only an exactly empty string is refused; a name of spaces is accepted and
                    // drawn.
                    if (text.equals(""))
                    {
                        Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        AddText(text, SavePhoto.this.number);
                    }

                }
            });

            builder.setNegativeButton("Cancel", null);

            builder.show();

        }
        catch (Exception e)
        {
        }


    }

    /**
     * Calls disableAll on every direct child of both layers that is a PhotoShort or
     * PhotoShortTextview; children of any other type are skipped.
     */
    public void disableall()
    {

        for (int i = 0; i < photosortr123.getChildCount(); i++)
        {
            if (photosortr123.getChildAt(i) instanceof PhotoShort)
            {
                PhotoShort temp = (PhotoShort) photosortr123.getChildAt(i);
                temp.disableAll();
            }
            if (photosortr123.getChildAt(i) instanceof PhotoShortTextview)
            {
                PhotoShortTextview temp = (PhotoShortTextview) photosortr123.getChildAt(i);
                temp.disableAll();
            }
        }
        for (int i = 0; i < photosortr1234.getChildCount(); i++)
        {
            if (photosortr1234.getChildAt(i) instanceof PhotoShort)
            {
                PhotoShort temp = (PhotoShort) photosortr1234.getChildAt(i);
                temp.disableAll();
            }
            if (photosortr1234.getChildAt(i) instanceof PhotoShortTextview)
            {
                PhotoShortTextview temp = (PhotoShortTextview) photosortr1234.getChildAt(i);
                temp.disableAll();
            }
        }

    }

    /**
     * super finishes the activity first, and loadAds runs after that.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        loadAds();
    }

    /**
     * Handles the bottom bar buttons. Each branch sets which of the three panels shows (font list,
     * sticker bar, style list) and highlights the matching tab icon. Any unlisted id, including
     * lay_font_style, falls to default, which opens the style list.
     */
    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.lay_text:
                disableall();


                // The text layer is made visible before the prompt, so the new text can be seen
                // once added.
                if (photosortr123.getVisibility() == View.GONE)
                {
                    photosortr123.setVisibility(View.VISIBLE);
                }

                addtext();
                loadAds();


                break;
            case R.id.lay_remove:
                disableall();
                // Pops the newest item of either kind and detaches it from whichever layer holds
                // it. The images and names entries of a removed text stay, and tag is not changed.
                if (array.size() > 0)
                {
                    View last = array.remove(array.size() - 1);
                    ((ViewGroup) last.getParent()).removeView(last);
                }
                loadAds();


                break;
            case R.id.lay_sticker:

                loadAds();
                lnr_font_list.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);
                hsv_stickerbar.setVisibility(View.VISIBLE);
                lay_stiker_bar.setVisibility(View.VISIBLE);
                lnr_font_list.setVisibility(View.GONE);
                img_font.setBackgroundColor(Color.TRANSPARENT);
                img_art.setBackgroundColor(getResources().getColor(R.color.tab));
                img_font_style.setBackgroundColor(Color.TRANSPARENT);

                disableall();


                photosortr123.setVisibility(View.VISIBLE);
                break;

            case R.id.photosortr1234:

                disableall();
                loadAds();


                break;
            // Hides the panels and deactivates items, then saves through AsyncTaskNextActivity.
            // Unlike the save menu item, this path asks for no storage permission first.
            case R.id.lay_save:
                hsv_stickerbar.setVisibility(View.GONE);
                lay_stiker_bar.setVisibility(View.GONE);
                lnr_font_list.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);

                disableall();
                new AsyncTaskNextActivity().execute();
                loadAds();

                break;
            // Captures and shares at once on this thread, with no network check, unlike the share
            // menu item.
            case R.id.lay_share:
                hsv_stickerbar.setVisibility(View.GONE);
                lay_stiker_bar.setVisibility(View.GONE);
                lnr_font_list.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);
                disableall();
                shareImages(CaptureImage());
                loadAds();
                break;

            case R.id.photosortr123:

                disableall();

                loadAds();

                break;


            case R.id.lay_font:
                System.out.println("jiii===");
                loadAds();
                disableall();
                img_font.setBackgroundColor(getResources().getColor(R.color.tab));
                img_art.setBackgroundColor(Color.TRANSPARENT);
                img_font_style.setBackgroundColor(Color.TRANSPARENT);
                lay_stiker_bar.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);
                hsv_stickerbar.setVisibility(View.VISIBLE);

                if (photosortr123.getVisibility() == View.GONE)
                {
                    photosortr123.setVisibility(View.VISIBLE);
                }

                lnr_font_list.setVisibility(View.VISIBLE);


                break;
            default:
                loadAds();
                disableall();
                img_font.setBackgroundColor(Color.TRANSPARENT);
                img_art.setBackgroundColor(Color.TRANSPARENT);
                img_font_style.setBackgroundColor(getResources().getColor(R.color.tab));
                lnr_font_list.setVisibility(View.GONE);
                lay_stiker_bar.setVisibility(View.GONE);
                hsv_stickerbar.setVisibility(View.VISIBLE);

                lnr_font_list.setVisibility(View.GONE);
                if (photosortr123.getVisibility() == View.GONE)
                {
                    photosortr123.setVisibility(View.VISIBLE);
                }

                lnr_font_style.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Save and share from the action bar. Each asks for both storage permissions with request code
     * 0 (save) or 1 (share). If both are already held, it goes on after a 1500 ms progress dialog;
     * otherwise the answer arrives in onRequestPermissionsResult under the same code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case R.id.action_save:
                type = 0;
                disableall();
                hsv_stickerbar.setVisibility(View.GONE);

                if (ActivityCompat.shouldShowRequestPermissionRationale(SavePhoto.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(SavePhoto.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {

                }
                ActivityCompat.requestPermissions(SavePhoto.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                if (checkPermission(SavePhoto.this, Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(SavePhoto.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("loading");
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressDialog.dismiss();
                            new AsyncTaskNextActivity().execute();
                        }
                    }, 1500);
                }
                break;

            // Share also requires an active, connected network. It returns true only when both
            // permissions are held; otherwise it falls through to super.
            case R.id.action_share:
                disableall();
                type = 1;
                hsv_stickerbar.setVisibility(View.GONE);

                if (ActivityCompat.shouldShowRequestPermissionRationale(SavePhoto.this, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(SavePhoto.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {

                }
                ActivityCompat.requestPermissions(SavePhoto.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                if (checkPermission(SavePhoto.this, Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(SavePhoto.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
                    {
                        final ProgressDialog progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("loading");
                        progressDialog.show();

                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressDialog.dismiss();
                                shareImages(CaptureImage());
                            }
                        }, 1500);

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Data-Connection unavailable..!", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when the permission is currently granted to the given context.
     */
    private boolean checkPermission(final Context context, final String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resumes the action that asked for permission: code 0 saves, code 1 shares, code 2 attaches
     * the saved image. For 0 and 1, results 0 and 1 are READ and WRITE in the order requested, and
     * both must be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 0:
            {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {

                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("loading");
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressDialog.dismiss();
                            new AsyncTaskNextActivity().execute();
                        }
                    }, 1500);
                }
                else
                {

                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();



                }
                return;
            }
            case 1:
            {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                {

                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("loading");
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The share runs before the dialog is dismissed here, while code 0
                            // dismisses first.
                            shareImages(CaptureImage());
                            progressDialog.dismiss();
                        }
                    }, 1500);
                }
                else
                {

                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();



                }
                return;
            }

            // Code 2 ignores grantResults; it checks the network and then saves and attaches the
            // image.
            case 2:
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
                {
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("loading");
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressDialog.dismiss();
                            setprofilePhoto();
                        }
                    }, 1500);

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Data-Connection unavailable..!", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Binds the views, sets the save folder from the app name, wires the buttons, builds the font,
     * sticker and style panels, and opens the name prompt so a first text is asked for at launch.
     * No listener is set on photosortr1234 here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_photo);
        // Replaces the static default, so the save path depends on R.string.app_name.
        APP_PATH_SD_CARD = "/" + getString(R.string.app_name) + "/";
        lay_mainframe = findViewById(R.id.lay_mainframe);
        img_stickertext = findViewById(R.id.img_stickertext);

        photosortr123 = findViewById(R.id.photosortr123);
        photosortr1234 = findViewById(R.id.photosortr1234);


        lay_text = findViewById(R.id.lay_text);
        lay_remove = findViewById(R.id.lay_remove);
        lay_save = findViewById(R.id.lay_save);
        lay_share = findViewById(R.id.lay_share);
        lay_sticker = findViewById(R.id.lay_sticker);
        lay_stiker_bar = findViewById(R.id.lay_stiker_bar);
        lnr_font_list = findViewById(R.id.lnr_font_list);
        lay_font = findViewById(R.id.lay_font);
        lnr_font_style = findViewById(R.id.lnr_font_style);
        lay_font_style = findViewById(R.id.lay_font_style);

        hsv_stickerbar = findViewById(R.id.hsv_stickerbar);

        lay_text.setOnClickListener(this);
        lay_remove.setOnClickListener(this);
        lay_save.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_sticker.setOnClickListener(this);
        lay_font.setOnClickListener(this);
        lay_font_style.setOnClickListener(this);
        photosortr123.setOnClickListener(this);
        photosortr123.setVisibility(View.VISIBLE);
        img_font = findViewById(R.id.img_font);
        img_art = findViewById(R.id.img_art);
        img_font_style = findViewById(R.id.img_font_style);

        setfont();

        SetStickerBarView(stickerimages);

        // The prompt opens right away, so a text can be added as soon as the screen appears.
        addtext();
        setfontStyle();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_card, menu);
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    void setTypeStyle()
    {

        // Rebuilds only the bitmap of the most recently added text, keyed by tag, using the
        // current font number, stylename and textColor. Before AddText has run, neither map has
        // an entry for tag, and nothing is redrawn.
        if (!names.containsKey(tag))
        {
            return;
        }
        str = names.get(tag);
        // number is the font of the last AddText or the last font row tapped.
        Typeface font = Typeface.createFromAsset(getAssets(), SavePhoto.this.font[number]);
        Paint mTextPaint = new Paint();
        mTextPaint.setTypeface(font);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(getTypeface(stylename, font));
        // Size 120 matches AddText, so a style change puts the text back to the AddText size even
        // after a font row scaled it to 800 px wide.
        mTextPaint.setTextSize(120);

        mTextPaint.setColor(textColor);
        float baseline = (int) (-mTextPaint.ascent() + 20); // ascent() is negative
        int width = (int) (mTextPaint.measureText(str) + 70.0f); // round
        int height = (int) (baseline + mTextPaint.descent() + 70.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(str, 12, baseline, mTextPaint);
        final BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
        images.get(tag).setImageDrawable(drawable);

    }

    /**
     * Inflates one font row labelled "Name" plus its 1-based position and previewed in that font.
     * A tap, once any text exists, stores position as the current font and redraws the newest text
     * so it spans about 800 px: text 200 px wide at size 100 is drawn at size 400. If the font
     * fails to load, the row is never added.
     */
    void rowsetFont(final String name, final int position)
    {


        // With a null parent, the layout params of the row layout's root are dropped, and the list
        // gives the row its own.
        View rowView = getLayoutInflater().inflate(R.layout.text_raw_item, null);

        try
        {

            TextView txtname = rowView.findViewById(R.id.txtFont);
            txtname.setText("Name " + (position + 1));

            Typeface font = Typeface.createFromAsset(getAssets(), name);


            txtname.setTypeface(font);


            rowView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {


                    if (!str.equals(""))
                    {
                        number = position;
                        // The words come from names by tag, the text that the maps hold for the
                        // newest item.
                        str = names.get(tag);
                        Typeface tf = Typeface.createFromAsset(getAssets(), name);
                        Paint paint = new Paint();

                        paint.setTypeface(getTypeface(stylename, tf));
                        // Unlike AddText's fixed 120, the size here is chosen so the text spans
                        // about 800 px.
                        setTextSizeForWidth(paint, 800f, str);
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setColor(textColor);
                        float baseline = (int) (-paint.ascent() + 20); // ascent() is negative
                        int width = (int) (paint.measureText(str) + 70.0f); // round
                        int height = (int) (baseline + paint.descent() + 70.0f);
                        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(image);

                        canvas.drawText(str, 12, baseline, paint);
                        canvas.drawText(str, 12, baseline, paint);
                        canvas.drawText(str, 12, baseline, paint);
                        canvas.drawText(str, 12, baseline, paint);
                        canvas.drawText(str, 12, baseline, paint);
                        canvas.drawText(str, 12, baseline, paint);
                        final BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
                        images.get(tag).setImageDrawable(drawable);

                    }

                }
            });

            // Reached only when loading the font succeeded, so a font that fails to load leaves no
            // row.
            lnr_font_list.addView(rowView);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Adds one style row labelled with its key and previewed in the default typeface with that
     * style. A tap stores the key as stylename and redraws the newest text through setTypeStyle.
     */
    void rowsetStyle(final String name, final int position)
    {


        View rowView = getLayoutInflater().inflate(R.layout.raw_item, null);

        TextView txtname = rowView.findViewById(R.id.txtFont);
        txtname.setText(name);


        rowView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                disableall();
                // stylename also applies to every text added later, not only the redraw below.
                stylename = name;

                setTypeStyle();
            }
        });
        try
        {
            switch (name)
            {
                case "ITALIC":
                    txtname.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                    break;
                case "BOLD":
                    txtname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    break;
                case "BOLD_ITALIC":
                    txtname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

                    break;
                case "NORMAL":
                    txtname.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    break;
            }
        }
        catch (Exception e)
        {

        }

        lnr_font_style.addView(rowView);

    }

    /**
     * Full-size view that paints str in white in the first font, sized so it spans about 1000 px.
     */
    public class TestView extends View
    {


        public TestView(Context context)
        {
            super(context);

            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }


        /**
         * Text 250 px wide at size 100 gets 1000 * 100 / 250 = 400, drawn with its baseline at y =
         * 60 + 400 = 460 and x = 30.
         */
        @Override
        protected void onDraw(Canvas canvas)
        {
            Paint paint = new Paint();


            paint.setTextSize(100);
            Rect bounds = new Rect();
            paint.getTextBounds(str, 0, str.length(), bounds);

            // Calculate the desired size as a proportion of our testTextSize.
            float desiredTextSize = 1000 * 100f / bounds.width();

            paint.setColor(Color.WHITE);
            paint.setTextSize(desiredTextSize);
            paint.setTypeface(Typeface.createFromAsset(getAssets(), font[0]));
            canvas.drawText(str, 30, 60 + desiredTextSize, paint);
            super.onDraw(canvas);
        }

    }

    /**
     * Saves the current frame, then offers the file with ACTION_ATTACH_DATA to one named package,
     * with request code 200. Nothing is sent if the save fails.
     */
    void setprofilePhoto()
    {
        if (!saveImageToExternalStorage(CaptureImage()))
        {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_ATTACH_DATA);
        Uri uri = Uri.fromFile(image_file);
        share.setDataAndType(uri, "image/jpg");
        share.putExtra("mimeType", "image/jpg");
        share.setPackage("com.whatsapp");
        startActivityForResult(share, 200);
    }

    public void shareImages(Bitmap finalBitmap)
    {
        // The image is written to the app folder first, and that file is what gets shared. It
        // stays there after sharing. Nothing is shared when the write fails.
        if (!saveImageToExternalStorage(finalBitmap))
        {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + image_file));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share via: " + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());
        try
        {
            // A failure to start the chooser is only printed.
            startActivity(Intent.createChooser(shareIntent, "Share photo"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Saves the frame with a progress dialog shown. Capture and write run in onPreExecute, on the
     * UI thread, before doInBackground, which does nothing.
     */
    public class AsyncTaskNextActivity extends AsyncTask<String, Void, String>
    {
        /**
         * Result of the save, set in onPreExecute and read in onPostExecute. Both run on the UI
         * thread, so no locking is needed.
         */
        boolean saved;

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... strings)
        {

            return null;
        }

        @Override
        protected void onPreExecute()
        {
            // The dialog id must match PROGRESS_DIALOG, the id removeDialog uses below.
            showDialog(PROGRESS_DIALOG);

            saved = saveImageToExternalStorage(CaptureImage());

        }

        @Override
        protected void onPostExecute(String aVoid)
        {

            if (dialog != null)
            {
                removeDialog(PROGRESS_DIALOG);

            }
            // A failed save shows a toast and skips alertAfterSave.
            if (!saved)
            {
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();

            alertAfterSave();
        }
    }

    void alertAfterSave()
    {



    }

    /**
     * Asks the media scanner to index the saved image.
     */

    private void galleryAddPic()
    {
        // Asks the system media scanner to index image_file, which a save has set before this
        // runs.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri contentUri = Uri.fromFile(image_file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }
    /**
     * get camera permission
     */
    public void getCameraPermission()
    {
        askCompactPermission(Manifest.permission.CAMERA, new PermissionResult()
        {
            @Override
            public void permissionGranted()
            {

            }

            @Override
            public void permissionDenied()
            {

            }

            @Override
            public void permissionForeverDenied()
            {

            }
        });
    }

    /**
     * get camera , writing and reading storage permission
     */
    public void getGalleryPermission()
    {
        // Asks for read, camera and write at once. Only the grant path scans the file; on a denial
        // the file stays saved but is not indexed.
        askCompactPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult()
        {
            @Override
            public void permissionGranted()
            {
                galleryAddPic();
            }

            @Override
            public void permissionDenied()
            {
            }

            @Override
            public void permissionForeverDenied()
            {

            }
        });
    }


}
