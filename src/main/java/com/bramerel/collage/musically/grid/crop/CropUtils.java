package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bramerel.collage.musically.grid.storage.StoragePaths;

import java.io.File;

public class CropUtils {
    /**
     * Neither side of a loaded bitmap is larger than this.
     */
    static final int MAX_SIZE = 2048;

    public static String getDirectory(Context context) {
        return StoragePaths.getStoragePath(context);
    }

    /**
     * Decodes the photo at sourcePath, a bare file name being looked up in directory, sampled down
     * by a power of two until both sides fit MAX_SIZE. The sample size goes to outputScale[0], so
     * bounds in the bitmap times outputScale[0] are bounds in the full-size photo. outputOffset is
     * left as it is: a sampled decode has no offset. Returns null when there is no photo to decode.
     */
    public static Bitmap loadBitmap(String sourcePath, String directory, int[] outputScale, int[] outputOffset) {
        outputScale[0] = 1;
        if (sourcePath == null) {
            return null;
        }
        File file = new File(sourcePath);
        if (file.getParent() == null) {
            file = new File(directory, sourcePath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        outputScale[0] = options.inSampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
