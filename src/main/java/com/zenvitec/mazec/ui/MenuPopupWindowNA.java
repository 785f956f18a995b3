/*
 * Menu popup variant that inflates layout.menu_popup_na and adds a pen style row, filled from
 * ims's pen styles and current pen index. Its arrange aligns the pen row and the language arranger
 * with the filter row's item-space count, and uses a fixed count of 8 when the filter row is
 * hidden.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

/**
 * メニューポップアップウィンドウ
 *
 */
@SuppressLint("ViewConstructor")
public class MenuPopupWindowNA extends MenuPopupWindow
{
    /**
     * メニューポップアップウィンドウを構築する
     * @param ims 親クラス
     * @param curText 現在のテキスト
     */
    public MenuPopupWindowNA(MazecIms ims, final String curText)
    {
        super(ims, curText);
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuPopupWindow#arrange()
     */
    @Override
    protected void arrange() {
        View view = getContentView();

        MenuSelectFilter msf = (MenuSelectFilter)view.findViewById(
                RHelper.getResource("id.menu_select_filter"));
        MenuSelectPen msp = (MenuSelectPen)view.findViewById(RHelper.getResource("id.menu_select_pen"));
        if (msf != null && msf.getVisibility() == View.VISIBLE) {
            if (msp != null && msp.getVisibility() == View.VISIBLE) {
                // The pen row takes the filter row's slot count only when both rows are visible.
                msp.setCountOfItemSpace(msf.getCountOfItemSpace());
            }
        }

        MenuSelectLanguageArranger langArranger =
            (MenuSelectLanguageArranger)view.findViewById(
                RHelper.getResource("id.im_menu_select_language_arranger"));
        if (langArranger != null && langArranger.isLanguageMenuVisible()) {
            if (msf != null && msf.getVisibility() == View.VISIBLE) {
                langArranger.setCountOfItemSpace(msf.getCountOfItemSpace());
            } else if (msp != null && msp.getVisibility() == View.VISIBLE) {
                // With the filter row hidden, the literal 8, the same default
                // MenuSelectFilter.initView uses, is applied to both the pen row and the arranger.
                int countOfItemSpace = 8;
                msp.setCountOfItemSpace(countOfItemSpace);
                langArranger.setCountOfItemSpace(countOfItemSpace);
            }
        }
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuPopupWindow#loadView(com.zenvitec.mazec.MazecIms)
     */
    @Override
    protected View loadView(final MazecIms ims) {
        LayoutInflater inflater = ims.getLayoutInflater();
        View view = inflater.inflate(RHelper.getResource("layout.menu_popup_na"), null);

        MenuSelectPen msp = (MenuSelectPen)view.findViewById(RHelper.getResource("id.menu_select_pen"));
        if (msp != null) {
            // Hidden when strokes can't be entered or in mode 3, the keyboard mode.
            if (!ims.canInputStroke() || ims.getInputMode() == 3) {
                msp.setVisibility(View.GONE);
            } else {
                msp.initView(ims.getPenStyles(), ims.getCurrentPenIndex());
                msp.setOnSelectListener(new MenuSelectBase.OnSelectListener() {
                    @Override
                    public void onSelect(int idx) {
                        // Unlike the 7N rows, the listener value idx itself is the pen index
                        // passed to ims.
                        ims.setCurrentPenIndex(idx);
                        delayedDismiss();
                    }
                });
            }
        }
        return view;
    }
}
