/*
 * Immutable record of an input image's path, Uri, width, height and channel, set once by the
 * constructor with no checks. The portrait classes shown read only getFilePath, which they use to
 * load pixels and the EXIF orientation.
 */
package com.samsung.android.portrait.portraitinterface;

import android.net.Uri;

public class SecPortraitImageFile {
    private int channel;
    private String filePath;
    private int height;
    private Uri uri;
    private int width;

    /**
     * Any value is accepted, including a null path or zero size, and builder defaults arrive here
     * unchanged.
     */
    public SecPortraitImageFile(final String filePath, final Uri uri, final int width, final int height, final int channel) {
        this.filePath = filePath;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.channel = channel;
    }

    // getters
    public int getChannel()  { return this.channel; }
    public String getFilePath() { return this.filePath; }
    public int getHeight()     { return this.height; }
    public Uri getUri() { return this.uri; }
    public int getWidth()     { return this.width; }
}
