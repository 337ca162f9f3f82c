/*
 * Pairs a callback with one data value of a caller-chosen type; both stay null until set.
 */
package com.samsung.app.video.editor.external;

public class VECallbackInfo<DataType> {
    /**
     * Public static but not final, so any code can reassign these values.
     */
    public static int GETTHUMB_KEY = 1;
    public static int GETTHUMB_TIME = 0;

    private VECallback callback;
    private DataType data;

    public VECallback getCallback() {
        return callback;
    }

    public DataType getData() {
        return data;
    }

    public void setCallback(VECallback callback) {
        this.callback = callback;
    }

    public void setData(DataType data) {
        this.data = data;
    }
}
