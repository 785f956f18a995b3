/*
 * Lays out conversion candidate words as a wrapping grid of cells, draws them, and reports a
 * tapped word to a listener. initView must run before layout: it reads the candidates for one list
 * type, measures each word, packs cells left to right into rows, widens rows to fill the width,
 * and records row bounds and the total size that onMeasure reports. onDraw visits only the rows
 * that meet the clip and hands cell backgrounds and borders to subclass hooks. The touch handlers
 * share mTouchedCellIndex and mTouchedCellOn to track one pressed cell from down to up or cancel.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;

import java.util.ArrayList;

/**
 * 変換結果(候補単語)表示ビュー
 */
public abstract class CnvCandidatesView extends View
{
 // リスナー宣言
    public interface OnSelectListener
    {
        /**
         * 候補単語が選択された通知
         * @param word 選択された単語
         */
        public void onSelect(MmjiWord word);
    }

 // 使用サイズ
    private int mRowHeight;         // 一行の高さ
    private float mTextSize;        // 文字サイズ
    /**
     * Added on both sides of every word's measured width, and added once more for single-character
     * words.
     */
    private int mTextPadding;       // テキストの左右マージン（片側）

    private int mLeftPadding;       // ビューの左パディング
    private int mTopPadding;        // ビューの上パディング
    private int mRightPadding;      // ビューの右パディング
    private int mBottomPadding;     // ビューの下パディング
    /**
     * mLinePadding is added to y between rows; mCellPadding is added to x between cells of one
     * row.
     */
    private int mLinePadding;       // 行の上下マージン（片側）
    private int mCellPadding;       // セルの左右マージン

 // 色
    private int mTextColor = Color.BLACK;           // テキスト色
    private int mCurLineColor;                      // カレント候補下線色
    private int mCurLineHeight;                     // カレント候補下線高さ

 // リスナー
    private OnSelectListener mOnSelectListener = null;

 // 変換候補
    private ArrayList<CandidateCell> mCells = new ArrayList<CandidateCell>();        // 候補単語の描画情報配列
    private ArrayList<CandidatesLine> mLines = new ArrayList<CandidatesLine>();      // 行情報配列
    /**
     * -1 means no current candidate; getCandidateRect returns null for it, so no underline is
     * drawn and no area is invalidated.
     */
    private int mCurCandIndex = -1;                                                 // カレント候補のインデックス

 // タッチ
    private int mTouchedCellIndex = -1;                             // タッチセルのインデックス
    private boolean mTouchedCellOn = false;                         // タッチセルがタッチされている

 // 作業
    private int mWidth = 0;                         // 描画幅
    private int mHeight = 0;                        // 描画高さ
    private Rect mWorkRect = new Rect();            // 作業矩形
    private Paint mPaint1;                          // 一般描画用ペイントオブジェクト
    private TextPaint mTextPaint;                   // テキスト描画用ペイントオブジェクト
    /**
     * Half of ascent plus descent; ascent is negative, so this is usually negative, and h/2 minus
     * it gives a baseline that centres glyphs vertically in a row.
     */
    private float mFontDeltaY;                      // テキスト描画時のY座標補正値

 // クラス
    /**
     * 候補単語一個(セル)
     */
    protected static class CandidateCell
    {
        int left;                           // 候補単語を囲む矩形の左端
        int top;                            // 候補単語を囲む矩形の上端
        int right;                          // 候補単語を囲む矩形の右端
        int bottom;                         // 候補単語を囲む矩形の下端
        MmjiWord word;                     // 単語データオブジェクト
        /**
         * Non-null only for a word too wide for a whole row; then layouts holds one layout per
         * wrapped part. A single-row cell gets layouts only when its word has emoji, as one
         * centred layout of the cell width.
         */
        ArrayList<String> textParts;        // テキスト行配列(null:単行)
        ArrayList<Layout> layouts;          // 絵文字がある場合、または複数行の場合に設定される
        /**
         * lineHeight and paddingLeft are only set and read for multi-line cells.
         */
        int lineHeight;                     // 行の高さ
        int paddingLeft;                    // パディング左端

