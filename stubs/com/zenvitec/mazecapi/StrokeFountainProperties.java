// Stand-in for the note-sharing API's fountain-pen properties (outside library, no source in the
// tree): the constructor and getters StrokeUtil calls; a value compared within StrokeStyle.
package com.zenvitec.mazecapi;

import java.util.Arrays;

public class StrokeFountainProperties {
	// trans, then begin/end/tail stay and run, each as value, rate, delta
	final double[] mValues;

	public StrokeFountainProperties(double trans,
			double beginStay, double beginStayRate, double beginStayDelta,
			double beginRun, double beginRunRate, double beginRunDelta,
			double endStay, double endStayRate, double endStayDelta,
			double endRun, double endRunRate, double endRunDelta,
			double tailStay, double tailStayRate, double tailStayDelta,
			double tailRun, double tailRunRate, double tailRunDelta) {
		mValues = new double[] { trans, beginStay, beginStayRate, beginStayDelta, beginRun, beginRunRate, beginRunDelta,
				endStay, endStayRate, endStayDelta, endRun, endRunRate, endRunDelta,
				tailStay, tailStayRate, tailStayDelta, tailRun, tailRunRate, tailRunDelta };
	}

	public double getTrans() { return mValues[0]; }
	public double getBeginStay() { return mValues[1]; }
	public double getBeginStayRate() { return mValues[2]; }
	public double getBeginStayDelta() { return mValues[3]; }
	public double getBeginRun() { return mValues[4]; }
	public double getBeginRunRate() { return mValues[5]; }
	public double getBeginRunDelta() { return mValues[6]; }
	public double getEndStay() { return mValues[7]; }
	public double getEndStayRate() { return mValues[8]; }
	public double getEndStayDelta() { return mValues[9]; }
	public double getEndRun() { return mValues[10]; }
	public double getEndRunRate() { return mValues[11]; }
	public double getEndRunDelta() { return mValues[12]; }
	public double getTailStay() { return mValues[13]; }
	public double getTailStayRate() { return mValues[14]; }
	public double getTailStayDelta() { return mValues[15]; }
	public double getTailRun() { return mValues[16]; }
	public double getTailRunRate() { return mValues[17]; }
	public double getTailRunDelta() { return mValues[18]; }

	@Override
	public boolean equals(Object o) {
		return o instanceof StrokeFountainProperties && Arrays.equals(mValues, ((StrokeFountainProperties) o).mValues);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(mValues);
	}
}
