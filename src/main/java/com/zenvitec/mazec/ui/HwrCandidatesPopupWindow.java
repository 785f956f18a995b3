/*
 * Shows recognition candidates in a popup laid over a parent view and records how the user closed
 * it, for the caller to read after dismissal. A candidate tap stores the chosen string and the
 * alternative candidates. The clear and register buttons store nulls, and register also sets its
 * own flag. The close button or a touch outside only dismisses, so mIsOkResult is not set. popup
 * sizes the candidate view, centers it on the given point, and grows the window upward if the
 * content is taller than the parent.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.recognizer.HwCandidates;
import com.zenvitec.mazec.recognizer.HwRecognitionResult;

import java.util.List;

public class HwrCandidatesPopupWindow extends PopupWindow {
    // ok の場合は true、キャンセルされた場合は false
    private boolean                 mIsOkResult = false;
    private String                  mSelectedStr = null;                            // 選択された文字列
    private List<HwCandidates>      mAltCandidates = null;
    private boolean                 mRegisterButtonTapped = false;

    public HwrCandidatesPopupWindow(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int resid = RHelper.getResource("layout.hwr_candidates_popup_na");

        View view = inflater.inflate(resid,null);

        // 外側をタッチしたら閉じる
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HwrCandidatesPopupWindow.this.dismiss();
                return true;
            }
        });

        // レイアウト内のタッチは消費して、閉じないようにする
        LinearLayout layout = (LinearLayout) view.findViewById(RHelper.getResource("id.linearLayoutTop"));
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.setContentView(view);
        this.setBackgroundDrawable(null);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // 消去ボタン
        TextView tv_clear = (TextView) view.findViewById(RHelper.getResource("id.btn_candi_clear"));
        // Each button is wired only if the inflated layout contains it.
        if (tv_clear != null) {
            tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing counts as an accepted result with no string and no alternatives.
                    HwrCandidatesPopupWindow.this.mSelectedStr = null;
                    HwrCandidatesPopupWindow.this.mAltCandidates = null;
                    HwrCandidatesPopupWindow.this.mIsOkResult = true;

                    HwrCandidatesPopupWindow.this.dismiss();
                }
            });
        }

        // 閉じるボタン
        TextView tv_close = (TextView) view.findViewById(RHelper.getResource("id.btn_candi_close"));
        if (tv_close != null) {
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HwrCandidatesPopupWindow.this.dismiss();
                }
            });
        }

        // 登録ボタン
        TextView tv_regi = (TextView) view.findViewById(RHelper.getResource("id.btn_candi_register"));
        if (tv_regi != null) {
            MazecIms mazecIms = MazecIms.getInstance();
            // The register button is shown only when user character-form registration is enabled
            // and explicit learning is enabled for the current language; otherwise it is made
            // INVISIBLE, which keeps its space in the layout.
            if(mazecIms.isUserCharFormRegisterEnabled() && MazecConfig.isRecognitionExplicitLearningEnabled(mazecIms.getLanguage())) {
                tv_regi.setVisibility(View.VISIBLE);
                tv_regi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HwrCandidatesPopupWindow.this.mSelectedStr = null;
                        HwrCandidatesPopupWindow.this.mAltCandidates = null;
                        HwrCandidatesPopupWindow.this.mIsOkResult = true;
                        HwrCandidatesPopupWindow.this.mRegisterButtonTapped = true;

                        HwrCandidatesPopupWindow.this.dismiss();
                    }
                });
            }
            else {
                tv_regi.setVisibility(View.INVISIBLE);
            }
        }
    }

    public String getSelectedString() {
        return this.mSelectedStr;
    }

    public List<HwCandidates> getAltCandidates() {
        return this.mAltCandidates;
    }

    public boolean isOk() {
        return this.mIsOkResult;
    }

    public boolean isRegisterButtonTapped() {
        return this.mRegisterButtonTapped;
    }

    /**
     * A candidate tap copies the selection from the candidates view, marks the result as accepted
     * and dismisses.
     */
    private HwrCandidatesView.OnClickListener   mHwrCandidateClickListener = new HwrCandidatesView.OnClickListener() {
        @Override
        public void onClick(HwrCandidatesView v) {
            HwrCandidatesPopupWindow.this.mSelectedStr = v.getSelectedString();
            HwrCandidatesPopupWindow.this.mAltCandidates = v.getAltCandidates();
            HwrCandidatesPopupWindow.this.mIsOkResult = true;

            HwrCandidatesPopupWindow.this.dismiss();
        }
    };

    public void popup(View parent, float center_x, float center_y, HwRecognitionResult hwrResult, int selIndex, int filter, String lang) {
        int w = parent.getWidth();
        int h = parent.getHeight();

        // Example: a 1000-pixel-wide parent gives 900, which is then capped by the max-width
        // dimension.
        int contentWidth = w * 90 / 100;
        Resources res = MazecIms.getInstance().getResources();
        float maxWidth = res.getDimensionPixelSize(RHelper.getResource("dimen.hwr_candidates_popup_max_width"));
        if (contentWidth > maxWidth) {
            contentWidth = (int) maxWidth;
        }

        Rect r = new Rect();
        // If the parent has no visible area on screen, nothing is shown.
        if (parent.getGlobalVisibleRect(r)) {
            // 位置は、与えられた座標に中央が来るようにする
            View view = this.getContentView();
            LinearLayout layout = (LinearLayout) view.findViewById(RHelper.getResource("id.linearLayoutTop"));
            LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();

            HwrCandidatesView hwrcview = (HwrCandidatesView) view.findViewById(RHelper.getResource("id.hwr_candidates_view"));
            hwrcview.initView(hwrResult, selIndex, filter, contentWidth,  lang);
            hwrcview.setOnClickListener(this.mHwrCandidateClickListener);
            // The candidates view's own display width replaces the requested width for centering.
            contentWidth = hwrcview.getDispWidth();


            // Example: with a visible rect starting at x 0 and 1000 wide, content 600 wide and
            // center_x 150, margin_left is -150, so it becomes 4 and margin_right becomes 396.
            int margin_left = (int) (center_x - r.left - contentWidth/2);
            int margin_right = (int)(r.width() - center_x - contentWidth/2);

            if ( margin_left < 0) {
                margin_left = 4;
                margin_right = r.width() - contentWidth - margin_left;
            }
            if ( margin_right < 0) {
                margin_right = 4;
                margin_left = r.width() - contentWidth - margin_right;
            }

            rootLayoutParams.setMargins(margin_left, 0, margin_right, 0);
            layout.setLayoutParams(rootLayoutParams);

            int dh = 0;
            if (BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG) {
                // SAMSUNG の場合は、初期状態でポップアップウィンドウを候補リストの高さ分大きめにしておく
                dh = res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_list_height"));
            }
            // The window starts at the parent's on-screen top-left and covers the parent, extended
            // upward by dh.
            this.showAtLocation(parent, Gravity.NO_GRAVITY, r.left, r.top - dh);
            this.update(w, h+dh);

            // 大きさ再取得
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentHeight = view.getMeasuredHeight();
            // Example: with parent height 400, dh 0 and content height 500, the top moves up by
            // 100 and the window becomes 500 tall.
            if (contentHeight > h+dh) {
                // サイズを絶対パス指定で変更
                this.update(r.left, r.top-dh-(contentHeight-h), w, contentHeight);
            }
        }
    }
}
