/*
 * Abstract base for the cursor-key popups: popup places the window and records its hit areas,
 * touch maps screen points to a key, and getKeyType returns that key.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

abstract class CursorKeysPopuper extends PopupWindow {

    public CursorKeysPopuper(Context context) {
        super(context);
    }

    // タッチ座標からカーソルキーの種類を特定し、ImageViewにも設定する。
    // 以前のキーの種類の結果からの変化を返す（長押しの連続入力の開始/停止検出用）
    abstract int touch(int inx, int iny);

    abstract int getKeyType();

    abstract void popup(View anchor, int screenX, int screenY, int popupX, int popupY, int w, int h);

}
