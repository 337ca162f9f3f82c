/*
 * Maps a mode code to a viewer: only the gallery photo-editor mode yields one, and every other
 * mode returns null.
 */
package com.samsung.android.portrait.portraitinterface;

public class SecPortraitViewerFactory {
  public static SecPortraitViewerInterface create(int mode) {
    switch(mode) {
      case SecPortraitProperty.PORTRAIT_SUPPORT_MODE_GALLERY_PHOTOEDITOR:
        return new SecPortraitViewerPhotoEditor();
      default:
        return null;
    }
  }
}
