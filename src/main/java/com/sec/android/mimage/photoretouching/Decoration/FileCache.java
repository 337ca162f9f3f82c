package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;

import java.io.File;

/**
 * Folder of downloaded sticker images, under the app's cache folder.
 */
public class FileCache {
    private final File mCacheDir;

    public FileCache(Context context) {
        mCacheDir = new File(context.getCacheDir(), "StickerCache");
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }
}
