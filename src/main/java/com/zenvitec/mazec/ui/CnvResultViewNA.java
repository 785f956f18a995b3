/*
 * Supplies one variant of the conversion-result view by overriding CnvResultView hooks. Sizes and
 * colors come from named resources, the text colors are fixed, and the "more" button is pinned to
 * the right edge. Candidates get the whole view width and may extend under that button, which
 * drawMoreImage paints over a shadowed backing rectangle.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenvitec.mazec.RHelper;

public class CnvResultViewNA extends CnvResultView {
    public CnvResultViewNA(Context context) {
        super(context);
    }

    public CnvResultViewNA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public int getPreferableHeight(Resources res) {
        return res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_na_h"));
    }

    /**
     * Opaque black in ARGB.
     */
    @Override protected int getTextColorNormal() {
        return 0xFF000000;
    }

    /**
     * Opaque blue in ARGB, used for correction text.
     */
    @Override protected int getTextColorCorrection() {
        return 0xFF0000FF;
    }

    @Override public float getTextSize(Resources res) {
        return res.getDimension(RHelper.getResource("dimen.cnv_result_na_text_size"));
    }

    @Override public int getTextPadding(Resources res) {
        return res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_na_text_padding"));
    }

    @Override protected int getDefaultBackgroundNormalColor(Resources res) {
        return res.getColor(RHelper.getResource("color.cnv_result_view_na_back_normal"));
    }

    @Override protected int getDefaultBackgroundTouchedColor(Resources res) {
        return res.getColor(RHelper.getResource("color.cnv_result_view_na_back_touched"));
    }

    @Override protected int getBackgroundShadowColor(Resources res) {
        return res.getColor(RHelper.getResource("color.cnv_result_view_na_back_shadow"));
    }

    @Override protected int getBorderDarkColor(Resources res) {
        return res.getColor(RHelper.getResource("color.cnv_result_view_na_border_dark"));
    }

    @Override protected int getBorderLiteColor(Resources res) {
        return res.getColor(RHelper.getResource("color.cnv_result_view_na_border_light"));
    }

    /**
     * Zero margin, so the borders sit flush with the view edges.
     */
    @Override protected int getBorderMargin(Resources res) {
        return 0;
    }

    /**
     * The normal and pushed bitmaps are both scaled to the same iw by ih size, so the button keeps
     * one footprint in either state; setMoreImage receives that size as well.
     */
    @Override protected void loadMoreImage(Resources res) {
        int iw = res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_na_more_img_w"));
        int ih = res.getDimensionPixelSize(RHelper.getResource("dimen.cnv_result_na_more_img_h"));

        Bitmap imgNormal = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(res, RHelper.getResource("drawable.candidates_list_na_n")),
                iw, ih, true);
        Bitmap imgPushed = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(res, RHelper.getResource("drawable.candidates_list_na_p")),
                iw, ih, true);

        setMoreImage(imgNormal, imgPushed, iw, ih);
    }

    /**
     * Ignores the image width and the padding and returns the whole view width.
     */
    @Override protected int getAvailableWidth(int viewWidth, int imgWidth, int padding) {
        return viewWidth;
    }

    @Override protected boolean doesShowStickOutCandidate() {
        return true;
    }

    /**
     * Places the button flush right, ignoring padding and lastCandRight; a 480 px view with a 48
     * px image gives a span from 432 to 480.
     */
    @Override protected void calcMoreImagePosition(int viewWidth, int imgWidth, int padding,
            int lastCandRight) {
        setMoreImagePosition(viewWidth - imgWidth, viewWidth);
    }

    @Override protected void drawMoreImage(Canvas canvas, Paint paint, int left,
            int padding, Bitmap img, int imgW, int imgH) {
        // Centers the image vertically; a 60 px view with a 40 px image gives top 10.
        final int top = (getHeight() - imgH) / 2;

        int clr = getShadowColor();
        // Keeps the shadow color's RGB and forces a translucent alpha, so 0xFF336699 becomes
        // 0x6F336699. The negative x offset casts the shadow to the left, over the candidates.
        paint.setShadowLayer(4.0f, -4.0f, 0, (clr & 0x0FFFFFFF) | 0x6F000000);
        paint.setColor(clr);
        canvas.drawRect(left, top, left + imgW, top + imgH, paint);

        // Cleared so the shared paint does not carry the shadow into the caller's later draws.
        paint.clearShadowLayer();
        canvas.drawBitmap(img, left, top, null);
    }
}
