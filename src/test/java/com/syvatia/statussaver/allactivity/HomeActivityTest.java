/*
 * Drives HomeActivity under Robolectric, starting each test from TestFiles.reset. Started bare,
 * onCreate ends in a NullPointerException at the package check. So most tests either take the
 * half-created screen from stoppedAtCheck, to call back handling, rating and update dialogs and
 * permission results directly, or go through openBehindCheck to reach the full screen and click
 * its items. Every click is followed by idle, so started intents and toasts can be read in order
 * through nextStarted and ShadowToast.
 */
package com.syvatia.statussaver.allactivity;

import static com.syvatia.statussaver.allactivity.TestFiles.idle;
import static com.syvatia.statussaver.allactivity.TestFiles.latestDialog;
import static com.syvatia.statussaver.allactivity.TestFiles.nextStarted;
import static com.syvatia.statussaver.allactivity.TestFiles.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Prefix that each expected store-page data string starts with, followed by a package name.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        TestFiles.reset();
    }

    /** Started as the launcher: onCreate stops at the package check, before the permission request. */
    @Test
    public void launchStopsAtPackageCheck() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        assertThrows(NullPointerException.class, controller::create);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    /** The screen as onCreate leaves it at the package check. */
    private static ActivityController<HomeActivity> stoppedAtCheck() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // The NullPointerException is expected and swallowed, so the controller holds a screen
        // whose onCreate ran up to the check. That is enough for back presses, dialogs and
        // permission results, which need no full layout.
        try {
            controller.create();
        } catch (NullPointerException stoppedByPackageCheck) {
        }
        return controller;
    }

    /** Behind the check: a cancelable update prompt, cancelled, goes on to set the screen up. */
    private static HomeActivity openBehindCheck() {
        ActivityController<HomeActivity> controller = stoppedAtCheck();
        HomeActivity home = controller.get();
        // Passing true asks for the cancelable variant of the update prompt, which the next line
        // confirms before cancelling it.
        home.updateBox(home, true);
        assertTrue(shadowOf(latestDialog()).isCancelable());
        latestDialog().cancel();
        // The rest of the lifecycle only runs once the prompt is gone. idle then flushes work
        // posted during startup before the caller reads the screen.
        controller.start().resume().visible();
        idle();
        return home;
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Idling lets any activity start or toast posted by the click handler be recorded before
        // the caller checks for it.
        idle();
    }

    @Test
    public void spinnerChoiceSetsFolderAndIsRestored() {
        HomeActivity home = openBehindCheck();
        Spinner spinner = home.findViewById(R.id.spinner);
        assertEquals(5, spinner.getCount());
        // Position 4 is the last of the five entries. Choosing it sets both the folder suffix and
        // the title that the list screens use.
        spinner.setSelection(4);
        idle();
        assertEquals("/GBWhatsApp", HelperExtra.APP_NAME);
        assertEquals("جی بی واتساپ", HelperExtra.APP_TITLE);

        // Resetting the static means the next screen must restore the choice itself: it has to
        // reselect position 4 and write APP_NAME again.
        HelperExtra.APP_NAME = "/WhatsApp";
        Spinner restored = openBehindCheck().findViewById(R.id.spinner);
        assertEquals(4, restored.getSelectedItemPosition());
        assertEquals("/GBWhatsApp", HelperExtra.APP_NAME);
    }

    @Test
    public void itemsOpenTheirScreens() {
        HomeActivity home = openBehindCheck();
        // The two arrays are parallel, so the item at index i must start the screen at index i,
        // checked through nextStarted after each click.
        int[] items = {R.id.txt_saved_status, R.id.txt_image, R.id.txt_video, R.id.txt_howtouse};
        Class<?>[] screens = {SavedStatusAct.class, ImageListAct.class, VideoListingAct.class, HowtoUseAct.class};
        for (int i = 0; i < items.length; i++) {
            click(home, items[i]);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void openWhatsappLaunchesItOrItsStorePage() {
        HomeActivity home = openBehindCheck();
        // Registering a launcher activity for this package makes the package manager report it as
        // installed, so the click starts that activity directly.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launcher, info);
        click(home, R.id.txt_open_whatsapp);
        assertEquals("com.whatsapp.Main", nextStarted().getComponent().getClassName());

        ((Spinner) home.findViewById(R.id.spinner)).setSelection(1);
        idle();
        click(home, R.id.txt_open_whatsapp);
        assertEquals(STORE + "com.whatsapp.w4b", nextStarted().getDataString());
        assertEquals("واتساپ نصب نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRateAndPrivacyOpenTheirPages() {
        HomeActivity home = openBehindCheck();
        click(home, R.id.img_share);
        // The share click starts a chooser, and the text share itself sits in its EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.syvatia.statussaver"));

        click(home, R.id.img_rate);
        assertEquals(STORE + "com.syvatia.statussaver", nextStarted().getDataString());
        // Rating also marks dontshowagain as "true" in the shared preferences.
        assertEquals("true", HelperExtra.getStrPreference(home, "dontshowagain"));

        click(home, R.id.txt_privacy);
        assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void fifthCountedBackShowsRateDialogAndLaterLeaves() {
        HomeActivity fourth = stoppedAtCheck().get();
        // A stored count of 3 makes this back the fourth counted one. It only finishes the screen
        // and sends a CATEGORY_HOME intent.
        HelperExtra.setIntPreference(fourth, 3, "launch_count");
        fourth.onBackPressed();
        assertTrue(fourth.isFinishing());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

        // Preferences are shared, so this new screen sees the count the previous back left. Its
        // back is the fifth, which shows the rate dialog instead of finishing.
        HomeActivity fifth = stoppedAtCheck().get();
        fifth.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(fifth.isFinishing());
        // The neutral button leaves the stored count at 2, then exits like a plain back with a
        // home intent.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, HelperExtra.getIntPreference(fifth, "launch_count"));
        assertTrue(fifth.isFinishing());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void rateDialogButtonsAndDontShowAgain() {
        HomeActivity home = stoppedAtCheck().get();
        // giveRateDialog is called directly here; pressing the negative button stores a count of
        // 1.
        home.giveRateDialog(home);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, HelperExtra.getIntPreference(home, "launch_count"));

        home = stoppedAtCheck().get();
        home.giveRateDialog(home);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE + "com.syvatia.statussaver", nextStarted().getDataString());
        // After the positive button, app_launched reports true and leaves a stored count of 9
        // exactly as it was.
        HelperExtra.setIntPreference(home, 9, "launch_count");
        assertTrue(home.app_launched(home));
        assertEquals(9, HelperExtra.getIntPreference(home, "launch_count"));
    }

    @Test
    public void mustUpdateCannotBeCancelledAndOpensStoredPackage() {
        HomeActivity home = stoppedAtCheck().get();
        // The update button opens the store page of whatever package_name holds, here a made-up
        // package rather than the app's own.
        HelperExtra.setStrPreference(home, "com.example.newer", "package_name");
        // Passing false requests the forced variant, which cannot be cancelled and finishes the
        // screen once its button is pressed.
        home.updateBox(home, false);
        AlertDialog dialog = latestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE + "com.example.newer", nextStarted().getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void deniedStoragePermissionClosesWithToast() {
        HomeActivity home = stoppedAtCheck().get();
        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // A result with an unknown request code is ignored, even when every permission is denied.
        home.onRequestPermissionsResult(7, storage, new int[]{-1, -1});
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. Under REQUEST_HOME_PAGE, both
        // granted keeps the screen, while a single denial finishes it with a toast.
        home.onRequestPermissionsResult(HomeActivity.REQUEST_HOME_PAGE, storage, new int[]{0, 0});
        assertFalse(home.isFinishing());
        home.onRequestPermissionsResult(HomeActivity.REQUEST_HOME_PAGE, storage, new int[]{0, -1});
        assertTrue(home.isFinishing());
        assertEquals("لطفا دسترسی های مورد نیاز را به برنامه واگزار کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void howToUseShowsItsTextAndGoesBack() {
        // setup runs the whole lifecycle, since this screen has no package check to stop it.
        HowtoUseAct howTo = Robolectric.buildActivity(HowtoUseAct.class).setup().get();
        TextView text = howTo.findViewById(R.id.txt_how_to);
        assertEquals(howTo.getString(R.string.how_to_text), text.getText().toString());
        assertTrue(text.getText().toString().contains("ذخیره"));
        // Back goes through the overridden onBackPressed, which finishes the screen and plays the
        // slide transition.
        howTo.onBackPressed();
        assertTrue(howTo.isFinishing());
    }
}
