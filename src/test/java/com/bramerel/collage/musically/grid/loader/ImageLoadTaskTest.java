/*
 * Drives ImageLoadTask against a real ImageView. Each task is bound to the view through a
 * placeholder TaskDrawable and executed with an id. The tests then check which bitmap the view
 * shows, that a failed load keeps the placeholder and shows a toast, and which calls to
 * cancelPotentialLoad stop the bound task.
 */
package com.bramerel.collage.musically.grid.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.TestPhotos;
import com.bramerel.collage.musically.grid.gallery.ImageSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTaskTest {
    final Context context = RuntimeEnvironment.getApplication();
    final ImageView view = new ImageView(context);

    @Before
    public void runBackgroundWorkInline() {
        // Background work runs on the calling thread, so the loading happens inside execute and
        // the tests need no worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The placeholder TaskDrawable holds the task, which links the view to its load. 40 is the
     * smallest side that halving may leave.
     */
    ImageLoadTask bind(ImageSource source, boolean preferThumbnail) {
        ImageLoadTask task = new ImageLoadTask(context, view, source, preferThumbnail, 40);
        Bitmap placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new ImageLoadTask.TaskDrawable(context.getResources(), placeholder, task));
        return task;
    }

    Bitmap shown() {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadsThePhotoOrItsThumbnail() throws Exception {
        File photo = TestPhotos.write("photo.png", 300, 200);
        File thumbnail = TestPhotos.write("thumbnail.png", 120, 80);
        // When the thumbnail is not preferred, the full 300 x 200 photo is loaded at its own size.
        bind(new ImageSource(photo.getPath(), thumbnail.getPath()), false).execute(1L);
        TestPhotos.idle();
        assertEquals(300, shown().getWidth());
        assertEquals(200, shown().getHeight());

        // Halved once: a second halving would take the shorter side under 40.
        bind(new ImageSource(photo.getPath(), thumbnail.getPath()), true).execute(2L);
        TestPhotos.idle();
        // 60 is 120 halved once, which gives 60 x 40. Halving again would leave 30 x 20.
        assertEquals(60, shown().getWidth());
    }

    @Test
    public void aMissingPhotoShowsTheToastAndKeepsThePlaceholder() {
        // The photo path does not exist and there is no thumbnail, so the load fails.
        bind(new ImageSource("/no/such/photo.png", null), true).execute(1L);
        TestPhotos.idle();
        assertEquals(context.getString(R.string.exception_load_bitmap), ShadowToast.getTextOfLatestToast());
        assertTrue(view.getDrawable() instanceof ImageLoadTask.TaskDrawable);
    }

    @Test
    public void onlyALoadOfAnotherIdCancelsTheRunningOne() throws Exception {
        // This task is bound but never executed, and it is cancelled even for id 1.
        ImageLoadTask waiting = bind(new ImageSource("/no/such/photo.png", null), false);
        assertTrue(ImageLoadTask.cancelPotentialLoad(1, view));
        assertTrue(waiting.isCancelled());

        ImageLoadTask task = bind(new ImageSource(TestPhotos.write("photo.png", 30, 20).getPath(), null), false);
        task.execute(1L);
        // A request with the same id 1 as the running load leaves it going and returns false.
        assertFalse(ImageLoadTask.cancelPotentialLoad(1, view));
        assertFalse(task.isCancelled());
        assertTrue(ImageLoadTask.cancelPotentialLoad(2, view));
        assertTrue(task.isCancelled());
        // The cancelled task's result is not shown, so the placeholder stays.
        TestPhotos.idle();
        assertTrue(view.getDrawable() instanceof ImageLoadTask.TaskDrawable);
    }
}
