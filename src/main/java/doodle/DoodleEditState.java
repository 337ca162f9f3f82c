package doodle;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import pen.DoodlePen;
import tools.DoodleTool;

/** The doodle editing state: the pen in use (its style) and the points of the stroke being drawn. */
public class DoodleEditState extends DoodleBrushSettings {
    /** The style of the pen in use (its type; 8 is the magic pen). */
    public static final class PenStatus {
        private int penStyle = 1;

        public int getPenStyle() {
            return penStyle;
        }

        public void setPenStyle(int style) {
            penStyle = style;
        }
    }

    /** The stroke being drawn. */
    public static final class PenInfo {
        public final List<PointF> points = new ArrayList<>();

        public boolean isEmpty() {
            return points.isEmpty();
        }
    }

    public final PenStatus penStatus = new PenStatus();
    public final PenInfo penInfo = new PenInfo();

    public DoodleEditState(Context context, DoodleTool tool) {
        super(context, tool);
    }

    /** Takes a pen of the given type; mosaic pens draw mosaic, the eraser erases, the rest draw colour. */
    public void selectPenType(int type) {
        currentPen = new DoodlePen(type, type == 3 || type == 103 || type == 9 ? 0 : 6, 2f, 60f);
        penStatus.setPenStyle(type);
        tool.type = type == 99 ? DoodleTool.ERASER : (type == 3 || type == 103) ? DoodleTool.MOSAIC : DoodleTool.PEN;
        penInfo.points.clear();
    }
}
