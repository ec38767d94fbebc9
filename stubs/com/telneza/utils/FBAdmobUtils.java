package com.telneza.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the app's ad helper (ads are not rebuilt): no ad is loaded, so the banner strip is
 * left empty and hidden.
 */
public class FBAdmobUtils
{
    public FBAdmobUtils(Activity activity)
    {
    }

    public void loadNativeBannerAd(LinearLayout bannerContainer)
    {
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.GONE);
    }
}
