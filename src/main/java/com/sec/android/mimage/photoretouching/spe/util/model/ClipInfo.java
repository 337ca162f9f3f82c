/*
 * Holds crop geometry for an image: clip centre and size, straightening angle, quarter-turn count,
 * flips, perspective, and a separate set of effect values. A saved snapshot of the geometry fields
 * serves as the baseline that hasChangedFrom compares against. saveState takes that snapshot, and
 * so does loadFromJson when autoSave is on; effect values are never part of it. The state moves
 * through JSON with toJson and loadFromJson, and through a Parcel with writeToParcel and CREATOR.
 * setValues and copyFrom notify the listener, which must be a ClipStateHandler because it is cast
 * to one.
 */
package com.sec.android.mimage.photoretouching.spe.util.model;

import clipinfo.EffectModeAdapter;
import clipinfo.AnimationListener;

import android.os.Parcel;
import android.os.Parcelable;

import feature.FeatureFlags;

import org.json.JSONException;
import org.json.JSONObject;

import clip.ClipStateHandler;

public class ClipInfo implements Parcelable {
    /**
     * Under the Parcelable contract this rebuilds instances from parcels written by writeToParcel,
     * so both must agree on field order.
     */
    public static final Parcelable.Creator CREATOR = new EffectModeAdapter(0);
    public float centerX;
    public float centerY;
    public int hFlip;
    public float hozPerspective;
    public float height;
    public AnimationListener listener;
    public int rotate;
    public float rotation;
    /**
     * Snapshot fields. Every constructor starts them as a centred full-size clip (0.5, 0.5, 1, 1),
     * with zero angle, turns, flips and perspective.
     */
    public float savedCenterX;
    public float savedCenterY;
    public int savedHFlip;
    public float savedHeight;
    public float savedHozPerspective;
    public int savedRotate;
    public float savedRotation;
    public int savedVFlip;
    public float savedVerPerspective;
    public float savedWidth;
    public float verPerspective;
    public int vFlip;
    public float width;
    /**
     * Effect values are copied, serialized and parceled, but they are neither snapshotted nor
     * compared.
     */
    public int hFlipEffect = 0;
    public int vFlipEffect = 0;
    public float rotationEffect = 0.0f;
    public int rotateEffect = 0;
    /**
     * When true, loadFromJson makes whatever it loaded the new baseline.
     */
    public boolean autoSave = true;

    /**
     * Copies current and effect geometry only. Perspective stays 0, the snapshot gets its default
     * values, and the listener is not copied.
     */
    public ClipInfo(ClipInfo clipInfo) {
        this.savedCenterX = 0.5f;
        this.savedCenterY = 0.5f;
        this.savedWidth = 1.0f;
        this.savedHeight = 1.0f;
        this.centerX = clipInfo.centerX;
        this.centerY = clipInfo.centerY;
        this.rotation = clipInfo.rotation;
        this.width = clipInfo.width;
        this.height = clipInfo.height;
        this.rotate = clipInfo.rotate;
        this.hFlip = clipInfo.hFlip;
        this.vFlip = clipInfo.vFlip;
        this.hFlipEffect = clipInfo.hFlipEffect;
        this.vFlipEffect = clipInfo.vFlipEffect;
        this.rotationEffect = clipInfo.rotationEffect;
        this.rotateEffect = clipInfo.rotateEffect;
    }

