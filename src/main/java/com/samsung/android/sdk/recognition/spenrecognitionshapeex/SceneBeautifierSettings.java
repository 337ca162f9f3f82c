/*
 * Groups four native sub-settings (linker, connector, align and circumscriber) inside one native
 * object, which is what the SceneBeautifier constructor accepts. Setters hand the sub-settings
 * wrapper's pointer to native code. Getters return a new non-owning wrapper around the pointer
 * native code reports, or null when it reports 0.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class SceneBeautifierSettings {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SceneBeautifierSettings(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SceneBeautifierSettings obj) {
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
        RecognitionEngineJNI.delete_SceneBeautifierSettings(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLinkerSettings(LinkerSettings value) {
    // The argument's own ownership flag is untouched, so it still frees its native object on
    // delete() after this call.
    RecognitionEngineJNI.SceneBeautifierSettings_linkerSettings_set(swigCPtr, this, LinkerSettings.getCPtr(value), value);
  }

  public LinkerSettings getLinkerSettings() {
    long cPtr = RecognitionEngineJNI.SceneBeautifierSettings_linkerSettings_get(swigCPtr, this);
    // Built with cMemoryOwn false, so deleting or collecting the result never frees the native
    // memory. Two calls give two distinct Java wrappers around whatever pointer native code
    // returns each time.
    return (cPtr == 0) ? null : new LinkerSettings(cPtr, false);
  }

  public void setConnectorSettings(ConnectorSettings value) {
    RecognitionEngineJNI.SceneBeautifierSettings_connectorSettings_set(swigCPtr, this, ConnectorSettings.getCPtr(value), value);
  }

  public ConnectorSettings getConnectorSettings() {
    long cPtr = RecognitionEngineJNI.SceneBeautifierSettings_connectorSettings_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ConnectorSettings(cPtr, false);
  }

  public void setAlignSettings(AlignSettings value) {
    RecognitionEngineJNI.SceneBeautifierSettings_alignSettings_set(swigCPtr, this, AlignSettings.getCPtr(value), value);
  }

  public AlignSettings getAlignSettings() {
    long cPtr = RecognitionEngineJNI.SceneBeautifierSettings_alignSettings_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AlignSettings(cPtr, false);
  }

  public void setCircumscriberSettings(CircumscriberSettings value) {
    RecognitionEngineJNI.SceneBeautifierSettings_circumscriberSettings_set(swigCPtr, this, CircumscriberSettings.getCPtr(value), value);
  }

  public CircumscriberSettings getCircumscriberSettings() {
    long cPtr = RecognitionEngineJNI.SceneBeautifierSettings_circumscriberSettings_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CircumscriberSettings(cPtr, false);
  }

  public SceneBeautifierSettings() {
    this(RecognitionEngineJNI.new_SceneBeautifierSettings(), true);
  }

}
