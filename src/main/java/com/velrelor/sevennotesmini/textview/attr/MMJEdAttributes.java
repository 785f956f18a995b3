/*
 * Holds text decoration settings: font size in sp, font weight, underline, strikeout, a foreground
 * color component and a background color. Size, weight, color and background each pair with a use
 * flag that says whether the value applies. The copy constructor and clone() both go through
 * initSelf, so each copy gets its own color instance. equals compares a value only when its use
 * flag is on, and overwriteOtherAttributes relies on that to skip copying when the two already
 * match. updateDrawState pushes color, strikeout and underline onto a Paint, and subclasses add
 * their own fields and Paint settings.
 */
package com.velrelor.sevennotesmini.textview.attr;

import android.graphics.Paint;

import com.velrelor.sevennotesmini.textview.MMJEdColorComponent;
import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;

import java.io.Serializable;
import java.util.EnumSet;

// 装飾情報クラス
//
public class MMJEdAttributes implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;

    protected boolean m_useFontSize;		// フォントサイズを使うか
    protected float m_fontSize;			// フォントサイズ (sp)
    protected boolean m_useFontWeight;			// フォントの weight を使うか
    protected int m_fontWeight;			// フォントの weight
    protected boolean m_underline;			// アンダーラインの有無
    protected boolean m_strikeout;			// 取り消し線の有無
    protected boolean m_useColor;			// 色を使うか
    /**
     * Each instance keeps its own color object: the constructors and clone() create or clone one,
     * and the overwrite and setters change it in place through set() rather than taking another
     * object's reference.
     */
    protected MMJEdColorComponent m_color;	// 色
    /**
     * Not set by the default constructor, so it starts at 0 until putBgColor or a copy sets it.
     */
    protected int m_bgColor;				// 背景色
    protected boolean m_useBgColor;         // 背景色を適用する

    /**
     * Weight scale in hundreds; NORMAL is the default weight and the threshold above which the
     * string subclass's updateMeasureState picks a bold typeface.
     */
    public final static int FONTBOLD_LIGHTEST = 100;
    public final static int FONTBOLD_LIGHT = 200;
    public final static int FONTBOLD_NORMAL = 400;
    public final static int FONTBOLD_SEMIBOLD = 600;
    public final static int FONTBOLD_BOLD = 700;
    public final static int FONTBOLD_HEAVIEST = 900;

    /**
     * Each constant owns one distinct bit, so a set of flags packs into an int and back without
     * loss; FontName and Italic are acted on only by the string subclass.
     */
    public enum OverwriteFlag {
        FontSize(0x00000001),
        FontWeight(0x00000002),
        Underline(0x00000004),
        Strikeout(0x00000008),
        Color(0x00000010),
        FontName(0x00000020),
        Italic(0x00000040),
        BgColor(0x00000080);
        private final int value;
        private OverwriteFlag(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Matches a single bit exactly, so a packed value such as 0x11 matches no constant and
         * returns null, as does 0.
         */
        public static OverwriteFlag createByValue(int value) {
            for (OverwriteFlag obj : values()) {
                if (obj.getValue() == value) return obj;
            }
            return null;
        }

        /**
         * ORs the bits together, e.g. {FontSize, Color} gives 0x01 | 0x10 = 0x11; an empty set
         * gives 0.
         */
        static public int enumSetToInt(EnumSet<OverwriteFlag> owFlagSet) {
            int iVal = 0;
            for (OverwriteFlag owFlag : owFlagSet) {
                iVal |= owFlag.getValue();
            }
            return iVal;
        }

        /**
         * Adds every constant whose bit is set and ignores bits no constant owns, so 0x11 yields
         * {FontSize, Color} and 0x100 yields an empty set.
         */
        static public EnumSet<OverwriteFlag> enumSetFromInt(int iVal) {
            EnumSet<OverwriteFlag> owFlagSet = EnumSet.noneOf(OverwriteFlag.class);
            for (OverwriteFlag obj : values()) {
                if ((obj.getValue() & iVal) != 0)  owFlagSet.add(obj);
            }
            return owFlagSet;
        }
    }

    // フォントサイズを使うか
    public boolean getUseFontSize() {
        return m_useFontSize;
    }
    // フォントサイズ
    public float getFontSize() {
        return m_fontSize;
    }
    // フォントの weight を使うか
    public boolean getUseFontWeight() {
        return m_useFontWeight;
    }
    // フォントの weight
    public int getFontWeight() {
        return m_fontWeight;
    }
    // 下線の有無
    public boolean getUnderline() {
        return m_underline;
    }
    // 取り消し線の有無
    public boolean getStrikeout() {
        return m_strikeout;
    }
    // 色を使うか
    public boolean getUseColor() {
        return m_useColor;
    }
    // 色
    public MMJEdColorComponentGetter getColor() {
        return m_color;
    }
    
    // 背景色
    public int getBgColor(){
        return m_bgColor;
    }
    
    public boolean getUseBgColor(){
        return m_useBgColor;
    }

    //////////////////////////////////////////////////////

    public MMJEdAttributes() {
        m_useFontSize = false;
        m_fontSize = 0.0F;
        m_useFontWeight = false;
        m_fontWeight = FONTBOLD_NORMAL;
        m_underline = false;
        m_strikeout = false;
        m_useColor = false;
        // Color starts as a fresh component so setters and the overwrite can change it in place
        // with set() without a null check.
        m_color = new MMJEdColorComponent(0x0,0x0,0x0,1.0f);
        m_useBgColor = false;
    }

    public MMJEdAttributes(MMJEdAttributes src) {
        initSelf(src);
    }

    // copy コンストラクタ兼 clone() から呼び出しています。

    private void initSelf(MMJEdAttributes src) {
        // Being private, it is not replaced by the string subclass's initSelf, so each class
        // copies only the fields it declares.
        m_useFontSize = src.m_useFontSize;
        m_fontSize = src.m_fontSize;
        m_useFontWeight = src.m_useFontWeight;
        m_fontWeight = src.m_fontWeight;
        m_underline = src.m_underline;
        m_strikeout = src.m_strikeout;
        m_useColor = src.m_useColor;
        // Cloning keeps the copy's color independent of the source; the source color is never null
        // because both constructors set it.
        m_color = (MMJEdColorComponent)src.m_color.clone();
        m_bgColor = src.m_bgColor;
        m_useBgColor = src.m_useBgColor;
    }

    /**
     * Object.clone makes a shallow copy of the runtime class, so subclasses get the right type
     * back; initSelf then replaces the shared color reference with a clone.
     */
    @Override
    public Object clone() {
        Object newOne;
        try {
            newOne = super.clone();
            ((MMJEdAttributes)newOne).m_color = new MMJEdColorComponent(0x0,0x0,0x0,1.0f);
            ((MMJEdAttributes)newOne).initSelf(this);
        } catch (CloneNotSupportedException e) {
            newOne = null;
        }
        return newOne;
    }
    
    /**
     * A value is compared only when its use flag is on, so attributes that differ only in an
     * unused value count as equal, e.g. two objects with useFontSize false and sizes 12 and 20;
     * underline and strikeout are always compared.
     */
    @Override
    public boolean equals(Object obj) {
        boolean fEquals = true;
        if (this == obj) return true;
        if (null == obj) return false;
        if (!(obj instanceof MMJEdAttributes)) return false;
        MMJEdAttributes toObj = (MMJEdAttributes) obj;
        if (m_useFontSize != toObj.m_useFontSize
                || (m_useFontSize && m_fontSize != toObj.m_fontSize)
                || m_useFontWeight != toObj.m_useFontWeight
                || (m_useFontWeight && m_fontWeight != toObj.m_fontWeight)
                || m_underline != toObj.m_underline
                || m_strikeout != toObj.m_strikeout
                || m_useColor != toObj.m_useColor
                || (m_useColor && !m_color.equals(toObj.m_color))
                || m_useBgColor != toObj.m_useBgColor
                || (m_useBgColor && m_bgColor != toObj.m_bgColor)) fEquals = false;
        return fEquals;
    }

    /**
     * Copies the groups named in owFlag from other into this, each use flag together with its
     * value, and returns this for chaining. Nothing is copied when the two are already equal or
     * the set is empty; other must not be null when they differ, since the copy dereferences it.
     */
    protected MMJEdAttributes overwriteOtherAttributes(
            MMJEdAttributes other, EnumSet<OverwriteFlag> owFlag) {
        if (!this.equals(other) && !owFlag.isEmpty()) {
            if (owFlag.contains(OverwriteFlag.FontSize)) {
                m_useFontSize = other.m_useFontSize;
                m_fontSize = other.m_fontSize;
            }
            if (owFlag.contains(OverwriteFlag.FontWeight)) {
                m_useFontWeight = other.m_useFontWeight;
                m_fontWeight = other.m_fontWeight;
            }
            if (owFlag.contains(OverwriteFlag.Underline)) {
                m_underline = other.m_underline;
            }
            if (owFlag.contains(OverwriteFlag.Strikeout)) {
                m_strikeout = other.m_strikeout;
            }
            if (owFlag.contains(OverwriteFlag.Color)) {
                m_useColor = other.m_useColor;
                // Copied into the existing color object, so this never ends up holding other's
                // instance.
                m_color.set(other.m_color);
            }
            if (owFlag.contains(OverwriteFlag.BgColor)) {
                m_useBgColor = other.m_useBgColor;
                m_bgColor = other.m_bgColor;
            }
        }
        return this;
    }
    
    // ペイントオプションに装飾情報を反映させます
    public void updateDrawState(Paint paint){
    	// Only turns settings on: a false strikeout or underline, or an unused color, leaves
    	// whatever the Paint already has; size and weight are not applied here.
    	if (getUseColor()) {
            paint.setColor(getColor().getColor());
        }
        if (getStrikeout()) {
            paint.setStrikeThruText(true);
        }
        if (getUnderline()) {
            paint.setUnderlineText(true);
        }
    }
}
