/*
 * On a positive close, opens a recognition user dictionary for each available language that
 * supports recognition learning, asks each one to clear its implicitly learned characters, and
 * counts the outstanding requests. Each completion is posted back through a Handler, disposes its
 * dictionary and decrements the count. fireUpdateEvent runs once the count reaches zero.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.zenvitec.mazec.LangResouceManager;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.RecognitionUserDictionary;
import com.zenvitec.mazec.RecognizerUserDictionaryResultReceiverAdapter;

public class ClearRecognitionUserDictionaryDialogPreference extends UpdateLangDialogPreference
{
	Handler mHandler;
	int mUserRecogDictCount;

	public ClearRecognitionUserDictionaryDialogPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ClearRecognitionUserDictionaryDialogPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDialogClosed( boolean positiveResult )
	{
		
		if(positiveResult) 
		{
			// The Handler is bound to the thread running onDialogClosed, so the completion work
			// runs on that thread.
			mHandler = new Handler();
			mUserRecogDictCount = 0;
			Context ctx = this.getContext();
			
			LangResouceManager lrm         = LangResouceManager.getInstance(ctx);			
			
			for(String lang : lrm.getAvailableLanguages(true, true))
			{
				if (MazecConfig.isRecognitionLearningAvailable(lang)) 
				{
					final RecognitionUserDictionary rud = RecognitionUserDictionary.create(lang, ctx);
					mUserRecogDictCount++;
					
					rud.addResultReceiver(new RecognizerUserDictionaryResultReceiverAdapter()
					{
						@Override
						public void clearImplicitLearnCharsResult(final RecognitionUserDictionary sender, int result)
						{
							// Posting delays the decrement until onDialogClosed has returned, so
							// the count cannot reach zero while dictionaries are still being
							// created. If no language qualifies, no update event is fired.
							mHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									sender.dispose();
									--mUserRecogDictCount;
									if( mUserRecogDictCount <= 0 )
									{
										fireUpdateEvent();
									}
								}
							}, 0);
						}
					});
					rud.clearImplicitLearnChars();
				}
			}
		}
		super.onDialogClosed(positiveResult);
	}

}
