/*
 * Shows language buttons whose positions follow the order of a language list, and tracks the
 * chosen language by its index in that list. initView copies the list, selects the index of the
 * current language, gives each language button a click listener, and hides the second row when
 * every language fits in the first row. setCountOfItemSpace then makes each button visible,
 * invisible or gone. Later layouts load a language image into any button that is still empty.
 * initView must set the list before setCountOfItemSpace or getSelectedLanguage is called.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.util.LocaleUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 言語選択部品
 * 言語は順番によるインデックスを使って扱う。
 */
public class MenuSelectLanguage extends MenuSelectWithCircleIndicator {
    /** 言語リスト */
    private ArrayList<String> mLanguages;

	public MenuSelectLanguage(Context context) {
		super(context);
	}
	public MenuSelectLanguage(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

    /**
     * 初期化
     * @param languages 設定する言語リスト
     * @param selectedLanguage 選択する言語
     */
    public void initView(List<String> languages, String selectedLanguage) {
        mLanguages = new ArrayList<String>(languages);
        // If the selected language is not in the list, indexOf yields -1, so no button starts
        // selected and getSelectedLanguage returns null.
        super.initView(languages.indexOf(selectedLanguage));
        int nn;

        int langCount = mLanguages.size();
        for ( nn = 0; nn < langCount; nn++ ) {
            setOnClickListener(getButtonId(nn), nn);
        }

        int buttonCountInRow = getCountOfLangButtonInRow();

        View secondRow = findViewById(RHelper.getResource("id.im_lang_2nd_row"));
        // The second row is dropped only when the language count does not exceed the first row's
        // button count, for example 4 languages with 5 buttons per row.
        if ( secondRow != null  &&  langCount <= buttonCountInRow ) {
            secondRow.setVisibility(View.GONE);
        }
    }

    /**
     * 選択されている言語を返す
     * @return 言語
     */
    public String getSelectedLanguage(){
    	// Returns null for any index outside the list, including the -1 left when the initial
    	// language was not found.
    	return (mSelected >= 0  &&  mSelected < mLanguages.size() ? mLanguages.get(mSelected) : null);
    }

    @Override
    protected int getButtonId(int val) {
    	return RHelper.getResource("id.langButton"+val);
    }

    @Override
    protected void setCountOfItemSpace(int countOfItemSpace) {
    	super.setCountOfItemSpace(countOfItemSpace);

    	int langCount = mLanguages.size();
    	int maxii = getCountOfLangButton();

        ImageView view;
    	for(int ii = 0; ii < maxii; ii++) {
    		view = (ImageView)findViewById(getButtonId(ii));
    		if ( view != null  ) {
    			// Each slot takes one of three states. With 8 slots, a space of 8 and 5 languages,
    			// buttons 0–4 are visible, buttons 5–7 are invisible but keep their space, and any
    			// button at or past the space is gone.
    			if ( ii < langCount  &&  ii < countOfItemSpace ) {
    				view.setVisibility(View.VISIBLE);
    			}
    			else if ( ii < countOfItemSpace ) {
    			    view.setVisibility(View.INVISIBLE);
    			}
    			else {
    			    view.setVisibility(View.GONE);
    			}
    		}
    	}
    }

    protected int getCountOfLangButton() {
    	// Counts the second row as holding as many buttons as the first, so a first row of 5
    	// children gives 10 buttons.
    	return getCountOfLangButtonInRow() * 2;
    }

    protected int getCountOfLangButtonInRow() {
    	LinearLayout layout = (LinearLayout)findViewById(RHelper.getResource("id.im_lang_1st_row"));
    	return layout.getChildCount();
    }

    /* 言語ボタンの画像は未設定の場合のみ生成する。 */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	// Images are built only on layout changes after initView has supplied the list, and only
    	// for buttons whose id resolves to a nonzero resource.
    	if(changed && mLanguages != null) {
    		int maxii = mLanguages.size();
    		for(int ii = 0; ii < maxii ; ii++) {
    			int resid = getButtonId(ii);
    			if (resid != 0) {
    				setLangButtonImage(resid, mLanguages.get(ii));
    			}
    		}
    	}
    }

    private void setLangButtonImage(int resid,String lang) {
        ImageView view = (ImageView)findViewById(resid);
        // A button that already shows a drawable keeps it, so repeated layouts do not rebuild the
        // bitmap. An IOException from loading the image is rethrown unchecked.
        if(view.getDrawable() == null) {
        	try {
        		Bitmap bmp = LocaleUtil.getLanguageButtonImage(lang);
        		view.setImageBitmap(bmp);
        	} catch (IOException ex) {
        		// ここに来るのは設計ミス時のみのはず。
	    		throw new RuntimeException(ex);
	    	}
        }
    }
}
