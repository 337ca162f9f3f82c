package com.samsung.app.video.editor.external;

/**
 * The Enum for export recording modes.
 */
public enum ExportRecordingMode {
    /** Neither of ExportSlowmo, ExportHyperLapse, ExportHDR */
    UNSUPPORT(-1),
    /** Normal */
    NORMAL(0),
    /** HDR10 */
    HDR10(11),
    /** HDR10+ */
    HDR10_PLUS(10),
    /** Slowmotion in normal speed */
    SLOW_NORMAL(101),
    /** Superslow ,not support multi raw */
    SUPERSLOW_NORMAL(111),
    /** Hyperlapse in normal speed */
    HYPERLAPSE_NORMAL(122),
    /** Superslow, Support multi raw */
    SUPERSLOW_MULTI_NORMAL(112),
    /** Hyperlapse , Support multi raw */
    FAST_NORMAL(121);

    /**
     * These are codes, not positions. They are out of order (HDR10 is 11, while HDR10_PLUS is 10),
     * and UNSUPPORT is -1, so ordinal() can never stand in for getValue.
     */
    private final int value;

    private ExportRecordingMode(int value) {
        this.value = value;
    }

    /**
     * Return export recording mode.
     */
    public int getValue() {
        return value;
    }
}
