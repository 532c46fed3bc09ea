package com.bramerel.collage.musically.grid.tilt;

import android.view.MotionEvent;

/**
 * Holds the settings a TiltView shows and changes them: the mode buttons set the mode, and a
 * one-finger drag moves the focus centre, kept inside the image.
 */
public class TiltController {
    public TiltSettings settings;
    private final TiltView view;
    private float lastX, lastY;

    public TiltController(TiltView view, TiltSettings settings) {
        this.view = view;
        this.settings = settings == null ? new TiltSettings() : new TiltSettings(settings);
    }

    public void setMode(TiltSettings.Mode mode) {
        settings.mode = mode;
        view.invalidate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                settings.centerX = clamp(settings.centerX + (event.getX() - lastX) / view.imageRect.width());
                settings.centerY = clamp(settings.centerY + (event.getY() - lastY) / view.imageRect.height());
                view.invalidate();
                // fall through: the next move is measured from here
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
        }
        return false;
    }

    private static float clamp(float fraction) {
        return Math.max(0, Math.min(1, fraction));
    }
}
