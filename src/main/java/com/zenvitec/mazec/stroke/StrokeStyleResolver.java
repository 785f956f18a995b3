/*
 * Interface that turns a StrokeStyle into drawing values: a line color, an absolute width and a
 * path gradient shader.
 */
package com.zenvitec.mazec.stroke;

import android.graphics.Path;
import android.graphics.Shader;

public interface StrokeStyleResolver {

	public int getLineColor(StrokeStyle style, boolean clear);
	public float getAbsoluteLineWidth(StrokeStyle style);
	public Shader getGradient(StrokeStyle style, Path path);
}
