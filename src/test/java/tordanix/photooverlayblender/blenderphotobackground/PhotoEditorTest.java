/*
 * Robolectric tests that walk the editing flow from the start screen: openEditor taps the blender
 * card with both permissions granted, picks background 18 in MainActivity and presses done, and
 * next turns each recorded start intent into a running activity after checking its target. The
 * tests then drive the adjust screen (OverlapActivity), saving through SaveImageActivity, and
 * FilterFactory's mapping from bar to filter. Results travel through static fields, chiefly
 * PhotoEditorActivity.currentBitmap, so tests set or clear them before use. Native graphics mode
 * makes bitmaps hold really drawn pixels, which the colour checks read.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * Takes and removes the next intent that from started, fails unless it targets type, and
     * builds type from that same intent through create, start and resume. When nothing was started
     * the intent is null and the check fails with a NullPointerException.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The blender with the grey texture b18 (#757575), done, as the editor receives it. */
    static ActivityController<PhotoEditorActivity> openEditor() {
        // Static, so it is cleared here; otherwise a value set by an earlier test in the same run
        // would carry into this one.
        MainActivity.selectedImage = null;
        Intent intent = StartActivityTest.tapCard(StartActivityTest.launch(), R.id.cv_photo_blender, StartActivityTest.GRANTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.iv_bgImage18).performClick();
        main.findViewById(R.id.bt_done).performClick();
        return next(main, PhotoEditorActivity.class);
    }

    /**
     * Only red is read because the textures used here are grey, so all three channels match. For
     * odd sizes the integer halves land on the true middle, e.g. a 5 × 3 bitmap is read at (2, 1).
     */
    static int centre(Bitmap bitmap) {
        return Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /**
     * Calls the listener in the order a finger drag gives (start, change, stop), so work done in
     * any of the three callbacks runs.
     */
    static void slide(OverlapActivity overlap, int id, int progress) {
        SeekBar bar = overlap.findViewById(id);
        overlap.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        overlap.onStopTrackingTouch(bar);
    }

    @Test
    public void adjustStacksFiltersAndDoneWritesTheResultBack() throws Exception {
        ActivityController<PhotoEditorActivity> controller = openEditor();
        PhotoEditorActivity editor = controller.get();
        // Identity, not equality: the editor holds the very bitmap the blender produced. 0x75 is
        // the grey texture's level, 117.
        assertSame(MainActivity.resultBitmap, PhotoEditorActivity.currentBitmap);
        assertEquals(0x75, centre(PhotoEditorActivity.currentBitmap));

        editor.findViewById(R.id.bt_adjust).performClick();
        OverlapActivity overlap = next(editor, OverlapActivity.class).get();
        // Bar 60 must add 51 (117 → 168), which through GPUImageBrightnessFilter's shift of
        // brightness × 255 is a brightness of 0.2.
        slide(overlap, R.id.seek_brightness, 60);
        assertEquals(0x75 + 51, centre(overlap.gpuImageView.capture()), 1);
        slide(overlap, R.id.seek_contrast, 75);
        // Contrast works on the brightened frame, so both filters stack: bar 75 is a contrast of
        // 1.5, and (168 − 127.5) × 1.5 + 127.5 = 188.25, which must be within 1.
        assertEquals((0x75 + 51 - 127.5) * 1.5 + 127.5, centre(overlap.gpuImageView.capture()), 1);
        overlap.findViewById(R.id.bt_done).performClick();
        assertTrue(overlap.isFinishing());
        // Done must have written the stacked result into currentBitmap; 188 is the 188.25 above as
        // a stored integer.
        assertEquals(188, centre(PhotoEditorActivity.currentBitmap), 1);
        // After a pause and resume the editor's image view must show exactly currentBitmap,
        // compared by identity.
        controller.pause().resume();
        assertSame(PhotoEditorActivity.currentBitmap, MainActivityTest.shown((ImageView) editor.findViewById(R.id.image)));

        // Kept to prove that leaving with back, even after moving a bar, leaves currentBitmap the
        // same object.
        Bitmap kept = PhotoEditorActivity.currentBitmap;
        editor.findViewById(R.id.bt_adjust).performClick();
        overlap = next(editor, OverlapActivity.class).get();
        // The check below is on identity, not pixels, because saturation 0 would leave an already
        // grey frame unchanged anyway.
        slide(overlap, R.id.seek_saturation, 0);
        overlap.findViewById(R.id.iv_back).performClick();
        assertTrue(overlap.isFinishing());
        assertSame(kept, PhotoEditorActivity.currentBitmap);
    }

    @Test
    public void adjustWithoutAnImageToastsAndCloses() {
        // With no image, OverlapActivity must refuse to open; the toast and the finish happen
        // during setup, before any tap.
        PhotoEditorActivity.currentBitmap = null;
        OverlapActivity overlap = Robolectric.buildActivity(OverlapActivity.class).setup().get();
        assertEquals(overlap.getString(R.string.check_import), ShadowToast.getTextOfLatestToast());
        assertTrue(overlap.isFinishing());
    }

    @Test
    public void saveWritesANewFileAndShowsIt() {
        PhotoEditorActivity editor = openEditor().get();
        // Where saves are expected: the app-name folder under the external files directory, then
        // its my-photo subfolder.
        File folder = new File(editor.getExternalFilesDir(editor.getString(R.string.app_name)), editor.getString(R.string.my_photo));
        editor.findViewById(R.id.bt_save).performClick();
        // The first save's intent, used below to build SaveImageActivity.
        Intent first = shadowOf(editor).getNextStartedActivity();
        editor.findViewById(R.id.bt_save).performClick();
        // Two files after two saves: each save writes a new file instead of overwriting the last,
        // in a folder that starts empty in the test filesystem.
        assertEquals(2, folder.listFiles().length);

        SaveImageActivity saved = Robolectric.buildActivity(SaveImageActivity.class, first).setup().get();
        // The uri extra holds a file URI whose path is the saved image.
        String path = android.net.Uri.parse(first.getStringExtra("uri")).getPath();
        assertEquals(folder, new File(path).getParentFile());
        // The saved picture is the unedited grey frame, 117 at the centre.
        assertEquals(0x75, centre(android.graphics.BitmapFactory.decodeFile(path)));
        assertTrue(((ImageView) saved.findViewById(R.id.image)).getDrawable() != null);
        assertTrue(((TextView) saved.findViewById(R.id.tv_title)).getText().toString()
                .endsWith("/files/" + editor.getString(R.string.app_name) + "/" + editor.getString(R.string.my_photo)));
        saved.findViewById(R.id.btn_back).performClick();
        assertTrue(saved.isFinishing());

        // A fresh instance, since the first one is already finishing.
        saved = Robolectric.buildActivity(SaveImageActivity.class, first).setup().get();
        saved.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(saved).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // Equal, not just containing: home opens StartActivity as a new task that replaces the old
        // one, with no other flags set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void filterAdjusterMapsTheBarOntoEachFiltersRange() {
        // A 3 × 1 image whose middle pixel (100, 150, 200) sits between two Color.GRAY pixels (136
        // each), giving the sharpen filter edges to act on.
        Bitmap image = Bitmap.createBitmap(new int[]{Color.GRAY, Color.rgb(100, 150, 200), Color.GRAY}, 3, 1, Bitmap.Config.ARGB_8888);
        // Rows follow FilterType ordinals; the numbers fit brightness −1..1, contrast 0..2,
        // saturation 0..2 and sharpness −4..4 across bar 0..100, with 50 neutral in each. Example,
        // contrast at 100: (100 − 127.5) × 2 + 127.5 = 72.5, rounded to 73.
        int[][] expected = {
                // percentage 0, 50, 100: the middle pixel's red, green, blue
                {0, 0, 0, 100, 150, 200, 255, 255, 255},
                {128, 128, 128, 100, 150, 200, 73, 173, 255},
                {143, 143, 143, 100, 150, 200, 57, 157, 255},
                {255, 38, 0, 100, 150, 200, 0, 255, 255}};
        for (FilterFactory.FilterType type : FilterFactory.FilterType.values()) {
            GPUImageFilter filter = FilterFactory.createFilter(null, type);
            FilterFactory.FilterAdjuster adjuster = new FilterFactory.FilterAdjuster(filter);
            for (int step = 0; step < 3; step++) {
                adjuster.adjust(step * 50);
                // apply returns a new bitmap and (1, 0) is its middle pixel. For sharpen at 0 on a
                // single row, the top and bottom neighbours clamp to the pixel itself, so green is
                // 150 − 4 × 2 × (150 − 136) = 38.
                int pixel = filter.apply(image).getPixel(1, 0);
                int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
                for (int c = 0; c < 3; c++) {
                    assertEquals(type + " at " + step * 50, expected[type.ordinal()][step * 3 + c], rgb[c], 1);
                }
            }
        }
    }
}
