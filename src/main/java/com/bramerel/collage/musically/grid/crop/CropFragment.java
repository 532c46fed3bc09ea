/*
 * Hosts a CropView for a bitmap and reports the chosen rectangle, in bitmap pixels, through
 * CropListener. setBitmap and setListener have to be called before the fragment starts. onStart
 * builds the CropView from that bitmap, centres it in the layout's container and wires eleven
 * aspect buttons plus the ok, apply and cancel controls to one shared click listener.
 * myClickHandler turns each click into a CropView mode with a matching button highlight, or into
 * an onCrop or onCancel callback. Callbacks fire only after onStart has set ready.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import anime.face.maker.cartoon.photo_filters.R;

public class CropFragment extends Fragment {
	Activity activity;
	Context context;

	Bitmap bitmap;
	CropView cropView;

	Button[] buttons;
	String sourcePath, outputPath;

	boolean ready = false;
	CropListener listener;

	public interface CropListener {
		public void onCancel();
		public void onCrop(int left, int top, int right, int bottom);
	}

	public CropFragment() {
		// The shared listener is created here so it already exists when onStart attaches it to
		// every button.
		clickListener = new ButtonClickListener();
	}

	private void notifyCancel() {
		// ready only becomes true in onStart, so a click that arrives before the crop view is
		// built is ignored rather than reaching a null cropView.
		if (ready) {
			listener.onCancel();
		}
	}

	private void notifyCrop() {
		if (ready) {
			// The CropView converts its on-screen rectangle to bitmap pixel coordinates before the
			// listener receives them.
			listener.onCrop(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_crop_editor, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both fields hold the same host activity, taken from getActivity() once the fragment is
		// attached.
		context = getActivity();
		this.activity = getActivity();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setListener(CropListener listener) {
		this.listener = listener;
	}

	public void cancelCrop() {
		// Unlike notifyCancel, this is not gated by ready, so the listener must already be set
		// when it is called.
		listener.onCancel();
	}

	@Override
	public void onStart() {
		super.onStart();

		sourcePath = null;
		outputPath = null;
		ready = true;

		// A null source path plus an output scale of 1 means the crop coordinates map straight
		// onto this bitmap's pixels; bitmap must have been set by now.
		cropView = new CropView(context, sourcePath, getResources().getDisplayMetrics().widthPixels,  getResources().getDisplayMetrics().heightPixels, bitmap, 1);
		RelativeLayout cropViewContainer = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		cropViewContainer.addView(cropView, params);

		// Index i holds the view buttonN with N = i + 1, and that index is also the CropView
		// aspect mode; selectButton and myClickHandler both depend on this mapping.
		buttons = new Button[11];
		buttons[0] = (Button) getView().findViewById(R.id.button1);
		buttons[1] = (Button) getView().findViewById(R.id.button2);
		buttons[2] = (Button) getView().findViewById(R.id.button3);
		buttons[3] = (Button) getView().findViewById(R.id.button4);
		buttons[4] = (Button) getView().findViewById(R.id.button5);
		buttons[5] = (Button) getView().findViewById(R.id.button6);
		buttons[6] = (Button) getView().findViewById(R.id.button7);
		buttons[7] = (Button) getView().findViewById(R.id.button8);
		buttons[8] = (Button) getView().findViewById(R.id.button9);
		buttons[9] = (Button) getView().findViewById(R.id.button10);
		buttons[10] = (Button) getView().findViewById(R.id.button11);

		for (Button button : buttons) {
			button.setOnClickListener(clickListener);
		}

		Button okButton = (Button) getView().findViewById(R.id.button_ok);
		okButton.setOnClickListener(clickListener);

		View cropOkButton = getView().findViewById(R.id.button_apply_action);
		cropOkButton.setOnClickListener(clickListener);
		View cropCancelButton = getView().findViewById(R.id.button_cancel_action);
		cropCancelButton.setOnClickListener(clickListener);

		// Starts in free-form mode with the first button highlighted, so the view state and button
		// state agree.
		selectButton(0);
		cropView.setMode(0);
	}

	void selectButton(int buttonNo) {
		// Every button is reset to the unselected style first, so only one stays highlighted;
		// buttonNo must be in 0..10.
		for (int loop = 0; loop < buttons.length; loop++) {
			buttons[loop].setBackgroundResource(R.drawable.crop_border);
			buttons[loop].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
		}
		buttons[buttonNo].setBackgroundResource(R.drawable.crop_border_selected);
		buttons[buttonNo].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	class ButtonClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			myClickHandler(v);
		}
	}

	View.OnClickListener clickListener;

	public void myClickHandler(View view) {
		final int id = view.getId();
		// -1 marks a click that is not an aspect button, so ok, apply and cancel leave the current
		// highlight unchanged.
		int mode = -1;

		if (id == R.id.button1) {
			cropView.setMode(mode = 0);
		} else if (id == R.id.button2) {
			cropView.setMode(mode = 1);
		} else if (id == R.id.button3) {
			cropView.setMode(mode = 2);
		} else if (id == R.id.button4) {
			cropView.setMode(mode = 3);
		} else if (id == R.id.button5) {
			cropView.setMode(mode = 4);
		} else if (id == R.id.button6) {
			cropView.setMode(mode = 5);
		} else if (id == R.id.button7) {
			cropView.setMode(mode = 6);
		} else if (id == R.id.button8) {
			cropView.setMode(mode = 7);
		} else if (id == R.id.button9) {
			cropView.setMode(mode = 8);
		} else if (id == R.id.button10) {
			cropView.setMode(mode = 9);
		} else if (id == R.id.button11) {
			cropView.setMode(mode = 10);
		} else if (id == R.id.button_ok || id == R.id.button_apply_action) {
			notifyCrop();
		} else if (id == R.id.button_cancel_action) {
			notifyCancel();
		}

		if (mode != -1) {
			selectButton(mode);
		}
	}

}
