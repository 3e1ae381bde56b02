/*
 * Checks that FaceSession.createFilter maps each FilterType to exactly one GPUImage filter class,
 * and that FilterAdjuster maps a 0–100 percent linearly onto that filter's own parameter range.
 * Filters are built with the Robolectric application context. Each value is then read back from
 * the filter's private field by reflection and compared with the expected number. A plain
 * GPUImageFilter, which matches none of the known types, must come out of adjust with nothing
 * queued.
 */
package com.mitenex.addfacetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.mitenex.addfacetovideo.FaceSession.FilterType;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceSessionTest {

    /**
     * Every filter in these tests comes from FaceSession's own factory, so the adjuster sees the
     * same classes the app uses.
     */
    private static GPUImageFilter create(FilterType type) {
        return FaceSession.createFilter(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * owner must be the class that declares the field, because getDeclaredField does not search
     * superclasses; that is why the last test passes GPUImageFilter.class for runOnDraw.
     */
    private static Object field(Object target, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void eachTypeGivesItsFilter() {
        // assertSame on the Class requires the exact class, so a subclass of the expected filter
        // would not pass.
        assertSame(GPUImageWhiteBalanceFilter.class, create(FilterType.WARMTH).getClass());
        assertSame(GPUImageVignetteFilter.class, create(FilterType.VIGNETTE).getClass());
        assertSame(GPUImageSaturationFilter.class, create(FilterType.SATURATION).getClass());
        assertSame(GPUImageContrastFilter.class, create(FilterType.CONTRAST).getClass());
        assertSame(GPUImageBrightnessFilter.class, create(FilterType.BRIGHTNESS).getClass());
        assertSame(GPUImageSharpenFilter.class, create(FilterType.SHARPEN).getClass());
    }

    @Test
    public void adjustMapsPercentOntoTheFilterRange() throws Exception {
        // Each row holds the type, the field name, and the expected values at 0, 50 and 100
        // percent. Vignette runs downward: 0.7 at 0, 0.35 at 50 and 0 at 100. Warmth runs 2000 +
        // p/100 × 6000, so 50 gives 5000.
        Object[][] cases = {
                {FilterType.WARMTH, "temperature", 2000f, 5000f, 8000f},
                {FilterType.VIGNETTE, "vignetteStart", 0.7f, 0.35f, 0f},
                {FilterType.SATURATION, "saturation", 0f, 1f, 2f},
                {FilterType.CONTRAST, "contrast", 0f, 1f, 2f},
                {FilterType.BRIGHTNESS, "brightness", -1f, 0f, 1f},
                {FilterType.SHARPEN, "sharpness", -4f, 0f, 4f},
        };
        for (Object[] c : cases) {
            GPUImageFilter filter = create((FilterType) c[0]);
            FaceSession.FilterAdjuster adjuster = new FaceSession.FilterAdjuster(filter);
            int[] percents = {0, 50, 100};
            // One adjuster is reused for all three percents, so each call must overwrite the last
            // value rather than add to it.
            for (int i = 0; i < 3; i++) {
                adjuster.adjust(percents[i]);
                assertEquals(c[0] + " at " + percents[i], (float) c[2 + i],
                        (float) field(filter, filter.getClass(), (String) c[1]), 1e-4f);
            }
        }
    }

    @Test
    public void plainFilterIsLeftUnchanged() throws Exception {
        GPUImageFilter plain = new GPUImageFilter();
        new FaceSession.FilterAdjuster(plain).adjust(80);
        // runOnDraw is GPUImageFilter's list of updates queued for the next draw; it is still
        // empty after adjust(80), so no parameter was set on an unknown filter.
        assertTrue(((List<?>) field(plain, GPUImageFilter.class, "runOnDraw")).isEmpty());
    }
}
