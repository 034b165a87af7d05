// Stand-in for GPUImage's contrast filter: scales each channel's distance from mid-grey by contrast.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    ColorMatrix colorMatrix() {
        float shift = (1.0f - contrast) * 127.5f;
        return new ColorMatrix(new float[]{contrast, 0, 0, 0, shift, 0, contrast, 0, 0, shift, 0, 0, contrast, 0, shift, 0, 0, 0, 1, 0});
    }
}
