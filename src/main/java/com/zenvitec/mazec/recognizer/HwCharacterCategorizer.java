package com.zenvitec.mazec.recognizer;

import com.zenvitec.mazec.MazecRACLibJNI;

/**
 * 文字の分類　 
 * <br>
 *
 *  @ingroup rac
 */
public class HwCharacterCategorizer {

    /**
     * 文字列の種別情報を排他フラグの集合として返す。
     * @param text 対象文字列
     * @param locale 言語
     * @param filter MZC_FILTER_AUTO_MASK などの MazecRACConsts で定義された検出種別を指定.
     * @return 文字種別(MZC_CHARTYPE_*で定義された検出種別)を配列で返す。
     */
    static public int[] categoryForText(String text, String locale, int filter) {
        // A null from the native call becomes a single zero entry, so callers always get a
        // non-empty array.
        int[] res = MazecRACLibJNI.categoryForText(text, locale, filter);
        if (res == null) {
            res = new int[] { 0 };
        }
        return res;
    }
}
