/*
 * Captions form an arithmetic sequence, and sound keys prefix them with n: offset 2, step 2 and
 * index 3 give caption 8 and key n8.
 */
package com.apps.connectdots;

public class NumbersCationStrategy implements CaptionStrategy {
    private static final String PREFIX = "n";
    private int mOffset;
    private int mStep;

    public NumbersCationStrategy(int offset, int step) {
        mStep = step;
        mOffset = offset;
    }

    public String getCaption(int index) {
        return Integer.toString(mOffset + mStep * index);
    }

    public String getSoundName(int index) {
        return PREFIX + getCaption(index);
    }
}
