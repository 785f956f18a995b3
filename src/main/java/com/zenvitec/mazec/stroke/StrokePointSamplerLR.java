/*
 * Adapts a LineReducer to the sampler interface by holding each touch back one step: a touch
 * reaches the reducer as non-final only when the next one arrives, and endStroke sends the held
 * touch with the final flag. In fountain mode the touch time is passed along as well.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.PointF;

import com.zenvitec.ci.LineReducer;

import java.util.ArrayList;
import java.util.List;

public class StrokePointSamplerLR implements StrokePointSampler {

    private LineReducer mLineReducer;
    private StrokeTouch mLastPoint;
    private boolean mIsFountain = false;

    public StrokePointSamplerLR(LineReducer lineReducer, boolean isFountain) {
        mLineReducer = lineReducer;
        mIsFountain = isFountain;
        // reset clears the held touch and starts the reducer's sequential mode, so a new sampler
        // is ready to use.
        reset();
    }

    @Override
    public void reset() {
        mLastPoint = null;
        mLineReducer.initSequential();
    }

    @Override
    public void addPoint(StrokeTouch pt) {
        // The first touch after reset has no predecessor, so nothing reaches the reducer until the
        // second touch arrives.
        if (mLastPoint != null) {
            if (mIsFountain) {
                mLineReducer.addPoint(mLastPoint.getPoint(), mLastPoint.time, false);
            } else {
                mLineReducer.addPoint(mLastPoint.getPoint(), false);
            }
        }
        mLastPoint = pt;
    }


    @Override
    public void endStroke() {
        if (mLastPoint != null) {
            if (mIsFountain) {
                mLineReducer.addPoint(mLastPoint.getPoint(), mLastPoint.time, true);
            } else {
                mLineReducer.addPoint(mLastPoint.getPoint(), true);
            }
        }
    }

    @Override
    public List<StrokeTouch> getSamplingPoints() {

        List<StrokeTouch> ret;

        // Until the reducer produces output, the held touch stands in, so the result has one point
        // after the first touch, or none after reset.
        if (mLineReducer.reducedPoints.size() == 0) {

            ret = new ArrayList<StrokeTouch>();
            if (mLastPoint != null) {
                ret.add(mLastPoint);
            }

        } else {
            List<PointF> pts = mLineReducer.reducedPoints;
            ret = new ArrayList<StrokeTouch>(pts.size());
            for (PointF pt : pts) {
                // Reduced points carry no time, so every returned touch has time 0, even in
                // fountain mode.
                ret.add(new StrokeTouch(pt.x, pt.y, 0L));
            }
        }

        return ret;
    }

}
