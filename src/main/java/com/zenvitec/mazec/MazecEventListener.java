package com.zenvitec.mazec;

import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.stroke.HwStroke;

import java.util.List;

/**
 * 文字認識・変換結果などの通知を受け取るコールバックインターフェース
 */
public interface MazecEventListener {
	
	/**
	 * Identifiers passed to onEvent for events that have no dedicated callback; a listener
	 * compares evtId against these values.
	 */
	static final int EVT_REF_STROKES_UPDATED = 24;
	/**
	 * The numbers are not consecutive, so a listener has to compare against the named constants
	 * rather than an index or a range.
	 */
	static final int EVT_GUIDELINE_UPDATED = 26;
	
	/**
	 * ストロークが追加・削除されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param added 追加されたストローク
	 * @param removed 削除されたストローク
	 */
	void onStrokeUpdated(MazecIms sender, List<HwStroke> added, List<HwStroke> removed);
	
	/**
	 * 文字認識結果が更新されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param result 文字認識結果
	 */
	void onRecognitionResultUpdated(MazecIms sender, HwRecognitionResult result);
	
	/**
	 * 変換結果が更新されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param result 変換結果
	 */
	void onConvertResultUpdated(MazecIms sender, ConvertResult result);
	
	/**
	 * フィルターが変更されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param filter 新しいフィルター
	 */
	void onFilterChanged(MazecIms sender, int filter);
	
	/**
	 * 入力言語が変更されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param lang 新しく設定された言語
	 * @param isLatin ラテン系言語か否か
	 */
	void onLanguageChanged(MazecIms sender, String lang, boolean isLatin);

	/**
	 * 入力ストロークの色が変更されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param clr 新しく設定されたストロークの色
	 */
	void onInputLineColorChanged(MazecIms sender, int clr);
	
	/**
	 * 入力ストロークの太さが変更されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param lwt 新しく設定されたストローク幅のタイプ
	 */
	void onInputLineWidthTypeChanged(MazecIms sender, int lwt);
	
	/**
	 * 背景色が変更されたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 * @param bgClr 新しく設定された背景色
	 */
	void onBackgroundColorChanged(MazecIms sender, int bgClr);
	
	/**
	 * コンテンツがクリアされたことを通知します。
	 * @param sender イベントの発生源となったMazecIms
	 */
	void onContentsCleared(MazecIms sender);
		
	/**
	 * その他の各種イベントを通知します。
	 * @param evtId イベントID
	 * @param evtParam イベントに関連するオブジェクト
	 */
    void onEvent(int evtId, Object evtParam);    	
};
