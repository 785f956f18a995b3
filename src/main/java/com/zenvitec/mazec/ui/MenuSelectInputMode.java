/*
 * Input mode selector row with stroke, text and keyboard buttons bound to values 1, 2 and 3.
 * initView enables each button by a condition on ims or the product type. It draws the button
 * matching the current mode with its _s image and the others with their _n images. In the free
 * product, it hides the whole row when strokes can't be entered. Clicks go through
 * MenuSelectBase.onSelect to the listener the popup installs.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.mazec.BuildOption;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;

/**
 * 入力モード選択ポップアップメニュー
 *
 */
public class MenuSelectInputMode extends MenuSelectBase
{
    /**
     * 入力モード選択表示枠を生成する
     * @param context コンテキスト
     */
    public MenuSelectInputMode(Context context) {
        super(context);
    }

    /**
     * 入力モード選択表示枠を生成する
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public MenuSelectInputMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuSelectBase#initView(int)
     */
    @Override
    public void initView(int curInputMode) {
        // Made public here so the popup can seed the current mode; mSelected keeps it for the
        // image choice below.
        super.initView(curInputMode);

        int residStroke = RHelper.getResource("id.input_mode_stroke");
        int residText = RHelper.getResource("id.input_mode_text");
        int residKeyboard = RHelper.getResource("id.input_mode_keyboard");

        BuildOption.ProductType productType = BuildOption.PRODUCT_TYPE;
        boolean isFree = productType == BuildOption.ProductType.FREE;

        MazecIms ims = MazecIms.getInstance();

        /* ストロークは入力可能な場合、テキストは無料版以外、キーボードは再編集中以外でクリック可能とする */
        setOnClickListener(residStroke,
                1, ims.canInputStroke());
        setOnClickListener(residText,
                2, !isFree);
        // A button that fails its condition is removed with GONE, yet its image is still set
        // below.
        setOnClickListener(residKeyboard,
                3, !ims.isInReedit() ? true : false);

        Bitmap bitmap;
        Resources resources = MazecIms.getInstance().getResources();
        // Each button's image is chosen on its own, so a mode outside 1 to 3 leaves all three on
        // their _n images.
        if (mSelected == 1) {
            bitmap = BitmapFactory.decodeResource(resources, RHelper.getResource("drawable.im_stroke_s"));
            ImageView view = (ImageView)findViewById(residStroke);
            view.setImageBitmap(bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, RHelper.getResource("drawable.im_stroke_n"));
            ImageView view = (ImageView)findViewById(residStroke);
            view.setImageBitmap(bitmap);
        }
        if (mSelected == 2) {
            bitmap = BitmapFactory.decodeResource(resources, RHelper.getResource("drawable.im_text_s"));
            ImageView view = (ImageView)findViewById(residText);
            view.setImageBitmap(bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, RHelper.getResource("drawable.im_text_n"));
            ImageView view = (ImageView)findViewById(residText);
            view.setImageBitmap(bitmap);
        }
        if (mSelected == 3) {
            bitmap = BitmapFactory.decodeResource(resources, RHelper.getResource("drawable.im_keyboard_s"));
            ImageView view = (ImageView)findViewById(residKeyboard);
            view.setImageBitmap(bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, RHelper.getResource("drawable.im_keyboard_n"));
            ImageView view = (ImageView)findViewById(residKeyboard);
            view.setImageBitmap(bitmap);
        }

        if (isFree && !ims.canInputStroke()) {
            /* 無料版でストロークボタンが表示不可能ならば、
               無料版では使い方がないのでこのコントロールごと隠してしまう */
            setVisibility(View.GONE);
        }
    }

    /* (非 Javadoc)
     * @see com.zenvitec.mazec.ui.MenuSelectBase#onSelect(int)
     */
    @Override
    protected void onSelect(int selected) {
        // Adds nothing to the base behaviour; the value still reaches the popup's listener, which
        // dismisses and then calls ims.setInputMode.
        super.onSelect(selected);
    }
}
