/*
 * Declares the callbacks a stroke source sends to its observers: each step of a single stroke from
 * preparation to end or cancel, bulk changes to the stroke set, horizontal shifts, new recognition
 * and conversion results, guideline changes and finished redraws. HwStrokeAdapter implements all
 * of them as no-ops.
 */
package com.zenvitec.mazec.ui;

import android.graphics.RectF;

import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;

import java.util.List;

public interface HwStrokeListener {
    /** ストローク準備完了. */
    void notifyStrokePrepared();
    /** ストロークが開始された. */
    void notifyStrokeStarted();
    /** ストローク実行中. */
    void notifyStroking(RectF dr);
    /** ストロークが終了した. */
    void notifyStrokeEnded(HwStroke addedStroke, RectF dr);
    /** ストロークがキャンセルされた. */
    void notifyStrokeCanceled(HwStroke canceledStroke);
    /** ストロークの状態が更新された. */
    void notifyStrokeUpdated(List<HwStroke> added, List<HwStroke> removed);
    /** ストロークのX座標がシフトされた. */
    void notifyStrokeShifted(float left, float shiftedX, HwStrokes beforeStrokes);
    /** 認識結果が更新された. */
    void notifyHwrResultUpdated();
    /** 手書き→記号変換結果が更新された. */
    void notifyCnvResultUpdated();
    /** ガイドラインの情報が更新された. */
    void notifyGuidelineUpdated();
    /** 手書きViewの再描画が終了した. */
    void notifyDrawed(float top, float bottom);
    /** 参照ストロークの再表示. */
    void notifyRefStrokeUpdated(boolean isShifted);
}
