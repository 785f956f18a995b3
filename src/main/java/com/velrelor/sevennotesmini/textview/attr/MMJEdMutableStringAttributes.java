/*
 * Editable string attributes whose setters write the protected fields directly. The value setters
 * for size, weight, color and background also switch the matching use flag on, while the putUse
 * setters change only the flag and keep the stored value. overwriteOtherAttributes extends the
 * base copy with font name and italic and returns this so calls can be chained.
 */
package com.velrelor.sevennotesmini.textview.attr;

import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;

import java.util.EnumSet;

// 文字列用装飾情報クラス (更新可)
// 直接書き換え可能
//
public class MMJEdMutableStringAttributes extends MMJEdStringAttributes implements MMJEdAttributesAccess {


    public MMJEdMutableStringAttributes() {
    }

    public MMJEdMutableStringAttributes(MMJEdStringAttributes src) {
        super(src);
    }

    @Override
    public void putUseFontSize(boolean inUseFontSize) {
        m_useFontSize = inUseFontSize;
    }
    @Override
    public void putFontSize(float inFontSize) {
        // Setting a size also enables it; a later putUseFontSize(false) keeps the value stored, so
        // re-enabling restores it.
        m_fontSize = inFontSize;
        m_useFontSize = true;
    }
    @Override
    public void putUseFontWeight(boolean inUseFontWeight) {
        m_useFontWeight = inUseFontWeight;
    }
    @Override
    public void putFontWeight(int inFontWeight) {
        m_fontWeight = inFontWeight;
        m_useFontWeight = true;
    }
    @Override
    public void putUnderline(boolean inUnderline) {
        m_underline = inUnderline;
    }
    @Override
    public void putStrikeout(boolean inStrikeout) {
        m_strikeout = inStrikeout;
    }
    @Override
    public void putUseColor(boolean inUseColor) {
        m_useColor = inUseColor;
    }

    @Override
    public void putColor(MMJEdColorComponentGetter inColor) {
        // Copies the color into this object's own component instead of keeping a reference to
        // inColor.
        m_color.set(inColor);
        m_useColor = true;
    }
    public void putFontName(String inFontName) {
        m_fontName = inFontName;
    }
    public void putItalic(boolean inItalic) {
        m_italic =inItalic;
    }
    public void putUseBgColor(boolean useBgColor){
    	m_useBgColor = useBgColor;
    }
    
    public void putBgColor(int bgColor){
    	m_bgColor = bgColor;
    	m_useBgColor = true;
    }

    //////////////////

    public MMJEdMutableStringAttributes overwriteOtherAttributes(
            MMJEdStringAttributes other, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag) {
        // An overload rather than an override, since the parameter type differs, so a caller
        // holding other as plain MMJEdAttributes reaches the base version and font name and italic
        // are not copied. A null flag set is treated like an empty one here.
        if (!this.equals(other) && owFlag != null && !owFlag.isEmpty()) {
            // The base method repeats the equality and emptiness checks and copies the shared
            // groups; FontName and Italic are handled below.
            super.overwriteOtherAttributes(other, owFlag);
            if (owFlag.contains(OverwriteFlag.FontName)) {
                m_fontName = other.m_fontName;
            }
            if (owFlag.contains(OverwriteFlag.Italic)) {
                m_italic = other.m_italic;
            }
        }
        return this;
    }
}
