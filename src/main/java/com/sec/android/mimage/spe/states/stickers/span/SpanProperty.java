package com.sec.android.mimage.spe.states.stickers.span;

/**
 * One span to apply to the text: its size value, its character range and its Spanned flags.
 */
public class SpanProperty {
    private int mSize;
    private final int mStart;
    private final int mEnd;
    private final int mFlags;

    public SpanProperty(int size, int start, int end, int flags) {
        mSize = size;
        mStart = start;
        mEnd = end;
        mFlags = flags;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getStart() {
        return mStart;
    }

    public int getEnd() {
        return mEnd;
    }

    public int getFlags() {
        return mFlags;
    }
}
