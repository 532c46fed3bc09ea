/*
 * A drawer row's data: a display name, an icon drawable, an id, and whether its mark shows, which
 * starts off.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * One group's row in the drawer.
 */
public class StickerNavItem {
    public String name;
    public int iconRes;
    public int id;
    public boolean marked = false;

    public StickerNavItem(String name, int iconRes, int id) {
        this.name = name;
        this.iconRes = iconRes;
        this.id = id;
    }
}
