package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

/**
 * Java handle to a native PointFVector of the shape recognition engine, as the engine's other handles
 * pass it: by its native pointer.
 */
public class PointFVector {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PointFVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PointFVector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
