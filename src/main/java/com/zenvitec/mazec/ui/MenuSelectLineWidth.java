/*
 * A line width picker that stores one of four width codes as its selection, starting at 0, and
 * shows the codes in the order 1, 0, 2, 3. Any item spaces beyond the four widths are filled with
 * invisible placeholder views.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.mazec.RHelper;

public class MenuSelectLineWidth extends MenuSelectWithCircleIndicator {
	public MenuSelectLineWidth(Context context){
		super(context);
		mSelected = 0;
	}

	public MenuSelectLineWidth(Context context,AttributeSet attrs) {
		super(context,attrs);
		mSelected = 0;
	}

	@Override
	public void initView(int selectedWidth) {
		super.initView(selectedWidth);

		int[] widthes = getWidthes();
		for(int width : widthes) {
    		// Each width code serves both as the click value and as the key mapped to its button.
    		setOnClickListener(getButtonId(width), width);
		}
		setCountOfItemSpace(widthes.length);
	}

    // 表示順: thin, normal, semibold, bold
    private static int[] getWidthes() {
        int[] widthes = {
    		1,
    		0,
    		2,
    		3,
        };
        return widthes;
    }

    public int getSelectedLineWidth(){
    	return mSelected;
    }

    @Override
    protected int getButtonId(int val) {
        // Codes outside 0–3 give 0.
        return (val == 1?      RHelper.getResource("id.width_palette_thin")     :
                val == 0?      RHelper.getResource("id.width_palette_normal")   :
                val == 2?      RHelper.getResource("id.width_palette_semibold") :
                val == 3?      RHelper.getResource("id.width_palette_bold")     :
        		0);
    }

    @Override
    protected void setCountOfItemSpace(int countOfItemSpace) {
    	super.setCountOfItemSpace(countOfItemSpace);

    	int widthes[] = getWidthes();
    	int countOfWidth = widthes.length;
    	// Placeholders cover the gap between the requested space and the four widths: a space of 6
    	// hides width_palette_dummy_0 and width_palette_dummy_1. initView's own call passes 4, so
    	// it touches none.
    	int maxii = countOfItemSpace - countOfWidth;
    	for(int ii=0; ii < maxii; ii++) {
    		ImageView view = (ImageView)findViewById(RHelper.getResource(String.format("id.width_palette_dummy_%d",ii)));
    		if ( view != null  ) {
    			view.setVisibility(View.INVISIBLE);
    		}
    	}
    }

}
