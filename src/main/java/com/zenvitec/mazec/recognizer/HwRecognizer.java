/*
 * Wraps a native handwriting recognizer handle reached through the JNI bridge and shares one
 * wrapper per provider and language through a static map with a reference count. createRecognizer
 * either reuses the mapped wrapper or creates the native recognizer, sets up its learning
 * dictionaries and registers it. Each successful create must be matched by one destroy, and the
 * native handle is freed when the count falls to zero. While the handle is live, contexts and
 * learning calls all pass it to the native side, and learnCharacter flattens strokes into parallel
 * coordinate arrays first.
 */
package com.zenvitec.mazec.recognizer;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.MazecRACLibJNI;
import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;

import java.util.HashMap;
import java.util.List;

public class HwRecognizer {

	/**
	 * Native recognizer handle, where 0 means none; destroy sets it to 0 once freed so the handle
	 * is never destroyed twice.
	 */
	private long hRecognizer;
	/**
	 * Number of createRecognizer calls not yet matched by destroy; it is only changed while
	 * holding the lock on mRecognizerMap.
	 */
	private int mRefCount;
	private String mEngineId;
	/**
	 * Shared registry keyed by provider number followed by language, for example provider 1 and
	 * "ja" give "1ja"; it also serves as the lock for creation and destruction.
	 */
	private static HashMap<String, HwRecognizer> mRecognizerMap = new HashMap<String, HwRecognizer>();
	
	public HwRecognizer(String engineId, long hRec){
		this.hRecognizer = hRec;
		mRefCount = 0;
		mEngineId = engineId;
	}

	
	/*
	 * Create Recognizers
	 */
	public static HwRecognizer createRecognizer(Context context, int provider, String lang){
		synchronized(mRecognizerMap){
			// check if the engine id is already used.
			HwRecognizer hwRec = null;
			// The key is the provider number's decimal text followed by the language string.
			String engineID = Integer.toString(provider)+lang;
			if(mRecognizerMap.containsKey(engineID)){
				hwRec =  mRecognizerMap.get(engineID); 
			}else{
				// A reused wrapper skips this block, so learning limits and dictionary paths are
				// read from the config only when the native recognizer is first created for a key.
				long hRec = MazecRACLibJNI.createRecognizer(provider, lang);
				// A zero handle means native creation failed; nothing is registered and null is
				// returned, with no count change.
				if(hRec != 0){
					hwRec = new HwRecognizer(engineID, hRec);
					// Set up implicit/explicit learning for recognizer
					if(MazecConfig.isRecognitionLearningAvailable(lang)){
						if(MazecConfig.isRecognitionImplicitLearningEnabled(lang)){
							// The learning limit is set per language, while the dictionary path is
							// set on this particular native handle.
							MazecRACLibJNI.setRecognitionLearningLimit(lang, HwRecognizerConstants.LT_IMPLICIT, MazecConfig.getRecognitionImplicitLearningLimit(lang));
							MazecRACLibJNI.recognizer_setLearningDictinaryPath(hRec, HwRecognizerConstants.LT_IMPLICIT, MazecConfig.getRecognitionImplicitLearningDictionary(context, lang).getAbsolutePath());
						}
						if(MazecConfig.isRecognitionExplicitLearningEnabled(lang)){
							MazecRACLibJNI.setRecognitionLearningLimit(lang, HwRecognizerConstants.LT_EXPLICIT, MazecConfig.getRecognitionExplicitLearningLimit(lang));
							MazecRACLibJNI.recognizer_setLearningDictinaryPath(hRec, HwRecognizerConstants.LT_EXPLICIT, MazecConfig.getRecognitionExplicitLearningDictionary(context, lang).getAbsolutePath());
						}
					}
					mRecognizerMap.put(engineID, hwRec);
				}
			}
			// The count is raised for both fresh and reused wrappers, so every non-null result
			// needs its own destroy.
			if(hwRec != null){
				hwRec.mRefCount++;
			}
			return hwRec;
		}
	}
	
	
	/*
	 * Destroy
	 */
	public void destroy(){
		synchronized(mRecognizerMap){
			// Only the last holder frees the native recognizer; removing the key makes the next
			// createRecognizer build a new one.
			if(--mRefCount <= 0){
				if(hRecognizer != 0){ 
					MazecRACLibJNI.destroyRecognizer(hRecognizer);
					hRecognizer = 0;
				}
				mRecognizerMap.remove(mEngineId);
			}
		}
	}
	
	
	
	/*
	 * Create/Destroy Recognition Context
	 */
	public HwRecognitionContext createContext(){
		// Returns null when the native side gives a zero context handle.
		long hCtx = MazecRACLibJNI.createContext(hRecognizer);
		return hCtx != 0 ? new HwRecognitionContext(hCtx) : null;
	}
	
