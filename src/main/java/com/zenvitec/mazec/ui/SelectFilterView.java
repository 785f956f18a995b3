/*
 * A filter picker bar that switches between showing only the current recognition filter and
 * showing the full list of filters. Child 0 is the collapsed indicator; tapping it opens the list,
 * and tapping an entry stores that filter, collapses the bar and tells the listener first of the
 * collapse and then of the choice. initView must run after the children exist, since it attaches
 * the handlers. updateView redraws from mDispMode and mSelectedFilter; setSelectedFilter changes
 * the filter from code.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitec.mazec.RHelper;

public class SelectFilterView extends LinearLayout {

	public SelectFilterView(Context context) {
		super(context);
	}

	public SelectFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(int selectedFilter, boolean isDispList) {
		mDispMode = (isDispList)? MODE_FILTER_LIST: MODE_SELECTED_FILTER;
		mSelectedFilter = selectedFilter;

		int n = getChildCount();
		// With no children no indicator handler is set, and updateView does nothing.
		if( n > 0 ){
			ImageView selectedFilterImageView = (ImageView)getChildAt(0);
			selectedFilterImageView.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDispMode = MODE_FILTER_LIST;
						updateView();
						
						if( mOnSelectFilterListener != null ){
							mOnSelectFilterListener.onDispChange(true);
						}
					}
				}
			);
		}
		
		// フィルタ値: 0=なし, 1=ひらがな, 2=カタカナ, 3=英字, 4=数字, 7=記号, 8=漢字
		setOnClickListener( RHelper.getResource("id.filter_palette_none"),      0 );
		setOnClickListener( RHelper.getResource("id.filter_palette_kanji"),     8 );
		setOnClickListener( RHelper.getResource("id.filter_palette_hiragana"),  1 );
		setOnClickListener( RHelper.getResource("id.filter_palette_katakana"),  2 );
		setOnClickListener( RHelper.getResource("id.filter_palette_alphabet"),  3 );
		setOnClickListener( RHelper.getResource("id.filter_palette_number"),    4 );
		setOnClickListener( RHelper.getResource("id.filter_palette_symbol_ja"), 7 );
		
		updateView();
	}
	
	/**
	 * Changes the shown filter without calling the listener and without changing the display mode.
	 */
	public void setSelectedFilter(int filter) {
		mSelectedFilter = filter;
		updateView();
	}
	
	/**
	 * Overloads View.setOnClickListener; entries whose id is absent from the layout are skipped,
	 * and the value is captured as a final local for the listener.
	 */
	private void setOnClickListener(int resid, int filterValue) {
		final int filter = filterValue;
		View view = findViewById(resid);
		if( view != null ){
			view.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onSelectFilter(filter);
					}
				}
			);
		}
	}

	/**
	 * The listener hears onDispChange(false) and then onSelect, both before the view redraws.
	 */
	private void onSelectFilter(int filter){
		mDispMode = MODE_SELECTED_FILTER;
		mSelectedFilter = filter;
		
		if( mOnSelectFilterListener != null ){
			mOnSelectFilterListener.onDispChange(false);
			mOnSelectFilterListener.onSelect(mSelectedFilter);
		}
		
		updateView();
	}

	public void updateView() {
		int n = getChildCount();
		if( n > 0 ){
			ImageView selectedFilterImageView = (ImageView)getChildAt(0);
			if( mDispMode == MODE_SELECTED_FILTER ){
				setBackgroundResource(0);
				
				// 選択中のフィルタのみ表示する
				selectedFilterImageView.setVisibility(View.VISIBLE);
				for( int i = 1; i < n; i++ ){
					getChildAt(i).setVisibility(View.GONE);
				}

				// 選択中のフィルタに応じたイメージを表示する
				int level = 0;
				// Indicator levels follow a different order from the filter values: 0 gives 0, 8
				// gives 1, 1 gives 2, 2 gives 3, 3 gives 4, 4 gives 5, 7 gives 6; any other value
				// keeps level 0, the same image as "none".
				switch( mSelectedFilter ){
				case 0: 
					level = 0;
					break;
				case 1: 
					level = 2;
					break;
				case 2: 
					level = 3;
					break;
				case 3:
					level = 4;
					break;
				case 4:
					level = 5;
					break;
				case 7:
					level = 6;
					break;
				case 8:
					level = 1;
					break;
				}

				selectedFilterImageView.setImageLevel( level );
			}else{
				setBackgroundResource( RHelper.getResource("drawable.filter_palette_back") );
				
				// 全フィルタを表示し、非選択状態にする
				selectedFilterImageView.setVisibility(View.GONE);
				// Every child from index 1 on must be an ImageView; all are reset to
				// FILTER_NOT_SELECTED before the chosen entry is raised.
				for( int i = 1; i < n; i++ ){
					selectedFilterImageView = (ImageView)getChildAt(i);
					selectedFilterImageView.setVisibility(View.VISIBLE);
					selectedFilterImageView.setImageLevel( FILTER_NOT_SELECTED );
				}
				
				// 選択フィルタを表示する
				int selectedResid = RHelper.getResource("id.filter_palette_none");
				// An unlisted filter value falls back to highlighting the "none" entry.
				switch( mSelectedFilter ){
				case 0:
					selectedResid = RHelper.getResource("id.filter_palette_none");
					break;
				case 8:
					selectedResid = RHelper.getResource("id.filter_palette_kanji");
					break;
				case 1:
					selectedResid = RHelper.getResource("id.filter_palette_hiragana");
					break;
				case 2:
					selectedResid = RHelper.getResource("id.filter_palette_katakana");
					break;
				case 3:
					selectedResid = RHelper.getResource("id.filter_palette_alphabet");
					break;
				case 4:
					selectedResid = RHelper.getResource("id.filter_palette_number");
					break;
				case 7:
					selectedResid = RHelper.getResource("id.filter_palette_symbol_ja");
					break;
				}

				// A missing id leaves every entry unselected.
				selectedFilterImageView = (ImageView)findViewById(selectedResid);
				if( selectedFilterImageView != null ){
					selectedFilterImageView.setImageLevel( FILTER_SELECTED );
				}
			}
		}
	}
	
	/**
	 * Acts only while the list is open, so the listener gets one onDispChange(false) per opening.
	 */
	public void setDispSelected() {
		if( mDispMode == MODE_FILTER_LIST ){
			mDispMode = MODE_SELECTED_FILTER;
			updateView();
			
			if( mOnSelectFilterListener != null ){
				mOnSelectFilterListener.onDispChange(false);
			}
		}
	}
	
	/**
	 * フィルタ選択に関するコールバック
	 */
	public interface OnSelectFilterListener {
		/**
		 * Receives true when the list opens and false when it closes; onSelect carries the numeric
		 * filter value from initView.
		 */
		public void onDispChange(boolean isDispList);
		public void onSelect(int selectedFilter);
	}
	public void setOnSelectFilterListener(OnSelectFilterListener l) {
		mOnSelectFilterListener = l;
	}
	
	private OnSelectFilterListener mOnSelectFilterListener = null;
	
	private static final int MODE_SELECTED_FILTER = 1;
	private static final int MODE_FILTER_LIST = 2;
	
	private static final int FILTER_NOT_SELECTED = 0;
	private static final int FILTER_SELECTED = 1;
	
	private int mDispMode = MODE_SELECTED_FILTER;
	private int mSelectedFilter = 0;

}
