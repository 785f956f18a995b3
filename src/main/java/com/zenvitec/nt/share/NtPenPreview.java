package com.zenvitec.nt.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zenvitec.ci.CalligraphyFactory;
import com.zenvitec.ci.CurveInterpolator;
import com.zenvitec.ci.FountainFactory;
import com.zenvitec.ci.LineReducer;
import com.zenvitec.ci.Q2bInterpolator;
import com.zenvitec.cm.share.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief NtPenPreview : 文具系の描画データ生成。
 */
public class NtPenPreview {
	// ******************************************
	// static
	// ******************************************
	private static NtPenPreview instance_;

	// ******************************************
	// member
	// ******************************************
	private Paint mPaintForCurve;
	/**
	 * Filled paint for closed outlines from the calligraphy and fountain factories. It is shared
	 * across calls, so its shader is reset before each use.
	 */
	private Paint mPaintForShapes;

	/**
	 * All preview point sets are built in a fixed base coordinate space and scaled to the canvas
	 * when drawn.
	 */
	private final int PREVIEW_POINTS_AREA_POINT_WIDTH = 100;  // ペンプレビュー用の点列/同処理関連のサイズ、パラメータ。
	private final int PREVIEW_POINTS_AREA_HMARGNIN = 30;  // 点列の左右の余白。(点群サイズ自体は固定とした)
	/**
	 * 100 + 30*2 = 160 base units per side for the standard and calligraphy previews.
	 */
	private final int PREVIEW_POINTS_AREA_WIDTH = PREVIEW_POINTS_AREA_POINT_WIDTH + PREVIEW_POINTS_AREA_HMARGNIN*2;
	private final int FOUNTAIN_PREVIEW_POINTS_AREA_POINT_WIDTH = 250;  // 万年筆用のサイズ
	private final int FOUNTAIN_PREVIEW_POINTS_AREA_HMARGNIN = 75;  // 点列の左右の余白。(点群サイズ自体は固定とした)
	/**
	 * 250 + 75*2 = 400 base units per side for fountain previews.
	 */
	private final int FOUNTAIN_PREVIEW_POINTS_AREA_WIDTH = FOUNTAIN_PREVIEW_POINTS_AREA_POINT_WIDTH + FOUNTAIN_PREVIEW_POINTS_AREA_HMARGNIN*2;

	/**
	 * Point lists are built once on first use and then reused. Times are only kept for fountain
	 * pens.
	 */
	private List<PointF> mStandardPreviewPoints = null;
	private List<PointF> mCalliPreviewPoints = null;
	private List<PointF> mFountainPreviewPointsA = null;
	private List<Long> mFountainPreviewTimesA = null;
	private List<PointF> mFountainPreviewPointsB = null;
	private List<Long> mFountainPreviewTimesB = null;
	private List<PointF> mFountainPreviewPointsC = null;
	private List<Long> mFountainPreviewTimesC = null;

	/**
	 * Part of the singleton key. A different value gives a new instance with empty caches.
	 */
	private boolean mMazecUse = false;

	// ******************************************
	// public
	// ******************************************

	/**
	 * @return Singleton instance of this class
	 */
	public static NtPenPreview getInstance(boolean mazecUse) {
		// Asking for the other mazecUse mode replaces the singleton, which drops all cached point
		// lists.
		if ((null == instance_) || (instance_.mMazecUse != mazecUse)) {
			instance_ = new NtPenPreview(mazecUse);
		}

		return instance_;
	}

