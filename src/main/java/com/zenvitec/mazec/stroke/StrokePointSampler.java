package com.zenvitec.mazec.stroke;

import java.util.List;

/**
 * Stage that receives touch points one at a time and exposes the points it keeps.
 */
public interface StrokePointSampler {

    /**
     * @brief Resets the sampler.
     */
    void reset();

    /**
     * @brief Adds a point.
     * @param pt  the touch point
     */
    void addPoint(StrokeTouch pt);

    /**
     * @brief Ends the stroke.
     */
    void endStroke();

    /**
     * @brief Returns the sampled points.
     * @return the sampled points
     */
    List<StrokeTouch> getSamplingPoints();


}
