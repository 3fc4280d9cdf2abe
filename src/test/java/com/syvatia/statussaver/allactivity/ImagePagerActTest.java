/*
 * Opens ImagePagerAct on three status images and checks paging, pinch zoom, saving, sharing and
 * deleting. Every test builds the screen from the same intent extras: the path list, the starting
 * position and the saved flag, which decides whether download or delete is shown. Clicks are
 * followed by idle so dialogs and started intents can be read back. pinch builds raw two-finger
 * MotionEvents, because TouchImageView zooms only through its ScaleGestureDetector.
 */
package com.syvatia.statussaver.allactivity;

import static com.syvatia.statussaver.allactivity.TestFiles.assertSavesOnce;
import static com.syvatia.statussaver.allactivity.TestFiles.idle;
import static com.syvatia.statussaver.allactivity.TestFiles.latestDialog;
import static com.syvatia.statussaver.allactivity.TestFiles.nextStarted;
import static com.syvatia.statussaver.allactivity.TestFiles.press;
import static com.syvatia.statussaver.allactivity.TestFiles.savedDir;
import static com.syvatia.statussaver.allactivity.TestFiles.sharedFile;
import static com.syvatia.statussaver.allactivity.TestFiles.statusDir;
import static com.syvatia.statussaver.allactivity.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvatia.statussaver.R;
import com.syvatia.statussaver.Stuff.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActTest {
    /**
     * Absolute paths in the order written, which the pager shows as given: index i is page i+1, so
     * a.jpg, b.jpg and c.jpg are pages 1 to 3.
     */
    private final ArrayList<String> images = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestFiles.reset();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            images.add(write(statusDir("/WhatsApp"), name, 0).getAbsolutePath());
        }
    }

    private ImagePagerAct open(int position, boolean saved) {
        Intent intent = new Intent()
                .putStringArrayListExtra("images", images)
                .putExtra("position", position)
                .putExtra("issaved", saved);
        return Robolectric.buildActivity(ImagePagerAct.class, intent).setup().get();
    }

    /**
     * The label reads position plus one, a slash and the list size; for example, position 1 of
     * three reads 2/3.
     */
    private static String label(ImagePagerAct pager) {
        return ((TextView) pager.findViewById(R.id.txt_page_number)).getText().toString();
    }

    private static void click(ImagePagerAct pager, int id) {
        pager.findViewById(id).performClick();
        idle();
    }

    @Test
    public void swipesWithPageLabelAndPinchZooms() {
        ImagePagerAct pager = open(1, false);
        assertEquals("2/3", label(pager));
        ViewPager viewPager = pager.findViewById(R.id.viewpager);
        viewPager.setCurrentItem(2);
        idle();
        assertEquals("3/3", label(pager));

        // The last child is expected to be page 2, the one just made current. Its drawable is
        // replaced with a known 100×100 bitmap so the fitted matrix has a definite scale.
        TouchImageView image = (TouchImageView) viewPager.getChildAt(viewPager.getChildCount() - 1);
        image.setImageDrawable(new BitmapDrawable(pager.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        float[] fitted = new float[9];
        // The FIT_CENTER matrix, taken before any gesture, is the baseline for the zoom check.
        image.getImageMatrix().getValues(fitted);
        // Spreading the fingers from 100 to 400 pixels asks for 4×, which MAX_ZOOM still allows.
        // The check only needs the view switched to MATRIX and more than 1.5× the fitted scale.
        pinch(image, 100, 400);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        float[] zoomed = new float[9];
        image.getImageMatrix().getValues(zoomed);
        assertTrue(zoomed[Matrix.MSCALE_X] > fitted[Matrix.MSCALE_X] * 1.5f);
    }

    /** Two fingers that move apart from a span of `from` to a span of `to` pixels. */
    private static void pinch(View view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        // The finger spread on each axis, per event: first finger down, second down at from,
        // halfway, at to, then the second lifts at to. With 100 and 400 the spans are 100, 100,
        // 250, 400 and 400.
        float[][] spans = {{from, from}, {from, from}, {(from + to) / 2, (from + to) / 2}, {to, to}, {to, to}};
        // Pointer-down and pointer-up carry index 1 in the action bits, so they refer to the
        // second finger.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers sit symmetric about (300, 300), so each axis gap equals the span and the
            // focus stays put; for example, a span of 250 places them at 175 and 425.
            coords[0].x = 300 - spans[i][0] / 2;
            coords[0].y = 300 - spans[i][1] / 2;
            coords[1].x = 300 + spans[i][0] / 2;
            coords[1].y = 300 + spans[i][1] / 2;
            // The opening ACTION_DOWN carries only the first finger.
            int count = i == 0 ? 1 : 2;
            // All events share one down time and fall 20 ms apart. The trailing arguments give no
            // meta or button state, unit precision, and zero device, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, actions[i], count, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void downloadCopiesShownImageOnce() throws Exception {
        ImagePagerAct pager = open(1, false);
        // Unsaved mode hides delete.
        assertEquals(View.GONE, pager.findViewById(R.id.txt_delete).getVisibility());
        // Position 1 shows b.jpg, so its copy is expected under the same name in the saved folder,
        // written once.
        assertSavesOnce(pager, new File(images.get(1)), new File(savedDir(), "b.jpg"));
    }

    @Test
    public void shareAndRepostHandOnShownImage() throws Exception {
        ImagePagerAct pager = open(2, false);
        click(pager, R.id.txt_share);
        // The shown image is shared with type image/jpg.
        assertEquals("image/jpg", sharedFile(pager, images.get(2)).getType());
        click(pager, R.id.txt_repost);
        // Repost shares the same file but aims the intent at the messenger's package.
        assertEquals("com.whatsapp", sharedFile(pager, images.get(2)).getPackage());
    }

    @Test
    public void deleteAfterConfirmShrinksListAndLastLeaves() {
        // Saved mode swaps download for delete.
        ImagePagerAct pager = open(0, true);
        assertEquals(View.GONE, pager.findViewById(R.id.txt_download).getVisibility());
        click(pager, R.id.txt_delete);
        // The negative button cancels, and the file stays on disk.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new File(images.get(0)).exists());

        // Each confirmed delete removes the shown file and leaves left images, so the label reads
        // 1/2, then 1/1. After the third delete the screen finishes.
        for (int left = 2; left >= 0; left--) {
            String shown = images.get(0);
            click(pager, R.id.txt_delete);
            press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
            assertFalse(new File(shown).exists());
            if (left > 0) {
                assertEquals("1/" + left, label(pager));
                assertFalse(pager.isFinishing());
            }
        }
        assertTrue(pager.isFinishing());
    }
}
