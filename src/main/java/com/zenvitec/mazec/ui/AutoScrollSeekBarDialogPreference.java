/*
 * Preference dialog that edits an integer with a seek bar from 0 to 1000, where the progress
 * equals the stored value. Binding reads the persisted value, falls back to the MazecPreferences
 * default, and shows the value divided by 1000 to one decimal. Touch moves update both the label
 * and mCurVal, and only a positive close persists the value, rounded to the nearest hundred.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvitec.mazec.MazecPreferences;
import com.zenvitec.mazec.RHelper;

public class AutoScrollSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private SeekBar mSeekBar;
	private TextView mCurValText;
	private final int mMax = 1000;
	private int mCurVal = 600;

	public AutoScrollSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDialogLayoutResource(RHelper.getResource("layout.auto_scroll_seekbar_pref_dialog"));
		initDialog(context,attrs);
	}

	public AutoScrollSeekBarDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setDialogLayoutResource(RHelper.getResource("layout.auto_scroll_seekbar_pref_dialog"));
		initDialog(context,attrs);
	}
	
	private void initDialog(Context context, AttributeSet attrs) {
	}
	
	@Override
	protected void onBindDialogView(View view)
	{
		MazecPreferences pref = new MazecPreferences();
		mCurVal = pref.autoScrollDelay;
		
		// The MazecPreferences value is used only as the fallback when nothing has been persisted
		// yet.
		mCurVal = getPersistedInt( mCurVal );
		
		
		mCurValText = (TextView)view.findViewById(RHelper.getResource("id.tv_curval"));
		// For 650: 6.5 rounds to 7, and 7/10 shows "0.7".
		mCurValText.setText( String.format("%.1f", (float)(Math.round(mCurVal / (float)100) / (float)10 )) );
			
		mSeekBar = (SeekBar)view.findViewById(RHelper.getResource("id.seekbar"));
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setMax( mMax );
		mSeekBar.setProgress( mCurVal );
		
	}
	
	@Override
	protected void onDialogClosed( boolean positiveResult )
	{
		if( positiveResult )
		{
			// Rounds to hundreds, so 650 is stored as 700 and 640 as 600.
			persistInt(Math.round(mCurVal / (float)100) * 100);
		}
		super.onDialogClosed(positiveResult);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		if( fromTouch )
		{
			// Only touch changes count, so the setProgress call during binding is ignored here;
			// mCurVal already holds that value.
			mCurVal = progress;
			String val = String.format("%.1f", (float)(Math.round(progress / (float)100) / (float)10 ));
			mCurValText.setText( val );
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	
}
