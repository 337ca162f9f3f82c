/*
 * Carries four per-frame integers (camera mode, ISO, frame ID, device orientation) across Android
 * Parcel boundaries. writeToParcel and the CREATOR move them in one fixed order.
 */
package com.arcsoft.picbestprocessor;

import android.os.Parcel;
import android.os.Parcelable;

public class Processor_Metadata implements Parcelable{

    public static final int ARC_PB_CAMERA_REAR     = 0;
    public static final int     ARC_PB_CAMERA_FRONT    = 1;
    public static final int MAX_FACE_NUM = 10;
    public int mCameraMode;
    public int mISO;
    public int mFrameID;
    public int mDeviceOrientation;
    public Processor_Metadata() {
        
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in createFromParcel. Reordering either side shifts
        // every value into the wrong field.
        dest.writeInt(mCameraMode);
        dest.writeInt(mISO);
        dest.writeInt(mFrameID);
        dest.writeInt(mDeviceOrientation);
    }
    
    public static final Parcelable.Creator<Processor_Metadata> CREATOR
    =   new Parcelable.Creator<Processor_Metadata>() {
        public Processor_Metadata createFromParcel(Parcel in) {
            Processor_Metadata meta = new Processor_Metadata();
            meta.mCameraMode = (in.readInt());
            meta.mISO = (in.readInt());
            meta.mFrameID = (in.readInt());
            meta.mDeviceOrientation = (in.readInt());
            return meta;
        }
        public Processor_Metadata[] newArray(int size) {
            return new Processor_Metadata[size];
        }
    };
}
