// Stand-in for GPUImage's filter base: the plain filter, which leaves the image as it is. Colour
// filters give a ColorMatrix that apply draws the image through on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {
    ColorMatrix colorMatrix() {
        return null;
    }

    /**
     * Not on the real filter, which runs as an OpenGL shader inside GPUImage.
     */
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ColorMatrix matrix = colorMatrix();
        if (matrix != null) {
            result.eraseColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
        return result;
    }
}
