/*
 * Callbacks the sticker database helper reports to: the inserted row or null, the loaded package
 * list, and the success or failure of a delete by package name.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import com.sec.android.mimage.photoretouching.Decoration.DecorationTabInfo;

import java.util.ArrayList;

public interface StickerManagerDbListener {
    void insertIntoDBCallback(DecorationTabInfo insertedRow);
    void loadStickerPackagesDataCallback(ArrayList<StickerManagerInfo> mDownloadableStickerInfo);
    void onDbDeleteSuccess(String packageName);
    void onDbDeleteFailure(String packageName);
}
