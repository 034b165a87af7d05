/*
 * Robolectric tests for the saved-creations gallery and its full-screen viewer. They write PNGs
 * straight into the app's photo folder, open the gallery the way the start screen does, and check
 * the grid order, the tapped position passed on, paging captions, pinch zoom, sharing and closing.
 * NATIVE graphics mode gives bitmaps real pixels, so colour checks compare actual decoded images.
 * Launching, card taps and bitmap creation come from the StartActivityTest and MainActivityTest
 * helpers.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import tordanix.photooverlayblender.blenderphotobackground.Helper.TouchFullImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {
    /**
     * One colour per saved photo, so save accepts a count of at most three.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Saves one photo a colour, then opens My creations from the start screen; returns the listing. */
    File[] save(int count) throws Exception {
        // Launching the start screen first gives a context whose external files dir is the folder
        // the gallery reads.
        StartActivity start = StartActivityTest.launch();
        File folder = new File(start.getExternalFilesDir(start.getString(R.string.app_name)), start.getString(R.string.my_photo));
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Files are named photo0.png, photo1.png and so on, but the listing order comes from
            // the file system, so callers compare against the returned array and not against the
            // loop order.
            MainActivityTest.write(MainActivityTest.photo(40, 40, COLORS[i]), new File(folder, "photo" + i + ".png"));
        }
        return folder.listFiles();
    }

    /**
     * The adapter may still be null when setup returns. This polls up to 100 times, 50 ms apart
     * (about 5 s), and idles the main looper each time so queued work runs. If the adapter is
     * still null after that, the callers' adapter checks throw.
     */
    CerationActivity openCreations() throws Exception {
        Intent intent = StartActivityTest.tapCard(StartActivityTest.launch(), R.id.cv_creation, StartActivityTest.GRANTED);
        CerationActivity creations = Robolectric.buildActivity(CerationActivity.class, intent).setup().get();
        for (int wait = 0; wait < 100 && creations.gridView.getAdapter() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return creations;
    }

    /**
     * Samples pixel (1,1), which lies inside every test image, from the bitmap the view shows.
     */
    static int colorOf(ImageView view) {
        return MainActivityTest.shown(view).getPixel(1, 1);
    }

    @Test
    public void withNoPhotoTheEmptyPanelShows() throws Exception {
        CerationActivity creations = openCreations();
        // With nothing saved the adapter exists but has no items.
        assertEquals(0, creations.gridView.getAdapter().getCount());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.rel_text).getVisibility());
        assertTrue(((TextView) creations.findViewById(R.id.no_image)).getText().length() > 0);
        creations.findViewById(R.id.btn_back).performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void theGridListsThePhotosReversedAndOpensTheTappedOne() throws Exception {
        File[] listed = save(3);
        CerationActivity creations = openCreations();
        GridView grid = creations.gridView;
        assertEquals(3, grid.getChildCount());
        assertEquals(View.INVISIBLE, creations.findViewById(R.id.rel_text).getVisibility());
        for (int i = 0; i < 3; i++) {
            // The grid shows the listing in reverse: child i holds listed[2 - i], so the first
            // cell is the last listed file.
            int expected = android.graphics.BitmapFactory.decodeFile(listed[2 - i].getPath()).getPixel(1, 1);
            assertEquals(expected, colorOf((ImageView) grid.getChildAt(i)));
        }
        // The middle cell sits at grid position 1, and that position goes out as the "position"
        // extra.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(creations).getNextStartedActivity();
        assertEquals(ActivityFullScreenImage.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    @Test
    public void theViewerPagesZoomsSharesAndCloses() throws Exception {
        save(2);
        CerationActivity creations = openCreations();
        creations.gridView.getChildAt(1).performClick();
        // The viewer is built from the intent the gallery started, so it opens at the tapped
        // position.
        ActivityFullScreenImage viewer = Robolectric.buildActivity(ActivityFullScreenImage.class,
                shadowOf(creations).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        TextView caption = viewer.findViewById(R.id.tv_text);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Captions are 1-based: page 1 reads Image_2 and page 0 reads Image_1.
        assertEquals("Image_2", caption.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("Image_1", caption.getText().toString());

        TouchFullImageView image = (TouchFullImageView) pager.getChildAt(0).findViewById(R.id.imgDisplay);
        // MSCALE_X is read before and after a pinch that widens from 100 to 250 px. A wider spread
        // must zoom in.
        float before = scale(image);
        pinch(image, 100, 250);
        assertTrue(scale(image) > before);

        viewer.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The photo travels as a Uri in EXTRA_STREAM under a wildcard image type.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void sharingWithNoPhotoOrAnUnreadableOneStartsNothing() throws Exception {
        // Built with no intent and no saved photo, the viewer has nothing to share. The second
        // viewer finds only a three-byte file that cannot be decoded, and sharing must start
        // nothing either way.
        ActivityFullScreenImage empty = Robolectric.buildActivity(ActivityFullScreenImage.class).setup().get();
        empty.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        File folder = new File(empty.getExternalFilesDir(empty.getString(R.string.app_name)), empty.getString(R.string.my_photo));
        folder.mkdirs();
        java.nio.file.Files.write(new File(folder, "broken.png").toPath(), new byte[]{1, 2, 3});
        ActivityFullScreenImage broken = Robolectric.buildActivity(ActivityFullScreenImage.class).setup().get();
        broken.findViewById(R.id.iv_share).performClick();
        assertNull(shadowOf(broken).getNextStartedActivity());
    }

    /**
     * postScale in the view uses one factor for both axes, so the x scale alone shows the zoom.
     */
    static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers, centred on the view, move from `from` to `to` pixels apart. */
    static void pinch(View view, int from, int to) {
        // All events share one down time and are 20 ms apart, so the detector sees one continuous
        // gesture.
        long time = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // Pointer 1's index is packed into the index bits of the action, so the detector knows
        // which finger went down or up.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        // The spread grows in thirds: for 100 to 250 the spans are 100, 100, 150, 200, 250, 250.
        int[] spans = {from, from, from + (to - from) / 3, from + 2 * (to - from) / 3, to, to};
        for (int step = 0; step < actions.length; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The fingers sit symmetrically on one horizontal line through the centre, so the
            // focus stays fixed and only the span changes.
            at[0].x = cx - spans[step] / 2f;
            at[1].x = cx + spans[step] / 2f;
            at[0].y = at[1].y = cy;
            // The first DOWN carries only pointer 0, and every later event carries both pointers.
            int pointers = step == 0 ? 1 : 2;
            // The arguments after the coords are meta state, button state, x and y precision,
            // device id, edge flags, source and flags.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, actions[step], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
