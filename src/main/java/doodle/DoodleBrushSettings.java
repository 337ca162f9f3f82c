package doodle;

import android.content.Context;

import pen.DoodlePen;
import tools.DoodleTool;
import util.PaletteUtils;

/**
 * The pen settings of the doodle state: the current pen and what the bars set on it (colour,
 * size, opacity), handed on to the doodle tool that draws on the image.
 */
public class DoodleBrushSettings extends DoodleBase {
    public static final int PICKER_INDEX = 7;
    public static final int CUSTOM_INDEX = 24;
    public final DoodleTool tool;
    public DoodlePen currentPen;

    public DoodleBrushSettings(Context context, DoodleTool tool) {
        super(context);
        this.tool = tool;
        this.currentPen = new DoodlePen(1, 0, 2f, 60f);
    }

    public int getPenType() {
        return currentPen.getType();
    }

    /**
     * A colour index from the bars: for mosaic and pattern pens the mosaic size or pattern; for the
     * others a palette colour (the picker and custom chips keep the colour they set themselves).
     */
    public void setColor(int index, boolean fromUser) {
        int type = currentPen.getType();
        if (type == 9) {
            currentPen.patternColor = index;
        }
        currentPen.color = index;
        if (type != 3 && type != 103 && type != 9 && index >= 0 && index < PaletteUtils.COUNT && index != PICKER_INDEX) {
            tool.color = PaletteUtils.getColor(context, index);
        }
    }

    public void setPenSize(float size) {
        currentPen.size = size;
        tool.width = size;
    }

    public void setPenOpacity(int opacity) {
        currentPen.opacity = opacity;
        tool.opacity = Math.max(0, Math.min(255, opacity));
    }
}
