package com.zenvitec.ci;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenvitec.cm.share.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a filled outline for a fountain-pen stroke from quadratic bezier points laid out as
 * anchor, control, anchor, and so on, so anchors sit at even indices. Half-widths vary with point
 * density and with head and tail scaling.
 */
public class FountainFactory {
    // Parameters for FountainFactory.
    
    public double penWidth = 7.0;
    
    public double zoom = 1.0; // zoom ratio applied to the coupling distances
    
    public double highDensityFatness = 3.0;
    // Fatness in the high-density area defined below.
    // The resulting width is penWidth * fatness / highDensityFatness.
    
    public double strongCouplingDistance = 5.0;
    // If 2 points on the curve are separated by less than this distance,
    // the points are treated as highly dense.
    
    public double weakCouplingDistance = 20.0;
    // If 2 points on the curve are separated by this distance or more,
    // the points are uncoupled.
    // Fatness is linear between strongCoupling and weakCoupling boundaries.
    
    public double mu = 1.5;
    // Head width scale when the stroke starts with a stop
    public double mu0 = 1.0;
    // Head width scale otherwise
    
    public double nu = 0.9;
    // Tail width scale (first stop, no last stop)
    public double nu0 = 0.9;
    // Tail width scale (no stops)
    
    public double omega = 1.5;
    // Tail width scale (first and last stop)
    public double omega0 = 1.3;
    // Tail width scale (last stop only)
    
    // *Delta: maximum length of the scaled head/tail region.
    // *Rate: length of the scaled head/tail region relative to the total length.
    public double omega0Delta = 35.0;
    public double omegaDelta = 35.0;
    public double nu0Delta = 35.0;
    public double nuDelta = 35.0;
    public double mu0Delta = 35.0;
    public double muDelta = 35.0;
    public double omega0Rate = 0.2;
    public double omegaRate = 0.2;
    public double nu0Rate = 0.2;
    public double nuRate = 0.2;
    public double mu0Rate = 0.2;
    public double muRate = 0.2;
    
    public double headNoiseFilterRate = 1.5;
    public double tailNoiseFilterRate = 1.0;
    // Bezier point pairs closer than width * rate to the start/end
    // of the stroke are removed.
    
    public double drawingMaxDelta = 50.0;
    // Upper limit of the scaled head region length while drawing.
    
    public List<PointF> bezierPoints;
    public List<Number> penAttrArray;
    // penAttrArray has following components.
    // [0] first stop flag (1 = stop)
    // [1] last stop flag (1 = stop)
    // [2] offset added to the distance from the head
    // [3] offset added to the distance from the tail
    // [4..] reduce factor for each bezier segment.
    
    // Internal working variables
    List<Double> angles; // Tangent angle at each point, in radians.
    int solvedAngle; // bezier index up to which angles are computed
    List<Double> distances; // cumulative distance along the stroke, monotone ascending.
    
    List<PointF> newBezierPoints;
    List<Number> newPenAttrArray;
    // Copy of resulting curve and parameters.

    boolean isDrawing;
    
    public FountainFactory(){
        angles = new ArrayList<Double>();
        distances = new ArrayList<Double>();
    }
    
    public void reset(){
        solvedAngle = 0;
        distances.clear();
    }
    // distances[0] is always 0.
    
    PointF dBezier(PointF p0, PointF p1, PointF p2, float t){
        return new PointF( ((float)((p2.x - 2*p1.x + p0.x) * 2.0f * t + (p1.x - p0.x) * 2.0f)),
                           ((float)((p2.y - 2*p1.y + p0.y) * 2.0f * t + (p1.y - p0.y) * 2.0f)) );
    }
    
    double angle(PointF p0, PointF p2) {
        return Math.atan2(p2.y - p0.y, p2.x - p0.x);
    }
    
