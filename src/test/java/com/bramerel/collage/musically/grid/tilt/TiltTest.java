/*
 * Checks the tilt tool. Choosing a mode highlights its button, and dragging moves the focus centre
 * in photo-relative units held between 0 and 1. OK hands the settings to the listener and keeps
 * them for the next opening, while cancel calls the listener's onCancel. The last test draws a
 * TiltView directly to check that, in each mode, the overlay covers only what lies outside the
 * focus.
 */
package com.bramerel.collage.musically.grid.tilt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiltTest {
    /**
     * Set by the listener in the first test, so the assertions can read what OK and cancel
     * delivered.
     */
    TiltSettings confirmed;
    boolean cancelled;

    static TiltFragment open(MainActivity activity) {
        TestPhotos.click(activity, R.id.button_tilt);
        return (TiltFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tool_container);
    }

    /** Asserts that the mode button with the given id alone is highlighted. */
    static void assertHighlighted(MainActivity activity, int id) {
        for (int button : new int[]{R.id.tilt_button_none, R.id.tilt_button_radial, R.id.tilt_button_linear}) {
            // A ColorDrawable background marks the highlighted button, so every other mode button
            // must have some other background.
            assertEquals(button == id, activity.findViewById(button).getBackground() instanceof ColorDrawable);
        }
    }

    static void drag(TiltView view, float dx) {
        // A down at (10, 10), then a move dx to the right, with no up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
    }

    @Test
    public void confirmsTheChosenModeAndFocusOrCancels() throws Exception {
        MainActivity activity = TestPhotos.launch(TestPhotos.write("photo.png", 200, 100));
        TiltFragment tilt = open(activity);
        tilt.setListener(new TiltFragment.OnTiltListener() {
            @Override
            public void onCancel() {
                cancelled = true;
            }

            @Override
            public void onConfirm(TiltSettings settings) {
                confirmed = settings;
            }
        });

        activity.findViewById(R.id.tilt_button_linear).performClick();
        assertEquals(TiltSettings.Mode.LINEAR, tilt.tiltView.tiltController.settings.mode);
        assertHighlighted(activity, R.id.tilt_button_linear);
        // The 200 x 100 photo is shown 320 px wide.
        drag(tilt.tiltView, 80);
        activity.findViewById(R.id.tilt_ok).performClick();
        assertEquals(TiltSettings.Mode.LINEAR, confirmed.mode);
        // An 80 px drag across 320 px shown moves the centre by a quarter, from 0.5 to 0.75. The
        // vertical centre is untouched.
        assertEquals(0.75f, confirmed.centerX, 0.001f);
        assertEquals(0.5f, confirmed.centerY, 0.001f);
        activity.findViewById(R.id.tilt_cancel).performClick();
        assertTrue(cancelled);
    }

    @Test
    public void confirmedSettingsAreShownAgainAndTheFocusStaysInside() throws Exception {
        MainActivity activity = TestPhotos.launch(TestPhotos.write("photo.png", 200, 100));
        TiltFragment tilt = open(activity);
        // The first opening shows radial mode with the centre in the middle.
        assertHighlighted(activity, R.id.tilt_button_radial);
        assertEquals(0.5f, tilt.tiltView.tiltController.settings.centerX, 0.001f);
        drag(tilt.tiltView, 1000);
        // A 1000 px drag would carry the centre far past the right edge, so it is held at 1.
        assertEquals(1f, tilt.tiltView.tiltController.settings.centerX, 0.001f);
        activity.findViewById(R.id.tilt_button_none).performClick();
        // Choosing none and then confirming stores both the mode and the clamped centre.
        TestPhotos.click(activity, R.id.tilt_ok);

        tilt = open(activity);
        // The reopened tool starts from the confirmed settings, not the defaults.
        assertHighlighted(activity, R.id.tilt_button_none);
        assertEquals(TiltSettings.Mode.NONE, tilt.tiltView.tiltController.settings.mode);
        assertEquals(1f, tilt.tiltView.tiltController.settings.centerX, 0.001f);
    }

    @Test
    public void theOverlayShowsOutsideTheFocusOnly() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap overlay = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.BLUE);
        // A 100 x 100 red photo with a 50 x 50 blue overlay. Measured with no constraints, the
        // view comes out 200 px tall.
        TiltView view = new TiltView(RuntimeEnvironment.getApplication(), photo, overlay, 200, 300, null);
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertEquals(200, view.getMeasuredHeight());

        Bitmap shown = draw(view);
        // In radial mode the middle shows the photo, and a point near the left edge shows the
        // overlay.
        assertEquals(Color.RED, shown.getPixel(100, 100));
        assertEquals(Color.BLUE, shown.getPixel(5, 100));
        view.tiltController.setMode(TiltSettings.Mode.LINEAR);
        shown = draw(view);
        // In linear mode the left edge at mid-height is in focus, while the top is covered.
        assertEquals(Color.RED, shown.getPixel(5, 100));
        assertEquals(Color.BLUE, shown.getPixel(100, 5));
        view.tiltController.setMode(TiltSettings.Mode.NONE);
        // With no mode, no overlay is drawn.
        assertEquals(Color.RED, draw(view).getPixel(100, 5));
    }

    static Bitmap draw(TiltView view) {
        // Renders the laid-out view into a bitmap of its own size so single pixels can be read.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }
}
