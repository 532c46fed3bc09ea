/*
 * Exercises the sticker gallery opened from the main screen over a 200 x 100 photo. Picking grid
 * cells updates a header count against a limit of 12. OK draws the picks onto the photo and clears
 * them, and a pick past the limit brings up a dialog. The side drawer switches sticker groups, and
 * the menu button clears picks. Picks are held both in each StickerItem's selectCount and in the
 * fragment's selectedStickers list, so the helpers check both.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import anime.face.maker.cartoon.photo_filters.R;

import com.bramerel.collage.musically.grid.MainActivity;
import com.bramerel.collage.musically.grid.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerGalleryTest {
    MainActivity activity;
    StickerGalleryFragment gallery;

    /**
     * Each test starts from a freshly launched activity with the gallery fragment in the tool
     * container.
     */
    @Before
    public void openGallery() throws Exception {
        activity = TestPhotos.launch(TestPhotos.write("photo.png", 200, 100));
        TestPhotos.click(activity, R.id.button_stickers);
        gallery = (StickerGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tool_container);
    }

    void tap(int position) {
        // Builds a new cell view for the position and clicks it, so the grid's item click path
        // runs.
        gallery.gridView.performItemClick(gallery.stickerAdapter.getView(position, null, gallery.gridView), position, position);
    }

    String header() {
        return gallery.headerText.getText().toString();
    }

    /**
     * True if any sticker in any group still has a nonzero selectCount, or if the selected list is
     * not empty.
     */
    boolean anyPicked() {
        for (StickerItem[] group : gallery.stickerGroups) {
            for (StickerItem sticker : group) {
                if (sticker.selectCount != 0) {
                    return true;
                }
            }
        }
        return !gallery.selectedStickers.isEmpty();
    }

    @Test
    public void picksStickersOntoThePhoto() {
        // The grid starts on the first group.
        assertEquals(StickerResources.groups[0][0], ((StickerItem) gallery.gridView.getAdapter().getItem(0)).resId);
        tap(0);
        tap(1);
        assertTrue(header(), header().startsWith("2 of 12"));

        activity.findViewById(R.id.sticker_gallery_ok).performClick();
        // After placing the stickers, OK resets every pick.
        assertFalse(anyPicked());
        // The round sticker lands at the corner, the square one a little further in.
        Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(Color.parseColor("#8D6E63"), photo.getPixel(48, 5));
        assertEquals(Color.parseColor("#8D6E63"), photo.getPixel(105, 95));
    }

    @Test
    public void aPickPastTheLimitShowsTheDialogAndATapUnpicks() {
        // With 11 already counted, one pick reaches the limit of 12 and the next goes past it.
        gallery.updateSelectedCount(11);
        tap(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(1);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The refused pick is not added, so only the first pick remains.
        assertEquals(1, gallery.selectedStickers.size());
        tap(0);
        assertTrue(gallery.selectedStickers.isEmpty());
        // Unpicking brings the count back to the preset 11.
        assertTrue(header(), header().startsWith("11 of 12"));
    }

    @Test
    public void theDrawerSwitchesGroupsAndTheMenuClearsPicks() {
        View row = gallery.navDrawerList.getAdapter().getView(3, null, gallery.navDrawerList);
        gallery.navDrawerList.performItemClick(row, 3, 3);
        // Drawer row 3 shows the group at index 2.
        assertSame(gallery.stickerGroups[2], gallery.stickerAdapter.stickers);

        tap(0);
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        // The drawer slides open as frames are drawn.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Runs 60 steps of 16 ms, about one second, each followed by a draw so the animation moves
        // forward.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        assertTrue(gallery.drawerLayout.isDrawerOpen(Gravity.LEFT));
        // Opening the drawer leaves the pick in place, and the second menu click clears it.
        assertTrue(anyPicked());
        activity.findViewById(R.id.imb_fragment_sticker_menu).performClick();
        assertFalse(anyPicked());
        assertTrue(header(), header().startsWith("0 of 12"));
    }

    @Test
    public void aCellShowsItsStickerOnceDecoded() {
        ImageView cell = gallery.stickerAdapter.getView(0, null, gallery.gridView).findViewById(R.id.imageView);
        // Until the decode finishes, the cell shows an AsyncDrawable placeholder.
        assertTrue(cell.getDrawable() instanceof StickerGridAdapter.AsyncDrawable);
        TestPhotos.idle();
        Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
        assertFalse(cell.getDrawable() instanceof StickerGridAdapter.AsyncDrawable);
        // The decoded sticker is 48 px wide.
        assertEquals(48, shown.getWidth());
    }
}
