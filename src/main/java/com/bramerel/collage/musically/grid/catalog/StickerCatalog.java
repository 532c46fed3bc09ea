package com.bramerel.collage.musically.grid.catalog;

import android.content.Context;

import com.bramerel.collage.musically.grid.stickerlibrary.StickerNavItem;

/**
 * Sticker groups offered before the built-in ones. This build has none, so both answer null.
 */
public class StickerCatalog {

    public static int[][] getStickerResources() {
        return null;
    }

    public static StickerNavItem[] getNavigationItems(Context context) {
        return null;
    }
}
