/*
 * Test helpers shared by the editor tests. start registers Gallery under the MediaStore authority,
 * then finds the named activity among the app's MAIN/LAUNCHER entries and builds, sets up and
 * shows it with that launch intent. The other helpers drive the main looper, search view trees,
 * draw views into bitmaps and send touch events. A further group checks save and share outcomes
 * through toasts and started intents. gallery is static and replaced on each start.
 */
package com.telneza.nameartrl;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Test helper: starts an editor as the launcher does, from the manifest's MAIN/LAUNCHER entries. */
final class Launcher
{
    /**
     * Permission names and results in matching order, for calling onRequestPermissionsResult as if
     * both were granted.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /**
     * The gallery as the platform runs it for an app that targets SDK 28: it takes a row that
     * names its file by path. Robolectric's own media provider refuses such rows for every app.
     */
    static final class Gallery extends ContentProvider
    {
        /**
         * Every inserted row in order, so tests can inspect what a save recorded.
         */
        final ArrayList<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            rows.add(values);
            // Ids start at 1: the first insert returns uri/1, the second uri/2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            // Queries return no cursor at all; only insert is meant to be used.
            return null;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    /**
     * Replaced on every start, so it holds only the rows from the current test's editor.
     */
    static Gallery gallery;

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(String activityName) throws Exception
    {
        // Registered before the activity is built, so anything the activity inserts during
        // creation already reaches it.
        gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Limited to this package, so only the app's own launcher entries are searched.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
        {
            // Matches on the fully qualified class name; an activity that is not a launcher entry
            // falls through to the error below.
            if (info.activityInfo.name.equals(activityName))
            {
                main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                ActivityController<T> controller = Robolectric.buildActivity(
                        (Class<T>) Class.forName(info.activityInfo.name), main).setup().visible();
                // Runs the tasks posted during startup before the test sees the activity.
                idleMainLooper();
                return controller;
            }
        }
        throw new AssertionError(activityName + " is not a launcher activity");
    }

    /** Runs the main looper's tasks due within ms. */
    static void idle(long ms)
    {
        // Moves the paused looper's clock forward by ms, so delayed posts that fall due run; for
        // example, idle(1600) runs tasks posted with delays up to 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until done holds, for at most five seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // Real 10 ms sleeps let background threads make progress, and idleMainLooper then runs
        // what they posted back, for up to 500 rounds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            idleMainLooper();
        }
        // Checked once more, because the loop can end on its count without testing the condition
        // after the last idle.
        if (!done.getAsBoolean())
        {
            throw new AssertionError("timed out");
        }
    }

    /** The first view of type under root, depth first. */
    static <V extends View> V find(View root, Class<V> type)
    {
        // The root itself counts, so passing a SeekBar returns that SeekBar.
        if (type.isInstance(root))
        {
            return type.cast(root);
        }
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                V found = find(group.getChildAt(i), type);
                if (found != null)
                {
                    return found;
                }
            }
        }
        // Null when nothing matches, including a root of another type that is not a ViewGroup.
        return null;
    }

    /**
     * Uses the platform's text search on the view tree under root; an empty result means no view
     * shows the text.
     */
    static boolean shows(View root, String text)
    {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Draws view into a new bitmap, as it is on screen. */
    static Bitmap draw(View view)
    {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Counts the pixels of bitmap whose colour is exactly color. */
    static int count(Bitmap bitmap, int color)
    {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                // Exact match, alpha included, with no tolerance.
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** Writes the activity's screen to target/screens/name.png, to look at. */
    static void screenshot(Activity activity, String name) throws IOException
    {
        // The path is relative to the working directory, and mkdirs leaves an existing folder
        // alone.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png"))
        {
            // Draws the decor view, the window's whole content; PNG is lossless, so the quality
            // value has no effect.
            draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Checks that activity started a chooser sending file, a written PNG, as image/*. */
    static void assertSharesPng(Activity activity, File file)
    {
        // Takes and removes the next started activity, so each check uses up one start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream must be a file URI for this exact path.
        assertEquals(Uri.parse("file://" + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty file shows the PNG was actually written.
        assertTrue(file.length() > 0);
    }

    /** Puts a plain file where the editors' "Name Art" folder goes, so no image can be written. */
    static void blockSaveFolder() throws IOException
    {
        // A plain file at this path under external storage stops a folder of the same name from
        // being made there.
        File folder = new File(Environment.getExternalStorageDirectory(), "Name Art");
        folder.getParentFile().mkdirs();
        // Fails if anything already exists at the path, since an existing folder would not block
        // saving.
        assertTrue(folder.createNewFile());
    }

    /**
     * Checks, after a save that could not write, that it said so, and that the share tab and an
     * attach say so too and start nothing.
     */
    static void assertNothingSavedOrSent(Activity activity, View shareTab) throws InterruptedException
    {
        // The failed save itself must already have shown its toast.
        assertNotSaved();
        shareTab.performClick();
        assertNotSaved();
        // Replays a granted storage request with code 2, then waits past the delay for whatever
        // that path posts.
        activity.onRequestPermissionsResult(2, STORAGE, GRANTED);
        idle(1600);
        assertNotSaved();
        // No share or chooser may start after a save that could not write.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertNotSaved() throws InterruptedException
    {
        // Waits for the toast, then resets so the next check sees only a new one.
        idleUntil(() -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Menu Share sends the PNG that saved names after its delay, and refuses with no network. */
    static void assertMenuShareNeedsNetwork(Activity activity, Supplier<File> saved)
    {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Waits past the share's delay before checking the chooser.
        idle(1600);
        assertSharesPng(activity, saved.get());
        dropNetwork(activity);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // With no active network, the second share must refuse at once with this toast, without
        // any idling.
        assertEquals("Data-Connection unavailable..!", ShadowToast.getTextOfLatestToast());
    }

    static void dropNetwork(Activity activity)
    {
        // Clears the active network info, so the device reports no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A one-finger drag on view from (x0, y0) to (x1, y1), in view coordinates, in steps. */
    static void drag(View view, float x0, float y0, float x1, float y1)
    {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++)
        {
            // Ten equal steps; for example, from x 20 to 220 each move adds 20, reaching 40, 60
            // and so on up to 220.
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    static void tap(View view, float x, float y)
    {
        // A zero-length drag: down, ten moves at the same point, then up, so the touch never
        // passes any slop.
        drag(view, x, y, x, y);
    }

    static void touch(View view, int action, float x, float y)
    {
        // Every event has the same down and event time and no meta state; the x and y are
        // view-local because the event goes straight to the view.
        MotionEvent event = MotionEvent.obtain(1000, 1000, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool after dispatch, so a view must not keep the event.
        event.recycle();
    }
}
