/*
 * Declares setters for the fields shared by string and stroke attributes, so code can edit either
 * mutable kind through one type; background color, font name and italic setters are not part of
 * it.
 */
package com.velrelor.sevennotesmini.textview.attr;

import com.velrelor.sevennotesmini.textview.MMJEdColorComponentGetter;

// 装飾情報クラスへのアクセスインターフェイス
//
public interface MMJEdAttributesAccess {
    
    public void putUseFontSize(boolean inUseFontSize);
    public void putFontSize(float inFontSize);
    public void putUseFontWeight(boolean inUseFontWeight);
    public void putFontWeight(int inFontWeight);
    public void putUnderline(boolean inUnderline);
    public void putStrikeout(boolean inStrikeout);
    public void putUseColor(boolean inUseColor);
    public void putColor(MMJEdColorComponentGetter inColor);
}
