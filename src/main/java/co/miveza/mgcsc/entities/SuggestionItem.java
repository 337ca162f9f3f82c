/*
 * One suggestion: direction, start and target points, angle, zoom, a line-detection flag, object
 * results, smart-crop data and debug tracking rectangles. copy makes independent copies of every
 * point and rectangle, while the object list is shared.
 */
package co.miveza.mgcsc.entities;

import android.graphics.PointF;
import android.graphics.RectF;

import co.miveza.mgcsc.utils.NotProguard;

import java.util.List;

@NotProguard
public class SuggestionItem {
    /**
     * A fresh item means no suggestion until a direction is set.
     */
    public Direction direction = Direction.noSuggestion;
    public PointF from;
    public PointF to;
    public float angle;
    public float zoomRatio = 0.0f;
    public boolean lineDetected = false;
    public List objectResults;
    public String suggestionRuleStr;
    public float smartCropScore;
    public RectF smartCropRect;
    public String objectsStr;

    public boolean isObjectDetRule = false;
    public RectF[] debugTrackingRects;
    public PointF origionalTo;

    public SuggestionItem copy(){
        SuggestionItem item = new SuggestionItem();
        item.direction = direction;
        item.angle = angle;

        // Null points stay null in the copy; set values go into new PointF objects, so edits to
        // the copy leave this item alone.
        if (from != null) {
            item.from = new PointF();
            item.from.set(from);
        }

        if (to != null) {
            item.to = new PointF();
            item.to.set(to);
        }

        item.zoomRatio = zoomRatio;
        item.lineDetected = lineDetected;
        item.suggestionRuleStr = suggestionRuleStr;
        item.smartCropScore = smartCropScore;
        item.objectsStr = objectsStr;
        item.isObjectDetRule = isObjectDetRule;
        // The list itself is shared, so adding or removing results affects both items.
        item.objectResults = objectResults;

        // Each rectangle is copied into a new RectF, keeping the array length and order.
        if (debugTrackingRects != null) {
            item.debugTrackingRects = new RectF[debugTrackingRects.length];
            for (int i=0; i < debugTrackingRects.length; i++){
                item.debugTrackingRects[i] = new RectF();
                item.debugTrackingRects[i].set(debugTrackingRects[i]);
            }
        }

        if (smartCropRect != null) {
            item.smartCropRect = new RectF();
            item.smartCropRect.set(smartCropRect);
        }

        if (origionalTo != null) {
            item.origionalTo = new PointF();
            item.origionalTo.set(origionalTo);
        }

        return item;
    }
}