    double angleFromBezier(int index){
        double angle;
        
        if (0 == index) {
            angle = angle(bezierPoints.get(index), bezierPoints.get(index + 2));
        } else if (bezierPoints.size() - 1 == index) { // last point on last segment
            angle = angle(bezierPoints.get(index - 2), bezierPoints.get(index));
        } else {
            double a1;
            angle = angle(bezierPoints.get(index - 2), bezierPoints.get(index));
            // CI.angle returns degrees here. Half the turn is added to the incoming leg direction,
            // which gives a bisecting tangent.
            a1 = CI.angle(bezierPoints.get(index-2), bezierPoints.get(index), bezierPoints.get(index + 2));
            if ( ! Double.isNaN(a1) ) {
                angle += a1 * 2.0 * Math.PI / 360.0 / 2.0;
            }
        }
        
        return angle;
    }
    
    void updateAnglesFromBezier(){
        int bzs = bezierPoints.size();
        int vcs = (bzs+1) / 2;
        int i;
        
        for (i = angles.size(); i < vcs; i++) {
            angles.add(null);
        }
        // Recomputes from one anchor before the last one solved. That anchor's angle depends on
        // its successor, which may only just have been appended.
        i = solvedAngle - 2;
        if (i < 0) {
            i = 0;
        }
        for (; i <= bzs; i += 2) {
            angles.set(i / 2, angleFromBezier(i));
        }
        // Records the last index of the curve. The next incremental update then starts two indices
        // back from here.
        solvedAngle = bzs - 1;
    }
    
    void updateDistancesFromBezier() {
        int bzs = bezierPoints.size();
        int vcs = (bzs+1) / 2;
        double distance;
        int p;
        
        for (p = distances.size(); p < vcs; p++) {
            // Uses the chord between anchors, not the curve length. Entries are only ever
            // appended, so existing ones stay valid while the stroke grows, until reset().
            distance = 0 == p ? 0 : distances.get(p - 1) + CI.dist(bezierPoints.get(2 * p - 2), bezierPoints.get(2 * p));
            distances.add(distance);
        }
        /* now distances are:
         *   0, dist(bp[0], bp[2]),
         *   dist(bp[0], bp[2]) + dist(bp[2], bp[4]),
         *   ...
         */
    }

    double reduceFactor (int i) {
        return penAttrArray.get(i + 4).doubleValue();
    }
    
    double distance (int bezierIndex) {
        int p = bezierIndex / 2;
        if (p >= distances.size()) {
            // Indices past the solved range use the last cumulative distance.
            p = distances.size() - 1; // clamp to the last distance
        }
        return distances.get(p);
    }
    
