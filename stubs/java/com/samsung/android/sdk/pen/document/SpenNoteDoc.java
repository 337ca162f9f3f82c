// Stand-in for the vendor S Pen SDK note document: a list of pages of one size.
package com.samsung.android.sdk.pen.document;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenNoteDoc {
    private final int mWidth;
    private final int mHeight;
    private final List<SpenPageDoc> mPages = new ArrayList<>();

    /** The SDK reports a document it cannot create as an IOException; this one always can. */
    public SpenNoteDoc(Context context, int width, int height) throws java.io.IOException {
        mWidth = width;
        mHeight = height;
    }

    public SpenPageDoc appendPage() {
        SpenPageDoc page = new SpenPageDoc(mWidth, mHeight);
        mPages.add(page);
        return page;
    }

    public int getPageCount() {
        return mPages.size();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void close() {
        mPages.clear();
    }
}
