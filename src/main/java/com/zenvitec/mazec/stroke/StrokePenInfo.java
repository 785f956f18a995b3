/*
 * Pairs a pen id with an ink id, built either directly or from an NtPenStyle, and compares
 * instances by both ids, with two nulls counting as a match.
 */
package com.zenvitec.mazec.stroke;

import com.zenvitec.nt.share.NtPenStyle;

public class StrokePenInfo {

    private String mPenId;
    private String mInkId;

    public static StrokePenInfo createStrokePenInfo(String penId, String inkId) {
        return new StrokePenInfo(penId, inkId);
    }

    public static StrokePenInfo strokePenInfoFromPenStyle(NtPenStyle penStyle) {
        return new StrokePenInfo(penStyle.penId, penStyle.inkId);
    }

    private StrokePenInfo(String penId, String inkId) {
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
        if (this == o) {
            return true;
        }
        if (!(o instanceof StrokePenInfo)) {
            return false;
        }

        StrokePenInfo other = (StrokePenInfo) o;
        // The reference test covers both-null and same-instance strings; only differing references
        // go on to the null test and String.equals.
        if (mPenId != other.mPenId) {
            if (mPenId == null || other.mPenId == null || !mPenId.equals(other.mPenId)) {
                return false;
            }
        }
        if (mInkId != other.mInkId) {
            if (mInkId == null || other.mInkId == null) {
                return false;
            }
            if (!mInkId.equals(other.mInkId)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // XOR of the non-null id hashes: a null adds nothing, and equal pen and ink ids cancel,
        // e.g. "a" and "a" hash to 0.
        int h = 0;
        if (mPenId != null) {
            h ^= mPenId.hashCode();
        }
        if (mInkId != null) {
            h ^= mInkId.hashCode();
        }
        return h;
    }

}
