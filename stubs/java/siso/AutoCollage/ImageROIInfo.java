// Stand-in for the vendor auto-collage library (siso.AutoCollage): where each source image lies in the collage.
package siso.AutoCollage;

import android.graphics.RectF;

import java.util.ArrayList;

public class ImageROIInfo {
    private final ArrayList<String> mPaths = new ArrayList<String>();
    private final ArrayList<RectF> mRects = new ArrayList<RectF>();

    void add(String path, RectF rect) {
        mPaths.add(path);
        mRects.add(rect);
    }

    public int getCount() {
        return mPaths.size();
    }

    public String getImageFilePath(int index) {
        return mPaths.get(index);
    }

    public RectF getImageRect(int index) {
        return mRects.get(index);
    }
}
