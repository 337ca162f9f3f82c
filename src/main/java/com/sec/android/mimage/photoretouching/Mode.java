/*
 * Defines integer ids for editor screens, tools and effects, and keeps a global current mode and
 * sub-mode in static fields. getMain folds a detailed id into its tool group by comparing it with
 * explicit lists. isHiddenMode inspects only the sub-mode. The state is static and unsynchronized,
 * so the last set or setSub call from anywhere wins.
 */
package com.sec.android.mimage.photoretouching;

public class Mode
{
  /**
   * NONE is also what getMain returns for any id that none of its lists contains.
   */
  public static final int NONE = 0;

  /**
   * MULTI_GRID_VIEW and its _2 to _4 variants are not in any getMain list, so they map to NONE.
   */
  public static final int MULTI_GRID_VIEW = 771;
  public static final int COLOR = 256;
  public static final int EFFECT = 512;
  public static final int DECORATION = 768;
  public static final int STICKER = 770;
  public static final int FRAME = 769;
  public static final int DRAWING = 1280;
  /**
   * getMain groups CROP_RECTANGLE and the other crop ids under CROP_DYNAMIC_RATIO, not under
   * CROP_RECTANGLE. For example, getMain(CROP_ONEBYONE) returns 2403.
   */
  public static final int CROP_RECTANGLE = 2307;

  public static final int MODE_MASK = 3840;

  /**
   * Screen, file and edit ids from here down to COPY_TO_ANOTHER, along with EDIT, RESIZE and
   * ROTATE's neighbours other than those listed, are not in any getMain list except ROTATE itself,
   * so they map to NONE.
   */
  public static final int LAUNCHER_VIEW = 1;
  public static final int MAIN_VIEW = 2;
  public static final int ORIGINAL_C = 2561;
  public static final int ORIGINAL_E = 2562;
  public static final int MULTIGRID = 2563;
  public static final int MOTION_PHOTO = 2564;


  public static final int MULTI_GRID_VIEW_2 = 4867;
  public static final int MULTI_GRID_VIEW_3 = 8963;
  public static final int MULTI_GRID_VIEW_4 = 13059;

  public static final int NEW = 1025;
  public static final int OPEN = 1026;
  public static final int SAVE = 1027;
  public static final int SHARE = 1028;
  public static final int MORE = 1024;

  public static final int EDIT_PHOTO = 1536;
  public static final int COPY_TO_ORG = 1538;
  public static final int COPY_TO_ANOTHER = 1539;
  public static final int CLIPBOARD = 1537;
  /**
   * SELECTION through SELECT_MODE_SQUARE all map to SELECTION in getMain, while EDIT_PHOTO,
   * CLIPBOARD and the COPY_TO ids map to NONE.
   */
  public static final int SELECTION = 1540;
  public static final int SELECT_NEW = 1541;
  public static final int SELECT_ADD = 1542;
  public static final int SELECT_REMOVE = 1543;
  public static final int SELECT_ALL = 1544;
  public static final int UNSELECT_ALL = 1545;
  public static final int SELECT_INV = 1546;
  public static final int SELECT_SIZE = 1547;
  public static final int SELECT_SIZE_S = 1548;
  public static final int SELECT_SIZE_M = 1549;
  public static final int SELECT_SIZE_L = 1550;
  public static final int SELECT_MODE = 1551;
  public static final int SELECT_MODE_MAG = 1552;
  public static final int SELECT_MODE_LASSO = 1553;
  public static final int SELECT_MODE_BRUSH = 1554;
  public static final int SELECT_MODE_ROUND = 1555;
  public static final int SELECT_MODE_SQUARE = 1556;

  /**
   * ZOOM shares 1281 with DRAWING_PEN and MOVE shares 1282 with DRAWING_ERASER, so comparisons
   * cannot tell them apart. getMain(MOVE) returns DRAWING because MOVE equals DRAWING_ERASER.
   */
  public static final int DRAWING_PEN = 1281;
  public static final int DRAWING_ERASER = 1282;
  public static final int ZOOM = 1281;
  public static final int MOVE = 1282;

  /**
   * The undo and redo ids are in no getMain list and map to NONE.
   */
  public static final int UNDO = 1283;
  public static final int REDO = 1285;
  public static final int UNDO_ALL = 1284;
  public static final int REDO_ALL = 1286;

