/*
 * Drives the video screen under Robolectric, checking that it plays the given file in a loop,
 * saves it once, shares and reposts it, and deletes it after confirmation. Each screen is started
 * from an intent carrying the file path under "url" and a saved flag under "issaved". Every test
 * begins with TestFiles.reset and two fresh videos in the first messenger's status folder. The
 * helpers run the main looper after each click, so posted dialogs, toasts and started intents
 * exist before the assertions read them.
 */
package com.syvatia.statussaver.allactivity;

import static com.syvatia.statussaver.allactivity.TestFiles.assertSavesOnce;
import static com.syvatia.statussaver.allactivity.TestFiles.idle;
import static com.syvatia.statussaver.allactivity.TestFiles.latestDialog;
import static com.syvatia.statussaver.allactivity.TestFiles.press;
import static com.syvatia.statussaver.allactivity.TestFiles.savedDir;
import static com.syvatia.statussaver.allactivity.TestFiles.sharedFile;
import static com.syvatia.statussaver.allactivity.TestFiles.statusDir;
import static com.syvatia.statussaver.allactivity.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.syvatia.statussaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActTest {
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // reset must run before writing: it mounts storage and empties FileProvider's folder
        // cache, so these files can be served by content URI from this test's own storage.
        TestFiles.reset();
        first = write(statusDir("/WhatsApp"), "first.mp4", 0);
        second = write(statusDir("/WhatsApp"), "second.mp4", 0);
    }

    /**
     * A false flag hides the delete control and a true one hides download, as the tests below
     * check.
     */
    private static VideoPlayerAct play(File video, boolean saved) {
        Intent intent = new Intent().putExtra("url", video.getAbsolutePath()).putExtra("issaved", saved);
        return Robolectric.buildActivity(VideoPlayerAct.class, intent).setup().get();
    }

    private static void click(VideoPlayerAct player, int id) {
        player.findViewById(id).performClick();
        idle();
    }

    @Test
    public void playsGivenVideoInALoop() {
        VideoPlayerAct player = play(second, false);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(second.getAbsolutePath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ((VideoView) player.findViewById(R.id.videoView)).pause();
        // The completion listener is fired by hand after a pause; the state returning to START
        // shows that completion restarts playback.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void downloadCopiesVideoOnce() throws Exception {
        VideoPlayerAct player = play(first, false);
        assertEquals(View.GONE, player.findViewById(R.id.txt_delete).getVisibility());
        assertSavesOnce(player, first, new File(savedDir(), "first.mp4"));
    }

    @Test
    public void shareAndRepostHandOnVideo() throws Exception {
        VideoPlayerAct player = play(second, false);
        // Each sharedFile call takes the next started activity, so share and repost must be
        // checked in the order they are clicked.
        click(player, R.id.txt_share);
        assertEquals("video/*", sharedFile(player, second.getPath()).getType());
        click(player, R.id.txt_repost);
        assertEquals("com.whatsapp", sharedFile(player, second.getPath()).getPackage());
    }

    @Test
    public void deleteAfterConfirmRemovesFileAndCloses() {
        VideoPlayerAct player = play(first, true);
        assertEquals(View.GONE, player.findViewById(R.id.txt_download).getVisibility());
        click(player, R.id.txt_delete);
        // The negative button dismisses the dialog and leaves the screen open.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(player.isFinishing());
        click(player, R.id.txt_delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertTrue(player.isFinishing());
    }
}
