/*
 * Holds the integer codes shared by the portrait interfaces: property ids for setProperty, ids for
 * getData and getProperty, error codes from run, initialize and release, image formats, and engine
 * modes. Values repeat across groups: 2000 is both the bokeh lens effect type and the bokeh meta
 * size id, and 3000 is both the status id and the beauty soften level. So a code's meaning depends
 * on which call receives it. Fields of an interface are implicitly public, static and final.
 */
package com.samsung.android.portrait.portraitinterface;

public interface SecPortraitProperty {
  /**
   * Camera property ids fill 1000 to 1009; 1000 to 1002 share numbers with the first three image
   * data ids below, which go to getData instead.
   */
  public static final int PORTRAIT_PROPERTY_CAMERA_LLS               = 1000;
  public static final int PORTRAIT_PROPERTY_CAMERA_SCENEBV           = 1001;
  public static final int PORTRAIT_PROPERTY_CAMERA_FRONT_SAVE_AS_FLIP= 1002;
  public static final int PORTRAIT_PROPERTY_CAMERA_STR_BV            = 1003;
  public static final int PORTRAIT_PROPERTY_CAMERA_DEVICE_ORIENTATION= 1004;
  public static final int PORTRAIT_PROPERTY_CAMERA_OBJECT_ORIENTATION= 1005;
  public static final int PORTRAIT_PROPERTY_CAMERA_FLASH_ON          = 1006;
  public static final int PORTRAIT_PROPERTY_CAMERA_HDR_ON            = 1007;
  public static final int PORTRAIT_PROPERTY_CAMERA_LLS_ON            = 1008;
  public static final int PORTRAIT_PROPERTY_CAMERA_SENSOR_CAMERA_LANDSCAPE = 1009;

  /**
   * A second camera block starts at 1100, apart from the 1000 block.
   */
  public static final int PORTRAIT_PROPERTY_CAMERA_BV                = 1100;
  public static final int PORTRAIT_PROPERTY_CAMERA_EV                = 1101;
  public static final int PORTRAIT_PROPERTY_CAMERA_ISO               = 1102;
  public static final int PORTRAIT_PROPERTY_CAMERA_EXPOSURE_TIME     = 1103;
  public static final int PORTRAIT_PROPERTY_CAMERA_GYRO_STATE        = 1104;
  public static final int PORTRAIT_PROPERTY_CAMERA_LENS_FOCUS_DISTANCE = 1105;
  public static final int PORTRAIT_PROPERTY_CAMERA_DYNAMIC_SHOT_MODE = 1106;

  //BokehEffect Property
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_BOKEH_LENS   = 2000;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_BOKEH_SPIN   = 2001;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_BOKEH_ZOOM   = 2002;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_VINTAGE_LIGHT= 2003;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_STAGE_LIGHT  = 2004;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_MONO_TONE    = 2005;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_COLOR_POP    = 2006;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_BIG_BOKEH    = 2010;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_STUDIO_LIGHT = 2011;

  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_COLOR_PICKER = 2020;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_HIGHLOW_KEY  = 2021;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_HIGH_KEY     = 2022;
  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_LOW_KEY      = 2023;

  public static final int PORTRAIT_PROPERTY_EFFECT_TYPE_MASK         = 2100;

  /**
   * Declared out of numeric order, with 2511 before 2501; SecPortraitPhoto.setProperty gives the
   * bokeh shape its own case but forwards it to the engine like any other id.
   */
  public static final int PORTRAIT_PROPERTY_EFFECT_LEVEL             = 2500;
  public static final int PORTRAIT_PROPERTY_RELIGHT_LEVEL            = 2511;
  public static final int PORTRAIT_PROPERTY_BOKEH_SHAPE              = 2501;

  /**
   * SecPortraitPhoto.getData returns maps for SEGMAP, DEPTHSW and MATTE, while BUFFER, BEAUTY,
   * EFFECT and DEPTHHW fall to its unsupported branch and give null.
   */
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_BUFFER        = 1000;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_BEAUTY        = 1001;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_EFFECT        = 1002;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_SEGMAP        = 1003;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHSW       = 1004;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHHW       = 1005;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_MATTE         = 1006;

