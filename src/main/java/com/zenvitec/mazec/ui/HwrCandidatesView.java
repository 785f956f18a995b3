/*
 * Lays out, draws and hit-tests a popup of handwriting-recognition candidates for one selected
 * character, then reports which one was tapped. initView must run before layout: it fills mCells
 * with rectangles and colors and sets mWidth and mHeight, which onMeasure reports as-is. Latin
 * languages get variable-width cells that wrap at the given width. Other languages get a fixed
 * colCnt by rowCnt grid, plus wider cells for alternative readings of the same strokes when any
 * exist. A touch that starts and ends in the same cell stores either its text or its alternative
 * list and notifies the listener, which then reads getSelectedString or getAltCandidates. The
 * static getCategory methods pick one category for text that could fit several, preferring the
 * category of the preceding character.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.recognizer.HwCandidate;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwCharacterCategorizer;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;
import com.zenvitec.mazec.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HwrCandidatesView extends View {
    
	private static int mShadowColor = Color.rgb(0x88,0x88,0x88);
	
	/**
	 * Category background colors, filled from resources once by initColors and shared by every
	 * instance.
	 */
	public static int colorKanji;
	public static int colorHiragana;
	public static int colorKatakana;
	public static int colorAlphabetJa;
	public static int colorAlphabetEn;
	public static int colorNumber;
	public static int colorSymbol;
	public static int colorUndefined;
	
	public static int colorSelectedCandidate;
	public static int colorUnselectedCandidate;
	
	public static int colorKanjiChinese;
	public static int colorHangul;
	
	/**
	 * Set after the first load so later calls to initColors skip the resource lookups.
	 */
	private static boolean initColors = false;

	private static void initColors(Context ctx) {
		if(!initColors) {
			Resources r = ctx.getResources();
			
			HwrCandidatesView.colorKanji = r.getColor(RHelper.getResource("color.bkcolor_kanji"));
			HwrCandidatesView.colorHiragana = r.getColor(RHelper.getResource("color.bkcolor_hiragana"));
			HwrCandidatesView.colorKatakana = r.getColor(RHelper.getResource("color.bkcolor_katakana"));
			HwrCandidatesView.colorAlphabetJa = r.getColor(RHelper.getResource("color.bkcolor_alphabet_ja"));
			HwrCandidatesView.colorAlphabetEn = r.getColor(RHelper.getResource("color.bkcolor_alphabet_en"));
			HwrCandidatesView.colorNumber = r.getColor(RHelper.getResource("color.bkcolor_number"));
			HwrCandidatesView.colorSymbol = r.getColor(RHelper.getResource("color.bkcolor_symbol"));
			HwrCandidatesView.colorUndefined = r.getColor(RHelper.getResource("color.bkcolor_undefined"));
			
			HwrCandidatesView.colorSelectedCandidate = r.getColor(RHelper.getResource("color.txtcolor_selected_hw_candidate"));
			HwrCandidatesView.colorUnselectedCandidate = r.getColor(RHelper.getResource("color.txtcolor_unselected_hw_candidate"));
			
			HwrCandidatesView.colorKanjiChinese = r.getColor(RHelper.getResource("color.bkcolor_kanji_chinese"));
			HwrCandidatesView.colorHangul = r.getColor(RHelper.getResource("color.bkcolor_hangul"));
			
			initColors = true;
		}
	}
		
	private HwrCandidatesView.OnClickListener mOnClickListener = null;
	
	/**
	 * Maps each alternative-reading cell to the candidate lists it stands for. It is only created
	 * when alternatives exist. Keys compare by identity because CandidateCell does not override
	 * equals or hashCode.
	 */
	private HashMap<CandidateCell, List<HwCandidates>> mAltCandidatessMap = null;

	/**
	 * 候補文字座標情報
	 */
	private static class CandidateCell {

		/** 表示文字列 */
		String text;
		
		/** x座標 /left*/
		int left;
		
		/** y座標 top */
		int top;
		
		/** x座標 right */
		int right;
		
		/** y座標 bottom */
		int bottom;
		
		/** カテゴリ背景色index */
		int bkColor;
		
		/** テキストカラーindex */
		int txtColor;
	}
	
	/**
	 * Cells in layout order; onDraw paints them in this order and mTouchedCellIndex indexes into
	 * this list.
	 */
	private ArrayList<CandidateCell> mCells = new ArrayList<CandidateCell>(); // 表示されるオブジェクト群(背景＋文字)
	
	/** 候補初期化時に計算される幅 */
	private int mWidth = 0;
	
	/** 候補初期化時に計算される高さ */
	private int mHeight = 0;
	
	private Paint mPaint;
	
	private float mTextSize;
	private int mRectSize;
	private int mRectPadding;
	
	/**
	 * Index into mCells of the cell hit on ACTION_DOWN, or -1 when the touch started outside every
	 * cell.
	 */
	private int mTouchedCellIndex;
	
	private int mColCnt;
	private int mRowCnt;
	/**
	 * Distance from a cell's top to the text baseline that centers the glyphs vertically, computed
	 * once in init.
	 */
	private float mFontDeltaY;
	
	// Constructor
	public HwrCandidatesView(Context context) {
		super(context);
		init(context);
	}

	public HwrCandidatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		Resources r = context.getResources();
		
		mColCnt = r.getInteger(RHelper.getResource("integer.hwr_candidates_popup_col_count"));
		mRowCnt = r.getInteger(RHelper.getResource("integer.hwr_candidates_popup_row_count"));
		mTextSize = r.getDimension(RHelper.getResource("dimen.hwr_candidates_popup_text_size"));
		mRectSize = r.getDimensionPixelSize(RHelper.getResource("dimen.hwr_candidates_popup_rect_size"));
		mRectPadding = r.getDimensionPixelSize(RHelper.getResource("dimen.hwr_candidates_popup_rect_padding"));
		
		// 描画用ペイント準備
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(mTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		mPaint = paint;
		
		// 文字縦位置補正
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so this moves the baseline below the cell center by half the glyph
		// height. For example, rect 40, ascent -30 and descent 8 give 20 + 11 = 31, so the text
		// spans top+1 to top+39.
		mFontDeltaY = mRectSize/2f - (fm.ascent + fm.descent)/2f;
	}


	/**
	 * 候補表示情報生成
	 * @param hwrResult
	 * @param selIndex: 選択された文字のインデックス
	 * @param filter : ひらがなフィルタ
	 * @param width : View幅
	 * @param lang : 現在の言語
	 */
	public void initView(HwRecognitionResult hwrResult, int selIndex, int filter, int width, String lang){		
		// Latin languages flow text of any width; every other language uses the square-cell grid.
		if(LocaleUtil.isLatinLanguage(lang)) {
			//　欧文
			initViewForLatin(hwrResult, selIndex, filter, width, lang);
		} else {
			// 邦文
			initViewForJAJP(hwrResult, selIndex, filter, lang);
		}
	}
	
	/**
	 * 候補表示情報生成
	 * @param hwrResult
	 * @param selIndex: 選択された文字のインデックス
	 * @param filter : ひらがなフィルタ
	 * @param width : View幅
	 * @param lang : 現在の言語（Chinese以外）
	 */
	private void initViewForLatin(HwRecognitionResult hwrResult, int selIndex, int filter, int width, String lang) {
		
		MazecIms ims = MazecIms.getInstance();
		
		// カテゴリ計算
		List<HwCandidates> candList = hwrResult.getCandidatesList();
		// selIndex must be a valid index into the candidate list; mptext is the top candidate and
		// is drawn in the selected text color.
		HwCandidates candis = candList.get(selIndex);
		String mptext = candis.getMostProbableCandidate().text;

		int prevCate;
		// indexを前チェックする
		if(selIndex > 0) {
			// The category of the preceding character decides the background of ambiguous
			// candidates; -1 means there is none.
			prevCate = HwrCandidatesView.getCategory(candList, selIndex-1, filter, lang);
		} else {
			prevCate = -1;
		}
		
		int sz = mRectSize;
		int padding = mRectPadding;
		int candiCnt = candis.getCount();
		int rowCnt = mRowCnt;
		int maxRowWidth = 0;
	
		boolean noMoreCand = false;
		int y = padding;
		
		int index = 0;

		for(int ii = 0; ii < rowCnt && !noMoreCand; ++ii) {
			int x = padding;
			while(index < candiCnt) {
				
				HwCandidate candi = candis.getCandidateAt(index);
				String text = candi.text;
				
				int len = text.length();
				// Cell width is the measured text plus 10 px, never narrower than a square cell.
				int delta = (int)Math.ceil(mPaint.measureText(text, 0, len)) + 10 ; // TODO: Magic Number

				if(delta < sz) {
					delta = sz;
				}
				
				// The check includes trailing padding. With width 300, padding 4 and cells of 100,
				// cells land at x=4 and x=108, and the third wraps because 212+100+4 is 316. A
				// cell too wide for an empty row is still placed, and x=width closes that row.
				if(x + delta + padding > width) {
					if(x == padding) {
						// 1候補だけで行幅を超える場合もその行に置く
						CandidateCell cc = new CandidateCell();
						cc.text = text;
						cc.bkColor = HwrCandidatesView.getBkColor(ims, text, filter, prevCate, lang);
						cc.txtColor = mptext.equals(text) ? colorSelectedCandidate : colorUnselectedCandidate;
						
						cc.left = x;
						cc.top = y;
						cc.right = x + delta;
						cc.bottom = y + sz;
						
						mCells.add(cc);
						++index;
						x = width;
					}
					break;
				} else {
					CandidateCell cc = new CandidateCell();
					cc.text = text;
					cc.bkColor = HwrCandidatesView.getBkColor(ims, text, filter, prevCate, lang);
					cc.txtColor = mptext.equals(text) ? colorSelectedCandidate : colorUnselectedCandidate;
					
					cc.left = x;
					cc.top = y;
					cc.right = x + delta;
					cc.bottom = y + sz;
					
					mCells.add(cc);
					++index;
					x = cc.right + padding;
				}
			}
			
			// Rows stop being built once every candidate is placed; candidates left after mRowCnt
			// rows are not shown.
			if(index >= candiCnt) {
				noMoreCand = true;
			}
			
			y += sz + padding;
			// x ends past the trailing padding of the last cell, or at width after an oversized
			// cell, so this records the widest row including that padding.
			if(maxRowWidth < x) {
				maxRowWidth = x;
			}
		}
		
		// The popup is at least 80% of the available width plus 2 px, and grows to the widest row
		// when that is larger.
		if(maxRowWidth > (int)(width * 0.8)) { // TODO マジックナンバー
			mWidth = maxRowWidth + 2;	// TODO マジックナンバー
		} else {
			mWidth = (int)(width * 0.8) + 2; // TODO マジックナンバー
		}
		// Height always covers mRowCnt rows, even when fewer are filled.
		mHeight = (sz + padding) * mRowCnt + padding;
	}
	
	/**
	 * 候補表示情報生成
	 * @param hwrResult
	 * @param selIndex: 選択された文字のインデックス
	 * @param filter : ひらがなフィルタ
	 * @param lang : 現在の言語
	 */
	private void initViewForJAJP(HwRecognitionResult hwrResult, int selIndex, int filter, String lang){
		
		MazecIms ims = MazecIms.getInstance();
		
		List<HwCandidates> candList = hwrResult.getCandidatesList();
		
		// カテゴリを計算する
		HwCandidates candis = candList.get(selIndex);
		String mptext = candis.getMostProbableCandidate().text;

		// Alternative readings for the strokes of the selected character; each entry is a list of
		// candidates whose top texts are joined into one cell.
		List<List<HwCandidates>> altCandidatesss = hwrResult.getAltCandidates(candis.firstStrokeIndex(), candis.lastStrokeIndex());
		
		int altCandCnt = altCandidatesss.size();
		boolean hasAltCand = altCandCnt > 0;
		
		if(hasAltCand) {
			mAltCandidatessMap = new HashMap<CandidateCell, List<HwCandidates>>();
		}
		
		int prevCate;
		// indexを前チェックする
		if(selIndex > 0) {
			prevCate = HwrCandidatesView.getCategory(candList, selIndex-1, filter, lang);
		} else {
			prevCate = -1;
		}
		
		int sz = mRectSize;
		int padding = mRectPadding;
		int unit_sz = sz + padding;
		int candiCnt = candis.getCount();
		int rowCnt = mRowCnt;
		int colCnt = mColCnt;
		// One row is held back for alternatives when they exist.
		int normalRowCnt = hasAltCand ? rowCnt - 1 : rowCnt;
		
		boolean noMoreCand = false;
		
		int index = 0;
		int ii;
		int jj;
		// 通常候補を表示
		for(ii = 0; ii < normalRowCnt && !noMoreCand; ++ii) {
			for(jj = 0; jj < colCnt; ++jj) {
				if(index < candiCnt) {
					HwCandidate candi = candis.getCandidateAt(index++);
					CandidateCell cc = new CandidateCell();
					cc.text = candi.text;
					cc.bkColor = HwrCandidatesView.getBkColor(ims, candi.text, filter, prevCate, lang);
					cc.txtColor = mptext.equals(candi.text) ? colorSelectedCandidate : colorUnselectedCandidate;
					// Grid position: column and row times (cell + padding), offset by the outer
					// padding.
					cc.left = jj * unit_sz + padding;
					cc.top = ii * unit_sz + padding;
					cc.right = cc.left + sz;
					cc.bottom = cc.top + sz;
					mCells.add(cc);
				} else {
					noMoreCand = true;
					if(jj == 0) {
						// If the row got no candidate, ii steps back so the ++ii of the loop
						// leaves it pointing at this empty row, which the alternative loop then
						// uses. For example, 10 candidates in 5 columns leave ii at 2, and so do
						// 7.
						--ii;// 1文字も出力されない状態の場合は行が減る
					}
					break;
				}
			}
		}
		
		index = 0;
		int x;
		// TODO 幅が足りない場合の対処
		int rightBounds = unit_sz * colCnt;
		StringBuilder sb = new StringBuilder();
		// 上下に余分な行がある場合はそこに候補文字列を表示する
		for(; ii < rowCnt; ++ii) {
			x = padding;
			for(jj = 0; jj < colCnt; ++jj) {
				
				if(index < altCandCnt) {
					List<HwCandidates> altCandidatess = altCandidatesss.get(index);

					sb.setLength(0);
					int textLen;
					for(HwCandidates altCandidates : altCandidatess) {
						sb.append(altCandidates.getMostProbableCandidate().text);
					}
					
					String text = sb.toString();
					textLen = text.length();
					
					int delta;
					// A one-character alternative gets a square cell like the normal candidates.
					if(textLen == 1) {
						delta = sz;
					} else {
						delta = (int)Math.ceil(mPaint.measureText(text, 0, textLen)) + 10; // TODO: Magic Number
					}
		
					if(delta < sz) {
						delta = sz;
					}
					
					if(x + delta > rightBounds) {
						break;
					} else {
						CandidateCell cc = new CandidateCell();
						cc.text = text;
						// Alternative cells use a white background and the unselected text color
						// instead of a category color.
						cc.bkColor = Color.WHITE;
						cc.txtColor = colorUnselectedCandidate;
						
						cc.left = x;
						cc.top = ii * unit_sz + padding;
						cc.right = cc.left + delta;
						cc.bottom = cc.top + sz;
						
						mCells.add(cc);
						x = cc.right + padding;
						// Registering the cell lets onTouchEnd tell an alternative tap from a
						// plain one.
						mAltCandidatessMap.put(cc, altCandidatess);
						++index;
					}
				} else {
					break;
				}
			}
		}
		
		// Width follows the column count, not the available width.
		mWidth = mColCnt * unit_sz + padding + 2;// TODO マジックナンバー
		mHeight = mRowCnt * unit_sz + padding;
 }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the size is what initView computed, and it is 0 by 0
		// before initView has run.
		setMeasuredDimension(mWidth, mHeight);
	}
	
	public int getDispWidth() {
		return mWidth;
	}
	
	public int getDispHeight() {
		return mHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MazecIms ims = MazecIms.getInstance();
		// Returning true for every action keeps the gesture routed here so ACTION_UP arrives after
		// ACTION_DOWN.
		ims.notifyInputViewTouched();
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchStart(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchEnd(event);
			break;
		}
		return true;
	}
	
	private void onTouchStart(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		mTouchedCellIndex = -1;
		
		ArrayList<CandidateCell> cells = mCells;
		
		int n = cells.size();
		for(int i = 0; i < n; ++i) {
			CandidateCell cc = cells.get(i);
			
			// Bounds are half-open, so a point on a shared edge belongs to only one cell; the
			// first match in mCells wins.
			if(cc.left <= x && x < cc.right && cc.top <= y && y < cc.bottom) {
				mTouchedCellIndex = i;
				break;
			}
		}
	}

	private void onTouchEnd(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		if(mTouchedCellIndex >= 0) {
			CandidateCell cc = mCells.get(mTouchedCellIndex);
			
			// The tap only counts if the finger is released inside the cell it pressed, so sliding
			// off cancels it.
			if(cc.left <= x && x < cc.right && cc.top <= y && y < cc.bottom) {
				// Only one of the two results is set per tap; the other is nulled, so callers can
				// test which kind was chosen.
				if(mAltCandidatessMap != null && mAltCandidatessMap.containsKey(cc)) {
					mSelectedStr = null;
					mAltCandidates = mAltCandidatessMap.get(cc);
				} else {
					mSelectedStr = cc.text;
					mAltCandidates = null;
				}
				
				// The selection is stored even without a listener; the click sound plays only when
				// a listener is notified.
				if(mOnClickListener != null) {
					this.playSoundEffect(SoundEffectConstants.CLICK);
					mOnClickListener.onClick(HwrCandidatesView.this);
				}
			}
		}
	}
	
	/**
	 * Resolves one category per entry of the list. Starting from the last entry makes the
	 * recursion settle each earlier entry first, so the recursion depth equals the list size.
	 */
	public static int[] getCategory(List<HwCandidates> candList, int filter, String lang) {
		int nCands = candList.size();
		int[] results = new int[nCands];
		if(nCands > 0) {
			// 後ろ側から処理していく
			getCategory(results, candList, nCands - 1, filter, lang);
		}
		
		return results;
	}
	
	/**
	 * Fills results[index] and returns that category. An unambiguous or first character takes its
	 * first category but still recurses to fill earlier slots. An ambiguous one uses the previous
	 * resolved category if it is among its options, else its first. For example, options {1,2}
	 * give 2 after a 2 and give 1 after an 8. categoryForText must return at least one category.
	 */
	private static int getCategory(int[] results, List<HwCandidates> candList, int index, int filter, String lang) {

		int prevCate;
		String mptext = candList.get(index).getMostProbableCandidate().text;
		int[] categories = HwCharacterCategorizer.categoryForText(mptext, lang, filter);
		
		int n = categories.length;
		if( (n == 1) || (index == 0) ) {
			int cat = categories[0];
			results[index] = cat;
			if(index > 0) {
				getCategory(results, candList, index-1, filter, lang);
			}
			prevCate = cat;
		} else {
			prevCate = getCategory(results, candList, index - 1, filter, lang);

			for(int i = 0; i < n; ++i) {
				if(categories[i] == prevCate) {
					results[index] = prevCate;
					return prevCate;
				}
			}
			
			results[index] = categories[0];
			prevCate = results[index];
		}
		
		return prevCate;
	}
  
	/**
	 * カテゴリ計算(候補領域の表示高速化のために利用する)
	 * @param candList
	 * @param index
	 * @param filter
	 * @return
	 */
	public static int getCategory(List<HwCandidates> candList, int index, int filter, String lang) {

		int prevCate;
		// indexを前チェックする
		if(index < 0) {
			prevCate = -1;
		} else {
			// indexの文字のカテゴリを取得
			String mptext = candList.get(index).getMostProbableCandidate().text;
			int[] categories = HwCharacterCategorizer.categoryForText(mptext, lang, filter);
			
			int n = categories.length;
			if( (n == 1) || (index == 0) ) {
				prevCate = categories[0];
			} else {
				prevCate = getCategory(candList, index - 1, filter, lang);

				for(int i = 0; i < n; ++i) {
					if(categories[i] == prevCate) {
						return prevCate;
					}
				}

				prevCate = categories[0];
			}
		}
		
		return prevCate;
	}
	
	public static int getBkColor(Context ctx, String text, int filter, int prevCate, String lang) {
		return category2bkcolor(ctx, getCategory(text, filter, prevCate, lang), lang);
	}

	/**
	 * Resolves the category of a single text when the previous character's category is already
	 * known, using the same preference rule.
	 */
	protected static int getCategory(String text, int filter, int prevCate, String lang) {
		int[] categories = HwCharacterCategorizer.categoryForText(text, lang, filter);
		
		int n = categories.length;
		if(n == 1) {
			return categories[0];
		}
		
		for(int i = 0; i < n; ++i) {
			if(categories[i] == prevCate) {
				return prevCate;
			}
		}
		
		return categories[0];
	}
	
	/**
	 * カテゴリ値から背景色のインデックスを取得(候補領域の表示高速化のために利用する)
	 * @param category
	 * @return
	 */
	protected static int category2bkcolor(Context ctx, int category, String lang){
		
		HwrCandidatesView.initColors(ctx);
		
		int colorIndex;
		switch(category){
		case 1:
			colorIndex = HwrCandidatesView.colorHiragana;
			break;
		case 2:
			colorIndex = HwrCandidatesView.colorKatakana;
			break;
		case 4:
			// Alphabet color depends on the language group; languages that are neither Latin nor
			// CJK fall back to the undefined color.
			colorIndex = 
					LocaleUtil.isLatinLanguage(lang)    ? HwrCandidatesView.colorAlphabetEn : 
						LocaleUtil.isCJKLanguage(lang)  ? HwrCandidatesView.colorAlphabetJa : HwrCandidatesView.colorUndefined;
			break;
		case 8:
			colorIndex = HwrCandidatesView.colorNumber;
			break;
		case 16:
			colorIndex = HwrCandidatesView.colorSymbol;
			break;
		case 32:
			// Only the exact tag "ja_JP" gets the Japanese kanji color; every other language gets
			// the Chinese one.
			colorIndex = lang.equals("ja_JP") ? HwrCandidatesView.colorKanji : HwrCandidatesView.colorKanjiChinese;
			break;
		case 64:
			colorIndex = HwrCandidatesView.colorKanji;
			break;
		case 128:
			colorIndex = HwrCandidatesView.colorHiragana;
			break;
		case 256:
			colorIndex = HwrCandidatesView.colorHangul;
			break;
		default:
			colorIndex = HwrCandidatesView.colorUndefined;
			break;
		}
		
		return colorIndex;
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		ArrayList<CandidateCell> cells = mCells;
		Paint paint = mPaint;
		
		int n = cells.size();
		for(int i = 0; i < n; ++i) {
			CandidateCell cc = cells.get(i);
			
			paint.setColor(cc.bkColor);
			// The shadow is set for the background only and cleared before drawing the text, so
			// the glyphs have no shadow.
			paint.setShadowLayer(2, 2, 2, mShadowColor);
			canvas.drawRect(cc.left, cc.top, cc.right, cc.bottom, paint);
			paint.clearShadowLayer();
			
			paint.setColor(cc.txtColor);
			// With center text alignment, x is the cell's horizontal middle and the baseline is
			// top plus mFontDeltaY.
			canvas.drawText(cc.text, 0, cc.text.length(), (cc.left + cc.right)/2f, cc.top + mFontDeltaY, paint);
		}
	}
	
	/** 選択された文字を保存する */
	private String mSelectedStr = null;
	
	/** TODO 仮 選択されたa/bマーク等を保存する(多候補化して選択された場合にその候補配列(複数字のString)を保存する) */
	private List<HwCandidates> mAltCandidates = null;
	
	/**
	 * 選択された文字を取得する
	 * @return
	 */
	public String getSelectedString(){
		return mSelectedStr;
	}
	
	/**
	 * TODO 仮 選択されたa/bマークを取得する(多候補化して選択された場合にその選択されたa/bマークを含む複数字のStringを返す)
	 * @return
	 */
	public List<HwCandidates> getAltCandidates() {
		return mAltCandidates;
	}
	
	/**
	 * This takes the nested listener type, so it overloads View.setOnClickListener rather than
	 * replacing it; only this listener is called from onTouchEvent.
	 */
	public void setOnClickListener(HwrCandidatesView.OnClickListener l) {
		mOnClickListener = l;
	}
	
	public interface OnClickListener {
		public void onClick(HwrCandidatesView candView);
	}
}
