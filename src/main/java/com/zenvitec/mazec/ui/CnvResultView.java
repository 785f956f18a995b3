/*
 * Lays out the candidates of a ConvertResult as one horizontal row of cells, draws them, and turns
 * taps and cursor-style moves into listener callbacks. setCnvResult stores the result and marks
 * the layout dirty, and getCandidatesLayout rebuilds it lazily from the current view width on the
 * next draw, touch or query; onLayout marks it dirty again when the size changes. Cells are packed
 * left to right until the available width runs out, and then a "more" image position may be
 * computed by the subclass. In hit tests, invalidation and selection, the index equal to the cell
 * count stands for that image. Subclasses supply colors, sizes, the usable width and the image
 * drawing through the abstract methods, which init calls during construction.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecEventAdapter;
import com.zenvitec.mazec.MazecEventListener;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.ConvertResult;
import com.zenvitec.mazec.converter.MmjiWord;

import java.util.ArrayList;
import java.util.List;

/**
 * CnvResultViewは、変換結果の候補表示を行うクラス
 * 候補はレイアウトされ、利用者に見栄えの良い状態で表現される
 */
public abstract class CnvResultView extends View {
	/**
	 * CandidateCellは、1個の候補セルを表すデータ構造
	 */
	private static class CandidateCell {
		/**
		 * Horizontal bounds in view pixels: hit tests treat right as exclusive, and the two
		 * separator lines are drawn just past it.
		 */
		int			left;
		int			right;
		MmjiWord	word;              //文字や候補語に関する情報
		/**
		 * Set only when includeEmoji finds a code point in its range; otherwise it stays null and
		 * the text is drawn with drawText.
		 */
		Layout		layout;
	}

    // ===== ListenerやStaticメソッド、フィールドなど

	/**
	 * CnvResultViewListenerは、候補セルの選択と候補ウィンドウのクローズイベントを
	 * 通知する。
	 */
	public interface CnvResultViewListener {
		/**
		 * ユーザーが、ある候補を選択した時に通知される
		 * @param word 選択されたMmjiWord
		 */
		public void onSelect(MmjiWord word);

		/**
		 * CnvResultViewの候補が更新された時に通知される
		 * @param cnvResult 更新後のConvertResult
		 */
		public void onConvertResultUpdate(ConvertResult cnvResult);
		
		/**
		 * 利用者が候補の選択など何らかの操作をしたために、
		 * 候補ウィンドウを閉じても良い状況になった時に
		 * 通知される。
		 * @return trueを返したときは候補ウィンドウが閉じられたことを示す
		 */
		public boolean onRequestCandidatesWindowClose();
		
		/**
		 * カレントな候補が変更された時に呼び出される
		 * @param index
		 */
		public void onCurrentCandidateChanged(int index);
		
		/**
		 * 利用者がある候補を選択した時に通知される.
		 * 選択した候補は、現在の候補リスト中のindexで通知される
		 * @param index
		 */
		public void onSelectIndex(int index);
	}

    // ===== メンバ変数

	private CnvResultViewListener	mCnvResultViewListener = null;

	/**
	 * The list type picks which candidate list of the ConvertResult getCount and getCandidates
	 * return.
	 */
	ConvertResult					mConvResult;
	int								mListType;
	private int						mTextColorNormal;
	private int						mTextColorCorrection;
	private int						mBkColorNormal;
	private int						mBkColorTouched;
	private int						mShadowColor;
	/**
	 * Drawn as a one-pixel line along the top edge, only for one device-vendor build option.
	 */
	private int						mHiliteColor = Color.argb(255, 255, 255, 255);	//白
	private int						mBorderColor1;
	private int						mBorderColor2;
	private int						mBorderMargin;
	private int						mTextPadding;
	private float					mTextSize;
	private TextPaint				mTextPaint;
	private Paint					mPaint;
	private int						mCurLineColor;			// カレント候補を表す線の色
	private int						mCurLineHeight;			// カレント候補を表す線の幅

	/**
	 * Cells in display order; an index into this list is the cell index used by touch handling and
	 * the current-candidate code.
	 */
	private ArrayList<CandidateCell>	mCandidatesLayout = new ArrayList<CandidateCell>();
	/**
	 * Set when the result or the view size changes, and consumed by getCandidatesLayout.
	 */
	private boolean						mNeedCandidatesRelayout;
	/**
	 * Total number of candidates in the list, which can be larger than the number of cells that
	 * fit.
	 */
	private int							mCandsCount = 0;
	/**
	 * -1 means no current candidate; it is reset whenever the layout is cleared.
	 */
	private int							mCurCandIndex = -1;			// カレント候補