        public int width() { return (right-left); }
        /**
         * Left and right edges are inclusive, the bottom edge exclusive.
         */
        public boolean containsPoint(float x, float y)
            { return (left <= x && x <= right && top <= y && y < bottom); }
    }
    /**
     * 候補単語行
     */
    protected static class CandidatesLine
    {
        /**
         * start and count index into mCells; each row is a contiguous run, and rows follow one
         * another in order.
         */
        int start;                          // 候補単語セルの配列内開始インデックス
        int count;                          // 行の候補単語セルの個数
        int left;                           // 行に含まれるセル群を囲む矩形の左端
        int top;                            // 行に含まれるセル群を囲む矩形の上端
        int right;                          // 行に含まれるセル群を囲む矩形の右端
        int bottom;                         // 行に含まれるセル群を囲む矩形の下端
    }

 // メソッド
    public CnvCandidatesView(Context context)
    {
        super(context);
        // Both constructors call init, so the subclass getters run during construction, before any
        // subclass field initializers.
        init();
    }
    public CnvCandidatesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    /**
     * 初期化など、オブジェクトから一回だけ行う作業。
     */
    protected void init()
    {
        // Resources come from the MazecIms singleton, not from the context passed to the
        // constructor.
        Resources res = MazecIms.getInstance().getResources();
        mRowHeight = getRowHeight(res);
        mTextSize = getTextSize(res);
        mTextPadding = getTextPadding(res);
        mCurLineColor = res.getColor(RHelper.getResource("color.cnv_result_view_cur_line"));
        mCurLineHeight = res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_cur_line_height"));
        mLeftPadding = getLeftPadding(res);
        mTopPadding = getTopPadding(res);
        mRightPadding = getRightPadding(res);
        mBottomPadding = getBottomPadding(res);
        mLinePadding = getLinePadding(res);
        mCellPadding = getCellPadding(res);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mTextSize);
        paint.setColor(mTextColor);
        mPaint1 = paint;
        // Built from mPaint1's settings and used for every StaticLayout, both for measuring emoji
        // and for drawing them.
        mTextPaint = new TextPaint(mPaint1);

