/*
 * Checks the light filters: applying a filter sends each pixel through its curves, and a curve
 * table built from control points passes through those points, clamps beyond them and stays within
 * 0 to 255.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightFilterTest {
    final LightFilterHelper helper = new LightFilterHelper(RuntimeEnvironment.getApplication());

    /**
     * A 4 x 4 ARGB bitmap of one colour, so any single pixel stands for the whole result.
     */
    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void aFilterMapsPixelsThroughItsCurves() {
        // 49 filters means the valid indices are 0 to 48, so index 49 below must throw.
        assertEquals(49, helper.filters.size());
        int color = Color.rgb(200, 120, 40);

        // basicgreen lifts green alone.
        LightFilter green = helper.filters.get(3);
        Bitmap bitmap = solid(color);
        helper.applyFilterAt(bitmap, 3);
        // Mirrors the adjustment pass under Robolectric, which looks each channel up in rgbCurve
        // and then in that channel's own curve.
        int expected = Color.rgb(green.redCurve[green.rgbCurve[200]], green.greenCurve[green.rgbCurve[120]], green.blueCurve[green.rgbCurve[40]]);
        assertEquals(expected, bitmap.getPixel(3, 3));
        assertTrue(Color.green(expected) > 120);

        // bw takes the colour out.
        bitmap = solid(color);
        helper.applyFilterAt(bitmap, 34);
        int grey = bitmap.getPixel(0, 0);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertThrows(IndexOutOfBoundsException.class, () -> helper.applyFilterAt(solid(color), 49));
    }

    /**
     * Fills a 256-entry table with one output for each input level from 0 to 255.
     */
    static int[] lut(CurvePoint... points) {
        int[] lut = new int[256];
        LightFilterHelper.buildCurveLut(points, lut);
        return lut;
    }

    @Test
    public void curvesPassThroughTheirPointsWithinRange() {
        int[] identity = lut(new CurvePoint(0, 0), new CurvePoint(255, 255));
        for (int x = 0; x < 256; x++) {
            assertEquals(x, identity[x]);
        }

        // The middle point rises well above a straight line, so every entry is checked to stay in
        // 0 to 255. Inputs 0 and 255 take the outputs of the end points, 20 and 10.
        CurvePoint[] points = {new CurvePoint(30, 20), new CurvePoint(100, 250), new CurvePoint(200, 10)};
        int[] curve = lut(points);
        assertEquals(20, curve[0]);
        assertEquals(20, curve[30]);
        assertEquals(250, curve[100]);
        assertEquals(10, curve[200]);
        assertEquals(10, curve[255]);
        for (int value : curve) {
            assertTrue(value >= 0 && value <= 255);
        }

        // Holds one value per point. The test expects both ends to be zero, as for a natural
        // spline, and the peak at 100 to bend down, giving a negative value.
        double[] splines = LightFilterHelper.computeSplines(points);
        assertEquals(0, splines[0], 0);
        assertEquals(0, splines[2], 0);
        assertTrue(splines[1] < 0);
    }
}
