/*
 * Feeds one sticker group to a GridView and decodes each cell's image in a background task.
 * getView binds a recycled cell through ViewHolder, starts a BitmapLoadTask for the sticker's
 * resource and keeps the selection mark in step with selectCount. While loading, the cell shows
 * emptyBitmap inside an AsyncDrawable that weakly points to its task. cancelPotentialWork and
 * onPostExecute use that link to tell whether a task still belongs to the cell.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.loader.AsyncLoader;

import java.lang.ref.WeakReference;

public class StickerGridAdapter extends BaseAdapter {
    LayoutInflater inflater;
    StickerItem[] stickers;
    GridView gridView;
    /**
     * Overwritten on each getView call; it only holds the holder of the cell being bound.
     */
    ViewHolder holder;
    Bitmap emptyBitmap;
    Context context;
    /**
     * Shared by every load. inSampleSize 2 decodes at half width and height, so a 200 by 200
     * sticker becomes 100 by 100.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public StickerGridAdapter(Context context, StickerItem[] stickerItems, GridView gridView) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        this.emptyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        this.decodeOptions.inSampleSize = 2;
        this.stickers = stickerItems;
    }

    public static boolean cancelPotentialWork(long id, ImageView imageView) {
        // Returns false only when the view's task already loads this id, so no second task is
        // started. Any other task is cancelled and true tells the caller to start anew. taskId
        // stays 0 until doInBackground runs and 0 never matches, so the item at position 0 is
        // always reloaded.
        BitmapLoadTask bitmapLoadTask = StickerGridAdapter.getBitmapWorkerTask(imageView);
        if (bitmapLoadTask == null) {
            return true;
        }
        long taskId = bitmapLoadTask.taskId;
        if (taskId != 0 && taskId == id) {
            return false;
        }
        bitmapLoadTask.cancel(true);
        return true;
    }

    private static BitmapLoadTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    public StickerItem getSticker(int position) {
        return this.stickers[position];
    }

    public void loadBitmap(long id, ImageView imageView, int resId) {
        if (!StickerGridAdapter.cancelPotentialWork(id, imageView)) return;
        BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(imageView, this.context.getResources(), resId);
        BitmapDrawable bitmapDrawable = new AsyncDrawable(this.context.getResources(), this.emptyBitmap, bitmapLoadTask);
        // The placeholder goes in before execute, so a later call for this view finds the new task
        // and can cancel or keep it.
        imageView.setImageDrawable(bitmapDrawable);
        bitmapLoadTask.execute(id);
    }

    public void setStickers(StickerItem[] stickerItems) {
        this.stickers = stickerItems;
    }

    @Override
    public int getCount() {
        return this.stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return this.getSticker(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as bitmap task ids in getView.
        return position;
    }

    @Override
    @SuppressLint(value = {"NewApi"})
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_sticker_grid, null);
            this.holder = new ViewHolder();
            this.holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            this.holder.selectedIndicator = (ImageView) view.findViewById(R.id.image_view_item_selected);
            view.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) view.getTag();
        }
        // Items with skipBitmapLoad keep whatever image the cell already had.
        if (!this.stickers[position].skipBitmapLoad) {
            this.loadBitmap(position, this.holder.imageView, this.stickers[position].resId);
        }
        // Visibility only changes when it differs from what selectCount calls for.
        if (this.stickers[position].selectCount > 0) {
            if (this.holder.selectedIndicator.getVisibility() != View.INVISIBLE) return view;
            this.holder.selectedIndicator.setVisibility(View.VISIBLE);
            return view;
        }
        if (this.holder.selectedIndicator.getVisibility() != View.VISIBLE) {
            return view;
        }
        this.holder.selectedIndicator.setVisibility(View.INVISIBLE);
        return view;
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView selectedIndicator;

        ViewHolder() {
        }
    }

    // Placeholder drawable that remembers the task loading the real bitmap.
    static class AsyncDrawable
            extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished or cancelled task in memory.
         */
        private final WeakReference<BitmapLoadTask> taskRef;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapLoadTask bitmapLoadTask) {
            super(resources, bitmap);
            this.taskRef = new WeakReference<BitmapLoadTask>(bitmapLoadTask);
        }

        public BitmapLoadTask getTask() {
            return this.taskRef.get();
        }
    }

    class BitmapLoadTask
            extends AsyncLoader<Long, Void, Bitmap> {
        private long taskId = 0L;
        private final WeakReference<ImageView> imageViewRef;
        private int resId;
        private Resources resources;

        public BitmapLoadTask(ImageView imageView, Resources resources, int resId) {
            this.imageViewRef = new WeakReference<ImageView>(imageView);
            this.resId = resId;
            this.resources = resources;
        }

        @Override
        protected Bitmap doInBackground(Long ... ids) {
            // Stores the first id argument for cancelPotentialWork, then decodes with the shared
            // half-size options.
            this.taskId = ids[0];
            return BitmapFactory.decodeResource(this.resources, this.resId, decodeOptions);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A result is dropped if the task was cancelled, the view is gone, or the view's
            // drawable now points to another task, as when the cell was recycled for another
            // sticker.
            if (this.isCancelled()) {
                bitmap = null;
            }
            if (this.imageViewRef == null) return;
            if (bitmap == null) return;
            ImageView imageView = this.imageViewRef.get();
            BitmapLoadTask bitmapLoadTask = StickerGridAdapter.getBitmapWorkerTask(imageView);
            if (this != bitmapLoadTask) return;
            if (imageView == null) return;
            imageView.setImageBitmap(bitmap);
        }
    }

}