	private Bitmap					mImgCandListNormal;				// 系統Ｉｎｄ：「候補リスト」画像のNormal状態
	private Bitmap					mImgCandListPushed;				// 系統Ｉｎｄ：「候補リスト」画像のPushed状態
	private int						mImgWidth;						// 系統Ｉｎｄ：「候補リスト」画像の幅
	private int						mImgHeight;						// 系統Ｉｎｄ：「候補リスト」画像の高さ
	/**
	 * Both stay -1 until a subclass sets a position; only a positive mImgLeft enables hit testing
	 * and drawing of the image.
	 */
	private int						mImgLeft   = -1;
	private int						mImgRight  = -1;
	/**
	 * True when the first candidate alone did not fit, so onDraw draws only that candidate, left
	 * aligned.
	 */
	private boolean					mIsTooLongCandi = false;
	/**
	 * -1 when nothing is pressed, and equal to the cell count while the more image is pressed;
	 * mTouchedCellOn records whether the pointer is still inside the pressed area.
	 */
	private int						mTouchedCellIndex = -1;
	private boolean					mTouchedCellOn    = false;
  /**
   * Keeps the view in step with the IME: clearing contents empties the row, and a new result is
   * shown with a list type chosen by reedit mode.
   */
  private MazecEventListener  mMazecEventListener = new MazecEventAdapter(){
      public void onContentsCleared(MazecIms mazecIms) {
          setCnvResult(null);
      }

      public void onConvertResultUpdated(MazecIms mazecIms, ConvertResult cnvResult) {
        // The list type depends on whether the IME is in reedit mode, as in MazecView.
        int listType = (mazecIms.isInReedit()) ? 1324 : 1234;
        setCnvResult(cnvResult, listType);
      }
  };

	/**
	 * These hooks are called from init while the base constructor runs, before any subclass
	 * constructor body has executed.
	 */
	protected abstract int getBackgroundShadowColor(Resources r);
	protected abstract int getDefaultBackgroundTouchedColor(Resources r);
	protected abstract int getDefaultBackgroundNormalColor(Resources r);
	
	protected abstract int getBorderMargin(Resources r);
	protected abstract int getBorderDarkColor(Resources r);
	protected abstract int getBorderLiteColor(Resources r);
	
	protected abstract int getTextColorNormal();
	protected abstract int getTextColorCorrection();
	protected abstract float getTextSize(Resources r);
	protected abstract int getTextPadding(Resources r);
	
	public abstract int getPreferableHeight(Resources r);

	/**
	 * Called from onDraw only when mImgLeft is positive; it gets the pushed bitmap while the image
	 * is held down.
	 */
	protected abstract void drawMoreImage(Canvas canvas, Paint paint,int left,int padding,Bitmap moreImage,int imageWidth,int imageHeight);

	
	/**
	 * CandidateViewの利用可能幅を返す
	 * @param viewWidth		 ViewのWidth
	 * @param imageWidth
	 * @param textPadding    
	 * @return
	 */
	protected abstract int getAvailableWidth(int viewWidth,int imageWidth,int textPadding );
	
	/* (非 Javadoc)
	 * 系統Ｉｄｐ 関数の先行宣言
	 */

	/**
	 * 系統Ｉｄｐ：「もっとみる」をもつCandidateViewか
	 * @return
	 */
	protected abstract boolean doesShowStickOutCandidate();

	/**
	 * 「もっとみる」画像を読み込む
	 * @param r
	 */
	protected abstract void loadMoreImage(Resources r);

	/**
	 * 「もっとみる」画像の位置を計算する
	 */
	protected abstract void calcMoreImagePosition(
			int viewWidth,
			int imageWidth,
			int textPadding,
			int x);
		
    // ===== メソッド定義


	/**
	 * CnvResultViewのコンストラクタ
	 * @param context Context
	 */
	public CnvResultView(Context context) {
		super(context);
		// Resources come from the IME singleton rather than from the context, so
		// MazecIms.getInstance must already be available here.
		init(MazecIms.getInstance().getResources());
	}

