/*
 * Captures finger strokes and draws them together with the stored strokes and two guidelines.
 * Stored strokes live in an HwStrokesModel in model units, default height 144, and
 * mMatrixModel2View maps them to view pixels once onSizeChanged has built it. The stroke in
 * progress is held in view pixels by a DrawingStrokeModel fed by touch events. One listener class,
 * attached to both objects, adds each finished stroke to the model and invalidates the changed
 * areas. As a StrokeStyleResolver, the view also gives drawers pixel line widths and colors.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenvitec.mazec.stroke.HwStroke;
import com.zenvitec.mazec.stroke.HwStrokes;
import com.zenvitec.mazec.stroke.StrokeConstants;
import com.zenvitec.mazec.stroke.StrokeDrawer;
import com.zenvitec.mazec.stroke.StrokeDrawerFactory;
import com.zenvitec.mazec.stroke.StrokeStyle;
import com.zenvitec.mazec.stroke.StrokeStyleResolver;
import com.zenvitec.mazec.stroke.StrokeTouch;
import com.zenvitec.mazec.stroke.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Editing result view .
 * 
 * (Paint, style setting)
 * Realtime rendering of stroke, 
 * Handling and storage of stroke that touch events .
 * 
 */
public class StrokeView extends FrameLayout implements StrokeStyleResolver {
	
	/*
	 * StrokesModel height of default(Default value) . 
	 */
	private static final float	DEFAULT_STROKES_MODEL_HEIGHT = 24 * 6;
	
	/**
	 * Stays identity until onSizeChanged sets it.
	 */
	private Matrix				mMatrixModel2View;	//!< Matrix for converting coordinates from the model to the View.
	private Paint				mPaintForGuidelines;//!< Paint for the guideline.
	private DashPathEffect		mDashPathEffect;	//!< for the dash line path effect.
	private DrawingStrokeModel	mDrawingStroke;		//!< Stroke that draw been on the editor.
	/**
	 * NaN while no finger is down; onTouchMove and onTouchEnd compare new points against these to
	 * drop repeated points.
	 */
	private float				mLastTouchPointX;
	private float				mLastTouchPointY;
	/**
	 * When true, each resize and each setStrokes(strokes, true) rescales and centers the stored
	 * strokes.
	 */
	private boolean				mHCentering;
	private boolean				mEditable = true;

	private HwStrokesModel		mModel;
	private List<StrokeDrawer>	mStrokeDrawers;


	public StrokeView(Context context) {
		super(context);
		init();
	}
	public StrokeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @brief Setter: strokeStyle
	 * @param style
	 */
	public void setStrokeStyle(StrokeStyle style) {
		// The drawer is chosen from the style's pen type, so here the style and drawer of the live
		// stroke change together.
		mDrawingStroke.setStrokeStyle(style);
		mDrawingStroke.setStrokeDrawer(StrokeDrawerFactory.getDrawer(style.getPenType(), this));
	}
	
	/**
	 * @brief Getter
	 * @return strokeStyle
	 */
	public StrokeStyle getStrokeStyle() {
		return mDrawingStroke.getStrokeStyle();
	}
	
	/**
	 * @brief Setter: strokesModel
	 * @param model - A Stroke model
	 */
	public void setStrokesModel(HwStrokesModel model) {
		mModel = model;
		// Each call attaches a new listener to the given model so that its updates invalidate this
		// view.
		mModel.addListener(new HwStrokeListenerImpl());
	}
	/**
	 * @brief Getter
	 * @return strokesModel
	 */
	public HwStrokesModel getStrokesModel() {
		return mModel;
	}
	/**
	 * @brief 横方向センタリング指定
	 * @param centering - センタリングを行う場合はtrue, 行わない場合はfalse
	 */
	public void setHorizentalCenterring(boolean centering) {
		mHCentering = centering;
		if (mHCentering) {
			HCentering();
		}
	}