  // Encoded map images
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_SEGMAP_ENCODED    = 1013;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHSW_ENCODED   = 1014;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHHW_ENCODED   = 1015;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_MATTE_ENCODED     = 1016;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_BODYDEPTH_ENCODED = 1017;
  public final static int PORTRAIT_DATA_PROPERTY_IMAGE_FINALMAP_ENCODED = 1018;

  /**
   * SecPortraitPhoto treats an engine result equal to NONE as success. Its run returns ERROR when
   * the engine fails and INVALID for misuse or unsupported overloads.
   */
  public final static int PORTRAIT_ERROR_CODE_NONE           = 0;
  public final static int PORTRAIT_ERROR_CODE_ERROR          = 1;
  public final static int PORTRAIT_ERROR_CODE_INVALID        = 2;
  public final static int PORTRAIT_ERROR_CODE_INVALID_SIZE   = 3;

  // Portrait
  public final static int PORTRAIT_IMAGE_FORMAT_RGB       = 0;
  public final static int PORTRAIT_IMAGE_FORMAT_BGR       = 1;
  public final static int PORTRAIT_IMAGE_FORMAT_NV21      = 2;
  public final static int PORTRAIT_IMAGE_FORMAT_NV12      = 3;
  public final static int PORTRAIT_IMAGE_FORMAT_Y         = 4;
  public final static int PORTRAIT_IMAGE_FORMAT_ARGB      = 5;

  /**
   * Face-related error codes start at 11, apart from the general codes 0 to 3.
   */
  public final static int PORTRAIT_ERROR_CODE_NO_FACE     = 11;
  public final static int PORTRAIT_ERROR_CODE_TOO_CLOSE   = 12;
  public final static int PORTRAIT_ERROR_CODE_TOO_FAR     = 13;

  /**
   * Declared out of numeric order; each array id is one above a count id in the getProperty block:
   * 3002 after 3001, 3005 after 3004, 3007 after 3006.
   */
  public final static int PORTRAIT_DATA_PROPERTY_FACE_ARRAY_FACEDATA      = 3005;
  public final static int PORTRAIT_DATA_PROPERTY_RECT_ARRAY_INDICATOR_POSITION= 3002;
  public final static int PORTRAIT_DATA_PROPERTY_RECT_ARRAY_RECTDATA_HAL      = 3007;
  public final static int PORTRAIT_DATA_PROPERTY_RECT_FOCUS_POSITION      = 3003;


  // getProperty
  public final static int PORTRAIT_DATA_PROPERTY_INT_BOKEH_META_SIZE      = 2000;
  public final static int PORTRAIT_DATA_PROPERTY_INT_STATUS               = 3000;
  public final static int PORTRAIT_DATA_PROPERTY_INT_INDICATOR_COUNT      = 3001;
  public final static int PORTRAIT_DATA_PROPERTY_INT_FACE_COUNT           = 3004;
  public final static int PORTRAIT_DATA_PROPERTY_INT_RECT_HAL_COUNT           = 3006;


  /**
   * SecPortraitPhoto sizes the BOKEH_META_DATA result with the BOKEH_META_SIZE query, 2000, one
   * below this id.
   */
  public final static int PORTRAIT_DATA_PROPERTY_UCHAR_ARRAY_BOKEH_META_DATA  = 2001;
  public final static int PORTRAIT_DATA_PROPERTY_UCHAR_ARRAY_DEBUGINFO        = 4000;

  /**
   * 3100 is also GENERIC_DEPTH_VERSION further down.
   */
  public final static int PORTRAIT_DATA_PROPERTY_COLOR_VALUE              = 3100;