    /**
     * JSONObject.put rejects NaN and infinite doubles with JSONException; if that happens, the
     * keys written so far are returned. The keys match the ones loadFromJson reads.
     */
    public final String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("mCenterX", this.centerX);
            jSONObject.put("mCenterY", this.centerY);
            jSONObject.put("mWidth", this.width);
            jSONObject.put("mHeight", this.height);
            jSONObject.put("mRotation", this.rotation);
            jSONObject.put("mRotate", this.rotate);
            jSONObject.put("mHFlip", this.hFlip);
            jSONObject.put("mVFlip", this.vFlip);
            jSONObject.put("mRotationEffect", this.rotationEffect);
            jSONObject.put("mRotateEffect", this.rotateEffect);
            jSONObject.put("mHFlipEffect", this.hFlipEffect);
            jSONObject.put("mVFlipEffect", this.vFlipEffect);
            jSONObject.put("mHozPerspective", this.hozPerspective);
            jSONObject.put("mVerPerspective", this.verPerspective);
            return jSONObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return jSONObject.toString();
        }
    }

    public final float getHeight() {
        return this.height;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    // The portrait tools read the clip under these names.
    public final int getHorizontalFlip() {
        return this.hFlip;
    }

    public final int getVerticalFlip() {
        return this.vFlip;
    }

    /** Quarter turns (0..3). */
    public final int getRotationStep() {
        return this.rotate;
    }

    /** Straightening angle in degrees. */
    public final float getAngle() {
        return this.rotation;
    }

    /** Centre of the clip as fractions of the image. */
    public final float getOffsetX() {
        return this.centerX;
    }

    public final float getOffsetY() {
        return this.centerY;
    }

    /** Size of the clip as fractions of the image. */
    public final float getWidthRatio() {
        return this.width;
    }

    public final float getHeightRatio() {
        return this.height;
    }

    /** Horizontal and vertical perspective (skew) of the clip. */
    public final float getSkewX() {
        return this.hozPerspective;
    }

    public final float getSkewY() {
        return this.verPerspective;
    }

    /**
     * Same field as getRotationStep.
     */
    public final int getRotate() {
        return this.rotate;
    }

    public final float getWidth() {
        return this.width;
    }

    /**
     * Compares the argument's current geometry with this object's snapshot. It returns false only
     * when every snapshot field matches, so effect values never count as a change.
     */
    public final boolean hasChangedFrom(ClipInfo clipInfo) {
        if (FeatureFlags.isEqual(clipInfo.centerX, this.savedCenterX) && FeatureFlags.isEqual(clipInfo.centerY, this.savedCenterY)
                && FeatureFlags.isEqual(clipInfo.width, this.savedWidth) && FeatureFlags.isEqual(clipInfo.height, this.savedHeight)) {
            // Rotations are compared after normalizing them to (-180, 180]
            float rotationMod = clipInfo.rotation % 360.0f;
            // Example: 270 gives ceil(0.75 - 0.5) = 1 turn, so 270 - 360 = -90; 180 gives ceil(0)
            // = 0 and stays 180; -180 gives ceil(-1) = -1 and becomes 180. So 270 and -90 compare
            // equal.
            double turns = Math.ceil((rotationMod / 360.0f) - 0.5d);
            double fullTurn = 360.0f;
            float savedRotationMod = this.savedRotation % 360.0f;
            // Quarter turns and flips must match exactly as ints, while the float fields go
            // through isEqual.
            if (FeatureFlags.isEqual(rotationMod - ((float) (turns * fullTurn)),
                    savedRotationMod - ((float) (Math.ceil((savedRotationMod / 360.0f) - 0.5d) * fullTurn)))
                    && clipInfo.rotate == this.savedRotate && clipInfo.hFlip == this.savedHFlip && clipInfo.vFlip == this.savedVFlip
                    && FeatureFlags.isEqual(clipInfo.hozPerspective, this.savedHozPerspective)
                    && FeatureFlags.isEqual(clipInfo.verPerspective, this.savedVerPerspective)) {
                return false;
            }
        }
        return true;
    }

    public final void loadFromJson(String json) {
        androidx.constraintlayout.motion.widget.a_2.logDebug("clip info:", json, "SPE_NDP");
        // A null string changes nothing, not even the snapshot.
        if (json == null) {
            return;
        }
        try {
            // Each key is optional, and a missing key leaves its field as it was. Doubles are
            // narrowed to float.
            JSONObject jSONObject = new JSONObject(json);
            if (jSONObject.has("mCenterX")) {
                this.centerX = Double.valueOf(jSONObject.getDouble("mCenterX")).floatValue();
            }
            if (jSONObject.has("mCenterY")) {
                this.centerY = Double.valueOf(jSONObject.getDouble("mCenterY")).floatValue();
            }
            if (jSONObject.has("mWidth")) {
                this.width = Double.valueOf(jSONObject.getDouble("mWidth")).floatValue();
            }
            if (jSONObject.has("mHeight")) {
                this.height = Double.valueOf(jSONObject.getDouble("mHeight")).floatValue();
            }
            if (jSONObject.has("mRotation")) {
                this.rotation = Double.valueOf(jSONObject.getDouble("mRotation")).floatValue();
            }
            if (jSONObject.has("mRotate")) {
                this.rotate = jSONObject.getInt("mRotate");
            }
            if (jSONObject.has("mHFlip")) {
                this.hFlip = jSONObject.getInt("mHFlip");
            }
            if (jSONObject.has("mVFlip")) {
                this.vFlip = jSONObject.getInt("mVFlip");
            }
            if (jSONObject.has("mRotationEffect")) {
                this.rotationEffect = Double.valueOf(jSONObject.getDouble("mRotationEffect")).floatValue();
            }
            if (jSONObject.has("mRotateEffect")) {
                this.rotateEffect = ((Integer) jSONObject.get("mRotateEffect")).intValue();
            }
            if (jSONObject.has("mHFlipEffect")) {
                this.hFlipEffect = jSONObject.getInt("mHFlipEffect");
            }
            if (jSONObject.has("mVFlipEffect")) {
                this.vFlipEffect = jSONObject.getInt("mVFlipEffect");
            }
            if (jSONObject.has("mHozPerspective")) {
                this.hozPerspective = Double.valueOf(jSONObject.getDouble("mHozPerspective")).floatValue();
            }
            if (jSONObject.has("mVerPerspective")) {
                this.verPerspective = Double.valueOf(jSONObject.getDouble("mVerPerspective")).floatValue();
            }
        } catch (JSONException e) {
            // If parsing fails, fields assigned before the failure keep their new values, and the
            // autoSave step below still runs on them.
            e.printStackTrace();
        }
        // Takes the same snapshot as saveState, again leaving out the effect values.
        if (this.autoSave) {
            this.savedCenterX = this.centerX;
            this.savedCenterY = this.centerY;
            this.savedWidth = this.width;
            this.savedHeight = this.height;
            this.savedRotation = this.rotation;
            this.savedRotate = this.rotate;
            this.savedHFlip = this.hFlip;
            this.savedVFlip = this.vFlip;
            this.savedHozPerspective = this.hozPerspective;
            this.savedVerPerspective = this.verPerspective;
        }
    }

    /**
     * Makes the current geometry the baseline for hasChangedFrom.
     */
    public final void saveState() {
        this.savedCenterX = this.centerX;
        this.savedCenterY = this.centerY;
        this.savedRotation = this.rotation;
        this.savedWidth = this.width;
        this.savedHeight = this.height;
        this.savedRotate = this.rotate;
        this.savedHFlip = this.hFlip;
        this.savedVFlip = this.vFlip;
        this.savedHozPerspective = this.hozPerspective;
        this.savedVerPerspective = this.verPerspective;
    }

    /**
     * Leaves perspective and effect values untouched.
     */
    public final void setValues(float centerX, float centerY, float width, float height, float rotation, int rotate, int hFlip, int vFlip) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.rotate = rotate;
        this.hFlip = hFlip;
        this.vFlip = vFlip;
        AnimationListener animationListener = this.listener;
        // The listener must be a ClipStateHandler, or this cast throws ClassCastException.
        if (animationListener != null) {
            ((ClipStateHandler) animationListener).onClipInfoChanged();
        }
    }

    public ClipInfo(float centerX, float centerY, float width, float height, float rotation, int rotate, int hFlip, int vFlip, float hozPerspective, float verPerspective) {
        this.savedCenterX = 0.5f;
        this.savedCenterY = 0.5f;
        this.savedWidth = 1.0f;
        this.savedHeight = 1.0f;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.rotate = rotate;
        this.hFlip = hFlip;
        this.vFlip = vFlip;
        this.hozPerspective = hozPerspective;
        this.verPerspective = verPerspective;
    }

    /**
     * A null source is ignored. This object keeps its own snapshot, listener and autoSave flag.
     */
    public final void copyFrom(ClipInfo clipInfo) {
        if (clipInfo == null) {
            return;
        }
        this.centerX = clipInfo.centerX;
        this.centerY = clipInfo.centerY;
        this.width = clipInfo.width;
        this.height = clipInfo.height;
        this.rotation = clipInfo.rotation;
        this.rotate = clipInfo.rotate;
        this.hFlip = clipInfo.hFlip;
        this.vFlip = clipInfo.vFlip;
        this.hFlipEffect = clipInfo.hFlipEffect;
        this.vFlipEffect = clipInfo.vFlipEffect;
        this.rotationEffect = clipInfo.rotationEffect;
        this.rotateEffect = clipInfo.rotateEffect;
        this.hozPerspective = clipInfo.hozPerspective;
        this.verPerspective = clipInfo.verPerspective;
        AnimationListener animationListener = this.listener;
        if (animationListener != null) {
            ((ClipStateHandler) animationListener).onClipInfoChanged();
        }
    }

    @Override
    public final String toString() {
        // Height is printed without a label, right after width.
        return "Cx : " + this.centerX + ", Cy : " + this.centerY + " , Width : " + this.width + " , " + this.height + " , Straighten : " + this.rotation + " : Rotate : " + this.rotate;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Any reader must use this exact order, which differs from toJson: here rotation comes
        // before width. The snapshot is not written.
        parcel.writeFloat(this.centerX);
        parcel.writeFloat(this.centerY);
        parcel.writeFloat(this.rotation);
        parcel.writeFloat(this.width);
        parcel.writeFloat(this.height);
        parcel.writeInt(this.rotate);
        parcel.writeInt(this.hFlip);
        parcel.writeInt(this.vFlip);
        parcel.writeInt(this.hFlipEffect);
        parcel.writeInt(this.vFlipEffect);
        parcel.writeFloat(this.rotationEffect);
        parcel.writeInt(this.rotateEffect);
        parcel.writeFloat(this.hozPerspective);
        parcel.writeFloat(this.verPerspective);
    }

    /**
     * Sets only the snapshot defaults, so the current width and height start at zero while the
     * snapshot describes a full-size clip.
     */
    public ClipInfo() {
        this.savedCenterX = 0.5f;
        this.savedCenterY = 0.5f;
        this.savedWidth = 1.0f;
        this.savedHeight = 1.0f;
    }
}
