// Stand-in for GPUImage's brightness filter: adds brightness (-1..1) to each colour channel.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    ColorMatrix colorMatrix() {
        // GPUImage adds brightness to colour in 0..1; here channels run 0..255, so 0.5 shifts each
        // by 127.5.
        float shift = brightness * 255.0f;
        return new ColorMatrix(new float[]{1, 0, 0, 0, shift, 0, 1, 0, 0, shift, 0, 0, 1, 0, shift, 0, 0, 0, 1, 0});
    }
}