    // Half of the stroke width at the given bezier index
    float widthOnBezier(int index) {
        PointF p1 = bezierPoints.get(index);
        double distOnes = -1;
        if (index >= 1) {
            // The neighbour chord is divided by its segment's reduce factor. A factor below 1
            // makes points look sparser, which leads to a thinner line.
            distOnes = CI.dist(p1, bezierPoints.get(index - 2)) / reduceFactor((index - 2) / 2);
        }
        double distNext = -1;
        if (index < bezierPoints.size() - 1) {
            distNext = CI.dist(p1, bezierPoints.get(index + 2)) / reduceFactor(index / 2);
        }
        double distance;

        if (distOnes > 0 && distNext >= 0) {
            distance = (distOnes + distNext) / 2.0;
        } else if (distOnes > 0) {
            distance = distOnes;
        } else {
            distance = distNext;
        }
        
        // The thresholds are doubled, which suggests the distance is compared as the length of
        // about two half-segments.
        double sc  = strongCouplingDistance * 2 * zoom;
        double wc  = weakCouplingDistance   * 2 * zoom;
        double fatness;
        boolean first;
        boolean last;
        double length;
        
        if  (distance < sc) {
            fatness = highDensityFatness;
        } else if (distance >= wc) {
            fatness = 1;
        } else {
            // t: 0:sc... 1:wc
            double t = (distance - sc) / (wc - sc);
            fatness = highDensityFatness
                      - t * (highDensityFatness - 1.0);
        }

        first = penAttrArray.get(0).byteValue() == 1;
        last  = penAttrArray.get(1).byteValue() == 1;
        length = distances.get(distances.size() - 1).doubleValue();
        
        double scale;
        double allowance;
        
        // "Allowance" is the length of the scaled head region.
        if (first) {
            scale = mu;
            if (isDrawing) {
                allowance = muDelta;
            } else {
                allowance = length * muRate;
                if (allowance > muDelta) {
                    allowance = muDelta;
                }
            }
        } else {
            scale = mu0;
            if (isDrawing) {
                allowance = mu0Delta;
            } else {
                allowance = length * mu0Rate;
                if (allowance > mu0Delta) {
                    allowance = mu0Delta;
                }
            }
        }
        if (isDrawing && allowance > drawingMaxDelta) {
            allowance = drawingMaxDelta;
        }
        
        double x = distance(index) + penAttrArray.get(2).floatValue();
        if (x < allowance) {
            // Linear ramp from scale at the head (x = 0) down to 1 at x = allowance. For example,
            // mu 1.5 and allowance 35 at x = 17.5 gives 1.25.
            fatness *= scale - (scale - 1.0) / allowance * x;
        }
        
        // The tail scaling is applied only to a finished stroke. While drawing, the tail is not
        // yet known.
        if (! isDrawing) {
            if (first) {
                if (last) {
                    scale = omega;
                    allowance = length * omegaRate;
                    if (allowance > omegaDelta) {
                        allowance = omegaDelta;
                    }
                } else {
                    scale = nu;
                    allowance = length * nuRate;
                    if (allowance > nuDelta) {
                        allowance = nuDelta;
                    }
                }
            } else {
                if (last) {
                    scale = omega0;
                    allowance = length * omega0Rate;
                    if (allowance > omega0Delta) {
                        allowance = omega0Delta;
                    }
                } else {
                    scale = nu0;
                    allowance = length * nu0Rate;
                    if (allowance > nu0Delta) {
                        allowance = nu0Delta;
                    }
                }
            }
            
            // Measured back from the end, so the ramp reaches 1 at allowance before the tail.
            x = length - distance(index) + penAttrArray.get(3).floatValue();
            if (x < allowance) {
                fatness *= scale - (scale - 1.0) / allowance * x;
            }
        }
        
        return (float)(penWidth * fatness / highDensityFatness / 2.0);
    }

    // Unit tangent vector at the given angle index
    PointF vector(int index){
        double angle = angles.get(index).doubleValue();
        return new PointF((float)Math.cos(angle), (float)Math.sin(angle));
    }
    
    List<PointF> quickInterpolate(List<PointF> p){
        List<PointF> np = new ArrayList<PointF>(); // new points
        PointF p0, p1, p2;
        int i;
        
        int size = p.size();
        
        np.add(p.get(0));
        if (2 == size) {
            p0 = p.get(0);
            p1 = p.get(1);
            // Two points become a single segment with its control at the midpoint. Three points
            // become two segments, with controls at 2/5 and 4/5 and at 1/5 and 3/5.
            np.add(CI.im(p0, p1, 1.0f/2.0f));
        } else if (3 == size) {
            p0 = p.get(0);
            p1 = p.get(1);
            p2 = p.get(2);
            np.add(CI.im(p0, p1, 2.0f/5.0f));
            np.add(CI.im(p0, p1, 4.0f/5.0f));
            np.add(p1);
            np.add(CI.im(p1, p2, 1.0f/5.0f));
            np.add(CI.im(p1, p2, 3.0f/5.0f));
        } else {
            for (i = 1; i <= size - 3; i++) {
                p1 = p.get(i);
                np.add(p1);
                p2 = p.get(i + 1);
                np.add(CI.im(p1, p2, 1.0f/2.0f));
            }
            np.add(p.get(p.size() - 2));
        }
        np.add(p.get(p.size() - 1));
        
        return np;
    }
    
