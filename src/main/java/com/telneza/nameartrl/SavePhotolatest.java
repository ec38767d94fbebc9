/*
 * An editing screen that layers a background (a cropped gallery photo, a preset drawable or a
 * solid colour), freehand paint strokes and movable stickers inside one square frame, then
 * captures that frame as a PNG on external storage to save, share or attach it. Every bottom-bar
 * click goes through onClick, which swaps the tool panels, highlights a tab through
 * setSelectedView and brings either the paint layer or the sticker layer to the front so that
 * layer gets touches. The selected text sticker is kept in the static Share.textSticker, which the
 * font rows and the text colour picker then restyle, and other screens hand new stickers back
 * through Share flags that onResume picks up. Saving, sharing and attaching all call CaptureImage
 * before saveImageToExternalStorage, because the writer compresses whatever bitmap capturebmp
 * holds.
 */
package com.telneza.nameartrl;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telneza.adapter.BackgroundAdapter;
import com.telneza.dialogs.HSVColorPickerDialog;
import com.telneza.drawing.Brush;
import com.telneza.drawing.Brushes;
import com.telneza.drawing.PaintView;
import com.telneza.model.Image;
import com.telneza.utils.FBAdmobUtils;
import com.telneza.utils.Globle;
import com.telneza.utils.OnClickLIstner;
import com.telneza.utils.Share;
import com.telneza.widget.OpacityPopupWindow;
import com.telneza.widget.PhotoShort;
import com.telneza.widget.PhotoShortTextview;
import com.telneza.widget.PopupSeekBar;
import com.telneza.widget.SizePopupWindow;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SavePhotolatest extends ActivityManagePermission implements View.OnClickListener {
    private static final String TAG = SavePhotolatest.class.getSimpleName();
    /**
     * Request codes for onActivityResult. They must differ from REQUEST_BRUSH_SELECT (3) and
     * UCrop.REQUEST_CROP so each result reaches exactly one branch there.
     */
    private static int REQUEST_CAMERA = 0;
    private static int SELECT_FILE = 1;
    /**
     * Folder segment appended to the external storage root when saving. onCreate replaces the
     * default with the app name wrapped in slashes, so the value always starts and ends with "/"
     * and can be concatenated directly onto an absolute path.
     */
    public static String APP_PATH_SD_CARD = "/Name Art/";
    public static int tag;
    /**
     * Snapshot filled by CaptureImage and read by saveImageToExternalStorage. If it is still null
     * when saving, compress throws, the exception is caught and the save reports false.
     */
    Bitmap capturebmp;
    /**
     * Last PNG written by saveImageToExternalStorage. It is assigned before the file is created,
     * so galleryAddPic, shareImages and setprofilePhoto read it only after a save has returned
     * true. Being static, it stays shared across instances of this screen.
     */
    public static File image_file;
    PaintView paintview;
    @BindView(R.id.banner_container)
    LinearLayout bannerContainer;
    @BindView(R.id.iv_frames)
    ImageView ivFrames;
    @BindView(R.id.iv_brush)
    ImageView ivBrush;
    @BindView(R.id.iv_text)
    ImageView ivText;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_color)
    ImageView ivColor;
    Button btn_dsticker;
    private ProgressDialog dialog;
    /**
     * Set to 0 by the save menu action and to 1 by the share menu action.
     */
    int type = 0;
    LinearLayout lay_share, lay_remove, paletteLayout;
    LinearLayout lay_sticker;
    RecyclerView lay_stiker_bar;
    LinearLayout lay_text;
    public String stylename = "ITALIC";
    LinearLayout lay_font;
    TextView txt_addnewtext;
    LinearLayout lay_font_style;
    LinearLayout lay_gallery;
    LinearLayout lnr_font_style, lnr_edit_text;
    LinearLayout lnr_fontlist;
    /**
     * The remove tab pops the last element of this list, and does so only when the list is not
     * empty.
     */
    ArrayList<View> array = new ArrayList<>();
    ImageView img_color;
    ImageView img_bg, img_bg1;
    LinearLayout lnr_draw;
    FrameLayout lay_mainframe;
    /**
     * Starting colour for both AmbilWarna dialogs; black until the user confirms a colour in
     * either of them.
     */
    int pickedColor = Color.BLACK;
    ImageView img_stickertext;
    LinearLayout lay_brush;
    /**
     * Colour resource ids. setBgColors turns each one into a swatch row, so 20 ids give 20
     * background swatches.
     */
    int[] color = {R.color.c1, R.color.c2, R.color.c3, R.color.c4, R.color.c5, R.color.c6, R.color.c7, R.color.c8, R.color.c9, R.color.c10, R.color.c11, R.color.c12, R.color.c13, R.color.c14, R.color.c15, R.color.c16, R.color.c17, R.color.c18, R.color.c19, R.color.c20};
    HorizontalScrollView hsv_stickerbar;
    private InterstitialAd mInterstitialAd;
    RelativeLayout photosortr123, photosortr1234;
    StickerView stickerView;
    /**
     * Font asset file names. Entry i is labelled "Name i+1" in the font list, and its Typeface is
     * loaded from assets both when the row is built and again on every click of that row.
     */
    String[] font = {"a19.ttf", "a20.otf",
            "a21.otf",
            "a22.ttf",
            "a23.ttf",
            "a24.ttf",
            "a25.ttf",
            "a26.ttf",
            "a27.otf",
            "a28.ttf",
            "a29.ttf",
            "a1.ttf",
            "a87.ttf",
            "a90.TTF",
            "a92.otf",
            "a93.otf",
            "a94.ttf",
            "a95.OTF",
            "a96.TTF",
            "a97.ttf",
            "a98.TTF",
            "a100.otf",
            "a101.ttf",
            "a2.TTF",
            "a4.ttf",
            "a5.ttf",
            "a6.ttf",
            "a7.otf",
            "a8.ttf",
            "a9.ttf",
            "a10.TTF",
            "a11.ttf",
            "a12.ttf",
            "a13.ttf",
            "a14.otf",
            "a102.otf",
            "a103.otf",
            "a104.ttf",
            "a105.ttf",
            "a106.ttf",
            "a107.ttf",
            "a108.ttf",
            "a109.otf",
            "a15.ttf",
            "a16.TTF",
            "a17.ttf",
            "a18.ttf",
            "a110.ttf",
            "a111.ttf",
            "a112.ttf",
            "a113.ttf",
            "a114.ttf",
            "a115.TTF",
            "a116.ttf",
            "a30.TTF",
            "a31.otf",
            "a32.ttf",
            "a33.otf",
            "a34.otf",
            "a35.otf",
            "a36.ttf",
            "a37.ttf",
            "a38.ttf",
            "a39.TTF",
            "a40.ttf",
            "a41.ttf",
            "a43.ttf",
            "a44.ttf",
            "a45.otf",
            "a46.ttf",
            "a47.ttf",
            "a48.ttf",
            "a49.ttf",
            "a50.ttf",
            "a51.ttf",
            "a52.ttf",
            "a53.ttf",
            "a54.ttf",
            "a55.ttf",
            "a56.ttf",
            "a57.otf",
            "a58.ttf",
            "a59.ttf",
            "a60.ttf",
            "a61.otf",
            "a62.TTF",
            "a63.ttf",
            "a64.ttf",
            "a65.ttf",
            "a66.ttf",
            "a67.ttf",
            "a68.ttf",
            "a69.ttf",
            "a70.ttf",
            "a71.otf",
            "a72.ttf",
            "a73.ttf",
            "a74.ttf",
            "a75.otf",
            "a76.TTF",
            "a77.TTF",
            "a78.otf",
            "a79.ttf",
            "a80.ttf",
            "a81.TTF",
            "a82.ttf",
            "a83.ttf",
            "a84.ttf",
            "a85.otf",
            "a86.ttf"
    };
    int i = 0;
    HashMap<Integer, ImageView> images = new HashMap<Integer, ImageView>();
    LinearLayout lnr_font_list;
    String[] styleNames = {"ITALIC", "BOLD", "BOLD_ITALIC", "NORMAL"};
    HashMap<Integer, String> names = new HashMap<Integer, String>();
    int number = 0;
    String[] pallete = {"#19d2b2", "#93ca76", "#abcf53", "#c8dc69", "#e0ebaf", "#1d50a3", "#1673ff", "#27caff",
            "#84a2d4", "#a0d8ef", "#a7eee6", "#c1e4e8", "#ebf7f7", "#986ef2", "#bc54ef", "#cd77fe", "#a37bb8",
            "#a69abe", "#cba6bf", "#d0c0d7", "#e5e6fa", "#6f4b3d", "#b38c6f", "#928179", "#a68f87", "#b3adac",
            "#d3ccc6", "#000000", "#9da1a4", "#c1c6ca", "#e5e5e7", "#ffffff"};
    String[] pallete1 = {"#b90000", "#a52141", "#ff0000", "#e80030", "#e85464", "#fe4f88", "#e95295", "#eb6fa5",
            "#eb6d71", "#ee827d", "#e597b1", "#f2a0a2", "#f8beba", "#f7d5d3", "#feeff2", "#e0aa12", "#f7b500",
            "#ffd900", "#ffeb01", "#f7511a", "#eb5606", "#ed6801", "#ef7800", "#fc9314", "#f6ac94", "#f6b978",
            "#fcd675", "#f9e58c", "#f2f2b0", "#006e55", "#00a381", "#00a597"};
    String str = "";
    private Rect r = new Rect();
    String userChoosenTask = "";

    private PopupSeekBar mSizeSeekBar;
    private PopupSeekBar mOpacitySeekBar;
    private ImageView mFirstBrushButton;
    /**
     * Starting value only. onCreate replaces it through setColor with the default colour of the
     * first brush, and it is then passed to the HSV picker as that dialog's initial colour.
     */
    private int mDrawingColor = 0xFF4488CC;
    /**
     * Index into the array from Brushes.get. It is sent to BrushSelectActivity and changes only
     * inside setBrush, after a bounds check.
     */
    private int mCurrentBrushId = 0;
    private static final int REQUEST_BRUSH_SELECT = 3;
    /**
     * Dialog id given to showDialog and removeDialog by AsyncTaskNextActivity.
     */
    private static final int PROGRESS_DIALOG = 0;
    private ConnectivityManager cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_photo_latest);

        // Binding has to happen before bannerContainer is used on the next lines and before
        // setSelectedView touches the bound tab icons.
        ButterKnife.bind(this);

        APP_PATH_SD_CARD = "/" + getString(R.string.app_name) + "/";

        // The ad helper fills the bound banner container, which is why this call comes after
        // ButterKnife.bind.
        new FBAdmobUtils(this).loadNativeBannerAd(bannerContainer);

        lay_mainframe = findViewById(R.id.lay_mainframe);
        img_stickertext = findViewById(R.id.img_stickertext);
        photosortr123 = findViewById(R.id.photosortr123);
        photosortr1234 = findViewById(R.id.photosortr1234);
        paintview = findViewById(R.id.paint_view);
        lnr_draw = findViewById(R.id.lnr_draw);
        txt_addnewtext = findViewById(R.id.txt_addnewtext);
        txt_addnewtext.setOnClickListener(this);
        lay_text = findViewById(R.id.lay_text);
        paletteLayout = findViewById(R.id.paletteLayout);
        lay_remove = findViewById(R.id.lay_remove);
        lay_brush = findViewById(R.id.lay_brush);
        lay_share = findViewById(R.id.lay_share);
        lay_sticker = findViewById(R.id.lay_sticker);
        lay_stiker_bar = findViewById(R.id.lay_stiker_bar);
        lnr_font_list = findViewById(R.id.lnr_font_list);
        lay_font = findViewById(R.id.lay_font);
        lnr_font_style = findViewById(R.id.lnr_font_style);
        lay_font_style = findViewById(R.id.lay_font_style);
        lay_gallery = findViewById(R.id.lay_gallery);

        lnr_edit_text = findViewById(R.id.lnr_edit_text);
        lnr_fontlist = findViewById(R.id.lnr_fontlist);
        img_color = findViewById(R.id.img_color);
        img_color.setOnClickListener(this);
        hsv_stickerbar = findViewById(R.id.hsv_stickerbar);


        lay_text.setOnClickListener(this);
        lay_remove.setOnClickListener(this);
        lay_brush.setOnClickListener(this);
        lay_share.setOnClickListener(this);
        lay_sticker.setOnClickListener(this);
        lay_font.setOnClickListener(this);
        lay_font_style.setOnClickListener(this);
        photosortr123.setOnClickListener(this);
        lay_gallery.setOnClickListener(this);


        photosortr123.setVisibility(View.VISIBLE);

        mFirstBrushButton = findViewById(R.id.firstBrushButton);
        // Uses mCurrentBrushId, which is 0 at this point, so the first brush in the array is the
        // starting brush.
        Brush brush = Brushes.get(getApplicationContext())[mCurrentBrushId];
        stickerView = findViewById(R.id.sticker_view);
        // Unlocked so stickers can be moved and edited while composing. Saving locks them again.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        int widthPixels = displaymetrics.widthPixels;
        // Square drawing area: full width, height equal to the screen width
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widthPixels);
        lp.setMargins(10, 10, 10, 10);
        stickerView.setLayoutParams(lp);
        paintview.setLayoutParams(lp);

        img_bg = findViewById(R.id.img_bg);
        img_bg.setLayoutParams(lp);

        img_bg1 = findViewById(R.id.img_bg1);
        img_bg1.setLayoutParams(lp);

        // The sticker layer starts on top, so touches hit stickers until the brush tab brings the
        // paint view forward.
        stickerView.bringToFront();




        // Builds one font row per entry of the font array before any text can be selected.
        setfont();

        LinearLayoutManager innerlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lay_stiker_bar.setLayoutManager(innerlayoutManager);
        // Preset backgrounds: a click loads the drawable into img_bg centre-cropped and without
        // animation, shows img_bg and hides the colour layer img_bg1, so only one of the two
        // background views is visible.
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter(this, Globle.getBackgroundArray());
        lay_stiker_bar.setAdapter(backgroundAdapter);
        backgroundAdapter.setOnClickLIstner(new OnClickLIstner() {
            @Override
            public void onClick(View v, Image image) {
                Glide.with(SavePhotolatest.this)
                        .load(image.getDrawableId())
                        .centerCrop()
                        .dontAnimate()
                        .into(img_bg);
                img_bg.setVisibility(View.VISIBLE);
                img_bg1.setVisibility(View.GONE);
            }
        });

        // Fills the swatch strip with one row per colour resource.
        setBgColors();

        // Each callback except deletion first clears Share.textSticker and then sets it only if
        // the sticker is a TextSticker. Touching an image sticker therefore deselects text, and
        // the font rows and text colour button then show their "select text first" toast.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {

                Share.textSticker = null;
                if (sticker instanceof TextSticker) {
                    Share.textSticker = (TextSticker) sticker;
                }
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                // Deleting an image sticker leaves the current text selection in place; only a
                // deleted text sticker clears it.
                if (sticker instanceof TextSticker) {
                    Share.textSticker = null;
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
                Share.textSticker = null;
                if (sticker instanceof TextSticker) {
                    Share.textSticker = (TextSticker) sticker;
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
                Share.textSticker = null;
                if (sticker instanceof TextSticker) {
                    Share.textSticker = (TextSticker) sticker;
                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
                Share.textSticker = null;
                if (sticker instanceof TextSticker) {
                    Share.textSticker = (TextSticker) sticker;
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                Share.textSticker = null;
                if (sticker instanceof TextSticker) {
                    Share.textSticker = (TextSticker) sticker;
                }
            }
        });


        paintview.setDrawingCacheEnabled(true);
        paintview.setBrush(brush);
        // Routed through setColor so that mDrawingColor matches the brush's default colour from
        // the start.
        setColor(brush.defaultColor);

        mSizeSeekBar = findViewById(R.id.sizePopupSeekbar);
        mSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is applied only when the drag ends. Progress 0–100 maps to a scale of
                // 0.0–1.0, so stopping at 40 sets a scaled size of 0.4.
                setScaledSize(seekBar.getProgress() / 100f);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        mOpacitySeekBar = findViewById(R.id.opacityPopupSeekbar);
        mOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity follows the drag live. The fromUser check stops a loop, because
                // setOpacity itself calls setProgress, and that call reports fromUser as false.
                if (fromUser) {
                    setOpacity(progress / 100f);
                }
            }
        });

        // The popup shows the brush's real size for the current progress, through
        // MySizePopupWindow.convertValue.
        mSizeSeekBar.setValuePopupWindow(new MySizePopupWindow(this));
        mOpacitySeekBar.setValuePopupWindow(new OpacityPopupWindow(this));

        // Pushes the paint view's current size and a 50% opacity into the seek bars and the paint
        // view, so both start in sync (0.5 becomes progress 50).
        setScaledSize(paintview.getDrawingScaledSize());
        setOpacity(0.5f);

        findViewById(R.id.rl_brushColorPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HSVColorPickerDialog dialog = new HSVColorPickerDialog(SavePhotolatest.this, mDrawingColor, new HSVColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void colorSelected(Integer color) {
                        // A null colour means no colour was chosen, so the current drawing colour
                        // is kept.
                        if (color != null)
                            setColor(color);
                    }
                });
                dialog.setTitle(getResources().getString(R.string.dialog_color_title));
                dialog.show();
            }
        });

        findViewById(R.id.firstBrushButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SavePhotolatest.this, BrushSelectActivity.class);
                // BrushSelectActivity returns the choice as the "brushId" extra, which
                // onActivityResult passes to setBrush.
                intent.putExtra("brushId", mCurrentBrushId);
                intent.putExtra("brushType", 0);
                startActivityForResult(intent, REQUEST_BRUSH_SELECT);
            }
        });
    }

    /**
     * Keeps the seek bar and the paint view in sync. The progress is truncated to an int, so a
     * size of 0.257 shows as 25 while the paint view gets the exact 0.257.
     */
    private void setScaledSize(float size) {
        mSizeSeekBar.setProgress((int) (size * 100));
        paintview.setDrawingScaledSize(size);
    }

    /**
     * Same pattern as setScaledSize: opacity 0.5 gives progress 50, and the exact float goes to
     * the paint view as the drawing alpha.
     */
    private void setOpacity(float opacity) {
        mOpacitySeekBar.setProgress((int) (opacity * 100));
        paintview.setDrawingAlpha(opacity);
    }

    /**
     * Stores the colour in mDrawingColor as well, so the HSV picker opens on the colour actually
     * in use.
     */
    private void setColor(int color) {
        paintview.setDrawingColor(color);
        mDrawingColor = color;
    }

    /**
     * Ignores an id outside the brush array or a call made before paintview exists, leaving the
     * current brush as it is. A valid switch also swaps the tab icon and resets the colour to the
     * new brush's default, so a custom colour chosen earlier is replaced.
     */
    private void setBrush(int brushId) {
        Brush[] brushes = Brushes.get(getApplicationContext());
        if (brushId >= 0 && brushId < brushes.length && paintview != null) {
            paintview.setBrush(brushes[brushId]);
            mFirstBrushButton.setImageResource(brushes[brushId].iconId);
            setColor(brushes[brushId].defaultColor);
            mCurrentBrushId = brushId;
        }
    }


    /**
     * Passes a 1-based position to rowBgColor. The row ignores that value; the swatches appear in
     * array order.
     */
    void setBgColors() {
        for (int i = 0; i < color.length; i++) {
            rowBgColor(color[i], (i + 1));
        }
    }


    /**
     * Passes the 0-based index so rowsetFont can label each row "Name 1", "Name 2" and so on.
     */
    public void setfont() {
        lnr_font_list.removeAllViews();
        for (int i = 0; i < font.length; i++) {
            rowsetFont(font[i], i);
        }
    }


    /**
     * Text colour picker. onClick opens it only while a text sticker is selected.
     */
    protected void colorpicker() {


        // pickedColor is shared with bgColorpicker, so each dialog opens at the colour last chosen
        // in either of them.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(SavePhotolatest.this, pickedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                pickedColor = color;
                loadAds();
                // The selection is checked again on OK. If no text sticker is selected by then,
                // the colour is only remembered in pickedColor. replace redraws the edited sticker
                // in place.
                if (Share.textSticker != null) {
                    Share.textSticker.setTextColor(pickedColor);
                    stickerView.replace(Share.textSticker);
                }
            }

        });
        dialog.show();

    }


    /**
     * Solid background picker. On OK it hides the image layer and paints the colour layer, the
     * same switch that rowBgColor makes. Share.has_content is not changed here.
     */
    protected void bgColorpicker() {


        AmbilWarnaDialog dialog = new AmbilWarnaDialog(SavePhotolatest.this, pickedColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                pickedColor = color;
                loadAds();
                img_bg.setVisibility(View.GONE);
                img_bg1.setVisibility(View.VISIBLE);
                img_bg1.setBackgroundColor(color);
            }

        });
        dialog.show();

    }

    /**
     * Inflates one font row, labels it and previews its typeface. Exceptions from the lookup, such
     * as a missing asset, are caught and printed. The row is added after the try block, so it
     * still appears, without the preview font.
     */
    void rowsetFont(String font, int i) {
        View view = getLayoutInflater().inflate(R.layout.text_raw_item, null);

        try {


            TextView txtFont = view.findViewById(R.id.txtFont);
            txtFont.setText("Name " + (i + 1));
            txtFont.setTypeface(Typeface.createFromAsset(getAssets(), font));

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {



                    // Font rows act only on the sticker selected through the sticker listener;
                    // with nothing selected they show a toast and change nothing.
                    if (Share.textSticker == null) {
                        Toast.makeText(getApplication(),"Please select text first",Toast.LENGTH_LONG).show();
                        return;
                    }

                    Share.textSticker.setTypeface(Typeface.createFromAsset(getAssets(), font));
                    stickerView.replace(Share.textSticker);

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lnr_fontlist.addView(view);
    }


    @Override

    public void onClick(View v) {
        // Every bottom-bar click scrolls the sticker strip back to its start before the panels
        // change.
        hsv_stickerbar.smoothScrollTo(0, 0);
        switch (v.getId()) {


            case R.id.txt_addnewtext:
                // AddTextv returns its result through Share.chk_textSticker and Share.textSticker,
                // which onResume adds to the canvas.
                startActivity(new Intent(getApplicationContext(), AddTextv.class));
                break;
            case R.id.lay_text:

                // Text tab: sticker layer on top, text edit panel shown, and the background, font
                // and colour strips hidden.
                setSelectedView(1);
                stickerView.bringToFront();
                disableall();
                if (photosortr123.getVisibility() == View.GONE) {
                    photosortr123.setVisibility(View.VISIBLE);
                }
                loadAds();

                b = true;
                lay_stiker_bar.setVisibility(View.GONE);
                lnr_font_list.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);
                hsv_stickerbar.setVisibility(View.VISIBLE);
                lnr_edit_text.setVisibility(View.VISIBLE);
                paletteLayout.setVisibility(View.GONE);
                break;

            case R.id.img_color:
                // Opens the colour picker only when a text sticker is selected; otherwise it shows
                // a toast.
                if (Share.textSticker != null) {
                    colorpicker();
                    break;
                }
                Toast.makeText(getApplication(), "Please select text first", Toast.LENGTH_SHORT).show();
                break;

            case R.id.lay_remove:

                disableall();
                int size = array.size();
                if (size > 0) {
                    // Removes the newest entry. With an empty list nothing happens.
                    array.remove(size - 1);
                }
                loadAds();
                break;
            // Touching either container runs disableall on its children.
            case R.id.photosortr123:
                disableall();
                loadAds();
                break;
            case R.id.photosortr1234:
                disableall();
                loadAds();
                break;

            case R.id.lay_brush:
                setSelectedView(5);
                // The paint view moves above the sticker layer, so strokes get touches and
                // stickers cannot be touched until another tab brings stickers forward. The brush
                // palette is the only panel left visible.
                paintview.bringToFront();
                lnr_edit_text.setVisibility(View.GONE);
                hsv_stickerbar.setVisibility(View.GONE);
                lay_stiker_bar.setVisibility(View.GONE);
                lnr_font_list.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);
                paletteLayout.setVisibility(View.VISIBLE);
                disableall();
                break;
            // Share tab: reveals the background, font and colour strips, then captures, saves and
            // shares at once. This path does not check network connectivity, unlike the share menu
            // action.
            case R.id.lay_share:
                stickerView.bringToFront();
                lnr_edit_text.setVisibility(View.GONE);
                hsv_stickerbar.setVisibility(View.GONE);
                lay_stiker_bar.setVisibility(View.VISIBLE);
                lnr_font_list.setVisibility(View.VISIBLE);
                lnr_font_style.setVisibility(View.VISIBLE);
                paletteLayout.setVisibility(View.GONE);
                disableall();

                shareImages();
                loadAds();
                break;
            case R.id.lay_sticker:
                setSelectedView(3);
                stickerView.bringToFront();
                lnr_edit_text.setVisibility(View.GONE);
                loadAds();
                lnr_font_list.setVisibility(View.GONE);
                lnr_font_style.setVisibility(View.GONE);

                hsv_stickerbar.setVisibility(View.VISIBLE);
                lay_stiker_bar.setVisibility(View.VISIBLE);
                lnr_font_list.setVisibility(View.GONE);

                paletteLayout.setVisibility(View.GONE);

                disableall();
                if (photosortr123.getVisibility() == View.GONE) {
                    photosortr123.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.lay_gallery:
                setSelectedView(2);
                lnr_edit_text.setVisibility(View.GONE);
                // When storage permission is missing, the request goes out with code 123 and
                // onRequestPermissionsResult opens the gallery once both permissions are granted.
                if (checkAndRequestPermissions(123)) {
                    displayGallery();
                }
                break;
            case R.id.lay_font:

                break;
            case R.id.lay_font_style:
                // The colour tab (highlight 4) hides the editing strips and opens the solid
                // background colour picker.
                setSelectedView(4);
                loadAds();
                disableall();
                stickerView.bringToFront();
                lnr_edit_text.setVisibility(View.GONE);

                lnr_font_list.setVisibility(View.GONE);
                lay_stiker_bar.setVisibility(View.GONE);
                lnr_font_list.setVisibility(View.GONE);
                paletteLayout.setVisibility(View.GONE);

                bgColorpicker();
                break;
        }
    }

    /**
     * Resets all five tabs to their unselected background and icon, then highlights one: 1 text, 2
     * gallery, 3 sticker, 4 background colour, 5 brush. Any other value leaves every tab
     * unselected.
     */
    private void setSelectedView(int i) {
        lay_text.setBackgroundDrawable(null);
        lay_gallery.setBackgroundDrawable(null);
        lay_sticker.setBackgroundDrawable(null);
        lay_font_style.setBackgroundDrawable(null);
        lay_brush.setBackgroundDrawable(null);

        ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text));
        ivImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_image));
        ivFrames.setImageDrawable(getResources().getDrawable(R.drawable.ic_masking));
        ivColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_draw));
        ivBrush.setImageDrawable(getResources().getDrawable(R.drawable.paintbrush));

        switch (i) {
            case 1:
                lay_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivText.setImageDrawable(getResources().getDrawable(R.drawable.ic_text_selected));
                break;

            case 2:
                lay_gallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_image_selected));
                break;

            case 3:
                lay_sticker.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivFrames.setImageDrawable(getResources().getDrawable(R.drawable.ic_masking_selected));
                break;

            case 4:
                lay_font_style.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivColor.setImageDrawable(getResources().getDrawable(R.drawable.ic_draw_selected));
                break;

            case 5:
                lay_brush.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_palette_bottom_bg));
                ivBrush.setImageDrawable(getResources().getDrawable(R.drawable.paintbrush_selected));
                break;
        }
    }

    /**
     * Opens a chooser for any image. The picked URI comes back under SELECT_FILE and goes to
     * cropping.
     */
    private void displayGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Walks the children of both photo containers and calls disableAll on each PhotoShort and
     * PhotoShortTextview. Children of other types are skipped.
     */
    public void disableall() {
        for (int i = 0; i < photosortr123.getChildCount(); i++) {
            if (photosortr123.getChildAt(i) instanceof PhotoShort) {
                PhotoShort photosort = (PhotoShort) photosortr123.getChildAt(i);
                photosort.disableAll();
            }
            if (photosortr123.getChildAt(i) instanceof PhotoShortTextview) {
                final PhotoShortTextview photosort = (PhotoShortTextview) photosortr123.getChildAt(i);
                photosort.disableAll();
            }
        }

        for (int i = 0; i < photosortr1234.getChildCount(); i++) {
            if (photosortr1234.getChildAt(i) instanceof PhotoShort) {
                PhotoShort photosort = (PhotoShort) photosortr1234.getChildAt(i);
                photosort.disableAll();
            }
            if (photosortr1234.getChildAt(i) instanceof PhotoShortTextview) {
                PhotoShortTextview photosort = (PhotoShortTextview) photosortr1234.getChildAt(i);
                photosort.disableAll();
            }
        }
    }


    /**
     * Renders lnr_draw, which holds the background, paint and sticker layers, through its drawing
     * cache. The bitmap is created from the cache before destroyDrawingCache releases it. The
     * result is kept in capturebmp for saveImageToExternalStorage and is also returned.
     */
    public Bitmap CaptureImage() {
        lnr_draw.setDrawingCacheEnabled(true);
        lnr_draw.buildDrawingCache();
        capturebmp = Bitmap.createBitmap(lnr_draw.getDrawingCache(true));
        lnr_draw.destroyDrawingCache();
        lnr_draw.setWillNotCacheDrawing(false);
        return capturebmp;
    }

    /**
     * Writes capturebmp as a PNG named from the time to the second (pattern yyyyMMdd_HHmmss),
     * inside the app folder on external storage. Two saves in the same second get the same name:
     * createNewFile then does nothing and the stream writes over the file. Any exception is logged
     * and gives false, and the stream is closed if it was opened.
     */
    public boolean saveImageToExternalStorage() {
        try {
            String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png";
            String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + APP_PATH_SD_CARD;
            OutputStream outStream = null;
            File file = new File(extStorageDirectory);
            try {
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Locks stickers before the file is written. Only onCreate sets the lock to false,
                // so stickers stay locked after a save.
                stickerView.setLocked(true);
                image_file = new File(extStorageDirectory, imageFileName);
                image_file.createNewFile();
                outStream = new FileOutputStream(image_file);
                capturebmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();

                // Media registration runs right away through galleryAddPic, and it also runs from
                // the permission callback once the permissions are granted.
                getGalleryPermission(true);
                galleryAddPic();

                return true;
            } catch (Exception e) {
                Log.e("saveToExternalStorage()", e.getMessage());
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("saveToExternalStorage()", e.getMessage());
            return false;
        }
    }

    /**
     * Requests storage and camera permissions through the helper base class. On grant, true
     * registers the saved file with the media store, and false opens the gallery picker.
     */
    public void getGalleryPermission(final boolean flag) {
        askCompactPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                //permission granted
                if (flag)
                    galleryAddPic();
                else {
                    userChoosenTask = "Choose from Library";

                    displayGallery();
                }

            }

            @Override
            public void permissionDenied() {
                //permission denied
            }

            @Override
            public void permissionForeverDenied() {
            }
        });
    }

    /**
     * Makes the saved PNG visible to gallery apps in two ways: a media scanner broadcast for the
     * file URI, and a direct MediaStore insert of its absolute path with an image/png MIME type.
     * It depends on image_file having been set by a successful save.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(image_file);
        mediaScanIntent.setData(uri);
        this.sendBroadcast(mediaScanIntent);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, image_file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    public void shareImages() {
        CaptureImage();
        if (!saveImageToExternalStorage()) {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + image_file));
        share.putExtra(Intent.EXTRA_TEXT, "Share via: \nhttp://play.google.com/store/apps/details?id=" + getPackageName());
        try {
            startActivity(Intent.createChooser(share, "Share photo"));
        } catch (Exception e) {
        }
        if (mInterstitialAd != null) {
            AdRequest adReq = new AdRequest.Builder().addTestDevice("CCE10747F8A38DDD5C12ABDF84AD2040").build();
            mInterstitialAd.loadAd(adReq);
        }
    }


    /**
     * Shows the interstitial only when it exists and has finished loading.
     */
    public void displayInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }


    /**
     * Checks only read access. When that is missing, it asks for both read and write with the
     * caller's code and returns false, and the work resumes in onRequestPermissionsResult. Gallery
     * calls pass 123, which is why that case checks two grant results.
     */
    private boolean checkAndRequestPermissions(int type) {
        int permissionReadExternalStorage = ContextCompat.checkSelfPermission(SavePhotolatest.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(SavePhotolatest.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), type);
            return false;
        }
        return true;
    }

    /**
     * One background swatch. The position argument is not used. A click hides the image layer and
     * fills the colour layer with this resource's colour.
     */
    void rowBgColor(final int color, int i) {
        View view = getLayoutInflater().inflate(R.layout.row_image, null);
        try {
            ImageView img_show = view.findViewById(R.id.img_show);
            img_show.setBackgroundColor(getResources().getColor(color));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    img_bg.setVisibility(View.GONE);
                    img_bg1.setVisibility(View.VISIBLE);
                    img_bg1.setBackgroundColor(getResources().getColor(color));

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        lnr_font_style.addView(view);
    }

    boolean b = true;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_image, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case R.id.action_save:

                // Saving locks stickers first and runs the capture only when something has been
                // added. The capture and file write happen in the task's onPreExecute.
                type = 0;
                stickerView.setLocked(true);
                // Saving goes ahead only when Share.has_content is true. In this class it is set
                // by a finished crop or by a sticker added in onResume. Clear and back-exit reset
                // it.
                if (Share.has_content) {
                    new AsyncTaskNextActivity().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry!, You are not doing anything.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_share:

                type = 1;
                // The share action needs an active, available and connected network. It shows
                // "Loading..." for 1500 ms and then shares on the main thread.
                cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading...");
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            shareImages();
                        }
                    }, 1500);

                } else {
                    Toast.makeText(getApplicationContext(), "Data-Connection unavailable..!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_clear:

                // Clear, after confirmation, returns to a white colour background, removes every
                // sticker, wipes the paint strokes and resets the content and sticker flags.
                // Share.textSticker and Share.sticker are left unchanged.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setTitle("Clear");
                alertDialogBuilder
                        .setMessage("Are you sure you want to clear?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                img_bg.setVisibility(View.GONE);
                                img_bg1.setVisibility(View.VISIBLE);
                                Share.has_content = false;
                                Share.chk_sticker = false;
                                Share.chk_textSticker = false;
                                img_bg1.setBackgroundColor(Color.WHITE);
                                stickerView.removeAllStickers();
                                paintview.clear();
                            }

                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = alertDialogBuilder.create();

                alert.show();

                break;
            case android.R.id.home:

                // The home button closes the screen without the back button's confirmation and
                // without resetting Share state.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true only when the given permission is currently granted.
     */
    private boolean checkPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Codes 0 (save), 1 (share) and 123 (gallery) need both of the first two results granted. Code
     * 2 ignores the grant results and checks the network before attaching the photo. Each delayed
     * action waits 1500 ms behind a "Loading..." dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading...");
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            new AsyncTaskNextActivity().execute();

                        }
                    }, 1500);

                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading...");
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This path shares before dismissing the dialog, so the dialog stays
                            // up while the chooser is being started.
                            shareImages();
                            dialog.dismiss();
                        }
                    }, 1500);
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                    final ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setMessage("Loading...");
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            setprofilePhoto();

                        }
                    }, 1500);

                } else {
                    Toast.makeText(getApplicationContext(), "Data-Connection unavailable..!", Toast.LENGTH_SHORT).show();
                }

                break;

            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    displayGallery();
                }
                break;
        }

    }

    /**
     * Cancelled or failed results return before any branch runs, so backing out of the picker,
     * camera or cropper leaves the canvas as it was. Picked and camera images are cropped into the
     * same cache file, which each crop overwrites.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode != RESULT_OK) return;

        if (requestCode == SELECT_FILE) {
            Uri sourceUri = resultIntent.getData();
            String destinationFileName = "croppedImage.png";
            UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
            UCrop.Options options = getUcropOptions();
            uCrop.withOptions(options);
            uCrop.start(this);
        } else if (requestCode == REQUEST_CAMERA) {
            // A camera result without a data URI cannot be cropped, so the user gets "Try Again"
            // instead.
            if (resultIntent.getData() == null) {
                Toast.makeText(getApplicationContext(), "Try Again", Toast.LENGTH_SHORT).show();
                return;
            }
            String destinationFileName = "croppedImage.png";
            UCrop uCrop = UCrop.of(resultIntent.getData(), Uri.fromFile(new File(getCacheDir(), destinationFileName)));
            UCrop.Options options = getUcropOptions();
            uCrop.withOptions(options);
            uCrop.start(this);
        } else if (requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(resultIntent);
            if (resultUri != null) {
                String scheme = resultUri.getScheme();
                // Only a file-scheme crop output is decoded. Any other scheme is skipped without a
                // message. A decoded crop becomes the image background and sets Share.has_content,
                // which enables saving.
                if (scheme.equals("file")) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        img_bg.setVisibility(View.VISIBLE);
                        img_bg1.setVisibility(View.GONE);
                        img_bg.setImageBitmap(bitmap);
                        Share.has_content = true;

                    } catch (Exception e) {
                        Log.e("ERROS - uCrop", resultUri.toString(), e);
                    }
                }
            }
        } else if (requestCode == REQUEST_BRUSH_SELECT) {
            // A missing extra falls back to brush 0; setBrush ignores ids outside the brush array.
            setBrush(resultIntent.getIntExtra("brushId", 0));
        }
    }

    /**
     * Crop settings shared by both crop paths: PNG output, theme colours, and a square starting
     * ratio that matches the square canvas. Free-style cropping is enabled, so the user can still
     * change the frame.
     */
    public UCrop.Options getUcropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(90);
        options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setCropFrameColor(getResources().getColor(R.color.colorAccent));
        options.setFreeStyleCropEnabled(true);
        options.withAspectRatio(1, 1);
        return options;
    }


    /**
     * Picks up stickers handed over by other screens. Each flag is cleared as it is consumed, so a
     * returned sticker is added only once even if the screen resumes again. Adding either kind of
     * sticker sets Share.has_content, which enables saving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Share.chk_sticker && Share.sticker != null) {
            Share.chk_sticker = false;
            Share.has_content = true;
            stickerView.addSticker(Share.sticker);
        }
        if (Share.chk_textSticker && Share.textSticker != null) {
            Share.chk_textSticker = false;
            Share.has_content = true;
            // The added text sticker is also kept in this activity's field, and it stays the
            // current text selection until the sticker listener changes it.
            textSticker = Share.textSticker;
            stickerView.addSticker(Share.textSticker);
        }

    }

    /**
     * Converts seek bar progress back to a real brush size for the popup label: progress 50
     * becomes a scaled size of 0.5, and the current brush turns that into its own size.
     */
    private class MySizePopupWindow extends SizePopupWindow {
        MySizePopupWindow(Context context) {
            super(context);
        }

        @Override
        public float convertValue(float value) {
            return paintview.getBrush().getSizeFromScaledSize(value / 100f);
        }
    }

    /**
     * The capture and file write run in onPreExecute on the main thread, and doInBackground does
     * nothing. Because of that, saved is already decided when onPostExecute runs.
     */
    public class AsyncTaskNextActivity extends AsyncTask<String, Void, String> {
        boolean saved;

        @Override
        protected void onPreExecute() {
            showDialog(PROGRESS_DIALOG);
            CaptureImage();
            saved = saveImageToExternalStorage();
        }

        @Override
        protected void onPostExecute(String unused) {
            if (dialog != null) {
                removeDialog(PROGRESS_DIALOG);
            }
            // After a failed save the user stays on this screen with a toast. After a successful
            // save, ImageActivity1 opens.
            if (!saved) {
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getApplicationContext(), ImageActivity1.class);
            startActivity(intent);
            Toast.makeText(getApplicationContext(), "Image saved Successfully", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }
    }

    /**
     * Captures and saves, then offers the file through ACTION_ATTACH_DATA, limited by setPackage
     * to one fixed app. Request code 200 matches none of onActivityResult's branches, so the
     * returned result is ignored.
     */
    void setprofilePhoto() {
        CaptureImage();
        if (!saveImageToExternalStorage()) {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri photoUri = Uri.fromFile(image_file);
        Intent waIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        waIntent.setDataAndType(photoUri, "image/jpg");
        waIntent.putExtra("mimeType", "image/jpg");

        waIntent.setPackage("com.whatsapp");

        startActivityForResult(waIntent, 200);

        if (mInterstitialAd != null) {
            AdRequest adReq = new AdRequest.Builder().addTestDevice("CCE10747F8A38DDD5C12ABDF84AD2040").build();
            mInterstitialAd.loadAd(adReq);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    TextSticker textSticker = null;


    /**
     * Asks before leaving. Yes resets every shared Share field, including first_time, the pending
     * sticker flags and the selected stickers, so no stale selection or pending sticker carries
     * into the next editing session.
     */
    @Override
    public void onBackPressed() {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit App");
        alertDialogBuilder
                .setMessage("Are you sure?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Share.first_time = true;
                        Share.chk_sticker = false;
                        Share.chk_textSticker = false;
                        Share.has_content = false;
                        Share.sticker = null;
                        Share.textSticker = null;
                        finish();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * The body is empty, so the many loadAds calls in the click handlers and colour pickers have
     * no effect.
     */
    protected void loadAds() {
    }

}
