/*
 * Attributes for handwritten strokes, with no fields beyond the shared ones, plus two static
 * converters between a stroke's line width type and the font weight scale. The converters
 * round-trip: THIN, NORMAL, SEMIBOLD and BOLD map to 200, 400, 600 and 700, and each of those
 * weights maps back to its type.
 */
package com.velrelor.sevennotesmini.textview.attr;

import com.velrelor.common.stroke.MMJHandwriteStroke;

import java.io.Serializable;

// ストローク用装飾情報クラス
//
public class MMJEdStrokeAttributes extends MMJEdAttributes implements Serializable
{
    private static final long serialVersionUID = 1L;

    //////////////////////////////////////////////////////

    public MMJEdStrokeAttributes() {
    }

    public MMJEdStrokeAttributes(MMJEdAttributes src) {
        super(src);
    }

    static public long getFontWeightFromStrokeLineWidthType(MMJHandwriteStroke.LineWidthType lineWidthType) {
        // lineWidthType must not be null, since a switch on a null enum throws
        // NullPointerException; any type without a case, such as NORMAL, gives 400.
        long fontBoldValue = FONTBOLD_NORMAL;
        switch (lineWidthType) {
        case THIN:
            fontBoldValue = FONTBOLD_LIGHT;
            break;
        case SEMIBOLD:
            fontBoldValue = FONTBOLD_SEMIBOLD;
            break;
        case BOLD:
            fontBoldValue = FONTBOLD_BOLD;
            break;
        default:
            break;
        }
        return fontBoldValue;
    }

    static public MMJHandwriteStroke.LineWidthType getStrokeLineWidthTypeFromFontWeight(int fontBold) {
        MMJHandwriteStroke.LineWidthType lineWidthType = MMJHandwriteStroke.LineWidthType.NORMAL;
        // Ranges: up to 200 is THIN, 201 to 599 NORMAL, 600 to 699 SEMIBOLD, 700 and above BOLD;
        // e.g. 100 gives THIN and 900 gives BOLD.
        if (fontBold <= FONTBOLD_LIGHT) {
            lineWidthType = MMJHandwriteStroke.LineWidthType.THIN;
        } else if (fontBold < FONTBOLD_SEMIBOLD) {
            lineWidthType = MMJHandwriteStroke.LineWidthType.NORMAL;
        } else if (fontBold < FONTBOLD_BOLD) {
            lineWidthType = MMJHandwriteStroke.LineWidthType.SEMIBOLD;
        } else {
            lineWidthType = MMJHandwriteStroke.LineWidthType.BOLD;
        }
        return lineWidthType;
    }
}
