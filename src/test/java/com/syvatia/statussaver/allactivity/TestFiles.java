package com.syvatia.statussaver.allactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** The storage and state that the screen tests start from, and what they read back. */
final class TestFiles {

    /**
     * The first messenger chosen, external storage mounted. Each test has its own storage folder,
     * so FileProvider's cache of folders, kept across tests in one class loader, is emptied.
     */
    static void reset() throws ReflectiveOperationException {
        HelperExtra.APP_NAME = "/WhatsApp";
        HelperExtra.APP_TITLE = "واتساپ";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File statusDir(String appName) {
        return new File(Environment.getExternalStorageDirectory() + appName + "/Media/.Statuses");
    }

    static File savedDir() {
        return new File(Environment.getExternalStorageDirectory(), "Status Saver");
    }

    /** Writes 2500 bytes that differ by name; a larger age makes the file older. */
    static File write(File dir, String name, int age) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[2500];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + name.hashCode());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        file.setLastModified(1_700_000_000_000L - age * 60_000L);
        return file;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static String message(AlertDialog dialog) {
        return dialog.<android.widget.TextView>findViewById(android.R.id.message).getText().toString();
    }

    /** The chooser's intent, with the shown file readable through its content URI. */
    static Intent sharedFile(Activity screen, String path) throws Exception {
        Intent chooser = nextStarted();
        Assert.assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        Assert.assertEquals("content", uri.getScheme());
        try (InputStream in = screen.getContentResolver().openInputStream(uri)) {
            Assert.assertArrayEquals(Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
        return shared;
    }

    /**
     * Saves the shown file three times: with the source gone, it says so and leaves no copy; then
     * it copies the source; then it finds the copy already there.
     */
    static void assertSavesOnce(Activity screen, File source, File copy) throws IOException {
        byte[] bytes = Files.readAllBytes(source.toPath());
        Assert.assertTrue(source.delete());
        screen.findViewById(R.id.txt_download).performClick();
        idle();
        Assert.assertEquals("خطا در ذخیره فایل", ShadowToast.getTextOfLatestToast());
        Assert.assertFalse(copy.exists());

        Files.write(source.toPath(), bytes);
        screen.findViewById(R.id.txt_download).performClick();
        idle();
        Assert.assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        Assert.assertEquals("ذخیره شد", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.txt_download).performClick();
        idle();
        Assert.assertEquals("قبلا ذخیره شده", ShadowToast.getTextOfLatestToast());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
