package com.sec.android.mimage.photoretouching.nearby;

/** Told when the list of nearby players or the playing one changes. */
public interface OnDeviceChangedListener {
    void onDeviceChanged();
}
