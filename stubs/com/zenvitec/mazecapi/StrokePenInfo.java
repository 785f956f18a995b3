// Stand-in for the note-sharing API's pen info (outside library, no source in the tree): only
// what StrokeUtil calls; a value type used as a map key.
package com.zenvitec.mazecapi;

import java.util.Objects;

public class StrokePenInfo {
	private final String mPenId;
	private final String mInkId;

	public StrokePenInfo(String penId, String inkId) {
		mPenId = penId;
		mInkId = inkId;
	}

	public String getPenID() {
		return mPenId;
	}

	public String getInkID() {
		return mInkId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StrokePenInfo && Objects.equals(mPenId, ((StrokePenInfo) o).mPenId)
				&& Objects.equals(mInkId, ((StrokePenInfo) o).mInkId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mPenId, mInkId);
	}
}
