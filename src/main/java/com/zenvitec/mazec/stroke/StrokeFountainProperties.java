/*
 * Holds nineteen fountain-pen shaping values: a trans value plus, for each of the begin, end and
 * tail phases, a stay and a run value, each with a rate and a delta. Values are set once, either
 * from an NtPenStyle through fountainPropertiesFromPenStyle or from another instance through
 * clone, and are only read back through getters. Two instances are equal when all nineteen doubles
 * compare equal, and hashCode, toString and isValid derive their results from the same fields.
 */
package com.zenvitec.mazec.stroke;

import com.zenvitec.nt.share.NtPenStyle;

public class StrokeFountainProperties {
    /**
     * The class has no setters, so these values do not change after construction.
     */
    private double mTrans;
    private double mBeginStay;
    private double mBeginStayRate;
    private double mBeginStayDelta;
    private double mBeginRun;
    private double mBeginRunRate;
    private double mBeginRunDelta;
    private double mEndStay;
    private double mEndStayRate;
    private double mEndStayDelta;
    private double mEndRun;
    private double mEndRunRate;
    private double mEndRunDelta;
    private double mTailStay;
    private double mTailStayRate;
    private double mTailStayDelta;
    private double mTailRun;
    private double mTailRunRate;
    private double mTailRunDelta;

    /**
     * Package-private, so outside this package instances come only from
     * fountainPropertiesFromPenStyle or clone. All arguments are doubles, so a swapped pair still
     * compiles; keep the order trans, then begin, end and tail, each as stay, stayRate, stayDelta,
     * run, runRate, runDelta.
     */
    StrokeFountainProperties(
            double trans,
            double beginStay,
            double beginStayRate,
            double beginStayDelta,
            double beginRun,
            double beginRunRate,
            double beginRunDelta,
            double endStay,
            double endStayRate,
            double endStayDelta,
            double endRun,
            double endRunRate,
            double endRunDelta,
            double tailStay,
            double tailStayRate,
            double tailStayDelta,
            double tailRun,
            double tailRunRate,
            double tailRunDelta)
    {
        mTrans         = trans;
        mBeginStay     = beginStay;
        mBeginStayRate = beginStayRate;
        mBeginStayDelta= beginStayDelta;
        mBeginRun      = beginRun;
        mBeginRunRate  = beginRunRate;
        mBeginRunDelta = beginRunDelta;
        mEndStay       = endStay;
        mEndStayRate   = endStayRate;
        mEndStayDelta  = endStayDelta;
        mEndRun        = endRun;
        mEndRunRate    = endRunRate;
        mEndRunDelta   = endRunDelta;
        mTailStay      = tailStay;
        mTailStayRate  = tailStayRate;
        mTailStayDelta = tailStayDelta;
        mTailRun       = tailRun;
        mTailRunRate   = tailRunRate;
        mTailRunDelta  = tailRunDelta;
    }


	/*
     * ----------------------------------------------------------------------------------------
	 * Public methods
	 * ----------------------------------------------------------------------------------------
	 */

    public double getTrans() {
        // Each getter returns its field unchanged, with no scaling.
        return mTrans;
    }
    public double getBeginStay() {
        return mBeginStay;
    }
    public double getBeginStayRate() {
        return mBeginStayRate;
    }
    public double getBeginStayDelta() {
        return mBeginStayDelta;
    }
    public double getBeginRun() {
        return mBeginRun;
    }
    public double getBeginRunRate() {
        return mBeginRunRate;
    }
    public double getBeginRunDelta() {
        return mBeginRunDelta;
    }
    public double getEndStay() {
        return mEndStay;
    }
    public double getEndStayRate() {
        return mEndStayRate;
    }
    public double getEndStayDelta() {
        return mEndStayDelta;
    }
    public double getEndRun() {
        return mEndRun;
    }
    public double getEndRunRate() {
        return mEndRunRate;
    }
    public double getEndRunDelta() {
        return mEndRunDelta;
    }
    public double getTailStay() {
        return mTailStay;
    }
    public double getTailStayRate() {
        return mTailStayRate;
    }
    public double getTailStayDelta() {
        return mTailStayDelta;
    }
    public double getTailRun() {
        return mTailRun;
    }
    public double getTailRunRate() {
        return mTailRunRate;
    }
    public double getTailRunDelta() {
        return mTailRunDelta;
    }

