/*
 * Common base for the menu's selector rows, holding the selected value, an item-space count and
 * one listener. Subclasses call initView with the current value and bind each button id to a value
 * through setOnClickListener. A click calls onSelect, which records the value in mSelected before
 * notifying the listener. onMeasure shrinks the row to a computed width whenever the parent does
 * not fix the width exactly.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

/**
 * ポップアップメニューの項目選択群の間の共通処理
 *
 */
public class MenuSelectBase extends FrameLayout
{
    /**
     * Stays -1 until initView or a click sets it.
     */
    protected int mSelected = -1;
    /**
     * Slot count for the row; the base only stores it, and subclasses that override
     * setCountOfItemSpace act on it.
     */
    protected int mCountOfItemSpace = 0;
    private OnSelectListener mOnSelectListener = null;

    /**
     * ポップアップメニュー項目選択表示枠を生成する
     * @param context コンテキスト
     */
    public MenuSelectBase(Context context) {
        super(context);
    }

    /**
     * ポップアップメニュー項目選択表示枠を生成する
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public MenuSelectBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初期化処理
     * @param selected 現在選択されている項目番号
     */
    protected void initView(int selected) {
        mSelected = selected;
    }

    /**
     * 項目選択された時の処理
     * @param selected 選択された項目
     */
    protected void onSelect(int selected) {
        // Stored before notifying, so a listener that reads getSelectedIndex or a subclass getter
        // sees the new value.
        mSelected = selected;
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(selected);
        }
    }

    /**
     * 選択されている項目を返す
     * @return 選択されている項目
     */
    public int getSelectedIndex() {
        return mSelected;
    }

    /**
     * 項目選択イベントリスナー
     *
     */
    interface OnSelectListener {
        /**
         * 項目が選択された
         * @param val 選択された項目
         */
        void onSelect(int val);
    }

    /**
     * 項目選択されたときに呼ばれるコールバック関数の登録を行う
     * @param l コールバック関数
     */
    public void setOnSelectListener(OnSelectListener l) {
        mOnSelectListener = l;
    }

    /**
     * ビューにクリックリスナーを設定する
     * @param resid リソースID
     * @param val 対応する値
     */
    protected void setOnClickListener(int resid, final int val) {
        // Shorthand that always binds and shows the button.
        setOnClickListener(resid, val, true);
    }

    /**
     * ビューにクリックリスナーを設定する
     * @param resid リソースID
     * @param val 対応する値
     * @param visibility 表示設定：true:表示、false:非表示
     */
    protected void setOnClickListener(int resid, final int val, boolean visibility) {
        View view = findViewById(resid);
        // A missing id is silently skipped. With visibility false, the button is removed with GONE
        // and gets no listener, so its value cannot be chosen from it.
        if (view != null) {
            if (visibility) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSelect(val);
                    }
                });
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /* (非 Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Width is recomputed as the row's padding, the margins and padding of linearLayoutTop,
        // and the desired item width plus margins for each non-GONE child; for example, layout
        // padding 8+8, desired width 48 and four children with margins 2+2 give 16 + 4 × 52 = 224.
        if (mode != MeasureSpec.EXACTLY) { // 横幅サイズを指定されていないなら可能な限り詰める
            LinearLayout layout = (LinearLayout)findViewById(RHelper.getResource("id.linearLayoutTop"));
            if (layout != null) {
                Resources r = MazecIms.getInstance().getResources();
                int dw = r.getDimensionPixelSize(RHelper.getResource("dimen.menu_select_item_desire_width"));
                int tw = getPaddingLeft() + getPaddingRight();
                // The top layout's params, like each child's below, must be MarginLayoutParams or
                // this cast throws.
                ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
                if (lp != null) {
                    tw += lp.leftMargin + lp.rightMargin;
                }
                tw += layout.getPaddingLeft() + layout.getPaddingRight();

                int maxii = layout.getChildCount();
                for (int ii = 0; ii < maxii; ii++) {
                    View v = layout.getChildAt(ii);
                    // INVISIBLE children still count here, so placeholders hidden that way keep
                    // their width.
                    if (v != null && v.getVisibility() != View.GONE) {
                        tw += dw; // もともと指定されているサイズは無視
                        lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
                        if (lp != null) {
                            tw += lp.leftMargin + lp.rightMargin;
                        }
                    }
                }
                // The height from super.onMeasure is kept; only the width changes.
                setMeasuredDimension(tw, getMeasuredHeight());
            }
        }
    }

    /**
     * この項目選択群が配置されているアイテム全体で、何個の項目を配置するか
     * @param countOfItemSpace アイテム全体の項目数
     */
    protected void setCountOfItemSpace(int countOfItemSpace) {
        mCountOfItemSpace = countOfItemSpace;
    }

    /**
     * この項目選択群の項目数を返す
     * @return この項目選択群の項目数
     */
    protected int getCountOfItemSpace() {
        return mCountOfItemSpace;
    }
}
