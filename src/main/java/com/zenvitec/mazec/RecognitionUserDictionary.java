/*
 * Wraps the handwriting recognizer's learning store for one language: clearing implicit learning,
 * counting entries, learning a character, deleting an entry and listing entries. Each operation
 * takes one of two paths. When a MazecIms instance exists, it sends a message to it with this
 * object as handler, and the reply arrives in handleMessage. Otherwise it calls a lazily created
 * HwRecognizer directly. Both paths end in the same notify method, which posts a Runnable to
 * mHandler, so registered receivers get every result later on the Handler's thread rather than
 * inside the call.
 */
package com.zenvitec.mazec;

import android.content.Context;
import android.os.Handler;

import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.recognizer.HwRecognizer;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.util.MessageHandler;
import com.zenvitec.mazec.util.MessageParam;

import java.util.ArrayList;
import java.util.List;

public class RecognitionUserDictionary implements MessageHandler {
	/**
	 * Every result is delivered to each receiver in the order they were added. A receiver added
	 * twice is notified twice, and this class offers no way to remove one.
	 */
	private List<RecognizerUserDictionaryResultReceiver> mResultReceivers;
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object, and all receiver callbacks run on that thread.
	 */
	private Handler mHandler;
	private String mLang;
	private Context mCtx;
	/**
	 * Created on first use by getRecognizer and released by dispose.
	 */
	private HwRecognizer mRecognizer;
	
	
	/**
	 * Throws IllegalStateException when the language is unavailable; create runs the same check
	 * first and returns null instead of throwing.
	 */
	private RecognitionUserDictionary(String lang, Context ctx) {
		mResultReceivers = new ArrayList<RecognizerUserDictionaryResultReceiver>();
		mHandler = new Handler();
		mRecognizer = null;
		if(!isAvailable(lang, ctx)) {
			throw new IllegalStateException(String.format("Recognition user dictionary is not available for language %s.", lang));
		}
		mLang = lang;
		mCtx = ctx;
	}
	
	/**
	 * Callers must handle null, which is returned whenever isAvailable is false.
	 */
	public static RecognitionUserDictionary create(String lang, Context ctx) {
		if(!isAvailable(lang, ctx)) {
			return null;
		}
		return new RecognitionUserDictionary(lang, ctx);
	}
	
	/**
	 * A second call does nothing. A later direct-path operation creates a new recognizer through
	 * getRecognizer.
	 */
	public void dispose() {
		if(mRecognizer != null) {
			mRecognizer.destroy();
			mRecognizer = null;
		}
	}
	
	/**
	 * 関連付けされている言語を返します。
	 */
	public String getLanguage() {
		return mLang;
	}
	
	public void addResultReceiver(RecognizerUserDictionaryResultReceiver resultReceiver) {
		mResultReceivers.add(resultReceiver);
	}
	
	/**
	 * 当クラスで制御される認識エンジン（ユーザー辞書機能）が利用できるかを返します。
	 * @param lang 言語を表す文字列です。
	 * @param context Context
	 */
	public static boolean isAvailable(String lang, Context context) {
		// A null language gives false without asking LangResouceManager, and any language other
		// than "ja_JP" is false whatever resources are installed.
		return lang != null
			? (lang.equals("ja_JP") && LangResouceManager.getInstance(context).isAvailable(lang, true, true))
			: false;
	}

