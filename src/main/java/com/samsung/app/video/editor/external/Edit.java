package com.samsung.app.video.editor.external;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * This is the core class to specify various types of Edit or video effects on the Movie elements.
 */
public class Edit implements Serializable {

    /**
     * Fixed serialVersionUID. Changing it makes Edit objects serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = 425333203122752509L;

    // int mirrors of the enum types below
    private int type;
    private EditType mType = EditType.NONE;
    private int subType;
    private EditSubType mSubType = EditSubType.NONE;
    private int effectSubType; // Current sub-effect.
    private EffectSubType mEffectSubType = EffectSubType.NONE;
    private int volumeLevel = 100;
    private float opacityFrom = 1f;
    private float opacityTo = 1f;
    /**
     * DEFAULT_DURATION is a compile-time constant, so this forward reference compiles and yields
     * 1000.
     */
    private int trans_duration = DEFAULT_DURATION;
    // for blur
    private float blur_intensity;
    // for dim
    private float dim_opacity;
    private String resourceFileName;
    private int effectStartTime;
    private int effectEndTime;

    private int ref_frame_x1;
    private int ref_frame_y1;
    private int ref_frame_x2;
    private int ref_frame_y2;

    private int start_frame_x1;
    private int start_frame_y1;
    private int start_frame_x2;
    private int start_frame_y2;
    private int end_frame_x1;
    private int end_frame_y1;
    private int end_frame_x2;
    private int end_frame_y2;

    private int position_frame_x1;
    private int position_frame_y1;
    private int position_frame_x2;
    private int position_frame_y2;

    private int mInterpolation=0;
    private TransitionParams transitionParams;

    private LUTInfo lutInfo;
    private InterpolationParams kenburnParams;

    private static final int DEFAULT_VOLUME = 100;
    private static final int DEFAULT_DURATION = 1000;

    /**
     * Leaves every type at NONE, whose value is 0 in all three enums, so the int mirrors at 0
     * already match. copy() starts from here.
     */
    public Edit() {
    }

    /**
     * Create an Edit Object for Transition Effect.
     *
     * @param editType      - type of Edit
     * @param editSubType   sub type of edit if any
     * @param effectStartTime effect start time in ms
     * @param effectEndTime   effect end time in ms
     */
    public Edit(final EditType editType, final EditSubType editSubType, final int effectStartTime,
            final int effectEndTime) {

        // A null editType or editSubType throws here, before anything is stored.
        this.type = editType.getValue();
        this.mType = editType;
        this.subType = editSubType.getValue();
        this.mSubType = editSubType;
        this.effectStartTime = effectStartTime;
        this.effectEndTime = effectEndTime;
    }

    /**
     * Every field must be listed here, or copies silently lose it. The three object fields go
     * through their own copy() and stay null when null.
     */
    Edit copy() {
        Edit copy = new Edit();

        copy.type = type;
        copy.mType = mType;
        copy.subType = subType;
        copy.mSubType = mSubType;

        copy.effectSubType = effectSubType;
        copy.mEffectSubType = mEffectSubType;
        copy.resourceFileName = resourceFileName;
        copy.volumeLevel = volumeLevel;
        copy.effectStartTime = effectStartTime;
        copy.effectEndTime = effectEndTime;
        copy.opacityFrom = opacityFrom;
        copy.opacityTo = opacityTo;
        copy.trans_duration = trans_duration;
        copy.blur_intensity = blur_intensity;
        copy.dim_opacity = dim_opacity;

        copy.ref_frame_x1 = ref_frame_x1;
        copy.ref_frame_y1 = ref_frame_y1;
        copy.ref_frame_x2 = ref_frame_x2;
        copy.ref_frame_y2 = ref_frame_y2;

        copy.start_frame_x1 = start_frame_x1;
        copy.start_frame_y1 = start_frame_y1;
        copy.start_frame_x2 = start_frame_x2;
        copy.start_frame_y2 = start_frame_y2;
        copy.end_frame_x1 = end_frame_x1;
        copy.end_frame_y1 = end_frame_y1;
        copy.end_frame_x2 = end_frame_x2;
        copy.end_frame_y2 = end_frame_y2;
        copy.position_frame_x1 = position_frame_x1;
        copy.position_frame_y1 = position_frame_y1;
        copy.position_frame_x2 = position_frame_x2;
        copy.position_frame_y2 = position_frame_y2;
        copy.mInterpolation = mInterpolation;

        if (lutInfo != null) {
            copy.lutInfo = lutInfo.copy();
        }

        if (kenburnParams != null) {
            copy.kenburnParams = kenburnParams.copy();
        }

        if (transitionParams != null) {
            copy.transitionParams = transitionParams.copy();
        }

        return copy;
    }