    /**
     * Creates the fountain properties of a pen style.
     *
     * @param penStyle
     * @return the fountain properties
     */
    public static StrokeFountainProperties fountainPropertiesFromPenStyle(NtPenStyle penStyle) {
        // Copies the like-named public fields of the pen style in constructor order; a null
        // penStyle throws NullPointerException at the first field read.
        return new StrokeFountainProperties(
                penStyle.trans,
                penStyle.beginStay,
                penStyle.beginStayRate,
                penStyle.beginStayDelta,
                penStyle.beginRun,
                penStyle.beginRunRate,
                penStyle.beginRunDelta,
                penStyle.endStay,
                penStyle.endStayRate,
                penStyle.endStayDelta,
                penStyle.endRun,
                penStyle.endRunRate,
                penStyle.endRunDelta,
                penStyle.tailStay,
                penStyle.tailStayRate,
                penStyle.tailStayDelta,
                penStyle.tailRun,
                penStyle.tailRunRate,
                penStyle.tailRunDelta);
    }

    /**
     * Determines whether this object is equal to the given object.
     *
     * @param other
     *            The @link {@link StrokeFountainProperties} to be compared with this
     *            object.
     * @return {@code true} if the given object is equal, {@code false}
     *         otherwise.
     */
    @Override
    public boolean equals(final Object other) {

        // instanceof is false for null and for other types, so both return false before the typed
        // comparison.
        if (!(other instanceof StrokeFountainProperties)) {
            return false;
        }

        // The cast makes this call resolve to the private StrokeFountainProperties overload, not
        // back to this method.
        return equals((StrokeFountainProperties)other);
    }

    /**
     * Determines whether this object is equal to the given object.
     *
     * @param other
     *            The @link {@link StrokeFountainProperties} to be compared with this
     *            object.
     * @return {@code true} if the given object is equal, {@code false}
     *         otherwise.
     */
    private boolean equals(final StrokeFountainProperties other) {

        // The identity check also makes an instance equal to itself when a field is NaN, which the
        // != tests below would reject.
        if (this == other) {
            return true;
        }
        // The public equals never passes null here.
        if (other == null) {
            return false;
        }

        // Exact double comparison: 0.1 and 0.1000001 differ, while 0.0 and -0.0 count as equal
        // because != treats them as the same value.
        if (   mTrans != other.mTrans
                || mBeginStay != other.mBeginStay
                || mBeginStayRate != other.mBeginStayRate
                || mBeginStayDelta != other.mBeginStayDelta
                || mBeginRun != other.mBeginRun
                || mBeginRunRate != other.mBeginRunRate
                || mBeginRunDelta != other.mBeginRunDelta
                || mEndStay != other.mEndStay
                || mEndStayRate != other.mEndStayRate
                || mEndStayDelta != other.mEndStayDelta
                || mEndRun != other.mEndRun
                || mEndRunRate != other.mEndRunRate
                || mEndRunDelta != other.mEndRunDelta
                || mTailStay != other.mTailStay
                || mTailStayRate != other.mTailStayRate
                || mTailStayDelta != other.mTailStayDelta
                || mTailRun != other.mTailRun
                || mTailRunRate != other.mTailRunRate
                || mTailRunDelta != other.mTailRunDelta
                ) {
            return false;
        }

        return true;
    }

