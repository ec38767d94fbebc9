/*
 * Holds plain static fields with no accessors or locking, so any screen can read or overwrite them
 * directly. Each chk flag marks that its matching sticker field holds a new item; AddTextv sets
 * textSticker together with chk_textSticker.
 */
package com.telneza.utils;

import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.TextSticker;

/**
 * State shared between the editors and the screens they open. Everything is static, so it
 * outlives each activity; the editor's exit resets it.
 */
public class Share
{
    public static int total_click = 0;
    /** True once the canvas has content, so Save is allowed. */
    public static boolean has_content = false;
    /** A sticker or text sticker made elsewhere waits here until the editor resumes. */
    public static boolean chk_sticker = false;
    public static boolean chk_textSticker = false;
    public static boolean first_time = true;
    /**
     * Matches chk_sticker, as textSticker matches chk_textSticker.
     */
    public static Sticker sticker;
    /** The newest or selected text sticker. */
    public static TextSticker textSticker;
}
