/*
 * Gives an empty body to every MazecEventListener callback, so a subclass overrides only the
 * notifications it needs and the rest do nothing; every callback except onEvent receives the
 * sending MazecIms.
 */
package com.zenvitec.mazec;

import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.stroke.HwStroke;

import java.util.List;

/**
 * {@link MazecEventListener}に1対1で対応する {@link MazecEventAdapter}クラス
 * 
 * {@link MazecEventListener}の各コールバックをそれぞれ空で実装しています。
 * {@link MazecEventAdapter}をサブクラス化して、
 * 必要なコールバックだけをオーバーライドすることができます。
 */
public class MazecEventAdapter implements MazecEventListener { 

    /**
     * Catch-all for numbered events such as EVT_REF_STROKES_UPDATED or EVT_GUIDELINE_UPDATED,
     * ignored unless a subclass overrides it.
     */
    public void onEvent(int evtId, Object param) {};    
	public void onStrokeUpdated(MazecIms ims, List<HwStroke> added, List<HwStroke> removed) {};
	public void onRecognitionResultUpdated(MazecIms ims, HwRecognitionResult hwrResult) {};
	public void onConvertResultUpdated(MazecIms ims, ConvertResult cnvResult) {};
	public void onFilterChanged(MazecIms ims, int filter) {};
	public void onLanguageChanged(MazecIms ims, String lang, boolean isLatin) {}
	public void onInputLineColorChanged(MazecIms ims, int clr) {};
	public void onInputLineWidthTypeChanged(MazecIms ims, int lwt) {};
	public void onBackgroundColorChanged(MazecIms ims, int bgColor) {};
	public void onContentsCleared(MazecIms ims) {};
};
