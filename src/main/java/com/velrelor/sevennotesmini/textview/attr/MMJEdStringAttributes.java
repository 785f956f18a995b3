/*
 * Text attributes that add a font name and an italic flag to the shared decoration settings and
 * apply typeface and text size to a Paint. The copy constructor and clone() run the base copy
 * first, then this class's private initSelf for its own two fields. equals extends the base
 * comparison with a null-safe font name match and italic. updateDrawState applies the base color
 * and line settings, then the measure settings.
 */
package com.velrelor.sevennotesmini.textview.attr;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.io.Serializable;

// 文字列用装飾情報クラス
//
public class MMJEdStringAttributes extends MMJEdAttributes implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * May be null, which is the default; updateMeasureState does not use it.
     */
    protected String m_fontName;
    protected boolean m_italic; 
    
    public String getFontName() {
        return m_fontName;
    }
    public boolean getItalic() {
        return m_italic;
    }

    //////////////////////////////////////////////////////

    public MMJEdStringAttributes() {
        m_fontName = null;
        m_italic = false;
    }

    public MMJEdStringAttributes(MMJEdAttributes src) {
        super(src);
        // Plain attributes carry no font name or italic, so both take their defaults.
        m_fontName = null;
        m_italic = false;
    }

    public MMJEdStringAttributes(MMJEdStringAttributes src) {
        super(src);
        initSelf(src);
    }

    // copy コンストラクタ兼 clone() から呼び出しています。

    private void initSelf(MMJEdStringAttributes src) {
        m_fontName = src.m_fontName;
        m_italic = src.m_italic;
    }

    @Override
    public Object clone() {
        // The base clone already copies every field of the runtime class; initSelf reassigns name
        // and italic, and sharing the String is harmless since strings are immutable.
        Object newOne = super.clone();
        ((MMJEdStringAttributes)newOne).initSelf(this);
        return newOne;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean fEquals = true;
        if (this == obj) return true;
        if (null == obj) return false;
        if (!(obj instanceof MMJEdStringAttributes)) return false;
        MMJEdStringAttributes toObj = (MMJEdStringAttributes) obj;

        // Font names compare with equals when set and must both be null otherwise, so null against
        // "Serif" is unequal.
        if (!super.equals(toObj)
                || (m_fontName != null 
                        ? !m_fontName.equals(toObj.m_fontName) 
                        : toObj.m_fontName != null)
                || m_italic != toObj.m_italic) fEquals = false;
        return fEquals;
    }
    
    // ペイントオプションに書体とサイズを反映させます
    public void updateMeasureState(Paint paint){
    	int typefaceStyle = 0;
    	// Weight must be enabled and above 400 to count as bold: 600 or 700 gives BOLD, or
    	// BOLD_ITALIC with italic, while 400 or an unused weight gives style 0 (NORMAL) or ITALIC.
    	if (getUseFontWeight() && getFontWeight() > FONTBOLD_NORMAL) {
            typefaceStyle = getItalic() ? Typeface.BOLD_ITALIC : Typeface.BOLD;
        } else {
            if (getItalic()) {
                typefaceStyle = Typeface.ITALIC;
            }
        }
        // Always set, so a Paint left bold by an earlier run returns to the default style when
        // this run is not bold.
        paint.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
        if (getUseFontSize()) {
            // Converts sp to pixels with the system display metrics, e.g. 16sp at a scaled density
            // of 2.0 gives 32px; when size is unused the Paint keeps its current size.
            float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getFontSize(), Resources.getSystem().getDisplayMetrics());
            paint.setTextSize(fontSize);
        }
    }
    
    // ペイントオプションに装飾情報を反映させます
    @Override
    public void updateDrawState(Paint paint){
    	// Color and line flags go on first, then typeface and size.
    	super.updateDrawState(paint);
    	updateMeasureState(paint);
    }
}
