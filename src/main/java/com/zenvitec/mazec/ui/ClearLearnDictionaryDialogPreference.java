/*
 * On a positive close, clears the learned words for each available language. For each language it
 * creates a converter, clears it, and then destroys it.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.zenvitec.mazec.LangResouceManager;
import com.zenvitec.mazec.converter.ConvertEngine;

public class ClearLearnDictionaryDialogPreference extends DialogPreference {

	
	public ClearLearnDictionaryDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ClearLearnDictionaryDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDialogClosed( boolean positiveResult ) {
		if( positiveResult )
		{
			LangResouceManager lrm = LangResouceManager.getInstance(getContext());
			for( String lang: lrm.getAvailableLanguages( true, true ) )
			{
				ConvertEngine converter = ConvertEngine.createConverter(getContext(), lang);
				// Languages for which no converter can be created are skipped.
				if(converter != null)
				{
					converter.clearLearnWords();
					// Each converter is released right after its words are cleared instead of
					// being kept.
					converter.destroy();
				}
			}
		}
		super.onDialogClosed(positiveResult);
	}

}
