/*
 * Popup that shows conversion candidates in a CnvCandidatesView inside a scroll view laid over the
 * parent view, and records the word the user picks. Touches on the backdrop or the close button
 * dismiss the window, while touches inside the top layout are consumed. popup sizes and places the
 * window, onSelect stores the chosen word and dismisses, and setCurrentCandidateIndex moves the
 * highlight and scrolls it into view.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;

@SuppressLint("ViewConstructor")
public class CnvCandidatesPopupWindow extends PopupWindow
	implements CnvCandidatesView.OnSelectListener {

	/**
	 * This value is read once, when the class loads, from the running MazecIms instance, so that
	 * instance must exist before this class is first used.
	 */
	private static int mScrollerEdgeColor;
	private ExtScrollView mScrollView = null;
	private CnvCandidatesView mCnvCandView = null;
	private MmjiWord mSelectedWord = null;
	
	static {
		Resources res = MazecIms.getInstance().getResources();
		mScrollerEdgeColor = res.getColor(RHelper.getResource("color.color_cnv_candidates_fading_edge"));;
	}
	
	public CnvCandidatesPopupWindow(MazecIms ims) {
		super(ims);
		
		LayoutInflater inflater = ims.getLayoutInflater();
		View view = inflater.inflate(RHelper.getResource("layout.cnv_candidates_popup_na"), null);
		view.setOnTouchListener(new View.OnTouchListener()
        { 
	        @Override
	        public boolean onTouch(View view, MotionEvent event)
	        {
		  		  dismiss();
		  		  return true;
	        } 
        });
		LinearLayout layout = (LinearLayout)view.findViewById(RHelper.getResource("id.linearLayoutTop"));
		// Consuming touches here keeps taps inside the content from falling through to the
		// backdrop listener, which would dismiss the window.
		layout.setOnTouchListener(new View.OnTouchListener()
        { 
	        @Override
	        public boolean onTouch(View view, MotionEvent event)
	        {
		  		  return true;
	        } 
        });
		setContentView(view);
		setBackgroundDrawable(null);
		setTouchable(true);
		setOutsideTouchable(true);
		
		// 閉じるボタン
		TextView tv = (TextView)view.findViewById(RHelper.getResource("id.btn_candi_close"));
		if( tv != null )
		{
			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View view )
				{
					dismiss();
				}
			} );
		}
		
		mScrollView = (ExtScrollView)view.findViewById(RHelper.getResource("id.scrollView"));
		if( mScrollView != null )
		{
			mScrollView.setFadingEdgeColor(mScrollerEdgeColor);
		}
		
		mCnvCandView =
			(CnvCandidatesView)view.findViewById(RHelper.getResource("id.cnv_candidates_view"));
	}
	
	public MmjiWord getSelectedWord(){
		return mSelectedWord;
	}

	public void popup(View parent, ConvertResult cnvResult, int listType) {
		int dh = 0;
		// Only Samsung builds add extra height, taken from a dimension resource.
		if( BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG )
		{
			Resources r = MazecIms.getInstance().getResources();
			dh = r.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_list_height"));
		}

		int w = parent.getWidth();
		int h = parent.getHeight() + dh;
		// The candidates get 90% of the parent's width, for example 972 pixels for a 1080-pixel
		// parent.
		int contentWidth  = w * 90 / 100;
		int contentHeight = h; 
		Rect r = new Rect();
		// Nothing is shown when the parent has no visible area on screen.
		if (parent.getGlobalVisibleRect(r)) {
			View view = this.getContentView();
			LinearLayout layout = (LinearLayout)view.findViewById(RHelper.getResource("id.linearLayoutTop"));
			ViewGroup.LayoutParams rootLayoutParams = layout.getLayoutParams();
			rootLayoutParams.height = contentHeight;
			layout.setLayoutParams(rootLayoutParams);
			mCnvCandView.initView(cnvResult, listType, contentWidth);
			mCnvCandView.setOnSelectListener(this);

			this.setClippingEnabled(false);
			// With clipping off, the window can sit at the parent's exact screen position even
			// past the screen edges; update then applies the full size.
			this.showAtLocation(parent, Gravity.NO_GRAVITY, r.left, r.top);
			this.update(w, h);
		}
	}

	@Override
	public void onSelect(MmjiWord w) {
		// The word is stored before dismiss, so it is already set when the window closes.
		mSelectedWord = w;
		dismiss();
	}
	
	public void setCurrentCandidateIndex(int index){
		mCnvCandView.setCurrentCandidateIndex(index);

		// カーソル位置が見えるようにスクロールする
        Rect rc = mCnvCandView.getCandidateRect(index);
        // No scrolling happens when the view returns no rectangle for the index.
        if(rc != null) {
            mScrollView.requestChildRectangleOnScreen(mCnvCandView, rc, false);
        }
    }
}
