package com.syvatia.statussaver.Stuff;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.syvatia.statussaver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds status images in the chosen messenger's status folder, and the saved images in the folder
 * where the pager and the player put copies.
 */
public class StatusExtra {
    Context context;

    public StatusExtra(Context context) {
        this.context = context;
    }

    public ArrayList<String> getStatusPaths(String appName) {
        return listFiles(getStatusFolder(appName), ".jpg", ".jpeg", ".png");
    }

    public ArrayList<String> fetchSavedStatus(Activity activity) {
        return listFiles(getSavedFolder(activity), ".jpg", ".jpeg", ".png");
    }

    public int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static File getStatusFolder(String appName) {
        return new File(Environment.getExternalStorageDirectory() + appName + "/Media/.Statuses");
    }

    /**
     * The folder of ImagePagerAct.getFilename and VideoPlayerAct.getFilename.
     */
    static File getSavedFolder(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name));
        }
        return new File(context.getFilesDir(), context.getString(R.string.app_name));
    }

    /**
     * Absolute paths of the files in dir whose names end with one of the endings, newest first;
     * empty when dir does not exist.
     */
    static ArrayList<String> listFiles(File dir, String... endings) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            String name = file.getName().toLowerCase();
            for (String ending : endings) {
                if (name.endsWith(ending) && file.isFile()) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }
}
