/*
 * Holds four float alignment parameters (snap delta, polygon angle, polyline angle and shape
 * angle) in a native object reached through RecognitionEngineJNI. Each getter and setter reads or
 * writes one field of that object through the stored pointer. A wrapper built by the public
 * constructor owns its object. A wrapper made from a raw pointer may only refer to it, and
 * delete() or the finalizer frees the object only in the owning case.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class AlignSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected AlignSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AlignSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Clears the owner flag before the native free, so a second call, or the finalizer after an
   * explicit call, never frees twice. The pointer is zeroed even for non-owning wrappers.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_AlignSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AlignSettings() {
    this(RecognitionEngineJNI.new_AlignSettings(), true);
  }

  public void setSnapDelta(float value) {
    RecognitionEngineJNI.AlignSettings_snapDelta_set(swigCPtr, this, value);
  }

  public float getSnapDelta() {
    return RecognitionEngineJNI.AlignSettings_snapDelta_get(swigCPtr, this);
  }

  public void setPolygonAngle(float value) {
    RecognitionEngineJNI.AlignSettings_polygonAngle_set(swigCPtr, this, value);
  }

  public float getPolygonAngle() {
    return RecognitionEngineJNI.AlignSettings_polygonAngle_get(swigCPtr, this);
  }

  public void setPolylineAngle(float value) {
    RecognitionEngineJNI.AlignSettings_polylineAngle_set(swigCPtr, this, value);
  }

  public float getPolylineAngle() {
    return RecognitionEngineJNI.AlignSettings_polylineAngle_get(swigCPtr, this);
  }

  public void setShapeAngle(float value) {
    RecognitionEngineJNI.AlignSettings_shapeAngle_set(swigCPtr, this, value);
  }

  public float getShapeAngle() {
    return RecognitionEngineJNI.AlignSettings_shapeAngle_get(swigCPtr, this);
  }

}
