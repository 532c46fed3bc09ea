/*
 * Shows a tilt editing screen: onCreateView builds a TiltView from the stored bitmap, overlay,
 * display size and settings, adds it centred in its container, and wires three mode buttons plus
 * OK and cancel to one shared click listener. setBitmaps, setSettings and setListener need to be
 * called before the view is created, because onCreateView reads those fields. Mode buttons change
 * the view's controller and the highlighted button together, OK hands the controller's settings to
 * the listener, and cancel calls onCancel.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import anime.face.maker.cartoon.photo_filters.R;

public class TiltFragment extends Fragment {
    public Bitmap bitmap, overlay;
    OnTiltListener listener;
    TiltView tiltView;
    TiltSettings settings;
    View.OnClickListener clickListener = new ButtonClickListener();
    /**
     * Slots run NONE, RADIAL, LINEAR because setMode indexes this array with mode.getIndex().
     */
    Button[] tilt_buttons = new Button[3];

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_tilt_art, viewGroup, false);
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        // The view gets the full display size, not the container's.
        this.tiltView = new TiltView(this.getActivity(), this.bitmap, this.overlay, display.getWidth(), display.getHeight(), this.settings);
        // The view keeps its own size and sits in the middle of the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        ((FrameLayout) rootView.findViewById(R.id.tilt_view_container)).addView(tiltView, layoutParams);
        Button btn_none = (Button) rootView.findViewById(R.id.tilt_button_none);
        btn_none.setOnClickListener(this.clickListener);
        Button btn_radial = (Button) rootView.findViewById(R.id.tilt_button_radial);
        btn_radial.setOnClickListener(this.clickListener);
        Button btn_linear = (Button) rootView.findViewById(R.id.tilt_button_linear);
        btn_linear.setOnClickListener(this.clickListener);

        tilt_buttons[0] = btn_none;
        tilt_buttons[1] = btn_radial;
        tilt_buttons[2] = btn_linear;

        // Highlights the mode from the given settings, otherwise from the controller's; if neither
        // exists, no button is highlighted.
        if (this.settings != null) {
            this.setMode(this.settings.mode);
        } else {
            if (this.tiltView != null && this.tiltView.tiltController != null && this.tiltView.tiltController.settings != null) {
                setMode(this.tiltView.tiltController.settings.mode);
            }
        }


        rootView.findViewById(R.id.tilt_ok).setOnClickListener(this.clickListener);
        rootView.findViewById(R.id.tilt_cancel).setOnClickListener(this.clickListener);
        return rootView;
    }

    public void setBitmaps(Bitmap bitmap, Bitmap overlayBitmap) {
        this.bitmap = bitmap;
        overlay = overlayBitmap;
    }


    /**
     * Resets all three buttons to the normal selector, then marks only the chosen one; the array
     * is filled in onCreateView, so this works only after that.
     */
    private void setMode(TiltSettings.Mode mode) {

        for (final Button tilt_button : tilt_buttons) {
            tilt_button.setBackgroundResource(R.drawable.selector_btn_tilt_mode);

        }

        tilt_buttons[mode.getIndex()].setBackgroundResource(R.color.lib_footer_button_color_pressed);
    }

    public void setSettings(TiltSettings tiltSettings) {
        this.settings = tiltSettings;
    }

    public void setListener(OnTiltListener onTiltListener) {
        this.listener = onTiltListener;
    }

    /**
     * Gives callers outside the view the same result as the cancel button; without a listener it
     * does nothing.
     */
    public void cancel() {
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    public interface OnTiltListener {
        void onCancel();

        void onConfirm(TiltSettings tiltSettings);
    }

    class ButtonClickListener implements View.OnClickListener {
        ButtonClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Each mode button updates the controller first and then the highlight, keeping the
            // two in step.
            int id = view.getId();
            if (id == R.id.tilt_button_none) {
                TiltFragment.this.tiltView.tiltController.setMode(TiltSettings.Mode.NONE);
                TiltFragment.this.setMode(TiltSettings.Mode.NONE);
            } else if (id == R.id.tilt_button_radial) {
                TiltFragment.this.tiltView.tiltController.setMode(TiltSettings.Mode.RADIAL);
                TiltFragment.this.setMode(TiltSettings.Mode.RADIAL);
            } else if (id == R.id.tilt_button_linear) {
                TiltFragment.this.tiltView.tiltController.setMode(TiltSettings.Mode.LINEAR);
                TiltFragment.this.setMode(TiltSettings.Mode.LINEAR);
            } else if (id == R.id.tilt_ok) {
                // Sends the controller's settings object, which is where the mode buttons write
                // their choice.
                TiltFragment.this.listener.onConfirm(TiltFragment.this.tiltView.tiltController.settings);
            } else if (id == R.id.tilt_cancel) {
                if (TiltFragment.this.listener != null) {
                    TiltFragment.this.listener.onCancel();
                }
            }
        }
    }
}