	/**
	 * CnvResultViewのコンストラクタ
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public CnvResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(MazecIms.getInstance().getResources());
	}

	/**
	 * CnvResultViewの初期化を行う
	 * 各種リソースの読み込み、内部変数の初期化などが行われる
	 * @param r Resources
	 */
	protected void init(Resources r) {
		mTextColorNormal     = getTextColorNormal();
		mTextColorCorrection = getTextColorCorrection();
		mTextSize = getTextSize(r);
		mTextPadding = this.getTextPadding(r);
		mBkColorNormal    = getDefaultBackgroundNormalColor(r);
		mBkColorTouched   = getDefaultBackgroundTouchedColor(r);
		mShadowColor      = getBackgroundShadowColor(r);
		mBorderColor1     = getBorderDarkColor(r);
		mBorderColor2     = getBorderLiteColor(r);
		mBorderMargin     = getBorderMargin(r);
		
		// カレント候補の色、高さ
		mCurLineColor  = r.getColor(RHelper.getResource("color.cnv_result_view_cur_line"));
		mCurLineHeight = r.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_cur_line_height"));

		// 候補リスト画像の読み込み
		this.loadMoreImage(r);
		
		// One Paint is used both to measure text in calcCandidatesLayout and to draw it, so
		// setting the text size here keeps the measured widths and the drawn widths equal.
		Paint paint = new Paint(); {
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(mTextSize);
		}
		mPaint = paint;
		// The TextPaint copies mPaint's settings as they are at this point and is used only for
		// StaticLayout measuring and drawing.
		mTextPaint = new TextPaint(mPaint);
	}

	/**
	 * 通常状態の背景色を返す
	 * @return 初期化時に読み込んで保持していた背景色
	 */
	public int getBackgroundColor() {
		return mBkColorNormal;
	}

	/**
	 * 通常状態の背景色を設定する
	 * @param c 通常状態の背景色
	 */
	@Override
	public void setBackgroundColor(int c) {
		mBkColorNormal = c;
		invalidate();
	}

	/**
	 * 内部で算出・確定された背景の影色
	 * @return 背景の影色
	 */
	public int getShadowColor() {
		return mShadowColor;
	}

	// ====== 系統Indefine
	
	/**
	 * 候補リスト画像を設定する
	 * 系統 Indefine
	 * [normal]       「候補リスト」のNormal状態画像
	 * [pushed]       「候補リスト」のPushed状態画像
	 * [imgWidth]     「候補リスト」の画像幅
	 * [imgHeight]    「候補リスト」の画像高さ
	 */
	public void setMoreImage(Bitmap normal, Bitmap pushed,int imgWidth,int imgHeight) {
		// Only stores the bitmaps and sizes; mImgWidth takes effect in getAvailableWidth the next
		// time the layout is calculated.
		mImgCandListNormal = normal;
		mImgCandListPushed = pushed;
		mImgWidth  = imgWidth;
		mImgHeight = imgHeight;
	}
	
