/*
 * Line-detection output; getTopScoreCrops turns its lines into a dominant crop angle.
 */
package co.miveza.mgcsc.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

@NotProguard
public class LineDetectResult {
    public List<Integer[]> lines;
    public PointF[] vanishingPoints;
    public int width;
    public int height;
    public RectF saliencyBox;
    public PointF saliencyCenter;
}
