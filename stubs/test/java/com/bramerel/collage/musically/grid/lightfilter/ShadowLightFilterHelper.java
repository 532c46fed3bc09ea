// Stand-in for LightFilterHelper's native renderer, whose library is not here. Registered for every
// Robolectric run in robolectric.properties, it does plain work on the bitmap's pixels: the plasma
// pass blends the plasma colour over the bitmap; the adjustment pass maps each pixel through the
// curves and applies saturation and brightness. The renderer's other values are not drawn.
package com.bramerel.collage.musically.grid.lightfilter;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LightFilterHelper.class)
public class ShadowLightFilterHelper {

    @Implementation
    protected static void renderPlasma2(Bitmap bitmap, int plasmaType, int plasmaColor, float plasmaScaleX, float plasmaScaleY, int plasmaBlendMode, float plasmaOpacity, float plasmaAngle, int plasmaSeed) {
        if (plasmaType == 0) {
            return;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int n = 0; n < pixels.length; n++) {
            pixels[n] = mix(pixels[n], plasmaColor, plasmaOpacity);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Works on the rectangle left, top, right, bottom, clipped to the bitmap. */
    @Implementation
    protected static void applyAdjustment(Bitmap bitmap, int[] rgbCurve, int[] redCurve, int[] greenCurve, int[] blueCurve, int brightness, int contrast, int blendMode, float saturation, float hue, float exposure, float temperature, float tint, int vignetteColor, float vignetteStrength, float vignetteSize, float fade, int left, int top, int right, int bottom, float intensity) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        int width = Math.min(bitmap.getWidth(), right) - left, height = Math.min(bitmap.getHeight(), bottom) - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, left, top, width, height);
        for (int n = 0; n < pixels.length; n++) {
            int pixel = pixels[n];
            int red = redCurve[rgbCurve[Color.red(pixel)]];
            int green = greenCurve[rgbCurve[Color.green(pixel)]];
            int blue = blueCurve[rgbCurve[Color.blue(pixel)]];
            float grey = 0.299f * red + 0.587f * green + 0.114f * blue;
            int adjusted = Color.argb(Color.alpha(pixel), channel(grey + (red - grey) * saturation + brightness),
                    channel(grey + (green - grey) * saturation + brightness), channel(grey + (blue - grey) * saturation + brightness));
            pixels[n] = mix(pixel, adjusted, intensity);
        }
        bitmap.setPixels(pixels, 0, width, left, top, width, height);
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** from blended towards to by amount (0 to 1), keeping from's alpha. */
    private static int mix(int from, int to, float amount) {
        return Color.argb(Color.alpha(from), channel(Color.red(from) + (Color.red(to) - Color.red(from)) * amount),
                channel(Color.green(from) + (Color.green(to) - Color.green(from)) * amount),
                channel(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * amount));
    }
}
