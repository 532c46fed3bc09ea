package com.bramerel.collage.musically.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.tilt.TiltFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void opensThePhotoAndEachTool() throws Exception {
        File file = new File(System.getProperty("photo", TestPhotos.write("photo.png", 200, 100).getPath()));
        MainActivity activity = TestPhotos.launch(file);
        Bitmap photo = activity.photo();
        assertTrue(photo.getWidth() > 1 && photo.getHeight() > 1);

        TestPhotos.click(activity, R.id.button_crop);
        assertTrue(activity.tool instanceof CropFragment && activity.tool.isVisible());
        TestPhotos.click(activity, R.id.button_tilt);
        assertTrue(activity.tool instanceof TiltFragment && activity.tool.isVisible());
        TestPhotos.click(activity, R.id.button_stickers);
        assertTrue(activity.tool instanceof StickerGalleryFragment && activity.tool.isVisible());
        TestPhotos.click(activity, R.id.button_filter);
        assertNotEquals(photo.getPixel(0, 0), activity.photo().getPixel(0, 0));

        // A 1:1 crop keeps the shorter side.
        TestPhotos.click(activity, R.id.button_crop);
        activity.findViewById(R.id.button2).performClick();
        TestPhotos.click(activity, R.id.button_ok);
        int side = Math.min(photo.getWidth(), photo.getHeight());
        assertEquals(side, activity.photo().getWidth(), 1);
        assertEquals(side, activity.photo().getHeight(), 1);
        assertEquals(null, activity.tool);
    }
}
