/*
 * An abstract base for pickers that mark the selected item with a circle over its button. initView
 * adds the circle as an extra child view and records a density scale. Each layout then finds the
 * selected button through the subclass's getButtonId, reads its measured size, and centres the
 * circle on it at 1.3 times its shorter side. onSelect requests a new layout so the circle follows
 * the selection.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

/**
 * 選択されたメニューに対して選択マークを表示するメニュー<br>
 *
 */
public abstract class MenuSelectWithCircleIndicator extends MenuSelectBase {

    /** 選択マークのビュー */
    ImageView mSelectedMarkView = null;

    /** デバイス毎のdensity値。ペンパレットの下地イメージで利用する。 */
    protected float mDensity;

    /**
     * コンストラクタ
     * @param context 固有のcontext
     */
    public MenuSelectWithCircleIndicator(Context context) {
        super(context);
    }
    /**
     * コンストラクタ
     * @param context 持ち回るコンテキスト
     * @param attrs Attributeセット
     */
    public MenuSelectWithCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * メニュー表示の初期化
     * @param selected 最初に選択されている値
     */
    @Override
    protected void initView(int selected) {
        super.initView(selected);

        // 選択している項目の丸を表示
        mSelectedMarkView = new ImageView(getContext());
        addView(mSelectedMarkView);
        mSelectedMarkView.setScaleType(ImageView.ScaleType.FIT_START);
        int resid = RHelper.getResource("drawable.menu_select_circle");
        Resources resources = MazecIms.getInstance().getResources();
        Drawable dr = resources.getDrawable(resid);
        mSelectedMarkView.setImageDrawable(dr);

        // ペンの表示のスケールを設定する。
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Density is scaled against 340 dpi: a 480 dpi screen gives about 1.41, and a 340 dpi
        // screen gives exactly 1.
        mDensity = (float)displayMetrics.densityDpi / 340;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 初期化前(xml editor 等)は何もしない
        if ( mSelectedMarkView != null ) {

            // 選択されている項目のImageViewオブジェクト
            float vw = 0; float vh = 0;
            // Sizes are read before super.onLayout. If no button matches the selected value, they
            // stay zero and the circle is not placed.
            View view = findViewById(getButtonId(mSelected));
            if ( view != null ) {
                vw = (float)view.getMeasuredWidth();
                vh = (float)view.getMeasuredHeight();
            }
            super.onLayout(changed,left,top,right,bottom);

            // ImageViewのサイズが分からない場合は描画しない
            if ( vw == 0 || vh == 0 ) return;

            // 項目の大きさにあわす
            float selectMarkWidth = (vh < vw ? vh : vw) * 1.3f;

            int[] location = new int[2];
            view.getLocationInWindow(location);
            int[] locationThis = new int[2];
            this.getLocationInWindow(locationThis);

            // メニューの項目に合わせてViewの位置を設定する。
            int vx = location[0] - locationThis[0];
            int vy = location[1] - locationThis[1];
            // Positions are relative to this view, taken from window coordinates. A 100 × 80
            // button at (200, 20) gives a 104-wide mark at x = 198 and y = 8 after adding 0.5 and
            // truncating, so the mark spans 198 to 302 across and 8 to 112 down.
            int x  = (int)(0.5f + vx + vw/2.0f - selectMarkWidth/2.0f );
            int y  = (int)(0.5f + vy + vh/2.0f - selectMarkWidth/2.0f );
            mSelectedMarkView.layout(
            		x, y,
            		(int)(0.5f + selectMarkWidth) + x,
            		(int)(0.5f + selectMarkWidth) + y);

        }

    }

    @Override
    protected void onSelect(int selected) {
        super.onSelect(selected);

        // 選択マークの位置を更新する
        requestLayout();
    }

    /**
     * 選択対象の値とボタンIDの紐づけを行う。<br>
     * メニューの構造に依存するためこのクラスを実装するクラスで実装する必要がある。
     * @param val 選択対象の値
     * @return その値に紐づくボタンのID
     */
    protected abstract int getButtonId(int val);

}
