/*
 * Turns the reduced points from LineReducer into a chain of quadratic Bézier segments, stored as a
 * start point followed by (control, end) pairs, and derives per-segment pen values from the
 * penAttr bytes. update walks triples of reduced points from cursor, appending one pair for a
 * gentle bend or two pairs that keep a corner at q, and adds one penAttrArray entry per pair after
 * four header entries. solve runs this once from scratch, or hands the same lists to
 * Q2bInterpolator2 when penAttr holds hidden records. getRestoredPoints and searchNearestParam
 * then read bezierPoints using that pair layout.
 */
package com.zenvitec.ci;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

// 間引かれた点列から2次ベジエ曲線の点列を作る

public class Q2bInterpolator {
    public List<PointF> reducedPoints;
    public List<PointF> bezierPoints;
    public  List<Byte>   segmentAttr;  // 直線、曲線を取り出すのみの属性
    public  List<Byte>   penAttr;      // ペン情報
    public  List<Number> penAttrArray; 
    public  double supplementAngle = 90.0;
    public  double equalitySupplementAngle = 90.0;

    int cursor; // 次に処理する点は reducedPoints[cursor]となる
    static final int DENSITY_RECORD_UNKNOWN = -1; 
    static final int DENSITY_RECORD_NONE = -2;
    /**
     * Offset in penAttr of the density record, or one of the two sentinels; go, stop and the
     * segment bytes follow at +1, +2 and +3 onward.
     */
    int densityRecordOff;
    boolean hasHiddenPointRecord; // 隠し点があるか

    /**
     * Leaves reducedPoints and penAttr alone and makes setDensityRecordOff reread the header.
     */
    public void reset() {
        cursor = 0;
        bezierPoints.clear();
        penAttrArray.clear();
        densityRecordOff = DENSITY_RECORD_UNKNOWN;
    }

    /**
     * Runs once per reset: without penAttr, or without 0xF0 as the first byte, there is no density
     * record. Otherwise the offset starts after that byte and skips any hidden head and tail
     * records. For a LineReducer header with no hidden records it ends at 1, so go, stop and
     * segment 0 sit at bytes 2, 3 and 4, where LineReducer writes them.
     */
    void setDensityRecordOff() {
        // update iff default
        if (densityRecordOff == DENSITY_RECORD_UNKNOWN) {
            densityRecordOff = DENSITY_RECORD_NONE; // none
            if (penAttr != null) {
                int off = 0;
                if (penAttr.get(off++) == (byte) 0xF0) {
                    hasHiddenPointRecord = false;
                    // head check
                    byte b = penAttr.get(off);
                    if (CI.isHiddenHeadRecord(b)) {
                        hasHiddenPointRecord = true;
                        off += CI.hiddenRecordSize(b);
                    }
                    // tail check
                    b = penAttr.get(off);
                    if (CI.isHiddenTailRecord(b)) {
                        hasHiddenPointRecord = true;
                        off += CI.hiddenRecordSize(b);
                    }
                    assert penAttr.get(off) == 0;
                    densityRecordOff = off;
                }
            }
        }
    }

    /**
     * Reads the skip count from bits 2–5 of segment pos's byte; e.g. a byte of 29 gives 7. A
     * missing record or a position past the end gives 0.
     */
    int  reducedCount(int pos) {
        if (densityRecordOff == DENSITY_RECORD_NONE || (densityRecordOff+3+pos) >= penAttr.size())
            return 0;
        return (penAttr.get(densityRecordOff+3+pos) >> 2) & 0x0F;
    }


    /**
     * Copies go and stop into penAttrArray entries 0 and 1, which update creates before calling
     * this.
     */
    void updateGoStop() {
        if (densityRecordOff != DENSITY_RECORD_NONE) {
            penAttrArray.set(0, penAttr.get(densityRecordOff+1+0));
            penAttrArray.set(1, penAttr.get(densityRecordOff+1+1));
        }
    }
    /**
     * Maps a skip count to a pen value: 0 gives 1.0, 4 gives 3.0, and the cap of 15 gives 8.5.
     */
    void addReduceCount(int count) {
        penAttrArray.add((double) count / 2.0 + 1);
    }

