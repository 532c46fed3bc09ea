/*
 * Builds a list of light filters from raw resources and applies one to a bitmap by handing its
 * fields to two native passes, a plasma render and then a colour adjustment. The constructor loads
 * the list once, and applyFilterAt picks an entry by its position in it. buildCurveLut and
 * computeSplines turn curve control points into a 256-entry lookup table with a natural cubic
 * spline: computeSplines supplies the second derivative at each point, and buildCurveLut uses them
 * between each pair of points.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;
import android.graphics.Bitmap;

import anime.face.maker.cartoon.photo_filters.R;

import java.util.ArrayList;

public class LightFilterHelper {

    /**
     * Filled once by the constructor in loadFilters order, so an index always selects the same
     * filter.
     */
    ArrayList<LightFilter> filters;

    public LightFilterHelper(Context context) {
        filters = loadFilters(context);
    }

    /**
     * Each call reads all 49 resources again into a new list; the add order fixes each filter's
     * index, so moving or inserting a line shifts every index after it.
     */
    public static ArrayList<LightFilter> loadFilters(Context context) {
        ArrayList<LightFilter> arrayList = new ArrayList<>();

        arrayList.add(LightFilter.load(context, R.raw.autumn));
        arrayList.add(LightFilter.load(context, R.raw.basic));
        arrayList.add(LightFilter.load(context, R.raw.cp0));
        arrayList.add(LightFilter.load(context, R.raw.basicgreen));
        arrayList.add(LightFilter.load(context, R.raw.basicwarm));
        arrayList.add(LightFilter.load(context, R.raw.bluehdr));
        arrayList.add(LightFilter.load(context, R.raw.cporiginal));
        arrayList.add(LightFilter.load(context, R.raw.pink));
        arrayList.add(LightFilter.load(context, R.raw.retrox));
        arrayList.add(LightFilter.load(context, R.raw.cfr));
        arrayList.add(LightFilter.load(context, R.raw.darkhdr));
        arrayList.add(LightFilter.load(context, R.raw.deneysel));
        arrayList.add(LightFilter.load(context, R.raw.depblue));
        arrayList.add(LightFilter.load(context, R.raw.dx));
        arrayList.add(LightFilter.load(context, R.raw.bluehdr2));
        arrayList.add(LightFilter.load(context, R.raw.cmylmz));
        arrayList.add(LightFilter.load(context, R.raw.pink2));
        arrayList.add(LightFilter.load(context, R.raw.elegant));
        arrayList.add(LightFilter.load(context, R.raw.hdrsimple));
        arrayList.add(LightFilter.load(context, R.raw.retro1));
        arrayList.add(LightFilter.load(context, R.raw.greenx));
        arrayList.add(LightFilter.load(context, R.raw.weirdo));
        arrayList.add(LightFilter.load(context, R.raw.retrosepia));
        arrayList.add(LightFilter.load(context, R.raw.gangam));
        arrayList.add(LightFilter.load(context, R.raw.hhdrx));
        arrayList.add(LightFilter.load(context, R.raw.interest));
        arrayList.add(LightFilter.load(context, R.raw.nostalgic));
        arrayList.add(LightFilter.load(context, R.raw.retro4));
        arrayList.add(LightFilter.load(context, R.raw.vignette));

        arrayList.add(LightFilter.load(context, R.raw.old1));
        arrayList.add(LightFilter.load(context, R.raw.old2));
        arrayList.add(LightFilter.load(context, R.raw.old3));
        arrayList.add(LightFilter.load(context, R.raw.old4));
        arrayList.add(LightFilter.load(context, R.raw.old5));
        arrayList.add(LightFilter.load(context, R.raw.bw));
        arrayList.add(LightFilter.load(context, R.raw.bw2));
        arrayList.add(LightFilter.load(context, R.raw.bw3));
        arrayList.add(LightFilter.load(context, R.raw.bw4));
        arrayList.add(LightFilter.load(context, R.raw.bw5));
        arrayList.add(LightFilter.load(context, R.raw.bw6));
        arrayList.add(LightFilter.load(context, R.raw.bw8));
        arrayList.add(LightFilter.load(context, R.raw.bw9));
        arrayList.add(LightFilter.load(context, R.raw.bw10));
        arrayList.add(LightFilter.load(context, R.raw.us1));
        arrayList.add(LightFilter.load(context, R.raw.us2));
        arrayList.add(LightFilter.load(context, R.raw.painty));
        arrayList.add(LightFilter.load(context, R.raw.paint));
        arrayList.add(LightFilter.load(context, R.raw.cartt));
        arrayList.add(LightFilter.load(context, R.raw.acaip));
        return arrayList;
    }

    /**
     * index must lie in 0..48 for the list from loadFilters; anything else makes ArrayList.get
     * throw IndexOutOfBoundsException.
     */
    public void applyFilterAt(Bitmap bitmap, int index) {
        applyFilter(bitmap, filters.get(index));
    }

    public static void applyFilter(Bitmap bitmap, LightFilter lightFilter) {
        // Both passes run on the same bitmap, plasma first and adjustment second.
        renderPlasma2(bitmap, lightFilter.plasmaType, lightFilter.plasmaColor, lightFilter.plasmaScaleX, lightFilter.plasmaScaleY, lightFilter.plasmaBlendMode, lightFilter.plasmaOpacity, lightFilter.plasmaAngle, lightFilter.plasmaSeed);
        // The adjustment rectangle is the bitmap's size shifted by the offset: a 100x80 bitmap
        // with offset (10, 5) gives left 10, top 5, right 110, bottom 85.
        applyAdjustment(bitmap, lightFilter.rgbCurve, lightFilter.redCurve, lightFilter.greenCurve, lightFilter.blueCurve, lightFilter.brightness, lightFilter.contrast, lightFilter.blendMode, lightFilter.saturation, lightFilter.hue, lightFilter.exposure, lightFilter.temperature, lightFilter.tint, lightFilter.vignetteColor, lightFilter.vignetteStrength, lightFilter.vignetteSize, lightFilter.fade, lightFilter.offsetX, lightFilter.offsetY, bitmap.getWidth() + lightFilter.offsetX, bitmap.getHeight() + lightFilter.offsetY, lightFilter.getIntensity());
    }

    // Fills a 256-entry lookup table from the curve points using cubic spline interpolation.
    public static void buildCurveLut(CurvePoint[] points, int[] lut) {
        // With only (0,0) and (255,255), h is {0, 0}, the spline term vanishes and the table
        // becomes lut[x] = x.
        double[] h = computeSplines(points);
        // Points must be in increasing x, since a segment with p2.x <= p1.x writes nothing; a
        // single point leaves lut unchanged because this loop needs two.
        for (int i = 0; i < points.length - 1; i++) {
            CurvePoint p1 = points[i];
            CurvePoint p2 = points[i + 1];
            int x;
            // Only the first segment fills the inputs left of the first point, holding them at its
            // y.
            if (i == 0) {
                x = 0;
                if (p1.x > 0) {
                    while (x < p1.x) {
                        if (x < 256) {
                            lut[x] = Math.round(p1.y);
                            if (lut[x] < 0) {
                                lut[x] = 0;
                            }
                            if (lut[x] > 255) {
                                lut[x] = 255;
                            }
                        }
                        x++;
                    }
                }
            }
            x = p1.x;
            while (x < p2.x) {
                // The value is the straight line v plus a cubic correction from h. At a segment's
                // midpoint a = b = 0.5, so spl_a = spl_b = -0.375 and u = v - 0.375 * span^2 / 6 *
                // (h[i] + h[i+1]).
                double a = ((double) (x - p1.x)) / ((double) (p2.x - p1.x));
                double b = 1.0d - a;
                double span = p2.x - p1.x;
                double v = p1.y * b + p2.y * a;
                double span_div_6 = (span * span) / 6.0d;
                double spl_a = ((b * b) * b) - b;
                double spl_b = ((a * a) * a) - a;
                double u = v + (span_div_6 * ((h[i] * spl_a) + (h[i + 1] * spl_b)));
                // Inputs at 256 or above are skipped and outputs clamped to 0..255, so points may
                // lie past the table.
                if (x < 256) {
                    lut[x] = (int) Math.round(u);
                    if (lut[x] < 0) {
                        lut[x] = 0;
                    }
                    if (lut[x] > 255) {
                        lut[x] = 255;
                    }
                }
                x++;
            }
            // The last point and inputs right of it take its y.
            if (i == points.length - 2 && p2.x <= 255) {
                x = p2.x;
                while (x < 256) {
                    if (x < 256) {
                        lut[x] = Math.round(p2.y);
                        if (lut[x] < 0) {
                            lut[x] = 0;
                        }
                        if (lut[x] > 255) {
                            lut[x] = 255;
                        }
                    }
                    x++;
                }
            }
        }
    }


    // Solves the tridiagonal system for the spline's second derivatives at each point.
    public static double[] computeSplines(CurvePoint... points) {
        // Needs at least one point; with none, lu[0] throws ArrayIndexOutOfBoundsException.
        int n = points.length;
        double[][] lu = new double[n][3];
        double[] u = new double[n];
        // The first and last rows are 1 on the diagonal with right side 0, which fixes the second
        // derivative at zero at both ends.
        lu[0][1] = 1.0;
        // Column 0 is the sub-diagonal, 1 the diagonal and 2 the super-diagonal; the right side
        // u[i] is the change of slope at point i.
        for (int i = 1; i < n - 1; i++) {
            lu[i][0] = ((double) (points[i].x - points[i - 1].x)) / 6.0;
            lu[i][1] = ((double) (points[i + 1].x - points[i - 1].x)) / 3.0;
            lu[i][2] = ((double) (points[i + 1].x - points[i].x)) / 6.0;
            u[i] = (points[i + 1].y - points[i].y) / (points[i + 1].x - points[i].x) - (points[i].y - points[i - 1].y) / (points[i].x - points[i - 1].x);
        }
        lu[n - 1][1] = 1.0;
        // Forward sweep zeroes each sub-diagonal entry using the row above.
        for (int i = 1; i < n; i++) {
            double z = lu[i][0] / lu[i - 1][1];
            lu[i][1] = lu[i][1] - (lu[i - 1][2] * z);
            lu[i][0] = 0.0;
            u[i] = u[i] - (u[i - 1] * z);
        }
        // Backward sweep zeroes each super-diagonal entry using the row below, leaving only the
        // diagonal.
        for (int i = n - 2; i >= 0; i--) {
            double z = lu[i][2] / lu[i + 1][1];
            lu[i][1] = lu[i][1] - (lu[i + 1][0] * z);
            lu[i][2] = 0.0;
            u[i] = u[i] - (u[i + 1] * z);
        }
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            output[i] = u[i] / lu[i][1];
        }
        return output;
    }


    /**
     * Arguments match the native side by position, so their order here must not change.
     */
    static native void renderPlasma2(Bitmap bitmap, int plasmaType, int plasmaColor, float plasmaScaleX, float plasmaScaleY, int plasmaBlendMode, float plasmaOpacity, float plasmaAngle, int plasmaSeed);

    static native void applyAdjustment(Bitmap bitmap, int[] rgbCurve, int[] redCurve, int[] greenCurve, int[] blueCurve, int brightness, int contrast, int blendMode, float saturation, float hue, float exposure, float temperature, float tint, int vignetteColor, float vignetteStrength, float vignetteSize, float fade, int left, int top, int right, int bottom, float intensity);
}