	/**
	 * Returns a square bitmap whose side is twice penPreviewSize. A side that truncates to 0 makes
	 * createBitmap throw.
	 */
	public Bitmap createPenPreview(NtPenStyle penStyle, float penWidth, float penPreviewSize) {
		final float PEN_SIZE_MIN = 1;

		//----- (1) Adjust Pen Size -----
		float penSize = Math.max(penWidth, PEN_SIZE_MIN);

		// (int) truncates, so penPreviewSize 40.7 gives an 81x81 bitmap.
		Bitmap bitmap = Bitmap.createBitmap((int)(penPreviewSize * 2), (int)(penPreviewSize * 2), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		//----- (2) Render Pen Preview -----
		drawPenPalettePreviewStrokeImage(canvas, penStyle, penSize);

		return bitmap;
	}

	/**
	 * Picks the base point set for the pen type, then draws it scaled to fill the whole canvas.
	 */
	public void drawPenPalettePreviewStrokeImage(Canvas canvas, NtPenStyle penStyle, float penWidth) {
		String penStyleName = penStyle.getType();
		boolean standard = penStyleName.equals(NtPenDefs.PENSTYLE.TYPE_STANDARD);
		boolean calligraphy = penStyleName.equals(NtPenDefs.PENSTYLE.TYPE_CALLIGRAPHY);
		boolean fountain = penStyleName.equals(NtPenDefs.PENSTYLE.TYPE_FOUNTAINPEN);
		if (mMazecUse) {
			// A marker pen is only drawn like a standard pen in mazecUse mode. Any type with no
			// match here leaves previewPoints null.
			if (penStyleName.equals(NtPenDefs.PENSTYLE.TYPE_MARKERPEN)) standard = true;
		}

		List<PointF> previewPoints = null;
		List<Long> previewPointsTs = null;
		if (standard) {
			initStandardPreviewPoints();
			previewPoints = mStandardPreviewPoints;

		} else if (calligraphy) {
			initCalliPreviewPoints();
			previewPoints = mCalliPreviewPoints;

		} else if (fountain) {

			// beginRun picks the speed profile. Up to 0.2 is even spacing (C), up to 1.0 is
			// sine-eased (A), and above 1.0 is quadratic acceleration (B).
			if (penStyle.beginRun <= 0.2f) {
				initFountainPreviewPointsC();
				previewPoints = mFountainPreviewPointsC;
				previewPointsTs = mFountainPreviewTimesC;

			} else if (penStyle.beginRun <= 1.0f) {
				initFountainPreviewPointsA();
				previewPoints = mFountainPreviewPointsA;
				previewPointsTs = mFountainPreviewTimesA;

			} else {
				initFountainPreviewPointsB();
				previewPoints = mFountainPreviewPointsB;
				previewPointsTs = mFountainPreviewTimesB;
			}
		}

		// The base area must match the space the chosen points were generated in, or the stroke is
		// off-centre.
		int baseWidth = PREVIEW_POINTS_AREA_WIDTH;
		int baseHeight = PREVIEW_POINTS_AREA_WIDTH;
		if (fountain) {
			baseWidth = FOUNTAIN_PREVIEW_POINTS_AREA_WIDTH;
			baseHeight = FOUNTAIN_PREVIEW_POINTS_AREA_WIDTH;
		}

		drawPenPreviewStrokeImage(canvas, penStyle, previewPoints, previewPointsTs, baseWidth, baseHeight, penWidth);
	}

	// ******************************************
	// private
	// ******************************************
	private NtPenPreview(boolean mazecUse) {
		//----- (1) Init Objects -----
		//--- 1.1 Paint for curves ---
		mPaintForCurve = new Paint();
		mPaintForCurve.setAntiAlias(true);
		mPaintForCurve.setStyle(Paint.Style.STROKE);
		mPaintForCurve.setStrokeJoin(Paint.Join.ROUND);
		mPaintForCurve.setStrokeCap(Paint.Cap.ROUND);

		//--- 1.2 Paint for shapes ---
		mPaintForShapes = new Paint();
		mPaintForShapes.setAntiAlias(true);
		mPaintForShapes.setStyle(Paint.Style.FILL);
		mPaintForShapes.setStrokeJoin(Paint.Join.ROUND);
		mPaintForShapes.setStrokeCap(Paint.Cap.ROUND);

		mMazecUse = mazecUse;
	}

	/**
	 * Runs reducer, then interpolator, then the shape factory in base space, and maps the result
	 * to the canvas.
	 */
	private void drawPenPreviewStrokeImage(Canvas canvas, NtPenStyle penStyle, List<PointF> basePoints, List<Long> basePointsT, int baseWidth, int baseHeight, float penWidth) {
		final double CURVE_INTERPOLATOR_DELTA = 0.75;

		String penStyleName = penStyle.getType();
		boolean calligraphy = penStyleName.equals(NtPenDefs.PENSTYLE.TYPE_CALLIGRAPHY);
		boolean fountain = penStyleName.equals(NtPenDefs.PENSTYLE.TYPE_FOUNTAINPEN);

		//----- (1) Caluculate Matrix from Base Image size to Canvas size -----
		int canvasHeight = canvas.getHeight();
		int canvasWidth = canvas.getWidth();

		// A canvas of 320 over a base of 160 gives a scale of 2.0.
		float scaleWidthRate = (float)canvasWidth / baseWidth;
		float scaleHeightRate = (float)canvasHeight / baseHeight;

		Matrix matBi2Ci = new Matrix();
		matBi2Ci.setScale(scaleWidthRate, scaleHeightRate);

		// Pen width is turned into base units using the horizontal scale only. With scale 2 a
		// width of 4 becomes 2, and the later transform brings it back to 4 on a square canvas.
		float canvasPenWidth = penWidth / scaleWidthRate;
		//----- (2) Convert PenSyle from Base Image to Canvas -----
		//--- 2.1 Make canvas penStyle ---
		List<PointF> movedPoints;

		//--- 2.1.1 Move Point for pen angle (for Calligraphy Factory) ---
		if (calligraphy) {
			//----- (1) Rotation etc Preprocess -----
			double Rad = Math.PI * penStyle.penAngle/180;
			double sin = Math.sin(Rad);
			double cos = Math.cos(Rad);
			// At an angle of 0, dh equals the full width and dv is 0, so the points shift left by
			// half the width.
			double dv = canvasPenWidth * sin;  // ペン回転による変位
			double dh = canvasPenWidth * cos;  // ペン回転による変位

			//----- (2) Move Points -----
			int baseSize = basePoints.size();
			movedPoints = new ArrayList<PointF>(baseSize);
			for (int i = 0; i < baseSize; i++) {
				PointF baseP = basePoints.get(i);
				//--- move the center of point by half of the pen displacement ---
				PointF p = new PointF((float)(baseP.x - dh/2), (float)(baseP.y + dv/2));
				movedPoints.add(p);
			}

		} else {
			// Non-calligraphy pens share the cached list directly, so nothing below may modify it.
			movedPoints = basePoints;
		}

		//--- 2.1.2 StrokeProperties ---
		// alpha
		int alpha = (int)(penStyle.getLineAlpha()*255);

		// color (convert to alpha added color)
		int c = penStyle.getLineColor();

		//color argb
		int color = Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c));