    /**
     * May be called repeatedly while reducedPoints grows: cursor remembers the next triple, so
     * each call appends output only for new points, and isFinal adds the closing pair to the last
     * point.
     */
    public void update(boolean isFinal) {
        int rc = reducedPoints.size();
        if (bezierPoints.isEmpty()) {
            if (rc == 0)
                return;
            bezierPoints.add(reducedPoints.get(0));
            // initialize
            penAttrArray.add(new Byte((byte) 0));
            penAttrArray.add(new Byte((byte) 0));
            penAttrArray.add(0f);  // goHead
            penAttrArray.add(0f);  // goTail
        }
        setDensityRecordOff();
        updateGoStop();

        // magic number makes control point nearer to main point
        final float lenRate_magic2= 50.f;

        // 2つしか点がない場合と3つしか点がない場合は個別に処理
        if (isFinal && rc >= 2 && rc <= 3 && cursor == 0) {
            // Two points give one pair: the midpoint as control and the end point. Three points
            // give three pairs at fixed fractions 0.4, 0.8, 0.2 and 0.6 along the legs, with q
            // itself as the middle control, and each pair gets its own pen value.
            if (rc == 2) {
                PointF p = reducedPoints.get(0);
                PointF q = reducedPoints.get(1);
                bezierPoints.add(CI.im(p, q, 0.5f));
                addReduceCount(reducedCount(0));
            } else { // rc == 3 
                PointF p = reducedPoints.get(0);
                PointF q = reducedPoints.get(1);
                PointF r = reducedPoints.get(2);
                bezierPoints.add(CI.im(p, q, 0.4f));
                bezierPoints.add(CI.im(p, q, 0.8f));
                bezierPoints.add(q);
                bezierPoints.add(CI.im(q, r, 0.2f));
                bezierPoints.add(CI.im(q, r, 0.6f));
                addReduceCount(reducedCount(0));
                addReduceCount(0);
                addReduceCount(reducedCount(1));
            }
            bezierPoints.add(reducedPoints.get(rc-1));
        } else if (rc > 2) {
            // The first triple needs points 0–2, so processing starts at cursor 2.
            if (cursor == 0)
                cursor = 2;
            for (; cursor < rc; cursor++) {
                PointF p = reducedPoints.get(cursor - 2);
                PointF q = reducedPoints.get(cursor - 1);
                PointF r = reducedPoints.get(cursor);
                // Each triple starts with the midpoint of p–q as the control point for the pair
                // that ends near q.
                bezierPoints.add(CI.im(p, q, 0.5f));

                float pq = (float) CI.dist(p, q);
                float qr = (float) CI.dist(q, r);
                float lenRate;
                double angle = CI.angle(p, q, r);
                if (angle < 0) angle = -angle;
                // Above equalitySupplementAngle, the corner is kept by ending just before q, using
                // q as control, and ending just after it. The offset is the shorter leg divided by
                // 50; e.g. legs of 100 and 20 give 0.4 on each side. The second pair gets pen
                // value 1.0.
                if (angle > equalitySupplementAngle) {
                    // 角度が大きい場合は q の両側の近い位置に点を置いて角を残す
                    float distMagic = (pq > qr ? qr : pq);
                    distMagic /= lenRate_magic2;
                    bezierPoints.add(CI.im(p, q, (pq - distMagic)/pq));
                    bezierPoints.add(q);
                    bezierPoints.add(CI.im(q, r, distMagic/qr));
                    addReduceCount(reducedCount(cursor - 2));
                    addReduceCount(0);
                } else {
                    // Reached only when supplementAngle is below equalitySupplementAngle, so with
                    // both at the default 90 this branch never runs; it offsets by 1/50 of each
                    // leg's own length instead.
                    if (angle > supplementAngle) {
                        // 区間の長さの割合で q の両側に点を置く
                        bezierPoints.add(CI.im(p, q, (lenRate_magic2 - 1.0f)/lenRate_magic2));
                        bezierPoints.add(q);
                        bezierPoints.add(CI.im(q, r, 1.0f/lenRate_magic2));
                        addReduceCount(reducedCount(cursor - 2));
                        addReduceCount(0);
                    } else { // 2要素の普通の補間曲線
                        // p q r 三点のベジエは
                        // func b(p,q,r,lenRate) = (1-lenRate)^2 * p
                        //              + 2(1-lenRate)*lenRate * q
                        //              + lenRate^2 * r
                        // lenRate = 0.5 の時、p q r のそれぞれの重み付けは
                        // 1/4 2/4 1/4 となる。
                        lenRate = 0.5f;
                        float lenRate1 = 1.f - lenRate;
                        // p, q, r の重み付け
                        float a1 = (lenRate1 * lenRate1);
                        float a2 = (2 * lenRate1 * lenRate);
                        float a3 = (lenRate * lenRate);
                        bezierPoints.add(new PointF(
                                                    p.x * a1 + q.x * a2 + r.x * a3
                                                    ,
                                                    p.y * a1 + q.y * a2 + r.y * a3
                                                    )
                                         );
                        addReduceCount(reducedCount(cursor - 2));
                    }
                } // normal curve
            }
            // 最後の線を書く
            if (isFinal) {
                PointF q = reducedPoints.get(rc - 2);
                PointF r = reducedPoints.get(rc - 1);
                bezierPoints.add(CI.im(q, r, 0.5f));
                bezierPoints.add(r);
                addReduceCount(reducedCount(rc - 2));
            }
        }
    }
    
