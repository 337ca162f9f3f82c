/*
 * Holds one bitmap animation's settings: a frame range within its element, a start and end index
 * into a template, and the template PNG file name. All fields are public, so callers can use the
 * setters or write them directly; only the frame range has getters.
 */
package com.samsung.app.video.editor.external;

import java.io.Serializable;

public class BitmapAnimationData implements Serializable {

    /**
     * Kept fixed so serialized instances still match this class after compatible changes.
     */
    private static final long      serialVersionUID = -8274898564769998436L;

    public int                     endIndexInTemplate;

    public int                     startIndexInTemplate;

    public int                     bitmap_animation_start_frame;
    public int                     bitmap_animation_end_frame;
    public String                  pngTemplateFileName;

    public BitmapAnimationData() {
    }

    /**
     * Copies all five fields into a new instance; the file name reference is shared, strings being
     * immutable. A null argument throws NullPointerException.
     */
    public BitmapAnimationData(BitmapAnimationData data) {
        this.bitmap_animation_start_frame = data.bitmap_animation_start_frame;
        this.bitmap_animation_end_frame = data.bitmap_animation_end_frame;
        this.pngTemplateFileName = data.pngTemplateFileName;
        this.startIndexInTemplate = data.startIndexInTemplate;
        this.endIndexInTemplate = data.endIndexInTemplate;
    }

    public int getEndFrameWithinElement() {
        return bitmap_animation_end_frame;
    }

    public int getStartFrameWithinElement() {
        return bitmap_animation_start_frame;
    }

    public void setEndFrameWithinElement(int bitmap_animation_end_frame) {
        this.bitmap_animation_end_frame = bitmap_animation_end_frame;
    }

    public void setEndIndexInTemplate(int endIndexInTemplate) {
        this.endIndexInTemplate = endIndexInTemplate;
    }

    public void setPNGTemplate(String pngTemplateFileName) {
        this.pngTemplateFileName = pngTemplateFileName;
    }

    public void setStartFrameWithinElement(int bitmap_animation_start_frame) {
        this.bitmap_animation_start_frame = bitmap_animation_start_frame;
    }

    public void setStartIndexInTemplate(int startIndexInTemplate) {
        this.startIndexInTemplate = startIndexInTemplate;
    }

}
