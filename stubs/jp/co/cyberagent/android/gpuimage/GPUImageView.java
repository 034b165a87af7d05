// Stand-in for GPUImage's view: the host here has no OpenGL, so the filter is applied on the CPU
// and the view shows the filtered bitmap.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageView extends ImageView {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;
    private Bitmap rendered;
    private float ratio = 0.0f;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0.0f) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            setMeasuredDimension(width, height);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        requestRender();
    }

    /**
     * Filters the whole image synchronously on each call, making a new bitmap, where the real view
     * only asks its GL surface for another frame.
     */
    public void requestRender() {
        if (image != null) {
            rendered = filter.apply(image);
            setImageBitmap(rendered);
        }
    }

    /**
     * Returns the frame last rendered, which is what the view shows.
     */
    public Bitmap capture() throws InterruptedException {
        return rendered;
    }
}