        Paint.FontMetrics fm = mPaint1.getFontMetrics();
        // Example: ascent -20 and descent 6 give -7; with a 40-pixel row, onDraw puts the baseline
        // at top + 20 + 7 = 27.
        mFontDeltaY = (fm.ascent + fm.descent)/2;
    }

    /**
     * 行の高さを返す。
     */
    protected abstract int getRowHeight(Resources res);
    /**
     * テキストのサイズを返す。
     */
    protected abstract float getTextSize(Resources res);
    /**
     * テキストの左右マージンを返す。
     */
    protected abstract int getTextPadding(Resources res);
    /**
     * ビューの左パディングを返す。
     */
    protected int getLeftPadding(Resources res) { return 0; }
    /**
     * ビューの上パディングを返す。
     */
    protected int getTopPadding(Resources res) { return 0; }
    /**
     * ビューの右パディングを返す。
     */
    protected int getRightPadding(Resources res) { return 0; }
    /**
     * ビューの下パディングを返す。
     */
    protected int getBottomPadding(Resources res) { return 0; }
    /**
     * ビューの行間マージン（上下）を返す。
     */
    protected int getLinePadding(Resources res) { return 0; }
    /**
     * ビューのセル間マージン（左右）を返す。
     */
    protected int getCellPadding(Resources res) { return 0; }
    /**
     * 文字列に絵文字が含まれているかを調べる。
     * @param text 文字列
     * @return true:含まれる / false:含まれない
     */
    private boolean includeEmoji(String text)
    {
        // Only surrogate chars lead to a code point check, so a string of BMP characters always
        // returns false; at a lone low surrogate codePointAt yields that char, which falls below
        // the range.
        final int n = text.length();
        for( int i=0; i < n; i++ ) {
            final char ch = text.charAt(i);
            if( Character.isHighSurrogate(ch) || Character.isLowSurrogate(ch) ) {
                int cp = text.codePointAt(i);
                // 絵文字のコードポイント範囲
                if( 995328 <= cp && cp <= 1043361 )
                    return true;
            }
        }
        return false;
    }
    /**
     * ビューの初期化。<br>
     * ・変換結果制御オブジェクトからカレント変換種別の候補単語配列を取得<br>
     * ・候補単語配列からセルの配列とライン配列の作成
     * @param cnvResult 変換結果制御オブジェクト
     * @param listType カレント変換種別
     * @param viewWidth ビューの幅
     */
    public void initView(ConvertResult cnvResult, int listType, int viewWidth)
    {
     // 作業準備
        ArrayList<CandidateCell> cells = mCells;
        ArrayList<CandidatesLine> lines = mLines;
        cells.clear();
        lines.clear();
        mCurCandIndex = -1;
        if( cnvResult == null )
            return;

        // getCandidates must return a non-null array; its order is the cell order and the index
        // used by setCurrentCandidateIndex.
        MmjiWord[] candidates = cnvResult.getCandidates(listType);
        final int wordCnt = candidates.length;
        if( wordCnt == 0 )
            return;

        final Paint paint = mPaint1;
        paint.setTextAlign(Paint.Align.LEFT);

        final int rowHeight = mRowHeight;
        final int padWidth = mTextPadding*2;    // 文字左右のマージン
        final int padWidthExt = mTextPadding;   // 一文字の候補に追加するマージン

     // 行と列の判定用変数
        int preColCnt = 0;  // 前行の候補単語数
        int colCnt = 0;     // 現在行の候補単語数

     // 開始位置
        int x = mLeftPadding;                           // 各候補単語のx座標
        // Cells must end at or before maxX; the oversized cell uses maxX as its right edge.
        final int maxX = viewWidth - mRightPadding;     // 最大x座標
        int y = mTopPadding;                            // 各候補単語のy座標
        int lineStart = 0;                              // 各行の先頭候補単語インデックス

     // 1.候補単語のX座標を求め、改行ポイントで行、セルのy座標等を求める
        for( int i = 0; i < wordCnt; i++ ) {
            MmjiWord winfo = candidates[i];

         // セル幅を算出
            final String text = winfo.candidate;
            final int len = text.length();
            float textWidth; // テキストの幅
            final boolean incEmoji = includeEmoji(text);
            // Words with emoji are measured through StaticLayout with mTextPaint, others with
            // mPaint1.measureText.
            if( incEmoji )
                textWidth = StaticLayout.getDesiredWidth(text, mTextPaint);
            else
                textWidth = paint.measureText(text, 0, len);
            int delta = (int) Math.ceil(textWidth) + padWidth;
            if (len == 1)
                delta += padWidthExt;

         // 改行判定
            if( x + delta > maxX ) {
             // 行の先頭の候補単語が一行に収まらない場合
                if( colCnt == 0 ) {
                    paint.getTextBounds(text, 0, len, mWorkRect);
                    // Text line height comes from the glyph bounds plus 2, not from rowHeight.
                    final int lineHeight = mWorkRect.height() + 2;      // 文字の実際の高さ

                 // 指定幅でテキストを複数行に分割し、複数行テキスト行配列を取得する。
                    ArrayList<String> parts = new ArrayList<String>(2); // 複数行テキスト行配列
                    ArrayList<Layout> layouts = new ArrayList<Layout>(2);
                    // Wrap width is the view width minus both text paddings.
                    final int w = viewWidth - padWidth;
                    StaticLayout layout = new StaticLayout(text, mTextPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    final int lineCnt = layout.getLineCount();
                    float maxWidth = 0;
                    for( int j=0; j < lineCnt; j++ ) {
                        String textPart = text.substring(layout.getLineStart(j), layout.getLineEnd(j));
                        parts.add(textPart);
                        float lineWidth = layout.getLineWidth(j);
                        if( maxWidth < lineWidth ) // テキストの中で幅の広い行
                            maxWidth = lineWidth;
                        // Each part gets its own layout so onDraw can step down by lineHeight per
                        // part.
                        layouts.add(new StaticLayout(textPart, mTextPaint, w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false));
                    }

                 // CandidateCell を作り、値を設定する。
                    CandidateCell cc = new CandidateCell();
                    cc.left = mLeftPadding;
                    cc.top = y;
                    cc.right = maxX;
                    // First text line takes rowHeight, each further one adds lineHeight. Example:
                    // rowHeight 40, lineHeight 20, three parts: bottom = y + 40 - 20 + 60 = y +
                    // 80.
                    cc.bottom = rowHeight - lineHeight + y + parts.size() * lineHeight;
                    cc.word = winfo;
                    cc.textParts = parts;
                    cc.layouts = layouts;
                    cc.lineHeight = lineHeight;
                    // Centres the widest wrapped line inside the wrap width: mTextPadding plus
                    // half the slack.
                    cc.paddingLeft = mTextPadding + (int)(w-maxWidth)/2; // パディング左端
                    cells.add(cc);

                 // Y座標計算
                    colCnt = 1;
                    y = cc.bottom + mLinePadding;
                }
             // 変換候補複数の処理
                else {
                 // 前行と現在行の候補単語数が同じ場合
                    boolean isCopied = false;
                    // Equal cell counts let this row reuse the previous row's column edges, if no
                    // cell is wider.
                    if( colCnt == preColCnt ) {
                     // 前行のセル幅をコピーする。
                        isCopied = copyPreRowWidths(preColCnt, colCnt, cells);
                    }

                 // コピーできない場合は残りの幅を、候補単語数で等分して配置する。
                    if( !isCopied ) {
                        // Space from x, which already includes the trailing cell padding, to the
                        // view's right edge, plus 4.
                        final int restWidth = viewWidth - x + 4;
                        divideRestWidth(viewWidth, restWidth, colCnt, cells);
                    }
                    // Y座標計算
                    y += mLinePadding + rowHeight;
                    // After the decrement, the row count i + 1 - lineStart covers only the cells
                    // already placed, and the loop's i++ revisits this word as the first of the
                    // next row.
                    i--;    // 現在の単語を次の行で再処理するため
                }

              // 開始位置リセット
                x = mLeftPadding;
                // Remembers this row's count for the next row's comparison.
                preColCnt = colCnt;
                colCnt = 0;

             // CandidatesLine に各値を設定し、配列に追加する。
                CandidatesLine cl = new CandidatesLine();
                cl.start = lineStart;
                cl.count = i + 1 - lineStart;
                lines.add(cl);
                lineStart = i + 1;
            }
            // 行に収まる場合
            else {
                 // CandidateCell に各値を設定し、配列に追加する。
                 CandidateCell cc = new CandidateCell();
                cc.left = x; // 左上のX座標
                cc.top = y; // 左上のY座標
                cc.right = x+delta; // 右下のX座標
                cc.bottom = y + rowHeight; // 右下のY座標
                cc.word = winfo;
                if( incEmoji ) {
                    cc.layouts = new ArrayList<Layout>(1);
                    cc.layouts.add(new StaticLayout(text, mTextPaint, cc.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false));
                }
                cells.add(cc);

             // X座標計算し、行内の単語数をインクリメント
                colCnt++;
                x = cc.right + mCellPadding;
            }
        }

     // 2.最終行を CandidatesLine に設定する。
        {
            final int nLine = lines.size();
            // Rows are recorded only at a break, so the last row is normally still open; it is
            // already recorded only when the last word was an oversized one.
            boolean addLastLine = true; // CandidatesLine の追加を行うか
            if( nLine > 0 ) {
                CandidatesLine ci = lines.get(nLine-1);
                if( ci.start + ci.count < wordCnt )
                    addLastLine = true;
                else
                    addLastLine = false;
            }
            if( addLastLine ) {
             // CandidatesLine に各値を設定し、配列に追加する。
                CandidatesLine cl = new CandidatesLine();
                cl.start = lineStart;
                cl.count = wordCnt - lineStart;
                lines.add(cl);
            }
        }

     // 3.最終行の余った部分の配置を調整する
        boolean isCopied = false;
        // The last row may copy column edges when it has no more cells than the row before it.
        if( colCnt > 0 && preColCnt >= colCnt ) {
         // 前行のセル幅をコピーする。
            isCopied = copyPreRowWidths(preColCnt, colCnt, cells);
        }
        // コピーできない場合、残りの幅が小さければ候補単語数で等分して配置する。
        if( !isCopied ) {
            final int restWidth = viewWidth - x + 4;
            // The last row is stretched only when less than padWidth + 10 pixels would remain;
            // otherwise it stays left-packed.
            if( restWidth < padWidth + 10 )
                divideRestWidth(viewWidth, restWidth, colCnt, cells);
            final int cellCnt = cells.size();
            // Emoji layouts were built at the packed width; any cell whose width changed gets a
            // new centred layout of its current width.
            for( int i = cellCnt - colCnt; i < cellCnt; i++ ) {
                CandidateCell cell = mCells.get(i);
                if( cell.layouts != null && cell.layouts.size() == 1 && cell.layouts.get(0).getWidth() != cell.width() ) {
                 // セル幅が変わった場合は絵文字のレイアウトを作り直す
                    cell.layouts.remove(0);
                    cell.layouts.add(new StaticLayout(cell.word.candidate, mTextPaint, cell.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false));
                }
            }
        }

     // 4.CandidatesLine に行のサイズを設定する。
        for( CandidatesLine cl : lines ) {
            // Row bounds come from its first and last cells; for an oversized cell both are the
            // same cell.
            final CandidateCell left = cells.get(cl.start);
            final CandidateCell right = cells.get(cl.start + cl.count - 1);
            cl.left = left.left;
            cl.top = left.top;
            cl.right = right.right;
            cl.bottom = right.bottom;
        }

     // ５.変換候補群の幅、高さを設定する。
        final int nLine = lines.size();
        // lines cannot be empty here because wordCnt is at least 1 and step 2 adds a row when none
        // exists.
        final CandidatesLine lastLine = lines.get(nLine-1);
        mWidth = viewWidth;
        mHeight = lastLine.bottom + mBottomPadding;

    }

    /**
     * 各セルを均等割り付けする。
     */
    private void divideRestWidth(int viewWidth, int restWidth, int colCnt, ArrayList<CandidateCell> cells)
    {
        // Shares restWidth over the row's last colCnt cells. Example: restWidth 30, 3 cells: div
        // 10; cell 0 grows right by 10, cell 1 shifts 10 and grows to 20, the last shifts 20 and
        // ends at viewWidth.
        final float div = (float)restWidth/colCnt;
        float divSum = 0;
        int cellCnt = cells.size();
        // The last cell is excluded from the loop and stretched to viewWidth, absorbing the
        // truncation from the int casts.
        for( int jj = cellCnt-colCnt; jj < cellCnt-1; jj++ ) {
            CandidateCell cc = cells.get(jj);
            cc.left += (int)divSum;
            divSum += div;
            cc.right += (int)divSum;
        }
        CandidateCell cc = cells.get(cellCnt-1);
        cc.left += (int)divSum;
        cc.right = viewWidth;
    }

    /**
     * 前行の各セル幅を現在行にコピーする。
     * @return true:コピーした / false:前行より広いセルがありコピーしない
     */
    private boolean copyPreRowWidths(int preColCnt, int colCnt, ArrayList<CandidateCell> cells)
    {
        // Cell i is paired with i - preColCnt, the same column of the previous row, since that
        // row's cells directly precede this row's and this row has no more cells.
        boolean isCopied = true; // セル幅がコピーされたか

        int cellCnt = cells.size();
        for( int i = cellCnt - colCnt; i < cellCnt; i++ ) {
            CandidateCell cc = cells.get(i);
            CandidateCell preCc = cells.get(i - preColCnt);
            if( cc.width() > preCc.width() ) {
                // A one-character word may be wider by up to mTextPadding, the extra it was given,
                // and still take the previous column's width.
                if( cc.word.candidate.length() != 1 || cc.width() - mTextPadding > preCc.width() ) {
                    isCopied = false;
                    break;
                }
            }
        }
        if( isCopied ) {
            for( int i = cellCnt - colCnt; i < cellCnt; i++ ) {
                CandidateCell cc = cells.get(i);
                CandidateCell preCc = cells.get(i - preColCnt);
                cc.left = preCc.left;
                cc.right = preCc.right;
            }
        }
        return isCopied;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The measure specs are ignored; the size is the one initView computed.
        setMeasuredDimension(mWidth, mHeight);
    }
    public int getDispWidth()
    {
        return mWidth;
    }
    public int getDispHeight()
    {
        return mHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch event notifies the IME first; returning true keeps the rest of the gesture
        // coming to this view.
        MazecIms.getInstance().notifyInputViewTouched();

        switch( event.getAction() ) {
        case MotionEvent.ACTION_DOWN:   onTouchStart(event);    break;
        case MotionEvent.ACTION_UP:     onTouchEnd(event);      break;
        case MotionEvent.ACTION_MOVE:   onTouchMove(event);     break;
        case MotionEvent.ACTION_CANCEL: onTouchCancel(event);   break;
        }

        return true;
    }
    /**
     * MotionEvent.ACTION_DOWN のタッチイベント処理
     * @param event タッチイベントオブジェクト
     */
    private void onTouchStart(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        ArrayList<CandidateCell> cells = mCells;
        final int n = cells.size();
        for( int i = 0; i < n; i++ ) {
            CandidateCell cc = cells.get(i);
            // Cells are in row-major order, so the first cell whose bottom and right lie at or
            // beyond the point is taken as the pressed cell.
            if( y <= cc.bottom && x <= cc.right ) {
                mTouchedCellIndex = i;
                mTouchedCellOn = true;
                invalidateCell(mTouchedCellIndex);
                break;
            }
        }
    }
    /**
     * MotionEvent.ACTION_UP のタッチイベント処理
     * @param event タッチイベントオブジェクト
     */
    private void onTouchEnd(MotionEvent event)
    {
        if( mTouchedCellIndex >= 0 ) {
            CandidateCell cc = mCells.get(mTouchedCellIndex);

            // Redraw to remove the pressed look before the state is reset.
            if( mTouchedCellOn )
                invalidateCell(mTouchedCellIndex);
            mTouchedCellIndex = -1;
            mTouchedCellOn = false;

            final float x = event.getX();
            final float y = event.getY();
            // Selection fires only when the finger lifts inside the same cell it pressed, and only
            // with a listener set.
            if( cc.containsPoint(x, y) && mOnSelectListener != null ) {
                playSoundEffect(AudioManager.FX_KEY_CLICK);
                mOnSelectListener.onSelect(cc.word);
            }
        }
    }
    /**
     * MotionEvent.ACTION_MOVE のタッチイベント処理
     * @param event タッチイベントオブジェクト
     */
    private void onTouchMove(MotionEvent event)
    {
        if( mTouchedCellIndex >= 0 ) {
            CandidateCell cc = mCells.get(mTouchedCellIndex);

            float x = event.getX();
            float y = event.getY();
            boolean on = cc.containsPoint(x, y);
            // Redraw only when the finger crosses the cell edge, so the pressed background follows
            // it.
            if( mTouchedCellOn != on ) {
                mTouchedCellOn = on;
                invalidateCell(mTouchedCellIndex);
            }
        }
    }

    /**
     * MotionEvent.ACTION_CANCEL のタッチイベント処理
     * @param event タッチイベントオブジェクト
     */
    private void onTouchCancel(MotionEvent event)
    {
        if( mTouchedCellIndex >= 0 ) {
            if( mTouchedCellOn )
                invalidateCell(mTouchedCellIndex);
            mTouchedCellIndex = -1;
            mTouchedCellOn = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // The clip bounds in mWorkRect decide which rows need drawing.
        canvas.getClipBounds(mWorkRect);
        final int w = getWidth();
        final int h = mRowHeight;
        ArrayList<CandidateCell> cells = mCells;
        Paint paint1 = mPaint1;
        paint1.setTextAlign(Paint.Align.CENTER);
        // Offset from a row's top to the baseline for single-line text.
        float fontDeltaY = h/2.f - mFontDeltaY;

        final int n = cells.size();
        if( n != 0 ) {

            int iLine = 0;
            final int iLastLine = mLines.size() - 1;

            for( CandidatesLine cl : mLines ) {
             // 描画する領域か
                if( cl.bottom >= mWorkRect.top && mWorkRect.bottom >= cl.top ) {
                    final int iLastCell = cl.start + cl.count - 1;
                    for( int i = cl.start; i <= iLastCell; i++ ) {
                        CandidateCell cc = cells.get(i);

                        // セルの背景を描画する
                        drawCellBackground(canvas, cc, i - cl.start, i == mTouchedCellIndex && mTouchedCellOn);
                        // カレント候補下線描画
                        if( i == mCurCandIndex) {
                            final int clrOrg = paint1.getColor();
                            paint1.setColor(mCurLineColor);
                            // The underline lies mCurLineHeight tall, ending one pixel above the
                            // cell's bottom.
                            canvas.drawRect(cc.left, cc.bottom-1-mCurLineHeight,
                                    cc.right, cc.bottom-1, paint1);
                            paint1.setColor(clrOrg);
                        }
                        // テキストを描画する
                        if( cc.textParts == null ) {
                            // 絵文字を含む場合はレイアウトで描画する
                            final String text = cc.word.candidate;
                            if( cc.layouts != null ) {
                                // Layouts draw with mTextPaint; mPaint1 is switched to LEFT and
                                // back to CENTER because the plain drawText calls depend on
                                // CENTER.
                                paint1.setTextAlign(Paint.Align.LEFT);
                                Layout layout = cc.layouts.get(0);
                                canvas.save();
                                // Centres the layout vertically within one row height.
                                canvas.translate(cc.left, cc.top + (h - layout.getHeight())/2);
                                layout.draw(canvas);
                                canvas.restore();
                                paint1.setTextAlign(Paint.Align.CENTER);
                            }
                            else {
                                final int len = text.length();
                                canvas.drawText(text,0,len, (cc.left+cc.right)/2.f, cc.top + fontDeltaY, paint1);
                            }

                        }
                        // 複数行のテキストを描画する
                        else {
                            paint1.setTextAlign(Paint.Align.LEFT);
                            final int lCnt = cc.textParts.size();
                            // The block of text lines is centred vertically within the cell.
                            int y = cc.top + (cc.bottom-cc.top-cc.lineHeight*lCnt)/2;
                            if( cc.layouts != null ) {
                                for( int jj=0; jj < lCnt; jj++ ) {
                                    Layout layout = cc.layouts.get(jj);
                                    canvas.save();
                                    // Shifts right by mTextPadding, the left edge of the wrap
                                    // width the parts were laid out at.
                                    canvas.translate(mTextPadding, y + (cc.lineHeight - layout.getHeight())/2);
                                    layout.draw(canvas);
                                    canvas.restore();
                                    y += cc.lineHeight;
                                }
                            }
                            else {
                                float dy = cc.lineHeight/2.f - mFontDeltaY;
                                for( int jj=0; jj < lCnt; jj++ ) {
                                    String textParts = cc.textParts.get(jj);
                                    final int len = textParts.length();
                                    // Plain parts are drawn left-aligned from paddingLeft, which
                                    // centres the widest part.
                                    canvas.drawText(textParts, 0, len, cc.paddingLeft, y+ dy, paint1);
                                    y += cc.lineHeight;
                                }
                            }
                            paint1.setTextAlign(Paint.Align.CENTER);
                        }
                        // セルの枠線描画
                        drawCellBorder(canvas, cc, i == cl.start, i == iLastCell && w <= cc.right);
                    }
                    // iLine counts only rows that were drawn, so topEdge marks the first row drawn
                    // in this pass.
                    drawLineBorder(canvas, cl, iLine == 0, iLine == iLastLine);
                    iLine++;
                }
            }
        }
    }

    /**
     * セルの背景を描画する。
     * @param canvas キャンバス
     * @param cell セルオブジェクト
     * @param indexInRow 行の中のインデックス
     * @param isTouched true:タッチされている。
     */
    protected void drawCellBackground(Canvas canvas, CandidateCell cell, int indexInRow, boolean isTouched)
    {
    }
    /**
     * セルの枠線を描画する。
     * @param canvas キャンバス
     * @param cell セルオブジェクト
     * @param leftEdge true:行のレフトエッジ
     * @param rightEdge true:行のライトエッジ
     */
    protected void drawCellBorder(Canvas canvas, CandidateCell cell, boolean leftEdge, boolean rightEdge)
    {
    }
    /**
     * 行の枠線を描画する。
     * @param canvas キャンバス
     * @param line 行オブジェクト
     * @param topEdge true:トップエッジ
     * @param bottomEdge true:ボトムエッジ
     */
    protected void drawLineBorder(Canvas canvas, CandidatesLine line, boolean topEdge, boolean bottomEdge)
    {
    }

    /**
     * 候補単語の選択リスナーを設定する
     * @param l 候補単語の選択リスナー
     */
    public void setOnSelectListener(OnSelectListener l)
    {
        // One listener is held; a null one turns selection reporting off.
        mOnSelectListener = l;
    }
    /**
     * カレント候補単語のインデックスを設定する。
     * @param index カレント候補単語のインデックス
     */
    public void setCurrentCandidateIndex(int index)
    {
        // Both old and new cells are redrawn so the underline moves; -1 or an out-of-range index
        // is skipped.
        invalidateCell(mCurCandIndex);
        mCurCandIndex = index;
        invalidateCell(mCurCandIndex);
    }
    /**
     * 指定セルを再描画する。
     * @param index 再描画するセルのインデックス
     */
    private void invalidateCell(int index)
    {
        Rect rc = getCandidateRect(index);
        if( rc != null )
            invalidate(rc);
    }
    /**
     * 指定セルの矩形を返す。
     * @param index セルのインデックス
     * @return 矩形（不正:null）
     */
    public Rect getCandidateRect(int index)
    {
        Rect rect;
        // Any index outside the cell list, including -1, gives null.
        if( index >= 0 && index < mCells.size() ) {
            CandidateCell cell = mCells.get(index);
            rect = new Rect(cell.left, cell.top, cell.right, cell.bottom);
        }
        else
            rect = null;
        return rect;
    }
}
