/*
 * Wraps a native converter handle and forwards each operation to the matching MazecRACLibJNI call
 * with that handle. createConverter makes sure the user-dictionary folder exists, asks for a
 * handle and returns null when the native side returns 0. destroy frees the handle and sets it to
 * 0; the other methods pass hConverter on without checking it. commit and addUserWords flatten
 * words into tab-separated strings and int arrays for the native calls.
 */
package com.zenvitec.mazec.converter;

import android.content.Context;

import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.MazecRACLibJNI;
import com.zenvitec.mazec.RACExecContext;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;

import java.io.File;
import java.util.List;

/**
 * 変換エンジンのラッパークラス
 *
 */
public class ConvertEngine {
	/**
	 * 0 means no native converter, either never created or already freed by destroy.
	 */
	private long hConverter;
	
	public ConvertEngine(long hConverter) {
		this.hConverter = hConverter;
	}
	
	public static ConvertEngine createConverter(Context ctx, String lang){
		ConvertEngine engine = null;
		if(lang!=null){
			// 現状ここではpathのための処理をします。
			File userDic = MazecConfig.getConvertUserDictionary(ctx, lang);
			// The parent folders are made only when the dictionary file is missing, so the path
			// handed to the native side has an existing directory.
			if(userDic!=null&&!userDic.exists()){
				File userDir = userDic.getParentFile();
				if(!userDir.exists()){
					userDir.mkdirs();
				}
			}
			// A null path is passed when MazecConfig gives no user dictionary for the language.
			long hConverter = MazecRACLibJNI.createConverter(lang,
					userDic!=null?userDic.getAbsolutePath():null);
			if(hConverter!=0){
				engine = new ConvertEngine(hConverter);
			}
		}
		return engine;
	}
	
	/**
	 * この変換エンジンのリソースを解放する。
	 */
	public void destroy() {
		if (hConverter != 0) {
			MazecRACLibJNI.destroyConverter(hConverter);
			hConverter = 0;
		}
	}

	/**
	 * A null recognition result or exec context is sent as handle 0; a 0 result handle becomes
	 * null.
	 */
	public ConvertResult predict(String input, HwRecognitionResult recogResult, RACExecContext execContext) {
		long hResult = MazecRACLibJNI.predict(hConverter, input, 
				recogResult==null?0:recogResult.getHandle(), 
				execContext==null?0:execContext.getHandle());
		return hResult == 0? null: new ConvertResult(hResult, input);
	}
	/**
	 * RACのconvertを行う。
	 * 
	 * @param input
	 * @return ConvertResult、失敗したらnull
	 */
	public ConvertResult convert(String input) {
		// The third argument is always 0L here; a 0 result handle gives null.
		long hResult = MazecRACLibJNI.convert(hConverter, input, 0L);
		return hResult == 0? null: new ConvertResult(hResult, input);
	}
	
	public void enableLearning(boolean enabled){
		MazecRACLibJNI.enableLearning(hConverter, enabled);
	}
	
	public void enableConversion(boolean enabled){
		MazecRACLibJNI.enableConversion(hConverter, enabled);
	}
	
	/**
	 * A sentence is sent in one call: the sentence, then each element. Each adds
	 * "candidate\tstroke\t" to the string and five ints (id, left, right, frequency, attribute) to
	 * values. Example: 2 elements gives elen 3, 15 ints and 6 tab-ended fields. Any other word
	 * uses the scalar overload.
	 */
	public void commit(MmjiWord word, boolean result) {
		if (word instanceof MmjiSentence) {
			MmjiSentence s = (MmjiSentence) word;
			int elen = s.elements.length + 1;
			int[] values = new int[5 * elen];
			// The capacity is only a starting size; the builder grows as needed.
			StringBuilder sb = new StringBuilder(elen * 8);
			int vidx = 0;
			sb.append(s.candidate).append("\t");
			sb.append(s.stroke).append("\t");
			values[vidx++] = s.id;
			values[vidx++] = s.partOfSpeech.left;
			values[vidx++] = s.partOfSpeech.right;
			values[vidx++] = s.frequency;
			values[vidx++] = s.attribute;
			for (MmjiWord w : s.elements) {
				sb.append(w.candidate).append("\t");
				sb.append(w.stroke).append("\t");
				values[vidx++] = w.id;
				values[vidx++] = w.partOfSpeech.left;
				values[vidx++] = w.partOfSpeech.right;
				values[vidx++] = w.frequency;
				values[vidx++] = w.attribute;
			}
			MazecRACLibJNI.commit(hConverter, sb.toString(), values, elen, result);
		}
		else {
			MazecRACLibJNI.commit(hConverter, word.id, word.candidate, word.stroke, 
					word.partOfSpeech.left, word.partOfSpeech.right, word.frequency, word.attribute, result);
		}
	}

	public void breakSequence() {
		MazecRACLibJNI.breakSequence(hConverter);
	}

	public MmjiWord[] userWords(){
		MmjiWord[] result = MazecRACLibJNI.userWords(hConverter);
		// A null from the native side becomes an empty array so callers such as updateWordList can
		// use it directly.
		if(result==null){
			result = new MmjiWord[0];
		}
		return result;
	}
	
	/**
	 * Joins each word as "candidate\tstroke\t" and passes the count. Example: two words give
	 * "a\tx\tb\ty\t" with count 2. An empty list sends "" and 0.
	 */
	public boolean addUserWords(List<MmjiWord> words) {
		int cnt = words.size();
		StringBuilder sb = new StringBuilder(8 * cnt);
		for(int i=0; i<cnt; i++){
			MmjiWord w = words.get(i);
			sb.append(w.candidate).append("\t");
			sb.append(w.stroke).append("\t");
		}
		return MazecRACLibJNI.addUserWords(hConverter, sb.toString(), cnt);
	}

	public boolean addUserWord(MmjiWord word) {
		return MazecRACLibJNI.addUserWord(hConverter, word.candidate, word.stroke);
	}

	public boolean removeUserWord(MmjiWord word) {
		return MazecRACLibJNI.removeUserWord(hConverter, word.candidate, word.stroke);
	}
	
	public boolean clearUserWords() {
		return MazecRACLibJNI.clearUserWords(hConverter);
	}

	public boolean clearLearnWords() {
		return MazecRACLibJNI.clearLearnWords(hConverter);
	}
	
	public boolean addLearnWords(List<MmjiWord> words) {
		return true;
	}
	
	public void reset() {
		MazecRACLibJNI.resetConverter(hConverter);
	}
}
