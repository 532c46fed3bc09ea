package com.bramerel.collage.musically.grid.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A photo on storage, with the path of its thumbnail where it has one.
 */
public class ImageSource {
    private final String path;
    private final String thumbnailPath;

    public ImageSource(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * The thumbnail's path, or null when the photo has none.
     */
    public String getThumbnail() {
        return thumbnailPath;
    }

    /**
     * Decodes the thumbnail, sampled down by the largest power of two that keeps its shorter side
     * at targetSize or more.
     */
    public Bitmap loadThumbnail(int targetSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnailPath, options);
        int shorter = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (shorter / (options.inSampleSize * 2) >= targetSize) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(thumbnailPath, options);
    }

    public Bitmap loadImage() {
        return BitmapFactory.decodeFile(path);
    }
}
