/*
 * Callbacks through which a RecognitionUserDictionary hands back the results of its learning
 * requests, each passing the dictionary as sender. The list activity receives learned-entry lists
 * and deletion results through it.
 */
package com.zenvitec.mazec;

import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;

import java.util.List;

public interface RecognizerUserDictionaryResultReceiver {

	public void   learnCharResult( RecognitionUserDictionary sender, HwRecognitionLearningInfo learningInfo );

	public void   deleteLearnedEntryResult( RecognitionUserDictionary sender, HwRecognitionLearningInfo learningInfo );

	public void   getLearnCharNumberResult( RecognitionUserDictionary sender,
											int nImplicitCharCount, int nImplicitMaxCharCount,
											int nExplicitCharCount, int nExplicitMaxCharCount );

	public void   clearImplicitLearnCharsResult( RecognitionUserDictionary sender,
												int result );

	public void   getLearnedEntriesResult( RecognitionUserDictionary sender,
											List<HwRecognitionLearningInfo> learningInfos );
}
