/*
 * Describes a connector between two points, held in a native object behind RecognitionEngineJNI:
 * its type, begin and end points, an arrow type at each end, and a list of bend points. Enums
 * cross the boundary as ordinals. Setters and constructors send ordinal(), and getters index
 * getEnumConstants() with the returned int, so the constant order here must match the native
 * numbering. Point and bend-point getters wrap the returned pointer as an owning PointF or
 * PointFVector.
 */
package com.samsung.android.sdk.recognition.spenrecognitionshapeex;

public class ConnectorInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ConnectorInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ConnectorInfo obj) {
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
        RecognitionEngineJNI.delete_ConnectorInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ConnectorInfo() {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_0(), true);
  }

  public ConnectorInfo(PointF beginPoint, PointF endPoint) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_1(PointF.getCPtr(beginPoint), beginPoint, PointF.getCPtr(endPoint), endPoint), true);
  }

  /**
   * A null arrow type throws NullPointerException at ordinal() before any native object is
   * created, while a null point reaches native code as pointer 0.
   */
  public ConnectorInfo(PointF beginPoint, PointF endPoint, ConnectorInfo.ArrowType beginPointType, ConnectorInfo.ArrowType endPointType) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_2(PointF.getCPtr(beginPoint), beginPoint, PointF.getCPtr(endPoint), endPoint, beginPointType.ordinal(), endPointType.ordinal()), true);
  }

  public ConnectorInfo(ConnectorInfo.ConnectorType connectorType, PointF beginPoint, PointF endPoint, ConnectorInfo.ArrowType beginPointType, ConnectorInfo.ArrowType endPointType, PointFVector bendPoints) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_3(connectorType.ordinal(), PointF.getCPtr(beginPoint), beginPoint, PointF.getCPtr(endPoint), endPoint, beginPointType.ordinal(), endPointType.ordinal(), PointFVector.getCPtr(bendPoints), bendPoints), true);
  }

  /**
   * The new wrapper owns whatever native object the call returns, regardless of other's ownership
   * flag.
   */
  public ConnectorInfo(ConnectorInfo other) {
    this(RecognitionEngineJNI.new_ConnectorInfo__SWIG_4(ConnectorInfo.getCPtr(other), other), true);
  }

  public ConnectorInfo.ConnectorType getConnectorType() {
    // The native int is used as an array index: 2 yields ConnectorType_RightAngled, and any value
    // outside 0 to 4 throws ArrayIndexOutOfBoundsException.
    return ConnectorInfo.ConnectorType.class.getEnumConstants()[RecognitionEngineJNI.ConnectorInfo_getConnectorType(swigCPtr, this)];
  }

  public PointF getBeginPoint() {
    // The result is marked as owning its pointer, so each call yields a wrapper that frees that
    // native point when deleted or collected.
    return new PointF(RecognitionEngineJNI.ConnectorInfo_getBeginPoint(swigCPtr, this), true);
  }

  public void setBeginPoint(PointF pt) {
    RecognitionEngineJNI.ConnectorInfo_setBeginPoint(swigCPtr, this, PointF.getCPtr(pt), pt);
  }

  public PointF getEndPoint() {
    return new PointF(RecognitionEngineJNI.ConnectorInfo_getEndPoint(swigCPtr, this), true);
  }

  public void setEndPoint(PointF pt) {
    RecognitionEngineJNI.ConnectorInfo_setEndPoint(swigCPtr, this, PointF.getCPtr(pt), pt);
  }

  public ConnectorInfo.ArrowType getBeginPointType() {
    // Uses the same ordinal lookup as getConnectorType: 0 gives ArrowType_None, 3 gives
    // ArrowType_TypesCount, and values above 3 throw ArrayIndexOutOfBoundsException.
    return ConnectorInfo.ArrowType.class.getEnumConstants()[RecognitionEngineJNI.ConnectorInfo_getBeginPointType(swigCPtr, this)];
  }

  public void setBeginPointType(ConnectorInfo.ArrowType type) {
    RecognitionEngineJNI.ConnectorInfo_setBeginPointType(swigCPtr, this, type.ordinal());
  }

  public ConnectorInfo.ArrowType getEndPointType() {
    return ConnectorInfo.ArrowType.class.getEnumConstants()[RecognitionEngineJNI.ConnectorInfo_getEndPointType(swigCPtr, this)];
  }

  public void setEndPointType(ConnectorInfo.ArrowType type) {
    RecognitionEngineJNI.ConnectorInfo_setEndPointType(swigCPtr, this, type.ordinal());
  }

  /**
   * Like the point getters, this returns an owning wrapper, which frees the returned native vector
   * when deleted or collected.
   */
  public PointFVector getBendPoints() {
    return new PointFVector(RecognitionEngineJNI.ConnectorInfo_getBendPoints(swigCPtr, this), true);
  }

  /**
   * The index is a long passed unchanged; no range check happens on this side.
   */
  public void removeBendPoint(long index) {
    RecognitionEngineJNI.ConnectorInfo_removeBendPoint(swigCPtr, this, index);
  }

  /**
   * Constant order is the encoding: inserting or reordering constants shifts every ordinal sent to
   * or read from native code.
   */
  public enum ConnectorType {
    ConnectorType_None,
    ConnectorType_Straight,
    ConnectorType_RightAngled,
    ConnectorType_Curved,
    ConnectorType_TypesCount;

    private ConnectorType() {
    }


  }

  public enum ArrowType {
    ArrowType_None,
    ArrowType_Angle,
    ArrowType_Triangle,
    ArrowType_TypesCount;

    private ArrowType() {
    }


  }
}
