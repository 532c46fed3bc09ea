/*
 * Lists each built-in group's sticker drawables. The outer index is the group's place in the
 * drawer, and each inner array holds that group's stickers.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import anime.face.maker.cartoon.photo_filters.R;

/**
 * The built-in sticker groups, in the drawer's order.
 */
public class StickerResources {
    /**
     * Eleven groups of two drawables each; a new group is added as a row at its place in drawer
     * order.
     */
    public static final int[][] groups = {
            {R.drawable.sticker_accessory_1, R.drawable.sticker_accessory_2},
            {R.drawable.sticker_cat_face_1, R.drawable.sticker_cat_face_2},
            {R.drawable.sticker_dog_face_1, R.drawable.sticker_dog_face_2},
            {R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2},
            {R.drawable.sticker_monster_1, R.drawable.sticker_monster_2},
            {R.drawable.sticker_glasses_1, R.drawable.sticker_glasses_2},
            {R.drawable.sticker_hat_1, R.drawable.sticker_hat_2},
            {R.drawable.sticker_flower_crown_1, R.drawable.sticker_flower_crown_2},
            {R.drawable.sticker_rainbow_1, R.drawable.sticker_rainbow_2},
            {R.drawable.sticker_text_1, R.drawable.sticker_text_2},
            {R.drawable.sticker_others_1, R.drawable.sticker_others_2},
    };
}
