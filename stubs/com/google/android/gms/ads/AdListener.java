package com.google.android.gms.ads;

/** Stand-in for the ad service's listener; the stand-ins never call it. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
