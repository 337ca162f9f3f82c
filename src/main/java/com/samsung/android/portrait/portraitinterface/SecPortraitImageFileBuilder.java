/*
 * Fluent builder for SecPortraitImageFile: each setter stores one field and returns this so calls
 * can chain, and buildImageFile passes the current values to the constructor. Fields never set
 * stay 0 or null. The builder can be reused, and each build gives a new object.
 */
package com.samsung.android.portrait.portraitinterface;

import android.net.Uri;

public class SecPortraitImageFileBuilder {
    /**
     * Defaults passed through when a setter is never called; nothing checks them.
     */
    private int _channel = 0;
    private String _filePath = null;
    private int _height = 0;
    private Uri _uri = null;
    private int _width = 0;

    // set
    public SecPortraitImageFileBuilder channel(int channel) {
        this._channel = channel;
        return this;
    }

    public SecPortraitImageFileBuilder filePath(final String filePath) {
        this._filePath = filePath;
        return this;
    }

    public SecPortraitImageFileBuilder height(final int height) {
        this._height = height;
        return this;
    }

    public SecPortraitImageFileBuilder uri(final Uri uri) {
        this._uri = uri;
        return this;
    }

    public SecPortraitImageFileBuilder width(final int width) {
        this._width = width;
        return this;
    }

    // build
    public SecPortraitImageFile buildImageFile() {
        return new SecPortraitImageFile(_filePath, _uri, _width, _height, _channel);
    }
}