    /**
     * Null is refused and returns false, leaving the current sub type and its int mirror
     * unchanged.
     */
    public boolean setEffectSubType(EffectSubType sub) {
        if (null == sub) {
            return false;
        }

        this.effectSubType = sub.getValue();
        this.mEffectSubType = sub;
        return true;
    }

    /**
     * Set the kenburns parameters for transition effects
     *
     * @param ref         - RectF position rectangle of reference element on screen
     * @param start       - RectF start position on screen for the element
     * @param end         - RectF end position on screen for the element
     * @param position    - RectF position of the container rectangle holding the element on end of
     *                    animation
     */
    public boolean setKenburns(RectF ref, RectF start, RectF end, RectF position) {

        // All four rectangles are required. On any null, nothing changes.
        if (null == ref || null == start || null == end || null == position) {
            return false;
        }

        // The casts truncate toward zero, so 10.9 becomes 10 and -10.9 becomes -10. The rect
        // getters rebuild from these ints, so fractions are lost.
        ref_frame_x1 = (int) ref.left;
        ref_frame_y1 = (int) ref.top;
        ref_frame_x2 = (int) ref.right;
        ref_frame_y2 = (int) ref.bottom;

        start_frame_x1 = (int) start.left;
        start_frame_y1 = (int) start.top;
        start_frame_x2 = (int) start.right;
        start_frame_y2 = (int) start.bottom;
        end_frame_x1 = (int) end.left;
        end_frame_y1 = (int) end.top;
        end_frame_x2 = (int) end.right;
        end_frame_y2 = (int) end.bottom;

        position_frame_x1 = (int) position.left;
        position_frame_y1 = (int) position.top;
        position_frame_x2 = (int) position.right;
        position_frame_y2 = (int) position.bottom;

        return true;
    }

    /**
     * Set opacity of the element.
     *
     * @param opacityFrom Opacity to set from.
     * @param opacityTo   Opacity to set to.
     */
    public boolean setOpacity(float opacityFrom, float opacityTo) {
        // Only negative values are refused, and there is no upper bound, so 2.0 is stored. On
        // refusal, neither value changes.
        if (0 > opacityFrom || 0 > opacityTo) {
            return false;
        }

        this.opacityFrom = opacityFrom;
        this.opacityTo = opacityTo;

        return true;
    }

    /**
     * Set sub type for this edit.
     *
     * @param subType
     */
    public void setSubType(EditSubType subType) {
        // A null subType is stored in mSubType, and then getValue throws, leaving the int subType
        // at its old value.
        this.mSubType = subType;
        this.subType = subType.getValue();
    }

    /**
     * This method returns the mBlur Intensity.
     *
     * @return the blur_intensity
     */
    public float getBlur_intensity() {
        return blur_intensity;
    }

    /**
     * This method returns the mDim opacity.
     *
     * @return the dim_opacity value
     */
    public float getDim_opacity() {
        return dim_opacity;
    }

    /**
     * Gets the effect end time.
     *
     * @return int effect End time
     */
    public int getEffectEndTime() {
        return effectEndTime;
    }

    /**
     * Gets the Resource File name.
     *
     * @return String Effect Resource file name
     */
    public String getEffectResourceFile() {
        return resourceFileName;
    }

    /**
     * Gets the effect start time.
     *
     * @return int effect Start time
     */
    public int getEffectStartTime() {
        return effectStartTime;
    }

    /**
     * Get current effect sub type.
     *
     * @return EffectSubType
     */
    public EffectSubType getEffectSubType() {
        return this.mEffectSubType;
    }

    /**
     * Gets the end rect position rectangle.
     *
     * @return end position rectangle of the elements on screen
     */
    public RectF getEndRect() {
        // Builds a new RectF on each call, so changing it does not change this Edit.
        return new RectF(end_frame_x1, end_frame_y1, end_frame_x2, end_frame_y2);
    }

    /**
     * get effect type.
     *
     * @return KenburnParams
     */
    public InterpolationParams getKenburnParams() {
        // Returns the stored object, which may be null. Changes to it affect this Edit and not
        // copies made earlier by copy().
        return kenburnParams;
    }