    /**
     * Resets the output, then either delegates to Q2bInterpolator2, which writes into these same
     * list objects, or runs update once as final.
     */
    public void solve() {
        reset();
        setDensityRecordOff();
        if (hasHiddenPointRecord) {
            Q2bInterpolator2 ip2 = new Q2bInterpolator2();
            ip2.reducedPoints = reducedPoints;
            ip2.penAttr = penAttr;
            ip2.bezierPoints = bezierPoints;
            ip2.penAttrArray = penAttrArray;
            ip2.supplementAngle = supplementAngle;
            ip2.equalitySupplementAngle = equalitySupplementAngle;

            ip2.solve();
        } else
            update(true);
    }

    public List<PointF> getRestoredPoints(double distArg) {
        // 各区間の長さを中点経由の距離で近似し、distArg 間隔程度に分割する
        List<PointF> result = new ArrayList<PointF>();
        PointF st = bezierPoints.get(0);
        result.add(st);
        for (int i = 1; i < bezierPoints.size(); i += 2) {
            PointF cp = bezierPoints.get(i);
            PointF en = bezierPoints.get(i+1);
            PointF mp = CI.bezier(st, cp, en, 0.5f);
            double cd = CI.dist(st, mp) + CI.dist(mp, en);
            // E.g. an approximate length of 25 with distArg 10 gives div 3, adding points at t =
            // 1/3 and 2/3 before the end; a length below distArg adds only the end. bezierPoints
            // must not be empty.
            int div = (int) (cd / distArg) + 1;
            for (int j = 1; j < div; j++) {
                result.add(CI.bezier(st, cp, en, (float) j/(float) div));
            }
            result.add(en);
            st = en;
        }
        return result;
    }

    /**
     * Tests every segment (points 2·sec, 2·sec+1 and 2·sec+2) and returns the segment number plus
     * the local parameter of the closest one, so 2.3 means parameter 0.3 on the third segment;
     * with no segment it returns -1.
     */
    public float searchNearestParam(PointF pt) {
        float cadet_p = -1;
        double cadet_d = 0;
        for (int sec = 0; sec < bezierPoints.size()/2; sec++) {
            PointF st = bezierPoints.get((sec * 2));
            PointF ct = bezierPoints.get((sec * 2) + 1);
            PointF en = bezierPoints.get((sec * 2) + 2);
            float p = CI.nearestParamOnBezier(pt, st, ct, en);
            double d = CI.dist(pt, CI.bezier(st, ct, en, p));
            if (cadet_p == -1 || d < cadet_d) {
                cadet_p = sec + p;
                cadet_d = d;
            }
        }
        return cadet_p;
    }

    /**
     * Evaluates the whole chain at the combined parameter from searchNearestParam.
     */
    public PointF searchNearest(PointF p) {
        return CI.bezier(bezierPoints, searchNearestParam(p));
    }

}
