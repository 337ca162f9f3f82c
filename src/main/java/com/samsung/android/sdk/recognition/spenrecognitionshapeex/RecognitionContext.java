/*
 * Holds recognition parameters in a native object: a ppi value, an optional vector of shape types
 * and an optional recognition mode, all fixed at construction since no setters exist. Queries ask
 * native code whether a ShapeType is available or should be recognized, passing the enum's
 * ordinal. The mode comes back as an int that indexes RecognitionMode's constants.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class RecognitionContext {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected RecognitionContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(RecognitionContext obj) {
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
        RecognitionEngineJNI.delete_RecognitionContext(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public RecognitionContext(float ppi) {
    this(RecognitionEngineJNI.new_RecognitionContext__SWIG_0(ppi), true);
  }

  /**
   * Sends mode.ordinal(), so RecognitionMode_SingleShape goes as 0 and RecognitionMode_Batch as 1.
   * A null supportedShapes reaches native code as pointer 0, while a null mode throws
   * NullPointerException here.
   */
  public RecognitionContext(float ppi, ShapeTypeVector supportedShapes, RecognitionContext.RecognitionMode mode) {
    this(RecognitionEngineJNI.new_RecognitionContext__SWIG_1(ppi, ShapeTypeVector.getCPtr(supportedShapes), supportedShapes, mode.ordinal()), true);
  }

  public RecognitionContext(float ppi, ShapeTypeVector supportedShapes) {
    this(RecognitionEngineJNI.new_RecognitionContext__SWIG_2(ppi, ShapeTypeVector.getCPtr(supportedShapes), supportedShapes), true);
  }

  public RecognitionContext(RecognitionContext other) {
    this(RecognitionEngineJNI.new_RecognitionContext__SWIG_3(RecognitionContext.getCPtr(other), other), true);
  }

  public float getPPI() {
    return RecognitionEngineJNI.RecognitionContext_getPPI(swigCPtr, this);
  }

  public RecognitionContext.RecognitionMode getRecognitionMode() {
    // Only 0 and 1 are valid indexes; any other returned int throws
    // ArrayIndexOutOfBoundsException.
    return RecognitionContext.RecognitionMode.class.getEnumConstants()[RecognitionEngineJNI.RecognitionContext_getRecognitionMode(swigCPtr, this)];
  }

  /**
   * Takes ShapeType by ordinal, so ShapeType's constant order must match the native numbering; a
   * null argument throws NullPointerException.
   */
  public boolean isShapeAvailable(ShapeType shapeType) {
    return RecognitionEngineJNI.RecognitionContext_isShapeAvailable(swigCPtr, this, shapeType.ordinal());
  }

  public boolean shouldRecognize(ShapeType shapeType) {
    return RecognitionEngineJNI.RecognitionContext_shouldRecognize(swigCPtr, this, shapeType.ordinal());
  }

  public enum RecognitionMode {
    RecognitionMode_SingleShape,
    RecognitionMode_Batch;

    private RecognitionMode() {
    }


  }
}