    /**
     * Returns the hash code for this object.
     *
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Trans and every stay, run and rate field is scaled by 256 and truncated, each delta
        // field is truncated unscaled, and every term is taken modulo 256 and ORed. E.g. trans 0.5
        // gives 128 and beginStayDelta 300 gives 44; with only those non-zero the hash is 128 | 44
        // = 172. Java's % keeps the sign of a negative field, which turns the hash negative. Equal
        // objects share a hash, since it depends only on the compared fields.
        return
                (((int)( mTrans * 256.0)) % 256) |
                        (((int)( mBeginStay * 256.0)) % 256) |
                        (((int)( mBeginStayRate * 256.0)) % 256) |
                        (((int)( mBeginStayDelta)) % 256) |
                        (((int)( mBeginRun * 256.0)) % 256) |
                        (((int)( mBeginRunRate * 256.0)) % 256) |
                        (((int)( mBeginRunDelta)) % 256) |
                        (((int)( mEndStay * 256.0)) % 256) |
                        (((int)( mEndStayRate * 256.0)) % 256) |
                        (((int)( mEndStayDelta)) % 256) |
                        (((int)( mEndRun * 256.0)) % 256) |
                        (((int)( mEndRunRate * 256.0)) % 256) |
                        (((int)( mEndRunDelta)) % 256) |
                        (((int)( mTailStay * 256.0)) % 256) |
                        (((int)( mTailStayRate * 256.0)) % 256) |
                        (((int)( mTailStayDelta)) % 256) |
                        (((int)( mTailRun * 256.0)) % 256) |
                        (((int)( mTailRunRate * 256.0)) % 256) |
                        (((int)( mTailRunDelta)) % 256);
    }

    /**
     * Creates a copy of this object.
     *
     * @return the copy
     */
    @Override
    public StrokeFountainProperties clone() {
        // Builds a new instance through the constructor from the same nineteen values;
        // Object.clone is not called.
        return new StrokeFountainProperties(
                mTrans,
                mBeginStay,
                mBeginStayRate,
                mBeginStayDelta,
                mBeginRun,
                mBeginRunRate,
                mBeginRunDelta,
                mEndStay,
                mEndStayRate,
                mEndStayDelta,
                mEndRun,
                mEndRunRate,
                mEndRunDelta,
                mTailStay,
                mTailStayRate,
                mTailStayDelta,
                mTailRun,
                mTailRunRate,
                mTailRunDelta);
    }

    /**
     * Checks whether the properties are valid.
     *
     * @return boolean true if trans is not zero
     */
    public boolean isValid() {
        // Only trans is tested, so any other values count as valid when trans is non-zero, and a
        // NaN trans also counts as valid because NaN != 0.
        return (mTrans != 0);
    }

    @Override
    public String toString() {
        // getClass() formats as "class " plus the full name. Each field follows with three
        // decimals and no separator between entries. String.format without a locale uses the
        // default locale, so the decimal mark may be a comma.
        String ret = String.format("[%s] ", this.getClass());
        ret += String.format("trans:%.03f", mTrans);
        ret += String.format("beginStay:%.03f", mBeginStay);
        ret += String.format("beginStayRate:%.03f", mBeginStayRate);
        ret += String.format("beginStayDelta:%.03f", mBeginStayDelta);
        ret += String.format("beginRun:%.03f", mBeginRun);
        ret += String.format("beginRunRate:%.03f", mBeginRunRate);
        ret += String.format("beginRunDelta:%.03f", mBeginRunDelta);
        ret += String.format("endStay:%.03f", mEndStay);
        ret += String.format("endStayRate:%.03f", mEndStayRate);
        ret += String.format("endStayDelta:%.03f", mEndStayDelta);
        ret += String.format("endRun:%.03f", mEndRun);
        ret += String.format("endRunRate:%.03f", mEndRunRate);
        ret += String.format("endRunDelta:%.03f", mEndRunDelta);
        ret += String.format("tailStay:%.03f", mTailStay);
        ret += String.format("tailStayRate:%.03f", mTailStayRate);
        ret += String.format("tailStayDelta:%.03f", mTailStayDelta);
        ret += String.format("tailRun:%.03f", mTailRun);
        ret += String.format("tailRunRate:%.03f", mTailRunRate);
        ret += String.format("tailRunDelta:%.03f", mTailRunDelta);
        return ret;
    }


}