    // returns one leg turn angle from previous leg to current leg in degrees
    double dAngle(int index, int prevIndex){
        // Both angles are brought to 0..360 so the difference wraps into -180..180. For example,
        // 30 - 350 = -320, which becomes 40.
        double angle = angles.get(prevIndex).doubleValue() * 360.0 / 2.0 / Math.PI; // to degrees
        double angle2 = angles.get(index).doubleValue() * 360.0 / 2.0 / Math.PI; // to degrees
        if (angle < 0) {
            angle += 360; // "angle" shall be 0..360;
        }
        if (angle2 < 0) {
            angle2 += 360; // "angle2" shall be 0..360;
        }
        double dAngle = angle - angle2; // eg. 30 - 350
        if (dAngle > 180) {
            dAngle -= 360;
        } else if (dAngle < -180) {
            dAngle += 360;
        }
        return dAngle;
    }
    
    Path createPathMain(int st, int en, boolean isStable) {
        Path all = null;
        int st2;
        
        updateAnglesFromBezier();
        updateDistancesFromBezier();
        
        all = Path.create();
        
        // A whole unfinished stroke shorter than 1.2 times the start half-width is drawn as a
        // circle of that radius instead of an outline.
        if (0 == st && (bezierPoints.size() - 1) == en && ! isStable) {
            float r1 = widthOnBezier(st);
            if (r1 * 1.2 > distances.get(distances.size() - 1)) { // a very short stroke is drawn as a dot
                PointF sp = bezierPoints.get(0);
                all.addArc(new RectF(sp.x - r1, sp.y - r1,
                         sp.x + r1, sp.y + r1),
                         0, 360);
                return all;
            }
        }
        
        int stcut = 0;
        int encut = 0;
        if (isStable) {
            // Stable partial paths trim the start by one segment when st >= 5, and always trim the
            // end, so neighbouring pieces join without gaps. The trimmed start also leaves out the
            // start cap.
            if (st >= 5) {
                stcut = 2;
            }
            encut = 2;
        }
        
        List<PointF> offsetPoints;
        List<PointF> offsetBezier;
        float w;
        PointF v;
        
        offsetPoints = new ArrayList<PointF>();
        for (st2 = st; st2 <= en; st2 += 2) {
            v = bezierPoints.get(st2);
            PointF vec = vector(st2 / 2);
            w = widthOnBezier(st2);
            
            // Halve the width at sharp turns
            if (st2 != st && st2 != en) {
                // dAngle compares this anchor's angle with the next one's. A turn of more than 80
                // degrees toward one side halves the width on that side only.
                double dAngle = dAngle(st2 / 2, st2 / 2 + 1);
                if (dAngle > 80) {
                    w /= 2;
                }
            }
            // Offsets to the left of the tangent (-vy, vx). The second pass below uses the right
            // side.
            offsetPoints.add(new PointF(v.x - vec.y * w, v.y + vec.x * w));
        }
        // Makes the offset points into anchor and control pairs for quadTo. For example, 4 points
        // give 7. The steps of 2 below rely on anchors sitting at even indices.
        offsetBezier = quickInterpolate(offsetPoints);
        int offsetIndex = stcut;
        int offsetEncut = offsetBezier.size() - 1 - encut; // store index
        PointF stp1 = offsetBezier.get(offsetIndex);
        PointF enp1 = offsetBezier.get(offsetEncut);
        
        all.moveTo(stp1.x, stp1.y); // moveTo stp1
        // Each step takes a control point at the odd index and the next anchor.
        for (offsetIndex += 2; offsetIndex <= offsetEncut; offsetIndex += 2) {
            PointF p1 = offsetBezier.get(offsetIndex - 1);
            PointF p2 = offsetBezier.get(offsetIndex);
            all.quadTo(p1.x, p1.y, p2.x, p2.y);
        }
        
        // Other side of the stroke, from the end back to the start
        offsetPoints.clear();
        for (st2 = en; st2 >= st; st2 -= 2) {
            v = bezierPoints.get(st2);
            PointF vec = vector(st2 / 2);
            w = widthOnBezier(st2);
            
            // Halve the width at sharp turns
            if (st2 != st && st2 != en) {
                double dAngle = dAngle(st2 / 2, st2 / 2 + 1);
                if (dAngle < -80) {
                    w /= 2;
                }
            }
            offsetPoints.add(new PointF(v.x + vec.y * w, v.y - vec.x * w));
        }
        offsetBezier = quickInterpolate(offsetPoints);
        PointF enp2 = offsetBezier.get(encut);
        PointF stp2 = offsetBezier.get(offsetBezier.size() - 1 - stcut);
        
        if (isStable) {
            all.lineTo(enp2.x, enp2.y);
        } else {
            all.lineTo(enp2.x, enp2.y);
        }
        for (offsetIndex = encut + 2; offsetIndex <= offsetBezier.size() - 1 - stcut; offsetIndex += 2) {
            PointF p1 = offsetBezier.get(offsetIndex - 1);
            PointF p2 = offsetBezier.get(offsetIndex);
            all.quadTo(p1.x, p1.y, p2.x, p2.y);
        }
        if (0 == stcut) {
            all.lineTo(stp1.x, stp1.y);
        }
        all.close();
        if (! isStable) {
            // A half-circle across the two end offset points rounds the tail of an unfinished
            // stroke.
            float angle = (float)(angle(enp1, enp2)/Math.PI * 180.0);
            float radius = (float)(CI.dist(enp1, enp2) / 2.0);
            PointF mp = CI.im(enp1, enp2, 1.0f/2.0f);
            all.addArc(new RectF(mp.x - radius, mp.y - radius,
                                 mp.x + radius, mp.y + radius),
                                 (float)(180 + angle), -180); // argument is kept in degrees
        }
        if (0 == stcut) {
            // Rounds the head. This is skipped when the start was trimmed.
            float angle = (float)(angle(stp2, stp1)/Math.PI * 180.0);
            float radius = (float)(CI.dist(stp2, stp1) / 2.0);
            PointF mp = CI.im(stp2, stp1, 1.0f/2.0f);
            all.addArc(new RectF(mp.x - radius, mp.y - radius,
                                 mp.x + radius, mp.y + radius),
                                 (float)(180 + angle), -180); // argument is kept in degrees
        }
        
        return all;
    }
    
