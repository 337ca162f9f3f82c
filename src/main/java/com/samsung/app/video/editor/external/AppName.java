/*
 * Gives each application variant a fixed integer code, 0 through 3, read through getValue.
 */
package com.samsung.app.video.editor.external;

public enum AppName {

    APP_NAME_VE_LITE(0),
    APP_NAME_VE_FULL(1),
    APP_NAME_HIGHLIGHT(2),
    APP_NAME_STORYVIDEO(3);

    private final int value;

    private AppName(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
