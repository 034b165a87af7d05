/*
 * Every gesture post-multiplies one shared Matrix and hands it back to the view, so zoom and pan
 * build on top of whatever the matrix already holds. A size change replaces the matrix with a
 * fresh fit, which drops any earlier zoom and pan. Touches go to the scale detector first, and a
 * move pans only while no pinch is in progress.
 */
package tordanix.photooverlayblender.blenderphotobackground.Helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen ImageView that starts with its image fitted and centred, then zooms with a
 * pinch and moves with a drag, both through the image matrix.
 */
public class TouchFullImageView extends ImageView {
    Matrix matrix = new Matrix();
    ScaleGestureDetector scaleDetector;
    float lastX, lastY;

    public TouchFullImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // The factor is relative to the previous scale event and the focus is the midpoint between
        // the fingers, so each small postScale zooms about the fingers.
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a drawable that is already set gets fitted, because this runs on a size change and
        // not when an image is assigned.
        if (getDrawable() != null) {
            this.matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            setImageMatrix(this.matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        // A plain move pans by the distance since the previous event: going from x 100 to x 130
        // shifts the image 30 px right.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !this.scaleDetector.isInProgress()) {
            this.matrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
            setImageMatrix(this.matrix);
        }
        // Recorded for every event, DOWN included, so the first MOVE measures from the touch point
        // and not from where the last gesture ended.
        this.lastX = event.getX();
        this.lastY = event.getY();
        // Returning true claims the gesture, so the later MOVE and UP events are delivered here.
        return true;
    }
}