  /**
   * These map to COLOR in getMain, and so do COLOR itself and the three _HIDDEN ids. MORE_COLOR,
   * DARKEN, LIGHTEN and the two lens filter ids in the same numeric range are not listed and map
   * to NONE.
   */
  public static final int AUTO_ADJUSTMENT = 257;
  public static final int BRIGHTNESS = 258;
  public static final int SATURATION = 260;
  public static final int CONTRAST = 259;
  /**
   * These three are the only ids isHiddenMode accepts, and only when they were passed to setSub.
   */
  public static final int BRIGHTNESS_HIDDEN = 270;
  public static final int CONTRAST_HIDDEN = 272;
  public static final int TEMPERATURE = 262;
  public static final int HUE = 264;
  public static final int ADJUST_RGB = 261;

  public static final int MORE_COLOR = 269;
  public static final int EXPOSURE = 263;
  public static final int EXPOSURE_HIDDEN = 271;
  public static final int DARKEN = 265;
  public static final int LIGHTEN = 266;

  public static final int EDIT = 2304;
  public static final int RESIZE = 2305;
  public static final int ROTATE = 2306;

  /**
   * Every crop id listed here, including CROP_RECTANGLE, maps to CROP_DYNAMIC_RATIO.
   */
  public static final int CROP_LASSO = 2323;
  public static final int CROP_RECT_FREE = 2339;

  public static final int CROP_DYNAMIC_RATIO = 2403;

  public static final int CROP_ONEBYONE = 2355;
  public static final int CROP_THREEBYFOUR = 2371;
  public static final int CROP_NINEBYSIXTEEN = 2387;
  public static final int CROP_AUTO_REFRAME = 2419;

  /**
   * ROTATE, ROTATE_BUTTON, ROTATE_START and ROTATE_STRAIGHTEN all map to ROTATE.
   */
  public static final int ROTATE_BUTTON = 2338;
  public static final int ROTATE_STRAIGHTEN = 2322;
  public static final int ROTATE_START = 2354;

  /**
   * These map to PORTRAIT, as do RED_EYE, BEAUTY_FACE, SPOT_HEALING, SPOTHEAL_SETTING and every
   * BEAUTY_FACE_ and FACE_RESHAPE_ variant.
   */
  public static final int PORTRAIT = 1792;
  public static final int P_RED_EYE = 1793;
  public static final int FACE_BRIGHTNESS = 1794;
  public static final int FACE_AIRBRUSH = 1795;
  public static final int OUT_FOCUS = 1796;

  /**
   * Every effect id from here to SPLASH, apart from the two lens filters and the face ids, maps to
   * EFFECT. GREYSCALE equals BLACK_N_WHITE (514) and SPHERICITY equals FISHEYE (521), so each pair
   * is indistinguishable.
   */
  public static final int SOFT_GLOW = 544;
  public static final int SUNSHINE = 546;
  public static final int OLDTIME_PHOTO = 547;
  public static final int PASTEL_SKETCH = 548;
  public static final int FREE_PAINT = 549;
  public static final int VIGNETT = 513;
  public static final int POSTERISE = 553;
  public static final int MIRROR = 566;
  public static final int FISHEYE = 521;
  public static final int SHARPEN = 536;
  public static final int IMPRESSIONIST = 531;
  public static final int SKETCH_ART = 532;
  public static final int LIGHT_FLARE = 577;
  public static final int STARDUST = 576;
  public static final int SUNBURST = 568;
  public static final int DAWN_CAST = 578;
  public static final int NOSTALGIA = 528;
  public static final int RETRO = 545;
  public static final int VINTAGE = 516;
  public static final int AUTUMN_BROWN = 515;
  public static final int YELLOW_GLOW = 535;
  public static final int POP_ART = 560;
  public static final int HALF_TONE = 561;
  public static final int GOTHIC_NOIR = 520;
  public static final int MAGIC_PEN = 563;
  public static final int TURQUOISE = 517;
  public static final int RAINBOW = 518;
  public static final int BLUE_WASH = 534;
  public static final int BLACK_N_WHITE = 514;
  public static final int GREYSCALE = 514;
  public static final int BLUR = 537;
  public static final int COMIC = 519;
  public static final int SKETCH = 562;
  public static final int SPHERICITY = 521;
  public static final int NEGATIVE = 529;
  public static final int COLOR_FADE = 530;
  public static final int LIGHT_STREAK = 569;
  public static final int TOP_LENS_FILTER = 267;
  public static final int EDGE_LENS_FILTER = 268;
  /**
   * FACE_RESHAPE itself is not in the PORTRAIT list and maps to NONE, while its _NONE, _MAN and
   * _WOMAN variants map to PORTRAIT.
   */
  public static final int FACE_RESHAPE = 1841;
  public static final int RED_EYE = 1829;
  public static final int DOWNLIGHT = 533;
  public static final int PIXELIZE = 567;
  public static final int CARTOONIFY = 551;
  public static final int OIL_PAINT = 552;
  public static final int TWIRL = 565;
  public static final int SPLASH = 564;


