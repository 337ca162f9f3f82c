package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

/**
 * Java handle to a native PointF of the shape recognition engine, as the engine's other handles
 * pass it: by its native pointer.
 */
public class PointF {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PointF(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PointF obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
