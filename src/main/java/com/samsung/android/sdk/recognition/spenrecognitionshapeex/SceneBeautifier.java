/*
 * Runs beautifying passes over a Scene in native code. A beautifier is built from a
 * SceneBeautifierSettings object or with the no-argument constructor. It exposes process for a
 * combined run, plus separate methods for linking, axis adjusting, aligning, standardizing and
 * circumscribing. Each pass acts on the scene through its pointer and returns the native boolean
 * result. ProcessFlags reads its int values from native code when the enum is first initialized,
 * rather than defining them here.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class SceneBeautifier {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SceneBeautifier(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SceneBeautifier obj) {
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
        RecognitionEngineJNI.delete_SceneBeautifier(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The settings wrapper is passed along with its pointer; a null settings reaches native code as
   * pointer 0.
   */
  public SceneBeautifier(SceneBeautifierSettings settings) {
    this(RecognitionEngineJNI.new_SceneBeautifier__SWIG_0(SceneBeautifierSettings.getCPtr(settings), settings), true);
  }

  public SceneBeautifier() {
    this(RecognitionEngineJNI.new_SceneBeautifier__SWIG_1(), true);
  }

  /**
   * processFlags is a long, so a ProcessFlags swigValue() int widens into it; the value goes to
   * native code unchecked.
   */
  public boolean process(Scene scene, long processFlags) {
    return RecognitionEngineJNI.SceneBeautifier_process__SWIG_0(swigCPtr, this, Scene.getCPtr(scene), scene, processFlags);
  }

  public boolean process(Scene scene) {
    return RecognitionEngineJNI.SceneBeautifier_process__SWIG_1(swigCPtr, this, Scene.getCPtr(scene), scene);
  }

  public boolean processShapeLinking(Scene scene) {
    return RecognitionEngineJNI.SceneBeautifier_processShapeLinking(swigCPtr, this, Scene.getCPtr(scene), scene);
  }

  public boolean processShapeAdjustingToAxis(Scene scene) {
    return RecognitionEngineJNI.SceneBeautifier_processShapeAdjustingToAxis(swigCPtr, this, Scene.getCPtr(scene), scene);
  }

  public boolean processShapeAligning(Scene scene) {
    return RecognitionEngineJNI.SceneBeautifier_processShapeAligning(swigCPtr, this, Scene.getCPtr(scene), scene);
  }

  public boolean processShapeStandardize(Scene scene) {
    return RecognitionEngineJNI.SceneBeautifier_processShapeStandardize(swigCPtr, this, Scene.getCPtr(scene), scene);
  }

  public boolean processShapeCircumscribing(Scene scene) {
    return RecognitionEngineJNI.SceneBeautifier_processShapeCircumscribing(swigCPtr, this, Scene.getCPtr(scene), scene);
  }

  /**
   * Each constant's value comes from a RecognitionEngineJNI getter during enum initialization. The
   * first use of this enum therefore calls into native code, and it fails if those methods cannot
   * be linked.
   */
  public enum ProcessFlags {
    PROCESS_AXIS_ADJUSTING(RecognitionEngineJNI.SceneBeautifier_PROCESS_AXIS_ADJUSTING_get()),
    PROCESS_ADJUSTING(RecognitionEngineJNI.SceneBeautifier_PROCESS_ADJUSTING_get()),
    PROCESS_STANDARTIZE(RecognitionEngineJNI.SceneBeautifier_PROCESS_STANDARTIZE_get()),
    PROCESS_CIRCUMSCRIBING(RecognitionEngineJNI.SceneBeautifier_PROCESS_CIRCUMSCRIBING_get()),
    PROCESS_LINKING(RecognitionEngineJNI.SceneBeautifier_PROCESS_LINKING_get()),
    PROCESS_ALL(RecognitionEngineJNI.SceneBeautifier_PROCESS_ALL_get());

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Tries the constant at index swigValue first and accepts it only if its stored value matches,
     * then scans all constants. For example, -1 fails the range test, and unless some constant
     * holds -1 the scan ends in IllegalArgumentException.
     */
    public static ProcessFlags swigToEnum(int swigValue) {
      ProcessFlags[] swigValues = ProcessFlags.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ProcessFlags swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ProcessFlags.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private ProcessFlags(int swigValue) {
      this.swigValue = swigValue;
    }

    @SuppressWarnings("unused")
    private ProcessFlags(ProcessFlags swigEnum) {
      this.swigValue = swigEnum.swigValue;
    }

    private final int swigValue;
  }

}
