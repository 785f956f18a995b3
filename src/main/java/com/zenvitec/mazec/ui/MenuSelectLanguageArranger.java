/*
 * Lays out the language picker together with a language purchase button that sits either beside
 * the language buttons or on a row of its own. initView looks up the three child views,
 * initialises the picker with the IME's current language, and sizes the picker to one or two rows.
 * It first shows the purchase button in the picker's row. The first onMeasure with an exact width
 * then measures that button and, if it would not fit beside the languages, moves it to the
 * separate row. That choice is kept for all later passes. The listener setters and
 * getSelectedLanguage forward to the child views.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

import java.util.List;

/**
 * 言語リスト、言語ボタン、言語購入ボタンの制御を行うクラス。
 */
class MenuSelectLanguageArranger extends LinearLayout {
	/** 言語選択部品 */
	private MenuSelectLanguage mMenuSelectLanguage;
	/** 言語購入ボタン(言語選択と同一の列のコンポーネントとして配置されている場合) */
	private View mBuyLanguageButtonOnMenuSelect;
	/** 言語購入ボタン(言語選択と別の列のコンポーネントとして配置されている場合) */
	private View mBuyLanguageButtonOnAloneRow;

	/** 表示されている言語のリスト */
	private List<String> mLanguages;

    /** レイアウト配置が固定済みの場合はtrue。 */
    private boolean mArrangementFixed = false;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public MenuSelectLanguageArranger(Context context) {
	    super(context);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 */
	public MenuSelectLanguageArranger(Context context, AttributeSet attrs) {
	    super(context,attrs);
	}

	/**
	 * 初期化処理
	 * @param languages 言語のリスト
	 */
	/*package*/ void initView(List<String> languages){
		// All three views are found by resource id inside this layout. The code below expects both
		// purchase buttons to exist whenever the picker does.
		mMenuSelectLanguage = (MenuSelectLanguage)findViewById(RHelper.getResource("id.im_menu_select_language"));
		mBuyLanguageButtonOnMenuSelect = findViewById(RHelper.getResource("id.im_menu_language_purchase_on_menu_select"));
		mBuyLanguageButtonOnAloneRow = findViewById(RHelper.getResource("id.im_menu_language_purchase_alone"));
		mLanguages = languages;

		MazecIms ims = MazecIms.getInstance();
		if(mMenuSelectLanguage != null) {
		    int langCount = mLanguages.size();
		    Resources r = ims.getResources();
		    // The row height comes from a dimension resource. It sizes both purchase buttons and
		    // sets the picker's height to one or two rows.
		    final int rowHeight = r.getDimensionPixelSize(RHelper.getResource("dimen.menu_select_height"));

		    if(isLanguageMenuVisible()) {   // 言語選択行を表示する場合
	            mMenuSelectLanguage.setVisibility(View.VISIBLE);
	            mMenuSelectLanguage.initView(mLanguages, ims.getLanguage());
	            // The picker's initView must run first, because it stores the language list that
	            // setCountOfItemSpace reads.
	            mMenuSelectLanguage.setCountOfItemSpace(mMenuSelectLanguage.getCountOfLangButton());

	            ViewGroup.LayoutParams params = mMenuSelectLanguage.getLayoutParams();
                // More languages than one row holds doubles the height: with 5 buttons per row, 6
                // languages give 2 × rowHeight.
                if ( langCount > mMenuSelectLanguage.getCountOfLangButtonInRow() ) {
                    params.height = rowHeight * 2;
                }
                else {
                    params.height = rowHeight;
                }
                mMenuSelectLanguage.setLayoutParams(params);
		    } else {    // 言語選択行を表示しない場合
                mMenuSelectLanguage.setVisibility(View.GONE);
		    }

		    if ( isBuyButtonVisible() ) {   // 購入ボタンを表示する場合
                ViewGroup.LayoutParams params = mBuyLanguageButtonOnMenuSelect.getLayoutParams();
                params.height = rowHeight;
                mBuyLanguageButtonOnMenuSelect.setLayoutParams(params);
                // The purchase button starts in the picker's row; onMeasure may later move it to
                // the separate row.
                mBuyLanguageButtonOnMenuSelect.setVisibility(View.VISIBLE);

                params = mBuyLanguageButtonOnAloneRow.getLayoutParams();
                params.height = rowHeight;
                mBuyLanguageButtonOnAloneRow.setLayoutParams(params);
                mBuyLanguageButtonOnAloneRow.setVisibility(View.GONE);
		    } else {    // 購入ボタンを表示しない場合
		        mBuyLanguageButtonOnMenuSelect.setVisibility(View.GONE);
		        mBuyLanguageButtonOnAloneRow.setVisibility(View.GONE);
		    }
		}
	}
	/**
	 * 言語選択リスナーをセットする
	 * @param langSelectListener 言語選択リスナー
	 */
	/*package*/ void setLanguageSelectedListener(MenuSelectBase.OnSelectListener langSelectListener) {
		if(mMenuSelectLanguage != null) {
			mMenuSelectLanguage.setOnSelectListener(langSelectListener);
		}
	}
	/**
	 * 言語購入リスナーをセットする
	 * @param buyButtonListener 言語購入リスナー
	 */
	/*package*/ void setBuyLanguageButtonListener(OnClickListener buyButtonListener) {
		if(mBuyLanguageButtonOnMenuSelect != null) {
		    mBuyLanguageButtonOnMenuSelect.setOnClickListener(buyButtonListener);
		}
		if(mBuyLanguageButtonOnAloneRow != null) {
            mBuyLanguageButtonOnAloneRow.setOnClickListener(buyButtonListener);
		}
	}

	/* (非 Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /* (非 Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();        // このコンポーネントの幅
        int wm = MeasureSpec.getMode(widthMeasureSpec);

        // 初期化時のレイアウト配置のバッチ処理
        if ( !mArrangementFixed  &&  wm == MeasureSpec.EXACTLY  &&  isBuyButtonVisible()  &&  isLanguageMenuVisible() ) {

            // Reached only on the first measure pass with an exact width while both the picker and
            // the purchase button are shown; mArrangementFixed then skips this block on every
            // later pass.
            MazecIms ims = MazecIms.getInstance();
            Resources r = ims.getResources();
            final int rowHeight = r.getDimensionPixelSize(RHelper.getResource("dimen.menu_select_height"));

            int langCount = mLanguages.size();
            int buttonCountInRow = mMenuSelectLanguage.getCountOfLangButtonInRow();

            // 購入ボタンの幅を計算する
            mBuyLanguageButtonOnMenuSelect.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
            // The purchase button is measured with an unspecified width at the fixed row height,
            // which gives its natural width.
            int buyButtonWidth = mBuyLanguageButtonOnMenuSelect.getMeasuredWidth();

            // 購入ボタンと同じ行に表示できる言語ボタンの個数を計算する
            int c = (int) Math.floor(buttonCountInRow * (1.0f - (float) buyButtonWidth / width));

            // 購入ボタンが言語選択と同じ行に収まらない場合は別の行に配置する
            if ( langCount > c  &&  ( langCount <= buttonCountInRow  ||  langCount > buttonCountInRow + c ) ) {
                // c is how many language buttons still fit beside the purchase button. With 5
                // buttons per row, a width of 1000 and a 300-wide button, c = floor(5 × 0.7) = 3.
                // The button moves to its own row when there are more than c languages and either
                // all fit in the first row (4 languages) or the second row holds more than c (9
                // languages). With 2 or 7 languages it stays beside the picker.
                mBuyLanguageButtonOnAloneRow.setVisibility(View.VISIBLE);
                mBuyLanguageButtonOnMenuSelect.setVisibility(View.GONE);
                // Asks for a new layout pass so the swapped visibilities are measured and placed.
                requestLayout();
            }

            // Set even when nothing moved, so the arrangement is decided exactly once.
            mArrangementFixed = true;
        }
    }

	/**
	 * 選択中の言語を取得する
	 * @return 選択言語
	 */
	/*package*/ String getSelectedLanguage() {
		return mMenuSelectLanguage.getSelectedLanguage();
	}

	/**
	 * 言語選択行が表示される場合にtrueを返す。
	 * @return 言語選択行を表示する場合true、しない場合false
	 */
	/*package*/ boolean isLanguageMenuVisible(){
		// False when the picker view is missing or the list is empty. The list must already be set
		// by initView.
		return mMenuSelectLanguage != null  &&  mLanguages.size() > 0;
	}

	/**
	 * 言語購入行が表示される場合にtrueを返す。
	 * @return 言語購入行を表示する場合true、しない場合false
	 */
	/*package*/ boolean isBuyButtonVisible() {
		// Returns true unconditionally, so every purchase-button branch that checks it is taken.
		return true;
	}

    /**
     * 言語選択部品の表示数を設定する。
     * @param countOfItemSpace 言語選択部品の表示数
     */
    /*package*/ void setCountOfItemSpace(int countOfItemSpace) {
        if ( mMenuSelectLanguage != null ) {
            int langCount = mLanguages.size();
            // Forwards only when every language fits in the requested space, for example 6 spaces
            // for 4 languages. A smaller space leaves the picker unchanged.
            if ( langCount <= countOfItemSpace ) {  // 言語数が表示数以下の場合
                mMenuSelectLanguage.setCountOfItemSpace(countOfItemSpace);
            }
        }
    }

}
