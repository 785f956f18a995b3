/*
 * A colour picker bar that switches between showing only the current colour and showing the whole
 * palette. Child 0 is the collapsed indicator image; tapping it opens the palette, and tapping a
 * palette entry stores that colour, collapses the bar and tells the listener first of the collapse
 * and then of the choice. initView must run after the children exist, since it attaches the click
 * handlers to them. updateView redraws everything from the two state fields mDispMode and
 * mSelectedColor.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.stroke.StrokeConstants;

public class SelectColorView extends LinearLayout {

	public SelectColorView(Context context) {
		super(context);
	}

	public SelectColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * selectedColor is stored as given; a value outside the eight palette colours shows as black
	 * in both modes.
	 */
	public void initView(int selectedColor, boolean isDispList) {
		mDispMode = (isDispList)? MODE_COLOR_LIST: MODE_SELECTED_COLOR;
		mSelectedColor = selectedColor;
		
		int n = getChildCount();
		// A layout with no children gets no indicator handler, and updateView then does nothing.
		if( n > 0 ){
			ImageView selectedColorImageView = (ImageView)getChildAt(0);
			selectedColorImageView.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDispMode = MODE_COLOR_LIST;
						updateView();
						
						if( mOnSelectColorListener != null ){
							mOnSelectColorListener.onDispChange(true);
						}
					}
				}
			);
		}
		
		// Palette ids absent from the layout are skipped by the helper below, so a layout may hold
		// any subset of these colours.
		setOnClickListener( RHelper.getResource("id.color_palette_black"), StrokeConstants.LINECOLOR_BLACK );
		setOnClickListener( RHelper.getResource("id.color_palette_gray"),  StrokeConstants.LINECOLOR_GRAY );
		setOnClickListener( RHelper.getResource("id.color_palette_red"),   StrokeConstants.LINECOLOR_RED );
		setOnClickListener( RHelper.getResource("id.color_palette_blue"),  StrokeConstants.LINECOLOR_BLUE );
		setOnClickListener( RHelper.getResource("id.color_palette_green"), StrokeConstants.LINECOLOR_GREEN );
		setOnClickListener( RHelper.getResource("id.color_palette_yellow"),StrokeConstants.LINECOLOR_YELLOW );
		setOnClickListener( RHelper.getResource("id.color_palette_white"), StrokeConstants.LINECOLOR_WHITE );
		setOnClickListener( RHelper.getResource("id.color_palette_pink"),  StrokeConstants.LINECOLOR_PINK );
		updateView();
	}
	
	/**
	 * Overloads View.setOnClickListener with a resource id and a colour; the colour is captured as
	 * a final local for the anonymous listener.
	 */
	private void setOnClickListener(int resid, int clr) {
		final int color = clr;
		View view = findViewById(resid);
		if( view != null ){
			view.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onSelectColor(color);
					}
				}
			);
		}
	}
	
	/**
	 * The listener hears onDispChange(false) and then onSelect, both before the view redraws.
	 */
	private void onSelectColor(int color){
		mDispMode = MODE_SELECTED_COLOR;
		mSelectedColor = color;
		
		if( mOnSelectColorListener != null ){
			mOnSelectColorListener.onDispChange(false);
			mOnSelectColorListener.onSelect(mSelectedColor);
		}
		
		updateView();
	}
	
	/**
	 * Disabling also collapses an open palette through setDispSelected, which notifies the
	 * listener; child 0 is expected to be an ImageView.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		((ImageView)getChildAt(0)).setEnabled(enabled);
		if( !enabled ){
			setDispSelected();
		}
	}

	public void updateView() {
		int n = getChildCount();
		if( n > 0 ){
			ImageView selectedColorImageView = (ImageView)getChildAt(0);
			if( mDispMode == MODE_SELECTED_COLOR ){
				// Resource id 0 clears the palette backdrop that list mode sets.
				setBackgroundResource(0);
				
				// 選択中のカラーのみ表示する
				selectedColorImageView.setVisibility(View.VISIBLE);
				for( int i = 1; i < n; i++ ){
					getChildAt(i).setVisibility(View.GONE);
				}

				// 選択中のカラーに応じたイメージを表示する
				int level = 0;
				
				// Indicator levels are black 0, gray 1, white 2, red 3, blue 4, green 5, yellow 6,
				// pink 7; any other colour keeps level 0.
				if( mSelectedColor == StrokeConstants.LINECOLOR_BLACK ){
					level = 0;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_GRAY ){
					level = 1;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_WHITE ){
					level = 2;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_RED ){
					level = 3;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_BLUE ){
					level = 4;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_GREEN ){
					level = 5;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_YELLOW ){
					level = 6;
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_PINK ){
					level = 7;
				}
				

				selectedColorImageView.setImageLevel( level );
			}else{
				setBackgroundResource( RHelper.getResource("drawable.color_palette_back") );
				
				// 全カラーを表示し、非選択状態にする
				selectedColorImageView.setVisibility(View.GONE);
				// List mode expects every child from index 1 on to be an ImageView; each is reset
				// to COLOR_NOT_SELECTED before the chosen entry is raised.
				for( int i = 1; i < n; i++ ){
					selectedColorImageView = (ImageView)getChildAt(i);
					selectedColorImageView.setVisibility(View.VISIBLE);
					selectedColorImageView.setImageLevel( COLOR_NOT_SELECTED );
				}
				
				// 選択色を表示する
				int selectedResid = RHelper.getResource("id.color_palette_black");
				if( mSelectedColor == StrokeConstants.LINECOLOR_BLACK ){
					selectedResid = RHelper.getResource("id.color_palette_black");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_GRAY ){
					selectedResid = RHelper.getResource("id.color_palette_gray");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_RED ){
					selectedResid = RHelper.getResource("id.color_palette_red");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_BLUE ){
					selectedResid = RHelper.getResource("id.color_palette_blue");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_GREEN ){
					selectedResid = RHelper.getResource("id.color_palette_green");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_YELLOW ){
					selectedResid = RHelper.getResource("id.color_palette_yellow");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_WHITE ){
					selectedResid = RHelper.getResource("id.color_palette_white");
				}else if( mSelectedColor == StrokeConstants.LINECOLOR_PINK ){
					selectedResid = RHelper.getResource("id.color_palette_pink");
				}

				// findViewById searches the whole subtree, so the highlighted entry need not be a
				// direct child; if the id is absent, every entry stays unselected.
				selectedColorImageView = (ImageView)findViewById(selectedResid);
				if( selectedColorImageView != null ){
					selectedColorImageView.setImageLevel( COLOR_SELECTED );
				}
			}
		}
	}
	
	/**
	 * Acts only while the palette is open, so the listener gets one onDispChange(false) per
	 * opening rather than one per call.
	 */
	public void setDispSelected() {
		if( mDispMode == MODE_COLOR_LIST ){
			mDispMode = MODE_SELECTED_COLOR;
			updateView();
			
			if( mOnSelectColorListener != null ){
				mOnSelectColorListener.onDispChange(false);
			}
		}
	}
	
	/**
	 * カラーパレット選択に関するコールバック
	 */
	public interface OnSelectColorListener {
		/**
		 * Receives true when the palette opens and false when it closes; onSelect carries the
		 * chosen StrokeConstants colour.
		 */
		public void onDispChange(boolean isDispList);
		public void onSelect(int selectedColor);
	}
	public void setOnSelectColorListener(OnSelectColorListener l) {
		mOnSelectColorListener = l;
	}
	
	private OnSelectColorListener mOnSelectColorListener = null;
	
	private static final int MODE_SELECTED_COLOR = 1;
	private static final int MODE_COLOR_LIST = 2;
	
	private static final int COLOR_NOT_SELECTED = 0;
	private static final int COLOR_SELECTED = 1;
	
	private int mDispMode = MODE_SELECTED_COLOR;
	private int mSelectedColor = StrokeConstants.DEFAULT_STROKE_COLOR;
}
