// Stand-in for the SUM core response (Samsung media framework, not available): the buffer a run produced.
package com.samsung.android.sum.core.message;

import com.samsung.android.sum.core.buffer.MediaBuffer;

public class Response {
    private final MediaBuffer buffer;

    public Response(MediaBuffer buffer) {
        this.buffer = buffer;
    }

    public MediaBuffer getBuffer() {
        return buffer;
    }
}
