/*
 * Preference dialog that edits an integer with a seek bar offset by 200: progress 0 to 1800 stands
 * for stored values 200 to 2000. Binding reads the persisted value, falls back to the
 * MazecPreferences default, and shows the value divided by 1000 to one decimal. Touch changes
 * update the label, and only a positive close persists the value, rounded to the nearest hundred.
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

public class AutoCommitStrokeSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	private SeekBar mSeekBar;
	private TextView mCurValText;
	private final int mMax = 1800;
	private int mCurVal = 800;

	public AutoCommitStrokeSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDialogLayoutResource(RHelper.getResource("layout.auto_commit_stroke_seekbar_pref_dialog"));
		initDialog(context,attrs);
	}

	public AutoCommitStrokeSeekBarDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setDialogLayoutResource(RHelper.getResource("layout.auto_commit_stroke_seekbar_pref_dialog"));
		initDialog(context,attrs);
	}
	
	private void initDialog(Context context, AttributeSet attrs) {
	}
	
	@Override
	protected void onBindDialogView(View view)
	{
		MazecPreferences pref = new MazecPreferences();
		mCurVal = pref.autoCommitDelay;
		
		mCurVal = getPersistedInt( mCurVal );
		// Removing the 200 offset makes the value fit the seek bar's range, which starts at 0.
		mCurVal -= 200;
		
		mCurValText = (TextView)view.findViewById(RHelper.getResource("id.tv_curval"));
		// For a stored value of 850: 850/100 = 8.5, Math.round gives 9, and dividing by 10 shows
		// "0.9".
		mCurValText.setText( String.format("%.1f", (float)(Math.round((mCurVal + 200) / (float)100) / (float)10 )) );
			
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
			// Adds the offset back and rounds to hundreds: progress 650 gives 850, and 9 × 100 =
			// 900 is stored. Without any touch, mCurVal still holds the bound progress, so the old
			// value is only re-rounded.
			persistInt(Math.round((mCurVal + 200) / (float)100) * 100);
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		if( fromTouch )
		{
			mCurVal = progress;
			String val = String.format("%.1f", (float)(Math.round((progress + 200) / (float)100) / (float)10 ));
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
