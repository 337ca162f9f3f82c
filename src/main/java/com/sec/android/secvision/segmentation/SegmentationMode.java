package com.sec.android.secvision.segmentation;

/**
 * How a scribble drives segmentation: auto modes run the graph cut, manual modes cut by the painted
 * region, intelligent modes are turned into manual loops by IntelligentModeSelection.
 */
public enum SegmentationMode {
    MODE_NONE,
    MODE_AUTO_LOOP_FG,
    MODE_AUTO_LOOP_BG,
    MODE_AUTO_STROKE_FG,
    MODE_AUTO_STROKE_BG,
    MODE_MANUAL_LOOP_FG,
    MODE_MANUAL_LOOP_BG,
    MODE_MANUAL_STROKE_FG,
    MODE_MANUAL_STROKE_BG,
    MODE_INTELLIGENT_FG,
    MODE_INTELLIGENT_BG
}
