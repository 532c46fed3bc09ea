package com.bramerel.collage.musically.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.tilt.TiltFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void opensThePhotoAndEachTool() throws Exception {
        File file = new File(System.getProperty("photo", TestPhotos.write("photo.png", 200, 100).getPath()));
        MainActivity activity = TestPhotos.launch(file);
        Bitmap photo = activity.photo();
        // A photo that doesn't decode ends the run with the loader's own message.
        assertNotNull(ShadowToast.getTextOfLatestToast(), photo);
        assertTrue(photo.getWidth() > 1 && photo.getHeight() > 1);

        TestPhotos.click(activity, R.id.button_crop);
        assertTrue(activity.tool instanceof CropFragment && activity.tool.isVisible());
        TestPhotos.click(activity, R.id.button_tilt);
        assertTrue(activity.tool instanceof TiltFragment && activity.tool.isVisible());
        TestPhotos.click(activity, R.id.button_stickers);
        assertTrue(activity.tool instanceof StickerGalleryFragment && activity.tool.isVisible());
        TestPhotos.click(activity, R.id.button_filter);
        assertNotEquals(photo.getPixel(0, 0), activity.photo().getPixel(0, 0));

        // A 1:1 crop is square and keeps the shorter side. Its edges are placed in view pixels
        // and rounded to photo pixels, so each side may be off by one view pixel at the crop
        // view's scale (photo pixels per crop view pixel, its margin included), plus one photo
        // pixel.
        TestPhotos.click(activity, R.id.button_crop);
        activity.findViewById(R.id.button2).performClick();
        View cropView = ((ViewGroup) activity.findViewById(R.id.crop_view_container)).getChildAt(0);
        double tolerance = 1 + Math.max(photo.getWidth() / (double) cropView.getWidth(), photo.getHeight() / (double) cropView.getHeight());
        TestPhotos.click(activity, R.id.button_ok);
        int side = Math.min(photo.getWidth(), photo.getHeight());
        assertEquals(activity.photo().getHeight(), activity.photo().getWidth(), tolerance);
        assertEquals(side, activity.photo().getHeight(), tolerance);
        assertEquals(null, activity.tool);
    }
}
