/*
 * Lays out, paints and hit-tests the handwriting candidates shown for each recognized stroke
 * group. Each selector wraps one HwCandidates group and owns two areas: an upper row of candidate
 * cells placed over the group's stroke bounds, and a lower button near the canvas bottom. Static
 * init() fills the images, sizes and click margin that every selector shares, so it runs before
 * any layout or drawing. calcSelectorPositions builds one selector per group, sizes and places its
 * areas, and shifts rows so neighbours do not overlap. The static draw then paints them all, and
 * click passes the group index and the chosen text to the listener, or null for the lower button.
 */
package com.zenvitec.mazec.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.util.LocaleUtil;

import java.util.List;

/**
 * Holds hwrincremental candidates information for drawing.
 */
public class HwrCandidateSelector {
    /**
     * Return codes of contains(); an upper-row hit is tested first, so it wins where the widened
     * margins of both areas overlap.
     */
    public static final int CONTAINS_LOWER = 2;
    public static final int CONTAINS_NONE = 0;
    public static final int CONTAINS_UPPER = 1;

	/**
	 * コンストラクタ
	 * @param cand 候補
	 * @param candIndex 候補のインデックス
	 */
    public HwrCandidateSelector(HwCandidates cand, int candIndex) {
    	// draw() paints nothing while this group is null.
    	mHwCandidates = cand;
    	// Position of the group in the list given to calcSelectorPositions; click passes it back
    	// to the listener unchanged.
    	mCandIndex = candIndex;
    }
    
    /** イメージとサイズを再構築する */
	static void init() {
		
		// All values set here are static, so they are shared by every selector and stay at zero or
		// null until this runs.
		MazecIms ims = MazecIms.getInstance();
	    // Chooses between the two-area layout and the lower-button-only layout in
	    // calcSelectorPositions, contains, click, draw and invalidate.
	    mEnableUpperPart = ims.getPrefs().showCnvCandidates;
	    
	    // Disabling inScaled decoding option for Samsung.
	    BitmapFactory.Options op = null;
        // op stays null for other vendor constants, so decodeResource applies its default density
        // scaling; with inScaled false the bitmap keeps its resource pixel size.
        if (BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG) {
            op = new BitmapFactory.Options();
            op.inScaled = false;
        }
        Resources r = ims.getResources();
        
        // For these device constants the sizes come from dimension resources, and the
        // next-candidates bitmap is scaled to them; the per-category nine-patch drawables loaded
        // here are what draw() uses in lower-only mode.
        if (BuildOption.DEVICE_TYPE == BuildOption.DeviceType.SMARTPHONE &&
                (BuildOption.DEVICE_NAME == BuildOption.DeviceName.NONE ||
                 BuildOption.DEVICE_NAME == BuildOption.DeviceName.KINDLEFIRE)) {
            // 次候補ボタン
            mRestImgWidth = r.getDimensionPixelSize(RHelper.getResource("dimen.img_w_next_hwr_candidates"));
            mRestImgHeight = r.getDimensionPixelSize(RHelper.getResource("dimen.img_h_next_hwr_candidates"));
            mImgRestHwrCandidates = Bitmap
                    .createScaledBitmap(BitmapFactory.decodeResource(r, RHelper.getResource("drawable.next_candidates_n")), mRestImgWidth, mRestImgHeight, true);
            
            // スマートフォンでは全表示ボタンのデバイス依存解像度は使わない
            mAllImgWidth = r.getDimensionPixelSize(RHelper.getResource("dimen.img_w_hwr_candidates"));
            mAllImgHeight = r.getDimensionPixelSize(RHelper.getResource("dimen.img_h_hwr_candidates"));
            mImgAllHwrCandidatesSymbol = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_symbol"));
            mImgAllHwrCandidatesNumber = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_number"));
            mImgAllHwrCandidatesAlphabet = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_alphabet"));
            mImgAllHwrCandidatesAlphabetJa = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_alphabet_ja"));
            mImgAllHwrCandidatesKatakana = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_katakana"));
            mImgAllHwrCandidatesHiragana = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_hiragana"));
            mImgAllHwrCandidatesKanji = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_kanji"));
            mImgAllHwrCandidates = (NinePatchDrawable) r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_other"));
            mImgCandidatesArrow = r.getDrawable(RHelper.getResource("drawable.show_all_hwr_candidates_arrow"));
        } else {
            // Other devices take both sizes from the decoded bitmaps themselves; only the
            // all-candidates button bitmap is decoded with op.
            mImgRestHwrCandidates = BitmapFactory.decodeResource(r, RHelper.getResource("drawable.next_candidates_n"));
            mRestImgWidth = mImgRestHwrCandidates.getWidth();
            mRestImgHeight = mImgRestHwrCandidates.getHeight();
            mImgAllHwrCandidatesButton = BitmapFactory.decodeResource(r, RHelper.getResource("drawable.show_all_hwr_candidates"), op);
            mAllImgWidth  = mImgAllHwrCandidatesButton.getWidth();
            mAllImgHeight = mImgAllHwrCandidatesButton.getHeight();
        }
        
        // Half-transparent gray overlay painted over the lower button while it is touched.
        mColorTouched = Color.argb(128, 128, 128, 128);
        mTextSize 	= r.getDimension(RHelper.getResource("dimen.hwr_list_text_size"));
        mRectSize 	= r.getDimensionPixelSize(RHelper.getResource("dimen.hwr_list_rect_size"));
        mRectPadding= r.getDimensionPixelSize(RHelper.getResource("dimen.hwr_list_rect_padding"));
        // Click margin is one third of the lower button width; a 90 px button gives 30 px of extra
        // tolerance around the button and above and below the upper row.
        mClickSensitivity = mAllImgWidth / 3.0f;
	}

