package com.zenvitec.mazec.stroke;

/**
 * Ink made of a type code and a list of colors; the only factory shown builds a two-color
 * gradation of type 2.
 */
public final class StrokeInk {

    private int mInkType;
    private int[] mColors;

    public static StrokeInk strokeInkGradation(int colorStart, int colorEnd) {
        return new StrokeInk(StrokeConstants.INKTYPE_GRADIATION, new int[]{colorStart, colorEnd});
    }

    private StrokeInk(int inkType, int[] colors) {
        mInkType = inkType;
        // Copies the color array so later changes by the caller do not alter this ink.
        mColors = new int[colors.length];
        System.arraycopy(colors, 0, mColors, 0, colors.length);
    }

    /**
     * Returns the ink type.
     *
     * @return the ink type
     */
    public int getType() {
        return mInkType;
    }

    /**
     * Returns the colors of the ink.
     *
     * @return the colors of the ink
     */
    int[] getColors() {
        // Returns the internal array itself; writing to it changes this ink and its hash code.
        return mColors;
    }

    /**
     * Compares the ink type and the colors with another StrokeInk.
     *
     * @param anObject the object to compare with
     * @return true if both are equal
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (!(anObject instanceof StrokeInk)) {
            return false;
        }
        StrokeInk other = (StrokeInk) anObject;
        if (mInkType != other.mInkType) {
            return false;
        }
        if (mColors.length != other.mColors.length) {
            return false;
        }
        for (int ii = 0, maxii = mColors.length; ii < maxii; ++ii) {
            if (mColors[ii] != other.mColors[ii]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the hash code.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + mInkType;
        for (int ii = 0, maxii = mColors.length; ii < maxii; ++ii) {
            result = 31 * result + mColors[ii];
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("inkType:").append(mInkType);
        sb.append("colors");
        boolean first = true;
        for (int c : mColors) {
            if (!first) {
                sb.append(",");
            }
            sb.append(c);
            first = false;
        }
        return sb.toString();
    }

    public int getGradationStartColor() {
        // Only a type-2 ink with exactly two colors has gradation ends; anything else throws.
        if (mInkType != StrokeConstants.INKTYPE_GRADIATION || mColors.length != 2) {
            throw new IllegalStateException();
        }
        return mColors[0];
    }

    public int getGradationEndColor() {
        if (mInkType != StrokeConstants.INKTYPE_GRADIATION || mColors.length != 2) {
            throw new IllegalStateException();
        }
        return mColors[1];
    }
}
