/*
 * Finds a face rectangle in a bitmap using a native beauty engine. The constructor creates the
 * engine along with parameter, property and result holders, which every later call shares. init
 * restarts the engine, sets every enhancement level to zero, clears some feature bits and runs
 * face detection into the result holder. The first stored face is then returned. destroy should be
 * the last call.
 */
package com.sec.android.mimage.photoretouching.agif.Core;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.arcsoft.beautyface.jni.BeautyEngine;

public class FaceDetector {

  private BeautyEngine mJNIEngine = null;
  private BeautyEngine.InitParam mEngineParam = null;
  private BeautyEngine.Property mProperty = null;
  private BeautyEngine.FaceRectInfo mFaceRect = null;

  public FaceDetector() {
    mJNIEngine = new BeautyEngine();
    mEngineParam = new BeautyEngine.InitParam(0);
    mProperty = new BeautyEngine.Property();
    mFaceRect = new BeautyEngine.FaceRectInfo();
  }

  public Rect init(Bitmap source) {
    if (mJNIEngine != null) {
      // Calling uninit first lets init run repeatedly, restarting the engine each time.
      mJNIEngine.uninit();
      mJNIEngine.init(mEngineParam);
      // The current settings are read first, so only the fields below change when they are written
      // back.
      mJNIEngine.getProperty(mProperty);

      mProperty.iSkinSoftenLevel = 0;
      mProperty.iSkinBrightLevel = 0;
      mProperty.iSlenderFaceLevel = 0;
      mProperty.iEyeEnlargementLevel = 0;
      // Clear the beauty feature flags so that only face rects are computed
      mProperty.iFeatureNeeded &= ~1;
      mProperty.iFeatureNeeded &= ~0x20;
      mProperty.iFeatureNeeded &= ~0x80;
      mProperty.iFeatureNeeded &= ~0x10;
      mJNIEngine.setProperty(mProperty);

      mJNIEngine.getFaceRects(source, mFaceRect);
    }

    return initPortraitEngineForAGIF(source);
  }

  public Rect initPortraitEngineForAGIF(Bitmap source) {
    // Only the first detected face is used; a null or empty array yields null.
    return mFaceRect.rtFaces != null && mFaceRect.rtFaces.length > 0 ? mFaceRect.rtFaces[0] : null;
  }

  public void destroy() {
    if (mJNIEngine != null) {
      mJNIEngine.uninit();
      mJNIEngine = null;
    }

    if (mEngineParam != null) {
      mEngineParam = null;
    }

    if (mFaceRect != null) {
      mFaceRect = null;
    }

    if (mProperty != null) {
      mProperty = null;
    }
  }
}
