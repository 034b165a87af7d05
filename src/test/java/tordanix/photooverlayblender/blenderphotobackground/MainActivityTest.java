/*
 * Robolectric tests that drive the blending canvas through its real buttons. They cover
 * backgrounds, photos picked and cropped into the main image or into overlay layers, selecting and
 * dragging layers, opacity and edge blur, erasing with undo and redo, delete, reset, done, and the
 * exit dialog with a cached native ad. The AndroidMediaStore shadow keeps real pixels in loaded
 * photos, and NATIVE graphics gives real bitmaps to compare. MainActivity keeps its selection,
 * panels and seek bars in static fields, so each test resets them before opening the screen.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ads.AdHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AndroidMediaStore.class)
public class MainActivityTest {
    MainActivity main;

    /**
     * The statics outlive an activity in the same test process, so without this reset a layer or
     * panel left by one test would carry into the next. The screen opens with the intent the start
     * screen's blender card produces, with the permission answer StartActivityTest.GRANTED.
     */
    @Before
    public void openTheBlenderFromTheStartScreen() {
        MainActivity.selectedImage = null;
        MainActivity.bgPanelHidden = true;
        MainActivity.seekbarPanelHidden = true;
        AdHelper.nativeAd = null;
        Intent intent = StartActivityTest.tapCard(StartActivityTest.launch(), R.id.cv_photo_blender, StartActivityTest.GRANTED);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * A solid-colour ARGB bitmap, so any pixel check can expect the exact colour.
     */
    static Bitmap photo(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Returns null when nothing is shown. A drawable that is not a BitmapDrawable throws
     * ClassCastException.
     */
    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Answers the picker that the app has just opened with the photo, then the crop it starts
     * with the same photo, as Android hands back both results. Returns the file the crop got.
     */
    File pickAndCrop(Bitmap picked) throws Exception {
        // The app must already have started the picker; the next intent started for a result is
        // treated as the picker.
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        Intent data = null;
        // For the camera, the app supplied its own output file, so the photo is written there and
        // the result carries no data, as a camera app returns it. For the gallery, the photo goes
        // to a cache file whose Uri becomes the result's data.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(picker.intent.getAction())) {
            write(picked, new File(((Uri) picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            File file = new File(main.getCacheDir(), "gallery.png");
            write(picked, file);
            data = new Intent().setData(Uri.fromFile(file));
        }
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, data);
        // Receiving the picker result must make the app start the crop at once. No real crop runs,
        // so its output Uri is filled with the same photo before the result is returned.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        write(picked, new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // Returns the crop's input file, which is where the app placed the picked image. The
        // camera test checks that this lies in the cache dir.
        return new File(((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
    }

    /**
     * Adds an overlay through the add dialog's gallery choice. The new layer is taken to be the
     * last child of imageLayout.
     */
    RelativeLayout addLayer(Bitmap bitmap) throws Exception {
        main.findViewById(R.id.ll_gal_cam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_gal).performClick();
        pickAndCrop(bitmap);
        return (RelativeLayout) main.imageLayout.getChildAt(main.imageLayout.getChildCount() - 1);
    }

    /**
     * A single-pointer event with equal down and event times. It is dispatched straight to the
     * view, so x and y are in the view's own coordinates.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A horizontal stroke from x 10 to 190 at height y. The view is then drawn once onto a
     * throwaway mutable copy, so its draw pass has run before any pixel is read.
     */
    static void stroke(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, 10, y);
        touch(view, MotionEvent.ACTION_MOVE, 190, y);
        touch(view, MotionEvent.ACTION_UP, 190, y);
        view.draw(new android.graphics.Canvas(shown((ImageView) view).copy(Bitmap.Config.ARGB_8888, true)));
    }

    /**
     * 0 means fully erased or faded; 255 means untouched.
     */
    static int alphaAt(BlurPaintView view, int x, int y) {
        return Color.alpha(shown(view).getPixel(x, y));
    }

    @Test
    public void galleryAndCameraPhotosAreCroppedIntoTheMainImage() throws Exception {
        // Both sources end in the crop flow, and each result replaces the main image. The check
        // reads the centre of the 300x200 photo.
        main.findViewById(R.id.iv_gallery).performClick();
        pickAndCrop(photo(300, 200, Color.RED));
        assertEquals(Color.RED, shown(main.mainImage).getPixel(150, 100));

        main.findViewById(R.id.iv_camera).performClick();
        File cameraFile = pickAndCrop(photo(300, 200, Color.BLUE));
        assertTrue(cameraFile.getPath().startsWith(main.getCacheDir().getPath()));
        assertEquals(Color.BLUE, shown(main.mainImage).getPixel(150, 100));

        // A third capture is cancelled. The file the app created for the camera exists before the
        // result and must be gone after RESULT_CANCELED.
        main.findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(shot.exists());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(shot.exists());
    }

    @Test
    public void aTextureIsScaledToTheCanvas() {
        // The texture's bitmap must be square with a side equal to the canvas width, stretched to
        // fill the canvas.
        main.findViewById(R.id.ll_bg).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_bg).getVisibility());
        main.findViewById(R.id.iv_bgImage7).performClick();
        Bitmap shown = shown(main.mainImage);
        assertEquals(main.imageLayout.getWidth(), shown.getWidth());
        assertEquals(main.imageLayout.getWidth(), shown.getHeight());
        assertEquals(Color.parseColor("#039BE5"), shown.getPixel(5, 5));
    }

    @Test
    public void thePickedColourBecomesTheBackgroundAndClearsTheMainImage() {
        // A texture is set first so the test can see the colour pick clear it. The positive button
        // accepts the dialog's current colour, white here, and idling the looper delivers any work
        // the click queued.
        main.findViewById(R.id.iv_bgImage1).performClick();
        main.findViewById(R.id.iv_color).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((ColorDrawable) main.mainLayout.getBackground()).getColor());
        assertNull(shown(main.mainImage));
    }

    @Test
    public void anOverlayIsALayerWithBlurredEdgesAtAlpha125() throws Exception {
        // Each overlay is a RelativeLayout holding two BlurPaintViews. Child 0 is invisible; child
        // 1 shows at alpha 125 and keeps its blur radius, 50, as its content description. Its
        // masked bitmap is opaque at the centre and nearly transparent one pixel from the left
        // edge.
        RelativeLayout layer = addLayer(photo(300, 300, Color.GREEN));
        assertNull(shown(main.mainImage));
        BlurPaintView hidden = (BlurPaintView) layer.getChildAt(0);
        BlurPaintView blurred = (BlurPaintView) layer.getChildAt(1);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        assertEquals(125, blurred.getImageAlpha());
        assertEquals("50", blurred.getContentDescription());
        assertEquals(255, alphaAt(blurred, 150, 150));
        assertTrue(alphaAt(blurred, 1, 150) < 40);
    }

    @Test
    public void touchingALayerSelectsItAndDraggingMovesIt() throws Exception {
        // Adding layers selects none. A DOWN on the first layer selects its visible image, and the
        // blur bar shows 50 of 100. A MOVE of (+30, +20) from the down point moves the layer by
        // exactly that amount from (0,0).
        RelativeLayout first = addLayer(photo(300, 300, Color.GREEN));
        addLayer(photo(240, 240, Color.YELLOW));
        assertNull(MainActivity.selectedImage);
        touch(first, MotionEvent.ACTION_DOWN, 100, 100);
        assertSame(first.getChildAt(1), MainActivity.selectedImage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_delete).getVisibility());
        assertEquals(100, MainActivity.blurSeekBar.getMax());
        assertEquals(50, MainActivity.blurSeekBar.getProgress());
        touch(first, MotionEvent.ACTION_MOVE, 130, 120);
        assertEquals(30f, first.getX(), 0.01f);
        assertEquals(20f, first.getY(), 0.01f);
    }

    @Test
    public void opacityPanelSetsTheSelectedLayersAlphaAndEdgeBlur() throws Exception {
        // With no selection the opacity button only shows the select-a-layer toast and leaves the
        // panel gone.
        main.findViewById(R.id.ll_opacity).performClick();
        assertEquals(main.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.rl_seekbar).getVisibility());

        RelativeLayout layer = addLayer(photo(300, 300, Color.GREEN));
        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        main.findViewById(R.id.ll_opacity).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_seekbar).getVisibility());
        MainActivity.imageSeekBar.setProgress(200);
        assertEquals(55, MainActivity.selectedImage.getImageAlpha());
        // The edge pixel at x 10 is sampled at blur 50; at blur 5 it must be more opaque. Blur 0
        // is stored as "1", so the radius never drops below 1.
        int edge = alphaAt(MainActivity.selectedImage, 10, 150);
        MainActivity.blurSeekBar.setProgress(5);
        assertEquals("5", MainActivity.selectedImage.getContentDescription());
        assertTrue(alphaAt(MainActivity.selectedImage, 10, 150) > edge);
        MainActivity.blurSeekBar.setProgress(0);
        assertEquals("1", MainActivity.selectedImage.getContentDescription());
    }

    @Test
    public void eraserStrokesClearTheLayerAndUndoRedoReplayThem() throws Exception {
        // Same guard as opacity: with no selection the eraser only shows the toast.
        main.findViewById(R.id.ll_eraser).performClick();
        assertEquals(main.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());

        RelativeLayout layer = addLayer(photo(200, 200, Color.GREEN));
        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        main.findViewById(R.id.ll_eraser).performClick();
        BlurPaintView image = MainActivity.selectedImage;
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_eraser).getVisibility());
        assertTrue(image.isTouchEnabled());
        // The stroke across y 100 clears the centre to alpha 0. Undo restores 255, and redo clears
        // it again.
        stroke(image, 100);
        assertEquals(0, alphaAt(image, 100, 100));
        main.findViewById(R.id.bt_undo).performClick();
        assertEquals(255, alphaAt(image, 100, 100));
        main.findViewById(R.id.btn_redo).performClick();
        assertEquals(0, alphaAt(image, 100, 100));

        // Tapping the eraser again hides the panel and turns touch erasing off.
        main.findViewById(R.id.ll_eraser).performClick();
        assertFalse(image.isTouchEnabled());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.rl_eraser).getVisibility());
    }

    @Test
    public void aStrokeAfterAnUndoDropsTheRedo() throws Exception {
        // Erase at y 120, undo it, then erase at y 180. The new stroke discards the undone one, so
        // redo brings nothing back and y 120 stays unerased. The first of the two undos removes
        // the y 180 stroke; the second finds no history and must change nothing.
        touch(addLayer(photo(300, 300, Color.GREEN)), MotionEvent.ACTION_DOWN, 100, 100);
        main.findViewById(R.id.ll_eraser).performClick();
        BlurPaintView image = MainActivity.selectedImage;
        int unerased = alphaAt(image, 150, 120);
        stroke(image, 120);
        image.undo();
        stroke(image, 180);
        image.redo();
        assertEquals(unerased, alphaAt(image, 150, 120));
        assertEquals(0, alphaAt(image, 150, 180));
        image.undo();
        image.undo();
        assertEquals(unerased, alphaAt(image, 150, 180));
    }

    @Test
    public void deleteEmptiesTheSelectedLayer() throws Exception {
        // Delete removes both images from the layer but leaves the empty RelativeLayout in place.
        // It also clears the selection and hides the button.
        RelativeLayout layer = addLayer(photo(300, 300, Color.GREEN));
        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        main.findViewById(R.id.bt_delete).performClick();
        assertEquals(0, layer.getChildCount());
        assertNull(MainActivity.selectedImage);
        assertEquals(View.GONE, main.findViewById(R.id.bt_delete).getVisibility());
    }

    @Test
    public void resetClearsEverythingOnlyOnYes() throws Exception {
        // A texture, one layer and an open background panel give the reset something to clear.
        // Answering No keeps the layer and the main image but still closes the background panel,
        // which opens again on its next tap.
        main.findViewById(R.id.iv_bgImage2).performClick();
        addLayer(photo(300, 300, Color.GREEN));
        main.findViewById(R.id.ll_bg).performClick();
        main.findViewById(R.id.ll_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cv_no).performClick();
        assertEquals(1, main.imageLayout.getChildCount());
        assertTrue(shown(main.mainImage) != null);
        assertEquals(View.GONE, main.findViewById(R.id.rl_bg).getVisibility());
        main.findViewById(R.id.ll_bg).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_bg).getVisibility());

        // Answering Yes dismisses the dialog and removes every layer and the main image.
        main.findViewById(R.id.ll_reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cv_yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, main.imageLayout.getChildCount());
        assertNull(shown(main.mainImage));
    }

    @Test
    public void doneSnapshotsTheCanvasForTheEditor() {
        // Done must capture mainLayout at its own width into MainActivity.resultBitmap, the field
        // PhotoEditorActivity reads. The centre pixel must be the texture colour, and the editor
        // must start next.
        main.findViewById(R.id.iv_bgImage1).performClick();
        main.findViewById(R.id.bt_done).performClick();
        assertEquals(main.mainLayout.getWidth(), MainActivity.resultBitmap.getWidth());
        assertEquals(Color.parseColor("#E53935"), MainActivity.resultBitmap.getPixel(main.mainLayout.getWidth() / 2, main.mainLayout.getHeight() / 2));
        assertEquals(PhotoEditorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeLeavingAndShowsTheCachedAd() {
        // Back opens an exit dialog, and its negative button keeps the activity open.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertFalse(main.isFinishing());

        // A stub ad that has only a headline. The exit dialog must place a NativeAdView in
        // linearAdsBanner, show the headline, and hide the icon because getIcon returns null.
        AdHelper.nativeAd = new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() { return null; }
            public String getPrice() { return null; }
            public String getStore() { return null; }
            public Double getStarRating() { return null; }
            public String getAdvertiser() { return null; }
            public void destroy() { }
        };
        // The toolbar back icon leads to the same dialog, and its positive button finishes the
        // activity.
        main.findViewById(R.id.iv_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NativeAdView ad = (NativeAdView) ((LinearLayout) dialog.findViewById(R.id.linearAdsBanner)).getChildAt(0);
        assertEquals("Headline", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_icon).getVisibility());
        dialog.findViewById(R.id.btnPositive).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void scaleToFitKeepsTheAspectRatioInTheCanvas() {
        // The canvas is forced to 1080x1440. A 2000x1000 photo is limited by width: 1080 wide and
        // 1080 * 1000 / 2000 = 540 high. A 600x1200 photo is limited by height: 1440 high and 1440
        // * 600 / 1200 = 720 wide.
        main.imageLayout.layout(0, 0, 1080, 1440);
        Bitmap wide = main.scaleToFit(photo(2000, 1000, Color.RED));
        assertEquals(1080, wide.getWidth());
        assertEquals(540, wide.getHeight());
        Bitmap tall = main.scaleToFit(photo(600, 1200, Color.RED));
        assertEquals(720, tall.getWidth());
        assertEquals(1440, tall.getHeight());
    }

    @Test
    public void applyBlurMaskFadesTheEdgesAndKeepsTheCentre() {
        // Radius 50 on a 600x400 image: the centre stays pure red, a corner pixel is almost
        // transparent, and a pixel 50 px in is only partly transparent, so the fade still runs at
        // that depth. The last check compares full ARGB values, so the faded pixel must differ
        // from the centre.
        Bitmap masked = main.applyBlurMask(photo(600, 400, Color.RED), 50);
        assertEquals(Color.RED, masked.getPixel(300, 200));
        assertTrue(Color.alpha(masked.getPixel(2, 2)) < 20);
        int edge = Color.alpha(masked.getPixel(50, 200));
        assertTrue(edge > 60 && edge < 200);
        assertNotEquals(masked.getPixel(50, 200), masked.getPixel(300, 200));
    }
}
