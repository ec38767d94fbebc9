/*
 * Static helper that builds a fresh list of background Images from a fixed array of four drawables
 * on every call, so each caller gets its own list.
 */
package com.telneza.utils;

import com.telneza.model.Image;
import com.telneza.nameartrl.R;

import java.util.ArrayList;

public class Globle
{
    /** One Image for each background picture in res, in order. */
    public static ArrayList<Image> getBackgroundArray()
    {
        int[] drawables = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};
        ArrayList<Image> images = new ArrayList<>();
        for (int drawable : drawables)
        {
            images.add(new Image(drawable));
        }
        return images;
    }
}