	/**
	 * @brief Setter: strokes
	 * @param strokes
	 */
	public void setStrokes(HwStrokes strokes) {
		setStrokes(strokes, true);
	}
	public void setStrokes(HwStrokes strokes, boolean centering) {
		// The model is cleared first, then each stroke is added together with the source set's own
		// top and base lines.
		mModel.clear();
		float	topLine = strokes.topLine();
		float	baseLine = strokes.baseLine();
		for (int ii=0,maxii=strokes.strokeCount(); ii<maxii; ii++) {
			HwStroke	stroke = strokes.getStroke(ii);
			mModel.addStroke(stroke, topLine, baseLine);
		}
		// HCentering stores its result through here with centering false, which keeps it from
		// calling itself again.
		if (mHCentering && centering) {
			HCentering();
		}
	}
	/**
	 * @brief Getter
	 * @return strokes
	 */
	public HwStrokes getStrokes() {
		return mModel.getHwStrokes();
	}
	
	/**
	 * @brief 描画された全ストロークの削除.
	 */
	public void clearStrokes() {
		mModel.clear();
	}

	/**
	 * @brief 編集可否の取得(編集可ならtrue, 不可の場合はfalse)
	 * @return 編集可否
	 */
	public boolean getEditable() {
		return mEditable;
	}

	/**
	 * @brief 編集可否の変更
	 * @param e : true => 編集可, false => 編集不可
	 */
	public void setEditable(boolean e) {
		mEditable = e;
	}

	/**
	 * @brief Initializer
	 */
	private void init() {
		mStrokeDrawers = new ArrayList<StrokeDrawer>();

		mModel = new HwStrokesModel();
		float	h = DEFAULT_STROKES_MODEL_HEIGHT;
		// With h = 144 the four guidelines are 0, about 31.1, about 112.9 and 144 model units.
		mModel.setGuidelines(0.0f, h * 0.21621622f, h * 0.7837838f, h); 
		setStrokesModel(mModel);

		// Initialization of mDrawingStroke
		mDrawingStroke = new DrawingStrokeModel();
		mDrawingStroke.addListener(new HwStrokeListenerImpl());
		// mDrawingStroke must exist before this call, because setStrokeStyle dereferences it.
		setStrokeStyle(StrokeStyle.standartStyle(Color.BLACK, 0.4f, null));

		// Initialization of mPaintForGuidelines.
		mPaintForGuidelines = new Paint();
		mPaintForGuidelines.setStyle(Paint.Style.STROKE);
		// Dash pattern: 2 units drawn, 8 skipped, starting 1 unit into the pattern.
		mDashPathEffect = new DashPathEffect(new float[] { 2, 8 }, 1);
		
		mLastTouchPointX = mLastTouchPointY = Float.NaN;
		mMatrixModel2View = new Matrix();
		// A FrameLayout skips onDraw unless told otherwise, and onDraw draws the guidelines and strokes.
		setWillNotDraw(false);
	}
	
