package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

/**
 * The kinds of shape the recognition engine knows; they cross to the native side as ordinals.
 */
public enum ShapeType {
}
