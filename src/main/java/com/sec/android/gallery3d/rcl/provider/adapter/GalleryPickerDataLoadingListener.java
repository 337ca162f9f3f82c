/*
 * Callbacks that GalleryPickerDataLoader calls on the main thread when a data load starts and when
 * it finishes.
 */
package com.sec.android.gallery3d.rcl.provider.adapter;

public interface GalleryPickerDataLoadingListener {
    void onLoadingStarted();

    void onLoadingFinished();
}
