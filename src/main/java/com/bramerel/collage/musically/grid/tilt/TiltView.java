package com.bramerel.collage.musically.grid.tilt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the photo scaled to fit the screen and, outside the focus, the blurred overlay: outside a
 * circle around the focus centre in RADIAL mode, outside a horizontal band through it in LINEAR
 * mode, nowhere in NONE mode.
 */
public class TiltView extends View {
    /**
     * The circle's radius and the band's half height, as a fraction of the image's shorter side.
     */
    static final float FOCUS_SIZE = 0.25f;

    public TiltController tiltController;
    Bitmap bitmap, overlay;
    final RectF imageRect;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path focus = new Path();

    public TiltView(Context context, Bitmap bitmap, Bitmap overlay, int screenWidth, int screenHeight, TiltSettings settings) {
        super(context);
        this.bitmap = bitmap;
        this.overlay = overlay;
        float scale = Math.min(screenWidth / (float) bitmap.getWidth(), screenHeight / (float) bitmap.getHeight());
        imageRect = new RectF(0, 0, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        tiltController = new TiltController(this, settings);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) imageRect.width(), (int) imageRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        TiltSettings settings = tiltController.settings;
        if (settings.mode == TiltSettings.Mode.NONE || overlay == null) {
            return;
        }
        float x = imageRect.width() * settings.centerX;
        float y = imageRect.height() * settings.centerY;
        float size = FOCUS_SIZE * Math.min(imageRect.width(), imageRect.height());
        focus.reset();
        if (settings.mode == TiltSettings.Mode.RADIAL) {
            focus.addCircle(x, y, size, Path.Direction.CW);
        } else {
            focus.addRect(0, y - size, imageRect.width(), y + size, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipOutPath(focus);
        canvas.drawBitmap(overlay, null, imageRect, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tiltController.onTouchEvent(event);
    }
}
