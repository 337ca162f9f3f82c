// Stand-in for the SUM core mutable media buffer (Samsung media framework, not available): a buffer whose data the engine fills.
package com.samsung.android.sum.core.buffer;

import com.samsung.android.sum.core.types.ColorFormat;

public class MutableMediaBuffer extends MediaBuffer {
    MutableMediaBuffer(ColorFormat format) {
        super(format);
    }

    public void setData(Object data) {
        this.data = data;
    }
}