	/**
	 * 当クラスで制御される認識エンジン（ユーザー辞書機能）が利用できるかを返します。
	 * 引数で言語のリストを設定し、設定されている言語の中で一つでも利用できればtrueを返します。
	 * @param langs 言語を表す文字列のリストです。
	 * @param context Context
	 */
	public static boolean isAvailable(List<String> langs, Context context) {
		// An empty list gives false; a null element counts as unavailable through the
		// single-language overload.
		for(String lang : langs) {
			if(isAvailable(lang, context)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 認識エンジンの手書き認識において自動的に学習された結果（Implicit学習）を解除します。<br>
	 * 当メソッドの実行後に非同期で結果(=clearImplicitLearnCharsResult)が返されます。
	 */
	public void clearImplicitLearnChars() {
		// The presence of the IMS instance alone chooses between the message path and the direct
		// recognizer path.
		MazecIms ims = MazecIms.getInstance();
		if(ims != null) {
			// 当メソッドはImsカーネルを介してコントロールを手渡し処理します。
			ims.sendMessage(MessageParam.MSG_HW_CLEAR_RECOGNITION_LEARNING, 1/*implicit*/, this);
		}
		else {
			// 当メソッドは認識エンジンを直接コントロールして結果を整形します。
			HwRecognizer recog = getRecognizer(mLang);
			// -1 stands for failure when no recognizer could be created, the same value
			// handleMessage reports for a null reply.
			final int res = recog != null ? recog.resetLearning(HwRecognizerConstants.LT_IMPLICIT) : -1;
			notifyClearImplicitLearnCharsResult(res);
		}
	}
	
	/**
	 * Posting rather than calling the receivers directly keeps the callback asynchronous on both
	 * paths, as the public methods promise.
	 */
	private void notifyClearImplicitLearnCharsResult(final int res) {
		Runnable r = new Runnable() {
			public void run() {
				for(RecognizerUserDictionaryResultReceiver receiver : mResultReceivers) {
					receiver.clearImplicitLearnCharsResult(RecognitionUserDictionary.this, res);
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * 認識エンジンの手書き認識の学習件数を取得します。<br>
	 * 当メソッドの実行後に非同期で結果(=getLearnCharNumberResult)が返されます。
	 */
	public void getLearnCharNumber() {
		MazecIms ims = MazecIms.getInstance();
		if(ims != null) {
			// 当メソッドはImsカーネルを介してコントロールを手渡し処理します。
			ims.sendMessage(MessageParam.MSG_HW_GET_RECOGNITION_LEARNING_COUNT, null, this);
		}
		else {
			// 当メソッドは認識エンジンを直接コントロールして結果を整形します。
			int impLearnCount = 0;
			// Both counts stay 0 when no recognizer is available, so receivers cannot tell that
			// case from an empty store.
			int expLearnCount = 0;
			HwRecognizer recog = getRecognizer(mLang);
			if(recog != null) {
				impLearnCount = recog.getLearingCount(HwRecognizerConstants.LT_IMPLICIT);
				expLearnCount = recog.getLearingCount(HwRecognizerConstants.LT_EXPLICIT);
			}
			notifyGetLearnCharNumberResult(impLearnCount, expLearnCount);
		}
	}
	
	private void notifyGetLearnCharNumberResult(final int impLearnCount, final int expLearnCount) {
		// The limits are read from MazecConfig when the result is reported, on the calling thread,
		// not when the Runnable runs.
		final int impLearnLimit = MazecConfig.getRecognitionImplicitLearningLimit(mLang);
		final int expLearnLimit = MazecConfig.getRecognitionExplicitLearningLimit(mLang);
		Runnable r = new Runnable() {
			public void run() {
				for(RecognizerUserDictionaryResultReceiver receiver : mResultReceivers) {
					receiver.getLearnCharNumberResult(RecognitionUserDictionary.this, impLearnCount, impLearnLimit, expLearnCount, expLearnLimit);
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * 文字とストロークの組を学習させます。<br>
	 * 当メソッドの実行後に非同期で結果(=learnCharResult)が返されます。
	 * @param learningType 学習のタイプ（1: Implicit学習、2: Explicit学習）です。
	 * @param character 学習させる文字です。
	 * @param strokes ストロークの情報です。
	 * @param learningModelID 学習を行った端末を表すタグです。
	 */
	public void learnChar(int learningType, String character, HwStrokes strokes, String learningModelID) {
		// Built before the branch so the IMS message and the direct call carry the same parameter
		// object.
		HwRecognizer.LearnCharacterParam param = new HwRecognizer.LearnCharacterParam(character, strokes, learningType, learningModelID);
		MazecIms ims = MazecIms.getInstance();
		if(ims != null) {
			// 当メソッドはImsカーネルを介してコントロールを手渡し処理します。
			ims.sendMessage(MessageParam.MSG_HW_LEARN_CHAR_RECOGNITION, param, this);
		}
		else {
			// 当メソッドは認識エンジンを直接コントロールして結果を整形します。
			HwRecognitionLearningInfo res = null;
			HwRecognizer recog = getRecognizer(mLang);
			if(recog != null) {
				res = recog.learnCharacter(param);
			}
			// res is null when no recognizer exists; receivers must handle a null learning result.
			notifyLearnCharResult(res);
		}
	}
	private void notifyLearnCharResult(final HwRecognitionLearningInfo learningInfo) {
		Runnable r = new Runnable() {
			public void run() {
				for(RecognizerUserDictionaryResultReceiver receiver : mResultReceivers) {
					receiver.learnCharResult(RecognitionUserDictionary.this, learningInfo);
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * 認識変換辞書の中から、指定した学習エントリーを削除します。<br>
	 * 当メソッドの実行後に非同期で結果(=deleteLearnedEntryResult)が返されます。
	 * @param learnInfo エントリーに関する情報です。 
	 */
	public void deleteLearnedEntry(HwRecognitionLearningInfo learnInfo) {
		MazecIms ims = MazecIms.getInstance();
		if(ims != null) {
			// 当メソッドはImsカーネルを介してコントロールを手渡し処理します。
			ims.sendMessage(MessageParam.MSG_HW_DELETE_LEARNED_ENTRY, learnInfo, this);
		}
		else {
			// 当メソッドは認識エンジンを直接コントロールして結果を整形します。
			HwRecognitionLearningInfo res = null;
			HwRecognizer recog = getRecognizer(mLang);
			if(recog != null) {
				// learnInfo must be non-null on this path. Any nonzero return is recorded as error
				// -1 on the caller's own object, which is then passed back to the receivers.
				int ret = recog.deleteLearnedEntry(learnInfo);
				// エントリー削除の成否を「エラー」状態で保持します。
				if(ret != 0) learnInfo.setError(-1);
				res = learnInfo;
			}
			notifyDeleteLearnedEntryResult(res);
		}
	}
	private void notifyDeleteLearnedEntryResult(final HwRecognitionLearningInfo learningInfo) {
		Runnable r = new Runnable() {
			public void run() {
				for(RecognizerUserDictionaryResultReceiver receiver : mResultReceivers) {
					receiver.deleteLearnedEntryResult(RecognitionUserDictionary.this, learningInfo);
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * 認識変換辞書の中に存在するエントリーのリストを取得します。<br>
	 * 当メソッドの実行後に非同期で結果(=getLearnedEntriesResult)が返されます。
	 * @param learningType 取得するエントリーのタイプ（ImplicitまたはExplicit）を指定します。 
	 */
	public void getLearnedEntries(int learningType) {
		MazecIms ims = MazecIms.getInstance();
		if(ims != null) {
			// 当メソッドはImsカーネルを介してコントロールを手渡し処理します。
			ims.sendMessage(MessageParam.MSG_HW_GET_RECOGNITION_LEARNED_ENTRIES, learningType, this);
		}
		else {
			// 当メソッドは認識エンジンを直接コントロールして結果を整形します。
			HwRecognizer recog = getRecognizer(mLang);
			List<HwRecognitionLearningInfo> res = null;
			if(recog != null) {
				// Entries are fetched by index from 0 to count-1. A count of 0 yields an empty
				// list, while a missing recognizer leaves res null.
				int numEntries = recog.getLearingCount(learningType);
				res = new ArrayList<HwRecognitionLearningInfo>(numEntries);
				for(int i=0; i<numEntries; i++) {
					HwRecognitionLearningInfo learningInfo = recog.getLearnedEntry(learningType, i);
					res.add(learningInfo);
				}
			}
			notifyGetLearnedEntriesResult(res);
		}
	}
	private void notifyGetLearnedEntriesResult(final List<HwRecognitionLearningInfo> learningInfoList) {
		Runnable r = new Runnable() {
			public void run() {
				for(RecognizerUserDictionaryResultReceiver receiver : mResultReceivers) {
					receiver.getLearnedEntriesResult(RecognitionUserDictionary.this, learningInfoList);
				}
			}
		};
		mHandler.post(r);
	}
	
	/**
	 * lang matters only when the recognizer is first created. Later calls return the cached one
	 * whatever language is passed.
	 */
	private HwRecognizer getRecognizer(String lang) {
		if(mRecognizer == null) {
			mRecognizer = HwRecognizer.createRecognizer(mCtx, HwRecognizerConstants.RECOG_PROVIDER_TUAT, lang);
		}
		return mRecognizer;
	}
	
	@Override
	public void handleMessage(int type, long time, Object obj) {
		switch(type) {
		case MessageParam.MSG_HW_CLEAR_RECOGNITION_LEARNING_RESULT: {
			int res = -1;
			if(obj != null) res = (Integer)obj;
			notifyClearImplicitLearnCharsResult(res);
			break;
		}
		case MessageParam.MSG_HW_GET_RECOGNITION_LEARNING_COUNT_RESULT: {
			int impLearnCount = 0;
			int expLearnCount = 0;
			if(obj != null) {
				// Expects at least two elements, implicit count at index 0 and explicit count at
				// index 1, matching the direct path's order.
				List<Integer> res = (List<Integer>)obj;
				impLearnCount = res.get(0);
				expLearnCount = res.get(1);
			}
			notifyGetLearnCharNumberResult(impLearnCount, expLearnCount);
			break;
		}
		case MessageParam.MSG_HW_LEARN_CHAR_RECOGNITION_RESULT: {
			HwRecognitionLearningInfo res = null;
			if(obj != null) res = (HwRecognitionLearningInfo)obj;
			notifyLearnCharResult(res);
			break;
		}
		case MessageParam.MSG_HW_DELETE_LEARNED_ENTRY_RESULT: {
			HwRecognitionLearningInfo res = null;
			if(obj != null) res = (HwRecognitionLearningInfo)obj;
			notifyDeleteLearnedEntryResult(res);
			break;
		}
		case MessageParam.MSG_HW_GET_RECOGNITION_LEARNED_ENTRIES_RESULT:
			List<HwRecognitionLearningInfo> res = null;
			if(obj != null) res = (List<HwRecognitionLearningInfo>)obj;
			notifyGetLearnedEntriesResult(res);
			break;
		default:
		}
	}
}
