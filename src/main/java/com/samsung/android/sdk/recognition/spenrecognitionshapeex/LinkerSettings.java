/*
 * Wraps a native object holding three float connection distances, one each for vertex, middle and
 * line points. Each distance is read or written through RecognitionEngineJNI by the stored
 * pointer.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class LinkerSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected LinkerSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LinkerSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both pass the pointer
   * check and free the same object. For non-owning wrappers only the pointer is cleared.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_LinkerSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Owns the freshly created native object, unlike the wrappers handed out by
   * SceneBeautifierSettings.getLinkerSettings, which do not.
   */
  public LinkerSettings() {
    this(RecognitionEngineJNI.new_LinkerSettings(), true);
  }

  public void setMaxConnectionDistance_VertexPoint(float value) {
    RecognitionEngineJNI.LinkerSettings_maxConnectionDistance_VertexPoint_set(swigCPtr, this, value);
  }

  public float getMaxConnectionDistance_VertexPoint() {
    return RecognitionEngineJNI.LinkerSettings_maxConnectionDistance_VertexPoint_get(swigCPtr, this);
  }

  public void setMaxConnectionDistance_MiddlePoint(float value) {
    RecognitionEngineJNI.LinkerSettings_maxConnectionDistance_MiddlePoint_set(swigCPtr, this, value);
  }

  public float getMaxConnectionDistance_MiddlePoint() {
    return RecognitionEngineJNI.LinkerSettings_maxConnectionDistance_MiddlePoint_get(swigCPtr, this);
  }

  public void setMaxConnectionDistance_LinePoint(float value) {
    RecognitionEngineJNI.LinkerSettings_maxConnectionDistance_LinePoint_set(swigCPtr, this, value);
  }

  public float getMaxConnectionDistance_LinePoint() {
    return RecognitionEngineJNI.LinkerSettings_maxConnectionDistance_LinePoint_get(swigCPtr, this);
  }

}