    public Path createPath(int st, int en, boolean isStable) {
        isDrawing = true;
        return createPathMain(st, en, isStable);
    }
    
    void splitNewBezier(double d) {
        // Note that "d" is a distance along the stroke, not a bezier index.
        
        // Find the segment "s" with "distances[s] <= d < distances[s + 1]"
        // and split the bezier segment and its pen attribute at that position.
        
        int s;
        for (s = 0; s < distances.size(); s++) {
            if (distances.get(s) > d) {
                break;
            }
        }
        s--;
        
        // Fraction of the way through segment s where d lies. For example, distances 10 and 30
        // with d = 15 give 0.25. The subtraction in the loop above leaves s at the last anchor
        // whose distance is at most d.
        float withinRate = (float)((d - distances.get(s)) / (distances.get(s + 1) - distances.get(s)));
        int bezierStIndex = s * 2;
        int bIdx = bezierStIndex;
        PointF s1 = newBezierPoints.get(bIdx);
        PointF c1 = newBezierPoints.get(bIdx + 1);
        PointF e1 = newBezierPoints.get(bIdx + 2);
        
        // The control-point blends and the curve point come from the original s1, c1, e1 read
        // beforehand, so inserting entries here cannot shift the inputs. The result is the
        // two-halves split of the segment at withinRate.
        newBezierPoints.add(bIdx + 1, CI.im(s1, c1, withinRate));
        newBezierPoints.set(bIdx + 2, CI.bezier(s1, c1, e1, withinRate));
        newBezierPoints.add(bIdx + 3, CI.im(c1, e1, withinRate));
        
        // The segment's reduce factor is shared by the two halves in proportion to their share.
        // For example, 0.25 and 0.75 of the old factor. This keeps the one-factor-per-segment
        // rule, which the anchor count requires.
        double reduceFactor = newPenAttrArray.get(bIdx / 2 + 4).doubleValue(); // + 4 is for penAttr "header"
        newPenAttrArray.set(bIdx / 2 + 4, withinRate * reduceFactor);
        newPenAttrArray.add(bIdx / 2 + 5, (1 - withinRate) * reduceFactor);
    }
    
