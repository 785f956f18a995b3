/*
 * Candidate filter selector row. initView binds each filter button to a filter value and shows
 * only the buttons that apply to the given language. getButtonId maps a value back to its button
 * for that language. setCountOfItemSpace turns placeholder slots INVISIBLE to pad the row to a
 * shared slot count. Both of the latter read the language stored by initView, so initView must run
 * before either.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.util.LocaleUtil;

/**
 * 候補フィルター選択ポップアップメニュー
 *
 */
public class MenuSelectFilter extends MenuSelectWithCircleIndicator
{
    /**
     * 言語
     */
    private String mLang = null;

    /**
     * 候補フィルター選択表示枠を生成する
     * @param context コンテキスト
     */
    public MenuSelectFilter(Context context) {
        super(context);
    }

    /**
     * 候補フィルター選択表示枠を生成する
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public MenuSelectFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初期化処理
     * @param selectedFilter 現在選択されている候補フィルター種別
     * @param lang 現在の言語
     */
    public void initView(int selectedFilter, String lang) {
        super.initView(selectedFilter);

        boolean isLatinLang = LocaleUtil.isLatinLanguage(lang);
        // Languages are compared as exact strings such as ja_JP, zh_CN, zh_TW and ko_KR.
        boolean isJa = lang.equals("ja_JP");

        mLang = lang;

        // Value 8 is bound to three language-specific kanji buttons and 7 to two symbol buttons;
        // for any one language at most one of each group is shown.
        setOnClickListener(RHelper.getResource("id.filter_opt_none"),
                0, true);

        setOnClickListener(RHelper.getResource("id.filter_opt_alnum"),
                11, !isLatinLang);

        setOnClickListener(RHelper.getResource("id.filter_opt_kanji"),
                8, isJa);

        setOnClickListener(RHelper.getResource("id.filter_opt_kanji_cn"),
                8, lang.equals("zh_CN"));

        setOnClickListener(RHelper.getResource("id.filter_opt_kanji_tw"),
                8, lang.equals("zh_TW"));

        setOnClickListener(RHelper.getResource("id.filter_opt_hangul"),
                12, lang.equals("ko_KR"));

        setOnClickListener(RHelper.getResource("id.filter_opt_hiragana"),
                1, isJa);

        setOnClickListener(RHelper.getResource("id.filter_opt_katakana"),
                2, isJa);

        int residAlphabet = RHelper.getResource("id.filter_opt_alphabet");
        ImageView v = (ImageView)findViewById(residAlphabet);
        // The alphabet button changes drawable level, 1 for Latin languages and 0 otherwise, and
        // stays bound to value 3 in both cases.
        if (isLatinLang) {
            v.setImageLevel(1);
        } else {
            v.setImageLevel(0);
        }
        setOnClickListener(residAlphabet,
                3, true);

        setOnClickListener(RHelper.getResource("id.filter_opt_number"),
                4, true);

        setOnClickListener(RHelper.getResource("id.filter_opt_symbol_ja"),
                7, isJa);

        setOnClickListener(RHelper.getResource("id.filter_opt_uppercase"),
                9, isLatinLang);

        setOnClickListener(RHelper.getResource("id.filter_opt_lowercase"),
                10, isLatinLang);

        setOnClickListener(RHelper.getResource("id.filter_opt_symbol_en"),
                7, !isJa ? true : false);

        // Default slot count of 8, which arrange in the popups may replace; with ja_JP this makes
        // no placeholder INVISIBLE, and with any other language it makes two INVISIBLE.
        setCountOfItemSpace(8);
    }

    /**
     * 選択されている候補フィルター種別を返す
     * @return 選択されている候補フィルター
     */
    public int getSelectedFilter() {
        // Reflects initView's value or the last click, both stored by MenuSelectBase.
        return mSelected;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected int getButtonId(int val) {
        // Kanji value 8 resolves by language; for any language other than ja_JP, zh_CN and zh_TW
        // it falls through to the hiragana button, and unknown values map to the none button.
        switch (val) {
        case 0:
            return RHelper.getResource("id.filter_opt_none");
        case 8:
            if (mLang.equals("ja_JP")) {
                return RHelper.getResource("id.filter_opt_kanji");
            }
            else if (mLang.equals("zh_CN")) {
                return RHelper.getResource("id.filter_opt_kanji_cn");
            }
            else if (mLang.equals("zh_TW")) {
                return RHelper.getResource("id.filter_opt_kanji_tw");
            }
            /* through */
        case 1:
            return RHelper.getResource("id.filter_opt_hiragana");
        case 2:
            return RHelper.getResource("id.filter_opt_katakana");
        case 3:
            return RHelper.getResource("id.filter_opt_alphabet");
        case 4:
            return RHelper.getResource("id.filter_opt_number");
        case 7:
            // Mirrors initView: symbol_ja for ja_JP, symbol_en for every other language.
            if (mLang.equals("ja_JP")) {
                return RHelper.getResource("id.filter_opt_symbol_ja");
            }
            else {
                return RHelper.getResource("id.filter_opt_symbol_en");
            }
        case 9:
            return RHelper.getResource("id.filter_opt_uppercase");
        case 10:
            return RHelper.getResource("id.filter_opt_lowercase");
        case 11:
            return RHelper.getResource("id.filter_opt_alnum");
        case 12:
            return RHelper.getResource("id.filter_opt_hangul");
        default:
            return RHelper.getResource("id.filter_opt_none");
        }
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuSelectBase#setCountOfItemSpace(int)
     */
    @Override
    protected void setCountOfItemSpace(int countOfItemSpace) {
        super.setCountOfItemSpace(countOfItemSpace);
        int countOfFilter;
        // ja_JP counts as 8 filters and every other language as 6; placeholders from
        // id.filter_opt_dummy_0 onward fill the difference. For example, a count of 8 with zh_CN
        // affects dummy_0 and dummy_1, and a count at or below the filter count affects none.
        if (mLang.equals("ja_JP")) {
            countOfFilter = 8;
        } else {
            countOfFilter = 6;
        }
        int maxii = countOfItemSpace - countOfFilter;
        for (int ii = 0; ii < maxii; ii++) {
            ImageView view = (ImageView)findViewById(RHelper.getResource(String.format("id.filter_opt_dummy_%d", ii)));
            if (view != null) {
                // INVISIBLE keeps each placeholder's width, which MenuSelectBase.onMeasure still
                // counts; placeholders past the difference are left as they are.
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
