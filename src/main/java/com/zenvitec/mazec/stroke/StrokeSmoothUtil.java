/*
 * Provides midpoint smoothing over an inclusive index range of points. The output keeps the first
 * and last points and replaces each interior point with the midpoints of its neighboring segments.
 * Two variants also keep an interior point when the path turns there by at least 90 degrees, which
 * preserves corners; one works on PointF arrays and one on parallel x and y float arrays. Each
 * method writes into a caller-supplied array and returns how many entries it filled.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;

public class StrokeSmoothUtil {
	private static final double middlePointAngleMin = Math.PI/2;		// 90 degrees
	
	/*! ミドルポイント・スムーズ(角度判定なし版) */
	public static int MMJmiddlePointSmoothWithoutAngle(PointF[] points, int from, int to, PointF[] smoothedPoints)
	{
		// 全点数をカウント
		int allCnt = to-from+1;
		
		// 1点か2点の場合
		if( allCnt <= 2 ) {
			// Fewer than three points: one point is copied as is, and two get their midpoint
			// inserted between them. The output shares the input PointF objects at both ends.
			PointF prevPoint = points[from];
			smoothedPoints[0]= prevPoint;	// コピーして終了
			if( allCnt==1 ) 
				return 1;
			if( allCnt==2 ) {
				PointF nextPoint = points[from+1];
				PointF middlePt = new PointF((prevPoint.x+nextPoint.x)/2,(prevPoint.y+nextPoint.y)/2);
				smoothedPoints[1] = middlePt;	// 中点を挟んで終了
				smoothedPoints[2] = nextPoint;
				return 3;	// 3点 ret
			}
		}
		
		// 3点以上の場合
		int jj = 0;
		int ii = from;
		PointF prevPoint = points[ii];		// 開始点右にコピーして
		PointF curPoint = points[ii+1];
		smoothedPoints[jj++] = prevPoint;
		// Each pass emits the midpoint of the segment before the current point, so n input points
		// give n+1 entries. For example A,B,C gives A, mid(A,B), mid(B,C), C, so smoothedPoints
		// needs at least n+1 slots.
		for( ++ii;ii<to;ii++ ) {
			PointF nextPoint = points[ii+1];
			PointF middlePt = new PointF((prevPoint.x+curPoint.x)/2,(prevPoint.y+curPoint.y)/2);

			smoothedPoints[jj++] = middlePt;
			
			prevPoint = curPoint;
			curPoint = nextPoint;
		}
		// 終点左に中点とコピー
		PointF middlePt = new PointF((prevPoint.x+curPoint.x)/2,(prevPoint.y+curPoint.y)/2);
		smoothedPoints[jj++] = middlePt;
		smoothedPoints[jj++] = curPoint;
		
		return jj;
	}
	
	/**
	 * Same output as the version without angles, except that an interior point is also kept right
	 * after its preceding midpoint when the turn there is sharp. The output can therefore reach
	 * 2n-1 entries for n points.
	 */
	public static int MMJmiddlePointSmooth(PointF[] points, int from, int to, PointF[] smoothedPoints)
	{
		// 全点数をカウント
		int allCnt = to-from+1;
		
		// 1点か2点の場合
		if( allCnt <= 2 ) {
			PointF prevPoint = points[from];
			smoothedPoints[0]= prevPoint;	// コピーして終了
			if( allCnt==1 ) 
				return 1;
			if( allCnt==2 ) {
				PointF nextPoint = points[from+1];
				PointF middlePt = new PointF((prevPoint.x+nextPoint.x)/2,(prevPoint.y+nextPoint.y)/2);
				smoothedPoints[1] = middlePt;	// 中点を挟んで終了
				smoothedPoints[2] = nextPoint;
				return 3;	// 3点 ret
			}
		}
		
		// 3点以上の場合
		double angleTh = StrokeSmoothUtil.middlePointAngleMin;
		int jj = 0;
		int ii = from;
		PointF prevPoint = points[ii];		// 開始点右にコピーして
		PointF curPoint = points[ii+1];
		smoothedPoints[jj++] = prevPoint;
		for( ++ii;ii<to;ii++ ) {
			PointF nextPoint = points[ii+1];
			PointF middlePt = new PointF((prevPoint.x+curPoint.x)/2,(prevPoint.y+curPoint.y)/2);
			double dx1 = curPoint.x-prevPoint.x;				// 前中縦ベクトル
			double dy1 = curPoint.y-prevPoint.y;
			double dx2 = nextPoint.x-curPoint.x;				// 後中縦ベクトル
			double dy2 = nextPoint.y-curPoint.y;
			double t1 = Math.atan2(dy1, dx1);					// 前中線の角度
			double t2  = Math.atan2(dy2, dx2);                  // 後中言の角度
			// The turn angle is wrapped into [-π, π] before its magnitude is taken. For example
			// prev (0,0), cur (1,0), next (1,1) gives t1 0 and t2 π/2, a turn of π/2 that meets
			// the threshold, while collinear points give 0.
			double da  = t1 - t2;
			if (da > Math.PI) da -= 2 * Math.PI;
			if (da < -Math.PI) da += 2 * Math.PI;
			double ada = Math.abs(da);
			smoothedPoints[jj++] = middlePt;				// 前中点をコピー
			if (ada >= angleTh) 							// 角度が閾値より大きい時は
				smoothedPoints[jj++] = curPoint;			// その点も残す
			
			prevPoint = curPoint;
			curPoint = nextPoint;
		}
		// 終点左に中点とコピー
		PointF middlePt = new PointF((prevPoint.x+curPoint.x)/2,(prevPoint.y+curPoint.y)/2);
		smoothedPoints[jj++] = middlePt;
		smoothedPoints[jj++] = curPoint;
		
		return jj;
	}
	
	/**
	 * Parallel-array form of the angle-checked smoothing; pointsX and pointsY are read at the same
	 * indices, and both output arrays need room for up to 2n-1 values.
	 */
	public static int MMJmiddlePointSmooth(float[] pointsX, float[] pointsY, 
			int from, int to, float[]smoothedPointsX, float[]smoothedPointsY)
	{
		// 全点数をカウント
		int allCnt = to-from+1;
		
		// 1点か2点の場合
		if( allCnt <= 2 ) {
			float prevPointX = pointsX[from];
			float prevPointY = pointsY[from];
			smoothedPointsX[0]= prevPointX;	// コピーして終了
			smoothedPointsY[0]= prevPointY;	
			if( allCnt==1 ) 
				return 1;
			if( allCnt==2 ) {
				float nextPointX = pointsX[from+1];
				float nextPointY = pointsY[from+1];
				smoothedPointsX[1] = (prevPointX+nextPointX)/2;	// 中点を挟んで終了
				smoothedPointsY[1] = (prevPointY+nextPointY)/2;	// 中点を挟んで終了
				smoothedPointsX[2] = nextPointX;
				smoothedPointsY[2] = nextPointY;
				return 3;	// 3点 ret
			}
		}
		
		// 3点以上の場合
		double angleTh = StrokeSmoothUtil.middlePointAngleMin;
		int jj = 0;
		int ii = from;
		float prevPointX = pointsX[ii];		// 開始点右にコピーして
		float prevPointY = pointsY[ii];		// 開始点右にコピーして
		float curPointX = pointsX[ii+1];
		float curPointY = pointsY[ii+1];
		smoothedPointsX[jj]= prevPointX;
		smoothedPointsY[jj]= prevPointY;
		jj++;
		for( ++ii;ii<to;ii++ ) {
			float nextPointX = pointsX[ii+1];
			float nextPointY = pointsY[ii+1];
			float middlePtX = (prevPointX+curPointX)/2;
			float middlePtY = (prevPointY+curPointY)/2;
			double dx1 = curPointX-prevPointX;				// 前中縦ベクトル
			double dy1 = curPointY-prevPointY;
			double dx2 = nextPointX-curPointX;				// 後中縦ベクトル
			double dy2 = nextPointY-curPointY;
			double t1 = Math.atan2(dy1, dx1);					// 前中線の角度
			double t2  = Math.atan2(dy2, dx2);                  // 後中言の角度
			double da  = t1 - t2;
			if (da > Math.PI) da -= 2 * Math.PI;
			if (da < -Math.PI) da += 2 * Math.PI;
			double ada = Math.abs(da);
			smoothedPointsX[jj]= middlePtX;
			smoothedPointsY[jj]= middlePtY;
			jj++;
			if (ada >= angleTh) {							// 角度が閾値より大きい時は
				smoothedPointsX[jj] = curPointX;			// その点も残す
				smoothedPointsY[jj] = curPointY;			// その点も残す
				jj++;
			}
			
			prevPointX = curPointX;
			prevPointY = curPointY;
			curPointX = nextPointX;
			curPointY = nextPointY;
		}
		// 終点左に中点とコピー
		smoothedPointsX[jj]= (prevPointX+curPointX)/2;
		smoothedPointsY[jj]= (prevPointY+curPointY)/2;
		jj++;
		smoothedPointsX[jj]= curPointX;
		smoothedPointsY[jj]= curPointY;
		jj++;
		
		return jj;
	}
	
}
