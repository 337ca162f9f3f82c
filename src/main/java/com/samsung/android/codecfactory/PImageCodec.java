/*
 * Base type for codecs: decode reads a file into a buffer, encode writes a buffer to a file, and
 * the width and height fields carry the size found by the last decode.
 */
package com.samsung.android.codecfactory;

import java.nio.ByteBuffer;

public abstract class PImageCodec {
    /**
     * Both stay 0 until a subclass's decode sets them.
     */
    protected int width = 0;
    protected int height = 0;

    public abstract ByteBuffer decode(String path);

    public abstract ByteBuffer encode(ByteBuffer imageBuffer, int width, int height, int stride, String path);

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }
}
