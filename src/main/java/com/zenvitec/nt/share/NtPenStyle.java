/*
 * Holds one pen's drawing style: line attributes (kind, alpha, color, dash pattern, width, angle,
 * bulge), pen and ink identifiers with an ink color list, and nineteen stroke-shape parameters for
 * the start, end and tail of a stroke. Unset values are marked by sentinels: null for strings and
 * the color, -1 for floats, and an empty dash list. The is... methods report which fields are set,
 * and toString and hashCode use them to skip unset values. Values arrive through the setters, the
 * copy constructor or setPropertiesFrom, which reads a key/value map. The style crosses process
 * boundaries as a Parcelable, where writeToParcel and the private Parcel constructor must handle
 * fields in the same order, and the stroke-shape parameters travel only when type is
 * "fountainpen".
 */
package com.zenvitec.nt.share;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NtPenStyle implements Parcelable {

    /**
     * Also decides parceling: only the exact string "fountainpen" makes writeToParcel and the
     * Parcel constructor carry the stroke-shape fields.
     */
    public String type;       // ペンの種類
    public float lineAlpha;   // 線の透明度
    /**
     * Kept as a nullable Integer so that null can mean unset. getLineColor substitutes opaque
     * black, while equals, hashCode and toString read the raw field. setInkColors and
     * setPropertiesFrom also write it, keeping it equal to the first ink color.
     */
    private Integer lineColor;  // 線の色
    /**
     * isLineDash treats both null and a non-empty list as set; only an empty list, which the
     * default constructor creates, counts as unset.
     */
    public List<Float> lineDash; // 線の点線パターン
    public float lineWidth;   // 線の太さ
    public float penAngle;    // 線を書き込むセグメント角度
    public float penRate;     // 線を書き込むセンターの膨らみ

    public String penId;      // ペンのID
    public String inkId;      // インクID
    public String inkType;    // インクタイプ
    /**
     * The first entry is copied into lineColor by setInkColors; null means unset.
     */
    private List<Integer> inkColors;

    /**
     * In this field and the eighteen below, only -1 marks unset (see isTrans and its siblings), so
     * other negative values count as set.
     */
    public float trans;       // 透過陰影反映率
    public float beginStay;   // 始筆部溜め
    public float beginStayRate;   // 始筆部溜め始筆部幅倍率
    public float beginStayDelta;  // 始筆部溜め変曲点
    public float beginRun;    // 始筆部移動
    public float beginRunRate;      // 始筆部移動始筆部幅倍率
    public float beginRunDelta;     // 始筆部移動変曲点

    public float endStay;     // 終筆部溜め
    public float endStayRate;   // 終筆部溜め終筆部幅倍率
    public float endStayDelta;  // 終筆部溜め変曲点
    public float endRun;      // 終筆部移動
    public float endRunRate;      // 終筆部移動終筆部幅倍率
    public float endRunDelta;     // 終筆部移動変曲点

    public float tailStay;    // 終筆部はね上げ溜め
    public float tailStayRate;    // 終筆部はね上げ溜め終筆部幅倍率
    public float tailStayDelta;   // 終筆部はね上げ溜め変曲点
    public float tailRun;     // 終筆部はね上げ移動
    public float tailRunRate;     // 終筆部はね上げ移動終筆部幅倍率
    public float tailRunDelta;    // 終筆部はね上げ移動変曲点

    /**
     * Starts every field unset: -1 for floats, null for strings and colors, and an empty dash
     * list, which isLineDash reports as unset, unlike null.
     */
    public NtPenStyle() {
        type = null;
        lineAlpha = -1f;
        lineColor = null;
        lineDash = new ArrayList<Float>();
        lineWidth = -1f;
        penAngle = -1f;
        penRate = -1f;
        penId = null;
        inkId = null;
        inkType = null;
        inkColors = null;
        trans = -1f;
        beginStay = -1f;
        beginStayRate = -1f;
        beginStayDelta = -1f;
        beginRun = -1f;
        beginRunRate = -1f;
        beginRunDelta = -1f;
        endStay = -1f;
        endStayRate = -1f;
        endStayDelta = -1f;
        endRun = -1f;
        endRunRate = -1f;
        endRunDelta = -1f;
        tailStay = -1f;
        tailStayRate = -1f;
        tailStayDelta = -1f;
        tailRun = -1f;
        tailRunRate = -1f;
        tailRunDelta = -1f;
    }

    /**
     * Copies src field by field; a null src throws NullPointerException on the first read. Strings
     * and the Integer color are shared because they are immutable, and the two lists are copied
     * below.
     */
    public NtPenStyle(NtPenStyle src) {
        type = src.type;
        lineAlpha = src.lineAlpha;
        lineColor = src.lineColor;
        // A null dash list stays null rather than becoming empty, so isLineDash gives the same
        // answer for the copy, and later edits to either style's list do not reach the other.
        lineDash = src.lineDash == null ? null : new ArrayList<Float>(src.lineDash);
        lineWidth = src.lineWidth;
        penAngle = src.penAngle;
        penRate = src.penRate ;
        penId = src.penId;
        inkId = src.inkId;
        inkType = src.inkType;
        inkColors = src.inkColors != null ? new ArrayList<Integer>(src.inkColors) : null;
        trans = src.trans;
        beginStay = src.beginStay;
        beginStayRate = src.beginStayRate;
        beginStayDelta = src.beginStayDelta;
        beginRun = src.beginRun;
        beginRunRate = src.beginRunRate;
        beginRunDelta = src.beginRunDelta;
        endStay = src.endStay;
        endStayRate = src.endStayRate;
        endStayDelta = src.endStayDelta;
        endRun = src.endRun;
        endRunRate = src.endRunRate;
        endRunDelta = src.endRunDelta;
        tailStay = src.tailStay;
        tailStayRate = src.tailStayRate;
        tailStayDelta = src.tailStayDelta;
        tailRun = src.tailRun;
        tailRunRate = src.tailRunRate;
        tailRunDelta = src.tailRunDelta;
    }

    // ペンの種類を取得する。nullは無効
    public String getType() {
        return this.type;
    }
    // ペンの種類を設定する
    public void setType(String value) {
        this.type = value;
    }
    // 線の透明度を取得する
    public float getLineAlpha() {
        return this.lineAlpha;
    }
    // 線の透明度を設定する
    public void setLineAlpha(float value) {
        this.lineAlpha = value;
    }
    // 線の色を取得する
    public int getLineColor() {
        return this.lineColor != null ? this.lineColor : Color.argb(255, 0, 0, 0);
    }
    // 線の色を設定する
    public void setLineColor(int value) {
        this.lineColor = value;
    }
    // 線の点線パターンを取得する
    public List<Float> getLineDash() {
        return this.lineDash;
    }
    // 線の点線パターンを設定する
    public void setLineDash(List<Float> value) {
        this.lineDash = value;
    }
    // 線の太さを取得する
    public float getLineWidth() {
        return this.lineWidth;
    }
    // 線の太さを設定する
    public void setLineWidth(float value) {
        this.lineWidth = value;
    }
    // 線を書き込むセグメント角度を取得する
    public float getPenAngle() {
        return this.penAngle;
    }
    // 線を書き込むセグメント角度を設定する
    public void setPenAngle(float value) {
        this.penAngle = value;
    }
    // 線を書き込むセンターの膨らみを取得する
    public float getPenRate() {
        return this.penRate;
    }
    // 線を書き込むセンターの膨らみを設定する
    public void setPenRate(float value) {
        this.penRate = value;
    }
    // ペンのIDを取得する
    public String getPenId() {
        return this.penId;
    }
    // ペンのIDを設定する
    public void setPenId(String value) {
        this.penId = value;
    }

    // インクIDを取得する
    public String getInkId() {
        return this.inkId;
    }
    // インクIDを設定する
    public void setInkId(String value) {
        this.inkId = value;
    }

    // インクタイプを取得する
    public String getInkType() {
        return this.inkType;
    }
    // インクタイプを設定する
    public void setInkType(String value) {
        this.inkType = value;
    }

    /**
     * Returns the stored list itself; editing its first entry does not update lineColor, which
     * only setInkColors and setPropertiesFrom keep in step.
     */
    public List<Integer> getInkColors() {
        return this.inkColors;
    }
    /**
     * Copies the list's first entry into lineColor, so a non-null list must hold at least one
     * element; null clears both fields. Example: [0xFF0000FF, 0xFF00FF00] leaves getLineColor
     * returning 0xFF0000FF.
     */
    public void setInkColors(List<Integer> value) {
        this.inkColors = value;
        this.lineColor = (this.inkColors != null ? this.inkColors.get(0) : null);
    }

    // 透過陰影反映率を取得する
    public float getTrans() {
        return this.trans;
    }
    // 透過陰影反映率を設定する
    public void setTrans(float value) {
        this.trans = value;
    }
    // 始筆部溜めを取得する
    public float getBeginStay() {
        return this.beginStay;
    }
    // 始筆部溜めを設定する
    public void setBeginStay(float value) {
        this.beginStay = value;
    }
    // 始筆部溜め始筆部幅倍率を取得する
    public float getBeginStayRate() {
        return this.beginStayRate;
    }
    // 始筆部溜め始筆部幅倍率を設定する
    public void setBeginStayRate(float value) {
        this.beginStayRate = value;
    }
    // 始筆部溜め変曲点を取得する
    public float getBeginStayDelta() {
        return this.beginStayDelta;
    }
    // 始筆部溜め変曲点を設定する
    public void setBeginStayDelta(float value) {
        this.beginStayDelta = value;
    }
    // 始筆部移動を取得する
    public float getBeginRun() {
        return this.beginRun;
    }
    // 始筆部移動を設定する
    public void setBeginRun(float value) {
        this.beginRun = value;
    }
    // 始筆部移動始筆部幅倍率を取得する
    public float getBeginRunRate() {
        return this.beginRunRate;
    }
    // 始筆部移動始筆部幅倍率を設定する
    public void setBeginRunRate(float value) {
        this.beginRunRate = value;
    }
    // 始筆部移動変曲点を取得する
    public float getBeginRunDelta() {
        return this.beginRunDelta;
    }
    // 始筆部移動変曲点を設定する
    public void setBeginRunDelta(float value) {
        this.beginRunDelta = value;
    }
    // 終筆部溜めを取得する
    public float getEndStay() {
        return this.endStay;
    }
    // 終筆部溜めを設定する
    public void setEndStay(float value) {
        this.endStay = value;
    }
    // 終筆部溜め終筆部幅倍率を取得する
    public float getEndStayRate() {
        return this.endStayRate;
    }
    // 終筆部溜め終筆部幅倍率を設定する
    public void setEndStayRate(float value) {
        this.endStayRate = value;
    }
    // 終筆部溜め変曲点を取得する
    public float getEndStayDelta() {
        return this.endStayDelta;
    }
    // 終筆部溜め変曲点を設定する
    public void setEndStayDelta(float value) {
        this.endStayDelta = value;
    }
    // 終筆部移動を取得する
    public float getEndRun() {
        return this.endRun;
    }
    // 終筆部移動を設定する
    public void setEndRun(float value) {
        this.endRun = value;
    }
    // 終筆部移動終筆部幅倍率を取得する
    public float getEndRunRate() {
        return this.endRunRate;
    }
    // 終筆部移動終筆部幅倍率を設定する
    public void setEndRunRate(float value) {
        this.endRunRate = value;
    }
    // 終筆部移動変曲点を取得する
    public float getEndRunDelta() {
        return this.endRunDelta;
    }
    // 終筆部移動変曲点を設定する
    public void setEndRunDelta(float value) {
        this.endRunDelta = value;
    }
    // 終筆部はね上げ溜めを取得する
    public float getTailStay() {
        return this.tailStay;
    }
    // 終筆部はね上げ溜めを設定する
    public void setTailStay(float value) {
        this.tailStay = value;
    }
    // 終筆部はね上げ溜め終筆部幅倍率を取得する
    public float getTailStayRate() {
        return this.tailStayRate;
    }
    // 終筆部はね上げ溜め終筆部幅倍率を設定する
    public void setTailStayRate(float value) {
        this.tailStayRate = value;
    }
    // 終筆部はね上げ溜め変曲点を取得する
    public float getTailStayDelta() {
        return this.tailStayDelta;
    }
    // 終筆部はね上げ溜め変曲点を設定する
    public void setTailStayDelta(float value) {
        this.tailStayDelta = value;
    }
    // 終筆部はね上げ移動を取得する。
    public float getTailRun() {
        return this.tailRun;
    }
    // 終筆部はね上げ移動を設定する
    public void setTailRun(float value) {
        this.tailRun = value;
    }
    // 終筆部はね上げ移動終筆部幅倍率を取得する
    public float getTailRunRate() {
        return this.tailRunRate;
    }
    // 終筆部はね上げ移動終筆部幅倍率を設定する
    public void setTailRunRate(float value) {
        this.tailRunRate = value;
    }
    // 終筆部はね上げ移動変曲点を取得する
    public float getTailRunDelta() {
        return this.tailRunDelta;
    }
    // 終筆部はね上げ移動変曲点を設定する
    public void setTailRunDelta(float value) {
        this.tailRunDelta = value;
    }

    // ペンの種類が有効である
    public boolean isType() {
        return this.type != null;
    }
    // 線の透明度が有効である
    public boolean isLineAlpha() {
        return this.lineAlpha >= 0 ;
    }
    // 線の色が有効である
    public boolean isLineColor() {
        return this.lineColor != null;
    }
    // 線の点線パターンが有効である
    public boolean isLineDash() {
        return this.lineDash == null || this.lineDash.size() > 0;
    }
    // 線の太さが有効である
    public boolean isLineWidth() {
        return this.lineWidth >= 0 ;
    }
    // 線を書き込むセグメント角度が有効である
    public boolean isPenAngle() {
        return this.penAngle >= 0 ;
    }
    // 線を書き込むセンターの膨らみが有効である
    public boolean isPenRate() {
        return this.penRate >= 0 ;
    }
    // ペンのIDが有効である
    public boolean isPenId() {
        return this.penId != null;
    }
    // インクIDが有効である
    public boolean isInkId() {
        return this.inkId != null;
    }

    // インクタイプが有効である
    public boolean isInkType() {
        return this.inkType != null;
    }
    /**
     * Only null counts as unset; an empty list still returns true.
     */
    public boolean isInkColors() {
        return  this.inkColors != null;
    }
    // 透過陰影反映率が有効である
    public boolean isTrans() {
        return this.trans != -1 ;
    }
    // 始筆部溜めが有効である
    public boolean isBeginStay() {
        return this.beginStay != -1 ;
    }
    // 始筆部溜め始筆部幅倍率が有効である
    public boolean isBeginStayRate() {
        return this.beginStayRate != -1 ;
    }
    // 始筆部溜め変曲点が有効である
    public boolean isBeginStayDelta() {
        return this.beginStayDelta != -1 ;
    }
    // 始筆部移動が有効である
    public boolean isBeginRun() {
        return this.beginRun != -1 ;
    }
    // 始筆部移動始筆部幅倍率が有効である
    public boolean isBeginRunRate() {
        return this.beginRunRate != -1 ;
    }
    // 始筆部移動変曲点が有効である
    public boolean isBeginRunDelta() {
        return this.beginRunDelta != -1 ;
    }
    // 終筆部溜めが有効である
    public boolean isEndStay() {
        return this.endStay != -1 ;
    }
    // 終筆部溜め終筆部幅倍率が有効である
    public boolean isEndStayRate() {
        return this.endStayRate != -1 ;
    }
    // 終筆部溜め変曲点が有効である
    public boolean isEndStayDelta() {
        return this.endStayDelta != -1 ;
    }
    // 終筆部移動が有効である
    public boolean isEndRun() {
        return this.endRun != -1 ;
    }
    // 終筆部移動終筆部幅倍率が有効である
    public boolean isEndRunRate() {
        return this.endRunRate != -1 ;
    }
    // 終筆部移動変曲点が有効である
    public boolean isEndRunDelta() {
        return this.endRunDelta != -1 ;
    }
    // 終筆部はね上げ溜めが有効である
    public boolean isTailStay() {
        return this.tailStay != -1 ;
    }
    // 終筆部はね上げ溜め終筆部幅倍率が有効である
    public boolean isTailStayRate() {
        return this.tailStayRate != -1 ;
    }
    // 終筆部はね上げ溜め変曲点が有効である
    public boolean isTailStayDelta() {
        return this.tailStayDelta != -1 ;
    }
    // 終筆部はね上げ移動が有効である
    public boolean isTailRun() {
        return this.tailRun != -1 ;
    }
    // 終筆部はね上げ移動終筆部幅倍率が有効である
    public boolean isTailRunRate() {
        return this.tailRunRate != -1 ;
    }
    // 終筆部はね上げ移動変曲点が有効である
    public boolean isTailRunDelta() {
        return this.tailRunDelta != -1 ;
    }

    /**
     * Overwrites fields from a map keyed by field name and leaves a field untouched when its key
     * is absent or null. The exception is lineDash, which becomes null when its key is absent.
     * type, penId, inkId and inkType are not read. Numeric values may be any Number type and are
     * narrowed to float; a non-Number value throws ClassCastException.
     */
    public void setPropertiesFrom(Map<String, Object> map) {
        Object value;
        if ((value=map.get("lineAlpha")) != null) {
            // Example: an Integer 1 becomes 1.0f and a Double 0.75 becomes 0.75f.
            this.lineAlpha = ((Number)value).floatValue();
        }
        // Only an Integer color is taken, and it replaces inkColors with a one-element list
        // holding the same color, keeping the two in step. A Long or other type leaves both
        // unchanged.
        if ((value=map.get("lineColor")) != null && value instanceof Integer) {
            this.lineColor = (Integer) value;
            final Object color = value;
            this.inkColors = new ArrayList<Integer>() {{
                add((Integer)color);
            }};
        }
        // An absent or null key sets lineDash to null, which isLineDash reports as set; a value
        // that is present but not a List leaves lineDash unchanged.
        if ((value=map.get("lineDash")) == null) {
            this.lineDash = null;
        } else if (value instanceof List<?>) {
            List<Float> lines = new ArrayList<Float>();
            List<Object> list = (List<Object>)value;
            // Each element is converted to float: Integer, Double and Float directly, and anything
            // else by parsing its string form. Example: [2, 1.5, "3"] yields [2.0, 1.5, 3.0].
            for (final Object val : list) {
                if(val instanceof Integer){
                    lines.add(((Integer) val).floatValue());
                } else if(val instanceof Double){
                    lines.add(((Double) val).floatValue());
                } else if(val instanceof Float){
                    lines.add(((Float) val).floatValue());
                } else{
                    lines.add(Float.valueOf(val.toString()));
                }
            }
            // An empty input list also stores null rather than an empty list.
            this.lineDash = lines.size() > 0 ? lines : null;
        }
        if ((value=map.get("lineWidth")) != null) {
            this.lineWidth = ((Number)value).floatValue();
        }
        if ((value=map.get("penAngle")) != null) {
            this.penAngle = ((Number)value).floatValue();
        }
        if ((value=map.get("penRate")) != null) {
            this.penRate = ((Number)value).floatValue();
        }
        if ((value=map.get("trans")) != null) {
            this.trans = ((Number)value).floatValue();
        }
        if ((value=map.get("beginStay")) != null) {
            this.beginStay = ((Number)value).floatValue();
        }
        if ((value=map.get("beginStayRate")) != null) {
            this.beginStayRate = ((Number)value).floatValue();
        }
        if ((value=map.get("beginStayDelta")) != null) {
            this.beginStayDelta = ((Number)value).floatValue();
        }
        if ((value=map.get("beginRun")) != null) {
            this.beginRun = ((Number)value).floatValue();
        }
        if ((value=map.get("beginRunRate")) != null) {
            this.beginRunRate = ((Number)value).floatValue();
        }
        if ((value=map.get("beginRunDelta")) != null) {
            this.beginRunDelta = ((Number)value).floatValue();
        }
        if ((value=map.get("endStay")) != null) {
            this.endStay = ((Number)value).floatValue();
        }
        if ((value=map.get("endStayRate")) != null) {
            this.endStayRate = ((Number)value).floatValue();
        }
        if ((value=map.get("endStayDelta")) != null) {
            this.endStayDelta = ((Number)value).floatValue();
        }
        if ((value=map.get("endRun")) != null) {
            this.endRun = ((Number)value).floatValue();
        }
        if ((value=map.get("endRunRate")) != null) {
            this.endRunRate = ((Number)value).floatValue();
        }
        if ((value=map.get("endRunDelta")) != null) {
            this.endRunDelta = ((Number)value).floatValue();
        }
        if ((value=map.get("tailStay")) != null) {
            this.tailStay = ((Number)value).floatValue();
        }
        if ((value=map.get("tailStayRate")) != null) {
            this.tailStayRate = ((Number)value).floatValue();
        }
        if ((value=map.get("tailStayDelta")) != null) {
            this.tailStayDelta = ((Number)value).floatValue();
        }
        if ((value=map.get("tailRun")) != null) {
            this.tailRun = ((Number)value).floatValue();
        }
        if ((value=map.get("tailRunRate")) != null) {
            this.tailRunRate = ((Number)value).floatValue();
        }
        if ((value=map.get("tailRunDelta")) != null) {
            this.tailRunDelta = ((Number)value).floatValue();
        }
    }

    /**
     * Compares every field, and the nineteen stroke-shape fields are checked by isFountainEqual.
     * Floats use ==, so NaN never matches. lineColor is compared as the raw field, so an unset
     * color differs from explicit black even though getLineColor returns the same value for both.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other == null || !(other instanceof NtPenStyle)) {
            return false;
        }
        NtPenStyle x = (NtPenStyle) other;
        return (
                TextUtils.equals(this.type, x.type) &&
                this.lineAlpha == x.lineAlpha &&
                (this.lineColor == x.lineColor || (this.lineColor != null && x.lineColor != null && this.lineColor.equals(x.lineColor))) &&
                (this.lineDash == x.lineDash || (this.lineDash != null && x.lineDash != null && this.lineDash.equals(x.lineDash))) &&
                this.lineWidth == x.lineWidth &&
                this.penAngle == x.penAngle &&
                this.penRate == x.penRate &&
                TextUtils.equals(this.penId, x.penId) &&
                TextUtils.equals(this.inkId, x.inkId) &&
                TextUtils.equals(this.inkType, x.inkType) &&
                (this.inkColors == x.inkColors || (this.inkColors != null && x.inkColors != null && this.inkColors.equals(x.inkColors))) &&
                isFountainEqual(other)
        );
    }

    /**
     * Compares only the nineteen stroke-shape fields with == and ignores type and the line
     * attributes. Two styles with different colors but the same shape parameters therefore match
     * here.
     */
    public boolean isFountainEqual(Object other) {
        if (other == this) {
            return true;
        } else if (other == null || !(other instanceof NtPenStyle)) {
            return false;
        }
        NtPenStyle x = (NtPenStyle) other;
        return (
                this.trans == x.trans &&
                this.beginStay == x.beginStay &&
                this.beginStayRate == x.beginStayRate &&
                this.beginStayDelta == x.beginStayDelta &&
                this.beginRun == x.beginRun &&
                this.beginRunRate == x.beginRunRate &&
                this.beginRunDelta == x.beginRunDelta &&
                this.endStay == x.endStay &&
                this.endStayRate == x.endStayRate &&
                this.endStayDelta == x.endStayDelta &&
                this.endRun == x.endRun &&
                this.endRunRate == x.endRunRate &&
                this.endRunDelta == x.endRunDelta &&
                this.tailStay == x.tailStay &&
                this.tailStayRate == x.tailStayRate &&
                this.tailStayDelta == x.tailStayDelta &&
                this.tailRun == x.tailRun &&
                this.tailRunRate == x.tailRunRate &&
                this.tailRunDelta == x.tailRunDelta
        );
    }

    /**
     * Sums the hashes of type, penId and inkId with the raw lineColor value, skipping unset ones.
     * Every term is a field that equals compares, so equal styles hash equally. Example: a style
     * with only lineColor 0xFF000000 set hashes to -16777216; overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int code = 0;
        if (isType()) code += getType().hashCode();
        if (isLineColor()) code += getLineColor();
        if (isPenId()) code += getPenId().hashCode();
        if (isInkId()) code += getInkId().hashCode();
        return code;
    }

    /**
     * Builds a one-line summary of the line attributes, then appends each set stroke-shape group
     * with no separator, e.g.
     * "...inkColors=[ff000000]trans=0.500000beginStay=(1.000000,2.000000,3.000000)". A group is
     * printed when its first value is set, together with its rate and delta whatever their values.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("type=%s,", (this.type != null ? this.type : "(null)")));
        builder.append(String.format("alpha=%f,", this.lineAlpha));
        builder.append(String.format("color=%08x,", this.lineColor));
        builder.append(String.format("width=%f,", this.lineWidth));
        builder.append("dash=");
        if (this.lineDash != null) {
            builder.append('[');
            int i = 0;
            for (float dash : this.lineDash) {
                if (i++ > 0) builder.append(',');
                builder.append(String.valueOf(dash));
            }
            builder.append(']');
        } else {
            builder.append("(null)");
        }
        builder.append(String.format(",angle=%f,", this.penAngle));
        builder.append(String.format("rate=%f,", this.penRate));
        builder.append(String.format("penId=%s,", (this.penId != null ? this.penId : "(null)")));
        builder.append(String.format("inkId=%s,", (this.inkId != null ? this.inkId : "(null)")));
        builder.append(String.format("inkType=%s,", (this.inkType != null ? this.inkType : "(null)")));
        builder.append("inkColors=");
        if (this.inkColors != null) {
            builder.append('[');
            int i = 0;
            for (int ink : this.inkColors) {
                if (i++ > 0) builder.append(',');
                // Prints unsigned hex without padding, so 0xFF000000 appears as ff000000 and
                // 0x0000FF as ff.
                builder.append(Integer.toHexString(ink));
            }
            builder.append(']');
        } else {
            builder.append("(null)");
        }
        if (isTrans()) builder.append(String.format("trans=%f", this.trans));
        if (isBeginStay()) builder.append(String.format("beginStay=(%f,%f,%f)", this.beginStay, this.beginStayRate, this.beginStayDelta));
        if (isBeginRun()) builder.append(String.format("beginRun=(%f,%f,%f)", this.beginRun, this.beginRunRate, this.beginRunDelta));
        if (isEndStay()) builder.append(String.format("endStay=(%f,%f,%f)", this.endStay, this.endStayRate, this.endStayDelta));
        if (isEndRun()) builder.append(String.format("endRun=(%f,%f,%f)", this.endRun, this.endRunRate, this.endRunDelta));
        if (isTailStay()) builder.append(String.format("tailStay=(%f,%f,%f)", this.tailStay, this.tailStayRate, this.tailStayDelta));
        if (isTailRun()) builder.append(String.format("tailRun=(%f,%f,%f)", this.tailRun, this.tailRunRate, this.tailRunDelta));
        return builder.toString();
    }

    //-----------------------------------------------------------------------------------------------------------------------------------------------------//
    // Parcelable
    public static final Creator<NtPenStyle> CREATOR = new Creator<NtPenStyle>() {
        // Delegates to the private Parcel constructor, which must consume values in the order that
        // writeToParcel wrote them.
        public NtPenStyle createFromParcel(Parcel pc)                           { return new NtPenStyle(pc); }
        public NtPenStyle[] newArray(int size)                                  { return new NtPenStyle[size]; }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the line attributes in a fixed order that the Parcel constructor mirrors. lineColor
     * goes through writeValue so that null survives, and the two lists go through writeList.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.type);
        out.writeFloat(this.lineAlpha);
        out.writeValue(this.lineColor);
        out.writeList(this.lineDash);
        out.writeFloat(this.lineWidth);
        out.writeFloat(this.penAngle);
        out.writeFloat(this.penRate);
        out.writeString(this.penId);
        out.writeString(this.inkId);
        out.writeString(this.inkType);
        out.writeList(this.inkColors);
        // 万年筆の場合のみ筆致パラメータを書き出す
        if ("fountainpen".equals(this.type)) {
            // The reader checks the same type string, which it reads first, to learn whether these
            // nineteen floats follow. For any other type they are not written, and the reader
            // resets them to -1.
            out.writeFloat(this.trans);
            out.writeFloat(this.beginStay);
            out.writeFloat(this.beginStayRate);
            out.writeFloat(this.beginStayDelta);
            out.writeFloat(this.beginRun);
            out.writeFloat(this.beginRunRate);
            out.writeFloat(this.beginRunDelta);
            out.writeFloat(this.endStay);
            out.writeFloat(this.endStayRate);
            out.writeFloat(this.endStayDelta);
            out.writeFloat(this.endRun);
            out.writeFloat(this.endRunRate);
            out.writeFloat(this.endRunDelta);
            out.writeFloat(this.tailStay);
            out.writeFloat(this.tailStayRate);
            out.writeFloat(this.tailStayDelta);
            out.writeFloat(this.tailRun);
            out.writeFloat(this.tailRunRate);
            out.writeFloat(this.tailRunDelta);
        }
    }

    /**
     * Reads fields in exactly the order that writeToParcel wrote them; moving a read or write on
     * either side would shift every later value.
     */
    private NtPenStyle(Parcel in) {
        this.type = in.readString();
        this.lineAlpha = in.readFloat();
        // readValue gives back null when null was written, restoring the unset color.
        this.lineColor = (Integer) in.readValue(null);
        // The lists come back as ArrayLists of the boxed values that were written, and a list
        // written as null comes back as null.
        this.lineDash = in.readArrayList(null);
        this.lineWidth = in.readFloat();
        this.penAngle = in.readFloat();
        this.penRate = in.readFloat();
        this.penId = in.readString();
        this.inkId = in.readString();
        this.inkType = in.readString();
        this.inkColors = in.readArrayList(null);
        // Decided by the type already read, matching the writer's check, so both sides agree on
        // whether nineteen more floats follow.
        if ("fountainpen".equals(this.type)) {
            this.trans = in.readFloat();
            this.beginStay = in.readFloat();
            this.beginStayRate = in.readFloat();
            this.beginStayDelta = in.readFloat();
            this.beginRun = in.readFloat();
            this.beginRunRate = in.readFloat();
            this.beginRunDelta = in.readFloat();
            this.endStay = in.readFloat();
            this.endStayRate = in.readFloat();
            this.endStayDelta = in.readFloat();
            this.endRun = in.readFloat();
            this.endRunRate = in.readFloat();
            this.endRunDelta = in.readFloat();
            this.tailStay = in.readFloat();
            this.tailStayRate = in.readFloat();
            this.tailStayDelta = in.readFloat();
            this.tailRun = in.readFloat();
            this.tailRunRate = in.readFloat();
            this.tailRunDelta = in.readFloat();
        } else {
            // Non-fountain styles carry no stroke-shape data in the parcel, so these fields return
            // to the unset sentinel, and values set before parceling are lost.
            this.trans = -1;
            this.beginStay = -1;
            this.beginStayRate = -1;
            this.beginStayDelta = -1;
            this.beginRun = -1;
            this.beginRunRate = -1;
            this.beginRunDelta = -1;
            this.endStay = -1;
            this.endStayRate = -1;
            this.endStayDelta = -1;
            this.endRun = -1;
            this.endRunRate = -1;
            this.endRunDelta = -1;
            this.tailStay = -1;
            this.tailStayRate = -1;
            this.tailStayDelta = -1;
            this.tailRun = -1;
            this.tailRunRate = -1;
            this.tailRunDelta = -1;
        }
    }
}
