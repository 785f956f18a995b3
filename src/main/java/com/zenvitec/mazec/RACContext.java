/*
 * Owns a recognizer, its recognition context and a converter for one language. activate tears down
 * any earlier set through delete and builds a new one. delete releases them and nulls the fields,
 * so a second call, or finalize after an explicit delete, does nothing more.
 */
package com.zenvitec.mazec;

import android.content.Context;

import com.zenvitec.mazec.converter.ConvertEngine;
import com.zenvitec.mazec.recognizer.HwRecognitionContext;
import com.zenvitec.mazec.recognizer.HwRecognizer;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;
import com.zenvitec.mazec.util.MessageHandler;

/**
 * The recognizer, recognition context and converter of one language, created by activate and
 * released by delete on the background thread; results of its requests go to its MessageHandler.
 */
public class RACContext {
    private final Context mCtx;
    private final MessageHandler mResultHandler;
    private String mLang;
    private HwRecognizer mRecognizer;
    private HwRecognitionContext mRecognitionContext;
    private ConvertEngine mConverter;

    RACContext(Context ctx, String lang, MessageHandler resultHandler) {
        mCtx = ctx;
        mLang = lang;
        mResultHandler = resultHandler;
    }

    @Override
    protected void finalize() {
        delete();
    }

    public void delete() {
        if (mRecognizer != null) {
            // The context is destroyed before the recognizer that created it.
            if (mRecognitionContext != null) {
                mRecognizer.destroyContext(mRecognitionContext);
            }
            mRecognizer.destroy();
        }
        if (mConverter != null) {
            mConverter.destroy();
        }
        mRecognitionContext = null;
        mRecognizer = null;
        mConverter = null;
    }

    public void activate(String lang) {
        delete();
        mLang = lang;
        // If the recognizer cannot be created, no recognition context exists and isActive stays
        // false, though a converter is still created.
        mRecognizer = HwRecognizer.createRecognizer(mCtx, HwRecognizerConstants.RECOG_PROVIDER_TUAT, lang);
        if (mRecognizer != null) {
            mRecognitionContext = mRecognizer.createContext();
        }
        mConverter = ConvertEngine.createConverter(mCtx, lang);
    }

    /**
     * Changes only the stored name; the engines keep the language of the last activate until
     * activate runs again.
     */
    public void setLang(String lang) {
        mLang = lang;
    }

    public String getLang() {
        return mLang;
    }

    public ConvertEngine getConverter() {
        return mConverter;
    }

    HwRecognizer getRecognizer() {
        return mRecognizer;
    }

    HwRecognitionContext getRecognitionContext() {
        return mRecognitionContext;
    }

    MessageHandler getResultHandler() {
        return mResultHandler;
    }

    /**
     * Depends only on the recognition context, so a converter alone does not make the context
     * active.
     */
    public boolean isActive() {
        return mRecognitionContext != null;
    }
}
