package com.syvatia.statussaver;

import android.app.Activity;

/**
 * Stand-in for the Tapsell ad network, which is not rebuilt here: it shows no banner and no
 * full-screen ad.
 */
public class adibTapsell {

    public static void loadBanner(Activity activity) {
    }

    public static void loadFull(Activity activity) {
    }
}
