package com.syvatia.statussaver.Stuff;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Shared state of the screens: the chosen messenger, the ad counters and flags, and the
 * preferences that every screen reads through one file.
 */
public class HelperExtra {
    // Folder suffix and title of the messenger chosen in HomeActivity's spinner; its first item.
    public static String APP_NAME = "/WhatsApp";
    public static String APP_TITLE = "واتساپ";
    public static int adCounterImage = 0;
    public static int adCountVideo = 0;
    public static boolean isAdOpenedFirst = false;
    public static boolean isAdVideo = false;
    public static boolean isAdOpenedDel = false;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("statussaver", Context.MODE_PRIVATE);
    }

    public static String getStrPreference(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setStrPreference(Context context, String value, String key) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPreference(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void setIntPreference(Context context, int value, String key) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * Tells the user that the status folder of APP_TITLE holds nothing yet.
     */
    public static void openForNoStatus(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("هیچ وضعیتی از " + APP_TITLE + " پیدا نشد. ابتدا وضعیت ها را در "
                        + APP_TITLE + " ببینید، سپس دوباره اینجا را باز کنید.")
                .setPositiveButton("باشه", null)
                .show();
    }
}
