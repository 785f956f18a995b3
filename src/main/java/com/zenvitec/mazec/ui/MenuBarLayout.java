/*
 * Sizes the spacer views of a menu bar. On the first measure it looks up six controls, four
 * spacers and the largest spacer width, and caches them. Each measure then sums the controls'
 * fixed widths and margins and gives every spacer either that largest width or zero, before the
 * normal LinearLayout measure runs.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuBarLayout extends LinearLayout{
	
	/** スペーサー最大サイズ */
	private int mMaxSpacerW;
	
	/**
	 * Must match the number of spacer ids, spacer0 to spacer3, in the layout.
	 */
	private static int N_SAPCERS = 4;  
	
	private View[] mViews;
	
	private View[] mSpacers;
	
	/*
	 * Constructor
	 */
	public MenuBarLayout(Context context){
		super(context);
	}
	
	public MenuBarLayout(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	
	/*
	 * Override Methods
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(mViews == null) {
			List<View> views = new ArrayList<View>();
			
			View v;
			
			v = findViewById(RHelper.getResource("id.menu"));
			views.add(v);
			
			v = findViewById(RHelper.getResource("id.cursor_left_key"));
			views.add(v);
			
			v = findViewById(RHelper.getResource("id.cursor_right_key"));
			views.add(v);
			
			v = findViewById(RHelper.getResource("id.enter_space"));
			views.add(v);
			
			v = findViewById(RHelper.getResource("id.delete_frame"));
			views.add(v);
			
			v = findViewById(RHelper.getResource("id.enter_frame"));
			views.add(v);
			
			mViews = views.toArray(new View[views.size()]);
			
			List<View> spacers = new ArrayList<View>();
			for(int i = 0; i < N_SAPCERS; ++i) {
				v = findViewById(RHelper.getResource(String.format("id.spacer%d", i)));
				spacers.add(v);
			}
			
			mSpacers = spacers.toArray(new View[spacers.size()]);
			
			MazecIms ims = MazecIms.getInstance();
			Resources r = ims.getResources();
			mMaxSpacerW = r.getDimensionPixelSize(RHelper.getResource("dimen.menu_bar_spacer_max_na_w"));
		}
		
		// 現在の各コントロールの横幅サイズを取得
		int sumViewW = 0;

		for(View v : mViews) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
			
			// Uses the layout-param width, so each control needs a fixed pixel width for this sum
			// to be meaningful.
			sumViewW += lp.width + lp.leftMargin + lp.rightMargin;
		}
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		
		/** 現在のスペーサーサイズ */
		int spWidth = 0;
		// The leftover width is split into N_SAPCERS + 1 gaps. For example, w 720 and controls 520
		// give 200 / 5 = 40, so spacers get the max if the max is 32 or less and get 0 if it is
		// larger.
		int sz = (w - sumViewW) / (N_SAPCERS + 1);
		if(sz >= mMaxSpacerW) {
			spWidth = mMaxSpacerW;
		}
		
		// スペーサーのレイアウトを変更
		for(View sp : mSpacers) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)sp.getLayoutParams();
			
			lp.width = spWidth;
			
			sp.setLayoutParams(lp); // resetする 実際に描画をやり直すためにはrequestLayoutも必要
		}
		
		// The spacer params are changed before the superclass measures, so this same pass uses the
		// new widths.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
