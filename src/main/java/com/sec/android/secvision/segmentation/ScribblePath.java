/*
 * Extends the graphics Path so that each moveTo and lineTo also records its coordinates as a
 * ScribblePoint, alongside a segmentation mode that starts as MODE_NONE. The point list mirrors
 * the path geometry: reset clears both, offset shifts both, and pointsToPath rebuilds a polyline
 * from the recorded points alone.
 */
package com.sec.android.secvision.segmentation;

import android.graphics.Path;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class ScribblePath extends Path implements Serializable {
    private final static String TAG = "PEDIT_ScribblePath";

    private static final long serialVersionUID = 1L;

    private ArrayList<ScribblePoint> mPointArray;
    private SegmentationMode mMode;

    public ScribblePath() {
        super();
        mMode = SegmentationMode.MODE_NONE;
        mPointArray = new ArrayList<ScribblePoint>();
    }

    public ScribblePath(ScribblePath src) {
        super(src);
        mMode = src.mMode;
        // The new list holds the same ScribblePoint objects, so offsetting either path moves the
        // points seen by both.
        mPointArray = new ArrayList<ScribblePoint>(src.mPointArray);
    }

    public ArrayList<ScribblePoint> getPointArray() {
        return mPointArray;
    }

    public SegmentationMode getSegmentationMode() {
        return mMode;
    }

    public void setSegmentationMode(SegmentationMode mode) {
        mMode = mode;
    }
    
    public Path pointsToPath() {
        Path pp = new Path();
        // No recorded points yield an empty Path.
        if((mPointArray == null) || (mPointArray.size() <= 0)) 
            return pp;
        
        // Every recorded point after the first is joined by a line, so a later moveTo becomes a
        // connected segment rather than a new contour.
        pp.moveTo(mPointArray.get(0).x, mPointArray.get(0).y);
        for(int i = 1; i < mPointArray.size(); i++) {
            pp.lineTo(mPointArray.get(i).x, mPointArray.get(i).y);
        }
        
        return pp;
    }

    public void lineTo(float x, float y) {
        if (mPointArray == null) {
            mPointArray = new ArrayList<ScribblePoint>();
        }
        
        mPointArray.add(new ScribblePoint(x, y));
        
        Log.d(TAG, "moveTo => x:" + x + " y:" + y);
        super.lineTo(x, y);
    }

    public void moveTo(float x, float y) {
        if (mPointArray == null) {
            mPointArray = new ArrayList<ScribblePoint>();
        }
        
        mPointArray.add(new ScribblePoint(x, y));

        Log.d(TAG, "moveTo => x:" + x + " y:" + y);
        super.moveTo(x, y);
    }

    public void reset() {
        mPointArray = new ArrayList<ScribblePoint>();
        mMode = SegmentationMode.MODE_NONE;
        super.reset();
    }

    public void offset(float dx, float dy) {
        if (mPointArray != null) {
            for (ScribblePoint p : mPointArray) {
                // Points are moved in place here, while super.offset moves the Path geometry by
                // the same amount.
                p.x += dx;
                p.y += dy;
            }
        }
        super.offset(dx, dy);
    }

    public void offset(float dx, float dy, Path dst) {
        // Path hands the shift to offset(dx, dy) of dst, or of this path when dst is null, which
        // moves the points.
        super.offset(dx, dy, dst);
    }
}
