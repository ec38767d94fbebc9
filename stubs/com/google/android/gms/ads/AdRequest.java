package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (ads are not rebuilt): it carries the test devices named
 * by the caller and nothing else.
 */
public class AdRequest
{
    private AdRequest()
    {
    }

    public static class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            // The device id is ignored, though the real builder records it for test ads.
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
