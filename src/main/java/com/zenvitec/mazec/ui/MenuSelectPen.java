/*
 * A pen style picker that shows up to eight pen buttons, each drawn from an NtPenStyle, and
 * selects by index into the style list. initView stores the styles, gives each button a click
 * listener and reserves one item space per style. On the first layout, each button's image is
 * replaced by a generated bitmap showing a framed stroke preview, and a flag stops further
 * rebuilding. initView must run before the first layout, because onLayout reads the list.
 */
package com.zenvitec.mazec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.nt.share.NtPenPreview;
import com.zenvitec.nt.share.NtPenStyle;

import java.util.List;
import java.util.Locale;

public class MenuSelectPen extends MenuSelectWithCircleIndicator {

	private List<NtPenStyle> mPenStyles = null;

	public MenuSelectPen(Context context) {
	    super(context);
	}
	public MenuSelectPen(Context context,AttributeSet attrs) {
	    super(context,attrs);
	}

	public void initView(List<NtPenStyle> penStyles, int curIndex) {
       super.initView(curIndex);

       mPenStyles = penStyles;

       int maxii = mPenStyles.size();
       // Click listeners cover at most 8 pens, as do the images below.
       for (int ii = 0; ii < maxii && ii < 8 ; ii++ ) {
           int resid = getButtonId(ii);
    		setOnClickListener(resid, ii);
       }

        setCountOfItemSpace(mPenStyles.size());
	}

    /**
     * Set by the first layout that builds the images, so later layouts skip that work.
     */
    boolean mIsImageLoaded = false;
    /* ペンボタンの画像は最初のレイアウト時に一度だけ生成する。 */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(!mIsImageLoaded) {
             int maxii = mPenStyles.size();
             for (int ii = 0; ii < maxii && ii < 8; ii++ ) {
                 int resid = getButtonId(ii);
                NtPenStyle penStyle = mPenStyles.get(ii);
                setPenButtonImage(resid,penStyle);
             }
             mIsImageLoaded = true;
        }
    }

    private void setPenButtonImage(int resid, NtPenStyle penStyle) {
        ImageView view = (ImageView)findViewById(resid);
        Bitmap bmp = createPenButton(view,penStyle);
        view.setImageBitmap(bmp);
    }

    private Bitmap createPenButton(ImageView imageView, NtPenStyle style) {

        // The bitmap side is the width of the button's current drawable bounds, so the button must
        // already hold a drawable. The result is a square of w × w.
        Rect rect = imageView.getDrawable().getBounds();
        int w = (rect.right - rect.left);
        Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

        Bitmap back;
        int penColor = style.getLineColor();

        // Alpha is masked off, so any colour whose red, green and blue are all 0xff uses the gray
        // frame, whatever its transparency.
        if ( (penColor & 0x00ffffff) == 0x00ffffff) {
            back = BitmapFactory.decodeResource(MazecIms.getInstance().getResources(),
                    RHelper.getResource("drawable.pen_preview_frame_gray"));
        } else {
            back = BitmapFactory.decodeResource(MazecIms.getInstance().getResources(),
                    RHelper.getResource("drawable.pen_preview_frame"));
        }

        Rect src = new Rect(0, 0, back.getWidth(), back.getHeight());
        Rect des = new Rect(0, 0, w, w);
        // The frame image is scaled from its own size to fill the whole square.
        canvas.drawBitmap(back, src, des, paint);

        // penpaletteとpenbuttonの描画を同一にする
        float weight = getPenPreviewWeight(style);
        // For example, a weight of 5 with mDensity 1.5 gives a stroke weight of 15.
        float penWeight = weight * mDensity * 2.0f;

        NtPenPreview.getInstance(true).drawPenPalettePreviewStrokeImage( canvas, style, penWeight);
        return bitmap;

    }

    public static float getPenPreviewWeight(NtPenStyle style) {
        float w;
        // Maps width bands to weights: a width up to 1 gives 1, up to 5 gives 3, up to 15 gives 5,
        // and anything above gives 7. A calligraphy or fountainpen type multiplies the weight by
        // 1.5, so a fountainpen of width 10 gets 7.5.
        if ( style.lineWidth <= 1.0f )      w = 1.0f;
        else if ( style.lineWidth <= 5.0f)  w = 3.0f;
        else if ( style.lineWidth <= 15.0f) w = 5.0f;
        else                                w = 7.0f;
        String penType = style.getType();
        if ( penType.equals("calligraphy") || penType.equals("fountainpen") ) {
            w = w * 1.5f;
        }

        return w;
    }

    @Override
    protected int getButtonId(int val) {
        // Locale.ENGLISH keeps the formatted number in ASCII digits, so ids such as pen_palette_3
        // resolve under any default locale.
        return RHelper.getResource(String.format(Locale.ENGLISH,"id.pen_palette_%d",val));
    }

    /**
     * 項目の配置数を設定する。
     * @param countOfItemSpace 項目の配置数
     */
    @Override
    protected void setCountOfItemSpace(int countOfItemSpace) {
        super.setCountOfItemSpace(countOfItemSpace);

        int countOfPen = mPenStyles.size();
        // Slots after the last pen are made invisible so they keep their space: 5 pens in a space
        // of 8 hide pen_palette_5 to pen_palette_7. initView's own call passes the pen count, so
        // it hides none.
        int maxii = countOfItemSpace - countOfPen;
        for(int ii=0; ii < maxii; ii++) {
            ImageView view = (ImageView)findViewById(getButtonId(countOfPen + ii));
            if ( view != null ) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

}
