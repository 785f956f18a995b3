// Stand-in for the note-sharing API's stroke ink (outside library, no source in the tree): only
// what StrokeUtil calls; a value type used as a map key.
package com.zenvitec.mazecapi;

import java.util.Arrays;

public class StrokeInk {
	private final int mType;
	private final int[] mColors;

	public StrokeInk(int type, int[] colors) {
		mType = type;
		mColors = colors.clone();
	}

	public int getType() {
		return mType;
	}

	public int[] getColors() {
		return mColors.clone();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StrokeInk && mType == ((StrokeInk) o).mType && Arrays.equals(mColors, ((StrokeInk) o).mColors);
	}

	@Override
	public int hashCode() {
		return 31 * mType + Arrays.hashCode(mColors);
	}
}
