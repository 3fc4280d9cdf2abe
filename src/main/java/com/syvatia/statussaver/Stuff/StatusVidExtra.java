package com.syvatia.statussaver.Stuff;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Finds status videos in the chosen messenger's status folder, and the saved videos beside the
 * saved images.
 */
public class StatusVidExtra {
    Context context;

    public StatusVidExtra(Context context) {
        this.context = context;
    }

    public ArrayList<String> getStatusPaths(String appName) {
        return StatusExtra.listFiles(StatusExtra.getStatusFolder(appName), ".mp4");
    }

    public ArrayList<String> getSavedStatus(Activity activity) {
        return StatusExtra.listFiles(StatusExtra.getSavedFolder(activity), ".mp4");
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
