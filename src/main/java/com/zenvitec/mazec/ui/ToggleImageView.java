/*
 * Image toggle whose image level shows its state: 0 unchecked, 1 checked, and 2 or 3 for those
 * same states while pressed. init picks the input path from BuildOption: for Samsung devices a
 * touch listener drives the pressed look and toggles on release, and on other devices a click
 * listener toggles. Either path flips mCheckState before calling the change listener.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.mazec.BuildOption;

public class ToggleImageView extends ImageView {
	public static final int UNCHECKED = 0;
	public static final int CHECKED = 1;
	public static final int PRESS_UNCHECKED = 2;
	public static final int PRESS_CHECKED = 3;


	private int mCheckState;
	private OnChangeListener	mOnChangeListener = null;


	public ToggleImageView(Context context) {
		super(context);
		init();
	}
	
	public ToggleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	
	public void init() {
		mCheckState = UNCHECKED;
		setImageLevel(mCheckState);

		if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG) {
			super.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The pressed level is the state plus 2: unchecked shows 2 and checked shows
					// 3.
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)v).setImageLevel(mCheckState + 2);
						break;
					case MotionEvent.ACTION_UP:
						// XOR with 1 flips between 0 and 1. No break follows, so UP falls through
						// to the CANCEL case, which drops the pressed look; CANCEL on its own
						// restores the level without toggling.
						mCheckState ^= 0x1;
						if (mOnChangeListener != null) {
							mOnChangeListener.onChange(ToggleImageView.this);
						}
					case MotionEvent.ACTION_CANCEL:
						((ImageView)v).setImageLevel(mCheckState);
						break;
					}
					// Every touch is consumed.
					return true;
				}
			});
		} else {
			super.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state flips before the listener runs, so isChecked already reports the
					// new value; the image is updated afterwards.
					mCheckState ^= 0x1;
					if (mOnChangeListener != null) {
						mOnChangeListener.onChange(ToggleImageView.this);
					}
					setImageLevel(mCheckState);
				}
			});
		}
	}

	
	/**
	 * Does not call the change listener.
	 */
	public void setChecked(boolean checked) {
		mCheckState = checked ? CHECKED : UNCHECKED;
		setImageLevel(mCheckState);
	}
	
	
	public boolean isChecked() {
		return mCheckState == CHECKED;
	}

	
	/**
	 * Outside callers cannot replace the toggle handler; init installs it through super.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Disable setOnClickListener.
	}
	
	
	public void setOnChangeListener(OnChangeListener l) {
		mOnChangeListener = l;
	}


	public static interface OnChangeListener {
		public void onChange(ToggleImageView v);
	}
	
	
}
