// Stand-in for the vendor analytics SDK's log sender holder (shrunk name c): b is the context the logs are sent from.
package com.samsung.context.sdk.samsunganalytics.internal.sender;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public final class c {
    public static Context b;

    private c() {
    }

    /** The bitmap's pixels as bytes, in its own layout (RGBA for ARGB_8888); shrunk helper F. */
    public static byte[] F(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
