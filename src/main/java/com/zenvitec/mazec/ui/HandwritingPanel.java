/*
 * Hosts the handwriting input area. It holds a horizontally scrolling container that wraps the
 * stroke-drawing view, and tablet builds add a baseline up/down toggle; a re-edit label is also
 * shown when needed. Sizes come from resources chosen at construction by a preference rank.
 * initView must run after the layout is inflated, because it finds the stroke view that every
 * later height or baseline change depends on. setHeight resizes this panel, the scroller and the
 * stroke view, then moves the baseline button. Lifecycle calls such as starting, replacing,
 * closing and mode changes are passed on to the stroke view.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.MazecPreferences;
import com.zenvitec.mazec.RHelper;

public class HandwritingPanel extends RelativeLayout {

    private HandWritingView mHwView = null;

    private TextView mInReeditLabel = null;
    private ToggleImageView mButtonBaseline = null;

    private int mPanelWidth;

    private int mHigherPanelHeight;
    private int mLowerPanelHeight;

    private int mCurPanelWidth = 0;
    private int mCurPanelHeight = 0;

    /**
     * Pixel height of the baseline button image, shared by all panels and used to place the button
     * against the baseline; it stays 0 on non-tablet builds.
     */
    static private int mButtonHeight;

    static {
        // Runs once when the class is loaded, so the input method instance must already exist by
        // then; the bitmap is decoded only to read its height.
        if (BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET) {
            Resources r = MazecIms.getInstance().getResources();
            Bitmap bmp = BitmapFactory.decodeResource(r,
                    RHelper.getResource("drawable.up_baseline_n"));
            mButtonHeight = bmp.getHeight();
        }
    }

    public HandwritingPanel(Context context) {
        super(context);

        init();
    }

    public HandwritingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        MazecIms ims = MazecIms.getInstance();

        Resources res = ims.getResources();
        MazecPreferences prefs = ims.getPrefs();

        // Rank 6 picks the high height resource and rank 4 the middle one; any other value falls
        // back to the low one.
        if (prefs.mazecHeightRank == 6) {
            mLowerPanelHeight = res.getDimensionPixelSize(RHelper.getResource("dimen.mazec_height_high"));
        } else if (prefs.mazecHeightRank == 4) {
            mLowerPanelHeight = res.getDimensionPixelSize(RHelper.getResource("dimen.mazec_height_middle"));
        } else {
            mLowerPanelHeight = res.getDimensionPixelSize(RHelper.getResource("dimen.mazec_height_low"));
        }

        mPanelWidth = res.getDimensionPixelSize(RHelper.getResource("dimen.hw_panel_width"));

        /* screen width */
        Display disp = ((WindowManager)MazecIms.getInstance()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // A non-positive width resource is read as an offset from the screen width: for example,
        // -40 on a 1280-pixel display gives 1240.
        if (mPanelWidth <= 0) {
            mPanelWidth = disp.getWidth() + mPanelWidth;
        }
    }

    /**
     * 手書きViewステートを初期化する.
     */
    public void initView(final MazecIms ims) {
        // The panel always starts at the lower height; tablets may switch height later in
        // onStarting or changePanelHeight.
        mCurPanelWidth = mPanelWidth;
        mCurPanelHeight = mLowerPanelHeight;

        /* HandWritingView */
        mHwView = (HandWritingView)findViewById(RHelper.getResource("id.handwriting_view"));
        // Must happen before the setHeight call at the end of this method, which also resizes the
        // stroke view.
        mHwView.initView(ims, this, mCurPanelWidth, mCurPanelHeight);

        /* リエディットラベル */
        mInReeditLabel = (TextView)findViewById(RHelper.getResource("id.in_reedit_label"));

        /* ベースラインが上にあるか下にあるかチェックするボタン */
        if (BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET) {
            /* Tablet のみ */
            mButtonBaseline = (ToggleImageView)findViewById(RHelper.getResource("id.updown_baseline"));
            // A layout without the toggle leaves this field null, and every later use checks for
            // that.
            if (mButtonBaseline != null) {
                mButtonBaseline.setOnChangeListener(new ToggleImageView.OnChangeListener() {
                    @Override
                    public void onChange(ToggleImageView v) {
                        boolean isChecked = v.isChecked();
                        MazecIms ims = MazecIms.getInstance();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ims);
                        // commit writes the flag synchronously before the in-memory preference and
                        // the view are updated, so the saved setting and the panel agree once this
                        // returns.
                        sp.edit()
                                .putBoolean("is_baseline_up", isChecked)
                                .commit();
                        ims.getPrefs().isBaselineUp = isChecked;
                        upBaseline(isChecked);
                    }
                });
            }
        }

        /* scrollerの設定 */
        ExtHorizontalScrollView hsv = (ExtHorizontalScrollView)findViewById(RHelper.getResource("id.handwriting_scroller"));
        // With fling off, the scroller moves only while the user drags.
        hsv.disableFling(true);
        hsv.setHorizontalScrollBarEnabled(false);

        ViewGroup.LayoutParams layoutParams = hsv.getLayoutParams();
        layoutParams.width = mCurPanelWidth;
        layoutParams.height = mCurPanelHeight;
        hsv.setLayoutParams(layoutParams);

        final ImageView srsButton = (ImageView)findViewById(RHelper.getResource("id.scroll_right_stroke_button"));
        final ImageView slsButton = (ImageView)findViewById(RHelper.getResource("id.scroll_left_stroke_button"));
        hsv.setScrollListener(new ExtHorizontalScrollView.OnHorizontalScrollListener() {

            @Override
            public void onScrollChanged(ExtHorizontalScrollView hsv, int x, int y, int oldx, int oldy) {
                // Keeps the stroke view's horizontal offset in step with the scroller, so strokes
                // map to the visible part.
                mHwView.updateScrollX(hsv.getScrollX());
                // Only Amazon devices get an explicit redraw after each scroll.
                if (BuildOption.DeviceVendor.AMAZON == BuildOption.DEVICE_VENDOR) {
                    mHwView.invalidate();
                }
                // Both arrow images are optional; each one is shown only while the scroller can
                // still move in its direction.
                if (srsButton != null) {
                    srsButton.setVisibility(hsv.canScrollRight() ? View.VISIBLE : View.INVISIBLE);
                }
                if (slsButton != null) {
                    slsButton.setVisibility(!hsv.canScrollLeft() ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onLayouting(ExtHorizontalScrollView hsv) {
                if (srsButton != null) {
                    srsButton.setVisibility(hsv.canScrollRight() ? View.VISIBLE : View.INVISIBLE);
                }
                if (slsButton != null) {
                    slsButton.setVisibility(!hsv.canScrollLeft() ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        // Applies the starting height to the panel and scroller and places the baseline button.
        setHeight(mCurPanelHeight);
    }

    /**
     * 手書きViewステートを破棄する.
     *
     * @param ims
     */
    public void disposeView(final MazecIms ims) {
        mHwView.disposeView(ims);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onMeasure can run before initView has found the stroke view, hence the null check.
        if (mHwView != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mHwView.setInitWidth(width);
        }
    }

    /**
     * 手書きViewを取得する.
     *
     * @return mHwView
     */
    public HandWritingView getHwView() {
        return mHwView;
    }

    /**
     * 手書きパネルの高さを取得する.
     *
     * @return パネルの高さ
     */
    public int getPanelHeight() {
        return mCurPanelHeight;
    }

    /**
     * 手書きパネルの高さをセットする.
     *
     * @param height 高さ
     */
    public void setHeight(int height) {

        mCurPanelHeight = height;

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // Layout params are null until the panel is attached to a parent; in that case only the
        // children are resized.
        if (layoutParams != null) {
            layoutParams.height = mCurPanelHeight;
            this.setLayoutParams(layoutParams);
        }

        View hhandwritingScroller = this.findViewById(RHelper.getResource("id.handwriting_scroller"));
        layoutParams = hhandwritingScroller.getLayoutParams();
        layoutParams.height = mCurPanelHeight;
        hhandwritingScroller.setLayoutParams(layoutParams);

        mHwView.setHeight(mCurPanelHeight);

        /* update the position of baseline up/down button */
        if (BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET) {
            if (mButtonBaseline != null) {
                // The button follows the new baseline position, keeping its current checked state.
                updateBaselineButton(mButtonBaseline.isChecked());
            }
        }
    }

    public void upBaseline(boolean isUpBaseline) {
        // The stroke view moves its baseline first, so updateBaselineButton reads the new value.
        mHwView.upBaseline(isUpBaseline);
        updateBaselineButton(isUpBaseline);
    }

    private void updateBaselineButton(boolean isUpBaseline) {
        float baseline = mHwView.baseline();

        /* update the position of baseline up/down button */
        if (mButtonBaseline != null) {
            MarginLayoutParams layoutParams =
                    (MarginLayoutParams) mButtonBaseline.getLayoutParams();
            // Up puts the button's bottom 2 dp below the baseline: with baseline 300, button
            // height 40 and density 2, the top margin is 300 - 40 + 4 = 264. Down puts its top 2
            // dp above the baseline, giving 300 - 4 = 296.
            if (isUpBaseline) {
                layoutParams.topMargin = (int)(baseline - mButtonHeight
                        + 2 * MazecIms.getInstance().density);
            } else {
                layoutParams.topMargin = (int)(baseline
                        - 2 * MazecIms.getInstance().density);
            }
            mButtonBaseline.setLayoutParams(layoutParams);
        }
    }

    public int getHwScrollX() {
        // Reads the offset from the scroller itself rather than from the stroke view's copy of it.
        View hhandwritingScroller = this.findViewById(RHelper.getResource("id.handwriting_scroller"));
        return hhandwritingScroller.getScrollX();
    }

    public void changePanelHeight(boolean higher) {
        // Only tablet builds change height here; on other builds the call does nothing.
        if (BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET) {
            setHeight(higher ? mHigherPanelHeight : mLowerPanelHeight);
        }
    }

    void onStarting(MazecIms ims) {
        if (BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET) {
            MazecPreferences prefs = ims.getPrefs();
            // Restores the saved height choice before the stroke view starts.
            setHeight(prefs.isHigherHwPanel ? mHigherPanelHeight : mLowerPanelHeight);
        }
        mHwView.starting(ims);
    }

    void onReplacing() {
        mHwView.replacing();
    }

    /**
     * 手書きパネルを閉じる際に呼び出される.
     *
     * 手書きパネルの終了処理を行う.
     *
     */
    void onClosing() {
        mHwView.closing();
    }

    void onUIModeChanged(MazecIms ims) {
        if ((BuildOption.DEVICE_TYPE == BuildOption.DeviceType.TABLET) && (mButtonBaseline != null)) {
            // The toggle is shown only in input mode 1; otherwise it is hidden but keeps its
            // space.
            mButtonBaseline.setVisibility(ims.getInputMode() == 1
                    ? View.VISIBLE : View.INVISIBLE);
        }
        mHwView.onUIModeChanged(ims);
        // GONE drops the label from the layout outside re-edit, unlike the arrows, which use
        // INVISIBLE.
        mInReeditLabel.setVisibility(ims.isInReedit() ? View.VISIBLE : View.GONE);
    }
}
