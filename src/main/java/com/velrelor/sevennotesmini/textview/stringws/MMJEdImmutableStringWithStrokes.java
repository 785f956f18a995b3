/*
 * Holds one piece of editor content as either text with one attribute object per character or
 * handwriting strokes with one attribute object per stroke, and measures and draws the text with
 * Android's TextPaint, Canvas and StaticLayout. All constructors and clone go through initSelf,
 * which copies the given lists, fills default attributes where none were passed, and resets the
 * line ranges and the cached runs. Measuring and drawing call getRunRangeArray, which lazily
 * splits the text into runs of equal attributes and keeps characters in a private-use emoji range
 * in runs of their own. Each run is then handled with a copy of the caller's paint, adjusted by
 * the attributes of the run's first character. Text takes priority: strokes are rendered only when
 * no string object exists at all.
 */
package com.velrelor.sevennotesmini.textview.stringws;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.velrelor.common.stroke.MMJHandwriteStrokes;
import com.velrelor.sevennotesmini.textview.CGSize;
import com.velrelor.sevennotesmini.textview.NSRange;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStringAttributes;
import com.velrelor.sevennotesmini.textview.attr.MMJEdStrokeAttributes;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdMutableParagraphStyle;
import com.velrelor.sevennotesmini.textview.util.NSArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文字列および手書き情報の実装クラスです。
 */
public class MMJEdImmutableStringWithStrokes implements Cloneable, Serializable {
	/**
	 * Kept fixed at 1; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

    //////////////////////
    // protected 変数
    /** 文字列データ */
     protected StringBuilder m_string;
    /** 各文字の属性データ */
     protected ArrayList<MMJEdStringAttributes> m_stringAttributes;
    /** Strokeデータ */
     protected ArrayList<MMJHandwriteStrokes> m_strokes;
    /** 各Strokeの属性データ */
     protected ArrayList<MMJEdStrokeAttributes> m_strokeAttributes;
    /** 行範囲配列 */
     protected ArrayList<NSRange> m_lineRangeArray;
    /** 段落スタイル */
     protected MMJEdMutableParagraphStyle m_paragraphStyle;
    /** Runの範囲配列 */
     protected ArrayList<NSRange> m_runRangeArray;

    /**
     * Returns the field itself, not a copy, so changes made by the caller change this object's
     * style.
     */
    public MMJEdMutableParagraphStyle getParagraphStyle() {
        return m_paragraphStyle;
    }

    ///////////////////////
    //
    // コンストラクタおよび初期化
    //
    ///////////////////////

    /**
     * コンストラクタです。
     * <pre>
     * m_string               = null;
     * m_stringAttributes     = null;
     * m_strokes              = null;
     * m_strokeAttributes     = null;
     * m_paragraphStyle       = new MMJEdMutableParagraphStyle();
     * m_lineRangeArray       = new ArrayList&lt;NSRange&gt;();
     * </pre>
     */
    public MMJEdImmutableStringWithStrokes() {
        // With nothing passed, m_string and m_strokes stay null, so hasString, hasStrokes and
        // renderStrokes are all false and length() is 0.
        initSelf(null, null, null, null);
    }

    /**
     * 文字列を指定して、コンストラクを初期化します。
     * @param aString   文字列
     */
    public MMJEdImmutableStringWithStrokes(CharSequence aString) {
        // No attributes are passed, so initSelf gives every character one shared default
        // MMJEdStringAttributes through fillAttributesForString.
        initSelf(aString, null, null, null);
    }

    /**
     * 文字列およびその属性を指定して、コンストラクを初期化します。
     * @param aString   文字列
     * @param attrArray 文字列属性
     */
    public MMJEdImmutableStringWithStrokes(CharSequence aString, ArrayList<MMJEdStringAttributes> attrArray) {
        // The attribute list is copied into a new list but its size is not checked against the
        // string; getRunRangeArray later reads one entry per character index.
        initSelf(aString, attrArray, null, null);
    }

    /**
     * Strokeを指定して、コンストラクを初期化します。
     * @param strokes   手書きStrokeデータ
     */
    public MMJEdImmutableStringWithStrokes(ArrayList<MMJHandwriteStrokes> strokes) {
        // With no string, a non-empty stroke list makes renderStrokes true, so length() reports
        // the stroke count.
        initSelf(null, null, strokes, null);
    }

