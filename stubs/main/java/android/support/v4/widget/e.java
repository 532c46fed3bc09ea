// Stand-in for the support library's DrawerLayout, which the app calls under its obfuscated name:
// a FrameLayout whose children with a layout_gravity are drawers, hidden until opened. It does not
// animate; opening and closing report the whole slide to the listener at once.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class e extends FrameLayout {
    private static final int STATE_IDLE = 0, STATE_SETTLING = 2;
    private f listener;

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                child.setVisibility(GONE);
            }
        }
    }

    /** Whether the drawer at the given edge (Gravity.LEFT or Gravity.RIGHT) is open. */
    public boolean e(int gravity) {
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            int childGravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection());
            if ((childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == gravity) {
                return child.getVisibility() == VISIBLE;
            }
        }
        return false;
    }

    /** Opens the drawer. */
    public void h(View drawer) {
        slide(drawer, true);
    }

    /** Closes the drawer. */
    public void i(View drawer) {
        slide(drawer, false);
    }

    private void slide(View drawer, boolean open) {
        if ((drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        if (listener != null) {
            listener.a(STATE_SETTLING);
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (listener != null) {
            listener.a(drawer, open ? 1f : 0f);
            if (open) {
                listener.a(drawer);
            } else {
                listener.b(drawer);
            }
            listener.a(STATE_IDLE);
        }
    }

    public void setDrawerListener(f listener) {
        this.listener = listener;
    }

    /** Drawer events: a(View, float) slide, a(View) opened, b(View) closed, a(int) state. */
    public static abstract class f {
        public void a(View drawerView, float slideOffset) {
        }

        public void a(View drawerView) {
        }

        public void b(View drawerView) {
        }

        public void a(int newState) {
        }
    }
}
