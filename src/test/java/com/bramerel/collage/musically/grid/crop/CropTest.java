/*
 * Tests the crop tool in two ways: through MainActivity, and by building CropView directly on
 * generated PNGs. view() makes a 320x470 view over a blank bitmap, touch() feeds it synthetic
 * events, and bounds() reads the crop back in photo pixels. The cases cover ratio fitting, dropped
 * corner drags, clamped moves, sampled large files and a file that does not decode.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    /**
     * Robolectric's application, used as the context for the directly built views.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Written by the replacement listener, so the test can read the raw crop bounds.
     */
    int[] cropped;
    boolean cancelled;

    @Test
    public void cropsToTheChosenRatioOrCancels() throws Exception {
        MainActivity activity = TestPhotos.launch(TestPhotos.write("photo.png", 200, 100));
        TestPhotos.click(activity, R.id.button_crop);
        CropFragment crop = (CropFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tool_container);
        // Replacing MainActivity's listener stops it from applying the crop, so the bounds
        // reported are the ones checked.
        crop.setListener(new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                cancelled = true;
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                cropped = new int[]{left, top, right, bottom};
            }
        });

        activity.findViewById(R.id.button2).performClick();
        activity.findViewById(R.id.button_ok).performClick();
        // On a 200x100 photo, a 1:1 crop is a centred square of side 100, so left = (200 - 100) /
        // 2 = 50.
        assertArrayEquals(new int[]{50, 0, 150, 100}, cropped);
        activity.findViewById(R.id.button_cancel_action).performClick();
        assertTrue(cancelled);
    }

    static int[] bounds(CropView view) {
        return new int[]{view.getLeftPos(), view.getTopPos(), view.getRightPos(), view.getBottomPos()};
    }

    CropView view(int width, int height) {
        // A null path makes the view use the given bitmap instead of loading a file.
        return new CropView(context, null, 320, 470, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), 1);
    }

    static void touch(CropView view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter
        // here.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aRatioFitsTheLargestCentredRectangle() {
        CropView wide = view(200, 100);
        wide.setMode(1);
        assertArrayEquals(new int[]{50, 0, 150, 100}, bounds(wide));
        CropView tall = view(100, 200);
        tall.setMode(1);
        // A 100x200 photo gives a square of side 100, with top = (200 - 100) / 2 = 50.
        assertArrayEquals(new int[]{0, 50, 100, 150}, bounds(tall));
    }

    @Test
    public void aCornerDragLeavingLessThanMinSizeIsDropped() {
        // Scale 1.5: the image spans view pixels 10 to 310 across and 10 to 160 down.
        CropView view = view(200, 100);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging the top-left corner to x 290 puts left at (290 - 10) / 1.5, about 187, which
        // leaves about 13 photo pixels across; that is under the minimum, so the bounds stay as
        // they were.
        touch(view, MotionEvent.ACTION_MOVE, 290, 20);
        assertArrayEquals(new int[]{0, 0, 200, 100}, bounds(view));
        touch(view, MotionEvent.ACTION_MOVE, 100, 25);
        // (100 - 10) / 1.5 = 60 and (25 - 10) / 1.5 = 10, so the corner moves to 60, 10.
        assertArrayEquals(new int[]{60, 10, 200, 100}, bounds(view));
    }

    @Test
    public void aDragInsideMovesTheRectangleWithinTheImage() {
        CropView view = view(200, 100);
        view.setMode(1);
        // The 1:1 square, from 50 to 150 in the photo, spans view x 85 to 235, so 160, 85 is a
        // point inside it.
        touch(view, MotionEvent.ACTION_DOWN, 160, 85);
        // A drag far past the image is clamped, so the square stops at the right and bottom edges.
        touch(view, MotionEvent.ACTION_MOVE, 1160, 1085);
        assertArrayEquals(new int[]{100, 0, 200, 100}, bounds(view));
    }

    @Test
    public void aPhotoLoadedFromAFileIsSampledAndReportedAtFullSize() throws Exception {
        File file = TestPhotos.write("large.png", 3000, 1000);
        CropView view = new CropView(context, file.getPath(), 320, 470, null, 1);
        // 3000 is over the 2048 limit, so the sample size doubles to 2, and the 1500-wide result
        // fits.
        assertEquals(2, view.outputScale);
        assertEquals(1500, view.bitmap.getWidth());
        // Bounds are multiplied by the sample size, so they come out in full-size photo pixels.
        assertArrayEquals(new int[]{0, 0, 3000, 1000}, bounds(view));
        assertNull(CropUtils.loadBitmap(null, CropUtils.getDirectory(context), new int[1], new int[1]));
        // A file that doesn't decode leaves an empty crop that draws, takes touches and crops nothing.
        CropView missing = new CropView(context, "missing.png", 320, 470, null, 1);
        missing.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        touch(missing, MotionEvent.ACTION_DOWN, 12, 12);
        // All four bounds stay 0.
        assertArrayEquals(new int[4], bounds(missing));
    }
}
