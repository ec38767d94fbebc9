package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's full-screen ad (ads are not rebuilt): nothing loads, so it is
 * never loaded and showing it does nothing.
 */
public class InterstitialAd
{
    public void loadAd(AdRequest adRequest)
    {
    }

    public boolean isLoaded()
    {
        // Always false, while a real ad loads.
        return false;
    }

    public void show()
    {
    }
}