		//----- (2) Generate Path -----
		//--- 2.1 Create LineReducer ---
		LineReducer lReducer = new LineReducer();

		//--- 2.2 Set LineReducer parameter ---
		//--- 2.2.1 Allocate Arrays ---
		lReducer.delta = 0.0001f;
		// These lists are handed to the interpolator by reference, so they must exist before that
		// hand-off and be filled after it.
		lReducer.reducedPoints = new ArrayList<PointF>();
		lReducer.segmentAttr = new ArrayList<Byte>();

		// penAttr carries the timing data that only the fountain path supplies through
		// basePointsT.
		if (fountain)
			lReducer.penAttr = new ArrayList<Byte>();

		//--- 2.3.Fountain pen only ---
		if (fountain) {

			//--- prepare Q2b interpolator for fountain pen factory ---
			Q2bInterpolator q2bI = new Q2bInterpolator();

			//--- Set LineReducer out to input stream of Q2b---
			q2bI.reducedPoints = lReducer.reducedPoints;
			// Q2b reads the reducer's own lists, so the wiring must come before reducePoints fills
			// them.
			q2bI.segmentAttr = lReducer.segmentAttr;
			q2bI.penAttr = lReducer.penAttr;

			//--- allocate arrays of out stream for each point ---
			q2bI.penAttrArray = new ArrayList<Number>();
			q2bI.bezierPoints = new ArrayList<PointF>();

			//--- no reduction delta with Q2b ---
			lReducer.delta = 0;

			//----- (1) Input points in -----
			//--- Do apply LineReducer ---
			lReducer.reducePoints(movedPoints, basePointsT);

			//----- (2) Do Interpolate with Q2b -----
			q2bI.solve();

			//----- (3) Generate Segments of Stroke -----
			//--- (1) initialize fountain pen factory ---
			FountainFactory ff = new FountainFactory();
			ff.bezierPoints = q2bI.bezierPoints;
			ff.penAttrArray = q2bI.penAttrArray;

			ff.strongCouplingDistance = 5;
			ff.weakCouplingDistance = 20;
			ff.zoom = 0.8f;

			// Guards the division. With trans at 0 the factory keeps its own highDensityFatness.
			if (penStyle.trans != 0.0f)
				ff.highDensityFatness = 1.0f / penStyle.trans;

			//--- fountain factory properties ---
			ff.mu = penStyle.getBeginStay();
			ff.mu0 = penStyle.getBeginRun();
			ff.nu = penStyle.getTailStay();
			ff.nu0 = penStyle.getTailRun();
			ff.omega = penStyle.getEndStay();
			ff.omega0 = penStyle.getEndRun();
			ff.muRate = penStyle.getBeginStayRate();
			ff.muDelta = penStyle.getBeginStayDelta();
			ff.mu0Rate = penStyle.getBeginRunRate();
			ff.mu0Delta = penStyle.getBeginRunDelta();
			ff.nuRate = penStyle.getTailStayRate();
			ff.nuDelta = penStyle.getTailStayDelta();
			ff.nu0Rate = penStyle.getTailRunRate();
			ff.nu0Delta = penStyle.getTailRunDelta();
			ff.omegaRate = penStyle.getEndStayRate();
			ff.omegaDelta = penStyle.getEndStayDelta();
			ff.omega0Rate = penStyle.getEndRunRate();
			ff.omega0Delta = penStyle.getEndRunDelta();

			//----- (2) Setup fountain pen factory -----
			ff.penWidth = canvasPenWidth;

			//----- (3) Create fountain pen shape path -----
			Path shapePath = ff.createPath();

			// A null path draws nothing and leaves the canvas blank.
			if (shapePath != null) {
				//----- (1) Do mapping the path to the Canvas size -----
				shapePath.transform(matBi2Ci);

				//----- (2) Draw this Path to Canvas -----
				android.graphics.Path graphicsPath = shapePath.resolve();

				// color
				mPaintForShapes.setColor(color);

				// gradient
				mPaintForShapes.setShader(null);
				// The shader is cleared first because the shared paint would otherwise keep the
				// previous call's gradient.
				Shader gradientShader = getGradient(penStyle,graphicsPath);
				if (gradientShader != null) mPaintForShapes.setShader(gradientShader);

				// draw
				canvas.drawPath(graphicsPath, mPaintForShapes);
			}
		} else {
			CurveInterpolator ci = new CurveInterpolator();
			ci.bezierPoints = new ArrayList<PointF>();
			ci.delta = CURVE_INTERPOLATOR_DELTA;
			// init captures the reducer's lists before they are filled, which is why reducePoints
			// comes after it.
			ci.init(lReducer.reducedPoints, lReducer.segmentAttr);

			//----- (3) Do Reducer and Interpolator -----
			//--- (1) Do reducePoints, inscribing lReducer ---
			lReducer.reducePoints(movedPoints);

			//--- (2) Do Interpolator, inscribing ci ---
			ci.solve();

			//----- (4) Generate Segments of Stroke -----
			if (calligraphy) {
				//--- (1) Create CalligraphyFactory ---
				CalligraphyFactory calliFactory = new CalligraphyFactory();
				calliFactory.penAngle = penStyle.penAngle;
				calliFactory.penRate = penStyle.penRate;

				//--- (2) Make CalligraphyFactory Reflect the Property of Reducer ---
				calliFactory.init(ci.bezierPoints);

				//--- (3) Set penWidth Parameter ---
				calliFactory.penWidth = canvasPenWidth;

				//--- (4) Reset ROI ---
				calliFactory.roiReset();
				// The region of interest starts at the first Bézier point, so the whole stroke is
				// built.
				calliFactory.roiStart = 0;

				//--- (5) Do Factory ---
				calliFactory.solve();

				//--- (6) Get the result shapes. ---
				List<Path> shapes = calliFactory.shapes;
				// Only the first shape is drawn. An empty result leaves the canvas unchanged.
				if ((shapes != null) && (shapes.size() > 0)) {
					Path shapePath = shapes.get(0);

					//--- (2.1) Do mapping the path to the Canvas size. ---
					shapePath.transform(matBi2Ci);

					//--- (2.2) Draw this Path to Canvas. ---
					android.graphics.Path graphicsPath = shapePath.resolve();

					//----- (6) Set the Color, Gradation ----------
					// color
					mPaintForShapes.setColor(color);

					// gradient
					mPaintForShapes.setShader(null);
					Shader gradientShader = getGradient(penStyle,graphicsPath);
					if (gradientShader != null) mPaintForShapes.setShader(gradientShader);

					canvas.drawPath(graphicsPath, mPaintForShapes);
				}
			} else {
				//--- Make Line of the Path in Curves Interpolator ---
				android.graphics.Path path = new android.graphics.Path();

				// The layout is a start point followed by control/end pairs, so the list is
				// expected to hold an odd number of entries.
				int size = ci.bezierPoints.size();

				// ii advances by 1 for the start point and by 2 for each quad, while i only
				// separates the first pass from later ones.
				for (int i = 0, ii = 0; ii < size; i++) {
					//----- (1) Curve P (Start) Point -----
					if (i == 0) {
						PointF p = ci.bezierPoints.get(ii++);
						// Scaled by hand here rather than with matBi2Ci. The effect is the same
						// mapping.
						path.moveTo(p.x * scaleWidthRate, p.y * scaleHeightRate);

					//----- (2) Curve/lLine P (Following) Points -----
					} else {
						//--- P control Point ---
						PointF ctrlP = ci.bezierPoints.get(ii++);
						PointF ctrlPConv = new PointF(ctrlP.x * scaleWidthRate, ctrlP.y * scaleHeightRate);

						//--- P end Point ---
						PointF p = ci.bezierPoints.get(ii++);
						PointF pConv = new PointF(p.x * scaleWidthRate, p.y * scaleHeightRate);

						//--- Quad interpolation between control Point and end Point ---
						path.quadTo(ctrlPConv.x, ctrlPConv.y, pConv.x, pConv.y);
					}
				}

				//--- line dash is not applied ---
				if (!mMazecUse && (penStyle.getLineDash() != null)) {
				}

				// Stroke width is in canvas units, while the points were scaled manually, so
				// penWidth is what the stroke width is set to here.
				mPaintForCurve.setColor(color);
				mPaintForCurve.setStrokeWidth(penWidth);

				canvas.drawPath(path, mPaintForCurve);
			}
		}
	}

	/**
	 * Builds a diagonal gradient from the path bounds' top-left to bottom-right, using the first
	 * and last ink colours. It returns null for other ink types.
	 */
	private Shader getGradient(NtPenStyle penStyle,android.graphics.Path graphicsPath) {
		LinearGradient shader = null;

		String inkType = penStyle.getInkType();
		// A null ink type means no gradient. For gradation the colour list must hold at least one
		// entry, or get(0) throws.
		if ((null != inkType) && inkType.equals("gradation")) {
			RectF strokeBounds = new RectF();
			graphicsPath.computeBounds(strokeBounds, false);

			List<Integer> colors = penStyle.getInkColors();

			// gradient from the first to the last ink color
			shader = new LinearGradient(strokeBounds.left, strokeBounds.top, strokeBounds.right, strokeBounds.bottom, colors.get(0), colors.get(colors.size() - 1), Shader.TileMode.CLAMP);
		}

		return shader;
	}

	private void initStandardPreviewPoints() {
		// Produces 101 points (i runs 0 through 100) from x=30 to x=130 along the centre line
		// y=80.
		if (null == mStandardPreviewPoints) {
			int sampleCount = PREVIEW_POINTS_AREA_POINT_WIDTH;
			List<PointF> points = new ArrayList<PointF>(sampleCount);
			for (int i = 0; i <= sampleCount; i++) {
				double t = (double)i/sampleCount;
				double x = PREVIEW_POINTS_AREA_POINT_WIDTH * t + PREVIEW_POINTS_AREA_HMARGNIN;
				PointF point = new PointF((float)x, PREVIEW_POINTS_AREA_WIDTH / 2);
				points.add(point);
			}
			mStandardPreviewPoints = points;
		}
	}

	private void initCalliPreviewPoints() {
		if (null == mCalliPreviewPoints) {
			// x runs from -50 to 49, giving one sine period across 100 base units.
			final int HALF_POINTS = 50;

			// 回転処理に予備計算
			double Rad = -0.15707963267948966;  // -9degree
			double sin = Math.sin(Rad);
			double cos = Math.cos(Rad);
			double a11 = cos;
			double a12 = -sin;
			double a21 = sin;
			double a22 = cos;

			List<PointF> points = new ArrayList<PointF>(HALF_POINTS*2 + 1);
			// Starts as NaN, which is harmless because the first point is always added without the
			// distance test.
			PointF prevP = new PointF(Float.NaN, Float.NaN);  // to avoid overlap
			for (int i = -HALF_POINTS; i < HALF_POINTS; i++) {
				double x = i;
				// The amplitude is 100*0.2 = 20 base units.
				double dh = Math.sin(Math.PI*(x/HALF_POINTS)) * PREVIEW_POINTS_AREA_POINT_WIDTH * 0.2;

				double rx = a11*x + a12*dh;  // 回転後のx座標
				double ry = a21*x + a22*dh;  // 回転後のy座標
				// Shifts to (80,80), the centre of the 160-unit area. ry is negated because screen
				// y points down.
				PointF p = new PointF((float)(80 + rx), (float)(-ry + 80));  // (80,80)を中心に平行移動

				// 先端と終点は常に追加、それ以外は直前の点から5pixel以内の点を除去
				if (!((i == -HALF_POINTS) || (i == HALF_POINTS - 1))) {
					// Compares squared distances, so 25 corresponds to 5 base units and no square
					// root is needed.
					if ((p.x-prevP.x)*(p.x-prevP.x) + (p.y-prevP.y)*(p.y-prevP.y) > 25f) {
						points.add(p);
						prevP = p;
					}
				} else {
						points.add(p);
						prevP = p;
				}
			}
			mCalliPreviewPoints = points;
		}
	}

	/**
	 * 21 points whose speed eases in and out, with x from 75 to 325 on y=200.
	 */
	private void initFountainPreviewPointsA () {
		if (null == mFountainPreviewPointsA) {
			final int FOUNTAIN_POINTS = 20;
			final int FOUNTAIN_TIME = 250;
			double delta = 1d/FOUNTAIN_POINTS;

			List<PointF> points = new ArrayList<PointF>(FOUNTAIN_POINTS + 1);
			List<Long> times = new ArrayList<Long>(FOUNTAIN_POINTS + 1);
			for (int i = 0; i <= FOUNTAIN_POINTS; i++) {
				//--- 2-1a. parameter ---
				double x = -Math.PI/2 + Math.PI*(i*delta); // [-0.5Pi, 0.5Pi]

				//--- 2-1b. 0-1 domain ---
				x = (Math.sin(x) + 1)/2;

				//--- 2-1c. x2 ---
				x = x*x;

				//--- 2-1d. apply to width ---
				x = FOUNTAIN_PREVIEW_POINTS_AREA_POINT_WIDTH*x;

				//--- 2-1e. apply to offset ---
				PointF p = new PointF((float) (FOUNTAIN_PREVIEW_POINTS_AREA_HMARGNIN + x), FOUNTAIN_PREVIEW_POINTS_AREA_WIDTH / 2);

				//--- 2-2a. register point ---
				points.add(p);

				//--- 2-2b. register time ---
				times.add(Long.valueOf((long)(FOUNTAIN_TIME*(i*delta))));
			}

			//----- (3) Set to member -----
			mFountainPreviewPointsA = points;
			// Times step by 12.5 ms and are truncated, giving 0, 12, 25, 37 and so on up to 250.
			mFountainPreviewTimesA = times;
		}
	}

	/**
	 * 21 points that accelerate quadratically. Spacing grows from 0.625 base units at the start to
	 * 24.4 at the end.
	 */
	private void initFountainPreviewPointsB () {
		if (null == mFountainPreviewPointsB) {
			//----- (1) Const -----
			final int FOUNTAIN_POINTS = 20;
			final int FOUNTAIN_TIME = 250;

			//--- delta (0-based) ---
			double delta = 1d/FOUNTAIN_POINTS;

			//----- (2) Generate Points -----
			//--- alloc ---
			List<PointF> points = new ArrayList<PointF>(FOUNTAIN_POINTS + 1);
			List<Long> times = new ArrayList<Long>(FOUNTAIN_POINTS + 1);

			//--- loop to generate 0-indexed point ---
			for (int i = 0; i <= FOUNTAIN_POINTS; i++) {
				//--- 2-1a. parameter ---
				double x = delta*i;  // 0-1

				//--- 2-1c. x2 ---
				x = x*x;

				//--- 2-1d. apply to width ---
				x = FOUNTAIN_PREVIEW_POINTS_AREA_POINT_WIDTH*x;

				//--- 2-1e. apply to offset ---
				PointF p = new PointF((float) (FOUNTAIN_PREVIEW_POINTS_AREA_HMARGNIN + x), FOUNTAIN_PREVIEW_POINTS_AREA_WIDTH / 2);

				//--- 2-2a. register point ---
				points.add(p);

				//--- 2-2b. register time ---
				times.add(Long.valueOf((long)(FOUNTAIN_TIME*(i*delta))));
			}

			//----- (3) Set to member -----
			mFountainPreviewPointsB = points;
			// Uses the same 0–250 ms timing as A, so only the spacing signals speed to the
			// fountain factory.
			mFountainPreviewTimesB = times;

		}
	}

	/**
	 * 21 evenly spaced points 12.5 base units apart, meaning constant speed from x=75 to x=325.
	 */
	private void initFountainPreviewPointsC () {
		if (null == mFountainPreviewPointsC) {
			//----- (1) Const -----
			final int FOUNTAIN_POINTS = 20;
			final int FOUNTAIN_TIME = 250;

			//--- delta (0-based) ---
			double delta = 1d/FOUNTAIN_POINTS;

			//----- (2) Generate Points -----
			//--- alloc ---
			List<PointF> points = new ArrayList<PointF>(FOUNTAIN_POINTS + 1);
			List<Long> times = new ArrayList<Long>(FOUNTAIN_POINTS + 1);

			//--- loop to generate 0-indexed point ---
			for (int i = 0; i <= FOUNTAIN_POINTS; i++) {
				double x = delta*i;  // 0-1
				x = FOUNTAIN_PREVIEW_POINTS_AREA_POINT_WIDTH*x;

				PointF p = new PointF((float) (FOUNTAIN_PREVIEW_POINTS_AREA_HMARGNIN + x), FOUNTAIN_PREVIEW_POINTS_AREA_WIDTH/2);

				points.add(p);
				times.add(Long.valueOf((long)(FOUNTAIN_TIME*(i*delta))));

			}

			//----- (3) Set to member -----
			mFountainPreviewPointsC = points;
			mFountainPreviewTimesC = times;
		}
	}

}