  // Decision
  public final static int PORTRAIT_PROPERTY_DECISION_PORTRAIT = 2600;
  public final static int PORTRAIT_PROPERTY_DECISION_3DPHOTOGRAPHY = 2601;
  /**
   * Camera modes 0 to 3 share their numbers with the error and format codes.
   */
  public final static int PORTRAIT_SUPPORT_MODE_FRONT_CAPTURE         = 0;
  public final static int PORTRAIT_SUPPORT_MODE_FRONT_PREVIEW         = 1;
  public final static int PORTRAIT_SUPPORT_MODE_REAR_CAPTURE          = 2;
  public final static int PORTRAIT_SUPPORT_MODE_REAR_PREVIEW          = 3;

  /**
   * Gallery modes span 50 to 57, declared out of order. SecPortraitPhoto.initialize always passes
   * ONDEMAND, 53, to its engine, and SecPortraitViewerFactory builds a viewer only for
   * PHOTOEDITOR, 55.
   */
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_PREVIEW       = 51;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_CAPTURE       = 50;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_ONDEMAND      = 53;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_CMH           = 52;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_PREPROCESS    = 54;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_PHOTOEDITOR    = 55;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_DECISION       = 56;
  public final static int PORTRAIT_SUPPORT_MODE_PHOTOEDITOR_ONDEMAND    = 57;
  public final static int PORTRAIT_SUPPORT_MODE_GALLERY_DECISION_FACE_EFFECT    = 70; // for face effect

  /**
   * The simulated capture mode, the SDK modes 100 to 103 and generic depth 300 each sit in their
   * own range.
   */
  public final static int PORTRAIT_SUPPORT_MODE_FRONT_CAPTURE_SIM     = 60;

  public final static int PORTRAIT_SUPPORT_MODE_SDK_FRONT_CAPTURE     = 100;
  public final static int PORTRAIT_SUPPORT_MODE_SDK_FRONT_PREVIEW     = 101;
  public final static int PORTRAIT_SUPPORT_MODE_SDK_REAR_CAPTURE      = 102;
  public final static int PORTRAIT_SUPPORT_MODE_SDK_REAR_PREVIEW      = 103;

  //for depth generic
  public static final int PORTRAIT_SUPPORT_MODE_DEPTH_GENERIC    = 300;

  // For Beauty Effect
  public static final int PORTRAIT_PROPERTY_BEAUTY_SOFTEN = 3000; // Skin soften level on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_BRIGHTEN = 3001; // Skin brighten level on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_EYE = 3002; // Eye enhance level on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_SLIMFACE = 3003; // Slim face level on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_FACECOLOR = 3004; // Face color level on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_AUTOMATIC_LEVEL = 3005; // Beauty effect level on portrait auto
  public static final int PORTRAIT_PROPERTY_BEAUTY_AUTOMATIC_ENABLE = 3006; // Beauty enable on portrait auto
  public static final int PORTRAIT_PROPERTY_BEAUTY_BYPASS = 3007; // Beauty bypass on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_OFF = 3008; // Disable whole beauty on portrait mode
  public static final int PORTRAIT_PROPERTY_BEAUTY_PREV_BRIGHTEN = 3009; // Preview Brighten level
  public static final int PORTRAIT_PROPERTY_BEAUTY_BRIGHTEN_CONTROL = 3010; //brighten control
  public static final int PORTRAIT_PROPERTY_BEAUTY_SELFIE_TONE = 3011;

  // Portrait Constants
  public static final int PORTRAIT_INPUT_TYPE_FILE    = 0;
  public static final int PORTRAIT_INPUT_TYPE_INTARGB = 1;
  public static final int PORTRAIT_INPUT_TYPE_BITMAP  = 2;

  public static final int PORTRAIT_QUALITY_MODE_LOW   = 0;
  public static final int PORTRAIT_QUALITY_MODE_MID   = 1;
  public static final int PORTRAIT_QUALITY_MODE_HIGH  = 2;
  public static final int PORTRAIT_QUALITY_MODE_AUTO  = 3;

  public static final int PORTRAIT_PROPERTY_GENERIC_DEPTH_VERSION = 3100;
  public static final int PORTRAIT_PROPERTY_GENERIC_DEPTH_WIDTH = 3101;
  public static final int PORTRAIT_PROPERTY_GENERIC_DEPTH_HEIGHT = 3102;
}
