/*
 * Reduces a stroke's point list to a few key points and tags each kept segment as straight,
 * curved, or legato (no original points skipped). reducePoints does this in one pass, either by
 * recursive splitting at the point farthest from the chord (reduce) or by the greedy forward
 * search findNext. initSequential followed by addPoint does the same incrementally as points
 * arrive. Both collect ascending indexes into reducedIndexes through addIndex, and
 * insertLinearMarker then rebuilds reducedPoints, segmentAttr and the per-segment bytes of penAttr
 * from them. lineA/B/C and maxDist are scratch state written by makeEquation and the find methods
 * and read right after each call.
 */
package com.zenvitec.ci;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class LineReducer {
    // 点列から無駄を省いた、ほどよい点だけ抜粋するクラス
    //
    // 調整が必要な値は全て public で参照できるようにしてあるので
    // 以下のを変更して、色々いじくっておいしい所を見つけてくだされませ。
    public double   delta              = 0.95;    // 雑音に対する耐性、大きいほど崩れない感じ
                                                  // 大きいほど多角形になりやすい感じ
    public double   linearThreshold    = 0.03;    // 線に対する距離の割合。距離が2つの点の距離*linearThreshold未満なら線とみなす
    public double   linearCancelThreshold = 0.03; // 直線の取り消しを判定する、前の直線の長さの割合。大きいほど取り消しにくい

    public double   headingNoiseFactor = 2;       // 先頭の連続点をどれだけマージするか
    /**
     * With the default 0 the threshold delta*0 is 0, so addIndex never drops a point after the
     * second index; the heading and tailing factors of 2 give 1.9 with delta 0.95.
     */
    public double   continuousNoiseFactor = 0;    // 2点目以降の連続点をどれだけマージするか
    public double   tailingNoiseFactor = 2;       // 末尾の連続点をどれだけマージするか
    public double   curvedLimitAngle   = 67.1053; // 曲線とみなす、最大の角度
    /**
     * With the default 0, every segment of positive length passes the length test in
     * insertLinearMarker.
     */
    public double   minimumLineLength  = 0;       // 最小の線の長さ（delta との積で判定）

    // 以下は調整しなくてもいいや。
    List<PointF> orgPoints;
    /**
     * Timestamps parallel to orgPoints; if its size differs from orgPoints, updateGoStop leaves go
     * and stop at 0.
     */
    List<Long>   orgTimes;
    /**
     * Indexes into orgPoints of the kept points in ascending order, starting with 0 and, once
     * finished, ending with the last index.
     */
    List<Integer> reducedIndexes;
    /**
     * reducedPoints and segmentAttr are not allocated here; the caller must assign them before
     * reset runs, while penAttr may stay null to skip pen data.
     */
    public  List<PointF> reducedPoints;
    /**
     * Holds two bits per segment, four segments per byte, written by putSegmentAttr.
     */
    public  List<Byte>   segmentAttr;
    public  List<Byte>   penAttr;      // ペン情報。先頭4バイト(ヘッダ, 密度レコード, go, stop)の後に
                                       // 区間ごとの属性が入る
    double       lineA, lineB, lineC;
    double       maxDist;      // findFarest / findEuclidFarest で求めた最大距離
    /**
     * Shared by addIndex (last kept index, for noise merging) and addReduced (previous reduced
     * point, for the legato test and the skip count), so each method sees whatever the other wrote
     * last.
     */
    int          lastAddedIndex;

    boolean isSequentialReduce = false;
    /**
     * Index in orgPoints from which addPoint starts the next findNext search; it moves to each
     * newly added split point.
     */
    int     sequentialStart;

    // 始点・終点の停止判定に使う秒数
    static final double STAY_TIME_HEAD = 0.10;
    static final double STAY_TIME_TAIL = 0.05;
    /**
     * Caps the skip count stored in four bits of each penAttr segment byte; stayTimeFor also uses
     * it as its distance bound.
     */
    static final int    MAX_REDUCE_COUNT = 15;

    public double curvePriority = 4.0;    // 直前が直線でない時に curvedLimitAngle に掛ける係数
    boolean isPrevLinearlized; // 直前の区間が直線判定されたかどうか
                               // 直線でなければ curvePriority をかける

    // utilities
    double dist(PointF p0, PointF p1) {
        return CI.dist(p0, p1);
    }

    double distIndex(int i1, int i2) {
        return dist(orgPoints.get(i1), orgPoints.get(i2));
    }

    // marge sequential same points / reducedIndexes.add の代わり
    // 点が重複するのはおかしすぎるし、地味に面倒な感じなので
    void addIndex(int i) {
        // With no index yet the point is always added; with only the start kept, points within
        // delta*headingNoiseFactor of it are merged away; later points use
        // delta*continuousNoiseFactor.
        int count = reducedIndexes.size();
        if (count == 1) {  // 1 しかない時は始点
            if (dist(orgPoints.get(lastAddedIndex), orgPoints.get(i)) < delta * headingNoiseFactor) 
                return;
        } else if (count > 1) {  // 点がそれ以上あるなら
            if (dist(orgPoints.get(lastAddedIndex), orgPoints.get(i)) < delta * continuousNoiseFactor)
                return;
        }
        lastAddedIndex = i;
        reducedIndexes.add(i);
    }

    // math
    void makeEquation(int st, int en) {
        // Builds the line through st and en with A = -dy, B = dx, and C chosen so the start point
        // gives 0; e.g. from (0,0) to (4,3) this gives A=-3, B=4, C=0. If both points coincide, A
        // and B are 0 and distToLine divides by zero, which is why reduce handles that case
        // separately.
        PointF stp = orgPoints.get(st);
        PointF enp = orgPoints.get(en);
        double dx = enp.x - stp.x;
        double dy = enp.y - stp.y;
        lineA = -dy;
        lineB = dx;
        lineC = stp.x * dy - stp.y * dx;
    }
    double distToLine(int i) {
        PointF p = orgPoints.get(i);
        // The result is a signed perpendicular distance whose sign tells which side of the
        // directed line st→en the point lies on; e.g. with the line (0,0)→(4,3), the point (0,5)
        // gives 20/5 = 4.
        return (lineA * p.x + lineB * p.y + lineC) / Math.sqrt(lineA * lineA + lineB * lineB);
    }
    double distToLineAbs(int i) {
        double d = distToLine(i);
        return (d < 0 ? -d : d);
    }
    /**
     * Finds the interior point of st..en farthest from the current line (makeEquation must run
     * first), storing its distance in maxDist and returning -1 when there is no interior point.
     * Spans of six or more points get a coarse pass over every third point, then a rescan of only
     * the three points on each side of the best sample; e.g. st=0, en=10 samples 3, 6 and 9, and
     * if 6 wins it rescans 4..8. The result is the best point near the best sample, not always the
     * global maximum.
     */
    int findFarest(int st, int en) {
        int maxDistNo = -1;
        maxDist = 0;
        int step = 3;
        if (en - st >= step * 2) {
            for (int i = st + step; i < en; i += step) {
                double d = distToLineAbs(i);
                if (maxDistNo == -1 || maxDist < d) {
                    maxDist = d; maxDistNo = i;
                }
            }
            st = maxDistNo - step;
            // en is clamped so the rescan never reaches the original end point; st needs no clamp
            // because the best sample is at least st+3.
            en = (maxDistNo + step < en ? maxDistNo + step : en);
        }
        for (int i = st + 1; i < en; i++) {
            double d = distToLineAbs(i);
            if (maxDistNo == -1 || maxDist < d) {
                maxDist = d; maxDistNo = i;
            }
        }
        return maxDistNo;
    }
    // 順次reduce、連続版
    int findNext(int st) {
        // Greedy forward search: grows the end from st+2 one point at a time until some interior
        // point lies at least delta from the chord st→en, then returns that point. If none does
        // before the last point, it returns the last index, which callers use as the stop signal.
        // Each split it returns is greater than st, so loops that call it advance.
        for (int en = st + 2; en < orgPoints.size(); en++) {
            makeEquation(st, en);
            int sepr = findFarest(st, en);
            if (maxDist >= delta) {
                return sepr;
            }
        }
        return orgPoints.size() - 1;
    }

    /**
     * Uses the same coarse-then-local scan as findFarest, but measures straight-line distance from
     * bp instead of distance to a line, again leaving the winner's distance in maxDist.
     */
    int findEuclidFarest(PointF bp, int st, int en) {
        int maxDistNo = -1;
        maxDist = 0;
        int step = 3;
        if (en - st >= step * 2) {
            for (int i = st + step; i < en; i += step) {
                double d = dist(bp, orgPoints.get(i));
                if (maxDistNo == -1 || maxDist < d) {
                    maxDist = d; maxDistNo = i;
                }
            }
            st = maxDistNo - step;
            en = (maxDistNo + step < en ? maxDistNo + step : en);
        }
        for (int i = st + 1; i < en; i++) {
            double d = dist(bp, orgPoints.get(i));
            if (maxDistNo == -1 || maxDist < d) {
                maxDist = d; maxDistNo = i;
            }
        }
        return maxDistNo;
    }
    // reduced array に加えていく
    void reduce(int st, int en) {
        // Splits at the farthest point when it is at least delta from the chord, recursing left,
        // adding the split, then recursing right, so indexes reach reducedIndexes in ascending
        // order. Neither end is added here; the caller adds them. Spans with no interior point
        // stop at this check, which also keeps the find methods from returning -1 below.
        if (st == en || st + 1 == en)
            return; // 同じか連続した2つ

        // 始点と終点が同じ点か確認
        PointF stp = orgPoints.get(st), enp = orgPoints.get(en);
        // A closed span has no chord, so the split is taken at the point farthest from the shared
        // end point instead.
        if (stp.x == enp.x && stp.y == enp.y) {
            int sepr = findEuclidFarest(stp, st, en);
            reduce(st, sepr);
            addIndex(sepr);
            reduce(sepr, en);
            return;
        }

        makeEquation(st, en);
        int sepr = findFarest(st, en);
        if (maxDist >= delta) {
            reduce(st, sepr);
            addIndex(sepr);
            reduce(sepr, en);
        } else {
            // 直線に近くても、中点から二点間の距離の半分より離れた点があれば採用する

            // まず中点を求める
            PointF cp = new PointF((stp.x + enp.x) / 2, (stp.y + enp.y) / 2);
            // cp からもっとも離れているかを調べる。st, en は除外
            int cpfar = findEuclidFarest(cp, st, en);
            double stenDist = distIndex(st, en);
            // maxDist は findEuclidFarest で設定される
            if (maxDist > stenDist/2.0) {
                addIndex(cpfar);
            } 
        }
    }

    /**
     * Packs a 2-bit value per segment, four per byte, with segment 0 in the lowest bits; e.g. pos
     * 5 goes to byte 1, bits 2–3. At most one byte is appended per call, so positions must arrive
     * in order, as addReduced supplies them.
     */
    void putSegmentAttr(int pos, int value, int reduceCount) {
        // pos は reducedPoints の区間インデックス
        // value は 0 直線, 1 曲線, 2 連続点の曲線
        int bytepos = pos / 4;
        if (segmentAttr.size() <= bytepos) {
            segmentAttr.add((byte) 0);
        }
        int bitpos = pos % 4;

        byte segByte = segmentAttr.get(bytepos);
        segByte &= (byte) (~(3 << bitpos * 2));  // 3 は2ビット分のマスク
        segByte |= (byte) (value << bitpos * 2);
        segmentAttr.set(bytepos, segByte);

        // PEN ATTR
        if (penAttr != null) {
            // 先頭4バイト(ヘッダ, 密度レコード, go, stop)の後に区間ごとの属性が入る
            bytepos = 4 + pos;
            assert bytepos == penAttr.size();
            // reduceCount(最大15)を上位に、value を下位2ビットに入れる
            segByte = (byte) ((reduceCount > MAX_REDUCE_COUNT ? MAX_REDUCE_COUNT : reduceCount) << 2 | value);
            // When a byte at 4 + pos already exists, the new value overwrites it instead of
            // appending.
            if (bytepos == penAttr.size()) {
                penAttr.add(segByte);
            } else {
                penAttr.set(bytepos, segByte);
            }
        }
    }


    /**
     * Appends original point p and, from the second point on, tags the segment ending at p: 0 if
     * straight, 2 if p directly follows the previous reduced index, and 1 otherwise. The skip
     * count passed along is the number of original points between the two; e.g. a previous index
     * of 4 and p = 9 give 4 skipped points and attr 1 if not straight.
     */
    void addReduced(int p, boolean isLinear) {
        reducedPoints.add(orgPoints.get(p));
        int pos = reducedPoints.size() - 2;
        // put line / curve / legato attr
        if (pos != -1) {
            int attr;
            if (isLinear)
                attr = 0;
            else {
                if (p == lastAddedIndex + 1) // legato sutff
                    attr = 2;
                else
                    attr = 1;
            }
            putSegmentAttr(pos, attr, p - lastAddedIndex - 1);
        }
        lastAddedIndex = p;
    }

    double angle(int p, int q, int r) {
        // Signed turn angle in degrees.
        return CI.angle(orgPoints.get(p), orgPoints.get(q), orgPoints.get(r));
    }

    /**
     * A span is straight when the largest deviation of its interior points from the chord, divided
     * by subD (the chord length at each call site), is under linearThreshold. E.g. a chord of 100
     * with threshold 0.03 allows a deviation just under 3. A span with no interior points has
     * maxDist 0 and counts as straight.
     */
    boolean isLinear(int st, int en, double subD) {
        makeEquation(st, en);
        findFarest(st, en);
        return (maxDist / subD < linearThreshold);
    }

    boolean isCancelAngle(double angle) {
        // 直線の取り消しを判定するための、曲線かどうかを判断する角度判定。
        // -t < angle < t (または t > 180) ならtrue
        double t = curvedLimitAngle;
        // 直前が直線でなければ曲線を優先して閾値を広げる
        if (!isPrevLinearlized)
            t *= curvePriority;
        // With the defaults and a curved previous segment, t = 67.1053 × 4 ≈ 268.4, which is over
        // 180, so every angle counts as cancelling.
        return (t > 180 || (-t < angle && angle < t));
    }

    /* 停止時間の計算 */

    double stayTimeFor(int pos) {
        // Grows a window [low, hi] around pos, each step taking whichever neighbour is closer to
        // pt, until the distances from pt to the outermost point on each side sum to at least 15.
        // It then returns the time the pen took to cover that window. Each side's distance is
        // replaced at every step, not summed along the path. For pos 0 only hi can grow, so the
        // result is the time until the pen first gets 15 away from the start; if the whole stroke
        // stays closer than that, the result is 0.
        PointF pt = orgPoints.get(pos);
        int hi = pos;
        int low = pos;
        double lowdist = 0;
        double hidist = 0;
        while (lowdist+hidist < MAX_REDUCE_COUNT) {
            double lowhdist = Double.MAX_VALUE;
            if (low-1 >= 0)
                lowhdist = CI.dist(pt, orgPoints.get(low-1));
            double hihdist = Double.MAX_VALUE;
            if (hi+1 < orgPoints.size())
                hihdist = CI.dist(pt, orgPoints.get(hi+1));
            // 両側とも伸ばせる点がなければ 0
            if (lowhdist == Double.MAX_VALUE && hihdist == Double.MAX_VALUE)
                return 0;
            if (lowhdist < hihdist) { // 左に伸ばす方が本体から離れない
                lowdist = lowhdist;
                low--;
            } else { // 右に伸ばす方が本体から離れない
                hidist = hihdist;
                hi++;
            }
        }
        return (double)(orgTimes.get(hi) - orgTimes.get(low)) / 1000.0;  // [ms] を[sec]に
    }

    void updateGoStop() {
        // go, stop を調べる
        // 開始点が STAY_TIME_HEAD を超えてとどまっていたなら Stop 開始
        // 終了点が STAY_TIME_TAIL を超えてとどまっていたなら Stop 終了
        // これをpenAttrに記憶。

        if (penAttr == null || orgPoints.size() <= 0 || orgPoints.size() != orgTimes.size())
            return;
        byte type;
        // head
        type = (stayTimeFor(0) > STAY_TIME_HEAD ? (byte) 1 : (byte) 0);
        penAttr.set(2, type);

        // tail
        type = (stayTimeFor(orgPoints.size()-1) > STAY_TIME_TAIL ? (byte) 1 : (byte) 0);
        penAttr.set(3, type);
    }

    /**
     * Rebuilds reducedPoints, segmentAttr and penAttr's segment bytes from scratch on each call,
     * which lets addPoint call it after every new point. It walks reducedIndexes as consecutive
     * triples q, r, s, whose first index is always 0, and decides whether each segment is straight
     * before adding the segment's end point.
     */
    void insertLinearMarker() {
        reducedPoints.clear();
        segmentAttr.clear();
        if (penAttr != null && penAttr.size() > 4)
            penAttr.subList(4, penAttr.size()).clear();  // ヘッダ4バイトは残す
        updateGoStop();

        addReduced(0, false);  // 始点は0
        if (reducedIndexes.size() == 2) {
            addReduced(reducedIndexes.get(reducedIndexes.size() - 1), false);
        } else {
            int q = 0;
            int r = reducedIndexes.get(1);
            int s = reducedIndexes.get(2);
            double qr, rs, qrs;
            qr = distIndex(q, r); rs = distIndex(r, s); qrs = angle(q, r, s);
            boolean isLinearlized;
            isPrevLinearlized = true;    // 最初の直線には、曲線の重みづけは影響しないため、true にする
            // The first segment is straight if its points fit the chord, it is long enough, and it
            // is not cancelled. Cancelling needs the next segment to turn gently at r
            // (isCancelAngle) and to be longer than linearCancelThreshold times this segment.
            isLinearlized = isLinear(q, r, qr) && (qr > minimumLineLength*delta) && (!isCancelAngle(qrs) || !(rs > linearCancelThreshold*qr));
            addReduced(r, isLinearlized);
            double pq, pqr;
            for (int si = 3; si < reducedIndexes.size(); si++) {
                q = r; r = s; pq = qr; qr = rs;
                s = reducedIndexes.get(si); rs = distIndex(r, s); pqr = qrs; qrs = angle(q, r, s);
                isPrevLinearlized = isLinearlized;
                // A middle segment is cancelled only when both neighbours turn gently and each is
                // longer than linearCancelThreshold times it, so one sharp or short neighbour
                // keeps it straight. isPrevLinearlized is set before the test because
                // isCancelAngle reads it.
                isLinearlized = isLinear(q, r, qr) && (qr > minimumLineLength*delta) && (!isCancelAngle(pqr) || !(pq > linearCancelThreshold*qr) || !isCancelAngle(qrs) || !(rs > linearCancelThreshold*qr));
                addReduced(r, isLinearlized);
            }
            isPrevLinearlized = isLinearlized;
            // The last segment mirrors the first, checking only the previous segment q→r.
            isLinearlized = isLinear(r, s, rs) && (rs > minimumLineLength*delta) && (!isCancelAngle(qrs) || !(qr > linearCancelThreshold*rs));
            addReduced(s, isLinearlized);
        }
    }

    /**
     * reducedPoints and segmentAttr are cleared, not created, so the caller must assign them
     * first; penAttr restarts with only its four header bytes, and isSequentialReduce keeps its
     * value.
     */
    void reset() {
        reducedPoints.clear();
        segmentAttr.clear();
        if (penAttr != null) {
            penAttr.clear();
            // ヘッダ(0xF0), 密度レコード, go, stop
            penAttr.add((byte) 0xF0);
            penAttr.add((byte) 0x00);
            penAttr.add((byte) 0x00);
            penAttr.add((byte) 0x00);
        }
        reducedIndexes = new ArrayList<Integer>();
        orgPoints = new ArrayList<PointF>();
        orgTimes = new ArrayList<Long>();
    }

    // 点を引き算するメインルーチン
    public List<PointF> reducePoints(List<PointF> pointsArg, List<Long> timesArg) {
        reset();
        orgPoints.addAll(pointsArg);
        if (timesArg != null)
            orgTimes.addAll(timesArg);

        // Two or fewer points are returned as given, with no segment attributes and penAttr
        // holding only its header.
        if (pointsArg.size() <= 2) {
            reducedPoints.addAll(pointsArg);

            return reducedPoints;
        }

        int en = orgPoints.size() - 1;
        addIndex(0); // 最初に必ず0。
        // reset does not clear this flag, so after initSequential this method also uses the greedy
        // findNext search.
        if (isSequentialReduce) {
            int i = 0;
            while (true) {
                i = findNext(i);
                if (i == en) {
                    break;
                }
                addIndex(i);
            }
        } else {
            reduce(0, en);
        }
        // 終点との距離が近ければreducedIndexesから末尾を取り除く
        while (reducedIndexes.size() > 1 && distIndex(reducedIndexes.get(reducedIndexes.size()-1), en) < delta * tailingNoiseFactor) {
            // The size > 1 test keeps index 0, so insertLinearMarker always starts from the
            // stroke's first point; e.g. with delta 0.95 and a factor of 2, kept points within 1.9
            // of the end are dropped one by one from the back.
            reducedIndexes.remove(reducedIndexes.size()-1);
        }
        reducedIndexes.add(en); // 最後に必ず末尾。フィルタしない
        insertLinearMarker();

        return reducedPoints;
    }

    public List<PointF> reducePoints(List<PointF> pointsArg) {
        return reducePoints(pointsArg, null);
    }

    // 以下は逐次reduceで利用するもの。
    // 
    // 使い方。
    // initSequential() を呼んでから addPoint(point, time, isLast) で点を順に追加する。
    // 最後の点では isLast を true にする。

    public void initSequential() {
        reset();
        isSequentialReduce = true;
        sequentialStart = 0;
    }

    /**
     * Each call appends one point and, from the third point on, runs at most one findNext step
     * from sequentialStart, so a split is added only once the stroke has moved at least delta off
     * the chord. A time of -1 means no time; orgTimes then falls short of orgPoints and go and
     * stop stay 0. The final call finishes the remaining splits, trims near-end indexes as
     * reducePoints does, and appends the end.
     */
    public void addPoint(PointF p, long t, boolean isLast) {
        orgPoints.add(p);
        if (t != -1)
            orgTimes.add(t);
        int en = orgPoints.size() - 1;
        if (en == 0) {
            addIndex(0);
        } else if (isLast) {
            // With one or two points the stroke is returned as it is, with no attributes.
            if (en <= 1) { // 2点以下
                // all points included
                reducedPoints.clear();
                reducedPoints.addAll(orgPoints);
                return;
            } else {
                int i = sequentialStart;
                while ((i = findNext(i)) != en) {
                    addIndex(i);
                    sequentialStart = i;
                }
                // 終点との距離が近ければreducedIndexesから末尾を取り除く
                while (reducedIndexes.size() > 1 && distIndex(reducedIndexes.get(reducedIndexes.size()-1), en) < delta * tailingNoiseFactor) {
                    reducedIndexes.remove(reducedIndexes.size()-1);
                }
                reducedIndexes.add(en);
            }
        } else if (en == 1) {
            // nop
        } else {  // 3点以上で途中
            int i = findNext(sequentialStart);
            if (i != en) {
                addIndex(i);
                sequentialStart = i;
            }
        }
        // Mid-stroke, reducedPoints covers only the confirmed indexes, not the current pen
        // position; the end point is added only on the last call.
        if (reducedIndexes.size() >= 2)
            insertLinearMarker();
    }

    public void addPoint(PointF p, boolean isLast) {
        addPoint(p, -1, isLast);
    }
}
