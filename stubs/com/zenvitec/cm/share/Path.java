// Stand-in for the shared drawing library's path builder (no source in the tree): shapes are
// built on an android.graphics.Path, and resolve() hands that path to the canvas.
package com.zenvitec.cm.share;

public class Path extends android.graphics.Path {

	public static Path create() {
		return new Path();
	}

	public android.graphics.Path resolve() {
		return this;
	}
}
