/*
 * Menu popup variant that inflates layout.menu_popup_7n and adds pen line width and line color
 * rows to the shared items. loadView sets up both rows from MazecPreferences during base
 * construction and hides them when stroke input is unavailable or the mode is keyboard. Before the
 * window is shown, arrange passes the line color row's item-space count to the width and filter
 * rows and then on to the language arranger, so the visible rows share one slot count.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.MazecPreferences;
import com.zenvitec.mazec.RHelper;

/**
 * メニューポップアップウィンドウ
 *
 */
@SuppressLint("ViewConstructor")
public class MenuPopupWindow7N extends MenuPopupWindow
{
    /**
     * メニューポップアップウィンドウを構築する
     * @param ims 親クラス
     * @param curText 現在のテキスト
     */
    public MenuPopupWindow7N(MazecIms ims, final String curText)
    {
        super(ims, curText);
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuPopupWindow#arrange()
     */
    @Override
    protected void arrange() {
        View view = getContentView();

        MenuSelectLineColor msc = (MenuSelectLineColor)view.findViewById(
            RHelper.getResource("id.menu_select_line_color"));
        MenuSelectLineWidth msw = (MenuSelectLineWidth)view.findViewById(
            RHelper.getResource("id.menu_select_line_width"));
        MenuSelectFilter msf = (MenuSelectFilter)view.findViewById(
            RHelper.getResource("id.menu_select_filter"));

        // The color row's count is the reference only when that row is visible; otherwise the
        // other rows keep the counts they set themselves, such as the 8 that
        // MenuSelectFilter.initView sets.
        if (msc != null && msc.getVisibility() == View.VISIBLE) {
            int countOfItemSpace = msc.getCountOfItemSpace();
            if (msw != null && msw.getVisibility() == View.VISIBLE) {
                msw.setCountOfItemSpace(countOfItemSpace);
            }
            // For the filter, this also turns its placeholder slots INVISIBLE. The order matters:
            // the language arranger below reads the filter's count after it has been updated here.
            if (msf != null && msf.getVisibility() == View.VISIBLE) {
                msf.setCountOfItemSpace(countOfItemSpace);
            }
        }

        MenuSelectLanguageArranger langArranger =
            (MenuSelectLanguageArranger)view.findViewById(
                RHelper.getResource("id.im_menu_select_language_arranger"));
        // The arranger prefers the filter row's count and falls back to the width row's; if
        // neither row is visible, its count is left unchanged.
        if (langArranger != null && langArranger.isLanguageMenuVisible()) {
            if (msf != null && msf.getVisibility() == View.VISIBLE) {
                langArranger.setCountOfItemSpace(msf.getCountOfItemSpace());
            } else if (msw != null && msw.getVisibility() == View.VISIBLE) {
                langArranger.setCountOfItemSpace(msw.getCountOfItemSpace());
            }
        }
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuPopupWindow#loadView(com.zenvitec.mazec.MazecIms)
     */
    @Override
    protected View loadView(final MazecIms ims) {
        // This runs from the base constructor, so only the ims argument and static state are
        // available here.
        MazecPreferences prefs = MazecIms.getInstance().getPrefs();

        boolean canInputStroke = ims.canInputStroke();
        int inputMode = ims.getInputMode();

        LayoutInflater inflater = ims.getLayoutInflater();
        View view = inflater.inflate(RHelper.getResource("layout.menu_popup_7n"), null);

        final MenuSelectLineWidth mslw = (MenuSelectLineWidth)view.findViewById(
            RHelper.getResource("id.menu_select_line_width"));
        if (mslw != null) {
            // Both rows follow this rule: they are removed with GONE when ims cannot take strokes
            // or the mode is 3, the value MenuSelectInputMode binds to its keyboard button.
            if (!canInputStroke || inputMode == 3) {
                mslw.setVisibility(View.GONE);
            } else {
                // Starts from the stored preference so the current width is marked as selected.
                mslw.initView(prefs.lineWidthType);
                mslw.setOnSelectListener(new MenuSelectBase.OnSelectListener() {
                    @Override
                    public void onSelect(int val) {
                        // The value is read back from the row itself rather than from val, and the
                        // popup then closes after delayedDismiss's 300 ms.
                        ims.setLineWidthType(mslw.getSelectedLineWidth());
                        delayedDismiss();
                    }
                });
            }
        }

        final MenuSelectLineColor mslc = (MenuSelectLineColor)view.findViewById(
            RHelper.getResource("id.menu_select_line_color"));
        if (mslc != null) {
            if (!canInputStroke || inputMode == 3) {
                mslc.setVisibility(View.GONE);
            } else {
                mslc.initView(prefs.lineColor);
                mslc.setOnSelectListener(new MenuSelectBase.OnSelectListener() {
                    @Override
                    public void onSelect(int val) {
                        ims.setLineColor(mslc.getSelectedLineColor());
                        delayedDismiss();
                    }
                });
            }
        }

        return view;
    }
}