    /**
     * Strokeおよびその属性を指定して、コンストラクを初期化します。
     * @param strokes   手書きStrokeデータ
     * @param attrArray 手書きStroke属性データ
    */
    public MMJEdImmutableStringWithStrokes(ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> attrArray) {
        // The stroke attribute list is copied as given; a null list makes every stroke share one
        // default MMJEdStrokeAttributes.
        initSelf(null, null, strokes, attrArray);
    }

    /**
     * 文字列およびStrokeのデータを指定して、コンストラクを初期化します。
     * @param aString       文字列
     * @param strAttrArray  文字列属性
     * @param strokes       手書きデータ
     * @param strokeAttrArray 手書き属性
     */
    public MMJEdImmutableStringWithStrokes(CharSequence aString, ArrayList<MMJEdStringAttributes> strAttrArray,
    		ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> strokeAttrArray) {
        // When both text and strokes are given, the string is non-null, so renderStrokes is false
        // and the text is what length() and getLastOffset count.
        initSelf(aString, strAttrArray, strokes, strokeAttrArray);
    }

    /**
     * Shared initializer for every constructor and for clone, so it must set every field: a clone
     * from super.clone would otherwise keep the source's lists.
     */
    private void initSelf(CharSequence aString, ArrayList<MMJEdStringAttributes> strAttrArray,
        ArrayList<MMJHandwriteStrokes> strokes, ArrayList<MMJEdStrokeAttributes> strokeAttrArray) {
        // Reset first so that a null aString leaves the object without text even when initSelf
        // runs on a clone.
        m_string = null;
        m_stringAttributes = null;

        // 文字が設定された時だけデータと属性をコピー
        if (aString != null) {
            // StringBuilder copies the characters, so later edits here do not reach the caller's
            // sequence.
            m_string = new StringBuilder(aString);

            if (strAttrArray != null) {
                // The list is new but its elements are the caller's attribute objects, not copies.
                m_stringAttributes = new ArrayList<>(strAttrArray);
            }
            else {
                // Must follow the assignment of m_string, because fillAttributesForString reads
                // its length.
                fillAttributesForString(null);
            }
        }
        // Always a fresh empty list; initSelf never fills it.
        m_lineRangeArray = new ArrayList<>();

        m_strokes = null;
        m_strokeAttributes = null;
        if (strokes != null) {
            // A new list holding the same stroke objects as the caller's list.
            m_strokes = new ArrayList<>(strokes);
            if (strokeAttrArray != null) {
                m_strokeAttributes = new ArrayList<>(strokeAttrArray);
            }
            else {
                // Runs after m_strokes is set, since fillAttributesForStroke sizes the attribute
                // list from it.
                fillAttributesForStroke(null);
            }
        }
        // Every call installs a new default style, which is why clone replaces it with a copy of
        // the source style afterwards.
        m_paragraphStyle = new MMJEdMutableParagraphStyle();
        // Drops any cached runs so getRunRangeArray rebuilds them from the new text and
        // attributes.
        m_runRangeArray = null;
    }

