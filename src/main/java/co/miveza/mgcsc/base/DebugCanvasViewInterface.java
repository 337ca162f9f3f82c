/*
 * Contract for a debug drawing surface that is fed detected objects, face rectangles,
 * line-detection data and source sizes, and that stores the current suggestion and hands it back
 * through getSuggestion.
 */
package co.miveza.mgcsc.base;

import android.graphics.PointF;
import android.graphics.RectF;

import co.miveza.mgcsc.entities.ObjectResult;
import co.miveza.mgcsc.entities.SuggestionItem;
import co.miveza.mgcsc.utils.LineDetectResult;
import co.miveza.mgcsc.utils.NotProguard;

import java.util.List;

@NotProguard
public interface DebugCanvasViewInterface {
    void updateObjects(List<ObjectResult> objects);

    void updateObjectsOffset(PointF from, PointF to);

    /**
     * Same signature as View.postDelayed, so an Android View subclass that implements this
     * interface already satisfies it.
     */
    boolean postDelayed(Runnable runnable, long ms);

    void updateFaces(List<RectF> faces);

    void updateSrcSize(int width, int height);

    void updateLineData(LineDetectResult lineData);

    void updateLineSize(int width, int height);

    SuggestionItem getSuggestion();

    void updateSuggestion(SuggestionItem suggestionItem);
}
