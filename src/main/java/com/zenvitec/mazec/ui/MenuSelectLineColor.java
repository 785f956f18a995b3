/*
 * A colour palette picker whose selected value is the stroke colour constant itself, starting from
 * the default stroke colour. Each of eight colour constants is mapped to its own palette button,
 * and each button gets a click listener.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.stroke.StrokeConstants;

public class MenuSelectLineColor extends MenuSelectWithCircleIndicator {
    public MenuSelectLineColor(Context context) {
        super(context);
        mSelected = StrokeConstants.DEFAULT_STROKE_COLOR;
    }

    public MenuSelectLineColor(Context context,AttributeSet attrs) {
        super(context,attrs);
        mSelected = StrokeConstants.DEFAULT_STROKE_COLOR;
    }

    @Override
    public void initView(int selectedColor) {
    	super.initView(selectedColor);

        int[] colors = {
            StrokeConstants.LINECOLOR_BLACK,
            StrokeConstants.LINECOLOR_GRAY,
            StrokeConstants.LINECOLOR_RED,
            StrokeConstants.LINECOLOR_BLUE,
            StrokeConstants.LINECOLOR_GREEN,
            StrokeConstants.LINECOLOR_YELLOW,
            StrokeConstants.LINECOLOR_WHITE,
            StrokeConstants.LINECOLOR_PINK,
        };

    	// Each colour constant is both the listener's value and the key that getButtonId maps to a
    	// button, so a click stores the colour directly as the selection.
    	for(int color : colors) {
            setOnClickListener(getButtonId(color), color);
    	}
    	// Reserves exactly one item space per colour, eight in total.
    	setCountOfItemSpace(colors.length);
    }

    public int getSelectedLineColor(){
        // Returns the stored colour constant, not a position in the palette.
        return mSelected;
    }

    @Override
    protected int getButtonId(int val) {
        // Compares against each colour constant in turn; any other value falls through to
        // DEFAULT_STROKE_COLOR.
        return (	val == StrokeConstants.LINECOLOR_BLACK?   RHelper.getResource("id.color_palette_black")  :
                    val == StrokeConstants.LINECOLOR_GRAY?    RHelper.getResource("id.color_palette_gray")   :
        		    val == StrokeConstants.LINECOLOR_RED?     RHelper.getResource("id.color_palette_red")    :
                    val == StrokeConstants.LINECOLOR_BLUE?    RHelper.getResource("id.color_palette_blue")   :
                    val == StrokeConstants.LINECOLOR_GREEN?   RHelper.getResource("id.color_palette_green")  :
                    val == StrokeConstants.LINECOLOR_YELLOW?  RHelper.getResource("id.color_palette_yellow") :
                    val == StrokeConstants.LINECOLOR_WHITE?   RHelper.getResource("id.color_palette_white")  :
                    val == StrokeConstants.LINECOLOR_PINK?    RHelper.getResource("id.color_palette_pink")   :
        		    StrokeConstants.DEFAULT_STROKE_COLOR);
    }
}