  public static final int FACE_RESHAPE_NONE = 1888;
  public static final int FACE_RESHAPE_MAN1 = 1889;
  public static final int FACE_RESHAPE_MAN2 = 1890;
  public static final int FACE_RESHAPE_WOMAN1 = 1891;
  public static final int FACE_RESHAPE_WOMAN2 = 1892;


  public static final int BEAUTY_FACE_NONE = 1872;
  public static final int BEAUTY_FACE_EYE = 1873;
  public static final int BEAUTY_FACE_NOSE = 1874;
  public static final int BEAUTY_FACE_MOUTH = 1875;
  public static final int BEAUTY_FACE_SHAPE = 1876;

  /**
   * STICKER and these sub-ids map to STICKER.
   */
  public static final int STICKER_CHARACTER = 802;
  public static final int STICKER_OBJECT = 818;
  public static final int STICKER_EMOTION = 786;

  public static final int STICKER_SPECIAL = 834;
  public static final int BEAUTY_FACE = 1828;
  public static final int SPOT_HEALING = 1857;
  public static final int SPOTHEAL_SETTING = 1858;

  /**
   * BACK_DECORATION and BACK_EDIT are in no getMain list and map to NONE.
   */
  public static final int BACK_DECORATION = 773;
  public static final int BACK_EDIT = 2308;

  /**
   * Current mode for the whole process, starting at NONE. It is changed only by set and has no
   * validation, so any int is accepted.
   */
  private static int mode = 0;
  /**
   * Independent of mode: set does not reset it, and it is read only through getSub and
   * isHiddenMode.
   */
  private static int modeSub = 0;

  public static void set(int m)
  {
    mode = m;
  }

  public static int get()
  {
    return mode;
  }

  /**
   * Groups the currently stored mode.
   */
  public static int getMain()
  {
    return getMain(mode);
  }

