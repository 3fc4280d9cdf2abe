/*
 * Checks SavedStatusAct, whose two tabs list the saved images and saved videos. Files are written
 * into savedDir before the screen opens. Each tab is reached through the attached fragment of its
 * class, then through that fragment's gridview. The last test follows the rate-prompt count in
 * shared preferences across three screens, since the stored count and dontshowagain decide whether
 * back leaves or prompts.
 */
package com.syvatia.statussaver.allactivity;

import static com.syvatia.statussaver.allactivity.TestFiles.idle;
import static com.syvatia.statussaver.allactivity.TestFiles.latestDialog;
import static com.syvatia.statussaver.allactivity.TestFiles.nextStarted;
import static com.syvatia.statussaver.allactivity.TestFiles.press;
import static com.syvatia.statussaver.allactivity.TestFiles.savedDir;
import static com.syvatia.statussaver.allactivity.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusActTest {

    @Before
    public void setUp() throws Exception {
        TestFiles.reset();
    }

    private static SavedStatusAct open() {
        return Robolectric.buildActivity(SavedStatusAct.class).setup().get();
    }

    /**
     * Returns the view of the first attached fragment of the given class, and fails with an
     * AssertionError if that tab was never added.
     */
    private static View tab(SavedStatusAct screen, Class<? extends Fragment> kind) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    private static GridView grid(SavedStatusAct screen, Class<? extends Fragment> kind) {
        return tab(screen, kind).findViewById(R.id.gridview);
    }

    @Test
    public void tabsListSavedImagesAndVideos() throws Exception {
        // The jpg and png count in the image tab and the mp4 in the video tab, giving counts of 2
        // and 1.
        write(savedDir(), "one.jpg", 2);
        write(savedDir(), "two.png", 1);
        write(savedDir(), "clip.mp4", 0);
        SavedStatusAct screen = open();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("عکس", tabs.getTabAt(0).getText());
        assertEquals("ویدیو", tabs.getTabAt(1).getText());
        assertEquals(2, grid(screen, SavedImageFrag.class).getCount());
        assertEquals(1, grid(screen, SavedVideoFrag.class).getCount());
    }

    @Test
    public void emptyTabShowsNoStatusText() throws Exception {
        // With only a video saved, the image tab swaps its grid for the no_status text, while the
        // video tab shows its grid.
        write(savedDir(), "clip.mp4", 0);
        SavedStatusAct screen = open();
        assertEquals(View.VISIBLE, tab(screen, SavedImageFrag.class).findViewById(R.id.no_status).getVisibility());
        assertEquals(View.GONE, grid(screen, SavedImageFrag.class).getVisibility());
        assertEquals(View.GONE, tab(screen, SavedVideoFrag.class).findViewById(R.id.no_status).getVisibility());
        assertEquals(View.VISIBLE, grid(screen, SavedVideoFrag.class).getVisibility());
    }

    @Test
    public void fileSavedWhileAwayShowsOnReturn() throws Exception {
        write(savedDir(), "one.jpg", 1);
        ActivityController<SavedStatusAct> controller = Robolectric.buildActivity(SavedStatusAct.class).setup();
        // Stopping and restarting the screen simulates leaving and returning. two.jpg can only
        // appear if the list is read again on return rather than only at creation.
        controller.pause().stop();
        write(savedDir(), "two.jpg", 0);
        controller.restart().start().resume();
        idle();
        assertEquals(2, grid(controller.get(), SavedImageFrag.class).getCount());
    }

    @Test
    public void tapOpensViewersInSavedMode() throws Exception {
        write(savedDir(), "one.jpg", 0);
        write(savedDir(), "clip.mp4", 0);
        SavedStatusAct screen = open();
        // A cell opens its viewer through its img_story view. Both viewers must receive issaved as
        // true.
        grid(screen, SavedImageFrag.class).getChildAt(0).findViewById(R.id.img_story).performClick();
        Intent pager = nextStarted();
        assertEquals(ImagePagerAct.class.getName(), pager.getComponent().getClassName());
        assertTrue(pager.getBooleanExtra("issaved", false));
        grid(screen, SavedVideoFrag.class).getChildAt(0).findViewById(R.id.img_story).performClick();
        Intent player = nextStarted();
        assertEquals(VideoPlayerAct.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("issaved", false));
    }

    @Test
    public void fifthCountedBackShowsRateDialog() {
        SavedStatusAct fourth = open();
        // A stored count of 3 makes this back the fourth counted one, which just finishes the
        // screen.
        HelperExtra.setIntPreference(fourth, 3, "launch_count");
        fourth.onBackPressed();
        assertTrue(fourth.isFinishing());

        SavedStatusAct fifth = open();
        // The count carried over in preferences makes this back the fifth, so the dialog shows.
        // Here the neutral button resets the count to 0, then finishes.
        fifth.onBackPressed();
        assertFalse(fifth.isFinishing());
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, HelperExtra.getIntPreference(fifth, "launch_count"));
        assertTrue(fifth.isFinishing());

        SavedStatusAct rated = open();
        // Starting from 4, back prompts again. The positive button opens the app's store page and
        // stores dontshowagain as "true".
        HelperExtra.setIntPreference(rated, 4, "launch_count");
        rated.onBackPressed();
        AlertDialog dialog = latestDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=com.syvatia.statussaver", nextStarted().getDataString());
        assertEquals("true", HelperExtra.getStrPreference(rated, "dontshowagain"));
        // With dontshowagain set, back finishes at once without counting, so the count stays at
        // the 5 reached before the prompt.
        rated.onBackPressed();
        assertTrue(rated.isFinishing());
        assertEquals(5, HelperExtra.getIntPreference(rated, "launch_count"));
    }
}
