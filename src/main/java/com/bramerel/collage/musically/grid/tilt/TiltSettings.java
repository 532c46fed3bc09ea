package com.bramerel.collage.musically.grid.tilt;

/**
 * A tilt-shift focus: its shape and its centre, as fractions of the image's width and height.
 */
public class TiltSettings {
    public enum Mode {
        NONE, RADIAL, LINEAR;

        /**
         * The mode's button slot.
         */
        public int getIndex() {
            return ordinal();
        }
    }

    public Mode mode = Mode.RADIAL;
    public float centerX = 0.5f, centerY = 0.5f;

    public TiltSettings() {
    }

    public TiltSettings(TiltSettings settings) {
        mode = settings.mode;
        centerX = settings.centerX;
        centerY = settings.centerY;
    }
}
