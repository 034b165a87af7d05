/*
 * An ImageView that lets the user erase parts of a bitmap with soft-edged strokes, with undo and
 * redo. setImageBitmap keeps a copy of the source as originalBitmap and shows a separate bitmap
 * that canvas draws into. Strokes use a CLEAR xfermode with a blur mask, so they cut soft
 * transparent holes. Each finished stroke is stored in paths, with its width in brushSizes at the
 * same index, and currentIndex marks the last stroke applied. undo and redo rebuild the image from
 * originalBitmap and replay strokes up to the new index.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class BlurPaintView extends ImageView implements View.OnTouchListener {
    /**
     * Draws into the bitmap this view shows. It stays null until setImageBitmap receives a
     * non-null bitmap, and until then onDraw draws no strokes.
     */
    Canvas canvas;
    float touchX=0.0f,touchY=0.0f;
    Context context;
    private Bitmap originalBitmap;
    /**
     * Brush size in dp for the stroke at the same index in paths; entries are inserted and removed
     * in step with paths.
     */
    private ArrayList brushSizes = new ArrayList();
    private  int  brushSize = 18;
    private ArrayList paths = new ArrayList();
    /**
     * The value -1 means no stroke is applied. Strokes 0..currentIndex are shown, and any later
     * entries are redo history.
     */
    private int currentIndex = -1;
    Path strokePath = new Path();
    private boolean touchEnabled = false;
    /**
     * True from touch down until touch up; while it is set, onDraw draws only the path in
     * progress.
     */
    private boolean isDrawing = false;
    Paint paint = new Paint();
    private int defaultBrushSize = 18;
    Path currentPath = new Path();

    /**
     * Touch events reach onTouch only while this is enabled; disabling it removes the listener.
     */
    public void setTouchEnabled(boolean flag) {
        this.touchEnabled = flag;
        if (this.touchEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    public boolean isTouchEnabled() {
        return this.touchEnabled;
    }
    /**
     * Resets the image and replays strokes 0..currentIndex+1, then advances the index. For
     * example, with 3 strokes and currentIndex 0, it draws strokes 0 and 1 and sets currentIndex
     * to 1. It does nothing when there is no later stroke.
     */
    public void redo() {
        Log.i("testings", ((this.currentIndex + 1) >= this.paths.size()) + " Curindx " + this.currentIndex + " " + this.paths.size());
        if (this.currentIndex + 1 < this.paths.size()) {
            setImageBitmap(originalBitmap);
            Log.i("testings", " Empty " + ((Path) this.paths.get(this.currentIndex + 1)).isEmpty());
            for (int j = 0; j <= this.currentIndex + 1; j++) {
                this.currentPath = new Path((Path) this.paths.get(j));
                this.paint.setStrokeWidth((float) dpToPx(getContext(), (Integer) this.brushSizes.get(j)));
                int i = this.brushSize;
                // The blur radius is the current brushSize divided by 4, with a minimum of 1. For
                // example, 18 gives 4 dp and 3 gives 1 dp.
                if (i / 4 <= 0) {
                    i = 1;
                } else {
                    i /= 4;
                }
                this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(getContext(), i), BlurMaskFilter.Blur.NORMAL));
                this.canvas.drawPath(this.currentPath, this.paint);
                this.currentPath.reset();
            }
            this.currentIndex++;

        }
    }

    public void undo() {
        // Redraw every stroke before the current one on a fresh copy of the original bitmap
        setImageBitmap(originalBitmap);
        Log.i("testings", " Curindx " + this.currentIndex);
        // Replays the first currentIndex strokes, indices 0..currentIndex-1. With currentIndex 2,
        // strokes 0 and 1 are drawn, and stroke 2 stays in the lists for redo.
        for (int j = 0, i = this.currentIndex; i > 0; j++,i--) {
            this.currentPath = new Path((Path) this.paths.get(j));
            this.paint.setStrokeWidth((float)dpToPx(getContext(),(Integer) this.brushSizes.get(j)));
            int border = this.brushSize / 4 > 0 ? this.brushSize / 4 : 1;
            this.paint.setMaskFilter(new BlurMaskFilter(dpToPx(getContext(), border), BlurMaskFilter.Blur.NORMAL));
            this.canvas.drawPath(this.currentPath, this.paint);
            this.currentPath.reset();
            Log.i("testings", i + "  " + j + " " + this.brushSizes.get(j));
        }
        // At -1 the index stays put, so undo with nothing applied only resets the image.
        if (this.currentIndex >= 0) {
            this.currentIndex--;
            Log.i("testings", " Curindx " + this.currentIndex);
        }

    }
    // Drops the strokes after the current index, so a new stroke clears the redo history
    private void trimRedoHistory() {
        int end = this.paths.size();
        Log.i("testings", " Curindx " + this.currentIndex + " Size " + end);
        // Each removal at index i shifts later strokes down, so the loop keeps removing at i. end
        // is re-read until the size equals currentIndex+1.
        for (int i = this.currentIndex + 1; end > i; ) {
            Log.i("testings", " indx " + i);
            this.paths.remove(i);
            this.brushSizes.remove(i);
            end = this.paths.size();
        }
    }
    /**
     * Scales dp by the system display density and truncates the result. For example, 18 dp at
     * density 2.0 gives 36 px. The result does not depend on the context passed in.
     */
    private int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    public BlurPaintView(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * Sets up the eraser paint. The CLEAR xfermode makes the pixels it covers transparent, round
     * joins and caps smooth the stroke, and the blur mask softens its edge.
     */
    private void initPaint(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.paint.setAlpha(0);
        this.paint.setColor(0);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth((float) dpToPx(getContext(), this.brushSize));
        this.paint.setMaskFilter(new BlurMaskFilter((float) dpToPx(getContext(), this.brushSize / 4 > 0 ? this.brushSize / 4 : 1), BlurMaskFilter.Blur.NORMAL));
    }

    /**
     * After the ImageView has drawn its bitmap, this draws strokes into that bitmap through
     * canvas. During a touch it draws only the path in progress; otherwise it draws every applied
     * stroke 0..currentIndex.
     */
    @Override
    protected void onDraw(Canvas canvas2) {
        super.onDraw(canvas2);
        if (this.canvas != null) {
            if (this.isDrawing) {
                this.canvas.drawPath(this.currentPath, this.paint);
            } else {
                    int i = this.currentIndex;
                    if (i >= 0) {
                        for (int j = 0; j <= i; j++) {
                            this.currentPath = new Path((Path) this.paths.get(j));
                            this.paint.setStrokeWidth((float) dpToPx(getContext(), (Integer) this.brushSizes.get(j)));
                            this.paint.setMaskFilter(new BlurMaskFilter((float) dpToPx(getContext(), this.brushSize / 4 > 0 ? this.brushSize / 4 : 1), BlurMaskFilter.Blur.NORMAL));
                            this.canvas.drawPath(this.currentPath, this.paint);
                            this.currentPath.reset();
                        }
                    }

            }
        }
    }

    /**
     * Touch down starts a new path at the touch point and move extends it. Touch up extends it,
     * stores a copy with its brush size, advances currentIndex and discards redo history.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int action = event.getAction();
        // Any action other than down, up and move is not consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                this.strokePath.lineTo(touchX, touchY);
                currentPath.lineTo(touchX, touchY);
                invalidate();
                return true;
            }
            this.strokePath.lineTo(touchX, touchY);
            currentPath.lineTo(touchX, touchY);
            invalidate();
            // After an undo, the new stroke is inserted ahead of the old redo entries. For
            // example, with 3 paths and currentIndex 0, it goes in at 1 and currentIndex becomes
            // 1. trimRedoHistory then removes indices 2 and 3.
            paths.add(currentIndex + 1, new Path(currentPath));
            brushSizes.add(currentIndex + 1, brushSize);
            currentPath.reset();
            currentIndex++;
            // With the flag cleared, the next onDraw replays all applied strokes instead of the
            // in-progress path.
            isDrawing = false;
            trimRedoHistory();
        } else {
            this.isDrawing = true;
            // The brush size is read once per stroke, so moving the seek bar mid-stroke takes
            // effect only at the next touch down.
            this.brushSize = MainActivity.eraserSeekBar.getProgress();
            this.paint.setStrokeWidth((float) dpToPx(getContext(), this.brushSize));
            this.paint.setMaskFilter(new BlurMaskFilter((float) dpToPx(getContext(), this.brushSize / 4 > 0 ? this.brushSize / 4 : 1), BlurMaskFilter.Blur.NORMAL));
            this.currentPath = new Path();
            this.currentPath.moveTo(touchX, touchY);
            this.strokePath.moveTo(touchX, touchY);
            invalidate();
        }
        return true;
    }


    /**
     * Keeps a mutable ARGB_8888 copy as originalBitmap, then shows a new ARGB_8888 bitmap of the
     * same size with the source drawn into it. Erasing therefore never touches the source. A null
     * bitmap is ignored, and exceptions are printed and swallowed. undo and redo call this with
     * originalBitmap to get a fresh canvas.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                this.originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap erasable = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                this.canvas = new Canvas();
                this.canvas.setBitmap(erasable);
                this.canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                super.setImageBitmap(erasable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
