/*
 * Computes one Bezier control point per segment of a polyline, for smoothing a drawn stroke.
 * getBCfdiPoints walks the segments and, by each segment's place and the turns at its ends, picks
 * a helper: getBCPont1 puts the point just off the midpoint, getBCPont3 puts it on the tangent at
 * one end, equidistant from both ends, and getBCPont2 intersects the tangents at both ends. Each
 * tangent runs parallel to the chord joining that point's neighbours.
 */
package com.velrelor.sevennotesmini.textview.stroke;

import android.graphics.PointF;

public class MMJStrokeFDI {

	/// @brief (x0,y0)-(x1,y1) と (x1,y1)-(x2,y2) のなす角のcosを返す。
	private static double get_cos(float x0, float y0, float x1, float y1, float x2, float y2) {
		// Dot product of the two successive direction vectors over the product of their lengths,
		// so a straight run gives 1 and a full reversal -1; a zero-length segment gives NaN, which
		// makes every < test in the callers false.
		double cos_theta = (((x1 - x0) * (x2 - x1) + (y1 - y0) * (y2 - y1))
				/ Math.sqrt((((x1 - x0)*(x1 - x0) + (y1 - y0)*(y1 - y0)) * ((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1)))));
		return cos_theta;
	}


	/// @brief 2点の中点付近にダミーの頂点を作って返す。
	private static PointF getBCPont1(float x1, float y1, float x2, float y2) {
		PointF p = new PointF();
		// Both branches give the midpoint raised by 0.1, e.g. (0,0)-(10,4) gives (5, 2.1).
		if (Math.abs(y1 - y2) > 1e-3) {
			p.x = (x1 + x2) / 2.f;
			p.y = (y1 + y2) / 2.f + 0.1f;
		} else {
			p.x = (x1 + x2) / 2.f;
			p.y = y1 + 0.1f;
		}
		return p;
	}
	
	
	/// @brief 3点からベジェの頂点を返す。
	private static PointF getBCPont3(float x0, float y0, float x1, float y1, float x2, float y2, float cos_t) {
		PointF p;
		double cos_theta = get_cos(x0, y0, x1, y1, x2, y2);
		if (cos_theta < cos_t) {
			return getBCPont1(x0, y0, x1, y1);
		} else {
			// t makes p = p1 + t(p2-p0) equidistant from p0 and p1: p0=(0,0), p1=(4,0), p2=(8,4)
			// gives t = -16/64 = -0.25 and p = (2,-1), √5 from both.
			float t = - ((x0 - x1)*(x0 - x1) + (y0 - y1)*(y0 - y1)) / (2.f * ((x2-x0)*(x1-x0) + (y2-y0)*(y1-y0)));
			p = new PointF();
			p.x = t * (x2-x0) + x1;
			p.y = t * (y2-y0) + y1;
			return p;
		}
	}


	/// @brief ベジェの頂点を返す。
	private static PointF getBCPont2(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float cos_t) {
		PointF p;
		double cos_phi = get_cos(x1, y1, x2, y2, x3, y3);
		if (cos_phi < cos_t) {
			// A sharp turn at p2 leaves only the tangent at p1 usable.
			return getBCPont3(x2, y2, x1, y1, x0, y0, cos_t);
		} else if (Math.abs(x2 - x0) > 1e-3) {
			if (Math.abs(x3 - x1) > 1e-3) {
				p = new PointF();
				// Intersection of the tangent at p1 (slope of p0-p2) with the tangent at p2 (slope
				// of p1-p3).
				p.x = (y2 - y1 - ((y3 - y1) * x2 / (x3 - x1) - (y2 - y0) * x1 / (x2 - x0))) / ((y2 - y0) / (x2 - x0) - (y3 - y1) / (x3 - x1));
				p.y = (p.x - x1) * (y2 - y0) / (x2 - x0) + y1;
			} else {
				// The tangent at p2 is vertical, so the intersection lies at x2 on the tangent at
				// p1.
				p = new PointF();
				p.x = x2;
				p.y = (x2 - x1) * (y2 - y0) / (x2 - x0) + y1;
			}
			return p;
		} else if (Math.abs(x3 - x1) > 1e-1) {
			// The tangent at p1 is vertical, so x is x1 on the tangent at p2.
			p = new PointF();
			p.x = x1;
			p.y = (x1 - x2) * (y3 - y1) / (x3 - x1) + y2;
			return p;
		} else {
			return getBCPont1(x1,y1,x2,y2);
		}
	}


	/// @brief Fold Distance Independent.  上下方向への折れ曲がり度合を折れ線要素間の長さと独立なものとする。
	/// @return ベジェの頂点座標点。短すぎる線分に対応する要素はnullのまま返される。
	public static PointF[] getBCfdiPoints(PointF[] point, int nData, int T) {
		PointF[] res_point = new PointF[nData - 1];
		double tmp;
		// T is in degrees; T=30 gives cos_t of about 0.866, so turns over 30 degrees count as
		// sharp.
		double rad = T*Math.PI / 180;
		float cos_t = (float)Math.cos(rad);
		for (int i = 0; i < nData - 1; i++) {
			float x1 = point[i].x;
			float y1 = point[i].y;
			
			float x2 = point[i+1].x;
			float y2 = point[i+1].y;
			
			tmp = ((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
			// Segments shorter than 2 units keep a null entry.
			if (tmp < 4.0) {
				continue;
			}
			
			int num_point = i;
			if (nData == 2) {
				// a single segment has no neighbour to bend towards
				res_point[i] = getBCPont1(x1, y1, x2, y2);
			} else if (num_point == 0) {
				int i0 = num_point, i1 = num_point+1, i2 = num_point+2;
				res_point[i] = getBCPont3(point[i0].x,point[i0].y,point[i1].x,point[i1].y,point[i2].x,point[i2].y, cos_t);
			} else if(num_point == nData - 2) {
				int i0 = num_point-1, i1 = num_point, i2 = num_point+1;
				// Arguments are reversed so the tangent is taken at the second-last point and the
				// fallback midpoint is the last segment's.
				res_point[i] = getBCPont3(point[i2].x,point[i2].y,point[i1].x,point[i1].y,point[i0].x,point[i0].y, cos_t);
			} else {
				int i0 = num_point-1, i1 = num_point, i2 = num_point+1, i3 = num_point+2;

				float x0 = point[i0].x;
				float y0 = point[i0].y;
				float x11 = point[i1].x;
				float y11 = point[i1].y;
				float x21 = point[i2].x;
				float y21 = point[i2].y;
				float x3 = point[i3].x;
				float y3 = point[i3].y;

				double cos_theta = get_cos(x0, y0, x11, y11, x21, y21);
				if (cos_theta < cos_t) {
					res_point[i] = getBCPont3(x11,y11,x21,y21,x3,y3, cos_t);
				} else {
					// Product of the cross products of the turns at both ends: positive when both
					// turn the same way, negative at an S-shaped inflection, near zero on a
					// straight run; only a positive value uses the tangent intersection.
					tmp = ((x11-x0)*(y21-y11)-(x21-x11)*(y11-y0))*((x21-x11)*(y3-y21)-(x3-x21)*(y21-y11));
					if (tmp > 1e-3) {
						res_point[i] = getBCPont2(x0,y0,x11,y11,x21,y21,x3,y3, cos_t);
					} else if (tmp < -1e-3) {
						res_point[i] = getBCPont1(x11,y11,x21,y21);
					} else {
						res_point[i] = getBCPont1(x11,y11,x21,y21);
					}
				}
			}
		}
		return res_point;
	}
}
