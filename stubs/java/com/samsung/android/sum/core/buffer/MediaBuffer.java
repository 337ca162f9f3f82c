// Stand-in for the SUM core media buffer (Samsung media framework, not available): an image buffer with named extras.
package com.samsung.android.sum.core.buffer;

import com.samsung.android.sum.core.types.ColorFormat;

import java.util.HashMap;
import java.util.Map;

public class MediaBuffer {
    protected final ColorFormat format;
    protected final Map<String, Object> extras = new HashMap<>();
    protected Object data;

    protected MediaBuffer(ColorFormat format) {
        this.format = format;
    }

    public static MediaBuffer imageOf(ColorFormat format) {
        return new MediaBuffer(format);
    }

    public static MutableMediaBuffer mutableImageOf(ColorFormat format) {
        return new MutableMediaBuffer(format);
    }

    public ColorFormat getColorFormat() {
        return format;
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public Map<String, Object> getExtra() {
        return extras;
    }

    /** The data as the given type (a Bitmap, a ByteBuffer), or null when it is another type. */
    public <T> T getTypedData(Class<T> type) {
        return type.isInstance(data) ? type.cast(data) : null;
    }
}
