/*
 * Shows a photo that is decoded in the background from the path in the starting intent, and lets
 * four buttons open one tool fragment at a time (crop, tilt, stickers) or step through light
 * filters. Each tool answers through a listener method, which either replaces the shown photo or
 * stores settings, and then removes the tool. The current photo is kept only in the ImageView's
 * drawable. photo() reads it back and gives null while the loading placeholder is shown, so clicks
 * do nothing until the load ends.
 */
package com.bramerel.collage.musically.grid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.gallery.ImageSource;
import com.bramerel.collage.musically.grid.lightfilter.LightFilterHelper;
import com.bramerel.collage.musically.grid.loader.ImageLoadTask;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerItem;
import com.bramerel.collage.musically.grid.tilt.TiltFragment;
import com.bramerel.collage.musically.grid.tilt.TiltSettings;

/**
 * Opens the photo whose path comes as the intent's data and offers the tools on it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, CropFragment.CropListener,
        TiltFragment.OnTiltListener, StickerGalleryFragment.StickerSelectionListener {
    /**
     * How many filters LightFilterHelper loads.
     */
    static final int FILTER_COUNT = 49;
    ImageView photoView;
    /**
     * The fragment now in tool_container, or null when none is; open and close keep it in step
     * with the fragment manager.
     */
    Fragment tool;
    /**
     * Null until the first confirm; after that, the next TiltFragment starts from these settings.
     */
    TiltSettings tiltSettings;
    /**
     * How many stickers have been placed in total; it sets where the next one goes and is shown by
     * the gallery.
     */
    int stickerCount = 0;
    LightFilterHelper filterHelper;
    /**
     * Index of the filter the next press applies, from 0 to FILTER_COUNT - 1.
     */
    int nextFilter = 0;
    /**
     * The photo as it was before the filters, while one is shown; null otherwise.
     */
    Bitmap unfiltered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoView = (ImageView) findViewById(R.id.photo);
        for (int id : new int[]{R.id.button_crop, R.id.button_tilt, R.id.button_stickers, R.id.button_filter}) {
            findViewById(id).setOnClickListener(this);
        }
        if (getIntent().getData() != null) {
            ImageLoadTask task = new ImageLoadTask(this, photoView, new ImageSource(getIntent().getData().getPath(), null), false, 0);
            Bitmap empty = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
            // The placeholder holds the task, so photo() can tell that the load has not finished
            // yet.
            photoView.setImageDrawable(new ImageLoadTask.TaskDrawable(getResources(), empty, task));
            task.execute(1L);
        }
    }

    /**
     * The photo shown, or null while it is loading or when there is none.
     */
    Bitmap photo() {
        Drawable drawable = photoView.getDrawable();
        // The placeholder is ruled out first, so its empty image is never returned as the photo.
        if (drawable instanceof ImageLoadTask.TaskDrawable || !(drawable instanceof BitmapDrawable)) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    void showPhoto(Bitmap bitmap) {
        // Dropping the pre-filter copy makes the new bitmap the base for the next filter press.
        unfiltered = null;
        photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        Bitmap photo = photo();
        if (photo == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.button_crop) {
            CropFragment crop = new CropFragment();
            crop.setBitmap(photo);
            crop.setListener(this);
            open(crop);
        } else if (id == R.id.button_tilt) {
            TiltFragment tilt = new TiltFragment();
            // Shrinking to an eighth and scaling back up gives a blurred copy at full size; for
            // example, 200x100 goes to 25x12 and back to 200x100. The max(1, ...) keeps a side of
            // at least one pixel on photos under 8 pixels wide or high.
            Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, photo.getWidth() / 8), Math.max(1, photo.getHeight() / 8), true);
            tilt.setBitmaps(photo, Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), true));
            tilt.setSettings(tiltSettings);
            tilt.setListener(this);
            open(tilt);
        } else if (id == R.id.button_stickers) {
            StickerGalleryFragment gallery = new StickerGalleryFragment();
            gallery.setStickerListener(this);
            gallery.updateSelectedCount(stickerCount);
            open(gallery);
        } else if (id == R.id.button_filter) {
            if (filterHelper == null) {
                filterHelper = new LightFilterHelper(this);
            }
            // Filters always start from the pre-filter photo, so each press replaces the last
            // filter instead of stacking on it.
            Bitmap original = unfiltered == null ? photo : unfiltered;
            // A mutable copy is filtered, so the pre-filter bitmap stays untouched.
            Bitmap filtered = original.copy(Bitmap.Config.ARGB_8888, true);
            filterHelper.applyFilterAt(filtered, nextFilter);
            // Wraps from 48 back to 0.
            nextFilter = (nextFilter + 1) % FILTER_COUNT;
            photoView.setImageBitmap(filtered);
            // Set after the filtered bitmap is shown, not through showPhoto, which would clear it.
            unfiltered = original;
        }
    }

    void open(Fragment fragment) {
        // Removing the open tool first keeps at most one tool in the container.
        close();
        tool = fragment;
        getSupportFragmentManager().beginTransaction().add(R.id.tool_container, fragment).commit();
    }

    void close() {
        if (tool != null) {
            getSupportFragmentManager().beginTransaction().remove(tool).commit();
            tool = null;
        }
    }

    @Override
    public void onCancel() {
        close();
    }

    @Override
    public void onCrop(int left, int top, int right, int bottom) {
        Bitmap photo = photo();
        // Rounding to bitmap pixels can pass the far edges by one.
        right = Math.min(right, photo.getWidth());
        bottom = Math.min(bottom, photo.getHeight());
        // Bounds are in photo pixels, so width is right - left and height is bottom - top.
        showPhoto(Bitmap.createBitmap(photo, left, top, right - left, bottom - top));
        close();
    }

    @Override
    public void onConfirm(TiltSettings settings) {
        // Kept so that the next tilt session starts from this focus.
        tiltSettings = settings;
        close();
    }

    @Override
    public void onStickersSelected(StickerItem[] stickers) {
        // Stickers are drawn on a mutable copy; the shown photo changes only when showPhoto runs.
        Bitmap photo = photo().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(photo);
        for (StickerItem sticker : stickers) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), sticker.resId);
            // Each sticker goes a little lower and further right than the one before.
            float offset = (stickerCount % 8) * photo.getWidth() / 10f;
            // The y offset is scaled by the photo's aspect ratio, so stickers step along the
            // diagonal. For a 200x100 photo with stickerCount 3, x is 60 and y is 30; from the
            // ninth sticker on, the positions repeat.
            canvas.drawBitmap(bitmap, offset, offset * photo.getHeight() / photo.getWidth(), null);
            // The count carries over between selections, so later stickers keep moving along the
            // diagonal.
            stickerCount++;
        }
        showPhoto(photo);
        close();
    }

    @Override
    public void onSelectionCleared() {
        ((StickerGalleryFragment) tool).updateSelectedCount(stickerCount);
    }
}
