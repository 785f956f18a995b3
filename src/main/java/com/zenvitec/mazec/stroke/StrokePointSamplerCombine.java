/*
 * Chains two samplers: every touch goes to the head sampler, and each point the head's output
 * gains is fed on to the tail sampler, whose output is the result. mPointCount counts raw touches
 * since reset so that endStroke can detect a single-touch stroke.
 */
package com.zenvitec.mazec.stroke;

import java.util.List;

public class StrokePointSamplerCombine implements StrokePointSampler {

    private int mPointCount = 0;
    private StrokePointSampler mHeadSampler;
    private StrokePointSampler mTailSampler;
    public StrokePointSamplerCombine(StrokePointSampler headSampler, StrokePointSampler tailSampler) {
        mHeadSampler = headSampler;
        mTailSampler = tailSampler;
    }

    @Override
    public void reset() {
        mHeadSampler.reset();
        mTailSampler.reset();
        mPointCount = 0;
    }


    @Override
    public void addPoint(StrokeTouch touch) {
        mPointCount++;
        // Relies on the head appending to its output: only entries from prevCount up to postCount
        // are passed on, so an earlier entry that changes is never sent again.
        int prevCount = mHeadSampler.getSamplingPoints().size();
        mHeadSampler.addPoint(touch);
        int postCount = mHeadSampler.getSamplingPoints().size();
        if (prevCount != postCount) {
            List<StrokeTouch> pts = mHeadSampler.getSamplingPoints();
            for (int i = prevCount, iMax = postCount; i < iMax; i++) {
                mTailSampler.addPoint(pts.get(i));
            }
        }
    }

    @Override
    public void endStroke() {
        int prevCount = mHeadSampler.getSamplingPoints().size();

        // a stroke of a single touch gets a second point next to it
        if (prevCount == 1 && mPointCount == 1) {
            // The extra touch is one unit further on x, y and time, e.g. (10, 20, t 5) adds (11,
            // 21, t 6), so the head can emit a second point before it ends.
            StrokeTouch p = mHeadSampler.getSamplingPoints().get(0);
            StrokeTouch p1 = new StrokeTouch(p.x + 1, p.y + 1, p.time+1);
            mHeadSampler.addPoint(p1);
        }

        mHeadSampler.endStroke();
        int postCount = mHeadSampler.getSamplingPoints().size();
        if (prevCount != postCount) {
            List<StrokeTouch> pts = mHeadSampler.getSamplingPoints();
            for (int i = prevCount, iMax = postCount; i < iMax; i++) {
                mTailSampler.addPoint(pts.get(i));
            }
        }
        // The tail ends only after it has received the head's final points.
        mTailSampler.endStroke();
    }

    @Override
    public List<StrokeTouch> getSamplingPoints() {
        return mTailSampler.getSamplingPoints();
    }

}
