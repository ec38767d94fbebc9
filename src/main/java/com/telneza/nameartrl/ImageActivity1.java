/*
 * Reads the static SavePhotolatest.image_file path at creation, decodes that file and shows it as
 * the whole content view, so it shows whatever path is set at that moment.
 */
package com.telneza.nameartrl;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/** Shows the picture that the canvas editor saved last. */
public class ImageActivity1 extends AppCompatActivity
{
    ImageView img_saved;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        img_saved = new ImageView(this);
        img_saved.setImageBitmap(BitmapFactory.decodeFile(SavePhotolatest.image_file.getAbsolutePath()));
        setContentView(img_saved);
    }
}
