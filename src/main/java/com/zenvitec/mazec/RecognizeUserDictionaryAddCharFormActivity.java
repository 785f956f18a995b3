/*
 * Form where the user draws strokes and types one character to register them as an explicit
 * learning entry. When the base class sets up the language, setupLanguage adds a receiver and asks
 * for the learning count. If the explicit count has reached its limit, a message is shown and the
 * form closes once it is dismissed. registerStrokes checks the input, starts waiting and calls
 * learnChar. learnCharHasDone stops waiting, then closes the form on success or shows an error
 * chosen from the result's error code. Strokes passed under KEY_STROKES in the launching Intent
 * are shown as a starting drawing.
 */
package com.zenvitec.mazec;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.StrokeUtil;
import com.zenvitec.mazec.ui.HwStrokeAdapter;
import com.zenvitec.mazec.ui.StrokeView;
import com.zenvitec.mazecapi.StrokesAndStyles;

import java.util.List;

public class RecognizeUserDictionaryAddCharFormActivity extends RecognizeUserDictionaryBaseActivity {
	public final static String KEY_STROKES = "strokes";
	private StrokeView mStrokeView;
	private TextView mGuideText;
	private EditText mCharForStrokes;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RHelper.getResource("layout.recog_user_dict_add_char_form"));
		// Must follow setContentView, because initCommon looks up the progress overlay and may
		// call setupLanguage immediately.
		initCommon();
		mStrokeView = (StrokeView)findViewById(RHelper.getResource("id.stroke_view"));
		mGuideText = (TextView)findViewById(RHelper.getResource("id.guide_text"));
		mCharForStrokes = (EditText)findViewById(RHelper.getResource("id.char_for_strokes"));
		mStrokeView.getStrokesModel().addListener(new HwStrokeAdapter() {
			@Override
			public void notifyStrokeUpdated(List<HwStroke> addStrokes, List<HwStroke> delStrokes) {
				strokesChanged();
			}
		});
		mCharForStrokes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				boolean res = true;
				// Returns true for the Done action even when a key-down event is skipped, so the
				// editor does no default handling. A null event, as soft keyboards send, registers
				// at once; a hardware Enter registers only on key-up, so one press registers once.
				if(actionId==EditorInfo.IME_ACTION_DONE) {
					if(event == null ||
					  (event.getKeyCode()==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP)) {
						registerStrokes();
					}
				}
				else res = false;
				return res;
			}
		});
		Button clearButton = (Button)findViewById(RHelper.getResource("id.button_clear"));
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearStrokes();
			}
		});
		Button registerButton = (Button)findViewById(RHelper.getResource("id.button_register"));
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerStrokes();
			}
		});
		Intent intent =  getIntent();
		StrokesAndStyles strokesAndStyles = intent.getParcelableExtra(KEY_STROKES);
		if(strokesAndStyles != null) {
			List<HwStrokes> listForDisplay = StrokeUtil.convertStrokesListFromNA(strokesAndStyles.getStrokesList());
			// Only the first stroke set in the list is shown.
			HwStrokes strokes = listForDisplay.get(0);
			strokes.setStrokeStyle(mStrokeView.getStrokeStyle());
			mStrokeView.setStrokes(strokes);
			mStrokeView.setHorizentalCenterring(true);
			mCharForStrokes.requestFocus();
		}
	}
	
	@Override
	protected void setupLanguage() {
		// super replaces the dictionary object, so the receiver is attached to each new instance,
		// including the one created again after every pause and resume.
		super.setupLanguage();
		RecognitionUserDictionary rud = getUserDictionary();
		if(rud != null) {
			rud.addResultReceiver(new RecognizerUserDictionaryResultReceiverAdapter() {
				@Override
				public void getLearnCharNumberResult(RecognitionUserDictionary sender, int impLearnCount, int impLearnLimit, int expLearnCount, int expLearnLimit) {
					learnCharNumberHasGotten(impLearnCount, impLearnLimit, expLearnCount, expLearnLimit);
				}
				@Override
				public void learnCharResult(RecognitionUserDictionary sender, HwRecognitionLearningInfo learningInfo) {
					learnCharHasDone(learningInfo);
				}
			});
			// The overlay stays up until the count arrives, and isWaiting blocks registerStrokes
			// until then.
			startWaiting();
			rud.getLearnCharNumber();
		}
	}
	
	protected void learnCharNumberHasGotten(int impLearnCount, int impLearnLimit, int expLearnCount, int expLearnLimit) {
		stopWaiting();
		// For example, with a limit of 100 and 100 explicit entries stored, the message is
		// formatted with 100 and the form closes when it is dismissed.
		if(expLearnCount >= expLearnLimit) {
			String msgFmt = getString(RHelper.getResource("string.char_form_err_msg_exceed_limit"));
			showMessage(String.format(msgFmt, expLearnLimit), true);
		}
	}
	
	protected void strokesChanged() {
		boolean hasStrokes = mStrokeView.getStrokesModel().hasStrokes();
		mGuideText.setVisibility(hasStrokes ? View.GONE : View.VISIBLE);
	}
	
	protected void clearStrokes() {
		mStrokeView.clearStrokes();
	}
	
	protected void registerStrokes() {
		RecognitionUserDictionary rud = getUserDictionary();
		// Ignored while waiting, so a second tap cannot start another learnChar before the first
		// result arrives.
		if(rud == null || isWaiting()) return;
		HwStrokes strokes = mStrokeView.getStrokes();
		if(strokes.strokeCount() == 0) {
			showMessage( getString(RHelper.getResource("string.char_form_err_msg_no_strokes")) );
			return;
		}
		String charForStrokes = mCharForStrokes.getText().toString().trim();
		// Length counts UTF-16 units after trimming, so exactly one unit is accepted and a
		// character stored as a surrogate pair counts as 2.
		int len = charForStrokes.length();
		if(len == 0) {
			showMessage( getString(RHelper.getResource("string.char_form_err_msg_no_char")) );
			return;
		}
		else if(len > 1) {
			showMessage( getString(RHelper.getResource("string.char_form_err_msg_char_length")) );
			return;
		}
		startWaiting();
		// 2: Explicit学習
		rud.learnChar(HwRecognizerConstants.LT_EXPLICIT, charForStrokes, strokes, MazecConfig.getRecogLearningDeviceTag(this));
	}
	
	protected void learnCharHasDone(HwRecognitionLearningInfo learningInfo) {
		stopWaiting();
		// Only a non-null result with LEARN_ERR_NONE counts as success and closes the form.
		if(learningInfo != null && learningInfo.getError() == HwRecognizerConstants.LEARN_ERR_NONE) {
			finish();
		}
		else {
			// A null result or any unmapped error code falls back to this generic message.
			String errId = "string.char_form_err_msg_faild";
			if(learningInfo != null) {
				switch(learningInfo.getError()) {
				case HwRecognizerConstants.LEARN_ERR_INVALID_CHARACTER:
					errId = "string.char_form_err_msg_invalid_char";
					break;
				case HwRecognizerConstants.LEARN_ERR_ALREADY_EXIST:
					errId = "string.char_form_err_msg_same_strokes";
					break;
				default:
				}
			}
			showMessage(getString(RHelper.getResource(errId)));
		}
	}
}
