/*
 * Thins a stroke's point list by dropping interior points that lie close enough to the straight
 * chord between the points kept around them. fdiReduce copies the list into an array and, for
 * three or more points, hands it to DeFitDEx with fixed tuning values. DeFitDEx sweeps the array
 * with windows of stride 4 and then 2, and marks in one shared table every interior point of any
 * window whose points all pass check_range on both axes. It then copies the unmarked points, in
 * order, into a new array. The first and last points are never marked, so both ends of the stroke
 * are always kept.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;

import java.util.List;

public class StrokeFDI {

    /**
     * Tuning values for DeFitDEx: the two eps values scale how far a point may sit from its chord
     * position on each side, alpha is the distance under which any point passes, the division
     * factor is the first window stride, and weight with the reduce threshold sets the curvature
     * limit.
     */
    private static final float FDI_ALPHA_DEFAULT      = 1.0f;
    private static final float FDI_EPS_DEFAULT        = 1.5f;
    private static final float FDI_EPS_DASH           = 0.0f;
    private static final float FDI_REDUCE_THRESHOLD_DEFAULT   = 1.0f;
    private static final int   FDI_DIVISION_FACTOR    = 4;
    private static final double FDI_WEIGHT            = 16.0;

    /**
     * Reduces the points of a stroke with the default granularity.
     * @param points points of the stroke
     * @return PointF[] points left after the reduction
     */
    public static PointF[] fdiReduce(List<PointF> points) {
        // Passes GRANULARITY_FDI_HIGH, which keeps every tuning value at its default.
        return fdiReduce(points, StrokeConstants.GRANULARITY_FDI_HIGH);
    }

    /**
     * Reduces the points of a stroke.
     *
     * @param points points of the stroke
     * @param fountainGran granularity type
     * @return PointF[] points left after the reduction
     */
    public static PointF[] fdiReduce(List<PointF> points, int fountainGran) {
        // toArray gives an array of the list's own PointF objects, so with two or fewer points the
        // caller gets back the same instances rather than copies.
        PointF[] pts = points.toArray(new PointF[0]);
        int pc = pts.length;
        if (pc > 2) {
            double FDI_G   = FDI_WEIGHT;
            float FDI_EPS  = FDI_EPS_DEFAULT;
            float FDI_EPS2 = FDI_EPS_DASH;
            float FDI_ALPHA= FDI_ALPHA_DEFAULT;
            int   FDI_NDv  = FDI_DIVISION_FACTOR;
            float reduceTH = FDI_REDUCE_THRESHOLD_DEFAULT;

            switch (fountainGran) {
                case StrokeConstants.GRANULARITY_FDI_HIGH:
                    // Do nothing because it has default value.
                    break;
                default:
                    break;
            }
            // pc is passed as nData, so the whole array is processed.
            pts = DeFitDEx(pts, FDI_G, FDI_EPS, FDI_EPS2, FDI_ALPHA, reduceTH, FDI_NDv, pc);
        }
        return pts;
    }

     /**
      * Each pass uses stride d_k to pick index0..index3 around the window from index1 to index2.
      * If the window's curvature measure is within lv and every point strictly between index1 and
      * index2 passes check_range on x and y, those points are marked. d_k halves after each pass.
      */
     private static PointF[] DeFitDEx(final PointF[] point, final double lambda, final float eps, final float eps_dash,
            final float alpha, final float reduceThreshold, int nDiv, int nData)
    {
        // 1 marks a point that can be omitted
        int[] mark_table = new int[nData > 256 ? nData : 256];

        int d_k = nDiv;
        int omissible_point_count = 0;
        // With the default weight, d is 1 / 16 = 0.0625; it shrinks the eps side of the range in
        // check_range.
        final double d = 1.0 / lambda;

        while (d_k > 1) {
            // Stopping before nData - d_k keeps index2 = i + d_k inside the array.
            for (int i = 0; i < nData - d_k; i += d_k) {
                int index0;
                int index1;
                int index2;
                int index3;
                if (i == 0) {
                    // The first window has no point before it, so index0 repeats index1, and the
                    // stride is abandoned if the point two strides ahead does not exist; e.g.
                    // nData 8 and d_k 4 give 8 >= 8, so stride 4 tries no window.
                    index0 = 0;
                    index1 = 0;
                    index2 = d_k;
                    if (d_k * 2 >= nData) {
                        break;
                    }
                    index3 = d_k * 2;
                }
                else if (d_k * 2 + i > nData - 1) {
                    // Near the end there is no point two strides ahead, so index3 repeats index2;
                    // e.g. nData 10, d_k 4, i 4 gives indices 0, 4, 8, 8.
                    index0 = i - d_k;
                    index1 = i;
                    index2 = i + d_k;
                    index3 = i + d_k;
                }
                else if (i == nData - 1) {
                    continue;
                }
                else {
                    index0 = i - d_k;
                    index1 = i;
                    index2 = i + d_k;
                    index3 = i + d_k * 2;
                }

                // A mark at index1 + 1 means a wider stride already dropped this window's
                // interior, so it is not examined again.
                if (mark_table[index1 + 1] == 1) {
                    // segment already reduced
                    d_k = (d_k << 1) - d_k;
                }
                else {
                    double x0 = point[index0].x;
                    double y0 = point[index0].y;
                    double x1 = point[index1].x;
                    double y1 = point[index1].y;
                    double x2 = point[index2].x;
                    double y2 = point[index2].y;
                    double x3 = point[index3].x;
                    double y3 = point[index3].y;

                    // delta is (p1 - p0) + (p2 - p3); the repeated indices reduce it to p2 - p3 at
                    // the first window and to p1 - p0 at the last.
                    double delta_x = x1 + x2 - x0 - x3;
                    double delta_y = y1 + y2 - y0 - y3;

                    // With the defaults lv is 1 * 1 * 16 * 16 * 4 = 1024, so a window qualifies
                    // only if the length of (delta_x, delta_y) is at most 32.
                    double lv = reduceThreshold * reduceThreshold * FDI_WEIGHT * FDI_WEIGHT * FDI_DIVISION_FACTOR;

                    // Written as a negated greater-than, so a NaN delta also goes on to the
                    // per-point test.
                    if (!(delta_x * delta_x + delta_y * delta_y > lv)) {
                        int negl = 1;
                        // Only points strictly between index1 and index2 are candidates; index1
                        // and index2 themselves stay.
                        int j = index1 + 1;
                        while (j < index2) {
                            double x = point[j].x;
                            double y = point[j].y;
                            // projection of (x, y) onto the line from (x1, y1) to (x2, y2)
                            double t;
                            // t is 0 at (x1, y1) and 1 at (x2, y2); for a zero-length chord this
                            // is 0 / 0, so t is NaN and fails the three equality tests below.
                            t = ((x2 - x1) * (x - x1) + (y2 - y1) * (y - y1)) / (Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));
                            double splined_x;
                            double splined_y;
                            if (t == 0.0) {
                                splined_x = x1; // t == 0.0
                                splined_y = y1; // t == 0.0
                            }
                            else if (t == 1.0) {
                                splined_x = x2;
                                splined_y = y2;
                            }
                            else if (t == 0.5) {
                                splined_x = (x1 + x2) / 2.0;
                                splined_y = (y1 + y2) / 2.0;
                            }
                            else {
                                // A zero-length chord gives no reference position, so this point
                                // is skipped without a range check and cannot stop the window.
                                if (x1 == x2 && y1 == y2) {
                                    j = j + 1;
                                    continue;
                                }
                                else {
                                    splined_x = x1 + (x2 - x1) * t;
                                    splined_y = y1 + (y2 - y1) * t;
                                }
                            }

                            // A point must pass on both axes; the first failure ends the scan and
                            // keeps the whole interior.
                            if (!check_range(d, eps, eps_dash, alpha, delta_x, splined_x, x)) {
                                negl = -1;
                                break;
                            }
                            if (!check_range(d, eps, eps_dash, alpha, delta_y, splined_y, y)) {
                                negl = -1;
                                break;
                            }
                            j = j + 1;
                        }

                        // Every interior point passed, so all are marked and counted; the count
                        // sizes the result array.
                        if (negl == 1) {
                            j = index1 + 1;
                            while (j < index2) {
                                mark_table[j] = 1;
                                omissible_point_count = omissible_point_count + 1;
                                j = j + 1;
                            }
                        }
                    }
                }
            }
            // The sweep ends once d_k reaches 1, so the default factor gives passes at 4 and then
            // 2.
            d_k = d_k >> 1;
        }

        // Each unmarked point is copied into a fresh PointF with set, so the result shares no
        // objects with the input.
        PointF[] res_point = new PointF[nData - omissible_point_count];

        int m = 0;
        for (int i = 0; i < nData; i++) {
            if (mark_table[i] == 0) {
                PointF p = new PointF();
                p.set(point[i]);
                res_point[m] = p;
                m = m + 1;
            }
        }
        return res_point;
    }

    /**
     * Tests q, the actual coordinate, against p, its position on the chord; lambda here receives
     * d. With the defaults the range is 0 on the side opposite delta's sign and 1.5 / 16 * |delta|
     * on delta's side; e.g. delta 32 and p 10 need q in [10, 13].
     */
    private static boolean check_range(final double lambda, final double eps, final double eps_dash, final float alpha,
            final double delta, final double p, final double q) {
        // Any point within alpha (1.0 by default) of its chord position passes whatever delta is;
        // with delta 0 and eps_dash 0 only this test or an exact hit can pass.
        if (alpha > Math.abs(p - q)) {
            return true; // if difference is small, do not check
        }

        if (delta >= 0) {
            return (q >= p - eps_dash * delta) && (q <= p + eps * delta * lambda);
        }
        else {
            // For negative delta the bounds swap: p + eps * delta * lambda is the lower one and p
            // - eps_dash * delta the upper one.
            return (q >= p + eps * delta * lambda) && (q <= p - eps_dash * delta);
        }
    }
}
