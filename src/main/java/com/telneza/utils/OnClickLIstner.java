/*
 * Callback for a tapped background item, given both the tapped view and its Image.
 */
package com.telneza.utils;

import android.view.View;

import com.telneza.model.Image;

public interface OnClickLIstner
{
    void onClick(View v, Image image);
}
