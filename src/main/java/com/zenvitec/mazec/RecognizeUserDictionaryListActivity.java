/*
 * Lists the learned characters of a handwriting user dictionary in two flow panels, registered
 * entries above auto-learned ones. It also shows the stroke samples stored for the selected
 * character in a checkable list, whose checked rows can be deleted. setupLanguage registers a
 * result receiver and asks the dictionary for both entry types; each request is paired with
 * startWaiting and each result with stopWaiting. Results are grouped by character into maps. Only
 * when isWaiting reports nothing outstanding are the panels rebuilt and the previous selection
 * restored. Deletions go through the same counter and end by reloading the selected panel's list.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;
import com.zenvitec.mazec.ui.FlowLayout;
import com.zenvitec.mazec.ui.HwrCandidatesView;
import com.zenvitec.mazec.ui.RecognizeUserCharView;
import com.zenvitec.mazec.ui.StrokeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecognizeUserDictionaryListActivity extends RecognizeUserDictionaryBaseActivity {

	StrokesAdapter mStrokesAdapter;
	
	FlowLayout mRegisteredCharsPanel;
	FlowLayout mAutoLearnedCharsPanel;
	ListView mStrokesList;
	Button mDeleteButton;
	
	/**
	 * Stroke samples per character for each panel, keyed by the text shown on the character view;
	 * selectCurrentChar looks a list up by that text.
	 */
	Map<String, List<HwRecognitionLearningInfo>> mRegisteredLearnings;
	Map<String, List<HwRecognitionLearningInfo>> mAutoLearnings;
	/**
	 * Panel and child index of the selected character; null and -1 mean nothing is selected.
	 */
	FlowLayout mCurSelectPanel;
	int mCurSelectCharIndex = -1;
	/**
	 * One flag per row of the strokes list, read by StrokesAdapter to draw check boxes; null while
	 * no list is shown. mCheckedStrokesNum counts the true entries.
	 */
	boolean[] mStrokesChecked;
	int mCheckedStrokesNum;
	
	/**
	 * Set when a fresh map of that type arrives and cleared once its panel is rebuilt, so a panel
	 * is redrawn only when its own data changed.
	 */
	boolean mRegisterdLeaningsUpdated;
	boolean mAutoLearningsUpdated;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Resources res = getResources();
		setContentView(RHelper.getResource("layout.recog_user_dict_list"));
		
		int sp = res.getDimensionPixelSize(RHelper.getResource("dimen.recog_user_char_spacing"));
		mRegisteredCharsPanel = (FlowLayout) findViewById(RHelper.getResource("id.registerd_chars_panel"));
		mRegisteredCharsPanel.setHorizontalSpacing(sp);
		mRegisteredCharsPanel.setVerticalSpacing(sp);
		mAutoLearnedCharsPanel = (FlowLayout) findViewById(RHelper.getResource("id.learned_chars_panel"));
		mAutoLearnedCharsPanel.setHorizontalSpacing(sp);
		mAutoLearnedCharsPanel.setVerticalSpacing(sp);

		mStrokesList = (ListView) findViewById(RHelper.getResource("id.recog_user_char_list_stroke_list"));
		mStrokesList.setAdapter(mStrokesAdapter = new StrokesAdapter(this));
		mStrokesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickStrokesAt(position);
			}});
		
		mDeleteButton = (Button) findViewById(RHelper.getResource("id.button_delete"));
		mDeleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				deleteCheckedStrokes();
			}});
		
		initCommon();
	}

	@Override
	protected void setupLanguage() {
		super.setupLanguage();
		
		RecognitionUserDictionary rud = getUserDictionary();
		
		if (rud != null) {
			rud.addResultReceiver(new RecognizerUserDictionaryResultReceiverAdapter() {
				@Override
				public void getLearnedEntriesResult(RecognitionUserDictionary sender, List<HwRecognitionLearningInfo> learningInfos) {
					updateRegisteredLearningInfo(sender, learningInfos);
				}

				@Override
				public void deleteLearnedEntryResult(RecognitionUserDictionary sender, HwRecognitionLearningInfo learningInfo) {
					learnedEntryDeleted(sender, learningInfo);
				}});
			
			// Reloads both entry types; each call empties its panel and map at once, and the
			// result callback fills them again.
			updateRegisterdLearnings(rud);
			updateAutoLearnings(rud);
		}
	}
	
	protected void updateRegisterdLearnings(RecognitionUserDictionary rud) {
		// Emptied before the request, so an empty or missing result leaves the panel empty rather
		// than showing characters from before.
		mRegisteredCharsPanel.removeAllViews();
		if (mRegisteredLearnings != null) {
			mRegisteredLearnings.clear();
		}
		mRegisterdLeaningsUpdated = false;
		
		// Counts this request as outstanding; the matching stopWaiting is in
		// updateRegisteredLearningInfo.
		startWaiting();
		// 2: registered learnings
		rud.getLearnedEntries(HwRecognizerConstants.LT_EXPLICIT);
	}

	protected void updateAutoLearnings(RecognitionUserDictionary rud) {
		mAutoLearnedCharsPanel.removeAllViews();
		if (mAutoLearnings != null) {
			mAutoLearnings.clear();
		}
		mAutoLearningsUpdated = false;

		startWaiting();
		// 1: automatically learned entries
		rud.getLearnedEntries(HwRecognizerConstants.LT_IMPLICIT);
	}
	
	/**
	 * Callback for a getLearnedEntries request. The type is read from the first entry, so an empty
	 * list, or none when no recognizer could be had, is assumed to hold no type and updates no
	 * map. The waiting count still drops, which keeps startWaiting and stopWaiting paired.
	 */
	protected void updateRegisteredLearningInfo(RecognitionUserDictionary rud,
			List<HwRecognitionLearningInfo> learningInfos) {
		if (learningInfos != null && learningInfos.size() > 0) {
			// Results of both types arrive here. The first entry's type picks the target map, so
			// every entry in one result is taken to share that type.
			int lType = learningInfos.get(0).getLearningType();
			Map<String, List<HwRecognitionLearningInfo>> learnings = 
					new HashMap<String, List<HwRecognitionLearningInfo>>();
			// Groups entries by character in arrival order, e.g. entries for X, Y, X give X with
			// the 1st and 3rd entries and Y with the 2nd.
			for (HwRecognitionLearningInfo li: learningInfos) {
				String ch = li.getCharacter();
				List<HwRecognitionLearningInfo> charList = learnings.get(ch);
				if (charList == null) {
					charList = new ArrayList<HwRecognitionLearningInfo>();
					learnings.put(ch, charList);
				}
				charList.add(li);
			}
			
			if (lType == HwRecognizerConstants.LT_EXPLICIT) {
				mRegisteredLearnings = learnings;
				mRegisterdLeaningsUpdated = true;
			} else {
				mAutoLearnings = learnings;
				mAutoLearningsUpdated = true;
			}
		}
		
		stopWaiting();
		
		// Panels are rebuilt only once no request is outstanding, so a reload of both types
		// redraws after the last outstanding answer.
		if (!isWaiting()) {
			if (mRegisterdLeaningsUpdated) {
				mRegisterdLeaningsUpdated = false;
				updateCharsPanel(mRegisteredCharsPanel, mRegisteredLearnings);
			}
			if (mAutoLearningsUpdated) {
				mAutoLearningsUpdated = false;
				updateCharsPanel(mAutoLearnedCharsPanel, mAutoLearnings);
			}
			// Runs even when neither panel changed, which clears and refills the strokes list for
			// the restored selection.
			selectCurrentChar();
		}
	}
	
	protected void updateCharsPanel(FlowLayout charsPanel,
			Map<String, List<HwRecognitionLearningInfo>> learnings) {
		charsPanel.removeAllViews();

		String lang = getLanguage();
		// Characters are shown in String natural order, not in the order the dictionary returned
		// them; each view's listener keeps its position idx in that sorted order.
		String[] allChars = learnings.keySet().toArray(new String[learnings.size()]);
		Arrays.sort(allChars);
		int i = 0;
		for (String ch: allChars) {
			final int idx = i++;
			RecognizeUserCharView chView = new RecognizeUserCharView(this);
			chView.setText(ch);
			chView.setCategoryColor(HwrCandidatesView.getBkColor(this, ch, 0, -1, lang));
			chView.setClickable(true);
			chView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					selectCurrentChar(charsPanel, idx);
				}});
			charsPanel.addView(chView);
		}
	}
	
	protected void selectCurrentChar() {
		if (!isWaiting()) {
			FlowLayout curPanel = mCurSelectPanel;
			int curIndex = mCurSelectCharIndex;
			// The remembered selection is cleared before reselecting. This stops the two-argument
			// overload from treating the same panel and index as already selected, and from
			// deselecting a child of a panel that has been rebuilt.
			mCurSelectPanel = null; 
			mCurSelectCharIndex = -1;  
			clearStrokesList();
			// If the old panel is gone or empty, fall back to the first character of the
			// registered panel, else of the auto-learned one. With both empty, the index ends at
			// -1 (0 clamped to count 0 minus 1) and the overload selects nothing.
			if (curPanel == null || curPanel.getChildCount() == 0) {
				curIndex = 0;
				if (mRegisteredCharsPanel.getChildCount() > 0) {
					curPanel = mRegisteredCharsPanel;
				} else if (mAutoLearnedCharsPanel.getChildCount() > 0) {
					curPanel = mAutoLearnedCharsPanel;
				}
			}
			if (curPanel != null) {
				if (curIndex < 0) {
					curIndex = 0;
				} else {
					// Clamps to the last child when characters were removed, e.g. index 5 in a
					// panel now holding 3 views becomes 2.
					if (curPanel.getChildCount() <= curIndex) {
						curIndex = curPanel.getChildCount() - 1;
					}
				}
				selectCurrentChar(curPanel, curIndex);
			}
		}
	}
	
	protected void selectCurrentChar(FlowLayout panel, int idx) {
		if (idx >= 0 && idx < panel.getChildCount()) {
			// Reselecting the current character does nothing, which keeps the check marks of the
			// list already shown.
			if (mCurSelectPanel != panel || mCurSelectCharIndex != idx) {
				if (mCurSelectPanel != null && mCurSelectCharIndex >= 0) {
					mCurSelectPanel.getChildAt(mCurSelectCharIndex).setSelected(false);
				}
				mCurSelectPanel = panel;
				mCurSelectCharIndex = idx;
				RecognizeUserCharView chView = (RecognizeUserCharView) mCurSelectPanel.getChildAt(mCurSelectCharIndex); 
				chView.setSelected(true);
				
				// The panel identity picks the map, and the view's text is the key it was built
				// from in updateCharsPanel; a missing key gives null and an empty list.
				updateStrokesList(
						(mCurSelectPanel == mRegisteredCharsPanel 
							? mRegisteredLearnings : mAutoLearnings)
							.get(chView.getText()));
			}
		}
	}

	protected void updateStrokesList(List<HwRecognitionLearningInfo> list) {
		clearStrokesList();
		if (list != null && list.size() > 0) {
			// All flags start false; a null or empty list leaves mStrokesChecked null, so row
			// clicks are ignored.
			mStrokesChecked = new boolean[list.size()];
			for (HwRecognitionLearningInfo i: list) {
				mStrokesAdapter.add(i);
			}
		}
	}

	private void clearStrokesList() {
		// Flags, count and the delete button are reset together with the adapter, so no flag can
		// refer to rows of another character.
		mStrokesChecked = null;
		mCheckedStrokesNum = 0;
		mStrokesAdapter.clear();
		mDeleteButton.setEnabled(false);
	}
	
	protected void onClickStrokesAt(int pos) {
		if (mStrokesChecked != null && pos >= 0 && pos < mStrokesChecked.length) {
			// Toggling keeps mCheckedStrokesNum equal to the number of true flags; delete is
			// enabled only while it is above zero.
			mStrokesChecked[pos] = !mStrokesChecked[pos];
			if (mStrokesChecked[pos]) {
				mCheckedStrokesNum++;
			} else {
				mCheckedStrokesNum--;
			}
			mDeleteButton.setEnabled(mCheckedStrokesNum > 0);
			// Redraws the rows so getView reads the new flag into the check box.
			mStrokesAdapter.notifyDataSetChanged();
		}
	}

	protected void deleteCheckedStrokes() {
		// Sends one delete request per checked row, each counted by startWaiting. Row i is adapter
		// item i because both were filled from the same list in updateStrokesList.
		for (int i = 0; i < mStrokesChecked.length; i++) {
			if (mStrokesChecked[i]) {
				RecognitionUserDictionary rud = getUserDictionary();
				if (rud != null) {
					startWaiting();
					rud.deleteLearnedEntry(mStrokesAdapter.getItem(i));
				}
			}
		}
	}
	
	protected void learnedEntryDeleted(RecognitionUserDictionary rud,
			HwRecognitionLearningInfo learningInfo) {
		// Only the callback that brings the count to zero shows the error message and reloads, so
		// a multi-row delete reloads once.
		stopWaiting();
		if (!isWaiting()) {
			if (learningInfo != null && learningInfo.getError() != HwRecognizerConstants.LEARN_ERR_NONE) {
				showMessage(getString(RHelper.getResource("string.char_form_list_err_msg_faild_to_delete")), false);
			}
			// Reloads the list of the panel holding the selection, or the auto-learned list when
			// nothing is selected; that reload's result restores the selection through
			// selectCurrentChar.
			if (mCurSelectPanel==mRegisteredCharsPanel) {
				updateRegisterdLearnings(rud);
			} else {
				updateAutoLearnings(rud);
			}
		}
	}
	
	
	/**
	 * Adapter over the selected character's learned entries; getView inflates its own row layout
	 * and never calls the superclass, so the resource id 0 is not used there.
	 */
	class StrokesAdapter extends ArrayAdapter<HwRecognitionLearningInfo> {

		public StrokesAdapter(Context context) {
			super(context, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = 
						(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(RHelper.getResource("layout.recog_user_dict_list_item"), null);
			}
			// Set on every call, recycled rows included, from mStrokesChecked by position.
			CheckBox cb = (CheckBox) convertView.findViewById(RHelper.getResource("id.check_box"));
			cb.setChecked(mStrokesChecked != null && position >= 0 && position < mStrokesChecked.length
					&& mStrokesChecked[position]);
			StrokeView sv = (StrokeView) convertView.findViewById(RHelper.getResource("id.stroke_view"));
			sv.setEditable(false);
			sv.setHorizentalCenterring(true);
			HwRecognitionLearningInfo li = getItem(position);
			// A null item clears the strokes, so a recycled row does not keep the previous
			// sample's drawing.
			if (li != null) {
				sv.setStrokes(li.getStrokes());
			} else {
				sv.clearStrokes();
			}
			return convertView;
		}
		
	}
}
