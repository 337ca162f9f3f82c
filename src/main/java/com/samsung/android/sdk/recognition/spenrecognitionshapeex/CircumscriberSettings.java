/*
 * Wraps a native block of five float thresholds: centroid distance, axes angle, ellipse-to-shape
 * length difference, and a minimum and maximum radius ratio. Each one is read or written through
 * RecognitionEngineJNI using the stored pointer. No check on this side ties the minimum and
 * maximum radius ratios together, and values pass straight to native code.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class CircumscriberSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Protected so only this package and subclasses can wrap a raw pointer; cMemoryOwn decides
   * whether delete() frees it.
   */
  protected CircumscriberSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so passing null to a native call hands it a zero pointer rather
   * than throwing here.
   */
  protected static long getCPtr(CircumscriberSettings obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        RecognitionEngineJNI.delete_CircumscriberSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CircumscriberSettings() {
    this(RecognitionEngineJNI.new_CircumscriberSettings(), true);
  }

  /**
   * Passes this alongside the pointer so the wrapper stays reachable during the native call, and
   * its finalizer cannot free the native object while the call runs.
   */
  public void setMaxCentroidsDistance(float value) {
    RecognitionEngineJNI.CircumscriberSettings_maxCentroidsDistance_set(swigCPtr, this, value);
  }

  public float getMaxCentroidsDistance() {
    return RecognitionEngineJNI.CircumscriberSettings_maxCentroidsDistance_get(swigCPtr, this);
  }

  public void setMaxAxesAngle(float value) {
    RecognitionEngineJNI.CircumscriberSettings_maxAxesAngle_set(swigCPtr, this, value);
  }

  public float getMaxAxesAngle() {
    return RecognitionEngineJNI.CircumscriberSettings_maxAxesAngle_get(swigCPtr, this);
  }

  public void setMaxLengthsDiffEllipseAndShape(float value) {
    RecognitionEngineJNI.CircumscriberSettings_maxLengthsDiffEllipseAndShape_set(swigCPtr, this, value);
  }

  public float getMaxLengthsDiffEllipseAndShape() {
    return RecognitionEngineJNI.CircumscriberSettings_maxLengthsDiffEllipseAndShape_get(swigCPtr, this);
  }

  public void setMinRadiusRatio(float value) {
    RecognitionEngineJNI.CircumscriberSettings_minRadiusRatio_set(swigCPtr, this, value);
  }

  public float getMinRadiusRatio() {
    return RecognitionEngineJNI.CircumscriberSettings_minRadiusRatio_get(swigCPtr, this);
  }

  public void setMaxRadiusRatio(float value) {
    RecognitionEngineJNI.CircumscriberSettings_maxRadiusRatio_set(swigCPtr, this, value);
  }

  public float getMaxRadiusRatio() {
    return RecognitionEngineJNI.CircumscriberSettings_maxRadiusRatio_get(swigCPtr, this);
  }

}
