package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

/**
 * Java handle to a native ShapeTypeVector of the shape recognition engine, as the engine's other handles
 * pass it: by its native pointer.
 */
public class ShapeTypeVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ShapeTypeVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShapeTypeVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
