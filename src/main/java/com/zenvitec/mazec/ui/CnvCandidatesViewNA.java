/*
 * Candidate view that reads row height, text size and text padding from dimension resources and
 * uses a fixed 4-pixel view padding. Each cell gets a solid background chosen by word type and
 * pressed state; correction and conversion words also alternate colour by even or odd column. A
 * 2-pixel white rectangle is stroked around each row, and cell borders use the base class's empty
 * hook.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.MmjiWord;

/**
 * 変換結果表示ビュー
 */
public class CnvCandidatesViewNA extends CnvCandidatesView
{
    /**
     * Input words use the same colour in every column; the other types have dark and light pairs.
     */
    private static final int COLOR_INPUT = Color.argb(255, 255, 255, 204);                      // 表音の背景色(偶数列・奇数列一緒)
    private static final int COLOR_INPUT_TOUCHED = Color.argb(255, 230, 230, 184);             // タッチ中の表音の背景色(偶数列・奇数列一緒)
    private static final int COLOR_CONV_DARK = Color.argb(255, 230, 230, 230);                  // 変換のとき背景色
    private static final int COLOR_CONV_DARK_TOUCHED = Color.argb(255, 207, 207, 207);         // 変換のとき タッチ中 の背景色
    private static final int COLOR_CONV_LIGHT = Color.argb(255, 246, 246, 246);
    private static final int COLOR_CONV_LIGHT_TOUCHED = Color.argb(255, 221, 221, 221);
    private static final int COLOR_CORR_DARK = Color.argb(255, 221, 221, 255);                  // 修正のとき背景色
    private static final int COLOR_CORR_DARK_TOUCHED = Color.argb(255, 199, 199, 230);         // 修正のとき タッチ中背景色
    private static final int COLOR_CORR_LIGHT = Color.argb(255, 237, 237, 255);
    private static final int COLOR_CORR_LIGHT_TOUCHED = Color.argb(255, 213, 213, 213);
    private static final int COLOR_BORDER = Color.argb(255, 255, 255, 255);                  // 枠線(矩形)の色
 // 作業
    private Paint mPaintFill;                       // 塗りつぶし描画用ペイントオブジェクト
    private Paint mPaintStroke;                     // 線描画用ペイントオブジェクト

 // オブジェクト
    public CnvCandidatesViewNA(Context context) {
        super(context);
    }
    public CnvCandidatesViewNA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Called from the base constructor; these paint fields have no initializers, so the values set
     * here remain after construction.
     */
    @Override
    protected void init()
    {
        super.init();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        mPaintFill = paint;
        paint = new Paint();
        paint.setAntiAlias(true);
        // The stroke is centred on the row's bounds, so half its 2-pixel width lies outside the
        // row.
        paint.setStrokeWidth(2.f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR_BORDER);
        mPaintStroke = paint;

    }
    @Override
    protected int getRowHeight(Resources res) {
        return res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_na_h"));
    }
    @Override
    public float getTextSize(Resources res) {
        return res.getDimension(RHelper.getResource("dimen.cnv_result_na_text_size"));
    }
    @Override
    public int getTextPadding(Resources res) {
        return res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_na_text_padding"));
    }

    @Override
    protected int getLeftPadding(Resources res) {
        // Each view padding is a fixed 4 pixels, not read from resources.
        return 4;
    }
    @Override
    protected int getTopPadding(Resources res) {
        return 4;
    }
    @Override
    protected int getRightPadding(Resources res) {
        return 4;
    }
    @Override
    protected int getBottomPadding(Resources res) {
        return 4;
    }

    /** セルの背景を描画する。
      * @param canvas キャンバス
      * @param cell セルオブジェクト
      * @param indexInRow 行の中のインデックス
      * @param isTouched true:タッチされている。
      */
    @Override
    protected void drawCellBackground(Canvas canvas, CandidateCell cell, int indexInRow, boolean isTouched)
    {
        // Columns 0, 2, 4 and so on use the dark colour, the others the light.
        final boolean isDark = (indexInRow % 2 == 0);
        // 背景色抽出
        int clr;
        // Any word type other than input or correction uses the conversion colours.
        switch( cell.word.wordType ) {
        case MmjiWord.WORD_TYPE_INPUT:    // 表音の場合
            clr = ( isTouched ? COLOR_INPUT_TOUCHED : COLOR_INPUT );
            break;

        case MmjiWord.WORD_TYPE_CORRECTION: // 修正の場合 列で色を変えている
            if( isTouched )
                clr = ( isDark ? COLOR_CORR_DARK_TOUCHED : COLOR_CORR_LIGHT_TOUCHED );
            else
                clr = ( isDark ? COLOR_CORR_DARK : COLOR_CORR_LIGHT );
            break;

        default: // 変換の場合
            if( isTouched )
                clr = ( isDark ? COLOR_CONV_DARK_TOUCHED : COLOR_CONV_LIGHT_TOUCHED );
            else
                clr = ( isDark ? COLOR_CONV_DARK : COLOR_CONV_LIGHT );
            break;
        }
        mPaintFill.setColor(clr);
        canvas.drawRect(cell.left, cell.top, cell.right, cell.bottom, mPaintFill);
    }
    /**
     * 行の枠線を描画する。
     * @param canvas キャンバス
     * @param line 行オブジェクト
     * @param topEdge true:トップエッジ
     * @param bottomEdge true:ボトムエッジ
     */
    @Override
    protected void drawLineBorder(Canvas canvas, CandidatesLine line, boolean topEdge, boolean bottomEdge)
    {
        // Drawn after the row's cells, so the border lies over their backgrounds.
        canvas.drawRect(line.left, line.top, line.right, line.bottom, mPaintStroke);
    }
}
