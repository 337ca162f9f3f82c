/*
 * Inflates a four-button menu and forwards every button click to a single listener set from
 * outside. In mode 1841 the buttons get localized man and woman labels with a numeric suffix. When
 * no face was detected, all four buttons are disabled. hide and show switch the whole menu between
 * GONE and VISIBLE.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;

public class JBottomBeautyFaceCenterMenu extends LinearLayout implements View.OnClickListener {
	private int mMode;
	private OnClickListener mListener;

	public JBottomBeautyFaceCenterMenu(Context context, int mode, boolean faceDetected) {
		super(context);
		inflate(context, R.layout.beauty_face_center_menu, this);
		
		mMode = mode;

		Button eye = (Button)findViewById(R.id.beauty_face_eye);
		Button nose = (Button)findViewById(R.id.beauty_face_nose);
		Button mouth = (Button)findViewById(R.id.beauty_face_mouth);
		Button shape = (Button)findViewById(R.id.beauty_face_shape);

		// In this mode the buttons are labelled man1/man2/woman1/woman2
		if (mode == 1841) {
			final String man = context.getResources().getString(R.string.man);
			// The digit is appended directly to the localized word, with no space between them.
			final String man1 = man + "1";
			final String man2 = man + "2";

			final String woman = context.getResources().getString(R.string.woman);
			final String woman1 = woman + "1";
			final String woman2 = woman + "2";

			eye.setText(man1);
			nose.setText(man2);

			mouth.setText(woman1);
			shape.setText(woman2);
		}
		
		eye.setOnClickListener(this);
		nose.setOnClickListener(this);
		mouth.setOnClickListener(this);
		shape.setOnClickListener(this);

		// Listeners are attached before the buttons are disabled, so re-enabling a button later
		// makes it forward clicks with no further setup.
		if (!faceDetected){
			eye.setEnabled(false);
			nose.setEnabled(false);
			mouth.setEnabled(false);
			shape.setEnabled(false);
		}
	}

	public int getMode () {
		return mMode;
	}

	public void setListener(OnClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View view) {
		// Clicks that arrive before setListener are dropped. The forwarded view is the tapped
		// button itself, so the listener tells the buttons apart by id.
		if (this.mListener != null) {
			this.mListener.onClick(view);
		}
	}

	public void hide () {
		this.setVisibility(View.GONE);
	}

	public void show () {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * View.isShown also checks the ancestors. This override looks only at this view's own
	 * visibility, so it can return true while a parent is hidden.
	 */
	public boolean isShown () {
		return this.getVisibility() == View.VISIBLE;
	}
}
