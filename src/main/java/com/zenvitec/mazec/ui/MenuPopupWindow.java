/*
 * Base popup for the input method's menu. The constructor asks the subclass's loadView for the
 * content view, then wires the shared items: input mode, candidate filter, settings, the
 * menu_mushroom item and the input method switch. It then sets the padding and makes the window
 * touchable. popup measures the display, calls the subclass's arrange to align the item rows, and
 * shows the window at full display width and the display height minus the status bar. Item
 * listeners either dismiss at once or go through delayedDismiss, which posts the shared
 * mDismissExecuter to the service's handler.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.LangResouceManager;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.MazecPreferences;
import com.zenvitec.mazec.MushProxyActivity;
import com.zenvitec.mazec.RHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * メニューポップアップウィンドウ
 *
 */
@SuppressLint("ViewConstructor")
public abstract class MenuPopupWindow extends PopupWindow
{
    /**
     * メニューポップアップウィンドウを構築する
     * @param ims 親クラス
     * @param curText 現在のテキスト
     */
    public MenuPopupWindow(MazecIms ims, final String curText) {
        super(ims);

        // loadView is abstract and runs here inside the base constructor, before any subclass
        // field initializers have run, so implementations may rely only on the ims argument and
        // static state.
        View view = loadView(ims);

        /* メニュー以外の場所がタッチされたら閉じる */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Returning true consumes the whole gesture, so nothing beneath the popup receives
                // it.
                return true;
            }
        });
        View topView = view.findViewById(
                RHelper.getResource("id.linearLayoutTop"));
        if (topView != null) {
            /* ポップアップ全体の上部にタッチした場合は閉じないように
            * （項目と項目の隙間で閉じてしまうことがないように） */
            topView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        /* 各メニューの初期化 */
        MazecPreferences prefs = MazecIms.getInstance().getPrefs();

        LangResouceManager resMng = LangResouceManager.getInstance(ims);
        List<String> availableLangs = resMng.getAvailableLanguages(true, true);
        List<String> langList = new ArrayList<String>();
        for (String lang : availableLangs) {
            langList.add(lang);
        }

        // The language arranger is always hidden at construction; the subclasses' arrange sizes it
        // only when it reports its language menu as visible.
        MenuSelectLanguageArranger langArranger =
            (MenuSelectLanguageArranger)view.findViewById(
                    RHelper.getResource("id.im_menu_select_language_arranger"));
        langArranger.setVisibility(View.GONE);

        MenuSelectInputMode mim = (MenuSelectInputMode)view.findViewById(
            RHelper.getResource("id.menu_select_input_mode"));
        if (mim != null) {
            // Seeds the input mode row with the current mode so that row can draw the matching
            // button as selected.
            mim.initView(ims.getInputMode());
            mim.setOnSelectListener(new MenuSelectBase.OnSelectListener() {
                @Override
                public void onSelect(int inputMode) {
                    // The popup is dismissed before setInputMode is called, unlike the filter row,
                    // which waits through delayedDismiss.
                    dismiss();
                    ims.setInputMode(inputMode);
                }
            });
        }

        MenuSelectFilter msf = (MenuSelectFilter)view.findViewById(
            RHelper.getResource("id.menu_select_filter"));
        if (msf != null) {
            // The filter row is offered only in input mode 2, the value MenuSelectInputMode binds
            // to its text button; in any other mode it is removed with GONE so it takes no space.
            if (ims.getInputMode() == 2) {
                final String lang = ims.getLanguage();
                msf.initView(prefs.getFilter(lang), lang);
                msf.setOnSelectListener(new MenuSelectBase.OnSelectListener() {
                    @Override
                    public void onSelect(int val) {
                        // The value is read back through getSelectedFilter because
                        // MenuSelectBase.onSelect stores it in mSelected before calling this
                        // listener.
                        ims.setRecognizeFilter(msf.getSelectedFilter());
                        delayedDismiss();
                    }
                });
            } else {
                msf.setVisibility(View.GONE);
            }
        }

        View tv = view.findViewById(RHelper.getResource("id.menu_settings"));
        if (tv != null) {
            if (ims.isSettingsEnabled()) {
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ims.showSettings();
                    }
                });
            } else {
                // INVISIBLE, unlike the GONE used for the other items, keeps the settings item's
                // space in the layout.
                tv.setVisibility(View.INVISIBLE);
            }
        }

        tv = view.findViewById(RHelper.getResource("id.menu_mushroom"));
        if (tv != null) {
            // Shown only when MushProxyActivity finds matching intents and the build's vendor
            // option differs from the constant checked here; curText from the constructor argument
            // is captured and handed to startMushroom on click.
            if ((MushProxyActivity.hasMushIntents(MazecIms.getInstance())) && (BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.AMAZON)) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ims.startMushroom(curText);
                    }
                });
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        tv = view.findViewById(RHelper.getResource("id.menu_input_method"));
        if (tv != null) {
            // Same vendor check as the item above, but without the intent test.
            if (BuildOption.DEVICE_VENDOR != BuildOption.DeviceVendor.AMAZON) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        ims.switchInputMethod();
                    }
                });
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        /* ポップアップのパディング */
        Resources r = ims.getResources();
        int tp = r.getDimensionPixelSize(
                RHelper.getResource("dimen.menu_popup_padding_top"));
        int bp;
        // Keyboard mode (3) uses its own bottom padding resource; all other modes share
        // menu_popup_padding_bottom.
        if (ims.getInputMode() == 3) {
            bp = r.getDimensionPixelSize(
                    RHelper.getResource("dimen.menu_popup_padding_bottom_keyboard"));
        } else {
            bp = r.getDimensionPixelSize(
                    RHelper.getResource("dimen.menu_popup_padding_bottom"));
        }
        // Only top and bottom padding are applied; left and right are set to zero.
        view.setPadding(0, tp, 0, bp);

        setContentView(view);
        // With no background drawable, the content view supplies all visuals, and disabling
        // clipping lets the window be placed partly outside the screen bounds.
        setBackgroundDrawable(null);
        setTouchable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
    }

    /**
     * Inflates and returns the root content view, which the constructor then searches by resource
     * id and installs with setContentView.
     */
    protected abstract View loadView(MazecIms ims);

    /**
     * Kept as one shared runnable so delayedDismiss can cancel a pending post before posting
     * again.
     */
    private Runnable mDismissExecuter = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 一定時間待ってからポップアップを閉じる
     */
    protected void delayedDismiss() {
        // Posts on the service's handler. Removing first means repeated selections restart the 300
        // ms delay instead of stacking dismiss calls; for example, selections at 0 and 200 ms
        // close the popup at 500 ms.
        Handler mainHandler = MazecIms.getInstance().getHandler();
        mainHandler.removeCallbacks(mDismissExecuter);
        mainHandler.postDelayed(mDismissExecuter, 300);
    }

    /**
     * ポップアップ表示
     * @param parent 親ビュー
     */
    public void popup(View parent) {
        // The full display size is used below as the window's width and the base of its height.
        Display disp = ((WindowManager)MazecIms.getInstance()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int dispWidth = disp.getWidth();
        int dispHeight = disp.getHeight();

        Rect r = new Rect();
        parent.getWindowVisibleDisplayFrame(r);
        // The display height minus the visible frame height is treated as the status bar height;
        // for example, 1920 - 1845 = 75 gives a window 1845 pixels tall.
        int statusBarHeight = dispHeight - r.height();

        // getGlobalVisibleRect returns false when no part of parent is visible, and then nothing
        // is shown; r is overwritten here, but only the return value matters.
        if (parent.getGlobalVisibleRect(r)) {
            // arrange runs before the window is shown, so the subclass can adjust item-space
            // counts before the first layout pass.
            arrange();

            // There are three placements by API level. From N_MR1 the window is shown at the top
            // and updated relative to parent at offset 0; from KITKAT it is shown at the bottom
            // and updated with a y offset of minus parent's height; older versions only resize
            // after the bottom show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                showAtLocation(parent, Gravity.TOP, 0, 0);
                update(parent, 0, 0, dispWidth,
                        dispHeight - statusBarHeight);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                update(parent, 0, -parent.getHeight(), dispWidth,
                        dispHeight - statusBarHeight);
            } else {
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                update(dispWidth, dispHeight - statusBarHeight);
            }
        }
    }

    /**
     * ビューを表示する前にビューを調整する
     */
    protected abstract void arrange();
}
