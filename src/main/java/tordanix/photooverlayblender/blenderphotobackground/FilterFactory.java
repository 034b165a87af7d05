/*
 * Builds GPUImage filters for four image adjustments and turns seek-bar positions into values for
 * them. A caller gets a filter from createFilter, wraps that same object in a FilterAdjuster, and
 * calls adjust on every bar change. The adjuster writes into the filter it was given, so whoever
 * renders with that filter sees the new value.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * The four adjustments of OverlapActivity. Each filter starts at its neutral value, which is
 * where every seek bar starts (50).
 */
public class FilterFactory {
    enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, SHARPEN
    }

    /**
     * The context argument is not read. SHARPEN is the only enum value that reaches the default
     * branch.
     */
    static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.0f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            default:
                return new GPUImageSharpenFilter(0.0f);
        }
    }

    /**
     * Maps a seek bar's 0..100 linearly onto the filter's range: brightness -1..1, contrast 0..2,
     * saturation 0..2, sharpness -4..4. For example, 75 gives brightness 0.5.
     */
    static class FilterAdjuster {
        /**
         * The caller's own filter object, held by reference, so a setter called here changes the
         * filter the caller renders with.
         */
        private final GPUImageFilter filter;

        FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The setter is chosen by the filter's runtime class, and a filter of any other class is
         * left unchanged. Values outside 0..100 are not clamped: 150 gives brightness 2 * 150 /
         * 100 - 1 = 2.0.
         */
        void adjust(int percentage) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            }
        }

        /**
         * Linear interpolation from start to end. For sharpen, 25 gives 8 * 25 / 100 - 4 = -2, and
         * 50 gives 0 for every range centred on zero.
         */
        private float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
