/*
 * A borderless popup panel whose image shows a level picked by sliding a touch outward from an
 * anchor view. The constructor inflates the panel, settles its size and shows levels[0]. popup
 * places the window beside the anchor in one of six directions, keeps it within the screen width
 * and records the panel's screen rectangle. onTouch maps each touch point to a level through that
 * rectangle, updates the image and keeps the value for getSelectedLevel. Because the recorded
 * rectangle starts empty, every touch before popup yields mLevelNone.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvitec.mazec.RHelper;

@SuppressLint("ViewConstructor")
public class PopupMenu extends PopupWindow {
	
	/**
	 * Direction codes for expandTo; any other value takes the default branches of popup and
	 * onTouch and so behaves exactly like EXPAND_TO_NORTH.
	 */
	public static final int EXPAND_TO_NORTH = 0; // 上方に展開
	public static final int EXPAND_TO_SOUTH = 1; // 下方に展開
	public static final int EXPAND_TO_WEST  = 2; // 左方に展開
	public static final int EXPAND_TO_EAST  = 3; // 右方に展開
	public static final int EXPAND_ABOVE_TARGET_TO_WEST = 4;	// アンカービュー上部で左方向に展開
	public static final int EXPAND_ABOVE_TARGET_TO_EAST = 5;	// アンカービュー上部で右方向に展開
	
	/**
	 * Pixel offsets added to the computed position before horizontal clamping, so they cannot push
	 * the panel past the screen's left or right edge.
	 */
	private int mLocationOffsetX = 0;
	private int mLocationOffsetY = 0;
	private int mExpandTo;
	
	/**
	 * Values reported per cell, indexed from the anchor side outward; mLevelNum cells split the
	 * panel's growing dimension, and mLevelNone is reported for touches outside the panel.
	 */
	private int[] mLevels;
	private int mLevelNum;
	private int mLevelNone;
	
	/**
	 * After the constructor, a non-positive w or h has been replaced by the measured size; popup
	 * uses these for placement and for update.
	 */
	private int mWidth, mHeight;
	
	private ImageView mImageView;
	/**
	 * Panel bounds in screen coordinates, widened by TOUCH_SENSITIVITY on each side; written by
	 * popup and read by onTouch.
	 */
	private Rect mViewRectInScreen;
	private int mSelectedLevel;
	
	/**
	 * Pixels added around the panel for hit-testing and subtracted from the touch distance before
	 * dividing into cells, so the first cell still starts at the panel edge.
	 */
	private static final int TOUCH_SENSITIVITY = 5;
	
	/**
	 * コンストラクタ
	 * @param ctx
	 * @param resName 表示するパネルのリソース名
	 * @param w 表示幅
	 * @param h 表示高さ
	 * @param locationOffsetX 座標補正値X
	 * @param locationOffsetY 座標補正値Y
	 * @param expandTo 展開する方向
	 * @param levels レベルテーブル
	 * @param nLevel 半径方向のレベル数（レベル数には levels の長さが使われる）
	 * @param levelNone レベルなしの数値
	 */
	public PopupMenu(Context ctx, String resName, int w, int h, int locationOffsetX, int locationOffsetY, int expandTo, int[] levels, int nLevel, int levelNone) {
		// Passes no image resource name, so the layout's own drawable is kept.
		this(ctx, resName, null, w, h, locationOffsetX, locationOffsetY, expandTo, levels, levels.length, levelNone);
	}
	public PopupMenu(Context ctx, String resName, int w, int h, int locationOffsetX, int locationOffsetY, int expandTo, int[] levels, int levelNone) {
		this(ctx, resName, w, h, locationOffsetX, locationOffsetY, expandTo, levels, levels.length, levelNone);
	}
	
	/**
	 * levels needs at least one entry because levels[0] is the initial selection, and nLevel must
	 * be at least 1 and no more than levels.length because popup and onTouch divide by it and
	 * onTouch indexes levels with values up to nLevel-1.
	 */
	public PopupMenu(Context ctx, String resName, String imgResName, int w, int h, int locationOffsetX, int locationOffsetY, int expandTo, int[] levels, int nLevel, int levelNone) {
		super(ctx);
		this.mContext = ctx;
		this.mWidth   = w;
		this.mHeight  = h;
		this.mLocationOffsetX = locationOffsetX;
		this.mLocationOffsetY = locationOffsetY;
		this.mExpandTo = expandTo;
		this.mLevels = levels;
		this.mLevelNum = nLevel;
		this.mLevelNone = levelNone;
		this.mSelectedLevel = levels[0];
		
		// パネルビューを生成
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout must contain an ImageView with id popup_menu_image; every level
		// change is applied to that view.
		View view = inflater.inflate(RHelper.getResource(resName), null);
		mImageView =(ImageView)view.findViewById(RHelper.getResource("id.popup_menu_image"));
		
		// 指定があれば表示データ(drawable)を変更
		if( imgResName != null ){
			mImageView.setImageResource(RHelper.getResource(imgResName));
			
			// Without imgResName a positive w or h still drives placement and window size, but the
			// image view keeps its layout size.
			if( (mWidth > 0) || (mHeight > 0) ){
				android.view.ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
				if( mWidth > 0 ){
					layoutParams.width = mWidth;
				}
				if( mHeight > 0 ){
					layoutParams.height = mHeight;
				}
				mImageView.setLayoutParams(layoutParams);
			}
		}
		
		mImageView.setImageLevel(mSelectedLevel);
		
		// The view is not yet laid out here, so a non-positive w or h is taken from the view's
		// measured size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if( mWidth <= 0 ){
			mWidth = view.getMeasuredWidth();
		}
		if( mHeight <= 0 ){
			mHeight = view.getMeasuredHeight();
		}
		mViewRectInScreen = new Rect();
		
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view);
		setBackgroundDrawable(null);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	/**
	 * パネルを表示する
	 * @param parentView 親となるview
	 * @param anchorView パネルをポップアップさせる基準view
	 * 
	 * anchorViewの指定された方向へパネルをポップアップさせる。
	 */
	public void popup(View parentView, View anchorView){
		// Only the anchor's visible part, in window coordinates, is used, so a partly clipped
		// anchor shifts the panel.
		Rect anchorRect = new Rect();
		anchorView.getGlobalVisibleRect(anchorRect);
		
		int x = 0;
		switch(mExpandTo){
		case EXPAND_TO_WEST:
		case EXPAND_ABOVE_TARGET_TO_WEST:
		{
			// 分割1セル分右にずらす
			int deltaX = mWidth / mLevelNum;						// レベル1のセル幅
			// Places the panel's right edge half a cell right of the anchor centre; e.g. anchor
			// 400..500, mWidth 300, 3 levels: deltaX 100, x = (900+100)/2 - 300 = 200, so the
			// panel spans 200..500.
			x = ((anchorRect.left+anchorRect.right) + deltaX) / 2 - mWidth;	// anchorViewの中央から左によった位置
			break;
		}
		case EXPAND_TO_EAST:
		case EXPAND_ABOVE_TARGET_TO_EAST:
		{
			// 分割1セル分左にずらす
			int deltaX = mWidth / mLevelNum;	// レベル1のセル幅
			// Places the panel's left edge half a cell left of the anchor centre; with the same
			// numbers x = (900-100)/2 = 400.
			x = ((anchorRect.left+anchorRect.right) - deltaX) / 2;	// anchorViewの中央から半セル左の位置
			break;
		}
		default: 
			x = anchorRect.left + (anchorRect.width()-mWidth)/2;	// anchorViewの中央
		}
		
		int y = 0;
		switch(mExpandTo){
		case EXPAND_TO_WEST: 
		case EXPAND_TO_EAST:  
			// Sideways panels share the anchor's bottom edge and rise from it.
			y = anchorRect.top + anchorRect.height() - mHeight;	// 下端揃え
			break;
		case EXPAND_TO_SOUTH: 
			y = anchorRect.top;						// 上部
			break;
		case EXPAND_ABOVE_TARGET_TO_WEST:
		case EXPAND_ABOVE_TARGET_TO_EAST:
			y = anchorRect.top - mHeight;				// 上部
			break;
		case EXPAND_TO_NORTH:
		default:
			y = anchorRect.bottom - mHeight;			// 下部
			break;
		}
		
		x += mLocationOffsetX;
		y += mLocationOffsetY;
		
		// 画面幅を取得
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		// Only the display width is checked; y is never clamped.
		int dx = disp.getWidth();
		
		// 画面からパネルがはみ出た場合、画面内に収まるよう横位置を補正する
		if( x < 0 ){
			x = 0;
		}else if( dx < x+mWidth ){
			x = dx - mWidth;
		}
		
		showAtLocation(parentView, Gravity.NO_GRAVITY, x, y);
		// Applies the panel size to the window that was opened with WRAP_CONTENT.
		update(mWidth,mHeight);
		
		int[] viewPathInScreen = new int[2];
		anchorView.getLocationOnScreen(viewPathInScreen);
		
		// Moves from the anchor's window-global frame to screen coordinates; e.g. anchor global
		// top 100, anchor screen y 150 and popup y 40 give yInScreen 150 + (40-100) = 90.
		int xInScreen = viewPathInScreen[0]+(x-anchorRect.left);
		int yInScreen = viewPathInScreen[1]+(y-anchorRect.top);
		mViewRectInScreen.set(xInScreen-TOUCH_SENSITIVITY,yInScreen-TOUCH_SENSITIVITY,xInScreen+mWidth+TOUCH_SENSITIVITY,yInScreen+mHeight+TOUCH_SENSITIVITY);
	}
	
	/**
	 * Expects a touch point in screen coordinates, the same frame as mViewRectInScreen; the image
	 * level is set on every call, including to mLevelNone.
	 */
	public void onTouch(int x ,int y){
		int y0 = y;
		switch(mExpandTo){
		case EXPAND_ABOVE_TARGET_TO_WEST:
		case EXPAND_ABOVE_TARGET_TO_EAST:
		case EXPAND_TO_WEST:
		case EXPAND_TO_EAST:{
			// Sideways panels test only x: y is replaced by the rectangle's vertical centre, so a
			// finger drifting above or below the strip still selects.
			y0 = ((mViewRectInScreen.top+mViewRectInScreen.bottom)/2);
			break;
		}
		}
		
		mSelectedLevel = mLevelNone;
		
		if( mViewRectInScreen.contains(x, y0) ){
			int d = 0;
			int p = 0;
			
			switch(mExpandTo){
			case EXPAND_TO_SOUTH:
				d = mHeight;
				p = y - mViewRectInScreen.top;
				break;
			case EXPAND_TO_EAST:
			case EXPAND_ABOVE_TARGET_TO_EAST:
				d = mWidth;
				p = x - mViewRectInScreen.left;
				break;
			case EXPAND_TO_WEST:
			case EXPAND_ABOVE_TARGET_TO_WEST:
				d = mWidth;
				p = mViewRectInScreen.right - x;
				break;
			case EXPAND_TO_NORTH:
			default:
				d = mHeight;
				p = mViewRectInScreen.bottom - y;
				break;
			}
			
			// Example for NORTH with mHeight 300, 3 levels and rect bottom 1005: a touch at y 800
			// gives p = 205 - 5 = 200, d = 100, index 2, so mLevels[2].
			d /= mLevelNum;
			p -= TOUCH_SENSITIVITY;
			
			int index = p/d;
			// Points inside the sensitivity margin give an index below 0 or past the last cell;
			// both are clamped to the end cells rather than reported as mLevelNone.
			if( index < 0 ){
				index = 0;
			}else if( mLevelNum <= index ){
				index = mLevelNum-1;
			}
			
			mSelectedLevel = mLevels[index];
		}
		
		mImageView.setImageLevel(mSelectedLevel);
	}
	
	public int getSelectedLevel(){
		return mSelectedLevel;
	}
	
	/**
	 * Set by the constructor; popup reads it to reach the window manager for the display width.
	 */
	Context mContext;
}
