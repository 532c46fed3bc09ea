package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One sticker: its drawable and how often it is picked.
 */
public class StickerItem {
    public int resId;
    public int selectCount = 0;
    public boolean skipBitmapLoad = false;

    public StickerItem(int resId) {
        this.resId = resId;
    }
}