	/**
	 * @brief Size was changed event.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Update the conversion matrix
		float	modelHeight = mModel.getHeight();
		float	r = h / modelHeight;
		float	modelTopLine = mModel.getTopLine();
		float	s = - modelTopLine;
		float	topLine = h * mModel.getTopLine() / modelHeight;

		// The three steps compose to a plain scale by r, because the shift by -topLine is undone
		// by the shift of topLine*r after scaling. With model height 144, view height 288 and
		// topLine 31.1, a model y of 31.1 maps to 0*2 + 62.2 = 62.2, which is 31.1*2.
		mMatrixModel2View.reset();
		mMatrixModel2View.setTranslate(0, s);
		mMatrixModel2View.postScale(r, r);
		mMatrixModel2View.postTranslate(0, topLine);
		
		// Centering runs here as well because it depends on the new view size.
		if (mHCentering) {
			HCentering();
		}
		
		invalidate();
	}

	/**
	 * <h3>横方向位置センタリング</h3>
	 * View上に描画された文字列全体が水平方向の中央になるように位置と高さを補正する。<br>
	 * 
	 */
	private void HCentering() {
		// 表示されている文字列について、指定された行のベースラインと行高がGuideline2, Guideline4となるように
		// 行の高さを調整
		float viewHeight = getBottom() - getTop();
		
		// Before layout the height is 0, so there is nothing to fit the strokes to yet.
		if(viewHeight <= 0) {
			return;
		}
		
		// Works on a clone, which replaces the model's strokes only at the end through setStrokes.
		HwStrokes	strokesCopy = mModel.getHwStrokes().clone();
		
		float	baseHeight = strokesCopy.baseLine() - strokesCopy.topLine(); 
		
		Matrix	mat = new Matrix();
		
		// 行間の高さが実ベースラインより小さい場合(基準となる値がなく比較しようがない)は補正を行わない
		if (baseHeight > 0) {
			// View上でこの文字列が対応する高さを算出
			float	baseLine = mModel.getBaseLine()/mModel.getGuideline4();
			float	topLine = mModel.getTopLine()/mModel.getGuideline4();
			float baseh = (viewHeight * baseLine);
			float toph = (viewHeight * topLine);
			// The target line height is the view distance between the model's top and base lines,
			// each taken as a fraction of Guideline4. The scale is about the origin, so stroke
			// positions also move before centering.
			float	scale = (baseh - toph)/baseHeight;
			mat.setScale(scale, scale);
			strokesCopy.transform(mat);
		}
		
		// 水平方向の中央に配置
		RectF	ib = strokesCopy.innerBounds();
		Matrix	translateMat = new Matrix();
		// Leaves equal space on both sides: a view width of 400 with bounds from 10 to 110 gives
		// dx = -10 + (400-100)/2 = 140, so the strokes end up spanning 150 to 250.
		float	dx = - ib.left + (getRight() - getLeft() - (ib.right - ib.left))/2.0f;
		float	dy = 0.0f;
		translateMat.setTranslate(dx, dy);
		
		strokesCopy.transform(translateMat);
		ib = strokesCopy.innerBounds();
		RectF	ob = strokesCopy.outerBounds();
		
		setStrokes(strokesCopy, false);
	}
	
	/**
	 * @Brief Draw event.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the guidelines.
		{	
			mPaintForGuidelines.setColor(Color.GRAY);

			float	h = getHeight();
			float	w = getWidth();
			float	modelHeight = mModel.getHeight();

			// Guideline positions use the same h/modelHeight factor as the matrix.
			float	base  = mModel.getBaseLine() * h / modelHeight;
			canvas.drawLine(0, base,  w, base,  mPaintForGuidelines);

			float	top   = mModel.getTopLine() * h / modelHeight;
			// The dash effect is turned on only for the top line and cleared again, so the base
			// line is drawn solid on the next frame.
			mPaintForGuidelines.setPathEffect(mDashPathEffect);
			canvas.drawLine(0, top,   w, top,   mPaintForGuidelines);
			mPaintForGuidelines.setPathEffect(null);
		}

		// Draw the stored strokes.
		HwStrokes	strokes = mModel.getHwStrokes(mMatrixModel2View);
		drawStrokes(canvas, strokes);
		// Draw the current stroke.
		HwStroke	stroke = mDrawingStroke.getCurrentStroke();
		if (stroke != null) {
			Drawable	d = mDrawingStroke.getCurrentDrawable();
			StrokeStyle	style = stroke.getStrokeStyle();
			d.draw(canvas, style, this, true);
		}
	}
	
	/**
	 * Draw the specified stroke to the specified canvas.
	 * @param canvas
	 * @param strokes
	 */
	private void drawStrokes(Canvas canvas, HwStrokes strokes) {
		List<HwStroke>	sts = strokes.getStrokes();
		RectF			clip = new RectF();
		Rect			clipRect = canvas.getClipBounds();
		StrokeStyle		curStyle = null;
		StrokeDrawer	curDrawer = null;
		for (int ii=0, n=sts.size(); ii<n; ii++) {

			HwStroke	stroke = sts.get(ii);
			RectF	sBounds = stroke.bounds();
			
			// Create a clip rect.
			StrokeStyle	style = stroke.getStrokeStyle();
			// The clip, grown by the line width, and the drawer are recomputed only when a
			// stroke's style differs from the previous stroke's, so runs of same-style strokes
			// reuse them.
			if (!style.equals(curStyle)) {
				float	lw = getAbsoluteLineWidth(style);
				curStyle = style;
				clip.set(clipRect.left - lw, clipRect.top - lw,
						 clipRect.right + lw, clipRect.bottom + lw);
				
				curDrawer = getDrawer(curStyle);
			}
			
			// Bounds cover the stroke's geometry, so the clip is widened by the line width to keep
			// strokes whose ink, not just their path, reaches the visible area.
			if (clip.intersects(sBounds.left, sBounds.top, sBounds.right, sBounds.bottom)) {
				curDrawer.draw(canvas, stroke);
			}
		}
	}
	