	/**
	 * The language drives category lookup, cell colors and lower-button placement; initLowerPart
	 * places no button for a language that is neither CJK nor Latin.
	 */
	public static void setLang(String lang) {
		mLang = lang;
	}
    
	public static boolean enableUpperPart() {
		return mEnableUpperPart;
	}
	
    /**
     * The upper row matches x exactly in [mLeft, mRight) but widens y by the click margin on both
     * sides; the lower button is widened on all four sides. The upper test is skipped when that
     * row is disabled.
     */
    public int contains(float x, float y) {
    	return 
    	mEnableUpperPart 	&&
    			mLeft <= x 	&&
    			mTop - mClickSensitivity <= y &&
    			x < mRight 	&&
    			y < mBottom+mClickSensitivity ? CONTAINS_UPPER : 
    				
    			mButtonLeft - mClickSensitivity <= x 	&&
    			mButtonTop - mClickSensitivity <= y 	&&
    			x < mButtonRight + mClickSensitivity 	&&
    			y < mButtonBottom + mClickSensitivity ? CONTAINS_LOWER : CONTAINS_NONE;
    				
    }
    
    public int getCandidatesIndex() {
    	return mCandIndex;
    }
    
    /**
     * n is the number of cells to show. The arrays are reallocated only when n grows, so after a
     * shrink they can be longer than mCount, which stays the count of valid entries.
     */
    public void initUpperPart(int n, int unitSize, float left, float top, float right, float bottom, int prevCat, int selectedFilter) {
    	if (mCount != n) {
    		if (mCount < n) {
        		mTexts = new String[n];
        		mCategories = new int[n];
    		}
        	mCount = n;
    	}
    	mUnitSize = unitSize;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        // If the most probable text is not among the first n candidates it replaces the last cell;
        // e.g. n = 3 with candidates A, B, C, D and most probable D gives cells A, B, D.
        String mptext  = mHwCandidates.getMostProbableCandidate().text;
        boolean mostProbableShown = false;
        int nCands = mCount;
        for (int i=0; i<nCands; ++i) {
        	String text = mHwCandidates.getCandidateAt(i).text;
        	mTexts[i] = text;
        	if (mptext.equals(text)) {
        		mostProbableShown = true;
        	}
        }
        // The n > 0 check keeps an empty row from indexing mTexts[-1].
        if (!mostProbableShown && n > 0) {
        	mTexts[n-1] = mptext;
        }
        // カテゴリを更新
        updateCandCategories(prevCat, selectedFilter);
    }
    
    /**
     * The button is placed from the stroke bounds' left and right, the canvas height h and the
     * visible scroll range. Its top sits 7/6 of the button height above h with the upper row and
     * 5/4 without; with integer division, a 48 px button on an 800 px canvas gives top 744 or 740.
     */
    public void initLowerPart(float h, float scrollLeft, float scrollRight, float left, float top, float right, float bottom) {
    	if (LocaleUtil.isCJKLanguage(mLang)) {
    		// 下部ボタンを上部ボタンの下に表示されるようにする
    	    mButtonLeft = left + (right - left - mAllImgWidth)/2;
            if (mEnableUpperPart) {
            	mButtonTop = h - (mAllImgHeight*7)/6;
            } else {
            	mButtonTop = h - (mAllImgHeight*5)/4;
            }
            mButtonRight= mButtonLeft + mAllImgWidth;
            mButtonBottom = mButtonTop + mAllImgHeight;
    	} else if (LocaleUtil.isLatinLanguage(mLang)) {
    		if (mEnableUpperPart) {
    			// 下部ボタンを上部ボタンの下に表示されるようにする
    			mButtonLeft = left;
    			mButtonTop = h - (mAllImgHeight*7)/6;
    			mButtonRight= right > left + mAllImgWidth ? right : left + mAllImgWidth;
    			mButtonBottom = mButtonTop + mAllImgHeight;
    		} else {
    		    // Without the upper row, the width follows the rendered first text, plus two text
    		    // sizes when it has more than one character. It falls back to the stroke width
    		    // when there is no text, is never narrower than the image, and is centred on the
    		    // strokes.
    		    float w;
                if (mTexts != null && mTexts.length>0) {
                    String cand = mTexts[0];
                    // The measuring Paint is created on first use and kept per selector; it uses
                    // the static text size from init().
                    if (mPaintForTextMeasure == null) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setTextSize(mTextSize);
                        mPaintForTextMeasure = paint;
                    }
                    w = mPaintForTextMeasure.measureText(cand);
                    if (cand.length() > 1) {
                        w += mTextSize * 2;
                    }
                } else {
                    w = right - left;
                }
                if (w < mAllImgWidth) {
                    w = mAllImgWidth;
                }
                mButtonLeft = (left + right - w) / 2;
                mButtonTop = h - (mAllImgHeight*5)/4;
                mButtonRight = mButtonLeft + w;
                mButtonBottom = mButtonTop + mAllImgHeight;
    		}
    	} else {
    	    // Returning here skips the clamping, so the button keeps its previous coordinates,
    	    // which are all zero in a new selector.
    	    return;
    	}

