/*
 * A dialog preference that edits a word-spacing coefficient with a seek bar and stores it as a
 * float in steps of 0.1. onBindDialogView turns the persisted float into seek bar progress.
 * onProgressChanged records the user's moves in mCurVal and updates the label. onDialogClosed
 * turns mCurVal back into a float and persists it, but only on a positive result.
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

public class WordspacingCoefSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Progress runs from 0 to 90. With the offset of 10 this covers coefficients from 0.1 to 1.0:
	 * progress 0 gives 10/10, rounded to 1, which is 0.1, and progress 90 gives 1.0.
	 */
	private final int	mMax		= 90;	// シークバーの移動範囲の最大値(0以上)
	private int			mCurVal		= 10;	// 現在値
	private TextView	mCurValText;
	private SeekBar		mSeekBar;

	public WordspacingCoefSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setDialogLayoutResource(RHelper.getResource("layout.wordspacing_coef_seekbar_pref_dialog")); // Setup dialog look

        initDialog(context, attrs);
	}
	public WordspacingCoefSeekBarDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setDialogLayoutResource(RHelper.getResource("layout.wordspacing_coef_seekbar_pref_dialog")); // Setup dialog look
        
        initDialog(context, attrs);
	}

	private void initDialog(Context context, AttributeSet attrs) {
	}


	@Override
	protected void onBindDialogView(View view) {
		// 「SharedPreferenceの値」→「ダイアログの表示」へ変換
		MazecPreferences mazecPreferences = new MazecPreferences();
		// The default from a new MazecPreferences is used when nothing has been persisted yet.
		float wordspacingCoefSavedVal = mazecPreferences.wordspacingCoef;
		mCurVal = (int)(getPersistedFloat(wordspacingCoefSavedVal) * 100);

		// Subtracting 10 maps a coefficient of 0.1 to progress 0; for example, a saved 0.5 gives
		// progress 40.
		mCurVal = mCurVal - 10;
		
		mCurValText = (TextView)view.findViewById(RHelper.getResource("id.tv_curval"));
		// The label is rounded to one decimal: progress 35 gives 45/10 = 4.5, which rounds to 5
		// and is shown as 0.5.
		mCurValText.setText(String.format("%.1f", ((float)Math.round((mCurVal + 10)/10.0f))/10.0f));
		mSeekBar = (SeekBar)view.findViewById(RHelper.getResource("id.seekbar"));
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setMax(mMax);
        mSeekBar.setProgress(mCurVal);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Saving uses the same rounding as the label, so the stored float matches what was shown.
		// Cancelling leaves the stored value unchanged.
		if (positiveResult) {
			// 「ダイアログで指定された値」→「PreferenceのpersistedFloatへ保存」
			persistFloat(Math.round((mCurVal + 10)/10.0f)/10.0f);
		}
		super.onDialogClosed(positiveResult);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
    }
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
        // Only moves made by the user update mCurVal. The value set by setProgress in
        // onBindDialogView is already held there.
        if (fromUser) {
        	mCurVal = progress;
        	String val = String.format("%.1f", ((float)Math.round((progress + 10)/10.0f))/10.0f);
        	mCurValText.setText(val);
        }

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
