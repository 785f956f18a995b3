/*
 * Holds the stroke being drawn and feeds touch points to a StrokeDrawer, telling registered
 * listeners about each phase. A stroke runs through addStartPoint, then startStroking, then any
 * number of addNextPoint calls, then endStroke or cancelStroke. Listeners hear about moving and
 * ending only after startStroking. setStrokeDrawer must be called before addStartPoint or
 * getCurrentDrawable.
 */
package com.zenvitec.mazec.ui;

import android.graphics.RectF;

import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.StrokeConstants;
import com.zenvitec.mazec.stroke.StrokeDrawer;
import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeTouch;
import com.zenvitec.mazec.stroke.drawable.Drawable;

import java.util.ArrayList;

public class DrawingStrokeModel
{
    private HwStroke mCurStroke;
    /**
     * True only between startStroking and the end or cancel of the stroke; it gates the stroking
     * and ended notifications.
     */
    private boolean mIsStroking;
    private ArrayList<HwStrokeListener> mListeners;
    private StrokeStyle mStrokeStyle;
    private int mGranularityType;
    private StrokeDrawer mStrokeDrawer;


    public DrawingStrokeModel() {
        mCurStroke = null;
        mIsStroking = false;
        mListeners = new ArrayList<HwStrokeListener>();
        mStrokeStyle = StrokeStyle.sevenNotes1ageStrokeStyle(StrokeConstants.DEFAULT_STROKE_COLOR, 0);
        mGranularityType = 0;
        mStrokeDrawer = null;
    }
    
    public void addListener(HwStrokeListener listener) { mListeners.add(listener); }
    public void removeListener(HwStrokeListener listener) { mListeners.remove(listener); }
    public void clearListeners() { mListeners.clear(); }

    public void setStrokeDrawer(StrokeDrawer strokeDrawer) { mStrokeDrawer = strokeDrawer; }

    public HwStroke getCurrentStroke() { return mCurStroke; }
    public Drawable getCurrentDrawable() { return mStrokeDrawer.getCurrentDrawable(); }

    /**
     * Stores an immutable clone, so later edits to the caller's style do not reach it; each new
     * stroke takes the style that is current at addStartPoint.
     */
    public void setStrokeStyle(StrokeStyle style) { mStrokeStyle = style.cloneImmutable(); }
    public StrokeStyle getStrokeStyle() { return mStrokeStyle; }

    public void addStartPoint(StrokeTouch touch) {
        // Each call replaces any unfinished stroke with a new one.
        mCurStroke = new HwStroke(mStrokeStyle, mGranularityType);
        mStrokeDrawer.attachHwStroke(mCurStroke);
        mStrokeDrawer.addPoint(touch);
        // Listenerに準備完了を通知する
        for( HwStrokeListener l : mListeners ) {
            l.notifyStrokePrepared();
        }
    }

    public void startStroking() {
        mIsStroking = true;
        for( HwStrokeListener l : mListeners ) {
            l.notifyStrokeStarted();
        }
    }
    
    public void addNextPoint(StrokeTouch touch) {
        if( mCurStroke != null ) {
            // Points that arrive before startStroking are still drawn, but listeners hear nothing;
            // dr is the area the drawer reports for the new point.
            RectF dr = mStrokeDrawer.addPoint(touch);
            if( mIsStroking ) {
                for( HwStrokeListener l : mListeners ) {
                    l.notifyStroking(dr);
                }
            }
        }
    }
    
    public void endStroke() {
        if( mCurStroke != null ) {
            RectF dr = mStrokeDrawer.endStroke();
            // The stroke is kept in a local because the field is cleared before listeners run, so
            // they receive the finished stroke while the model already holds none.
            HwStroke addedStroke = mCurStroke;
            mCurStroke = null;
            mStrokeDrawer.attachHwStroke(null);
            if( mIsStroking ) {
                mIsStroking = false;
                for( HwStrokeListener l : mListeners ) {
                    l.notifyStrokeEnded(addedStroke, dr);
                }
            }
        }
    }

    public void cancelStroke() {
        // Resets the state without notifying any listener; the drawer is told to cancel even when
        // no stroke was under way.
        if( mCurStroke != null ) {
            mCurStroke = null;
            mIsStroking = false;
        }
        if( mStrokeDrawer != null ) {
            mStrokeDrawer.cancelStroke();
        }
    }

    public boolean isDrawing() {
        return mIsStroking;
    }
}
