/*
 * Builds GPUImage adjustment filters from a FilterType and sets their strength from a 0..100
 * slider value. createFilter picks the filter class. A FilterAdjuster wrapped around that same
 * instance turns each percentage into the setter call that suits the filter's class. The two
 * halves meet only through the filter object, so an adjuster changes only the instance it was
 * given.
 */
package com.mitenex.addfacetovideo;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class FaceSession {

    public enum FilterType {
        WARMTH, VIGNETTE, SATURATION, CONTRAST, BRIGHTNESS, SHARPEN
    }

    /**
     * SHARPEN and any other value fall to the default branch, so every call returns a fresh
     * filter.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case WARMTH:
                return new GPUImageWhiteBalanceFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            default:
                return new GPUImageSharpenFilter();
        }
    }

    // Maps a slider percentage (0..100) onto the wrapped filter's range; 50 is the neutral value,
    // except for the vignette, whose start moves in from the corners as the percentage grows.
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Chooses the setter by the filter's runtime class; a filter of none of these classes is
         * left untouched. Example: warmth at 50 gives 2000 + 6000 × 0.5 = 5000.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percent, 2000f, 8000f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.7f, 0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0f, 2f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1f, 1f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4f, 4f));
            }
        }

        /**
         * Straight-line interpolation with no clamping: vignette at 25 gives 0.7 − 0.7 × 0.25 =
         * 0.525, and brightness at 150 would give 2.
         */
        private static float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }
}
