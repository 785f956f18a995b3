/*
 * A view that draws a string centred on a colour-filled box, sized from the text's font metrics
 * plus padding and a border margin, and outlined in a fixed colour while selected. initCommon
 * reads the sizes from dimension resources and prepares the one Paint that onMeasure and onDraw
 * share. setText triggers a new measure and a redraw, setCategoryColor only a redraw. mText has no
 * default and is read without a null check, so setText must come before the view is measured or
 * drawn.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvitec.mazec.RHelper;

public class RecognizeUserCharView extends View {

	public RecognizeUserCharView(Context context) {
		super(context);
		initCommon(context);
	}
	public RecognizeUserCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCommon(context);
	}
	public RecognizeUserCharView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCommon(context);
	}
	private void initCommon(Context ctx){
		final Resources r = ctx.getResources();
		final float txtSize = r.getDimension(RHelper.getResource("dimen.recog_user_char_text_size"));
		this.mTextPadding = r.getDimensionPixelSize(RHelper.getResource("dimen.recog_user_char_padding"));
		this.mBorderAreaWidth = r.getDimensionPixelSize(RHelper.getResource("dimen.recog_user_char_border_area_width"));
		this.mBorderLineWidth = r.getDimensionPixelSize(RHelper.getResource("dimen.recog_user_char_border_line_width"));
		
		mPaint = new Paint();
		mPaint.setAntiAlias( true );
		mPaint.setDither( true );
		mPaint.setTextSize( txtSize );
		mPaint.setTextAlign( Paint.Align.CENTER );
		
		// Metrics are taken once for the text size set above and reused by onMeasure and onDraw.
		mFontMetrics = mPaint.getFontMetrics();
	}
	
	public String getText(){
		return this.mText;
	}
	public void setText(String txt){
		this.mText = txt;
		this.requestLayout();
		this.invalidate();
	}
	public void setCategoryColor(int clr){
		this.mColor = clr;
		this.invalidate();
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		final int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Natural height is text ascent plus descent plus padding and border on both sides; e.g.
		// ascent -30, descent 8, padding 4, border 2 give ceil(38 + 12) = 50.
		int h = (int)Math.ceil(-this.mFontMetrics.ascent + this.mFontMetrics.descent + (this.mTextPadding + this.mBorderAreaWidth)*2.0f);
		
		int w;
		if( wSpecMode == MeasureSpec.EXACTLY ){
			w = wSpecSize;
		}else{
			// Width never drops below the natural height, so one short character gets a square
			// box; with the numbers above a 20-pixel-wide text gives max(32, 50) = 50.
			w = Math.max((int)Math.ceil(this.mPaint.measureText(this.mText, 0, this.mText.length()) + (this.mTextPadding + this.mBorderAreaWidth)*2.0f), h );
			if( wSpecMode == MeasureSpec.AT_MOST ){
				w = Math.min(w, wSpecSize);
			}
		}
		
		if( hSpecMode == MeasureSpec.EXACTLY ){
			h = hSpecSize;
		}else if( hSpecMode == MeasureSpec.AT_MOST ){
			h = Math.min(h, hSpecSize);
		}
		
		setMeasuredDimension(w, h);
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		final int w = this.getWidth();
		final int h = this.getHeight();
		
		this.mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(this.mColor);
		// The fill is inset by mBorderAreaWidth on each side, leaving room for the selection
		// outline; mColor starts at 0, fully transparent, until setCategoryColor is called.
		canvas.drawRect(this.mBorderAreaWidth, this.mBorderAreaWidth, w-this.mBorderAreaWidth, h-this.mBorderAreaWidth, this.mPaint );

		this.mPaint.setColor(TEXT_COLOR);
		// The baseline sits -ascent below the border-plus-padding line, so the text's ascent
		// starts exactly there; horizontal centring comes from Align.CENTER set in initCommon.
		canvas.drawText(
			this.mText,
			0,
			this.mText.length(),
			w/2,
			(this.mBorderAreaWidth + this.mTextPadding) + (-this.mFontMetrics.ascent),
			this.mPaint
		);
		
		if( this.isSelected() ){
			this.mPaint.setStyle(Paint.Style.STROKE);
			this.mPaint.setColor(SELECTED_BORDER_COLOR);
			this.mPaint.setStrokeWidth(this.mBorderLineWidth);
			// A stroke is centred on the rectangle edge, so insetting by half its width keeps the
			// whole outline inside the view.
			final float delta = this.mBorderLineWidth/2.0f;
			canvas.drawRect(
				delta,
				delta,
				w-delta,
				h-delta,
				this.mPaint
			);
		}
	}
	
	private static final int TEXT_COLOR = 0xFF000000;
	private static final int SELECTED_BORDER_COLOR = Color.rgb(0x0D, 0x9F, 0xBE); 
	
	private String mText;
	private Paint mPaint;
	private Paint.FontMetrics mFontMetrics;
	private float mTextPadding;
	private int mColor;
	private float mBorderAreaWidth;
	private float mBorderLineWidth;
}
