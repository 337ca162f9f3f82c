/*
 * Wraps a native settings object holding a single float, the arrow size, which is read and written
 * through RecognitionEngineJNI by the stored pointer. A wrapper from the public constructor owns
 * its object and frees it in delete() or finalize(); one obtained from SceneBeautifierSettings
 * does not.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class ConnectorSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ConnectorSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConnectorSettings obj) {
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
        RecognitionEngineJNI.delete_ConnectorSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ConnectorSettings() {
    this(RecognitionEngineJNI.new_ConnectorSettings(), true);
  }

  public void setArrowSize(float value) {
    RecognitionEngineJNI.ConnectorSettings_arrowSize_set(swigCPtr, this, value);
  }

  public float getArrowSize() {
    return RecognitionEngineJNI.ConnectorSettings_arrowSize_get(swigCPtr, this);
  }

}