    	// 入力領域から外にボタンがはみ出ないように、必要に応じて位置を調整する
        if (mButtonLeft < scrollLeft) {
            float w = mButtonRight - mButtonLeft;
            if (scrollLeft + w < right) {
                // The cast truncates the centred position to whole pixels.
                mButtonLeft = (int) (((double) (scrollLeft + right - w)) / 2);
            } else {
                mButtonLeft = right - w;
            }
            mButtonRight = mButtonLeft + w;
        } else if (mButtonRight > scrollRight) {
            float w = mButtonRight - mButtonLeft;
            if (scrollRight - w > left) {
                mButtonLeft = (int) (((double) (left + scrollRight - w)) / 2);
            } else if (right < scrollRight) {
                mButtonLeft = scrollRight - w;
            } else {
                mButtonLeft = left;
            }
            mButtonRight = mButtonLeft + w;
        }
    }
    
    /**
     * Lower-only setup keeps exactly one text, the group's most probable candidate, then sets its
     * category and places the button with the normal rules.
     */
    private void initLowerPartLowerOnly(float h
    		, float scrollLeft
    		, float scrollRight
    		, float left, float top, float right, float bottom
    		, int prevCat
    		, int selectedFilter) {
    	// Same grow-only reallocation as initUpperPart, for a single entry.
    	if (mCount != 1) {
    		if (mCount < 1) {
        		mTexts = new String[1];
        		mCategories = new int[1];
    		}
        	mCount = 1;
    	}
        mTexts[0] = mHwCandidates.getMostProbableCandidate().text;
        // カテゴリを更新
        updateCandCategories(prevCat, selectedFilter);
        // 通常の初期化処理
        initLowerPart(h, scrollLeft, scrollRight, left, top, right, bottom);
    }
    
    /**
     * Categories are computed only for the first mCount texts, each from the text, the filter, the
     * previous group's category (callers pass -1 for the first group) and the language.
     */
    private void updateCandCategories(int prevCat, int selectedFilter) {
        int n = mCount;
        for (int i=0; i<n; ++i) {
        	String text = mTexts[i];
        	mCategories[i] = HwrCandidatesView.getCategory(text, selectedFilter, prevCat, mLang);
        }
    }
    
    /**
     * Each area is painted only if it meets the canvas clip; the +1 on right and bottom makes up
     * for truncating float edges against Rect's exclusive bounds.
     */
    public void draw(Canvas canvas, Paint paint, boolean touched) {
    	if (mHwCandidates == null)
    	    return;

    	Rect clipRect = canvas.getClipBounds();
    	Paint.FontMetrics fm = paint.getFontMetrics();
    	
    	if (mEnableUpperPart &&
    		clipRect.intersects((int)mLeft, (int)mTop, (int)mRight+1, (int)mBottom+1)) {
            MazecIms ims = MazecIms.getInstance();
    		
    		int 	n = mCount;
    		int		rectHeight = mRectSize;
    		int		rectWidth = mUnitSize;
    		int		padding = mRectPadding;
        	String mptext  = mHwCandidates.getMostProbableCandidate().text;
        	
        	// The baseline centres the text vertically in the cell, since ascent is negative; cell
        	// height 60 at top 20 with ascent -30 and descent 8 gives 20 + 30 + 11 = 61.
        	float orgY = mTop + rectHeight/2.0f - (fm.ascent + fm.descent)/2;
        	float x = mLeft;
            for (int i=0; i<n; ++i) {
                //
                // Draw background of rectangles
                //
                paint.setColor(HwrCandidatesView.category2bkcolor(ims,
                		mCategories[i], mLang));
                // The shadow is set only for the cell background and cleared right after, so the
                // text is drawn without it.
                paint.setShadowLayer(2.0f, 2.0f, 2.0f, mShadowColor);
                canvas.drawRect(x, mTop, x + rectWidth,
                        rectHeight + mTop, paint);
                paint.clearShadowLayer();
                
                //
                // Draw candidate
                //
                String text = mTexts[i];
                // Texts equal to the most probable candidate get the selected color; the match is
                // by text, so every equal cell is highlighted.
                paint.setColor(mptext.equals(text) ? HwrCandidatesView.colorSelectedCandidate
                        : HwrCandidatesView.colorUnselectedCandidate);
                // x is the cell centre; this relies on the centre text alignment set by the static
                // draw().
                float orgX = x + rectWidth/2.0f;
                canvas.drawText(text, 0, text.length(), orgX, orgY, paint);
                
                // Cells advance by width plus padding, the same pitch click() uses to turn x into
                // a cell index.
                x += rectWidth + padding;
            }
            
            //
            // Draw next candidates image
            //
            if (mCount < mHwCandidates.getCount()) {
            	// The next-candidates image follows the last cell, bottom-aligned with the cells,
            	// and is drawn only when the group holds more candidates than are shown.
            	canvas.drawBitmap(mImgRestHwrCandidates, (int)(x), (int) mTop + rectHeight - mRestImgHeight, null);
            }
    	}
    	
    	if (clipRect.intersects((int)mButtonLeft, (int)mButtonTop, (int)mButtonRight+1, (int)mButtonBottom+1)) {
            // With the upper row on, the plain button bitmap is drawn at the button's top-left.
            // For one vendor constant a translate matrix is used, which keeps the fractional
            // position instead of truncating it.
            if (mEnableUpperPart) {
                //XXX 画像化を真剣に考える
                if (BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG) {
                    Matrix matrix = new Matrix();
                    matrix.setTranslate(mButtonLeft, mButtonTop);
                    canvas.drawBitmap(mImgAllHwrCandidatesButton, matrix, null);
        		} else {
        			canvas.drawBitmap(mImgAllHwrCandidatesButton, (int)mButtonLeft, (int)mButtonTop, null);
                }
            } else {
                // Without the upper row, the nine-patch is picked by the first text's category
                // value, and any value not listed uses the generic one. For values 4 and 32 the
                // language also picks between two drawables.
                NinePatchDrawable buttonImg;
                int cate = mCategories[0];
                if (cate == 2) {
                	buttonImg = mImgAllHwrCandidatesKatakana;
                } else if (cate == 8) {
                	buttonImg = mImgAllHwrCandidatesNumber;
                } else if (cate == 4) {
                    if (LocaleUtil.isLatinLanguage(mLang)) {
                        buttonImg = mImgAllHwrCandidatesAlphabet;
                    } else {
                        buttonImg = mImgAllHwrCandidatesAlphabetJa;
                    }
                } else if (cate == 32) {
                	if (mLang.equals("ja_JP")) {
                		buttonImg = mImgAllHwrCandidatesKanji;
                	} else {
                    	buttonImg = mImgAllHwrCandidatesHiragana;
                	}
                } else if (cate == 1) {
                	buttonImg = mImgAllHwrCandidatesHiragana;
                } else if (cate == 256) {
                	buttonImg = mImgAllHwrCandidatesHiragana;
                } else if (cate == 16) {
                	buttonImg = mImgAllHwrCandidatesSymbol;
                } else {
                    buttonImg = mImgAllHwrCandidates;
                }
                // The nine-patch stretches to the button rectangle, so wider buttons laid out for
                // Latin text stretch its middle.
                buttonImg.setBounds((int)mButtonLeft, (int)mButtonTop, (int)mButtonRight, (int)mButtonBottom);
                buttonImg.draw(canvas);
                
                // The touch overlay goes over the background but under the arrow and text.
                if (touched) {
                    RectF rc = new RectF(mButtonLeft, mButtonTop, mButtonRight, mButtonBottom);
                    paint.setColor(mColorTouched);
                    canvas.drawRoundRect(rc, 3, 3, paint);
                }
                
                // 矢印
                mImgCandidatesArrow.setBounds((int)((mButtonLeft + mButtonRight)/2.0 - mAllImgHeight/2.0)
                        , (int)(mButtonTop)
                        , (int)((mButtonLeft + mButtonRight)/2.0 + mAllImgHeight/2.0)
                        , (int)(mButtonBottom));
                // The arrow is a square the height of the button, centred horizontally on it.
                mImgCandidatesArrow.draw(canvas);
                
                paint.setColor(Color.BLACK);
                // The text baseline sits at 3/5 of the button height, corrected by the font
                // metrics, and is centred on the button through the centre alignment.
                float y = mButtonTop + (mButtonBottom - mButtonTop) * 3 / 5 - (fm.ascent + fm.descent) / 2;
                canvas.drawText(mTexts[0],
                        (mButtonLeft + mButtonRight) / 2,
                        y, paint);
            }
    	}
    }
    
    /**
     * Each selector holds one listener; calcSelectorPositions gives every selector the same one.
     */
    public void setOnClickListener(OnClickListener l) {
    	mOnClickListener = l;
    }
    
    /**
     * Does nothing outside both areas. Tests run in the same order as contains(), so an upper-row
     * hit wins over an overlapping lower-button margin.
     */
    public void click(float x, float y) {
    	if (contains(x, y) == CONTAINS_NONE) 
            return;
    	
    	if (mEnableUpperPart &&
        	mLeft <= x 	&&
        	mTop - mClickSensitivity <= y &&
        	x < mRight 	&&
        	y < mBottom+mClickSensitivity) {

			if (mOnClickListener != null) {
				// Cell index = offset from mLeft divided by the cell pitch; mLeft 100, width 60
				// and padding 4 send x = 170 to 70 / 64 = 1. An index past the text array gives a
				// null text.
				int i = (int)((x - mLeft)/(mUnitSize+mRectPadding));
				String text = null;
				if (i < mTexts.length) {
					text = mTexts[i];
				}
				mOnClickListener.onClick(mCandIndex, text);
			}

    	} else if (mButtonLeft - mClickSensitivity <= x 	&&
    	                mButtonTop - mClickSensitivity <= y 	&&
    	                x < mButtonRight + mClickSensitivity 	&&
    	                y < mButtonBottom + mClickSensitivity){
    		// 下部ボタンをクリック
    		if (mOnClickListener != null) {
    			// A lower-button click always reports a null text, with the same group index.
    			mOnClickListener.onClick(mCandIndex, null);
    		}
    	}
    }
    
    /**
     * 
     * @param candList	
     * @param filter
     * @param strokes
     * @param canvasHeight
     * @param listener
     * @param selectors	[out] 計算されたセレクタを格納するリスト
     * @param scrollLeft 描画可能スクロール領域の左座標
     * @param scrollRight 描画可能スクロール領域の右座標
     * @param paint
     */
    public static void calcSelectorPositions(List<HwCandidates> candList
    		, int filter
    		, HwStrokes strokes
    		, float canvasHeight
    		, OnClickListener listener
    		, List<HwrCandidateSelector> selectors
    		, float scrollLeft
    		, float scrollRight
    		, Paint paint) {
    	// Lower-only mode skips all cell sizing and row packing.
    	if (!mEnableUpperPart) {
    		calcSelectorPositionsLowerOnly(candList, filter, strokes, canvasHeight, scrollLeft, scrollRight, listener, selectors);
    		return;
    	}
    	// The output list is cleared and gets one selector per group. The loop stops at the first
    	// group without target strokes, so later groups get no selector.
    	selectors.clear();
    	
    	final int sz = mRectSize;
		final int padding = mRectPadding;
		
		// The upper row is first laid out at top0, a third of the cell height down; the packing
		// pass later moves rows to 0 or to top2, which is one cell height plus 2 px.
		float top0 = sz/3.0f; 	// 上スペースはサイズの 1/3 とする
		float top2 = sz + 2.0f; // 下の段の top

		// Categories for all groups are computed once; each selector is given its previous group's
		// value as context.
		int[] categories = HwrCandidatesView.getCategory(candList, filter, mLang);
		int nCandss = candList.size();
		for (int i=0; i<nCandss; ++i) {
			HwCandidates candidates = candList.get(i);
			int candCnt = candidates.getCount();
			
			// 各候補の幅の計算
			int unitSize = sz;							// 候補の幅の最低値を設定（つまり文字長さが 1 のとき）
			// The cell width is at least sz. Multi-character texts widen it to their measured
			// width plus two paddings, and the widest one wins; with sz 60, padding 4 and a 70 px
			// text, cells are 78 wide with pitch 82.
			for (int ii=0; ii<candCnt; ++ii) {
				String text = candidates.getCandidateAt(ii).text;
				int len = text.length();
				if (len > 1) {							// 文字数が 2 以上の場合
					int w = (int)Math.ceil(paint.measureText(text, 0, len)) + padding*2;
					if (w > unitSize) {
						unitSize = w;
					}
				}
			}
			unitSize += padding;
			
			// Calculating candidate region
			// 仕様
			// 後の候補と干渉する場合は、干渉しないようにする。
			// 後の候補と非干渉の場合は、後の候補との間で候補を均等に配置。
			HwStrokes targetStrokes = candidates.getTargetStrokes(strokes);
			if (targetStrokes == null) {
				break;
			}
			RectF rect = targetStrokes.innerBounds();
			RectF rRect = null;
			if (i < nCandss-1) {
				HwStrokes rStrokes = candList.get(i+1).getTargetStrokes(strokes);
				if (rStrokes != null) {
					rRect = rStrokes.innerBounds();
				}
			}
			
			// 干渉 or 非干渉 
			float rBounds = rect.right;
			if (rRect != null) {
				float rLeft = rRect.left;
				if (rLeft < rBounds) {
					rBounds = rLeft;
				}
			}
			
			// 個数の計算
			int dispCnt = Math.min((int) (rBounds - rect.left) / unitSize, 8); 		// 最終的に表示する候補の個数
			if (dispCnt < candCnt) { 	// 全てが表示されない場合、次候補ボタンの表示領域を確保
				dispCnt = Math.min((int) (rBounds - rect.left  - mRestImgWidth - padding) / unitSize, 8);
			} else {
				dispCnt = candCnt;
			}
			// When fewer than two cells fit and not all are shown, the count is based on the
			// group's own stroke width. Two cells are then forced for the last group or when two
			// fit before the next group; otherwise one is shown, and the count is never more than
			// the candidates.
			if (dispCnt < 2 && dispCnt < candCnt) {	// 2 個も表示できない場合、つまり、次候補ボタンも表示されない場合
				dispCnt = Math.min((int) rect.width() / unitSize, 8); 		// 最終的に表示する候補の個数
				if (dispCnt < candCnt) { 	// 全てが表示されない場合、次候補ボタンの表示領域を確保
					dispCnt = Math.min((int) (rect.width() - mRestImgWidth - padding) / unitSize, 8);
				}
				// 新しい区画の表示領域には最低でも 2 つの候補を表示するようにする
				if (dispCnt < 2) { // 2 個も表示できない場合、つまり「次候補」ボタンのために 2 個分の表示領域が確保できない場合
					// 最後の区画か、次の区画までに 2 個分の幅があれば 2 個表示する
					if (rRect == null ||
						(int) (rBounds - rect.left - mRestImgWidth - padding) / unitSize >= 2) {
						// 次候補ボタン分の表示幅も含めて表示領域を確保
						dispCnt = 2;
					} else {
						dispCnt = 1;
					}
				}
				if (candCnt < dispCnt) { 						// 候補個数 < 表示個数　の場合
					dispCnt = candCnt;
				}
			}
			// The row width includes room for the next-candidates image whenever some candidates
			// are hidden.
			float needWidth = dispCnt * unitSize;					// 最終的に必要となる幅。次候補ボタンを配置するための場所を含む。
			if (dispCnt < candCnt) { 	// 全てが表示されない場合、次候補ボタンの表示領域を確保
				needWidth += mRestImgWidth + padding ;
			}
			
			HwrCandidateSelector selector = new HwrCandidateSelector(candidates, i);
			selector.initUpperPart(dispCnt
					, unitSize - padding//各候補の幅（格子の幅ー paddingのこと）
					, rect.left						//上段格子の左座標
					, top0							//上段格子の上座標
					, rect.left+needWidth			//上段格子の右座標。レイアウトの変更に応じて対処していくので、初期値の代入は文字幅でよい。
					, sz+top0						//上段格子の下座標。同上
					, i == 0 ? -1 : categories[i-1]
					, filter);
			// 下部の座標設定
			selector.initLowerPart(canvasHeight
					, scrollLeft
					, scrollRight
					, rect.left
					, rect.top
					, rect.right
					, rect.bottom);
			// 上段の幅が手書き候補領域（ストローク矩形）より小さい場合は、中央に寄せる
			{
				// A row narrower than its strokes is centred over them; a 200 px row over 300 px
				// of strokes shifts right by 50. The lower button was placed already and is not
				// moved.
				float w1 = selector.mRight - selector.mLeft;
				float w2 = rect.width();
				if (w1 < w2) { 	// 上段が手書き候補領域より小さい場合
					float delta = (w2 - w1)/2;
					selector.mLeft += delta;
					selector.mRight += delta;
				}
			}
			selector.setOnClickListener(listener);
			selectors.add(selector);
		}
		
		//-----ここから配置調整処理-----------------------------------------------------------------
		// Adjusting layouts to not overlap.
		nCandss = selectors.size();
		// leftBounds1 and leftBounds2 hold the rightmost x taken so far on the top row (0 to sz)
		// and the bottom row (top2 and down). Selectors are handled in list order.
		float leftBounds1 = 0;
		float leftBounds2 = 0;
		for (int i=0; i<nCandss; ++i) {
			HwrCandidateSelector selector = selectors.get(i);
			
			// 上段・下段　共に干渉を受けていない場合
			if (leftBounds1 <= selector.mLeft && leftBounds2 <= selector.mLeft) {
				// その場でＯＫ
				if (i < nCandss-1) {
					
					// 自分と後の候補が干渉するかチェック
					HwrCandidateSelector rSelector = selectors.get(i+1);
				
					// 非干渉の場合は、自分のテリトリーを残す
					if (selector.mRight <= rSelector.mLeft) {
						// A row kept at top0 spans both rows vertically, so it pushes both bounds
						// right.
						if (leftBounds1 < selector.mRight) {
							leftBounds1 = selector.mRight;
						}
						if (leftBounds2 < selector.mRight) {
							leftBounds2 = selector.mRight;
						}
						
					// 干渉している場合は、自分は上段に表示
					} else {
						// When it overlaps the next selector, this row moves to the top row and
						// blocks only that row, leaving the bottom row to the next one.
						selector.mTop 		= 0;
						selector.mBottom 	= 0 + sz;
						if (leftBounds1 < selector.mRight) {
							leftBounds1 = selector.mRight;
						}
					}
				}
			
			// 上段　OR 下段　どちらかの干渉を受けている場合
			} else {
				// 上段の方が下段に配置された候補の占めるstart位置が低い場合
				if (leftBounds1 < leftBounds2) {
					// A blocked selector takes the row whose bound is further left, the top row
					// only when strictly so, and is shifted right to that bound with its width
					// kept. Bounds 150 and 200 with a row from 120 to 280 give top row 150 to 310.
					selector.mTop 		= 0;
					selector.mBottom 	= 0 + sz;
					
					// 干渉を受けている場合
					if (selector.mLeft < leftBounds1) {
						selector.mRight += leftBounds1 - selector.mLeft;
						selector.mLeft = leftBounds1;
					}
					
					if (leftBounds1 < selector.mRight) {
						leftBounds1 = selector.mRight;
					}
					
				// 下段の方が上段のstart位置が低い場合
				} else {
					// Bottom row, used when its bound is not greater than the top row's.
					selector.mTop 		= top2;
					selector.mBottom 	= sz + top2;
					
					// 干渉を受けている場合
					if (selector.mLeft < leftBounds2) {
						selector.mRight += leftBounds2 - selector.mLeft;
						selector.mLeft = leftBounds2;
					}
					
					if (leftBounds2 < selector.mRight) {
						leftBounds2 = selector.mRight;
					}
				}
			}
		}
		
	}
    
    /**
     * One selector per group, stopping at the first group without target strokes; each has only
     * the lower button, and its upper-row fields stay zero.
     */
    private static void calcSelectorPositionsLowerOnly(List<HwCandidates> candList
    		, int filter
    		, HwStrokes strokes
    		, float canvasHeight
    		, float scrollLeft
    		, float scrollRight
    		, OnClickListener listener
    		, List<HwrCandidateSelector> selectors) {
    	selectors.clear();

		// Categories come from the same helper as in the two-area layout, so the previous group's
		// value feeds each selector the same way.
		int[] categories = HwrCandidatesView.getCategory(candList, filter, mLang);
		int nCandss = candList.size();
		for (int i=0; i<nCandss; ++i) {
			HwCandidates candidates = candList.get(i);
			HwStrokes targetStrokes = candidates.getTargetStrokes(strokes);
			if (targetStrokes == null) {
				break;
			}
			RectF rect = targetStrokes.innerBounds();
			HwrCandidateSelector selector = new HwrCandidateSelector(candidates, i);
			selector.initLowerPartLowerOnly(canvasHeight
					, scrollLeft
					, scrollRight
					, rect.left
					, rect.top
					, rect.right
					, rect.bottom
					, i == 0 ? -1 : categories[i-1]
					, filter);
			
			selector.setOnClickListener(listener);
			selectors.add(selector);
		}
    }
    
    public static void draw(Canvas canvas, Paint paint, List<HwrCandidateSelector> selectors, int touchedIdx) {
    	// Alignment and text size are set once on the shared paint for all selectors, and the
    	// instance draw() depends on both. A touchedIdx that matches no list index marks none as
    	// touched.
    	paint.setTextAlign(Paint.Align.CENTER);
    	paint.setTextSize(mTextSize);
    	int n = selectors.size();
    	for (int i=0; i<n; ++i) {
    		HwrCandidateSelector selector = selectors.get(i);
    		selector.draw(canvas, paint, i == touchedIdx);
    	}
    }

    public static interface OnClickListener {
    	/**
    	 * index is the group's position; text is the chosen cell's text, or null for the lower
    	 * button or a cell index past the texts.
    	 */
    	public void onClick(int index, String text);
    }

    /**
     * The top band reaches 2 * mRectSize + 2, covering both packed rows. The bottom band starts
     * 1.5 button heights above the canvas bottom, e.g. 728 for a 48 px button on 800, so it holds
     * the button tops of 740 or 744.
     */
    public static void invalidate(View view, int left, int right, float canvasHeight) {
    	if (mEnableUpperPart) {
			view.invalidate(left, 					// left
					0,								// top
					right,							// right
					mRectSize + 2 + mRectSize);		// bottom

    	}
		// 下段を描画領域に追加
		int top = (int) (canvasHeight - mAllImgHeight * 1.5);
		view.invalidate(left, top, right, (int) canvasHeight);
    }
    
    public void invalidateLowerButton(View v) {
    	// Redraws only the truncated lower button rectangle, e.g. when its touched state changes.
    	v.invalidate( (int) mButtonLeft, (int)mButtonTop, (int)mButtonRight, (int)mButtonBottom);
    }
    //---------------------------------------------------------------------------------
    // private values
    //---------------------------------------------------------------------------------
    private static Bitmap			mImgRestHwrCandidates	= null;
    /**
     * Bitmap loaded only in init()'s non-smartphone branch; draw() uses it when the upper row is
     * on.
     */
    private static Bitmap 			mImgAllHwrCandidatesButton	= null;
    /**
     * Nine-patch drawables loaded only in init()'s smartphone branch; draw() picks one by the
     * first text's category in lower-only mode.
     */
    private static NinePatchDrawable mImgAllHwrCandidatesSymbol      = null;
    private static NinePatchDrawable 	 mImgAllHwrCandidatesNumber 		 = null;
    private static NinePatchDrawable 	 mImgAllHwrCandidatesAlphabet 		 = null;
    private static NinePatchDrawable 	 mImgAllHwrCandidatesAlphabetJa 	 = null;
    private static NinePatchDrawable mImgAllHwrCandidatesKatakana    = null;
    private static NinePatchDrawable mImgAllHwrCandidatesHiragana    = null;
    private static NinePatchDrawable mImgAllHwrCandidatesKanji       = null;
    private static NinePatchDrawable 	 mImgAllHwrCandidates 		 	 = null;
    private static Drawable			 mImgCandidatesArrow	 		 	 = null;
    
    /**
     * Pixel sizes of the next-candidates image and the lower button, set by init().
     */
    private static int 				mRestImgWidth	= 0;
    private static int 				mRestImgHeight	= 0;
    private static int 				mAllImgWidth	= 0;
    private static int 				mAllImgHeight	= 0;
    /**
     * Text size for candidate text and for measuring lower-button width.
     */
    private static float 			mTextSize = 0;
    private static int 				mColorTouched = 0;
    /**
     * Padding between cells and the cell height, from dimension resources.
     */
    private static int				mRectPadding	= 0;
    private static int				mRectSize		= 0;
    private static boolean			mEnableUpperPart = false; // 表示設定にチェックが入っている
    private static String           mLang            = MazecConfig.DEFAULT_LANG;
    /**
     * Extra hit tolerance around the touch areas, a third of the button width.
     */
    private static float 			mClickSensitivity = 0;
	
    private float 					mLeft 			= 0;	   	// 上段の格子範囲の left & right, bottom, top は本変数のみ変更可
    private float 					mTop 			= 0;	   	// 上段の格子範囲の left & right, bottom, top は本変数のみ変更可
    private float 					mRight 			= 0;	   	// 上段の格子範囲の left & right, bottom, top は本変数のみ変更可
    private float 					mBottom 		= 0;	   	// 上段の格子範囲の left & right, bottom, top は本変数のみ変更可
    /**
     * Drawn width of one cell, without the padding.
     */
    private int 					mUnitSize		= 0;		// 各候補の幅
    
    private float 					mButtonLeft = 0;			// 下段のボタン領域の left & right, bottom, top は本変数のみ変更可
    private float 					mButtonTop = 0;				// 下段のボタン領域の left & right, bottom, top は本変数のみ変更可
    private float 					mButtonRight = 0;			// 下段のボタン領域の left & right, bottom, top は本変数のみ変更可
    private float 					mButtonBottom = 0;			// 下段のボタン領域の left & right, bottom, top は本変数のみ変更可
    private OnClickListener 		mOnClickListener = null;
    
    /**
     * Recognized candidate group shown by this selector.
     */
    private HwCandidates 			mHwCandidates = null;
    private int						mCandIndex	= -1;
    
    /**
     * Texts shown in the cells; the array can be longer than mCount after a shrink.
     */
    private String[]         		mTexts		= null;
    /**
     * Categories of the texts, filled in the same order up to mCount.
     */
    private int[]                   mCategories	= null;
    /**
     * Number of valid entries in mTexts and mCategories, and the number of cells drawn.
     */
    private int						mCount		= 0;
    
    /**
     * Shadow color behind each cell background in the upper row.
     */
    private static int				mShadowColor = Color.rgb(136, 136, 136);
    private Paint                 	mPaintForTextMeasure = null;
}
