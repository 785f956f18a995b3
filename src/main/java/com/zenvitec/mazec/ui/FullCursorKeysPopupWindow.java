/*
 * Shows a square popup of four cursor arrows in a cross and maps screen touches to eight key
 * kinds, since each arrow has an inner half and an outer half. popup centers the window on the
 * anchor and builds eight hit rectangles in screen coordinates. touch tests those rectangles in
 * order, lights the hit arrow through its image level, and reports whether the key started,
 * changed, stopped or stayed. popup must run before touch, because the rectangles are created only
 * there. The image sizes are measured once and shared by all instances.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

public class FullCursorKeysPopupWindow extends CursorKeysPopuper {

    // カーソルキーの種類
    public static final int CURSOR_KEY_NONE = -1;   // なし
    public static final int CURSOR_KEY_UP2 = 0;     // ↑↑
    public static final int CURSOR_KEY_UP  = 1;     // ↑
    public static final int CURSOR_KEY_LEFT2 = 2;   // ←←
    public static final int CURSOR_KEY_LEFT = 3;    // ←
    public static final int CURSOR_KEY_RIGHT = 4;   // →
    public static final int CURSOR_KEY_RIGHT2 = 5;  // →→
    public static final int CURSOR_KEY_DOWN  = 6;   // ↓
    public static final int CURSOR_KEY_DOWN2 = 7;   // ↓↓
    
    // touchの結果、カーソルキーの状態が変化したかどうかの状態
    public static final int TOUCH_RESULT_KEEP = 0;   // 前と変わらず
    public static final int TOUCH_RESULT_ON   = 1;   // キーが押された
    public static final int TOUCH_RESULT_CHANGE = 2; // キーが別のキーになった
    public static final int TOUCH_RESULT_OFF  = 3;   // キーが押されなくなった

    // imageviewに設定するlevel値
    private static final int KEY_STATE_OFF = 0;
    private static final int KEY_STATE_ON = 1;
    private static final int KEY_STATE_ON2 = 2;

    // カーソル画像の幅（実測値）
    private static int mPopupSize = -1;
    private static int mLongSize = -1;
    private static int mShortSize = -1;

    // カーソルキー入力用img
    private ImageView mImageViewUp; // ↑ ↑通常時
    private ImageView mImageViewDown; // ↓ ↓通常時
    private ImageView mImageViewLeft; // ← ←通常時
    private ImageView mImageViewRight;// →
    private Rect[] mHitRects;    // 上→左→右→下の各キーを二段に分けた判定矩形

    private int mKeyType;                      // タッチされているキーの種類。CURSOR_KEY_xxxで設定

    public FullCursorKeysPopupWindow(Context context) {
        super(context);

        // 画像サイズを取得する。
        // ポップアップは正方形
        if (mPopupSize == -1) {
            Resources r = MazecIms.getInstance().getResources();
    		Bitmap bmp1 = BitmapFactory.decodeResource(r, RHelper.getResource("drawable.cursor_disc_left_n"));
    		Bitmap bmp2 = BitmapFactory.decodeResource(r, RHelper.getResource("drawable.cursor_button_blank"));
    		// For example, a 100 by 60 arrow image and a 60 px blank give a 260 px square, with
    		// mLongSize 100 and mShortSize 60.
    		mPopupSize = bmp1.getWidth() * 2 + bmp2.getWidth();
    		mLongSize = bmp1.getWidth();  // 長い方の辺（＝ボタンサイズ
    		mShortSize = bmp1.getHeight(); // 短い方の辺（＝中央空白幅）
    	}

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(
                RHelper.getResource("layout.cursor_keys_popup"), null);

        mImageViewUp = (ImageView)view.findViewById(RHelper.getResource("id.cursor_disc_up"));
        mImageViewDown = (ImageView)view.findViewById(RHelper.getResource("id.cursor_disc_down"));
        mImageViewLeft = (ImageView)view.findViewById(RHelper.getResource("id.cursor_disc_left"));
        mImageViewRight = (ImageView)view.findViewById(RHelper.getResource("id.cursor_disc_right"));

        mImageViewUp.setImageLevel(0);
        mImageViewDown.setImageLevel(0);
        mImageViewLeft.setImageLevel(0);
        mImageViewRight.setImageLevel(0);

        mKeyType = CURSOR_KEY_NONE;
        // Eight slots in this order: up outer, up inner, left outer, left inner, right inner,
        // right outer, down inner, down outer. The order matches the tests in touch, and the slots
        // stay null until popup runs.
        mHitRects = new Rect[8];

        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        setBackgroundDrawable(null);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    // タッチ座標からカーソルキーの種類を特定し、ImageViewにも設定する。
    // 以前のキーの種類の結果からの変化を返す（長押しの連続入力の開始/停止検出用）
    // ポップアップの座標を元にした矩形で判定する。
    @Override
    public int touch(int inx, int iny) {
        int result = TOUCH_RESULT_KEEP;

        int oldKeyType = mKeyType;
        // Every call starts from no key with all four images off, so only the arrow hit now stays
        // lit.
        mKeyType = CURSOR_KEY_NONE;

        // キーアップにする
        mImageViewUp.setImageLevel(KEY_STATE_OFF);
        mImageViewDown.setImageLevel(KEY_STATE_OFF);
        mImageViewLeft.setImageLevel(KEY_STATE_OFF);
        mImageViewRight.setImageLevel(KEY_STATE_OFF);

        // The rectangles do not overlap; the corners of the square outside the cross and the
        // center cell hit none of them and give CURSOR_KEY_NONE.
        if (mHitRects[0].contains(inx, iny)) {
        	// 上の長押し
        	mKeyType = CURSOR_KEY_UP2;
        	mImageViewUp.setImageLevel(KEY_STATE_ON2);
        } else if (mHitRects[1].contains(inx, iny)) {
        	// 上
    		mKeyType = CURSOR_KEY_UP;
    		mImageViewUp.setImageLevel(KEY_STATE_ON);
        } else if (mHitRects[2].contains(inx, iny)) {
        	// 左の長押し
        	mKeyType = CURSOR_KEY_LEFT2;
        	mImageViewLeft.setImageLevel(KEY_STATE_ON2);
        } else if (mHitRects[3].contains(inx, iny)) {
        	// 左
    		mKeyType = CURSOR_KEY_LEFT;
    		mImageViewLeft.setImageLevel(KEY_STATE_ON);
        } else if (mHitRects[4].contains(inx, iny)) {
        	// 右
    		mKeyType = CURSOR_KEY_RIGHT;
    		mImageViewRight.setImageLevel(KEY_STATE_ON);
        } else if (mHitRects[5].contains(inx, iny)) {
        	// 右の長押し
        	mKeyType = CURSOR_KEY_RIGHT2;
        	mImageViewRight.setImageLevel(KEY_STATE_ON2);
        } else if (mHitRects[6].contains(inx, iny)) {
        	// 下
    		mKeyType = CURSOR_KEY_DOWN;
    		mImageViewDown.setImageLevel(KEY_STATE_ON);
        } else if (mHitRects[7].contains(inx, iny)) {
        	// 下の長押し
        	mKeyType = CURSOR_KEY_DOWN2;
        	mImageViewDown.setImageLevel(KEY_STATE_ON2);
        }
        // None to a key is ON, a key to none is OFF, one key to another is CHANGE, and an
        // unchanged key, including none to none, is KEEP.
        result = (oldKeyType != mKeyType) ? ((oldKeyType == CURSOR_KEY_NONE) ? TOUCH_RESULT_ON :
			((mKeyType == CURSOR_KEY_NONE) ? TOUCH_RESULT_OFF : TOUCH_RESULT_CHANGE)) : TOUCH_RESULT_KEEP;

        return result;
    }

    @Override
    public int getKeyType() {
        return mKeyType;
    }

    // アンカーを基準にポップアップを表示する
    @Override
    public void popup(View anchor, int screenX, int screenY, int popupX, int popupY, int w, int h) {
    	// 表示位置は、アンカーの中央
    	popupX += (w - mPopupSize) / 2;
    	popupY += (h - mPopupSize) / 2;
        // For example, a 480 by 400 anchor with a 260 px popup shifts it by 110 and 70, which
        // centers it.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
        this.update(mPopupSize, mPopupSize);

        // 表示要求したウィンドウの画面座標を保存しておく
        screenX += (w - mPopupSize) / 2;
    	screenY += (h - mPopupSize) / 2;
        // The screen origin gets the same centering shift; ex and ey then mark where the center
        // cell starts, one arrow length in from the left and the top.
        int ex = mLongSize + screenX;
        int ey = mLongSize + screenY;
        // With origin 0,0, mLongSize 100 and wd 60: up spans x 100 to 160, with y 0 to 50 outer
        // and 50 to 100 inner; left spans y 100 to 160, with x 0 to 50 outer and 50 to 100 inner;
        // right is inner from 160 to 210 and outer from 210 to 260; down is inner from 160 to 210
        // and outer from 210 to 260. Each Rect excludes its right and bottom edges.
        int wd = mShortSize;
        // 上の長押し
        mHitRects[0] = new Rect(ex, screenY, ex + wd, screenY + mLongSize / 2);
        // 上
        mHitRects[1] = new Rect(ex, screenY + mLongSize / 2, ex + wd, ey);
        // 左の長押し
        mHitRects[2] = new Rect(screenX, ey, screenX + mLongSize / 2, ey + wd);
        // 左
        mHitRects[3] = new Rect(screenX + mLongSize / 2, ey, ex, ey + wd);
        // 右
        mHitRects[4] = new Rect(ex + wd, ey, screenX + mLongSize * 3 / 2 + wd, ey + wd);
        // 右の長押し
        mHitRects[5] = new Rect(screenX + mLongSize * 3 / 2 + wd, ey, screenX + mLongSize * 2 + wd, ey + wd);
        // 下
        mHitRects[6] = new Rect(ex, ey + wd, ex + wd, screenY + mLongSize * 3 / 2 + wd);
        // 下の長押し
        mHitRects[7] = new Rect(ex, screenY + mLongSize * 3 / 2 + wd, ex + wd, screenY + mLongSize * 2 + wd);
    }

}
