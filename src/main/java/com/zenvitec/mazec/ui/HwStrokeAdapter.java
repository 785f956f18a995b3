/*
 * Gives every HwStrokeListener callback an empty body, so a listener can extend this class and
 * override only the notifications it uses while the rest are ignored.
 */
package com.zenvitec.mazec.ui;

import android.graphics.RectF;

import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;

import java.util.List;

public class HwStrokeAdapter implements HwStrokeListener {

    @Override
    public void notifyStrokePrepared() {}

    @Override
    public void notifyStrokeStarted() {}

    @Override
    public void notifyStroking(RectF dr) {}

    @Override
    public void notifyStrokeEnded(HwStroke addedStroke, RectF dr) {}

    @Override
    public void notifyStrokeCanceled(HwStroke canceledStroke) {}

    @Override
    public void notifyStrokeUpdated(List<HwStroke> added, List<HwStroke> removed) {}

    /**
     * The parameter names differ from the interface's left and shiftedX, but the values arrive in
     * the same order.
     */
    @Override
    public void notifyStrokeShifted(float start, float shift, HwStrokes beforeStrokes) {}

    @Override
    public void notifyHwrResultUpdated() {}

    @Override
    public void notifyCnvResultUpdated() {}

    @Override
    public void notifyGuidelineUpdated() {}

    @Override
    public void notifyDrawed(float top, float bottom) {}

    /** 参照ストロークの再表示. */
    @Override
    public void notifyRefStrokeUpdated(boolean showRefStroke) {};
}