  /**
   * No id appears in more than one branch, so branch order does not change the result. For
   * example, BRIGHTNESS (258) matches the COLOR branch and returns 256, while an unknown id falls
   * through to NONE.
   */
  public static int getMain(int modeIn)
  {
    int mainMode = NONE;

    if (modeIn == ROTATE || modeIn == ROTATE_BUTTON || modeIn == ROTATE_START || modeIn == ROTATE_STRAIGHTEN)
      mainMode = ROTATE;
    else if (modeIn == CROP_RECTANGLE || modeIn == CROP_LASSO || modeIn == CROP_RECT_FREE || modeIn == CROP_ONEBYONE
        || modeIn == CROP_THREEBYFOUR || modeIn == CROP_NINEBYSIXTEEN || modeIn == CROP_DYNAMIC_RATIO || modeIn == CROP_AUTO_REFRAME)
      mainMode = CROP_DYNAMIC_RATIO;
    else if (modeIn == COLOR || modeIn == AUTO_ADJUSTMENT || modeIn == BRIGHTNESS || modeIn == CONTRAST || modeIn == SATURATION
        || modeIn == ADJUST_RGB || modeIn == TEMPERATURE || modeIn == EXPOSURE || modeIn == HUE
        || modeIn == BRIGHTNESS_HIDDEN || modeIn == EXPOSURE_HIDDEN || modeIn == CONTRAST_HIDDEN)
      mainMode = COLOR;
    else if (modeIn == EFFECT || modeIn == VIGNETT || modeIn == BLACK_N_WHITE || modeIn == AUTUMN_BROWN || modeIn == VINTAGE
        || modeIn == TURQUOISE || modeIn == RAINBOW || modeIn == COMIC || modeIn == GOTHIC_NOIR
        || modeIn == SPHERICITY || modeIn == NOSTALGIA || modeIn == NEGATIVE || modeIn == COLOR_FADE
        || modeIn == IMPRESSIONIST || modeIn == SKETCH_ART || modeIn == DOWNLIGHT || modeIn == BLUE_WASH
        || modeIn == YELLOW_GLOW || modeIn == SHARPEN || modeIn == BLUR || modeIn == SOFT_GLOW
        || modeIn == RETRO  || modeIn == SUNSHINE || modeIn == OLDTIME_PHOTO || modeIn == PASTEL_SKETCH
        || modeIn == FREE_PAINT || modeIn == OIL_PAINT || modeIn == BLACK_N_WHITE || modeIn == CARTOONIFY
        || modeIn == POP_ART || modeIn == HALF_TONE || modeIn == SKETCH || modeIn == MAGIC_PEN || modeIn == SPLASH
        || modeIn == TWIRL || modeIn == MIRROR || modeIn == PIXELIZE || modeIn == SUNBURST || modeIn == LIGHT_STREAK
        || modeIn == STARDUST || modeIn == LIGHT_FLARE || modeIn == DAWN_CAST || modeIn == FISHEYE || modeIn == POSTERISE
        )
      mainMode = EFFECT;
    else if (modeIn == PORTRAIT || modeIn == P_RED_EYE || modeIn == FACE_BRIGHTNESS || modeIn == FACE_AIRBRUSH
        || modeIn == OUT_FOCUS || modeIn == RED_EYE || modeIn == BEAUTY_FACE || modeIn == SPOT_HEALING || modeIn == SPOTHEAL_SETTING
        || modeIn == BEAUTY_FACE_NONE || modeIn == BEAUTY_FACE_EYE || modeIn == BEAUTY_FACE_NOSE || modeIn == BEAUTY_FACE_MOUTH
           || modeIn == BEAUTY_FACE_SHAPE || modeIn == FACE_RESHAPE_NONE || modeIn == FACE_RESHAPE_MAN1 || modeIn == FACE_RESHAPE_MAN2
           || modeIn == FACE_RESHAPE_WOMAN1 || modeIn == FACE_RESHAPE_WOMAN2

        )
      mainMode = PORTRAIT;
    else if (modeIn == STICKER  || modeIn == STICKER_CHARACTER || modeIn == STICKER_OBJECT || modeIn == STICKER_EMOTION
        || modeIn == STICKER_SPECIAL)
      mainMode = STICKER;
    else if (modeIn == DRAWING || modeIn == DRAWING_PEN || modeIn == DRAWING_ERASER || modeIn == ZOOM)
      mainMode = DRAWING;

    else if (modeIn == FRAME)
      mainMode = FRAME;
    else if(modeIn == SELECTION || modeIn == SELECT_NEW || modeIn == SELECT_ADD || modeIn == SELECT_REMOVE
        || modeIn == SELECT_ALL || modeIn == UNSELECT_ALL || modeIn == SELECT_INV || modeIn == SELECT_SIZE
        || modeIn == SELECT_SIZE_S || modeIn == SELECT_SIZE_M || modeIn == SELECT_SIZE_L || modeIn == SELECT_MODE
        || modeIn == SELECT_MODE_MAG || modeIn == SELECT_MODE_LASSO || modeIn == SELECT_MODE_BRUSH
        || modeIn == SELECT_MODE_ROUND || modeIn == SELECT_MODE_SQUARE)
      mainMode = SELECTION;
    else
      mainMode = NONE;

    return mainMode;
  }

  public static void setSub(int modeIn)
  {
    modeSub = modeIn;
  }

  public static int getSub()
  {
    return modeSub;
  }

  /**
   * Looks only at modeSub, so a _HIDDEN id stored with set instead of setSub returns false.
   */
  public static boolean isHiddenMode()
  {
    return (getSub() == BRIGHTNESS_HIDDEN) || (getSub() == CONTRAST_HIDDEN) || (getSub() == EXPOSURE_HIDDEN);
  }
}
