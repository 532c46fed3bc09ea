/*
 * Loads a bitmap for an ImageView off the main thread, either the source's thumbnail or its full
 * image, and shows it only if the view still belongs to this task. The link runs through
 * TaskDrawable, which holds a weak reference to the task. taskOf reads that reference back from
 * the view's current drawable, and cancelPotentialLoad uses it to cancel a previous load unless it
 * is for the same id. The view is held only weakly, so a pending load does not keep it alive.
 */
package com.bramerel.collage.musically.grid.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.gallery.ImageSource;

import java.lang.ref.WeakReference;

/**
 * Use to load image on background thread for an ImageView, and avoid repeated loading.
 */

public class ImageLoadTask extends AsyncLoader<Long, Void, Bitmap> {
    private final WeakReference<ImageView> imageViewRef;
    private ImageSource source;
    // true: image view load thumbnail image, false : load real image
    private boolean preferThumbnail;
    /**
     * Stays 0 until doInBackground starts, and cancelPotentialLoad treats a 0 as a load that can
     * be replaced.
     */
    private long loadedId = 0;
    private Context context;
    private int targetSize;

    public ImageLoadTask(Context context, ImageView imageView, ImageSource source, boolean preferThumbnail, int targetSize) {
        imageViewRef = new WeakReference<>(imageView);
        this.source = source;
        this.preferThumbnail = preferThumbnail;
        this.context = context;
        this.targetSize = targetSize;
    }

    public static boolean cancelPotentialLoad(long lid, ImageView imageView) {
        ImageLoadTask task = taskOf(imageView);

        if (task == null)
            return true;

        long tid = task.loadedId;

        // A task that has not started, or is loading a different id, is cancelled and the caller
        // may start a new one. Returning false means the same id is already loading.
        if (tid == 0 || tid != lid) {
            task.cancel(true);
            return true;
        }

        return false;
    }

    private static ImageLoadTask taskOf(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskDrawable) {
                return ((TaskDrawable) drawable).getTask();
            }
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        loadedId = params[0];
        try {
            // The thumbnail path is used only when it is preferred and the source reports a
            // thumbnail; any exception or OutOfMemoryError makes the result null.
            if (preferThumbnail && source.getThumbnail() != null)
                return source.loadThumbnail(targetSize);
            else
                return source.loadImage();
        }catch(OutOfMemoryError|Exception e){}

        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if(bitmap == null){
            // A null result shows a short error toast.
            Toast.makeText(context, context.getString(R.string.exception_load_bitmap),  Toast.LENGTH_SHORT).show();
        }
        if (isCancelled())
            bitmap = null;

        if (imageViewRef != null && bitmap != null && !bitmap.isRecycled()) {
            final ImageView imageView = imageViewRef.get();
            final ImageLoadTask imageLoadTask = taskOf(imageView);

            // The bitmap is applied only if the view's drawable still points to this task; a view
            // that was handed to a newer task keeps that task's image instead.
            if (this == imageLoadTask && imageView != null)
                imageView.setImageBitmap(bitmap);
        }
    }

    public static class TaskDrawable extends BitmapDrawable {
        private final WeakReference<ImageLoadTask> taskRef;

        public TaskDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
            super(res, bitmap);

            taskRef = new WeakReference<>(task);
        }

        public ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

}