    /**
     * 自身のクローンを「新規に」作成します。
     */
    @Override
    public Object clone() {
        // super.clone copies field references only; the initSelf calls below give the copy its own
        // lists before anything is shared.
        MMJEdImmutableStringWithStrokes copiedObject = null;
        try {
            copiedObject = (MMJEdImmutableStringWithStrokes)super.clone();
            // Only a non-empty string is copied; with a zero-length string the clone takes the
            // else branch and ends with m_string null and only the strokes.
            if ( hasString() == true ) {
                if ( hasStrokes() == true ) {
                    // Both kinds of data are present here, so both lists are copied along with
                    // their attributes.
                    copiedObject.initSelf(m_string, m_stringAttributes, m_strokes, m_strokeAttributes);
                }
                else {
                    copiedObject.initSelf(m_string, m_stringAttributes, null, null);
                }
            }
            else {
                // No text: the strokes and their attributes are copied; a null m_strokes leaves
                // the clone with neither.
                copiedObject.initSelf(null, null, m_strokes, m_strokeAttributes);
            }
            // Assigned after initSelf, which would otherwise leave the clone with a new default
            // style instead of the source's.
            copiedObject.m_paragraphStyle = (MMJEdMutableParagraphStyle)m_paragraphStyle.clone();
        }
        catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable, but it makes the
            // method return null rather than throw.
            copiedObject =  null;
        }
        return copiedObject;
    }

    /**
     * 文字列データをすべてコピーして、指定された<code>MMJEdStringAttributes</code>インスタンスを設定します。
     * または、nullがわたされたときはデフォルトの属性を設定します。
     * @param attr 属性
     *
     * @see MMJEdString
     * @see MMJEdStringAttributes
     */
    public void fillAttributesForString(MMJEdStringAttributes attr) {
        // Requires m_string to be non-null; an empty string leaves the attribute list empty.
        final int len = m_string.length();
        if (m_stringAttributes == null) {
            m_stringAttributes = new ArrayList<MMJEdStringAttributes>(len);
        }
        else {
            // Clearing reuses the existing list, so any caller holding it from getStringAttributes
            // sees the new contents.
            m_stringAttributes.clear();
        }

        MMJEdStringAttributes strAttr = null;
        if (attr == null) {
            strAttr = new MMJEdStringAttributes();
        }
        else {
            // One copy of attr is made, not one per character: for "abc" all three entries refer
            // to the same object, so changing one entry changes all.
            strAttr = (MMJEdStringAttributes)attr.clone();
        }

        // すべての属性を設定
        for (int ix = 0; ix < len; ix++) {
            // Every index gets the same reference, so later run building compares equal attributes
            // for the whole string and makes a single run unless emoji split it.
            m_stringAttributes.add(strAttr);
        }
    }

    /**
     * すべてのStrokeに対して、属性データをコピーして、指定された<code>MMJEdStrokeAttributes</code>インスタンスを設定します。
     * または、nullがわたされたときはデフォルトの属性を設定します。
     * @param attr 属性
     *
     * @see MMJEdString
     * @see MMJEdStrokeAttributes
     */
    public void fillAttributesForStroke(MMJEdStrokeAttributes attr) {
        // Requires m_strokes to be non-null; it is called only where strokes exist or by a caller
        // that has set them.
        final int len = m_strokes.size();
        if (m_strokeAttributes == null) {
            m_strokeAttributes = new ArrayList<MMJEdStrokeAttributes>(len);
        }
        else {
            m_strokeAttributes.clear();
        }

        MMJEdStrokeAttributes strokeAttr = null;
        if (attr == null) {
            strokeAttr = new MMJEdStrokeAttributes();
        }
        else {
            // As with the string attributes, a single clone is shared by every stroke slot.
            strokeAttr = (MMJEdStrokeAttributes)attr.clone();
        }

        // すべての属性を設定
        for (int ix = 0; ix < len; ix++) {
            m_strokeAttributes.add(strokeAttr);
        }
    }

    ///////////////////////
    //
    // 文字列操作
    //
    ///////////////////////

    /**
     * 指定された範囲の文字列をStringで返します。
     * @param range 文字列の範囲
     * @return 指定された範囲の文字列（Stringクラス）
     */
    public String substring(NSRange range) {
    	// The range is end-exclusive: location 2 and length 3 give characters 2 to 4;
    	// StringBuilder.substring throws if that end passes the string's length.
    	return m_string != null ? m_string.substring(range.location, range.location+range.length) : null;
    }

    /**
     * 文字列をStringで返します。
     * @return 文字列（Stringクラス）
     */
    public String getString() {
    	// Returns a snapshot; later changes to m_string are not reflected in the returned String.
    	return m_string != null ? m_string.toString() : null;
    }

    /**
     * 文字列をString ( CharSequence ) で返します。
     * @return 文字列（String)
     */
    public CharSequence getCharSequence() {
    	// Returns the live builder, so the caller can see or make changes that bypass the cached
    	// runs.
    	return m_string;
    }

    /**
     * 指定された文字位置の文字をcharで返します。
     * @param index　文字位置
     * @return 文字位置にある文字 （charで返される）
     */
    public char characterAt(int index) {
        // Out-of-range indexes and a missing string give '\0' instead of an exception.
        char aChar = '\0';
        if (m_string != null && index >= 0 && m_string.length() > index) {
            aChar = m_string.charAt(index);
        }
        return aChar;
    }

    /**
     * 指定された文字位置の文字のコードポイントを返します。
     * 絵文字の場合はサロゲートペアを取られ、4バイトのコードポイントが返されます。
     * @param index 文字位置
     * @return 文字位置にある文字のコードポイント
     */
    public int codePointAt(int index) {
        int codePoint = 0;
        if (m_string != null && index >= 0 && m_string.length() > index) {
            // At a high surrogate this returns the full supplementary code point; at the low half
            // of a pair it returns that surrogate's own value.
            codePoint = m_string.codePointAt(index);
        }
        return codePoint;
    }

    /**
     * 文字列の長さを返します。
     * @return 文字列長
     */
    public int stringLength() {
        // A null string counts as length 0, the same as an empty one.
        return m_string != null ? m_string.length() : 0;
    }

    /**
     * 文字列長または、Strokeの数を返します。
     * <code>renderStrokes()</code> が<code>true</code>、
     * つまり Handwrite であるときはStrokeの数、
     * それ以外は文字列長を返します。
     * @return Strokeの数または文字列長
     */
    public int length() {
        // In stroke mode m_string is null, so stringLength() gives 0 and the stroke count replaces
        // it.
        int len = stringLength();
        if ( renderStrokes() ) {
            len = m_strokes.size();
        }
        return len;
    }

    /**
     * 文字列の末尾が\nかをチェックします。
     * @return 文字列の末尾が\nの時は<code>true</code>
     */
    public boolean stringEndWithNewLineChar() {
        boolean ret = false;
        if (m_string != null && m_string.length() > 0) {
            // A string with only a newline returns true; null or empty returns false.
            if (m_string.charAt(m_string.length()-1) == '\n') {
                ret = true;
            }
            else {
                ret = false;
            }
        }
        return ret;
    }

    //////////////////
    //
    // 状態取得システム
    //
    //////////////////

    /**
     * 描画モードが手書き（Handwrite）かWrittenかを示します。
     * @return Stroke描画の時は<code>true</code>、通常の文字列描画の時は<code>false</code>
     */
    public boolean renderStrokes() {
        // An empty but non-null string still counts as text, so strokes are rendered only when no
        // string object exists at all.
        return hasStrokes() && m_string == null;
    }

    /**
     * 文字列長が0以上かを判定します。
     * @return 文字列長が0より大きいときは<code>true</code>、0のときは<code>false</code>
     */
    public boolean hasString() {
        boolean ret = false;
        if (m_string != null && m_string.length() > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Strokeの数が0より大きいかを判定します。
     * @return Strokeの数が0より大きい時は<code>true</code>、0のときは<code>false</code>
     */
    public boolean hasStrokes() {
        boolean ret = false;
        if (m_strokes != null && m_strokes.size() > 0) {
            ret = true;
        }
        return ret;
    }

    

    /////////////////
    //
    // CRUD関連
    //
    /////////////////
    /**
     * Strokeの配列を返します。
     * @return Strokeの配列
     */
    public ArrayList<MMJHandwriteStrokes> getStrokes() {
    	return m_strokes;
    }

    /**
     * Strokeの配列から、指定された範囲のものを切り出して配列にして返します。
     * @param range Strokeの範囲
     * @return 切り出された範囲のStrokeの配列
     */
    public ArrayList<MMJHandwriteStrokes> getStrokes(NSRange range) {
        // No bounds check is done here; the range is passed straight to NSArrayUtil.subarray.
        return NSArrayUtil.subarray(m_strokes, range);
    }


    /**
     * Strokeの属性の配列を返します。
     * @return Strokeの属性の配列
     */
    public ArrayList<MMJEdStrokeAttributes> getStrokeAttributes() {
        return m_strokeAttributes;
    }
    /**
     * Strokeの属性配列から、指定された属性範囲を切り出して配列にして返します。
     * @param range Strokeの属性配列の範囲
     * @return 切り出されたStrokeの属性配列の範囲
     */
    public ArrayList<MMJEdStrokeAttributes> getStrokeAttributes(NSRange range) {
        // Like getStringAttributes(NSRange), a range past the list gives null.
        return m_strokeAttributes != null && m_strokeAttributes.size() >= (range.location + range.length) ? NSArrayUtil.subarray( m_strokeAttributes, range ) : null;
    }

    /**
     * 指定された文字位置の<code>MMJEdStringAttributes</code>を返します。
     * @param index 文字位置
     * @return 指定された文字位置の文字属性<code>MMJEdStringAttributes</code>
     *
     * @see MMJEdString
     * @see MMJEdStringAttributes
     */
    public MMJEdStringAttributes getStringAttributes(int index) {
        // Throws if index is outside the attribute list; no null or range check is made here.
        return m_stringAttributes.get(index);
    }

    /**
     * すべての文字の属性の配列を返します。
     * @return 文字属性の配列
     */
    public ArrayList<MMJEdStringAttributes> getStringAttributes() {
        return m_stringAttributes;
    }

    /**
     * 文字列の属性の配列から、指定された属性範囲を切り出して配列にして返します。
     * @param range 文字属性配列の範囲
     * @return 切り出された文字属性配列の範囲
     */
    public ArrayList<MMJEdStringAttributes> getStringAttributes(NSRange range) {
        // Gives null both when there are no attributes and when the range ends past them, for
        // example a size of 5 with range location 3, length 3 whose end 6 exceeds 5.
        return m_stringAttributes != null && m_stringAttributes.size() >= (range.location + range.length) ? NSArrayUtil.subarray( m_stringAttributes, range ) : null;
    }

    /**
     * 文字列属性付き文字列、および、属性の配列から、指定された属性範囲を切り出して返します。
     * @param range 文字属性配列の範囲
     * @return 切り出された文字属性付き文字列
     */
    public MMJEdImmutableStringWithStrokes getSubImmutableStringWithStrokes(NSRange range) {
        // When the attribute slice is null the new object's initSelf fills default attributes; a
        // null m_string yields an object without text.
        return new MMJEdImmutableStringWithStrokes(substring(range), getStringAttributes(range));
    }

    /**
     * 行範囲の数を返します。
     * @return 行範囲の数
     */
    public int getLineRangeCount() {
        // initSelf leaves this list empty, so the count is 0 unless other code adds ranges to the
        // protected field.
        return m_lineRangeArray.size();
    }

    /**
     * 指定された位置の行の範囲を返します。
     * @param index 行位置
     * @return 行配列の範囲
     */
    public NSRange getLineRangeAt(int index) {
        // Throws IndexOutOfBoundsException for any index not below getLineRangeCount().
        return m_lineRangeArray.get(index);
    }

    
    /**
     * Requires m_string to be non-null and index in range, since charAt is called without a check.
     */
    private boolean isEmojiAt(int index) {
        boolean isEmoji = false;
        char ch = m_string.charAt(index);
        // Only surrogate characters can be in the range checked below, so other characters skip
        // the code point lookup.
        if (Character.isHighSurrogate(ch) || Character.isLowSurrogate(ch)) {
            // 補助私用領域にある絵文字のコードポイント範囲かを判定する
            int cp = m_string.codePointAt(index);
            // At a high surrogate the full code point is tested; at a low surrogate codePointAt
            // yields the surrogate itself, which is below 0xF3000, so only the first half of a
            // pair is reported as emoji.
            if ((cp >= 0xf3000) && (cp <= 0xfeba1)) {
                isEmoji = true;
            }
        }
        return isEmoji;
    }

    /**
     * 文字列属性のランの配列を返します。
     * @return 文字列属性のランの配列
     */
    public ArrayList<NSRange> getRunRangeArray() {
        // Built once and cached; the cache is cleared only by initSelf, so the list is returned as
        // is until then.
        if (m_runRangeArray == null) {
            // 未作成の場合はRunの情報を作成する
            final int length = stringLength();
            if (length == 0) {
                // An empty or missing string has no runs, and callers check for this null.
                return null;
            }
            m_runRangeArray = new ArrayList<NSRange>(1);

            int currentRunstartIx = 0;

            // Requires at least one attribute per character; a shorter attribute list throws here
            // or in the loop.
            MMJEdStringAttributes prevAttr = getStringAttributes(0);
            boolean prevIsEmoji = isEmojiAt(0);

            int index = 1;
            // 絵文字でない場合のみ1、絵文字である場合はサロゲートペア分の2をスキップする
            if (prevIsEmoji == true) {
                // Skips the low surrogate of a leading emoji so it is never compared on its own.
                index++;
            }
            
            for (; index < length; index++) {
                MMJEdStringAttributes strAttr = getStringAttributes(index);
                boolean isEmoji = isEmojiAt(index);
                // A run ends when the attributes differ by equals or the emoji state changes; two
                // adjacent emoji with equal attributes stay in one run.
                if ( !(prevAttr.equals(strAttr)) || prevIsEmoji != isEmoji ) {
                    // The run is end-exclusive from its start up to this index; for "ab", an emoji
                    // pair and "c" with equal attributes the runs are (0,2), (2,2) and (4,1).
                    NSRange range = new NSRange(currentRunstartIx, index - currentRunstartIx);
                    m_runRangeArray.add(range);

                    currentRunstartIx = index;
                    prevAttr = strAttr;
                }
                
                // 絵文字の場合はサロゲートペア分2をスキップする
                if ( isEmoji == true ) {
                    // Together with the loop's own increment this moves past both halves of the
                    // pair, so the next check lands on the following character.
                    index++;
                }
                prevIsEmoji = isEmoji;
            }

            // The last run is closed after the loop because the loop only records a run when a
            // change is found.
            NSRange range = new NSRange(currentRunstartIx, length - currentRunstartIx);
            m_runRangeArray.add(range);
        }
        return m_runRangeArray;
    }

    /**
     * 文字列属性ランの数を返します。
     * @return 文字列属性ランの数
     */
    public int getRunCount() {
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        // An empty string gives 0 runs instead of a null list.
        return runRangeArray != null ? runRangeArray.size() : 0;
    }

    /**
     * 指定された位置の文字列属性ランの範囲を返します。
     * @param runIndex 文字列属性ラン
     * @return 文字列属性ランの範囲
     */
    public NSRange getRunRange(int runIndex) {
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        // Needs a non-empty string, since getRunRangeArray returns null otherwise and get would
        // then fail.
        NSRange runRange = runRangeArray.get(runIndex);
        return runRange;
    }

    /**
     * 指定された位置の文字列属性ランのフォントメトリックを返します。
     * @param paint ペイント
     * @param runIndex ランのインデックス
     * @return フォントメトリック情報
     */
    public Paint.FontMetrics getRunFontMetrics(TextPaint paint, int runIndex) {
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        NSRange runRange = runRangeArray.get(runIndex);
        // All characters in a run have equal attributes, so the first one stands for the whole
        // run.
        MMJEdStringAttributes attr = getStringAttributes(runRange.location);
        // Works on a copy so the caller's paint keeps its own size and typeface.
        TextPaint workPaint = new TextPaint(paint);
        attr.updateMeasureState(workPaint);
        return workPaint.getFontMetrics();
    }

    /**
     *全体の文字列から、グリフの位置、幅、文字位置を返す。
     * @param paint ペイント
     * @param allPosArray 全体のグリフ位置
     * @param allAdvArray 全体グリフの幅
     * @param allIdxArray 全体のグリフ位置にある文字位置（絵文字の時も文字単位）
     * @param glyphRunRangeArray グリフのRunの範囲
    */
    public void getGlyphPosAdvIdx(
        TextPaint paint,
        ArrayList<Float> allPosArray,
        ArrayList<Float> allAdvArray,
        ArrayList<Integer> allIdxArray,
        ArrayList<NSRange> glyphRunRangeArray
    ) {
        float pos,adv;
        // The output lists are appended to, not cleared, and pos starts at 0, so callers normally
        // pass empty lists.
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        if (runRangeArray != null) {
            String str = getString();
            int cp;
            pos = 0;

            for (NSRange runRange : runRangeArray) {
                MMJEdStringAttributes attr = getStringAttributes(runRange.location);

                TextPaint workPaint = new TextPaint(paint);
                attr.updateMeasureState(workPaint);

                // Sized by characters; for an emoji run only the first length/2 slots are filled,
                // one per surrogate pair.
                float[] widths = new float[runRange.length];
                if (isEmojiAt(runRange.location) == true) {
                    // 絵文字の時
                    for (int ni=0; ni < runRange.length; ni += 2) {
                        // サロゲートペアの2文字単位ずつで幅を取る
                        String substr = str.substring(runRange.location + ni, runRange.location + ni + 2);
                        // A single unbounded line lets StaticLayout measure the whole emoji;
                        // getLineWidth(0) is its width.
                        StaticLayout layout = new StaticLayout(substr, workPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        widths[ni/2] = layout.getLineWidth( 0 );
                    }
                }
                else {
                    // One width per char across the whole run, indexed from 0 at the run start.
                    workPaint.getTextWidths(str, runRange.location, runRange.location + runRange.length, widths);
                }

                // Records where this run's glyphs start in allPosArray; the length is filled in
                // after the loop.
                NSRange glyphRunRange = new NSRange(allPosArray.size(), 0);

                // Advances by code point, so a surrogate pair yields one glyph entry while its
                // character index still points at its first char.
                for (int ni=0, ii=runRange.location; ii < runRange.location + runRange.length ; ii += Character.charCount(cp), ni++) {
                    allPosArray.add(pos);
                    // Emoji runs index widths by glyph count; other runs by character offset.
                    // Example: run "ab" with widths 10 and 12 adds positions 0 and 10, advances 10
                    // and 12, indexes 0 and 1, and leaves pos at 22.
                    adv = isEmojiAt(runRange.location) ? widths[ni] : widths[ii - runRange.location];
                    allAdvArray.add(adv);
                    allIdxArray.add(ii);

                    // Read after the entries are added; the loop header uses it to step ii by 1 or
                    // 2.
                    cp = str.codePointAt(ii);
                    pos += adv;
                }
                // Equals the number of glyphs added for this run; only runs that added glyphs are
                // recorded.
                glyphRunRange.length = allPosArray.size() - glyphRunRange.location;
                if (glyphRunRange.length > 0) {
                    glyphRunRangeArray.add(glyphRunRange);
                }
            }
        }
    }

    /**
     * 行範囲内の文字列の高さおよび幅を返します。
     * @param paint ペイント
     * @param lineRange 行範囲
     * @return 文字列の高さおよび幅
     */
    public CGSize getImageSize(TextPaint paint, NSRange lineRange) {
        CGSize retSize = new CGSize();
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        if (runRangeArray != null) {
            String str = getString();
            for (NSRange runRange : runRangeArray) {
                // Only the part of each run inside lineRange is measured; runs with no overlap
                // give null and are skipped.
                NSRange interSect = runRange.intersection(lineRange);
                if (interSect != null) {
                    MMJEdStringAttributes attr = getStringAttributes(interSect.location);

                    TextPaint workPaint = new TextPaint(paint);
                    attr.updateMeasureState(workPaint);
                    // 絵文字の場合とテキストの場合とで処理を変える
                    if (isEmojiAt(interSect.location) == true) {
                        String substr = str.substring(interSect.location, interSect.location + interSect.length);
                        StaticLayout layout = new StaticLayout(substr, workPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        // Widths add up across runs, while the height is the largest of them.
                        retSize.width += layout.getLineWidth( 0 );
                    }
                    else {
                        float w = workPaint.measureText(str, interSect.location, interSect.location + interSect.length);
                        retSize.width += w;
                    }

                    Paint.FontMetrics fm = workPaint.getFontMetrics();
                    float ascent = fm.ascent;
                    float descent = fm.descent;
                    // ascent is normally negative, so both are made positive before adding: ascent
                    // -20 and descent 5 give a height of 25.
                    if (ascent < 0) {
                        ascent = -ascent;
                    }
                    if (descent < 0) {
                        descent = -descent;
                    }
                    float height = ascent + descent;
                    if (height > retSize.height) {
                        retSize.height = height;
                    }
                }
            }
        }
        return retSize;
    }

    /**
     * 行範囲内の文字列の幅を返します。
     * @param paint ペイント
     * @param lineRange 行範囲
     * @return 文字列の幅
     */
    public float getImageWidth(TextPaint paint, NSRange lineRange) {
        // Same width sum as getImageSize without the heights, so both must measure runs the same
        // way to agree.
        float ret = 0;
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        if (runRangeArray != null) {
            String str = getString();
            for (NSRange runRange : runRangeArray) {
                NSRange interSect = runRange.intersection(lineRange);
                if (interSect != null) {
                    MMJEdStringAttributes attr = getStringAttributes(interSect.location);

                    TextPaint workPaint = new TextPaint(paint);
                    attr.updateMeasureState(workPaint);
                    // 絵文字の場合とテキストの場合とで処理を変える
                    if (isEmojiAt(interSect.location) == true) {
                        String substr = str.substring(interSect.location, interSect.location + interSect.length);
                        StaticLayout layout = new StaticLayout(substr, workPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        ret += layout.getLineWidth( 0 );
                    }
                    else {
                        float w = workPaint.measureText(str, interSect.location, interSect.location + interSect.length);
                        ret += w;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 指定された範囲の文字列を描画します。
     * @param canvas キャンバス
     * @param paint ペイント
     * @param xx 開始位置x
     * @param yy 開始位置y
     * @param ltop 行上端
     * @param lbottom 行下端
     * @param range 描画範囲
     */
    public void draw(
    		Canvas canvas,
    		TextPaint paint,
    		float xx,
    		float yy,
    		float ltop,
    		float lbottom,
    		NSRange range
   ) {
        ArrayList<NSRange> runRangeArray = getRunRangeArray();
        if (runRangeArray != null) {
            // Each drawn run starts where the previous one ended, measured from xx.
            float offset = 0;
            for (NSRange runRange : runRangeArray) {
                NSRange interSect = runRange.intersection(range);
                if (interSect != null) {
                    String substr = substring(interSect);
                    MMJEdStringAttributes attr = getStringAttributes(interSect.location);
                    // 絵文字の場合を判定して処理を変える（というかここで絵文字かどうか判定している）
                    if (isEmojiAt(interSect.location) == true) {
                        offset += drawEmoji(canvas, paint, substr, attr, xx + offset, yy, ltop, lbottom);
                    }
                    else {
                        // A fresh paint per run keeps the caller's paint and the other runs
                        // unaffected by this run's attributes.
                        TextPaint workPaint = new TextPaint();
                        workPaint.set(paint);
                        attr.updateDrawState(workPaint);
                        // Measured with the draw state so the background rectangle and the offset
                        // match the drawn text.
                        float width = workPaint.measureText(substr);
                        if ( attr.getUseBgColor() ) {
                            // The same workPaint draws the text next, so its color and style are
                            // saved and restored; otherwise the text would be drawn in the
                            // background color.
                            int colorOrg = workPaint.getColor();
                            Paint.Style styleOrg = workPaint.getStyle();
                            workPaint.setColor(attr.getBgColor());
                            workPaint.setStyle(Paint.Style.FILL);
                            // The background fills the full line height from ltop to lbottom, not
                            // just the glyph box.
                            canvas.drawRect(xx + offset, ltop, xx + offset + width, lbottom, workPaint);
                            workPaint.setColor(colorOrg);
                            workPaint.setStyle(styleOrg);
                        }
                        canvas.drawText(substr, xx + offset, yy, workPaint);
                        // Adds this run's width so the next run starts right after it.
                        offset += width;
                    }
                }
            }
        }
    }

    // 絵文字描画を行う
    // TODO 背景色などの処理
    private float drawEmoji( Canvas canvas, TextPaint paint, String str, MMJEdStringAttributes attr, float xx, float yy, float ltop, float lbottom) {
        // 絵文字を描画する
        TextPaint workPaint = new TextPaint();
        // Works on a copy set from the caller's paint, then applies the run's draw attributes.
        workPaint.set(paint);
        attr.updateDrawState(workPaint);
        StaticLayout layout = new StaticLayout(str, workPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float width = layout.getLineWidth(0);
        canvas.save();
        // Moves the layout so its first baseline lands on yy: with yy 100 and a baseline of 30 the
        // layout is drawn from y 70.
        canvas.translate( xx, yy - layout.getLineBaseline(0));
        layout.draw( canvas );
        // Restores the canvas so the translation does not shift later runs.
        canvas.restore();
        // Returned so draw can advance its offset past the emoji.
        return width;
    }


    /**
     * このオブジェクトの最終位置を返します。
     * 手書きの場合には最後のStrokeの位置、それ以外の場合は最後の文字の位置を返します。
     * @return 最終位置
     */
    public int getLastOffset() {
        // Stroke mode gives the last stroke index; no or empty text gives -1; otherwise the start
        // of the last code point, for example 2 for "ab" plus one surrogate pair of length 4.
        return (renderStrokes() == true || m_string == null || m_string.length() == 0) ? length()-1 : Character.offsetByCodePoints(m_string, m_string.length(), -1);
    }
}
