/*
 * Shows a line-width picker that is either collapsed to one image of the chosen width or expanded
 * into a list of width buttons. initView stores the width code and the mode, wires the first child
 * to expand the list and the four palette views to pick a code, then calls updateView. updateView
 * redraws everything from the two fields mDispMode and mSelectedWidth. Each mode change is
 * reported through onDispChange, and a pick also through onSelect, whenever a listener is set.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitec.mazec.RHelper;

public class SelectWidthView extends LinearLayout {
	/**
	 * onDispChange gets true when the list opens and false when it closes; onSelect gets the
	 * chosen width code, 0 to 3 as wired in initView.
	 */
	public interface OnSelectWidthListener {
		public void onDispChange(boolean isDispExpanded);
		public void onSelect(int lineWidthType);
	}
	
	private static final int	MODE_SELECTED_WIDTH = 1;
	private static final int	MODE_WIDTH_LIST = 2;
	/**
	 * Image levels for a list button: level 0 draws it plain, level 1 marks it as the current
	 * width.
	 */
	private static final int	WIDTH_NOT_SELECTED = 0;
	private static final int	WIDTH_SELECTED = 1;
	private OnSelectWidthListener	mOnSelectWidthListener = null;
	private int mDispMode = MODE_SELECTED_WIDTH;
	/**
	 * Holds a width code, not pixels: 0 normal, 1 thin, 2 semibold, 3 bold, as wired in initView.
	 */
	private int mSelectedWidth = 0;


	public SelectWidthView(Context context) {
		super(context);
	}
	
	public SelectWidthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public void initView(int lineWidthType, boolean isDispExpanded) {
		mDispMode = isDispExpanded ? MODE_WIDTH_LIST : MODE_SELECTED_WIDTH;
		mSelectedWidth = lineWidthType;
		int n = getChildCount();
		if (n > 0) {
			// The first child must be the ImageView showing the current width; clicking it only
			// expands, and a pick in the list collapses again.
			ImageView selectedWidthImageView = (ImageView)getChildAt(0);
			selectedWidthImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDispMode = MODE_WIDTH_LIST;
					updateView();
					if (mOnSelectWidthListener != null) {
						mOnSelectWidthListener.onDispChange(true);
					}
				}
			});
		}
		
		// The codes do not follow palette order, since thin is 1 and normal is 0. Palette ids
		// absent from the layout are skipped by the helper below.
		setOnClickListener(RHelper.getResource("id.width_palette_thin"), 1);
		setOnClickListener(RHelper.getResource("id.width_palette_normal"), 0);
		setOnClickListener(RHelper.getResource("id.width_palette_semibold"), 2);
		setOnClickListener(RHelper.getResource("id.width_palette_bold"), 3);

		updateView();
	}

	private void setOnClickListener(int resid, final int lwt) {
		View view = findViewById(resid);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSelectWidth(lwt);
				}
			});
		}
	}

	/**
	 * Mode and code are set before either callback runs, onDispChange(false) comes before
	 * onSelect, and the view is redrawn only after both return.
	 */
	private void onSelectWidth(int lwt) {
		mDispMode = MODE_SELECTED_WIDTH;
		mSelectedWidth = lwt;
		if (mOnSelectWidthListener != null) {
			mOnSelectWidthListener.onDispChange(false);
			mOnSelectWidthListener.onSelect(mSelectedWidth);
		}
		updateView();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		ImageView	selectedWidthImageView = (ImageView)getChildAt(0);
		selectedWidthImageView.setEnabled(enabled);
		
		// Disabling also collapses an open list through setDispSelected, which notifies the
		// listener.
		if(!enabled) {
			setDispSelected();
		}
	}

	public void updateView() {
		int n = getChildCount();
		if (n > 0) {
			ImageView	selectedWidthImageView = (ImageView)getChildAt(0);
			if (mDispMode == MODE_SELECTED_WIDTH) {
				setBackgroundResource(0);
				
				selectedWidthImageView.setVisibility(View.VISIBLE);
				for (int ii=1; ii<n; ii++) {
					getChildAt(ii).setVisibility(View.GONE);
				}
				// Collapsed image levels swap codes 0 and 1: normal (0) shows level 1 and thin (1)
				// level 0; a code outside 0 to 3 keeps level 0.
				int level = 0;
				switch (mSelectedWidth) {
				case 0:
					level = 1;
					break;
				case 1:
					level = 0;
					break;
				case 2:
					level = 2;
					break;
				case 3:
					level = 3;
					break;
				}
				selectedWidthImageView.setImageLevel(level);
				
			} else {
				setBackgroundResource(RHelper.getResource("drawable.width_palette_back"));
				
				selectedWidthImageView.setVisibility(View.GONE);
				// Every child from index 1 on is cast to ImageView and reset to not selected
				// before the chosen one is marked.
				for (int ii=1; ii<n; ii++) {
					ImageView w = (ImageView)getChildAt(ii);
					w.setVisibility(View.VISIBLE);
					w.setImageLevel(WIDTH_NOT_SELECTED);
				}
				
				// A code outside 0 to 3 falls back to highlighting the normal button.
				int selectedResid = RHelper.getResource("id.width_palette_normal");
				switch (mSelectedWidth) {
				case 0:
					selectedResid = RHelper.getResource("id.width_palette_normal");
					break;
				case 1:
					selectedResid = RHelper.getResource("id.width_palette_thin");
					break;
				case 2:
					selectedResid = RHelper.getResource("id.width_palette_semibold");
					break;
				case 3:
					selectedResid = RHelper.getResource("id.width_palette_bold");
					break;
				}
				ImageView	selectedIV = (ImageView)findViewById(selectedResid);
				if (selectedIV != null) {
					selectedIV.setImageLevel(WIDTH_SELECTED);
				}
			}
		}
	}

	/**
	 * Acts only while the list is open, so a call in collapsed mode sends no onDispChange.
	 */
	public void setDispSelected() {
		if (mDispMode == MODE_WIDTH_LIST) {
			mDispMode = MODE_SELECTED_WIDTH;
			updateView();
			if (mOnSelectWidthListener != null) {
				mOnSelectWidthListener.onDispChange(false);
			}
		}
	}

	public void setOnSelectWidthListener(OnSelectWidthListener l) {
		mOnSelectWidthListener = l;
	}
}