	/**
	 * 渡されたStringが絵文字を含むか？
	 * @return 絵文字を判定する
	 */
	private boolean includeEmoji(String word) {
		// The lower bound of the range is above every BMP value, so only supplementary code points
		// read at a high surrogate can match; a lone low surrogate read with codePointAt returns
		// its own value, which falls below the range.
		int n = word.length();
		for (int i = 0; i < n; i++) {
			char c = word.charAt(i);
			if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
				int  cp = word.codePointAt(i);
				if (995328 <= cp && cp <= 1043361) {
					return true;
				}				
			}
		}
		return false;
	}

	/**
	 * CnvResultViewに変換結果を設定する。
	 * nullを渡された時、CnvResultViewは内部状態をクリアする。
	 * 候補が無い状態を示す。
	 * @param cnvResult 変換結果を示すConvertResult
	 */
	public void setCnvResult(ConvertResult cnvResult) {
		// Uses the default list type 1234.
		setCnvResult(cnvResult,1234);
	}
	
	/**
	 * CnvResultViewに変換結果を設定する。
	 * nullを渡された時、CnvResultViewは内部状態をクリアする。
	 * 候補が無い状態を示す。
	 * @param cnvResult 変換結果を示すConvertResult
	 * @param listType 候補リストのタイプ
	 */
	public void setCnvResult(ConvertResult cnvResult,int listType) {
		// The old layout is dropped at once, but the new one is built later, because it needs the
		// view width. With null, the dirty flag stays false, so the row stays empty and
		// hasCandidates returns false. The listener is notified even for null.
		mConvResult = cnvResult;
		mListType = listType;
		clearCandidatesLayout();   // 文字候補領域のレイアウトを初期化
		if (mConvResult != null) {
			mNeedCandidatesRelayout = true;
		}
		invalidate();              // Viewの再描画を要求
		if (mCnvResultViewListener != null) {
			mCnvResultViewListener.onConvertResultUpdate(cnvResult);
		}
	}

	/* 候補レイアウト関連のメソッド */
	
	private List<CandidateCell> getCandidatesLayout() {
		// Building the layout on demand lets setCnvResult run before the view has a size.
		if (mNeedCandidatesRelayout) {
			calcCandidatesLayout();
		}
		return mCandidatesLayout;
	}
	
	/**
	 * Resets the count, the current index and the more-image bounds, but not the touch state;
	 * calcCandidatesLayout resets that after it rebuilds the cells.
	 */
	private void clearCandidatesLayout() {
		mCandidatesLayout.clear();
		mCandsCount = 0;
		mCurCandIndex = -1;
		mImgLeft      = -1;
		mImgRight     = -1;
		mIsTooLongCandi = false;                        // 系統Ｉｄｐ
		mNeedCandidatesRelayout = false;
	}

	/**
	 * 候補セルのレイアウトを計算し、カレント候補をセットする
	 */
	private void calcCandidatesLayout() {
		this.clearCandidatesLayout();
		// A null result or an empty list leaves no cells and mCandsCount at 0.
		if (mConvResult == null || mConvResult.getCount(mListType) <= 0) {
			return;
		}
		ArrayList<CandidateCell> cells = mCandidatesLayout;
		Paint                    paint = mPaint;

		paint.setTextAlign(Align.LEFT);
		MmjiWord[] candidates = mConvResult.getCandidates(mListType);
		int  wordCnt = candidates.length;
		mCandsCount = wordCnt;			// 候補数
		
		
		// 候補を配置できる領域の幅
		int viewWidth			= this.getWidth();
		// Each cell gets padding on both sides, and a single-character candidate gets one extra
		// padding.
		int padWidth			= mTextPadding*2;
		int padWidthExt			= mTextPadding;  
		int availableWidth      = getAvailableWidth(viewWidth,mImgWidth,mTextPadding);
		
		// 左寄せで文字を配置するための"開始位置"
		int x = 0;
		for (int i = 0 ; i < wordCnt ; i++) {
			MmjiWord winfo = candidates[i];
			String text = winfo.candidate;
			int len = text.length();
			float textWidth;
			boolean incEmoji = includeEmoji(text);
			if (incEmoji == true) {
				// emojiである文字に対する幅を返す
				textWidth = StaticLayout.getDesiredWidth(text, mTextPaint);
			}else {
				// Viewに必要な描画幅
				textWidth = paint.measureText(text, 0, len);
			}

			// この候補を表示する"余白"の幅も計算
			int delta = (int)Math.ceil(textWidth) + padWidth;
			// Example with mTextPadding 6: a one-character candidate that measures 20.3 px gives
			// ceil 21 + 12 + 6 = 39, so its cell spans x to x+39 and the next cell starts at x+43.
			if (len == 1) {
				delta += padWidthExt;       // 1文字の候補の場合は少しマージン入れる
			}

			// The fit test uses the cell's right edge only; the 4-pixel gap after a cell is not
			// counted against availableWidth.
			if (x + delta <= availableWidth) {          // このコマを表示するのに十分なスペースがある場合
				CandidateCell cc = new CandidateCell();
				cc.left  = x;
				cc.right = x + delta;
				cc.word  = winfo;
				if (incEmoji == true) {
					cc.layout = new StaticLayout(text, mTextPaint, cc.right - cc.left, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				}
				cells.add(cc);
				// The 4-pixel gap holds the two separator lines drawn at right+0.5 and right+2.5.
				x = cc.right + 4;
				continue;
			}

			// 利用可能領域に、この候補語をはみ出し表現せずに収めることが出来ない場合→"もっとみる"を出すか判定
			boolean incLastOne;
			boolean hasMoreCands = true;
			// The last candidate may use the full view width instead of availableWidth, as long as
			// it fits with its gap, and then no more image is needed. Otherwise a subclass that
			// shows stick-out candidates still gets the overflowing cell, extending past the
			// available width.
			if (i == wordCnt - 1 && x + delta + 4 <= viewWidth) {
				// 最後の候補が画面内に収まる場合は、もっとみるを出さずに表示する
				incLastOne = true;
				hasMoreCands = false;
			}else if (this.doesShowStickOutCandidate()) {
				incLastOne = true;
			}else {
				incLastOne = false;
			}

			if (incLastOne) {
				CandidateCell cc = new CandidateCell();
				cc.left  = x;
				cc.right = x + delta;
				cc.word  = winfo;
				if (incEmoji == true) {
					cc.layout = new StaticLayout(text, mTextPaint, cc.right - cc.left, Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				}
				cells.add(cc);
				x = cc.right + 4;
			}

			// もっとみる
			if (hasMoreCands) {
				// x is the start position after the last added cell; the subclass works out the
				// image bounds from it and can store them with setMoreImagePosition.
				this.calcMoreImagePosition(viewWidth,mImgWidth,mTextPadding,x);
			}
			// Layout stops at the first candidate that does not fit, so later candidates get no
			// cell even though mCandsCount still counts them.
			break;
		}

	    // ===== ※ここまで来て、セルが作られていなかったら、先頭候補語の表示
		if (cells.size() == 0) {
			MmjiWord winfo = candidates[0];
			CandidateCell cc = new CandidateCell();
			cc.left  = 0;
			cc.right = viewWidth;
			cc.word = winfo;
			if (this.includeEmoji(winfo.candidate) == true) {
				// An unbounded width keeps the StaticLayout on one line; onDraw shifts it right by
				// mTextPadding.
				cc.layout = new StaticLayout(winfo.candidate, mTextPaint, Integer.MAX_VALUE, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
			}
			cells.add(cc);
			this.calcMoreImagePosition(viewWidth,mImgWidth,mTextPadding,viewWidth);
			mIsTooLongCandi = true;
		}
			
		// Touch indices referred to the old cells, so a press in progress is dropped.
		mTouchedCellIndex = -1;
		mTouchedCellOn    = false;
		
		MazecIms moca = MazecIms.getInstance();
		// The first cell becomes current only outside reedit mode and only when getHwrResult
		// returns non-null; otherwise it stays -1 from the clear.
		if (!moca.isInReedit ()) {
			if (moca.getHwrResult() != null) {
				mCurCandIndex = 0;				// カレント候補をセット
			}
		}
	}

    /**
     * A positive imgLeft is what turns on the image's hit testing, drawing and invalidation.
     */
    protected void setMoreImagePosition(int imgLeft,int imgRight) {
    	mImgLeft  = imgLeft;
    	mImgRight = imgRight;
    }
    

	/* タッチ関連のメソッド */

	/*
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event is reported to the IME, and returning true claims the whole gesture so that
		// MOVE and UP events keep arriving.
		MazecIms.getInstance().notifyInputViewTouched();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchStart(ev);
			break;
		case MotionEvent.ACTION_UP:
			onTouchEnd(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouchCancel(ev);
			break;
		}
		return true;
	}

	/**
	 * Returns the first cell whose right edge is past x, so a touch in the gap after a cell maps
	 * to the next cell. For example, with cells [0,39) and [43,90), x=40 gives index 1, and x=95
	 * gives -1. The more image is checked first and returns the cell count.
	 */
	private int position2cellIndex(float x, float y) {
		if (0 <= y && y < this.getHeight()) {
			List<CandidateCell> cells = getCandidatesLayout();
			int cellCnt = cells.size();

			if (mImgLeft > 0) {
				// 系統Ｉｄｐ：「もっとみる」画像の領域判定
				if (mImgLeft <= x && x < mImgRight) {
					return cellCnt;
				}
			}

			for (int index = 0 ; index < cellCnt ; index++) {
				CandidateCell cc = cells.get(index);
				if (x < cc.right) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Stricter than position2cellIndex: x must lie within the cell's own bounds, so leaving
	 * through a gap counts as leaving the cell.
	 */
	private boolean positionInCell(float x, float y, int cellIndex) {
		if (0 <= y && y < this.getHeight()) {
			List<CandidateCell> cells = getCandidatesLayout();
			int n = cells.size();
		
			if (cellIndex == n) {
				if (mImgLeft > 0) {
					// 系統Ｉｄｐ：「もっとみる」画像の領域判定
					if (mImgLeft <= x && x < mImgRight) {
						return true;
					}
				}
				return false;
			}else if (0 <= cellIndex && cellIndex < n) {
				CandidateCell cc = cells.get(cellIndex);
				if (cc.left <= x && x < cc.right) {
					return true;
				}
				return false;
			}

		}
		return false;
	}

	private void onTouchStart(MotionEvent ev) {
		// The index may be -1; invalidateCell ignores it, and onTouchEnd and onTouchMove check for
		// it before acting.
		mTouchedCellIndex = position2cellIndex(ev.getX(), ev.getY());
		mTouchedCellOn    = true;
		invalidateCell(mTouchedCellIndex);
	}
	
	/**
	 * A selection is made only when the finger is lifted inside the same cell it went down on; the
	 * index is saved before the touch state is cleared.
	 */
	private void onTouchEnd(MotionEvent ev) {
		if (mTouchedCellIndex >= 0) {
			if (mTouchedCellOn) {
				invalidateCell(mTouchedCellIndex);
			}
			int      idx = mTouchedCellIndex;
			mTouchedCellIndex = -1;
			mTouchedCellOn    = false;

			// カーソルが同じ候補cell領域上にあるかどうか
			boolean on = positionInCell(ev.getX(), ev.getY(), idx);
			if (on && mCnvResultViewListener != null) {
      			List<CandidateCell> cells = getCandidatesLayout();
      			int cellCnt = cells.size();

      			// The more image reports onSelect(null) instead of a word.
      			if (idx == cellCnt) {
      				// クリックされたのがもっとみるボタンの場合は onSelect に null を渡す
      				playSoundEffect(0);
      				mCnvResultViewListener.onSelect(null);
      			}else if (idx < cellCnt) {
      				CandidateCell cc = cells.get(idx);
      				playSoundEffect(0);
      				mCnvResultViewListener.onSelect(cc.word);
      			}
			}
			
		}
	}

	private void onTouchMove(MotionEvent ev) {
		if (mTouchedCellIndex >= 0) {
			boolean on = positionInCell(ev.getX(), ev.getY(), mTouchedCellIndex);
			// A redraw is requested only when the pointer crosses the cell boundary, not on every
			// move.
			if (mTouchedCellOn != on) {
				mTouchedCellOn = on;
				invalidateCell(mTouchedCellIndex);
			}
		}
	}

	private void onTouchCancel(MotionEvent ev) {
		if (mTouchedCellIndex >= 0) {
			if (mTouchedCellOn) {
				invalidateCell(mTouchedCellIndex);
			}
			mTouchedCellIndex = -1;
			mTouchedCellOn = false;
		}
	}


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size makes the cell positions invalid, and clearing here also drops the current
        // candidate until the layout is rebuilt.
        clearCandidatesLayout();
        mNeedCandidatesRelayout = true;
    }
    
	@Override
	public void onDraw(Canvas canvas) {
		// Viewのサイズ
		int w = this.getWidth();
		int h = this.getHeight();
		// Rebuilds the layout first if it is marked dirty.
		List<CandidateCell> cells = getCandidatesLayout();
		Paint paint = mPaint;

		// 文字列の背景を描画
		canvas.drawColor(mBkColorNormal);
		// A shadowed rectangle is drawn over the flat background, leaving the bottom 2 px for the
		// shadow; clearing the shadow afterwards keeps it off the text and lines.
		paint.setShadowLayer(1.5f, 1.5f,1.5f,mShadowColor);
		paint.setColor(mBkColorNormal);
		canvas.drawRect(0, 0, w, h - 2, paint);
		paint.clearShadowLayer();
		if(BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG)
		{
		  paint.setColor(mHiliteColor);
		  canvas.drawRect(0, 0, w, 1, paint);
		}
		// 候補列が無い場合はすぐにリターン
		int n = cells.size();
		if (n == 0) {
			return;
		}
		
		// タッチ中の候補セルを濃い目の背景色で描画
		if (mTouchedCellIndex >= 0 && mTouchedCellIndex < n && mTouchedCellOn) {
			CandidateCell touchedCell = cells.get(mTouchedCellIndex);
			drawTouchedCandidateBack(canvas, paint, touchedCell.left, 0, touchedCell.right, h - 2);
		}
		
		// カレント候補の背景を描画
		if (mCurCandIndex >= 0 && mCurCandIndex < n) {
			CandidateCell curCell = cells.get(mCurCandIndex);
			drawCurrentCandidateBack(canvas, paint, curCell.left, 0, curCell.right, h - 2);
		}
		
		// 文字列を中央揃えで描画
		paint.setTextAlign(Align.CENTER);

		Paint.FontMetrics fm = paint.getFontMetrics();
		// Baseline that centers the text vertically: ascent is negative, so with h=40, ascent -20
		// and descent 6, the baseline is 20 - (-7) = 27.
		float fontDeltaY = (h / 2.0f) - ((fm.ascent + fm.descent) / 2.0f);

	    // ===== セルの間に線を描画 セパレータは各セルの右端に描画する
		float lineTop    = mBorderMargin;
		// The separators are inset by mBorderMargin at both ends, inside the h-2 area that the
		// shadow leaves.
		float lineBottom = (h - 2) - mBorderMargin;

	    // ===== 先頭候補語のみ描画 候補語が大きくて、画面の最大幅を超過した場合
		// 先頭候補の表示幅いっぱいだけ表示し、これだけを描画する
		if (mIsTooLongCandi) {
			// Left alignment at mTextPadding keeps the start of the too-long text visible; no
			// separators are drawn in this case.
			paint.setTextAlign(Align.LEFT);
			CandidateCell cc = cells.get(0);
			String text = cc.word.candidate;
			if (cc.layout != null) {
				paint.setColor(mTextColorNormal);
				canvas.save();
				// The layout is centered vertically by translating the canvas; integer division
				// may round down by half a pixel.
				canvas.translate(mTextPadding, (h - cc.layout.getHeight()) / 2);
				cc.layout.draw(canvas);
				canvas.restore();
			}else {
				int len = text.length();
				paint.setColor(cc.word.wordType == MmjiWord.WORD_TYPE_CORRECTION ? mTextColorCorrection : mTextColorNormal);
				canvas.drawText(text, 0, len, mTextPadding, fontDeltaY, paint);
			}
			// Restores center alignment for any drawing that follows.
			paint.setTextAlign(Align.CENTER);	// set alignment to default
		}else {
			// 全ての候補セルを描画
			for (int i = 0 ; i < n ; i++) {
				CandidateCell cc = cells.get(i);
				String text = cc.word.candidate;
				int right = cc.right;

				if (cc.layout != null) {
					paint.setTextAlign(Align.LEFT);
					paint.setColor(mTextColorNormal);
					canvas.save();
					canvas.translate(cc.left , (h - cc.layout.getHeight()) / 2);
					cc.layout.draw(canvas);
					canvas.restore();
					paint.setTextAlign(Align.CENTER);
				}else {
					paint.setColor((cc.word.wordType == MmjiWord.WORD_TYPE_CORRECTION) ? mTextColorCorrection : mTextColorNormal);
					canvas.drawText(text, 0, text.length(), (cc.left + right) / 2.0f, fontDeltaY, paint);
				}

				// セパレータ線は各セルの右端に描画する
				float x = right + 0.5f;
				paint.setColor(mBorderColor1);
				canvas.drawLine(x, lineTop, x, lineBottom, paint);
				x = right + 2.5f;
				paint.setColor(mBorderColor2);
				canvas.drawLine(x, lineTop, x, lineBottom, paint);
			}
	    }

		// 系統Ｉｄｐ：「もっとみる」をもつCandidateView
		if (mImgLeft > 0) {
			// The pushed bitmap is shown only while the image is pressed and the pointer is still
			// inside it.
			this.drawMoreImage(canvas,paint,
					 			mImgLeft,mTextPadding,
					 			(mTouchedCellIndex == n) && mTouchedCellOn
					 			  ? mImgCandListPushed : mImgCandListNormal,
				 				mImgWidth,mImgHeight);
		}
	}
	
	/**
	 * カレント候補の背景を描画する
	 * @param canvas
	 * @param paint
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	protected void drawCurrentCandidateBack(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		// Only a bar of mCurLineHeight along the bottom of the cell marks the current candidate,
		// not a full background.
		paint.setColor(mCurLineColor);
		canvas.drawRect(left, bottom - mCurLineHeight, right, bottom, paint);
	}

	/**
	 * タッチ中の候補セルの背景を描画する
	 * @param canvas
	 * @param paint
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	protected void drawTouchedCandidateBack(Canvas canvas, Paint paint, int left, int top, int right, int bottom) {
		paint.setColor(mBkColorTouched);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	/**
	 * このViewをMazecIms内のリスナーとして登録する
	 */
	public void registerAsLister(MazecIms moca) {
		// Should be paired with unregisterFromLister using the same MazecIms, because the view
		// holds the one adapter instance.
		moca.addMazecEventListener(mMazecEventListener);
	}
	
	/**
	 * リスナーの登録を抹消
	 */
	public void unregisterFromLister(MazecIms moca) {
		moca.removeMazecEventListener(mMazecEventListener);
	}

	void onStarting() {
		// Clears the row in the same way as a null result from setCnvResult.
		setCnvResult(null);
	}

	void onUIModeChanged(MazecIms moca) {
	   // 派生クラスでオーバライドする
	}

	/**
	 * CnvResultViewListenerを登録する
	 * 一度に1つのみ有効
	 * @param l CnvResultViewListener
	 */
	public void setListener(CnvResultViewListener l) {
		// Replaces any earlier listener; passing null turns off all callbacks.
		mCnvResultViewListener = l;
	}

    public boolean commitCurrentCandidate() {
        // Reports the index rather than a word, so it also works when setCurrentCandidateToNext
        // has moved past the cells that were laid out.
        if (mCnvResultViewListener != null && mCurCandIndex >= 0) {
        	// カーソルキーによるカレント候補の選択
    		mCnvResultViewListener.onSelectIndex(mCurCandIndex);
    		return true;
    	}else {
    		return false;
    	}
    }

    /**
     * カレント候補を示す線が表示できる状態か否か
     * @return カレント候補が存在するか
     */
    public boolean hasCurrentCandidate() {
        List<CandidateCell> cells = getCandidatesLayout();
        // Checks against the laid-out cells, not mCandsCount, so an index beyond the visible cells
        // returns false.
        if (mCurCandIndex >= 0 && mCurCandIndex < cells.size()) {
            return true;
        }else {
            return false;
        }
    }

	/**
	 * カレント候補のindexを次に進める。
	 * ローリングするようにしている。
	 */
	public void setCurrentCandidateToNext() {
        // The index wraps over all candidates: with mCandsCount 5, index 4 becomes (4+1)%5 = 0. An
        // index with no cell reports onSelect(null), as the more image does, before
        // onCurrentCandidateChanged.
        if (mCandsCount > 0) {
        	// カーソルキーによるカレント候補の選択
        	if (mCurCandIndex < 0) {
        		mCurCandIndex = 0;
        	}else {
    			// The old cell is redrawn first so that its underline is removed.
    			invalidateCell(mCurCandIndex);
        		mCurCandIndex++;
        		mCurCandIndex %= mCandsCount;
        	}
			invalidateCell(mCurCandIndex);
			
			if (mCnvResultViewListener != null) {
				List<CandidateCell> cells = getCandidatesLayout();
    			if (cells.size() <= mCurCandIndex) {
    				mCnvResultViewListener.onSelect(null);
    			}

				mCnvResultViewListener.onCurrentCandidateChanged(mCurCandIndex);
			}
        }
	}
	/**
	 * カレント候補を消去する。
	 */
	public void resetCurrentCandidate() {
        // Redraws the old cell so that its underline disappears.
        if (mCurCandIndex >= 0) {
			invalidateCell(mCurCandIndex);
			mCurCandIndex = -1;
        }
	}
	
	/**
	 * 指定したcellのみ再描画をスケジュールする。
	 */
	private void invalidateCell(int cellIndex) {
	    List<CandidateCell> cells = getCandidatesLayout();
	    int n = cells.size();
	    // Indices below zero or above the cell count are ignored, and the cell count itself means
	    // the more image's rectangle.
	    if (cellIndex >= 0 && cellIndex < n) {
	        // 候補セル
	        CandidateCell cell = cells.get(cellIndex);
		    invalidate(cell.left, 0, cell.right, this.getHeight());
	    }else if (cellIndex == n) {
	        // 文字候補領域のもっとみるボタン (系統Ｉｄｐの場合)
	        invalidate(mImgLeft, 0, mImgRight, this.getHeight());
	    }
	}

	/**
	 * 候補ウィンドウをクローズする
	 */
	public boolean closeCandidatesWindow() {
		// Returns false when no listener is set.
		if (mCnvResultViewListener != null) {
			return mCnvResultViewListener.onRequestCandidatesWindowClose();
		}
		return false;
	}

	/**
	 * 候補列があるか確認する
	 * @return 候補列が有る無し
	 */
	public boolean hasCandidates() {
		// Counts every candidate in the list, including ones that did not fit in the row.
		return mCandsCount > 0;
	}

	/**
	 * 指定Indexにある候補語を取り出す
	 * @param candidateIndex 候補indexを示す値
	 * @return MmjiWord
	 */
	public MmjiWord getCandidate(int candidateIndex) {
		MmjiWord word = null;
		List<CandidateCell> cells = getCandidatesLayout();
		// Only laid-out cells are reachable, so an index past them returns null; the call may
		// trigger a relayout.
		if (0 <= candidateIndex && candidateIndex < cells.size()) {
			CandidateCell cc = cells.get(candidateIndex);
			word = cc.word;
		}
		return word;
	}
}
