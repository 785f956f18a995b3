package com.zenvitec.mazec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.velrelor.common.MMJPrivateCommandConstants;
import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionContext;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.recognizer.RecognitionSegmentation;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.StrokeUtil;
import com.zenvitec.mazec.ui.HwStrokeAdapter;
import com.zenvitec.mazec.ui.HwStrokeListener;
import com.zenvitec.mazec.ui.HwStrokesModel;
import com.zenvitec.mazec.ui.KeyboardManager;
import com.zenvitec.mazec.ui.MazecView;
import com.zenvitec.mazec.util.LocaleUtil;
import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;
import com.zenvitec.mazec.util.StringChecker;
import com.zenvitec.mazecapi.StrokesAndStyles;
import com.zenvitec.nt.share.NtPenStyle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handwriting input method. Input mode 1 commits the written strokes to the editor as ink,
 * 2 recognizes them and commits text picked from the conversion candidates, 3 is a keyboard.
 * Recognition and conversion run on the BackgroundTaskHandler thread; their results come back to
 * the main thread and go to the MazecEventListeners. Only one instance is alive at a time.
 */
public class MazecIms extends InputMethodService implements KeyboardManager.OnKeyboardListener {

	/**
	 * Back-key consumers; true means the key was used, e.g. to close a popup.
	 */
	public static interface OnBackListener {
		boolean onBackPressed();
	}

	private static final String ACTIVITY_ADD_CHAR_FORM = "com.zenvitec.mazec.RecognizeUserDictionaryAddCharFormActivity";
	private static final String EXTRA_STROKES = "strokes";

	/**
	 * onCreate sets this and onDestroy clears it only while it is still this instance. A newer
	 * instance is never cleared by an older one's tear-down.
	 */
	private static MazecIms mInstance = null;

	/**
	 * Copy-on-write lists let a listener remove itself while the loops below iterate, because
	 * iteration runs over a snapshot.
	 */
	protected List<OnBackListener> mOnBackListeners = new CopyOnWriteArrayList<OnBackListener>();
	protected MazecView mInputView = null;
	public float density;
	public int screenMinSize;

	private final List<MazecEventListener> mListeners = new CopyOnWriteArrayList<MazecEventListener>();
	private Handler mHandler;
	private MazecPreferences mPrefs;
	private HwStrokesModel mStrokesModel;
	private RecognitionSegmentation mSegmentation;
	private HwStrokes mRefStrokes = null;
	private HwRecognitionResult mHwrResult = null;
	private ConvertResult mCnvResult = null;

	private EditorInfo mEditorInfo = null;
	private int mClientType = 0;
	private boolean mInReedit = false;
	private int mInputMode;
	private String mLanguage = null;
	private boolean mEnableAutoSpace = true;
	private List<NtPenStyle> mPenStyles = new ArrayList<NtPenStyle>();
	private int mCurrentPenIndex = 0;

	private RACContext mRACContext = null;
	// Replies carrying an older serial than these belong to cancelled requests and are dropped.
	private long mHwrSerial = 0;
	/**
	 * A conversion reply must carry mCnvSerial and a recognition reply must carry mHwrSerial.
	 * cancelRecognition and cancelConversion bump these.
	 */
	private long mCnvSerial = 0;
	private MessageParam mRecognizeParam = null;
	private MessageParam mConvertParam = null;
	private RACExecContext mRecognizeExec = null;
	private RACExecContext mConvertExec = null;
	private boolean mRequestingRecognize = false;

	public MazecIms() {
		super();
	}

	/**
	 * The live instance (also the embedded SNMazecIms), or null when none exists.
	 */
	public static MazecIms getInstance() {
		return mInstance;
	}

	//------------------------------------------------------------------------------------------
	// Lifecycle

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		// The shorter side in pixels, whatever the orientation.
		screenMinSize = Math.min(dm.widthPixels, dm.heightPixels);

		mHandler = new Handler();
		mPrefs = new MazecPreferences();
		// The preferences must be loaded before the handler starts, because both the input mode
		// and the language come from them.
		mPrefs.load(getDefaultPreferences());
		mInputMode = mPrefs.inputMode;

		LangResouceManager.getInstance(this).checkInitialLanguages();

		mStrokesModel = new HwStrokesModel();
		mStrokesModel.addListener(mStrokeListener);
		mSegmentation = new RecognitionSegmentation();

