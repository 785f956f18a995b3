/*
 * Implements every callback of RecognizerUserDictionaryResultReceiver with an empty body, so a
 * subclass overrides only the results it needs. The list activity does this for learned-entry
 * lists and deletions. Any result that is not overridden is dropped.
 */
package com.zenvitec.mazec;

import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;

import java.util.List;

public class RecognizerUserDictionaryResultReceiverAdapter implements RecognizerUserDictionaryResultReceiver {

	@Override
	public void learnCharResult( RecognitionUserDictionary sender, HwRecognitionLearningInfo learningInfo ) {
	}

	@Override
	public void deleteLearnedEntryResult( RecognitionUserDictionary sender, HwRecognitionLearningInfo learningInfo ) {
	}

	@Override
	public void getLearnCharNumberResult( RecognitionUserDictionary sender,
			int nImplicitCharCount, int nImplicitMaxCharCount,
			int nExplicitCharCount, int nExplicitMaxCharCount ) {
	}

	@Override
	public void clearImplicitLearnCharsResult( RecognitionUserDictionary sender,
			int result ) {
	}

	@Override
	public void getLearnedEntriesResult( RecognitionUserDictionary sender,
			List<HwRecognitionLearningInfo> learningInfos ) {
	}
}
