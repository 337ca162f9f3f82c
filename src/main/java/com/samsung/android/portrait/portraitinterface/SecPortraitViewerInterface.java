/*
 * Declares the viewer contract that the factory's photo-editor viewer fulfils: initialize and
 * release, preprocessing, a preview or capture run, and property and data access.
 */
package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

public abstract class SecPortraitViewerInterface {
  public static final String TAG = "SecPortraitViewerInterface";
  public static final String Version = "2.7.2";

  /**
   * Each subclass construction logs the fixed version string.
   */
  public SecPortraitViewerInterface()
  {
    Log.i(TAG, "version: " + Version);
  }

  public enum PortraitViewerRunMode {
    PREVIEW,
    CAPTURE,
  }

  public abstract int preprocessing(SecPortraitImageBuffer inputBuffer, SecPortraitImageBuffer outputBuffer);

  public abstract int run(SecPortraitImageBuffer image, PortraitViewerRunMode capture);

  public abstract int getProperty(int property);

  public abstract Object getData(int property);

  public abstract int initialize(int mode);

  public abstract int release();

  public abstract void setData(int property, Object value);

  public abstract void setProperty(int property, int value);
}
