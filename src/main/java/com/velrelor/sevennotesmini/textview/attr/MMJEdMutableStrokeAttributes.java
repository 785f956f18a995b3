/*
 * Editable stroke attributes: each setter writes a shared field directly, and putFontSize,
 * putFontWeight and putColor also switch their use flag on. Stroke attributes add no fields, so
 * overwriteOtherAttributes just delegates to the base copy for the shared groups.
 */
package com.velrelor.sevennotesmini.textview.attr;

import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;

import java.util.EnumSet;

// ストローク用装飾情報クラス (更新可)
// 直接書き換え可能
//
public class MMJEdMutableStrokeAttributes extends MMJEdStrokeAttributes implements MMJEdAttributesAccess {

    public MMJEdMutableStrokeAttributes() {
    }
    
    /**
     * Accepts any attributes, so copying from a string attributes object keeps only the shared
     * fields and drops font name and italic.
     */
    public MMJEdMutableStrokeAttributes(MMJEdAttributes src) {
        super(src);
    }

    @Override
    public void putUseFontSize(boolean inUseFontSize) {
        m_useFontSize = inUseFontSize;
    }
    @Override
    public void putFontSize(float inFontSize) {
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
        m_color.set(inColor);
        m_useColor = true;
    }
    
    //////////////////////////////////////////////////////

    public MMJEdMutableStrokeAttributes overwriteOtherAttributes(
            MMJEdStrokeAttributes other, EnumSet<MMJEdAttributes.OverwriteFlag> owFlag) {
        // Only the base groups are copied, so FontName and Italic in owFlag have no effect on a
        // stroke; owFlag must not be null because isEmpty is called first.
        if (!owFlag.isEmpty() && !this.equals(other)) {
            super.overwriteOtherAttributes(other, owFlag);
        }
        return this;
    }
}