    void fullStrokeAdjustment() {
        // Splits the stroke at the scaled tail/head regions and removes
        // points too close to the stroke ends.
        
        double rf;
        newBezierPoints = new ArrayList<PointF>(bezierPoints);        
        newPenAttrArray = new ArrayList<Number>(penAttrArray);

        updateAnglesFromBezier();
        updateDistancesFromBezier();
        double d;
        boolean first = penAttrArray.get(0).byteValue() == 1;
        boolean last =  penAttrArray.get(1).byteValue() == 1;
        double length = distances.get(distances.size() - 1);
        
        if (first) {
            if (last) {
                d = length * omegaRate;
                if (omegaDelta < d) {
                    d = omegaDelta;
                }
            } else {
                d = length * nuRate;
                if (nuDelta < d) {
                    d = nuDelta;
                }
            }
        } else {
            if (last) {
                d = length * omega0Rate;
                if (omega0Delta < d) {
                    d = omega0Delta;
                }
            } else {
                d = length * nu0Rate;
                if (nu0Delta < d) {
                    d = nu0Delta;
                }
            }
        }
        if (d != 0) {
            // The tail split runs before the head split. The head split inserts entries near the
            // start, which would shift the indices a later tail split relies on. Both splits look
            // up segments in "distances", which is built from the unsplit points.
            splitNewBezier(length - d);
        }
        
        if (first) {
            d = length * muRate;
            if (muDelta < d) {
                d = muDelta;
            }
        } else {
            d = length * mu0Rate;
            if (mu0Delta < d) {
                d = mu0Delta;
            }
        }
        if (d != 0) {
            splitNewBezier(d);
        }
        
        // Remove noise near the stroke ends
        int i = 1;
        PointF p;
        PointF p1;
        
        rf = headNoiseFilterRate;
        double r = widthOnBezier(0) * rf;
        p = bezierPoints.get(0);
        // Drops the first control and anchor pair while the new second anchor lies within r of the
        // start point. The size guard keeps at least one full segment. Each removal joins two
        // segments, so their reduce factors are summed into one.
        while (newBezierPoints.size() > 3 && CI.dist(p, newBezierPoints.get(2)) < r) {
            newBezierPoints.remove(1);
            newBezierPoints.remove(1);
            // merge head
            newPenAttrArray.set(4, newPenAttrArray.get(4).doubleValue() + newPenAttrArray.get(5).doubleValue());
            newPenAttrArray.remove(5);
        }
        
        rf = tailNoiseFilterRate;
        r = widthOnBezier(bezierPoints.size() - 1) * rf;
        p1 = bezierPoints.get(bezierPoints.size() - 1);
        // Same as the head filter but at the tail. The last two reduce factors are summed so the
        // attribute count keeps matching the segment count.
        while (newBezierPoints.size() > 3 && CI.dist(p1, newBezierPoints.get(newBezierPoints.size() - 3)) < r) {
            newBezierPoints.remove(newBezierPoints.size() - 2);
            newBezierPoints.remove(newBezierPoints.size() - 2);
            // merge tail
            i = newPenAttrArray.size();
            newPenAttrArray.set(i - 2, newPenAttrArray.get(i-1).doubleValue() + newPenAttrArray.get(i - 2).doubleValue());
            newPenAttrArray.remove(i - 1);
        }
    }
    
    public Path createPath() {
        List<PointF> bzT;
        List<Number> paT;
        Path ret;
        
        isDrawing =  false;
        
        fullStrokeAdjustment();
        // The adjusted curve is swapped in only for this call and the caller's lists are put back
        // afterwards. reset() clears cached distances so they are rebuilt from the split points.
        // The angles list is kept in size, but createPathMain rewrites every entry because
        // solvedAngle is back to 0.
        bzT = bezierPoints;
        paT = penAttrArray;
        bezierPoints = newBezierPoints;
        penAttrArray = newPenAttrArray;
        
        reset();
        ret = createPathMain(0, bezierPoints.size() - 1, false);
        
        bezierPoints = bzT;
        penAttrArray = paT;
        
        return ret;
    }
}