	/**
	 * The context is released against this recognizer's handle, so it should be destroyed before
	 * the recognizer itself is.
	 */
	public void destroyContext(HwRecognitionContext context){
		MazecRACLibJNI.destroyContext(hRecognizer, context.getNativeContext());
	}
	
	 
	/* 
	 * learnCharacter
	 */
	public static class LearnCharacterParam{
		private String mCharacter;
		private HwStrokes mStrokes;
		private int mLearningType;
		private String mDeviceTag;
		
		public LearnCharacterParam(String character, HwStrokes strokes, int learningType, String deviceTag){
			mCharacter = character;
			mStrokes = strokes;
			mLearningType = learningType;
			mDeviceTag = deviceTag;
		}
		
		public String getCharacter() { return mCharacter; }
		public HwStrokes getStrokes() { return mStrokes; }
		public int getLearningType() { return mLearningType;}
		public String getDeviceTag() { return mDeviceTag; }
		
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("character:").append((mCharacter == null) ? "null" : mCharacter);
			sb.append("strokes:").append((mStrokes == null) ? "null" : mStrokes.toString());
			sb.append("learningType:").append(mLearningType);
			sb.append("deviceTag:").append((mDeviceTag == null) ? "null" : mDeviceTag);
			
			return sb.toString();
		}
	}
	
	/**
	 * Two passes over the strokes: the first sizes the arrays, the second fills them. For strokes
	 * of 3 and 2 points, pointCounts is {3,2} and xcords/ycords hold 5 values, the first stroke's
	 * three points followed by the second's two. The result is returned even when it is null or
	 * reports an error; those cases are only logged.
	 */
	public HwRecognitionLearningInfo learnCharacter(LearnCharacterParam param){
		HwStrokes strokes = param.getStrokes();
		int strokesCount = strokes.strokeCount();
		
		int[] pointCounts = new int[strokesCount];

		int inx = 0;
		int totalPointCount = 0;
		for(inx=0; inx<strokesCount; inx++){
			final HwStroke stroke = strokes.getStroke(inx);
			final List<PointF> strokepts= stroke.points();
			
			int pointCount = strokepts.size();
			pointCounts[inx] = pointCount;
			totalPointCount+=pointCount;
		}
			
		float[] xcords = new float[totalPointCount];
		float[] ycords = new float[totalPointCount];

		int xyind=0;
		for(inx=0; inx<strokesCount; inx++){	
			final HwStroke stroke = strokes.getStroke(inx);
			List<PointF> strokepts= stroke.points();
				
			int pointCount = strokepts.size();
			for(int jnx=0; jnx<pointCount; jnx++){
				final PointF pt = strokepts.get(jnx);
				xcords[xyind] = pt.x;
				ycords[xyind] = pt.y;
				xyind++;
			}
		}

		HwRecognitionLearningInfo learningInfo = MazecRACLibJNI.recognizer_learnCharacter(hRecognizer, param.getCharacter(), xcords, ycords, pointCounts, strokes.topLine(), strokes.baseLine(),  param.getDeviceTag(),  param.getLearningType());
		// Any error code other than LEARN_ERR_NONE, or no result at all, counts as a failure.
		if(learningInfo == null || learningInfo.getError() != HwRecognizerConstants.LEARN_ERR_NONE) {
			Log.e("Mazec", String.format("Failed to learn character %s", param.toString()));
		}
		
		return learningInfo;
	}
	
	
	/*
	 * learnSelectedRecogCand
	 */
	public void learnSelectedRecogCand(HwRecognitionContext context, String deviceTag){
		MazecRACLibJNI.recognizer_learnSelectedRecogCand(hRecognizer, context.getNativeContext(),deviceTag);
	}
	
	/*
	 * deleteLearnedEntry
	 */
	public int deleteLearnedEntry(HwRecognitionLearningInfo learningInfo){
		return MazecRACLibJNI.recognizer_deleteLearnedEntry(hRecognizer, learningInfo);
	}
	
	/*
	 * ResetLearning
	 */
	public int resetLearning(int learningType){
		return MazecRACLibJNI.recognizer_resetLearning(hRecognizer, learningType);
	}
	
	/*
	 * getLearningCount
	 */
	public int getLearingCount(int learningType){
		return MazecRACLibJNI.recognizer_getLearingCount(hRecognizer, learningType);
	}
	
	/*
	 * getLearnedEntry
	 * index should be between 0 and getLearingCount()-1.
	 */
	public HwRecognitionLearningInfo getLearnedEntry(int learningType, int index){
		return MazecRACLibJNI.recognizer_getLearnedEntry(hRecognizer, learningType, index);
	}
	
}
