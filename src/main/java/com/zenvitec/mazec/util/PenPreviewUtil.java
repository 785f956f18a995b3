/*
 * Draws small preview images. createPenPreview renders a sample stroke for a pen style in a square
 * bitmap, and createBitmap scales a resource image to a given size. For a "standard" pen it
 * strokes two cubic curves with round caps, adding a dash effect for one built-in pen id. For a
 * "calligraphy" pen it passes five points to CalligraphyFactory and fills the shapes it solves. A
 * "gradation" ink with at least two colors is then painted over the drawn pixels as a horizontal
 * gradient.
 */
package com.zenvitec.mazec.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zenvitec.ci.CalligraphyFactory;
import com.zenvitec.mazec.MazecIms;
import com.zenvitec.mazec.RHelper;
import com.zenvitec.nt.share.NtPenStyle;

import java.util.ArrayList;
import java.util.List;

public class PenPreviewUtil {

	public static Bitmap createPenPreview( NtPenStyle penStyle, float penWidth, float penRate ) {
		// Widths below 1, including zero and negative ones, are drawn as 1; the width also sets
		// the dash lengths and the calligraphy nib offset below.
		if( penWidth < 1.0f ){
			penWidth = 1;
		}
		// The bitmap is penRate*2 pixels square, truncated, e.g. penRate 24.5 gives 49x49; a
		// penRate below 0.5 gives size 0, which Bitmap.createBitmap rejects with an
		// IllegalArgumentException.
		Bitmap bmp = Bitmap.createBitmap( (int)( penRate*2 ), (int)( penRate*2 ), Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bmp );
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		
		// penStyleの色をPaintに反映
		int alpha = (int)( penStyle.getLineAlpha() * 0xff );
		// The alpha is scaled by 255 and truncated, so 0.5 gives 127, and it replaces the alpha
		// byte of the style color.
		int color = penStyle.getLineColor();
		paint.setColor( Color.argb( alpha, Color.red( color ), Color.green( color ), Color.blue( color ) ) );
		paint.setStyle( Paint.Style.FILL );
		
		// Paintの線幅
		float imageLineWidth = penWidth;
		
		if( penStyle.getType().equals( "standard" ) ) {

			// キャップモードの設定
			if (penStyle.isPenId() && penStyle.getPenId().equals("com.zenvitec.pen.builtin.standard2")) {
				// The dash is width+2 on and width+1 off, e.g. width 4 gives 6 on and 5 off; with
				// round caps each dash also grows by half the width at both ends.
				DashPathEffect effect = new DashPathEffect(new float[] {imageLineWidth + 2.0f, imageLineWidth + 1.0f}, 0);
				paint.setPathEffect(effect);
			}
			paint.setStrokeCap( Paint.Cap.ROUND );
			paint.setStrokeWidth( imageLineWidth );

			// The box width divided by C gives the control-point offset for both curves.
			final int C = 6;
			
			{
				Path path = new Path();
				float dibs = penRate * 2;
				float dibsRatio = 0.25f;
				
				// The curve box is inset 25% horizontally and 42% vertically, e.g. a 100-pixel
				// bitmap gives the box (25,42)-(75,58), 50 wide and 16 high.
				float paddingLeft = (dibs * dibsRatio);
				float paddingTop = (dibs * 0.42f);
				RectF rectf = new RectF(
					paddingLeft,
					paddingTop, 
					(dibs - paddingLeft),
					(dibs - paddingTop)
				);
					
				path.moveTo(paddingLeft, paddingTop);
				float up = rectf.width() / C;
				// This segment runs from the top-left corner of the box to its centre and sags
				// below it; for the 50x16 box, up is about 8.3, so the control points are
				// (+8.3,+16.3) and (+16.7,+16.3) relative to the start, ending at (+25,+8).
				path.rCubicTo(
					up, 
					rectf.height() / 2 + up,
					rectf.width() / 2 - up,
					rectf.height() / 2 + up,
					rectf.width() / 2,
					rectf.height() / 2
				);

				up = rectf.width() / C;
				// This segment continues from the centre to the bottom-right corner, with both
				// control points up pixels above the centre, which gives the stroke its wave
				// shape.
				path.rCubicTo(
					up,
					-up, 
					rectf.width() / 2 - up,
					-up,
					rectf.width() / 2,
					rectf.height() / 2
				);
				// STROKE is set only in this branch; the calligraphy shapes keep the FILL style
				// set above.
				paint.setStyle( Paint.Style.STROKE );
				canvas.drawPath( path, paint );
			}
		} else if( penStyle.getType().equals( "calligraphy" ) ) {
			final float C = 6.0f;
			boolean test = true;
			if( test ){
				canvas.save();
				// The sample points sit on a 0.7*penRate scale and the canvas is shifted by
				// 0.3*penRate, e.g. penRate 50 puts x at 7 to 63 plus the nib offset, then adds
				// 15.
				float dibs = penRate * 0.7f;
				float Xadjust = 0.3f * penRate;
				canvas.translate( Xadjust, Xadjust );
				float angle = penStyle.penAngle * (float)Math.PI / 180.0f;
				// x,y is half the nib vector for penAngle in degrees, with the y sign flipped, and
				// every point is shifted by it; angle 90 and width 8 give about (0,4).
				float x = (-penWidth * (float)Math.cos( angle )/2);
				float y = ( penWidth * (float)Math.sin( angle )/2);
				final List<PointF> list = new ArrayList<PointF>();
				list.add( new PointF(x+dibs*0.2f, y+dibs*0.9f) );
				list.add( new PointF(x+dibs*0.6f, y+dibs*1.7f) );
				list.add( new PointF(x+dibs*1.0f, y+dibs*1.0f) );
				list.add( new PointF(x+dibs*1.4f, y+dibs*0.3f) );
				list.add( new PointF(x+dibs*1.8f, y+dibs*1.1f) );
				// The factory gets its points, then width, angle, rate and type; roiReset() and
				// solve() run before shapes is read.
				CalligraphyFactory md = new CalligraphyFactory();
				md.init( list );
				md.penWidth = penWidth;
				md.penAngle = penStyle.penAngle;
				// This is the style's own penRate, not the penRate argument that sizes the bitmap.
				md.penRate  = penStyle.penRate;
				md.type = CalligraphyFactory.UNI_SURFACE;
				md.roiReset();
				md.solve();
				List<com.zenvitec.cm.share.Path> shapes = md.shapes;
				for( com.zenvitec.cm.share.Path path : shapes ){
					canvas.drawPath( path.resolve(), paint );
				}
				// Undoes the translate, so the gradient below is placed in plain bitmap
				// coordinates.
				canvas.restore();
			}else{
				Path path = new Path();
				float dibs = penRate * 2;
				float dibsRatio = 0.25f;
				
				float paddingLeft = (dibs * dibsRatio);
				float paddingTop = (dibs * 0.42f);
				
				RectF rect1 = new RectF(
					paddingLeft,
					paddingTop, 
					(dibs - paddingLeft),
					(dibs - paddingTop)
				);
				rect1.offset(imageLineWidth / 4, -imageLineWidth / 2);
					
				RectF rect2 = new RectF(
					paddingLeft,
					paddingTop, 
					(dibs - paddingLeft),
					(dibs - paddingTop)
				);
				rect2.offset(-imageLineWidth / 4, imageLineWidth / 2);
							
				paint.setStrokeWidth(1.0f);
					
				path.moveTo(rect2.right, rect2.bottom);
				path.lineTo(rect1.right, rect1.bottom);
				float up = rect1.width() / C;
				path.rCubicTo(
					-up,
					-rect1.height() / 2 - up, 
					-rect1.width() / 2 + up,
					-rect1.height() / 2 - up, 
					-rect1.width() / 2,
					-rect1.height() / 2
				);
				up = rect1.width() / C;
				path.rCubicTo(
					-up,
					up, 
					-rect1.width() / 2 + up,
					up, 
					-rect1.width() / 2,
					-rect1.height() / 2
				);
				path.lineTo(rect2.left, rect2.top);
				up = rect2.width() / C;
				path.rCubicTo(
					up, 
					rect2.height() / 2 + up,
					rect2.width() / 2 - up,
					rect2.height() / 2 + up, 
					rect2.width() / 2,
					rect2.height() / 2
				);
				up = rect2.width() / C;
				path.rCubicTo(
					up,
					-up, 
					rect2.width() / 2 - up,
					-up, 
					rect2.width() / 2,
					rect2.height() / 2
				);
				path.close();
				canvas.drawPath( path, paint );
			}
		}
		final List<Integer> inkColors = penStyle.getInkColors();
		// Only the first two ink colors are used; a null or one-color list leaves the solid color.
		if( inkColors!=null && inkColors.size()>1 ){
			if( penStyle.getInkType().equals( "gradation" ) ){
				// With SRC_IN the gradient lands only where pixels are already drawn, and
				// drawPaint covers the whole canvas, so the stroke is recolored while the
				// background stays transparent.
				paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
				float dibs = penRate * 2;
				float lineAlpha = penStyle.lineAlpha;
				int colorA = inkColors.get(0);
				int colorB = inkColors.get(1);
				int cA = Color.argb((int) (lineAlpha * 0xff), Color.red(colorA), Color.green(colorA), Color.blue(colorA));
				int cB = Color.argb((int) (lineAlpha * 0xff), Color.red(colorB), Color.green(colorB), Color.blue(colorB));
				// The gradient runs horizontally from 10% to 90% of the width and is clamped
				// beyond that, e.g. for 100 pixels it is pure colorA up to x=10 and pure colorB
				// from x=90.
				Point pt1 = new Point( (int)(dibs * 0.1f), 0);
				Point pt2 = new Point( (int)(dibs * 0.9f), 0);
				Shader shader =
					new LinearGradient( pt1.x, pt1.y, pt2.x, pt2.y, cA, cB, Shader.TileMode.CLAMP );
				paint.setShader( shader );
				canvas.drawPaint( paint );
			}
		}
		return bmp;
	}

	/**
	 * Resolves respath to a resource id through RHelper and decodes it with the IME's resources,
	 * then scales the whole image with bitmap filtering to exactly size by height, without keeping
	 * its aspect ratio.
	 */
	public static Bitmap createBitmap( String respath, int size, int height ) {
		int id = RHelper.getResource( respath );
		Resources res = MazecIms.getInstance().getResources();
		Bitmap src = BitmapFactory.decodeResource( res, id );
		Bitmap dst = Bitmap.createBitmap( size, height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas(dst);
		
		// Set paint
		Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
		
		// Set rectangle
		Rect srcRect = new Rect( 0, 0, src.getWidth(), src.getHeight() );
		Rect dstRect = new Rect( 0, 0, size, height );
		
		canvas.drawBitmap( src, srcRect, dstRect, paint );
		return dst;
	}
}
