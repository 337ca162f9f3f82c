package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

/**
 * Java handle to a native Scene of the shape recognition engine, as the engine's other handles
 * pass it: by its native pointer.
 */
public class Scene {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Scene(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Scene obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
