/*
 * Declares the static native entry points of the recognition and conversion library and loads the
 * shared libraries they need when the class is first initialized. Native objects appear as long
 * handles: create calls return them, later calls take them as arguments, and the matching destroy
 * calls release them. The caller owns each handle until it passes it to destroy. The class keeps
 * no Java state.
 */
package com.zenvitec.mazec;

import com.zenvitec.mazec.converter.MmjiWord;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionLearningInfo;
import com.zenvitec.mazec.stroke.StrokeBlock;

public class MazecRACLibJNI {

    static {
        // Non-FREE builds load the eleven VoHR libraries and then "mazecRACLib"; FREE builds skip
        // them and load "mazecRACLibJa" instead, with MazecRecognizer loaded in both cases.
        boolean useVoLib = (BuildOption.PRODUCT_TYPE != BuildOption.ProductType.FREE ? true : false);
        if( useVoLib ) {
	        // System.loadLibrary throws UnsatisfiedLinkError when a library cannot be found, which
	        // fails class initialization, so no native method below can be called after such a
	        // failure.
	        System.loadLibrary("VoHRCore");
	        System.loadLibrary("VoHRCur");
	        System.loadLibrary("VoHRFree");
	        System.loadLibrary("VoHRHpr");
	        System.loadLibrary("VoHRHprCJK");
	        System.loadLibrary("VoHRIso");
	        System.loadLibrary("VoHRIsoCJK");
	        System.loadLibrary("VoHRLkCore");
	        System.loadLibrary("VoHREdit");
	        System.loadLibrary("VoHRLkQuality");
	        System.loadLibrary("VoHRLkSpeed");        	
        }
        System.loadLibrary("MazecRecognizer");
        // the RAC library is loaded after the libraries above
        if( useVoLib ) {
        	System.loadLibrary("mazecRACLib");        	
        } else if( BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE ) {
	        System.loadLibrary("mazecRACLibJa");	        
        }
    }
    /**
     * A converter handle is made for a language and dictionary directory and released with
     * destroyConverter; a context made from it with createContext is released by passing both
     * handles to destroyContext.
     */
    public final static native long createConverter(String lang, String dictDir);

    public final static native void destroyConverter(long cnv);

    public final static native long createContext(long cnv);

    public final static native void destroyContext(long cnv, long context);

    /**
     * User-dictionary calls on a converter handle: list, add one or many, remove, and clear; the
     * boolean results come straight from the native side.
     */
    public final static native MmjiWord[] userWords(long cnv);

    public final static native boolean addUserWord(long cnv, String key, String word);

    public final static native boolean addUserWords(long cnv, String text, int count);
    
    public final static native boolean removeUserWord(long cnv, String key, String word);

    public final static native boolean clearUserWords(long cnv);

    public final static native boolean clearLearnWords(long cnv);
    
    public final static native String getVersion(long cnv);

    public final static native void enableLearning(long cnv, boolean enabled);

    public final static native void enableConversion(long cnv, boolean enabled);

    /**
     * Takes no handle, so it can run without any converter.
     */
    public final static native int[] categoryForText(String text, String category, int length);

    public final static native void setFilter(long cnv, int lineWidthType);

    public final static native void setWordspacingCoef(long cnv, float coef);

    /**
     * Recognizer handle for a numeric type and a language, released with destroyRecognizer.
     */
    public final static native long createRecognizer( int type, String lang );

    public final static native void destroyRecognizer( long recognizer );

    /**
     * Takes x and y coordinate arrays with further int, long and float arrays, a count, the panel
     * size and guideline values. execCtx is a handle from createExecContext, which RACExecContext
     * wraps and can cancel.
     */
    public final static native long recognize( long recognizer, float[] xs, float[] ys, int[] text, long[] execCtxs, float[] scores, int count,
                                               float width, float height, float guidelineKy, float guidelineKt, int ofs, float[] angles, float[] gradients, long execCtx );

    public final static native void setGuidelines( long recognizer, float alpha, float beta, float gamma, float delta );

    public final static native long predict( long recognizer, String text, long context, long charRecogResult );

    public final static native long convert( long context, String key, long conv );

    /**
     * Two commit overloads on a converter handle: one takes a stroke count, a key and value, a
     * range and an index, the other an id array and a status; both pass performLearning through.
     */
    public final static native void commit(long converter, int strokesCount, String key, String value, int s, int e, int index, int type, boolean performLearning );

