/*
 * Shows a drawer-driven sticker picker. A GridView displays one group of stickers at a time, and a
 * navigation drawer list chooses which group. Sticker groups and navigation entries are built
 * lazily, with catalog entries first and built-in ones after. Taps toggle each StickerItem's
 * selectCount and keep selectedStickers in step, capped together with an outside count at
 * selectionLimit, and the header shows the running total. The OK button resets every selectCount
 * and hands the picks to the StickerSelectionListener, or removes the fragment when no listener is
 * set.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.catalog.StickerCatalog;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Index into stickerGroups of the group shown first. Being static, a value set before creation
     * applies to every instance built afterwards.
     */
    public static int initialTab = 0;
    GridView gridView;
    StickerGridAdapter stickerAdapter;
    Context context;
    /**
     * Built by loadStickerGroups, with one row per group. The StickerItem objects are shared with
     * the grid adapter, so selectCount changes made here show in the grid.
     */
    StickerItem[][] stickerGroups;
    StickerNavItem[] navigationItems;
    TextView headerText;
    /**
     * Most stickers that may be picked at once, counting selectedCount plus
     * selectedStickers.size().
     */
    final int selectionLimit = 12;
    /**
     * Above zero, the OK button does not deliver the picks, and the delayed dismiss task removes
     * the fragment after 30 seconds.
     */
    int pendingCount = 0;
    /**
     * Position in navDrawerList of the group on screen. The list has a header at position 0, so
     * group i sits at position i + 1.
     */
    int currentGroup = initialTab + 1;
    /**
     * Screen x of the toggle's right edge, measured after layout; 0 means not yet measured.
     */
    int toggleRightX = 0;
    Activity activity;
    DrawerLayout drawerLayout;
    ListView navDrawerList;
    View progressView;
    StickerGalleryFragment fragment = this;
    /**
     * Last x given to the toggle, ranging from 0 down to -toggleRightX.
     */
    float drawerOffset = 0.0F;
    ImageView toggleButton;
    Animation slideOutAnimation;
    Animation slideInAnimation;
    StickerSelectionListener listener;
    private LinearLayout gridContentLayout;
    View.OnClickListener clickListener = new GalleryClickListener();
    /**
     * Stickers picked in this session, in tap order. Entries are the same objects as in
     * stickerGroups and are removed by identity.
     */
    List<StickerItem> selectedStickers = new ArrayList<>();
    /**
     * Count of stickers chosen elsewhere, set through updateSelectedCount. It shares the selection
     * limit and the header total.
     */
    int selectedCount = 0;

    public StickerGalleryFragment() {
    }

    /**
     * Fills stickerGroups[slot .. end-1] from groups[0 ..], so groups needs at least end - slot rows.
     * For example, with 2 catalog groups and 10 built-in ones, the second call fills slots 2..11
     * from built-in rows 0..9.
     */
    private void addStickerGroups(int slot, int end, int[][] groups) {
        // A null catalog array comes with extraCount 0, so its range is empty and no slot is left
        // unfilled.
        if (groups == null) {
            return;
        }
        int row = 0;
        while (slot < end) {
            int count = groups[row].length;
            this.stickerGroups[slot] = new StickerItem[count];
            for (int i = 0; i < count; i++) {
                this.stickerGroups[slot][i] = new StickerItem(groups[row][i]);
            }
            ++row;
            ++slot;
        }
    }

    private void setupGridView() {
        this.gridView = (GridView) this.getView().findViewById(R.id.gridView);
        if (this.stickerGroups == null) {
            this.loadStickerGroups();
        }
        // getView only exists once onCreateView has returned, which is why this runs from
        // onActivityCreated. The adapter stores the row array itself, so it shares its StickerItem
        // objects with stickerGroups.
        this.stickerAdapter = new StickerGridAdapter(this.context, this.stickerGroups[initialTab], this.gridView);
        this.gridView.setAdapter(this.stickerAdapter);
        this.gridView.setOnItemClickListener(this);
    }

    // Extra groups from the catalog come first, followed by the built-in groups.
    private void loadStickerGroups() {
        // Example: 2 catalog groups and 10 built-in ones give 12 rows, with built-in group 0 in
        // row 2.
        int[][] extraGroups = StickerCatalog.getStickerResources();
        int builtInCount = StickerResources.groups.length;
        int extraCount;
        if (extraGroups == null) {
            extraCount = 0;
        } else {
            extraCount = extraGroups.length;
        }
        int total = builtInCount + extraCount;
        this.stickerGroups = new StickerItem[total][];
        this.addStickerGroups(0, extraCount, extraGroups);
        this.addStickerGroups(extraCount, total, StickerResources.groups);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.sticker_fragment_gallery, viewGroup, false);
        this.progressView = view.findViewById(R.id.progress_download);
        if (this.progressView != null) {
            // The progress view stays hidden until something shows it.
            this.progressView.setVisibility(View.INVISIBLE);
        }
        this.headerText = (TextView) view.findViewById(R.id.textView_header);
        // The header starts at the zero-selected text, formatted with the limit 12.
        this.headerText.setText(String.format(this.getString(R.string.sticker_items_selected_zero), this.selectionLimit));
        ((ImageButton) view.findViewById(R.id.imb_fragment_sticker_menu)).setOnClickListener(this.clickListener);
        this.gridContentLayout = (LinearLayout) view.findViewById(R.id.grid_content_layout);
        if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
            this.gridContentLayout.setBackgroundColor(ContextCompat.getColor(this.context,
                    R.color.sticker_bar_background_font_studio_project));
        }
        ((ImageButton) view.findViewById(R.id.sticker_gallery_ok)).setOnClickListener(this.clickListener);
        this.toggleButton = (ImageView) view.findViewById(R.id.toggle_button);
        this.slideInAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_in_left_galler_toggle);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_out_left_gallery_toggle);
        this.slideInAnimation.setFillAfter(true);
        this.slideOutAnimation.setFillAfter(true);
        this.toggleButton.setOnTouchListener(new DrawerTouchListener());
        // Posted so the measurement runs after the first layout, when the toggle's width and
        // screen position are known.
        this.toggleButton.post(new ToggleOffsetTask());
        // Must run before the nav adapter is built. It reads context for its strings, which
        // onAttach has set by now.
        this.loadNavigationItems();
        StickerNavAdapter navAdapter = new StickerNavAdapter(this.getActivity(), this.navigationItems);
        this.drawerLayout = (DrawerLayout) view.findViewById(R.id.layout_gallery_fragment_drawer);
        this.navDrawerList = (ListView) view.findViewById(R.id.sticker_nav_drawer);
        View header = layoutInflater.inflate(R.layout.layout_sticker_header, null, false);
        // The header is added as not selectable, so adapter items start at position 1. That is why
        // initialTab + 1 is checked below, and why NavItemClickListener picks stickerGroups[n -
        // 1].
        this.navDrawerList.addHeaderView(header, null, false);
        this.navDrawerList.setAdapter(navAdapter);
        this.navDrawerList.setItemChecked(initialTab + 1, true);
        this.navDrawerList.setOnItemClickListener(new NavItemClickListener());
        this.drawerLayout.setDrawerListener(new DrawerSlideListener());
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields are set here because loadNavigationItems and setupGridView read context, and
        // this callback comes before onCreateView and onActivityCreated.
        this.context = this.getActivity();
        this.activity = this.getActivity();
    }

    public void setStickerListener(StickerSelectionListener stickerSelectionListener) {
        this.listener = stickerSelectionListener;
    }

    public void onMenuClick() {
        // With the drawer open, the menu button clears the whole selection: every selectCount in
        // all groups goes to 0, the list empties and the listener is told, so setStickerListener
        // must have been called. With the drawer closed it only opens the drawer.
        if (this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            StickerItem[][] groups = this.stickerGroups;
            int n = groups.length;
            for (int i = 0; i < n; ++i) {
                for (StickerItem stickerItem : groups[i]) {
                    stickerItem.selectCount = 0;
                }
            }
            this.selectedStickers.clear();
            this.listener.onSelectionCleared();
            return;
        }
        this.drawerLayout.openDrawer(this.navDrawerList);
    }

    void loadNavigationItems() {
        int n;
        // Built once; later calls keep the existing array. Catalog items fill the first slots and
        // the 11 fixed entries follow with ids 101 to 111. Example: 3 catalog items give an array
        // of 14, with the fixed entries in slots 3 to 13.
        if (this.navigationItems == null) {
            StickerNavItem[] extraItems = StickerCatalog.getNavigationItems(this.context);
            int num = 0;
            if (extraItems != null) {
                num += extraItems.length;
                this.navigationItems = new StickerNavItem[11 + num];
                for (n = 0; n < extraItems.length; ++n) {
                    this.navigationItems[n] = extraItems[n];
                }
            } else {
                this.navigationItems = new StickerNavItem[11];
            }
            this.navigationItems[num] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_accessory), R.drawable.list_accessory, 101);
            this.navigationItems[num + 1] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_cat_face), R.drawable.list_cat_face_44, 102);
            this.navigationItems[num + 2] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_dog_face), R.drawable.list_dog_face, 103);
            this.navigationItems[num + 3] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_emoji), R.drawable.list_emoji, 104);
            this.navigationItems[num + 4] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_monster), R.drawable.list_monster, 105);
            this.navigationItems[num + 5] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_glasses), R.drawable.list_glasses, 106);
            this.navigationItems[num + 6] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_hat), R.drawable.list_hat_18, 107);
            this.navigationItems[num + 7] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_flower_crown), R.drawable.list_flower_crown_17, 108);
            this.navigationItems[num + 8] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_rainbow), R.drawable.list_rainbow_05, 109);
            this.navigationItems[num + 9] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_text), R.drawable.list_text_04, 110);
            this.navigationItems[num + 10] = new StickerNavItem(this.context.getString(R.string.sticker_navigation_name_list_others), R.drawable.list_other_48, 111);
            // Without catalog items the fixed entries start at slot 0, so slots 3, 4 and 9 are the
            // emoji, monster and text entries.
            if (extraItems == null) {
                this.navigationItems[9].marked = true;
                this.navigationItems[4].marked = true;
                this.navigationItems[3].marked = true;
            }
        }
    }

    void onViewReady() {
    }

    void measureToggleOffset() {
        int[] location = new int[]{0, 0};
        this.toggleButton.getLocationOnScreen(location);
        // Example: a toggle at screen x 0 that is 48 pixels wide gives toggleRightX 48.
        this.toggleRightX = location[0] + this.toggleButton.getWidth();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // gridView stays null until onActivityCreated. When the fragment is shown again, the grid
        // is redrawn so its marks follow selectCount values changed while hidden.
        if (this.gridView != null && !hidden) {
            this.stickerAdapter.notifyDataSetChanged();
            this.gridView.invalidateViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void updateSelectedCount(int count) {
        this.selectedCount = count;
        if (this.headerText != null) {
            // The two ints are added before the string is joined, so 2 outside plus 3 here read as
            // 5 followed by the formatted text.
            this.headerText.setText(this.selectedCount + this.selectedStickers.size() + String.format(this.getString(R.string.sticker_items_selected), this.selectionLimit));
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // setupGridView reads getView(), which exists once onCreateView has returned.
        this.setupGridView();
        this.onViewReady();
        if (this.drawerLayout != null) {
            // The drawer opens by itself 600 ms after the activity is created.
            this.drawerLayout.postDelayed(new OpenDrawerTask(), 600L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // Adding is refused once the combined count reaches the limit, but deselecting a picked
        // sticker is still allowed. Example: selectedCount 4 plus 8 in the list make 12, so
        // tapping an unselected sticker only brings up the dialog.
        if (this.selectedCount + this.selectedStickers.size() >= this.selectionLimit && this.stickerAdapter.stickers[n].selectCount == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(String.format(this.getString(R.string.sticker_choose_limit), this.selectionLimit));
            // The listener does nothing, so OK just closes the dialog.
            builder.setPositiveButton("OK", new EmptyDialogClickListener());
            builder.create().show();
            return;
        }
        // selectCount toggles between 0 and 1.
        if (this.stickerAdapter.stickers[n].selectCount == 0) {
            this.stickerAdapter.stickers[n].selectCount++;
        } else {
            this.stickerAdapter.stickers[n].selectCount = 0;
        }
        ImageView selectedIndicator = (ImageView) view.findViewById(R.id.image_view_item_selected);
        // The mark follows selectCount.
        if (selectedIndicator.getVisibility() == View.INVISIBLE && this.stickerAdapter.stickers[n].selectCount == 1) {
            selectedIndicator.setVisibility(View.VISIBLE);
        }
        if (selectedIndicator.getVisibility() == View.VISIBLE && this.stickerAdapter.stickers[n].selectCount == 0) {
            selectedIndicator.setVisibility(View.INVISIBLE);
        }
        StickerItem stickerItem = this.stickerAdapter.stickers[n];
        // A deselection removes the first list entry that is the same object, and a selection
        // appends it.
        if (this.stickerAdapter.stickers[n].selectCount != 1) {
            for (int i = 0; i < this.selectedStickers.size(); ++i) {
                if (this.selectedStickers.get(i) != stickerItem) continue;
                this.selectedStickers.remove(i);
                break;
            }
        } else {
            this.selectedStickers.add(this.stickerAdapter.stickers[n]);
        }
        // Same total as in updateSelectedCount, with ints summed before the text is joined.
        this.headerText.setText(this.selectedCount + this.selectedStickers.size() + String.format(this.getString(R.string.sticker_items_selected), this.selectionLimit));
    }

    /**
     * Callbacks to the host: onSelectionCleared comes from the menu button while the drawer is
     * open, and onStickersSelected comes from OK with a fresh array of the picks.
     */
    public interface StickerSelectionListener {
         void onSelectionCleared();

         void onStickersSelected(StickerItem[] stickerItems);
    }

    class DrawerSlideListener
            extends DrawerLayout.SimpleDrawerListener {
        DrawerSlideListener() {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            if (newState == DrawerLayout.STATE_SETTLING) {
                StickerGalleryFragment.this.drawerLayout.isDrawerOpen(Gravity.LEFT);
            }
        }

        @SuppressLint(value = {"NewApi"})
        @Override
        public void onDrawerOpened(View view) {
        }

        @SuppressLint(value = {"NewApi"})
        @Override
        public void onDrawerSlide(View view, float slideOffset) {
            // Measures now if the posted task has not yet produced a width.
            if (StickerGalleryFragment.this.toggleRightX <= 0) {
                StickerGalleryFragment.this.measureToggleOffset();
            }
            // slideOffset runs from 0 when closed to 1 when open. Example: toggleRightX 48 and
            // slideOffset 0.5 give -24, and the toggle ends at x -48 when the drawer is fully
            // open.
            StickerGalleryFragment.this.drawerOffset = - slideOffset * StickerGalleryFragment.this.toggleRightX;
            // setX exists from Honeycomb on; older devices leave the toggle in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                StickerGalleryFragment.this.toggleButton.setX(StickerGalleryFragment.this.drawerOffset);
            }
        }

        @SuppressLint(value = {"NewApi"})
        @Override
        public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
        }
    }

    class DrawerTouchListener
            implements View.OnTouchListener {
        DrawerTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Any touch event, including the first down, opens the drawer and is consumed, so the
            // toggle gets no click events.
            StickerGalleryFragment.this.drawerLayout.openDrawer(StickerGalleryFragment.this.navDrawerList);
            return true;
        }
    }

    class EmptyDialogClickListener
            implements DialogInterface.OnClickListener {
        EmptyDialogClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int n) {
        }
    }

    class GalleryClickListener implements View.OnClickListener {
        GalleryClickListener() {
        }

        class DelayedDismissTask implements Runnable {
            @Override
            public void run() {
                // Runs 30 seconds after OK and acts only if pendingCount is still above zero.
                // getActivity is checked because the fragment may be detached by then.
                if (pendingCount > 0) {
                    if (progressView != null) {
                        progressView.setVisibility(View.INVISIBLE);
                    }
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            int n = view.getId();
            if (n == R.id.imb_fragment_sticker_menu) {
                StickerGalleryFragment.this.onMenuClick();
            }
            if (n == R.id.sticker_gallery_ok) {
                // Closes the gallery if work is still pending after the timeout.
                new Handler().postDelayed(new DelayedDismissTask(), 30000L);
                // Every selectCount is reset before delivery, so the grid shows no marks when the
                // gallery is used again.
                StickerItem[][] groups = StickerGalleryFragment.this.stickerGroups;
                int n2 = groups.length;
                for (n = 0; n < n2; ++n) {
                    for (StickerItem stickerItem : groups[n]) {
                        stickerItem.selectCount = 0;
                    }
                }
                // n, no longer the view id, is reused as the pick count. The array is filled in
                // tap order before the list is cleared.
                n = StickerGalleryFragment.this.selectedStickers.size();
                StickerItem[] selected = new StickerItem[n];
                for (n2 = 0; n2 < n; ++n2) {
                    selected[n2] = StickerGalleryFragment.this.selectedStickers.get(n2);
                }
                StickerGalleryFragment.this.selectedStickers.clear();
                // Without a listener the picks are dropped and the fragment removes itself.
                if (StickerGalleryFragment.this.listener == null) {
                    StickerGalleryFragment.this.getActivity().getSupportFragmentManager().beginTransaction().remove(StickerGalleryFragment.this.fragment).commit();
                    return;
                }
                // With pending work the picks are not delivered, and the delayed task posted above
                // closes the gallery instead.
                if (StickerGalleryFragment.this.pendingCount > 0) return;
                if (StickerGalleryFragment.this.progressView != null) {
                    StickerGalleryFragment.this.progressView.setVisibility(View.INVISIBLE);
                }
                if (StickerGalleryFragment.this.listener != null) {
                    StickerGalleryFragment.this.listener.onStickersSelected(selected);
                    return;
                }
                StickerGalleryFragment.this.getActivity().getSupportFragmentManager().beginTransaction().remove(StickerGalleryFragment.this.fragment).commit();
                return;
            }
        }
    }

    class NavItemClickListener
            implements AdapterView.OnItemClickListener {
        NavItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
            // The drawer closes on every tap, even on the group already shown.
            StickerGalleryFragment.this.drawerLayout.closeDrawer(StickerGalleryFragment.this.navDrawerList);
            if ("HeartCrownPhotoEditor".equals("FontStudioOverlay")) {
                LinearLayout linearLayout;
                Context context;
                int colorRes;
                if (n == 1) {
                    linearLayout = StickerGalleryFragment.this.gridContentLayout;
                    context = StickerGalleryFragment.this.context;
                    colorRes = R.color.sticker_bar_background_font_studio_project;
                } else {
                    linearLayout = StickerGalleryFragment.this.gridContentLayout;
                    context = StickerGalleryFragment.this.context;
                    colorRes = R.color.sticker_bar_background;
                }
                linearLayout.setBackgroundColor(ContextCompat.getColor(context, colorRes));
            }
            // Only a change of group swaps the adapter's array and scrolls back to the top.
            // Tapping position n shows stickerGroups[n - 1], so position 3 shows row 2.
            if (StickerGalleryFragment.this.currentGroup != n) {
                if (StickerGalleryFragment.this.stickerGroups == null) {
                    StickerGalleryFragment.this.loadStickerGroups();
                }
                StickerGalleryFragment.this.stickerAdapter.setStickers(StickerGalleryFragment.this.stickerGroups[n - 1]);
                StickerGalleryFragment.this.gridView.smoothScrollToPosition(0);
                StickerGalleryFragment.this.stickerAdapter.notifyDataSetChanged();
            }
            StickerGalleryFragment.this.currentGroup = n;
        }
    }

    class OpenDrawerTask implements Runnable {
        OpenDrawerTask() {
        }

        @Override
        public void run() {
            // Runs once, from the delayed post in onActivityCreated.
            StickerGalleryFragment.this.drawerLayout.openDrawer(StickerGalleryFragment.this.navDrawerList);
        }
    }

    class ToggleOffsetTask implements Runnable {
        ToggleOffsetTask() {
        }

        @Override
        public void run() {
            // Runs after layout through toggleButton.post.
            StickerGalleryFragment.this.measureToggleOffset();
        }
    }

}
