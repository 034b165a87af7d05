// Stand-in for GPUImage's sharpen filter: a 3x3 kernel on the CPU, the centre weighted 1 + 4 x
// sharpness and its four neighbours -sharpness (-4..4; 0 leaves the image as it is).
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    /**
     * Filters on the CPU into a new ARGB_8888 bitmap; GPUImage runs this kernel in a shader.
     */
    @Override
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = in[y * width + x];
                int[] near = {in[y * width + Math.max(x - 1, 0)], in[y * width + Math.min(x + 1, width - 1)],
                        in[Math.max(y - 1, 0) * width + x], in[Math.min(y + 1, height - 1) * width + x]};
                float[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
                for (int n : near) {
                    // Sharpness 1, red 100, all four neighbours 80: 100 + 4 × 20 = 180.
                    rgb[0] += sharpness * (Color.red(c) - Color.red(n));
                    rgb[1] += sharpness * (Color.green(c) - Color.green(n));
                    rgb[2] += sharpness * (Color.blue(c) - Color.blue(n));
                }
                out[y * width + x] = Color.argb(Color.alpha(c), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
