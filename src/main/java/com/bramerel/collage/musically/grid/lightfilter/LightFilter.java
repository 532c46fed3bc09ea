/*
 * Builds a filter from one raw resource. Properties parses the key=value lines, and each field is
 * parsed from its key or, when the key is missing, from its neutral default. Curve strings are
 * turned into 256-entry lookup tables by LightFilterHelper.buildCurveLut. A number or colour that
 * does not parse throws from its parse call and does not fall back to the default.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * One light filter's values, read from a raw resource of key=value lines. A missing key keeps the
 * value that leaves the photo as it is. Curves are lists of x:y points, such as 0:0 128:150
 * 255:255, and colours are #RRGGBB.
 */
public class LightFilter {
    public int plasmaType, plasmaColor, plasmaBlendMode, plasmaSeed;
    public float plasmaScaleX, plasmaScaleY, plasmaOpacity, plasmaAngle;
    public int[] rgbCurve, redCurve, greenCurve, blueCurve;
    public int brightness, contrast, blendMode;
    public float saturation, hue, exposure, temperature, tint;
    public int vignetteColor;
    public float vignetteStrength, vignetteSize, fade;
    public int offsetX, offsetY;
    /**
     * Package-private and read through getIntensity; its neutral default is 1.
     */
    float intensity;

    public static LightFilter load(Context context, int rawId) {
        Properties values = new Properties();
        // Try-with-resources closes the resource stream on success and on failure alike.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            values.load(in);
        } catch (IOException e) {
            // A resource that can't be read becomes an unchecked exception that names the resource
            // entry.
            throw new IllegalStateException("filter " + context.getResources().getResourceEntryName(rawId) + " can't be read", e);
        }
        LightFilter filter = new LightFilter();
        filter.plasmaType = Integer.parseInt(values.getProperty("plasmaType", "0"));
        // Color.parseColor reads the #RRGGBB form.
        filter.plasmaColor = Color.parseColor(values.getProperty("plasmaColor", "#000000"));
        filter.plasmaScaleX = Float.parseFloat(values.getProperty("plasmaScaleX", "1"));
        filter.plasmaScaleY = Float.parseFloat(values.getProperty("plasmaScaleY", "1"));
        filter.plasmaBlendMode = Integer.parseInt(values.getProperty("plasmaBlendMode", "0"));
        filter.plasmaOpacity = Float.parseFloat(values.getProperty("plasmaOpacity", "0"));
        filter.plasmaAngle = Float.parseFloat(values.getProperty("plasmaAngle", "0"));
        filter.plasmaSeed = Integer.parseInt(values.getProperty("plasmaSeed", "0"));
        filter.rgbCurve = curve(values.getProperty("rgbCurve"));
        filter.redCurve = curve(values.getProperty("redCurve"));
        filter.greenCurve = curve(values.getProperty("greenCurve"));
        filter.blueCurve = curve(values.getProperty("blueCurve"));
        filter.brightness = Integer.parseInt(values.getProperty("brightness", "0"));
        filter.contrast = Integer.parseInt(values.getProperty("contrast", "0"));
        filter.blendMode = Integer.parseInt(values.getProperty("blendMode", "0"));
        // For saturation the neutral default is 1, not 0, as it is for vignetteSize and intensity.
        filter.saturation = Float.parseFloat(values.getProperty("saturation", "1"));
        filter.hue = Float.parseFloat(values.getProperty("hue", "0"));
        filter.exposure = Float.parseFloat(values.getProperty("exposure", "0"));
        filter.temperature = Float.parseFloat(values.getProperty("temperature", "0"));
        filter.tint = Float.parseFloat(values.getProperty("tint", "0"));
        filter.vignetteColor = Color.parseColor(values.getProperty("vignetteColor", "#000000"));
        filter.vignetteStrength = Float.parseFloat(values.getProperty("vignetteStrength", "0"));
        filter.vignetteSize = Float.parseFloat(values.getProperty("vignetteSize", "1"));
        filter.fade = Float.parseFloat(values.getProperty("fade", "0"));
        filter.offsetX = Integer.parseInt(values.getProperty("offsetX", "0"));
        filter.offsetY = Integer.parseInt(values.getProperty("offsetY", "0"));
        filter.intensity = Float.parseFloat(values.getProperty("intensity", "1"));
        return filter;
    }

    /**
     * A 256-entry table through the given x:y points; the straight line 0:0 255:255 when there
     * are none.
     */
    static int[] curve(String points) {
        // A missing curve becomes the identity line. Otherwise the string is trimmed and split on
        // runs of whitespace, so "0:0 128:150 255:255" gives three pairs.
        String[] pairs = (points == null ? "0:0 255:255" : points).trim().split("\\s+");
        CurvePoint[] curvePoints = new CurvePoint[pairs.length];
        for (int n = 0; n < pairs.length; n++) {
            String[] xy = pairs[n].split(":");
            // x is parsed as an int and y as a float; a pair without a colon fails here, because
            // xy[1] does not exist.
            curvePoints[n] = new CurvePoint(Integer.parseInt(xy[0]), Float.parseFloat(xy[1]));
        }
        int[] lut = new int[256];
        // Fills lut in place from the points.
        LightFilterHelper.buildCurveLut(curvePoints, lut);
        return lut;
    }

    /**
     * How strongly the adjustment is mixed with the original, 0 to 1.
     */
    public float getIntensity() {
        return intensity;
    }
}