    /**
     * Gets the lutfilterInfo.
     *
     * @return lutInfo the instance of LUTInfo class
     */
    public LUTInfo getLutInfo() {
        return lutInfo;
    }

    /**
     * Get the position RectF of this effect.
     *
     * @return position rectangle of the container
     */
    public RectF getPositionRect() {
        return new RectF(position_frame_x1, position_frame_y1, position_frame_x2, position_frame_y2);
    }

    /**
     * Gets the ref rect position rectangle.
     *
     * @return reference position rectangle of the element on screen
     */
    public RectF getRefRect() {
        return new RectF(ref_frame_x1, ref_frame_y1, ref_frame_x2, ref_frame_y2);
    }

    /**
     * Gets the start rect position rectangle.
     *
     * @return start position rectangle of the element on screen
     */
    public RectF getStartRect() {
        return new RectF(start_frame_x1, start_frame_y1, start_frame_x2, start_frame_y2);
    }

    /**
     * Get sub type.
     *
     * @return EditSubType
     */
    public EditSubType getSubType() {
        return mSubType;
    }

    /**
     * Gets the Edit duration.
     *
     * @return Edit duration
     */
    public int getTrans_duration() {
        return trans_duration;
    }

    public TransitionParams getTransitionParams() {
        return transitionParams;
    }

    /**
     * Get type.
     *
     * @return EditType
     */

    public EditType getType() {
        return mType;
    }
    /**
     * This method returns the volume level for the Edit.
     *
     * @return int volumeLevel
     */
    public int getVolumeLevel() {
        return volumeLevel;
    }


    /**
     * This method sets the blur intensity param
     *
     * @param blur_intensity the blur_intensity to set
     */
    public void setBlur_intensity(float blur_intensity) {
        this.blur_intensity = blur_intensity;
    }

    /**
     * This method sets the mDim opacity param
     *
     * @param dimLevel the dim_opacity to set
     */
    public void setDim_opacity(float dimLevel) {
        this.dim_opacity = dimLevel;
    }

    /**
     * Set the Effect End time in millisecond
     *
     * @param effectEndTime time in ms
     */
    public boolean setEffectEndTime(final int effectEndTime) {
        // Negative times are refused and keep the old value. Start and end are checked separately,
        // never against each other.
        if (effectEndTime < 0) {
            return false;
        } else {
            this.effectEndTime = effectEndTime;
            return true;
        }
    }

    /**
     * Set the Effect resource File name.
     *
     * @return true if the name is set, false if it is null
     */
    public boolean setEffectResourceFile(final String resourceFileName) {
        // Null is refused, but an empty name is accepted.
        if (null == resourceFileName) {
            return false;
        }

        this.resourceFileName = resourceFileName;
        return true;
    }

    /**
     * Set the Effect Start time in millisecond
     *
     * @param effectStartTime time in ms
     */
    public boolean setEffectStartTime(final int effectStartTime) {
        if (effectStartTime < 0) {
            return false;
        } else {
            this.effectStartTime = effectStartTime;
            return true;
        }
    }

    /**
     * @param kenburnParams the kenburnParams to set
     */
    public void setKenburnParams(InterpolationParams kenburnParams) {
        // Stored by reference, so later changes by the caller show through. Only copy() duplicates
        // it.
        this.kenburnParams = kenburnParams;
    }

    /**
     * sets the lutfilterInfo.
     *
     * @param lutInfo the new lutInfo value
     */
    public void setLutInfo(LUTInfo lutInfo) {
        this.lutInfo = lutInfo;
    }

    /**
     * Set the Transition time.
     *
     * @param trans time in ms
     */
    public boolean setTrans_duration(final int trans) {

        // Zero is accepted. A negative value returns false and keeps the old duration.
        if (trans < 0) {
            return false;
        } else {
            trans_duration = trans;
            return true;
        }
    }

    public void setTransitionParams(TransitionParams transitionParams) {
        this.transitionParams = transitionParams;
    }

    /**
     * Set the volume level; negative values are rejected.
     *
     * @param volumeLevel the volume level
     */
    public boolean setVolumeLevel(final int volumeLevel) {
        // Zero is accepted, and there is no upper bound, so 150 is stored as given. A negative
        // value returns false and keeps the old level.
        if (volumeLevel < 0) {
            return false;
        } else {
            this.volumeLevel = volumeLevel;
            return true;
        }
    }
}
