/*
 * Checks ImageListAct and VideoListingAct against files written into the status folder named by
 * HelperExtra.APP_NAME. It covers what each grid lists and in what order, what a tapped cell hands
 * to its viewer, and the dialog shown when nothing is found. The expected filtering and order
 * follow StatusExtra.listFiles: newest first, with endings matched on the lower-cased name.
 */
package com.syvatia.statussaver.allactivity;

import static com.syvatia.statussaver.allactivity.TestFiles.latestDialog;
import static com.syvatia.statussaver.allactivity.TestFiles.message;
import static com.syvatia.statussaver.allactivity.TestFiles.nextStarted;
import static com.syvatia.statussaver.allactivity.TestFiles.statusDir;
import static com.syvatia.statussaver.allactivity.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.HelperExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;

/** The status images screen and the status videos screen. */
@RunWith(RobolectricTestRunner.class)
public class StatusListTest {

    @Before
    public void setUp() throws Exception {
        TestFiles.reset();
    }

    private static GridView grid(Activity screen) {
        return screen.findViewById(R.id.gridview);
    }

    private static void tapCell(Activity screen, int position) {
        grid(screen).getChildAt(position).findViewById(R.id.img_story).performClick();
    }

    @Test
    public void imagesListedNewestFirstAndTapOpensPager() throws Exception {
        File dir = statusDir("/WhatsApp");
        // older.jpg gets the larger last argument and is expected after newer.PNG, so here a
        // larger value gives an older file.
        File older = write(dir, "older.jpg", 2);
        // The upper-case .PNG still counts because names are lower-cased before the ending check.
        // .nomedia and the mp4 do not count, which leaves 2 cells.
        File newer = write(dir, "newer.PNG", 1);
        write(dir, ".nomedia", 0);
        write(dir, "clip.mp4", 0);
        ImageListAct screen = Robolectric.buildActivity(ImageListAct.class).setup().get();
        assertEquals(2, grid(screen).getCount());
        // Because images were found, no empty-folder dialog appears, and the ad view stays hidden.
        assertNull(latestDialog());
        assertEquals(View.GONE, screen.findViewById(R.id.admob_adview_home).getVisibility());

        // Cell 1 is the older image. The pager gets the whole list, newest first, along with
        // position 1 and issaved false.
        tapCell(screen, 1);
        Intent pager = nextStarted();
        assertEquals(ImagePagerAct.class.getName(), pager.getComponent().getClassName());
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), pager.getStringArrayListExtra("images"));
        assertEquals(1, pager.getIntExtra("position", -1));
        assertFalse(pager.getBooleanExtra("issaved", true));

        // The toolbar's home item closes the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noImagesTellsToViewStatusesFirst() {
        // The empty-folder dialog is built from APP_TITLE, so the changed title must appear in its
        // message.
        HelperExtra.APP_TITLE = "جی بی واتساپ";
        ImageListAct screen = Robolectric.buildActivity(ImageListAct.class).setup().get();
        assertEquals(0, grid(screen).getCount());
        assertTrue(message(latestDialog()).contains("جی بی واتساپ"));
    }

    @Test
    public void videosListedWithOverlayAndTapOpensPlayer() throws Exception {
        // This folder suffix contains a space, and the screen has to follow APP_NAME rather than a
        // fixed folder.
        HelperExtra.APP_NAME = "/WhatsApp Business";
        File dir = statusDir("/WhatsApp Business");
        write(dir, "first.mp4", 2);
        File second = write(dir, "second.mp4", 1);
        write(dir, "photo.jpg", 0);
        VideoListingAct screen = Robolectric.buildActivity(VideoListingAct.class).setup().get();
        assertEquals(2, grid(screen).getCount());
        // Video cells show the img_video overlay.
        assertEquals(View.VISIBLE, grid(screen).getChildAt(0).findViewById(R.id.img_video).getVisibility());

        // Cell 0 is second.mp4, the newer file. The player gets only that path, as url, and
        // issaved false.
        tapCell(screen, 0);
        Intent player = nextStarted();
        assertEquals(VideoPlayerAct.class.getName(), player.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), player.getStringExtra("url"));
        assertFalse(player.getBooleanExtra("issaved", true));
    }

    @Test
    public void noVideosTellsToViewStatusesFirst() throws Exception {
        // A jpg alone leaves the video list empty and brings up the same dialog with the current
        // title.
        write(statusDir("/WhatsApp"), "photo.jpg", 0);
        VideoListingAct screen = Robolectric.buildActivity(VideoListingAct.class).setup().get();
        assertEquals(0, grid(screen).getCount());
        assertTrue(message(latestDialog()).contains(HelperExtra.APP_TITLE));
    }
}
