package com.bramerel.collage.musically.grid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files for the tests, and the app started on one.
 */
public class TestPhotos {

    /**
     * Writes a PNG whose pixel at x, y has red x % 256 and green y % 256.
     */
    public static File write(String name, int width, int height) throws IOException {
        int[] pixels = new int[width * height];
        for (int n = 0; n < pixels.length; n++) {
            pixels[n] = 0xFF000000 | (n % width % 256) << 16 | (n / width % 256) << 8;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts MainActivity on the photo, background work running inline, and lets it show.
     */
    public static MainActivity launch(File photo) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup().get();
        idle();
        return activity;
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
