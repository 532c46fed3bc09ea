/*
 * Binds StickerNavItem entries to rows of item_sticker_nav. A row the list passes back is reused;
 * otherwise a new one is inflated. Each time, the icon, name and mark are filled again, so a
 * reused row shows nothing left from its last item.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import anime.face.maker.cartoon.photo_filters.R;

/**
 * The drawer's rows: each group's icon and name, with a mark on marked groups.
 */
public class StickerNavAdapter extends ArrayAdapter<StickerNavItem> {

    public StickerNavAdapter(Context context, StickerNavItem[] items) {
        super(context, R.layout.item_sticker_nav, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // attachToRoot is false because the list view attaches the row itself.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_sticker_nav, parent, false);
        }
        StickerNavItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.nav_item_icon)).setImageResource(item.iconRes);
        ((TextView) view.findViewById(R.id.nav_item_name)).setText(item.name);
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is marked.
        view.findViewById(R.id.nav_item_mark).setVisibility(item.marked ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
