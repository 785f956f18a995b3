/*
 * Paints a bar whose fill color follows the input method's mode: a stroke color normally and a
 * reedit color while reediting. Both colors are read once in a static block from the running
 * MazecIms instance, so that instance must exist before this class loads. onUIModeChanged switches
 * the color and redraws.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

public class SimpleTopBarView extends View {
	private static int mShadowColor = Color.argb(0x80, 0xaa, 0xaa, 0xaa);
	private static int mBkColorStroke;
	private static int mBkColorReedit;
	
	private int mBkColor;
	private Paint mPaint;

	static {
		Resources	res = MazecIms.getInstance().getResources();
		mBkColorStroke = res.getColor(RHelper.getResource("color.bkcolor_cnv_result_view_stroke"));
		mBkColorReedit = res.getColor(RHelper.getResource("color.bkcolor_cnv_result_view_reedit"));
	}
	
	public SimpleTopBarView(Context context) {
		super(context);
		init();
	}
	
	public SimpleTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Paintインスタンスを作成し影の付加を行う.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		mPaint = paint;
		mBkColor = mBkColorStroke;
		mPaint.setColor(mBkColor);
		mPaint.setShadowLayer(1.5f, 1.5f, 1.5f, mShadowColor);
	}
	
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		
		canvas.drawColor(mBkColor);

		// The rectangle stops 2 px above the bottom, so the shadow, offset 1.5 px down and right,
		// has room to show over the background fill.
		canvas.drawRect(0.0f, 0.0f, (float)w, (float)(h-2), mPaint);
	}

	
	void onUIModeChanged(MazecIms ims) {
		mBkColor = ims.isInReedit() ? mBkColorReedit : mBkColorStroke;
		mPaint.setColor(mBkColor);
		invalidate();
	}
}