		mLanguage = mPrefs.inputLang;
		// The handler must exist before reloadLanguageResource, which returns without doing
		// anything when there is no handler.
		BackgroundTaskHandler.startHandler(this, mLanguage, mHandler);
		reloadLanguageResource();
	}

	/**
	 * Inflates the input view; a view made earlier is told it is being replaced, and the listeners
	 * it and its parts registered go with it.
	 */
	@Override
	public View onCreateInputView() {
		if (mInputView != null) {
			mInputView.replacing();
			mOnBackListeners.clear();
			// Every listener is dropped, not only the ones the old view registered. Anything else
			// must register again after a new view is made.
			mListeners.clear();
		}
		mInputView = (MazecView)getLayoutInflater().inflate(RHelper.getResource("layout.mazec_view"), null);
		mInputView.initView(this);
		return mInputView;
	}

	/**
	 * A client whose private IME options carry MMJPrivateCommandConstants.MAZEC_IME_OPTION is the
	 * note editor (client type 1), which takes strokes; any other editor takes text only, so the
	 * stroke mode falls back to the keyboard (free build) or to text.
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		mEditorInfo = attribute;
		mClientType = (attribute != null && attribute.privateImeOptions != null
				&& attribute.privateImeOptions.contains(MMJPrivateCommandConstants.MAZEC_IME_OPTION)) ? 1 : 0;
		// A restart of the same input keeps the re-edit state and the reference strokes. Only a
		// fresh start reloads the preferences and resets them.
		if (!restarting) {
			mPrefs.load(getDefaultPreferences());
			mInReedit = false;
			mRefStrokes = null;
		}
		mInputMode = mPrefs.inputMode;
		if (mInputMode == 1 && !canInputStroke()) {
			// Stroke mode needs a client that takes strokes.
			mInputMode = (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE) ? 3 : 2;
		}
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		sendRequest(MessageParam.MSG_CNV_BREAK_SEQUENCE, null, null, 0);
		if (mInputView != null) {
			mInputView.starting(this);
		}
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_MAZEC_START, null);
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
		// Cancelling bumps both serials, so replies to the requests cancelled here are dropped
		// after the view is closed.
		cancelRecognition();
		cancelConversion();
		if (mInputView != null) {
			mInputView.closing();
		}
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_MAZEC_FINISH, null);
	}

	/**
	 * The framework's tear-down finishes a started input view first, so the instance goes last.
	 */
	@Override
	public void onDestroy() {
		// The deactivate request is queued before the handler quits. mRACContext is cleared only
		// afterwards, because sendRequest sends nothing without it.
		super.onDestroy();
		cancelRecognition();
		cancelConversion();
		sendRequest(MessageParam.MSG_DEACTIVATE_CONTEXT, null, null, 0);
		BackgroundTaskHandler.quitHandler();
		mRACContext = null;
		if (mInstance == this) {
			mInstance = null;
		}
	}

	/**
	 * Tear-down for a host that runs the method itself rather than through the system.
	 */
	public void destroy() {
		// This runs the same order the framework uses: finish the view, then destroy.
		onFinishInputView(true);
		onDestroy();
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		return mPrefs.fullscreenEnabled;
	}

	/**
	 * Back goes to every OnBackListener while the view is shown, and is used if any of them used
	 * it; other keys go to the input view (the keyboard in mode 3).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isInputViewShown()) {
			boolean consumed = false;
			for (OnBackListener listener : mOnBackListeners) {
				// |= lets every listener get the key even after one of them has used it.
				consumed |= listener.onBackPressed();
			}
			if (consumed) {
				return true;
			}
		} else if (mInputView != null && mInputView.onKeyDown(event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		if (mInputView != null) {
			mInputView.onUpdateSelection(newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		}
	}

	/**
	 * Commands from the note editor (MMJPrivateCommandConstants); values come under "data".
	 */
	@Override
	public void onAppPrivateCommand(String action, Bundle data) {
		if (data != null) {
			// The app's Parcelable classes, such as MMJHandwriteStrokes, can then be read back
			// from the bundle.
			data.setClassLoader(getClass().getClassLoader());
		}
		if (MMJPrivateCommandConstants.ACTION_START_REEDIT.equals(action)) {
			mInReedit = true;
			onUIModeChanged();
		} else if (MMJPrivateCommandConstants.ACTION_END_REEDIT.equals(action)) {
			mInReedit = false;
			onUIModeChanged();
		} else if (MMJPrivateCommandConstants.ACTION_SET_STROKES.equals(action)) {
			List<HwStrokes> strokesList = null;
			ArrayList<MMJHandwriteStrokes> list = (data == null) ? null
					: data.<MMJHandwriteStrokes>getParcelableArrayList(MMJPrivateCommandConstants.BUNDLE_DATA_NAME);
			if (list != null) {
				strokesList = new ArrayList<HwStrokes>();
				for (MMJHandwriteStrokes hs : list) {
					strokesList.add(StrokeUtil.convertStrokesFrom7notes(hs));
				}
			}
			Bundle result = new Bundle();
			// A missing list still reaches setStrokes as null, and its result is always sent back.
			result.putInt(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, mStrokesModel.setStrokes(strokesList));
			sendPrivateCommand(MMJPrivateCommandConstants.ACTION_RESULT_OF_SET_STROKES, result);
		} else if (MMJPrivateCommandConstants.ACTION_TEXT_CHANGED.equals(action)
				|| MMJPrivateCommandConstants.ACTION_CURSOR_CHANGED.equals(action)) {
			MMJHandwriteStrokes hs = (data == null) ? null
					: data.<MMJHandwriteStrokes>getParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME);
			// A missing payload clears the reference strokes, and the listeners are told in either
			// case.
			mRefStrokes = (hs == null) ? null : StrokeUtil.convertStrokesFrom7notes(hs);
			fireEvent(MazecEventListener.EVT_REF_STROKES_UPDATED, mRefStrokes);
		} else if (MMJPrivateCommandConstants.ACTION_SET_INPUT_MODE.equals(action)) {
			if (data != null) {
				// When the key is absent, the current mode is used, so the switch still runs: it
				// cancels work, saves and notifies.
				setInputMode(data.getInt(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, getInputMode()));
			}
		} else if (MMJPrivateCommandConstants.ACTION_ENABLE_AUTO_COMMIT_STROKE.equals(action)) {
			if (data != null) {
				mPrefs.autoCommitEnabled = data.getBoolean(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, mPrefs.autoCommitEnabled);
				updateAutoCommitSetting();
			}
		} else if (MMJPrivateCommandConstants.ACTION_SET_AUTO_COMMIT_STROKE_DELAY.equals(action)) {
			if (data != null) {
				mPrefs.autoCommitDelay = data.getInt(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, mPrefs.autoCommitDelay);
				updateAutoCommitSetting();
			}
		} else if (MMJPrivateCommandConstants.ACTION_SET_FILTER.equals(action)) {
			if (data != null) {
				// When the key is absent, the filter stored for the current language is used.
				setRecognizeFilter(data.getInt(MMJPrivateCommandConstants.PARAM_FILTER, mPrefs.getFilter(getLanguage())));
			}
		} else if (MMJPrivateCommandConstants.ACTION_IS_REEDIT_SUPPORTED.equals(action)) {
			sendPrivateCommand(MMJPrivateCommandConstants.ACTION_REEDIT_SUPPORTED, null);
		}
	}

	private void updateAutoCommitSetting() {
		if (mInputView != null) {
			mInputView.onUpdateAutoCommitSetting(mPrefs.autoCommitEnabled, mPrefs.autoCommitDelay);
		}
	}

	/**
	 * Keys typed on the keyboard count as a touch of the input view.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		notifyInputViewTouched();
	}

	//------------------------------------------------------------------------------------------
	// Editor and state queries

	public EditorInfo getEditorInfo() {
		return mEditorInfo;
	}

	public View getInputView() {
		return mInputView;
	}

	public Handler getHandler() {
		return mHandler;
	}

	public MazecPreferences getPrefs() {
		return mPrefs;
	}

	public static boolean isInputAlphaNum(EditorInfo info) {
		if (info == null) {
			return false;
		}
		int inputClass = info.inputType & InputType.TYPE_MASK_CLASS;
		int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
		// Number and phone fields count, and so do text fields with a password, email or URI
		// variation. Any other field does not.
		if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_PHONE) {
			return true;
		}
		return inputClass == InputType.TYPE_CLASS_TEXT
				&& (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_URI);
	}

	/**
	 * This build ships no date/time or month keyboards, so such fields get the standard one.
	 */
	public static boolean isInputDateTime(EditorInfo info) {
		return false;
	}

	public static boolean isInputMonth(EditorInfo info) {
		return false;
	}

	public int getInputMode() {
		return mInputMode;
	}

	/**
	 * Switches the mode, stores it, rebuilds the view's parts for it and tells the editor. Pending
	 * recognition and conversion are dropped; strokes stay, and are recognized on entering mode 2.
	 */
	public void setInputMode(int newInputMode) {
		// Cancelling first bumps the serials, so a reply meant for the old mode cannot arrive
		// after the reset.
		cancelRecognition();
		cancelConversion();
		mInputMode = newInputMode;
		mPrefs.inputMode = newInputMode;
		mPrefs.save(getDefaultPreferences());
		// Clearing the results also clears the segmentation and the engine's strokes and
		// selections.
		setResults(null, null);
		onUIModeChanged();
		// Recognition is requested only after the view has been switched.
		if (newInputMode == 2 && mStrokesModel.hasStrokes()) {
			requestRecognition();
		}
		Bundle data = new Bundle();
		data.putInt(MMJPrivateCommandConstants.PARAM_INPUT_MODE, newInputMode);
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_INPUT_MODE_CHANGED, data);
	}

	private void onUIModeChanged() {
		if (mInputView != null) {
			mInputView.onUIModeChanged(this);
		}
	}

	/**
	 * True when the trial has run out: past EXPIRE_DATE_STR, or EXPIRE_DAYS after the install
	 * file was made. A date that cannot be read counts as expired.
	 */
	public boolean isTrialExpired() {
		long now = System.currentTimeMillis();
		if (BuildOption.EXPIRE_BY_DATE) {
			try {
				// The date is read with the default locale and time zone.
				Date expire = new SimpleDateFormat(BuildOption.EXPIRE_DATE_FORMAT).parse(BuildOption.EXPIRE_DATE_STR);
				if (now >= expire.getTime()) {
					return true;
				}
			} catch (Exception e) {
				return true;
			}
		}
		if (BuildOption.EXPIRE_BY_PERIOD) {
			File install = MazecConfig.getInstallFile(this);
			try {
				// The first call creates the install file, and its modification time marks the
				// trial start. If it cannot be created, the trial counts as expired.
				if (!install.exists() && !install.createNewFile()) {
					return true;
				}
			} catch (IOException e) {
				return true;
			}
			// 24L keeps the product in long. For 30 days it is 2,592,000,000 ms, which is past the
			// int range.
			if (now >= install.lastModified() + BuildOption.EXPIRE_DAYS * 24L * 60 * 60 * 1000) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The current language, or null while its resources are being replaced.
	 */
	public String getLanguage() {
		return mLanguage;
	}

	public boolean isLatinLang() {
		return LocaleUtil.isLatinLanguage(getLanguage());
	}

	public String getLangDicDir() {
		return MazecConfig.getLanguageBaseDirectory(this).getAbsolutePath();
	}

	/**
	 * 1 for the note editor, 0 for any other editor; 2 (a client with pen styles) is never
	 * announced by an editor of this app.
	 */
	public int getClientType() {
		return mClientType;
	}

	public boolean canInputStroke() {
		// Type 2 is accepted here even though onStartInput only ever sets 0 or 1.
		return mClientType == 1 || mClientType == 2;
	}

	public boolean isInReedit() {
		return mInReedit;
	}

	public boolean isSettingsEnabled() {
		return true;
	}

	public boolean isUserCharFormRegisterEnabled() {
		return mPrefs.learnRecognitionEnabled && RecognitionUserDictionary.isAvailable(getLanguage(), this);
	}

	public int getBackgroundColor() {
		return Color.WHITE;
	}

	/**
	 * The editor's action, or IME_ACTION_NONE when it has none or asks for no enter action.
	 */
	public int getEditorAction() {
		if (mEditorInfo == null || (mEditorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
			return EditorInfo.IME_ACTION_NONE;
		}
		int action = mEditorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
		// An unspecified action is treated the same as none.
		return action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_NONE : action;
	}

	public boolean hasComposingText() {
		// There is composing text only in mode 2, with a conversion result and strokes still in
		// the model.
		return mInputMode == 2 && mCnvResult != null && mStrokesModel.hasStrokes();
	}

	public boolean isEnableAutoSpace() {
		return mEnableAutoSpace;
	}

	public void setEnableAutoSpace(boolean enable) {
		mEnableAutoSpace = enable;
	}

	public boolean isRequesingRecognize() {
		return mRequestingRecognize;
	}

	//------------------------------------------------------------------------------------------
	// Pens and styles

	public List<NtPenStyle> getPenStyles() {
		return mPenStyles;
	}

	public int getCurrentPenIndex() {
		return mCurrentPenIndex;
	}

	public void setCurrentPenIndex(int index) {
		mCurrentPenIndex = index;
		// The index is stored even when out of range. The view hears of it only when the index is
		// valid, and getCurrentPenStyle then returns null.
		if (mInputView != null && 0 <= index && index < mPenStyles.size()) {
			mInputView.onPenStyleChanged(mPenStyles, index);
		}
	}

	public NtPenStyle getCurrentPenStyle() {
		return (0 <= mCurrentPenIndex && mCurrentPenIndex < mPenStyles.size()) ? mPenStyles.get(mCurrentPenIndex) : null;
	}

	public void setLineColor(int color) {
		mPrefs.lineColor = color;
		// The value is saved before the listeners are told, so they read the new preference.
		mPrefs.save(getDefaultPreferences());
		for (MazecEventListener l : mListeners) {
			l.onInputLineColorChanged(this, color);
		}
	}

	public void setLineWidthType(int lwt) {
		mPrefs.lineWidthType = lwt;
		mPrefs.save(getDefaultPreferences());
		for (MazecEventListener l : mListeners) {
			l.onInputLineWidthTypeChanged(this, lwt);
		}
	}

	public void setRecognizeFilter(int filter) {
		mPrefs.setFilter(getLanguage(), filter);
		mPrefs.save(getDefaultPreferences());
		for (MazecEventListener l : mListeners) {
			l.onFilterChanged(this, filter);
		}
		// A new filter changes the candidates, so any strokes in mode 2 are recognized again.
		if (mInputMode == 2 && mStrokesModel.hasStrokes()) {
			requestRecognition();
		}
	}

	//------------------------------------------------------------------------------------------
	// Strokes and results

	public HwStrokesModel getHwStrokesModel() {
		return mStrokesModel;
	}

	public HwStrokes getRefStrokes() {
		return mRefStrokes;
	}

	public HwRecognitionResult getHwrResult() {
		return mHwrResult;
	}

	public ConvertResult getCnvResult() {
		return mCnvResult;
	}

	public RecognitionSegmentation getRecognitionSegmentation() {
		return mSegmentation;
	}

	/**
	 * Model changes go to the listeners; in mode 2 the strokes are recognized again, or the
	 * results cleared when none are left.
	 */
	private HwStrokeListener mStrokeListener = new HwStrokeAdapter() {
		@Override
		public void notifyStrokeUpdated(List<HwStroke> added, List<HwStroke> removed) {
			for (MazecEventListener l : mListeners) {
				l.onStrokeUpdated(MazecIms.this, added, removed);
			}
			if (removed != null && removed.size() > 0) {
				HwStrokes removedStrokes = new HwStrokes();
				for (HwStroke s : removed) {
					removedStrokes.addStroke(s);
				}
				// The segmentation forgets removed strokes before recognition runs again below.
				mSegmentation.ClearWithStrokes(removedStrokes);
			}
			if (mInputMode == 2) {
				if (mStrokesModel.hasStrokes()) {
					requestRecognition();
				} else {
					setResults(null, null);
				}
			}
		}

		@Override
		public void notifyStrokeShifted(float left, float shiftedX, HwStrokes beforeStrokes) {
			mSegmentation.shift(shiftedX, left, new ArrayList<Float>());
		}

		@Override
		public void notifyGuidelineUpdated() {
			fireEvent(MazecEventListener.EVT_GUIDELINE_UPDATED, null);
		}
	};

	/**
	 * The Runnable is kept in one field so that removeCallbacks in cancelRecognition can find a
	 * delayed run posted by event 20.
	 */
	private final Runnable mRecognizeRequester = new Runnable() {
		public void run() {
			requestRecognition();
		}
	};

	/**
	 * Sends the model's strokes, with the filter, guidelines and user split and join positions, to
	 * be recognized; an earlier request still pending is cancelled.
	 */
	private void requestRecognition() {
		// Cancelling bumps mHwrSerial first, so this request carries the new serial.
		cancelRecognition();
		// With no context or no strokes, nothing is sent. The cancel above has still run, and the
		// requesting flag is left false.
		if (mRACContext == null || !mStrokesModel.hasStrokes()) {
			return;
		}
		RACExecContext exec = new RACExecContext();
		HwRecognitionContext.RecognitionParam rp = new HwRecognitionContext.RecognitionParam(
				mStrokesModel.getHwStrokes(), mPrefs.getFilter(getLanguage()), mStrokesModel.getGuidelines(),
				mSegmentation.getSplitPosition(), mSegmentation.getJoinPosition(), exec);
		// The exec context is kept so a cancel can stop work already running. cancel on the param
		// covers work still queued.
		mRecognizeExec = exec;
		mRecognizeParam = sendRequest(MessageParam.MSG_HW_RECOGNIZE_STRING, rp, mResultReceiver, mHwrSerial);
		mRequestingRecognize = true;
	}

	private void requestPrediction(String input, HwRecognitionResult recogResult) {
		cancelConversion();
		RACExecContext exec = new RACExecContext();
		mConvertExec = exec;
		// This reuses mCnvSerial as just bumped by cancelConversion, so only this prediction's
		// reply is accepted.
		mConvertParam = sendRequest(MessageParam.MSG_CNV_PREDICT, new Object[] { input, recogResult, exec }, mResultReceiver, mCnvSerial);
	}

	public void cancelRecognition() {
		mHandler.removeCallbacks(mRecognizeRequester);
		// Bumping the serial makes mResultReceiver drop any reply still on its way.
		mHwrSerial++;
		if (mRecognizeParam != null) {
			mRecognizeParam.cancel();
			mRecognizeParam = null;
		}
		if (mRecognizeExec != null) {
			mRecognizeExec.cancel();
			mRecognizeExec = null;
		}
		mRequestingRecognize = false;
	}

	public void cancelConversion() {
		mCnvSerial++;
		if (mConvertParam != null) {
			mConvertParam.cancel();
			mConvertParam = null;
		}
		if (mConvertExec != null) {
			mConvertExec.cancel();
			mConvertExec = null;
		}
	}

	/**
	 * Replaces both results and tells the listeners; clearing them also resets the recognition
	 * context's strokes and manual selections.
	 */
	private void setResults(HwRecognitionResult hwrResult, ConvertResult cnvResult) {
		// Results are compared by reference, so passing the same objects again does not notify.
		boolean changed = mHwrResult != hwrResult || mCnvResult != cnvResult;
		mHwrResult = hwrResult;
		mCnvResult = cnvResult;
		if (hwrResult == null) {
			mSegmentation.Clear();
			sendRequest(MessageParam.MSG_HW_CLEAR_STROKES, null, null, 0);
			sendRequest(MessageParam.MSG_HW_CLEAR_CANDIDATE_SELECTIONS, null, null, 0);
		}
		// Listeners always hear the recognition result before the conversion result.
		if (changed) {
			for (MazecEventListener l : mListeners) {
				l.onRecognitionResultUpdated(this, hwrResult);
			}
			for (MazecEventListener l : mListeners) {
				l.onConvertResultUpdated(this, cnvResult);
			}
		}
	}

	private void onRecognized(HwRecognitionResult result) {
		// The finished request is forgotten, so a later cancel does not act on it.
		mRecognizeParam = null;
		mRecognizeExec = null;
		mRequestingRecognize = false;
		mHwrResult = result;
		if (result != null) {
			HwStrokes strokes = mStrokesModel.getHwStrokes();
			List<HwStrokes> blocks = new ArrayList<HwStrokes>();
			for (HwCandidates candidates : result.getCandidatesList()) {
				HwStrokes target = candidates.getTargetStrokes(strokes);
				// An empty placeholder keeps blocks aligned with the candidate list index for
				// index.
				blocks.add(target != null ? target : new HwStrokes());
			}
			mSegmentation.setRecogResult(result, blocks);
		}
		for (MazecEventListener l : mListeners) {
			l.onRecognitionResultUpdated(this, result);
		}
		if (result != null) {
			// Each recognition is followed by a prediction from its top candidate. A null result
			// leaves the old conversion in place.
			requestPrediction(result.getTopCandidateString(), result);
		}
	}

	private void onConverted(ConvertResult result) {
		mConvertParam = null;
		mConvertExec = null;
		mCnvResult = result;
		for (MazecEventListener l : mListeners) {
			l.onConvertResultUpdated(this, result);
		}
	}

	/**
	 * Receives the background thread's replies on the main thread.
	 */
	private final MessageHandler mResultReceiver = new MessageHandler() {
		public void handleMessage(int what, long time, Object obj) {
			switch (what) {
			case MessageParam.MSG_ACTIVATE_CONTEXT:
				// The language reply is not checked against a serial, because it belongs to no
				// cancellable request.
				mLanguage = (String)obj;
				for (MazecEventListener l : mListeners) {
					l.onLanguageChanged(MazecIms.this, mLanguage, isLatinLang());
				}
				break;
			case MessageParam.MSG_HW_RECOGNIZED:
				// time carries the serial the request was sent with.
				if (time == mHwrSerial) {
					onRecognized((HwRecognitionResult)obj);
				}
				break;
			case MessageParam.MSG_CNV_PREDICTED:
			// Prediction and conversion share mCnvSerial, so either one cancels the other.
			case MessageParam.MSG_CNV_CONVERTED:
				if (time == mCnvSerial) {
					onConverted((ConvertResult)obj);
				}
				break;
			}
		}
	};

	/**
	 * Queues a request for the current RACContext on the background thread.
	 */
	private MessageParam sendRequest(int what, Object obj, MessageHandler replyTo, long time) {
		BackgroundTaskHandler h = BackgroundTaskHandler.getHandler();
		if (h == null || mRACContext == null) {
			// With no handler or context, the caller receives null. The cancel paths accept null.
			return null;
		}
		// time travels with the request and comes back with the reply, which is how the serial
		// checks work.
		MessageParam param = new MessageParam(mRACContext, replyTo, obj, time);
		h.sendMessage(h.obtainMessage(what, param));
		return param;
	}

	/**
	 * Queues a request to the recognizer thread; the reply, what + 200, goes to replyTo.
	 */
	public void sendMessage(int what, Object obj, MessageHandler replyTo) {
		// The uptime here is not a serial, so replies to these requests are not matched by
		// mResultReceiver's serial checks.
		sendRequest(what, obj, replyTo, SystemClock.uptimeMillis());
	}

	//------------------------------------------------------------------------------------------
	// Actions

	/**
	 * ids from the views: 5 pick text for a candidate block, 6 erase a block's strokes, 9 send a
	 * key, 11 commit text, 13/14 convert a keyboard clause whole or in part, 20 recognize again
	 * after a delay, 21 drop the conversion, 23 register a block's strokes as a character form.
	 */
	public void onEvent(int evtId, Object arg1, Object arg2) {
		switch (evtId) {
		case 5:
			if (mHwrResult != null) {
				cancelRecognition();
				// This is sent with the serial just bumped, so a reply carrying it passes the
				// check in mResultReceiver.
				mRecognizeParam = sendRequest(MessageParam.MSG_HW_SET_CAND_LETTER_SELECTION,
						new Object[] { mHwrResult, arg1, arg2 }, mResultReceiver, mHwrSerial);
			}
			break;
		case 6: {
			// arg1 must be a non-null Integer, or unboxing throws.
			HwStrokes target = getCandidatesStrokes((Integer)arg1);
			if (target != null) {
				mStrokesModel.deleteStrokes(target, false);
			}
			break;
		}
		case 9:
			sendKeyEvent((Integer)arg1, 0);
			break;
		case 11:
			commitText((String)arg1);
			break;
		case 13:
			cancelConversion();
			mConvertParam = sendRequest(MessageParam.MSG_CNV_CONVERT, arg1, mResultReceiver, mCnvSerial);
			break;
		case 14:
			requestPrediction((String)arg1, null);
			break;
		case 20:
			cancelRecognition();
			if (mInputMode == 2 && mStrokesModel.hasStrokes()) {
				// The flag is set now, so isRequesingRecognize reports true during the delay as
				// well.
				mRequestingRecognize = true;
				// arg1 is the delay in milliseconds.
				mHandler.postDelayed(mRecognizeRequester, (Integer)arg1);
			}
			break;
		case 21:
			// Only the conversion is dropped: onContentsCleared here would make the keyboard clear
			// its clause and send 21 again.
			cancelConversion();
			if (mCnvResult != null) {
				// Listeners learn that the conversion is gone while the strokes stay.
				onConverted(null);
			}
			break;
		case 23: {
			HwStrokes target = getCandidatesStrokes((Integer)arg1);
			if (target != null) {
				List<HwStrokes> strokesList = new ArrayList<HwStrokes>();
				strokesList.add(target);
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), ACTIVITY_ADD_CHAR_FORM);
				intent.putExtra(EXTRA_STROKES, new StrokesAndStyles(StrokeUtil.convertStrokesListToNA(strokesList)));
				// Starting an activity from a service needs a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			break;
		}
		}
	}

	private HwStrokes getCandidatesStrokes(int index) {
		HwCandidates candidates = (mHwrResult == null) ? null : mHwrResult.getCandidates(index);
		return (candidates == null) ? null : candidates.getTargetStrokes(mStrokesModel.getHwStrokes());
	}

	public void selectAltHwrCandidate(List<HwCandidates> altCandidates) {
		if (mHwrResult != null) {
			cancelRecognition();
			mRecognizeParam = sendRequest(MessageParam.MSG_HW_SET_CAND_BLOCK_SELECTION,
					new Object[] { mHwrResult, altCandidates }, mResultReceiver, mHwrSerial);
		}
	}

	public void commitText(String text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null && text != null) {
			// A new cursor position of 1 puts the cursor after the committed text.
			ic.commitText(text, 1);
		}
	}

	/**
	 * Mode 1: the strokes go to the editor as one MMJHandwriteStrokes, then the view is cleared.
	 */
	public void commitStrokes() {
		HwStrokes strokes = mStrokesModel.getHwStrokes();
		// With no strokes, nothing is sent and nothing is cleared.
		if (strokes.strokeCount() == 0) {
			return;
		}
		Bundle data = new Bundle();
		data.putParcelable(MMJPrivateCommandConstants.BUNDLE_DATA_NAME, StrokeUtil.convertStrokesTo7note(strokes));
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_COMMIT_STROKES, data);
		clearStrokes();
	}

	/**
	 * Commits the conversion candidate, with a space before it when auto-space is on and both the
	 * text before the cursor and the word may join as Latin words; the engines learn the choice,
	 * then the strokes are cleared.
	 */
	public void commitConvertCandidate(MmjiWord cand) {
		String text = cand.candidate;
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			if (mEnableAutoSpace && isLatinLang()) {
				// Only the one character before the cursor is checked.
				CharSequence before = ic.getTextBeforeCursor(1, 0);
				if (before != null && before.length() > 0 && !" ".contentEquals(before)
						&& StringChecker.tailWordString(before.toString()) && StringChecker.headWordString(text)) {
					// For example, "a" before the cursor and the word "word" commit " word".
					text = " " + text;
				}
			}
			ic.commitText(text, 1);
		}
		// The learn requests are queued before clearStrokes queues the clear requests. The
		// background thread then sees the selection before it is cleared.
		sendRequest(MessageParam.MSG_CNV_COMMIT_WORD, new Object[] { cand, mPrefs.learnConversionEnabled }, null, 0);
		if (mPrefs.learnRecognitionEnabled && mHwrResult != null) {
			sendRequest(MessageParam.MSG_HW_LEARN_SELECTED_RECOG_CAND, null, null, 0);
		}
		clearStrokes();
	}

	public void clearStrokes() {
		cancelRecognition();
		cancelConversion();
		mStrokesModel.clear();
		setResults(null, null);
		for (MazecEventListener l : mListeners) {
			l.onContentsCleared(this);
		}
	}

	public void deleteLastStroke() {
		mStrokesModel.deleteLastStroke(isLatinLang(), false);
	}

	public void deleteLastStrokeBlock() {
		// Latin text groups blocks by word spacing. Other languages pass 0.
		mStrokesModel.deleteLastStrokeBlock(mStrokesModel.getStrokeBlocks(isLatinLang() ? mPrefs.wordspacingCoef : 0), false);
	}

	public void notifyInputViewTouched() {
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_MAZEC_TOUCHED, null);
	}

	public void notifyHandwritingStart() {
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_HANDWRITING_BEGAN, null);
	}

	public void notifyHandwritingEnd() {
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_HANDWRITING_ENDED, null);
	}

	public void skipToNextReeditingTarget() {
		sendPrivateCommand(MMJPrivateCommandConstants.ACTION_SKIP_REEDIT, null);
	}

	private void sendPrivateCommand(String action, Bundle data) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.performPrivateCommand(action, data);
		}
	}

	public void performEditorAction() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.performEditorAction(getEditorAction());
		}
	}

	/**
	 * A key press and release with the given meta state, as from a soft keyboard.
	 */
	public void sendKeyEvent(int keyCode, int metaState) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			long now = SystemClock.uptimeMillis();
			int flags = KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE;
			// Down and up share one timestamp, so the pair reads as a single tap.
			ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, metaState,
					KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags));
			ic.sendKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, metaState,
					KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flags));
		}
	}

	public void handleClipboardButton() {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.performContextMenuAction(android.R.id.paste);
		}
	}

	public void startMushroom(String text) {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), MazecConfig.CLASS_MUSH_PROXY_ACTIVITY);
		intent.putExtra(MushProxyActivity.REPLACE_KEY, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * The text back from a mushroom replaces the recognized strokes; empty means cancelled.
	 */
	public void setMushResult(String result) {
		if (result != null && result.length() > 0) {
			// In mode 2 the result replaces the strokes, so they go first. Other modes only
			// commit.
			if (mInputMode == 2) {
				clearStrokes();
			}
			commitText(result);
		}
	}

	public void switchInputMethod() {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showInputMethodPicker();
		}
	}

	public void showSettings() {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), MazecConfig.PREF_CLASS_NAME);
		// SINGLE_TOP reuses the settings screen when it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	//------------------------------------------------------------------------------------------
	// Listeners and language resources

	public void addMazecEventListener(MazecEventListener l) {
		mListeners.add(l);
	}

	public void removeMazecEventListener(MazecEventListener l) {
		mListeners.remove(l);
	}

	public void addOnBackListener(OnBackListener l) {
		mOnBackListeners.add(l);
	}

	public void removeOnBackListener(OnBackListener l) {
		mOnBackListeners.remove(l);
	}

	private void fireEvent(int evtId, Object param) {
		for (MazecEventListener l : mListeners) {
			l.onEvent(evtId, param);
		}
	}

	/**
	 * Called off the main thread while a language package is installed: releases the engines when
	 * they use lang and waits for that, so its files can be replaced; true means a reload is needed.
	 */
	public boolean freeLanguageResource(String lang) {
		BackgroundTaskHandler h = BackgroundTaskHandler.getHandler();
		// lang must not be null. Only the language the engines are running now is released.
		if (h == null || mRACContext == null || !lang.equals(mRACContext.getLang())) {
			return false;
		}
		sendRequest(MessageParam.MSG_DEACTIVATE_CONTEXT, null, null, 0);
		h.join();
		// Listeners are told on the main thread. mLanguage stays null until the language reply
		// after a reload sets it.
		mHandler.post(new Runnable() {
			public void run() {
				mLanguage = null;
				for (MazecEventListener l : mListeners) {
					l.onLanguageChanged(MazecIms.this, null, false);
				}
			}
		});
		return true;
	}

	/**
	 * (Re)creates the engines for the chosen language on the background thread; onLanguageChanged
	 * follows when they are ready.
	 */
	public void reloadLanguageResource() {
		BackgroundTaskHandler h = BackgroundTaskHandler.getHandler();
		if (h == null) {
			return;
		}
		if (mRACContext == null) {
			// The context is made once. Later calls change the language through MSG_HW_SET_LANG.
			mRACContext = h.createContext(mPrefs.inputLang, mResultReceiver);
		}
		// Requests run in queue order, so the language is set before the word spacing.
		sendRequest(MessageParam.MSG_HW_SET_LANG, mPrefs.inputLang, null, 0);
		sendRequest(MessageParam.MSG_HW_SET_WORDSPACING_COEF, mPrefs.wordspacingCoef, null, 0);
	}

	private SharedPreferences getDefaultPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
}