    public final static native void commit(long converter, String key, int ids[], int status, boolean performLearning );

    public final static native void resetConverter(long converter);

    public final static native void clearStrokes( long cnv );

    public final static native void breakSequence(long context);

    /**
     * Recognition-learning calls on a recognizer handle, chosen per dictionary type; learned
     * entries come back as HwRecognitionLearningInfo objects.
     */
    public final static native void destroyRecognitionLearningInfo(long info);
    public final static native HwRecognitionLearningInfo recognizer_getLearnedEntry( long recognizer, int dict_type, int n );
    public final static native int recognizer_getLearingCount( long recognizer, int dict_type );
    public final static native int recognizer_deleteLearnedEntry( long recognizer, HwRecognitionLearningInfo info );
    public final static native void recognizer_setLearningDictinaryPath( long recognizer, int dict_type, String dict_locale_path );
    public final static native int recognizer_resetLearning( long recognizer, int dict_type );
    public final static native HwRecognitionLearningInfo recognizer_learnCharacter( 
    										long recognizer,
    										String keyTag, float[] xs, float[] ys, int[] strokeCounts,
                                            float orthObjectRangeRatio,
                                            float padObjectRangeRatio,
                                            String writingCategory, int candidatesCount);
    public final static native HwRecognitionLearningInfo[] recognizer_learnSelectedRecogCand(
    										long recognizer,
    										long recogResult,
                                            String dstTag);

    /**
     * Accessors on result handles. A recognition result stays valid until
     * HwRecognitionResult_destroy, so read it before destroying it.
     */
    public final static native void ConvertResult_destroy(long convertResult);

    public final static native void HwRecognitionResult_destroy(long recogResult);
    public final static native String HwRecognitionResult_getTopCandidateString(long recogResult);
    public final static native int HwRecognitionResult_getCandidatesCount(long recogResult);
    public final static native HwCandidates HwRecognitionResult_getCandidatesAt(long recogResult, int index);
    public final static native int HwRecognitionResult_getAltBlocksCount(long recogResult, int index, int blockIndex);
    public final static native StrokeBlock[] HwRecognitionResult_getStrokeBlocks(long recogResult);
	public final static native boolean HwRecognitionResult_setActive(long recogResult, long strokeIds[], int statuses[], int count);
    public final static native boolean HwRecognitionResult_selectCandidate(long recogResult, int index, String word);
    public final static native HwCandidates[] HwRecognitionResult_getAltBlocks(long recogCand, int blockIndex);

    /**
     * Overload of recognize that takes stroke-block handles, kanji sizes and a block count instead
     * of panel and guideline values.
     */
    public final static native long recognize( long recognizer, float[] xs, float[] ys, int[] ids, long[] srcStrokeBlocks, float[] kanjiSizes, int blockCount,
											   long execCtx );
    public final static native MmjiWord[] ConvertResult_getCnvCandidates(long cnvResult, int index);

    /**
     * Split strokes into StrokeBlock arrays without any handle; only the word variant takes an
     * extra coef.
     */
    public final static native StrokeBlock[] getWordStrokeBlocks( float[] xs, float[] ys, int[] strokeIds, long[] blockIds, float[] kanjiSizes, int count, float guidelineKy, float guidelineKt, float coef );
    public final static native StrokeBlock[] getCharStrokeBlocks( float[] xs, float[] ys, int[] strokeIds, long[] blockIds, float[] kanjiSizes, int count, float guidelineKy, float guidelineKt );

    /**
     * RACExecContext creates one of these per instance, destroys it once and calls cancelExec only
     * while its handle is nonzero.
     */
    public final static native long createExecContext();
    public final static native void destroyExecContext(long execCtx);
    public final static native void cancelExec(long execCtx);
    public final static native void clearHwSelection(long recogResult);
    public final static native void setHwCandidateSelection(long recogResult, long strokeIds[], int index, String tag);
    public final static native void setHwBlockSelection(long recogResult, long strokeIds[], int indices[], int count);
    
    /**
     * Take no handle, so they do not depend on any created converter or recognizer.
     */
    public static native void setIMResourceDirectory( String imResourceDirectory );
    public static native int getRecognitionLearningLimit( String lang, int mzcType );
    public static native void setRecognitionLearningLimit( String lang, int mzcType, int count );
    
}