	/**
	 * Get a drawer that can draws specified style stroke.  The drawer is created if necessary.
	 * @param style
	 * @return a drawer.
	 */
	private StrokeDrawer getDrawer(StrokeStyle style) {
		// A cached drawer is reused if it reports canDraw; otherwise one is made for the pen type
		// and kept for later calls.
		Iterator<StrokeDrawer>	it = mStrokeDrawers.iterator();
		while (it.hasNext()) {
			StrokeDrawer	drawer = it.next();
			if (drawer.canDraw(style)) {
				return drawer;
			}
		}
		StrokeDrawer	drawer = StrokeDrawerFactory.getDrawer(style.getPenType(), this);
		mStrokeDrawers.add(drawer); 
		return drawer;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning false lets the touch reach other views while editing is off; when editable,
		// every action is consumed, even those not handled below.
		if(mEditable == false) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchStart(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchEnd(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouchCancel(event);
			break;
		}
		return true;
	}

	private void onTouchStart(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		mDrawingStroke.addStartPoint(new StrokeTouch(x, y, event.getEventTime()));
		mDrawingStroke.startStroking();
		// The start point is recorded so that a first move at the same spot is dropped.
		mLastTouchPointX = x;
		mLastTouchPointY = y;
	}

	private void onTouchMove(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// A move reporting the same spot as the last added point is dropped, so no duplicate
		// consecutive points enter the stroke.
		if (x != mLastTouchPointX || y != mLastTouchPointY) {
			mDrawingStroke.addNextPoint( new StrokeTouch(x, y, event.getEventTime()) );
			mLastTouchPointX = x;
			mLastTouchPointY = y;
		}
	}

	private void onTouchEnd(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// If UP arrives with no DOWN before it, the last point is NaN, and any comparison with NaN
		// counts as different, so the point is still added.
		if (mLastTouchPointX != x || mLastTouchPointY != y) {
			mDrawingStroke.addNextPoint( new StrokeTouch(x, y, event.getEventTime()) );
		}
		
		mDrawingStroke.endStroke();
		// Reset so the next gesture starts with no previous point.
		mLastTouchPointX = mLastTouchPointY = Float.NaN;
	}

	private void onTouchCancel(MotionEvent event) {
		mDrawingStroke.cancelStroke();
		mLastTouchPointX = mLastTouchPointY = Float.NaN;
	}

	/*
	 * Implementations of methods in StrokeStyleResolver 
	 */

	@Override
	public float getAbsoluteLineWidth(StrokeStyle style) {
		// The model line width is scaled by view height over model height: a width of 2 at model
		// height 144 in a 288 px view gives 4 px.
		float	w = mModel.getHwStrokes().lineWidthOfStrokeStyle(style);
		return w * (((float) getHeight()) / mModel.getHeight());
	}
	
	@Override
	public int getLineColor(StrokeStyle style, boolean incrementalDraw) {
		int	penType = style.getPenType();
		// Only calligraphy and fountain pens drawn incrementally lose their alpha, so 0x80112233
		// becomes 0xff112233; every other case returns the style's color unchanged.
		return (penType == StrokeConstants.PENTYPE_CALLIGRAPHY || penType == StrokeConstants.PENTYPE_FOUNTAIN) && incrementalDraw
				? Color.argb(0xff,
						 (style.getLineColor() & 0xff0000) >> 16,
						 (style.getLineColor() & 0x00ff00) >>  8,
						 (style.getLineColor() & 0x0000ff)
						) 
				: style.getLineColor();
	}

	@Override
	public Shader getGradient(StrokeStyle style, Path path) {
		// This resolver supplies no gradient and always returns null.
		return null;
	}
	
	/**
	 * @brief Listener that is being notified of any change to the stroke model.
	 */
	private class HwStrokeListenerImpl extends HwStrokeAdapter {
		@Override
		public void notifyStroking(RectF dr) {
			// Empty dirty rects are ignored. The rect is grown by the current stroke's line width
			// as stored in the model, and right and bottom get +1 because the int casts truncate.
			if (!dr.isEmpty()) {
				float	lw = 0;
				HwStroke	s = mDrawingStroke.getCurrentStroke();
				if (s != null) {
					lw = mModel.getHwStrokes().lineWidthOfStrokeStyle(s.getStrokeStyle());
				}
				invalidate((int)(dr.left - lw), (int)(dr.top - lw),
						   (int)(dr.right + lw) + 1, (int)(dr.bottom + lw) + 1);
			}
		}
		
		@Override
		public void notifyStrokeEnded(HwStroke stroke, RectF dr) {
			if (stroke != null) {
				// Add the path object to the model.
				float	h = getHeight();
				// The finished stroke is in view pixels, so the model's top and base lines are
				// converted to pixels before addStroke, just as setStrokes passes a set's own
				// lines.
				float	modelHeight = mModel.getHeight();
				float	topLine = mModel.getTopLine() * h / modelHeight;
				float	baseLine = mModel.getBaseLine() * h / modelHeight;
				mModel.addStroke(stroke, topLine, baseLine);
				
				// Invalidate the area of the ended stroke.
				float	lw = getAbsoluteLineWidth(stroke.getStrokeStyle());
				// A margin of twice the pixel line width around the stroke's bounds is repainted.
				RectF	strokeBounds = stroke.bounds();
				invalidate((int)(strokeBounds.left - lw*2), (int)(strokeBounds.top - lw*2),
						   (int)(strokeBounds.right + lw*2), (int)(strokeBounds.bottom + lw*2));
			}
		}
		
		@Override
		public void notifyStrokeUpdated(List<HwStroke> added, List<HwStroke> removed) {
			// Added and removed strokes are both repainted with the same margin, so removed ink is
			// wiped and new ink drawn; either list may be null.
			if (added != null) {
				for (HwStroke s : added) {
					float	lw = getAbsoluteLineWidth(s.getStrokeStyle());
					RectF	rt = s.bounds();
					invalidate((int) (rt.left - lw * 2), (int) (rt.top - lw * 2), (int) (rt.right + lw * 2),
							(int) (rt.bottom + lw * 2));
				}
			}
			
			if (removed != null) {
				for (HwStroke s : removed) {
					float	lw = getAbsoluteLineWidth(s.getStrokeStyle());
					RectF	rt = s.bounds();
					invalidate((int) (rt.left - lw * 2), (int) (rt.top - lw * 2), (int) (rt.right + lw * 2),
							(int) (rt.bottom + lw * 2));
				}
			}
		}
	}
}
