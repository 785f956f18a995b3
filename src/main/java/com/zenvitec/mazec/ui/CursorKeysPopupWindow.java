/*
 * Shows a horizontal pair of cursor-arrow images in a popup and maps screen touches to one of four
 * key kinds, with each arrow split into an outer half and an inner half. popup must run first: it
 * shows the window bottom-aligned and horizontally centered on the anchor, and records its screen
 * rectangle for touch to test against. touch lights the matching ImageView through its image level
 * and reports whether the pressed key started, changed, stopped or stayed the same. The image
 * sizes live in static fields, so every instance shares the values set by the latest construction.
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

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

public class CursorKeysPopupWindow extends CursorKeysPopuper {

    // カーソルキーの種類
    public static final int CURSOR_KEY_NONE = -1;   // なし
    public static final int CURSOR_KEY_LEFT2 = 1;   // ←←
    public static final int CURSOR_KEY_LEFT = 2;    // ←
    public static final int CURSOR_KEY_RIGHT = 3;   // →
    public static final int CURSOR_KEY_RIGHT2 = 4;  // →→

    // touchの結果、カーソルキーの状態が変化したかどうかの状態
    public static final int TOUCH_RESULT_KEEP = 0;   // 前と変わらず
    public static final int TOUCH_RESULT_ON   = 1;   // キーが押された
    public static final int TOUCH_RESULT_CHANGE = 2; // キーが別のキーになった
    public static final int TOUCH_RESULT_OFF  = 3;   // キーが押されなくなった

    // imageviewに設定するlevel値
    private static final int KEY_STATE_OFF = 0;
    private static final int KEY_STATE_ON = 1;
    private static final int KEY_STATE_ON2 = 2;

    // ヒット判定位置のオフセット
    private static final int TOUCH_SENSITIVITY = 0;

    // カーソル画像の幅（実測値）
    private static int mLongWidth;
    private static int mBlankWidth;  // 左右のカーソルキーの間の幅
    private static int mPopupWidth;  // mLongWidth * 2 + mBlankWidth
    private static int mPopupHeight; // 上下の幅

    // カーソルキー入力用img
    private ImageView mImageViewLeft; // ← ←通常時
    private ImageView mImageViewRight;// →
    /**
     * Stays empty until popup sets it, so a touch before popup always yields CURSOR_KEY_NONE.
     */
    private Rect mScreenViewRect;      // imageviewの矩形（スクリーン座標系）

    private int mKeyType;                      // タッチされているキーの種類。CURSOR_KEY_xxxで設定

    public CursorKeysPopupWindow(Context context) {
        super(context);
        // 画像サイズを取得する

        BitmapFactory.Options op = null;
        // For the vendor selected in BuildOption the images are decoded without density scaling,
        // so the measured sizes are the raw pixel sizes of the files.
        if( BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ) {
            // SAMSUNG 端末ではリサイズしないオプションを付けて画像を読み込む
            op = new BitmapFactory.Options();
            op.inScaled = false;
        }

        Resources r = MazecIms.getInstance().getResources();
        // On a plain smartphone build the sizes come from dimension resources; otherwise they are
        // measured from the decoded left-arrow and blank images. Both branches derive the total
        // width the same way.
        if( BuildOption.DEVICE_TYPE == BuildOption.DeviceType.SMARTPHONE &&
            BuildOption.DEVICE_NAME == BuildOption.DeviceName.NONE ) {
            int cursorW = r.getDimensionPixelSize(RHelper.getResource("dimen.img_w_cursor"));
            int cursorH = r.getDimensionPixelSize(RHelper.getResource("dimen.img_h_cursor"));
            int cursorBlankW = r.getDimensionPixelSize(RHelper.getResource("dimen.img_w_cursor_blank"));
            mPopupHeight = cursorH;
            mLongWidth = cursorW;
            mBlankWidth = cursorBlankW;
            // For example, 100 px arrows around a 40 px gap give a 240 px wide popup.
            mPopupWidth = mLongWidth * 2 + mBlankWidth;
        } else {
            Bitmap bmp1 = BitmapFactory.decodeResource(r, RHelper.getResource("drawable.cursor_left_n"), op);
            Bitmap bmp2 = BitmapFactory.decodeResource(r, RHelper.getResource("drawable.cursor_blank"), op);
            mPopupHeight = bmp1.getHeight();
            mLongWidth = bmp1.getWidth();
            mBlankWidth = bmp2.getWidth();
            mPopupWidth = mLongWidth * 2 + mBlankWidth;
        }

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(
                RHelper.getResource("layout.cursor_keys_popup"), null);

        mImageViewLeft = (ImageView)view.findViewById(RHelper.getResource("id.cursor_left"));
        mImageViewRight = (ImageView)view.findViewById(RHelper.getResource("id.cursor_right"));

        // Level 0 is the same value as KEY_STATE_OFF, the unpressed image.
        mImageViewLeft.setImageLevel(0);
        mImageViewRight.setImageLevel(0);

        mKeyType = CURSOR_KEY_NONE;
        mScreenViewRect = new Rect();

        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);
        setBackgroundDrawable(null);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    // タッチ座標からカーソルキーの種類を特定し、ImageViewにも設定する。
    // 以前のキーの種類の結果からの変化を返す（長押しの連続入力の開始/停止検出用）
    @Override
    public int touch(int inx, int iny) {
        int result = TOUCH_RESULT_KEEP;

        int oldKeyType = mKeyType;
        // Every call starts from no key with both images off, so only the region hit now stays
        // lit.
        mKeyType = CURSOR_KEY_NONE;

        // キーアップにする
        mImageViewLeft.setImageLevel(KEY_STATE_OFF);
        mImageViewRight.setImageLevel(KEY_STATE_OFF);

        // Points outside the recorded rectangle, including those on its exclusive right and bottom
        // edges, leave the key at none.
        if (mScreenViewRect.contains(inx, iny)) {

            int onePortionL = mLongWidth / 2;				// 長い矢印画像の1/2
            int offsetX = mScreenViewRect.left + TOUCH_SENSITIVITY;

            // With left 10, mLongWidth 100 and mBlankWidth 40: x below 60 is LEFT2, below 110 is
            // LEFT, 110 to 149 falls in the gap and stays none, 150 to 199 is RIGHT, and 200 to
            // 249 is RIGHT2.
            if (inx < (offsetX + onePortionL)) {
                // 左のより外側をタッチ
                mKeyType = CURSOR_KEY_LEFT2;
                mImageViewLeft.setImageLevel(KEY_STATE_ON2);
            } else if (inx < (offsetX + mLongWidth)) {
                // 左
                mKeyType = CURSOR_KEY_LEFT;
                mImageViewLeft.setImageLevel(KEY_STATE_ON);
            } else if (inx >= (offsetX + mLongWidth + mBlankWidth)) {
                if (inx < (offsetX + mPopupWidth - onePortionL)) {
                    // 右
                    mKeyType = CURSOR_KEY_RIGHT;
                    mImageViewRight.setImageLevel(KEY_STATE_ON);                    
                } else {
                    // 右の最も外側
                    mKeyType = CURSOR_KEY_RIGHT2;
                    mImageViewRight.setImageLevel(KEY_STATE_ON2);
                }
            }
        }

        // Compares with the key from the previous call: none to a key is ON, a key to none is OFF,
        // one key to another is CHANGE, and an unchanged key, including none to none, is KEEP.
        if( oldKeyType != mKeyType ) {
            if( oldKeyType == CURSOR_KEY_NONE ) {
                result = TOUCH_RESULT_ON;
            } else if( mKeyType == CURSOR_KEY_NONE ) {
                result = TOUCH_RESULT_OFF;
            } else {
                result = TOUCH_RESULT_CHANGE;
            }
        }

        return result;
    }

    @Override
    public int getKeyType() {
        return mKeyType;
    }

    // アンカーを基準にポップアップを表示する
    @Override
    public void popup(View anchor, int screenX, int screenY, int popupX, int popupY, int w, int h) {
        // アンカーの左右中央、下端揃えで表示
        int popupScreenLeft = (w - mPopupWidth) / 2;
        // For example, a 480 by 300 anchor with a 240 by 80 popup gives offsets 120 and 220, which
        // center the popup horizontally and align the bottoms.
        int popupScreenTop = h - mPopupHeight;
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX + popupScreenLeft, popupY + popupScreenTop);
        // Applies the exact popup size after showing, because the layout mode is wrap-content.
        this.update(mPopupWidth, mPopupHeight);

        // 表示要求したウィンドウの画面座標を保存しておく
        screenX += popupScreenLeft; // アンカーの位置をベースに移動
        screenY += popupScreenTop;
        // The same offsets shift the anchor's screen position, so the rectangle holds the popup's
        // on-screen bounds in the screen coordinates that touch expects.
        mScreenViewRect.set(screenX + 0, screenY + 0, screenX + mPopupWidth + 0, screenY + mPopupHeight + 0);
    }

}
