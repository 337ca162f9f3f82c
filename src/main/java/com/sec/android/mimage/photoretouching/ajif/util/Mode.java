/*
 * Holds the integer codes for the editor's screens, menu groups and tools, and a shared current
 * mode and sub mode in static fields. Callers store codes with set and setSub, read them back with
 * get and getSub, and ask getMain to map a code to its group. isHiddenMode tests the stored sub
 * mode against the hidden adjustment codes. No method checks that a stored value is one of the
 * declared codes.
 */
package com.sec.android.mimage.photoretouching.ajif.util;

public class  Mode{
	public static final int LAUNCHER_VIEW	= 1;
	public static final int MAIN_VIEW		= 2;
	
	/**
	 * The 0x0F00 bits carry a group's digit for most codes. For example, VIGNETT 0x0201 &
	 * MODE_MASK is 0x0200, which is EFFECT. That grouping can differ from getMain: CROP_LASSO
	 * 0x0913 masks to EDIT 0x0900, but getMain returns CROP_DYNAMIC_RATIO.
	 */
	public static final int MODE_MASK		= 0x0F00;	
	public static final int NONE			= 0x0000;
	public static final int EFFECT			= 0x0200;
	public static final int DECORATION		= 0x0300;
	public static final int MORE			= 0x0400;
	public static final int EDIT = 0x0900;
	public static final int DRAWING = 0x0500;
	public static final int PORTRAIT = 0x0700;

	/**
	 * These four codes share the 0x04 group digit with MORE, but getMain lists none of them, so
	 * each maps to NONE.
	 */
	public static final int NEW = 0x0401;
	public static final int OPEN = 0x0402;
	public static final int SAVE = 0x0403;
	public static final int SHARE = 0x0404;

	/**
	 * ZOOM and MOVE have the same values as DRAWING_PEN and DRAWING_ERASER, so no int comparison
	 * can tell them apart. getMain therefore returns DRAWING for ZOOM and MOVE as well.
	 */
	public static final int ZOOM = 0x0501;
	public static final int MOVE = 0x0502;
	public static final int UNDO = 0x0503;
	public static final int UNDO_ALL = 0x0504;
	public static final int REDO = 0x0505;
	public static final int REDO_ALL = 0x0506;        
	public static final int DRAWING_PEN = 0x0501;
	public static final int DRAWING_ERASER = 0x0502;        

	/**
	 * getMain maps these codes, EDIT_PHOTO and CLIPBOARD to NONE, because its selection range
	 * begins at SELECTION 0x0604.
	 */
	public static final int COPY_TO_ORG = 0x0602;
	public static final int COPY_TO_ANOTHER = 0x0603;

	public static final int EDIT_PHOTO = 0x0600;
	public static final int CLIPBOARD = 0x0601;
	public static final int SELECTION = 0x0604;
	public static final int SELECT_NEW = 0x0605;
	public static final int SELECT_ADD = 0x0606;
	public static final int SELECT_REMOVE = 0x0607;
	public static final int SELECT_ALL = 0x0608;
	public static final int UNSELECT_ALL = 0x0609;
	public static final int SELECT_INV = 0x060A;
	public static final int SELECT_SIZE = 0x060B;
	public static final int SELECT_SIZE_S = 0x060C;
	public static final int SELECT_SIZE_M = 0x060D;
	public static final int SELECT_SIZE_L = 0x060E;
	public static final int SELECT_MODE = 0x060F;
	public static final int SELECT_MODE_MAG = 0x0610;
	public static final int SELECT_MODE_LASSO = 0x0611;
	public static final int SELECT_MODE_BRUSH = 0x0612;
	public static final int SELECT_MODE_ROUND = 0x0613;
	public static final int SELECT_MODE_SQUARE = 0x0614;


	/**
	 * The sticker sub codes follow a pattern: the second hex digit varies and the last digit stays
	 * at 2, as in STICKER 0x0302 and STICKER_EMOTION 0x0312.
	 */
	public static final int FRAME = 0x0301;
	public static final int STICKER = 0x0302;
	public static final int BACK_DECORATION = 0x0305;
	public static final int STICKER_EMOTION = 0x0312;
	public static final int STICKER_CHARACTER = 0x0322;
	public static final int STICKER_OBJECT = 0x0332;
	public static final int STICKER_SPECIAL = 0x0342;

	public static final int RESIZE = 0x0901;
	public static final int ROTATE = 0x0902;
	public static final int BACK_EDIT = 0x0904;
	/**
	 * The rotate and crop variants follow the same pattern, with the last digit fixed: 2 for
	 * rotate and 3 for crop.
	 */
	public static final int ROTATE_BUTTON = 0x0922;
	public static final int ROTATE_START = 0x0932;
	public static final int ROTATE_STRAIGHTEN = 0x0912;
	public static final int CROP_RECTANGLE = 0x0903;    
	public static final int CROP_LASSO = 0x0913;
	public static final int CROP_RECT_FREE = 0x0923;
	public static final int CROP_ONEBYONE = 0x0933;
	public static final int CROP_THREEBYFOUR = 0x0943;
	public static final int CROP_NINEBYSIXTEEN = 0x0953;
	public static final int CROP_DYNAMIC_RATIO = 0x0963;
	public static final int CROP_AUTO_REFRAME = 0x0973;

	/**
	 * getMain maps DARKEN, LIGHTEN, TOP_LENS_FILTER, EDGE_LENS_FILTER and MORE_COLOR to NONE, not
	 * COLOR, because its color list omits them.
	 */
	public static final int AUTO_ADJUSTMENT = 0x0101;
	public static final int COLOR = 0x0100;
	public static final int BRIGHTNESS = 0x0102;
	/**
	 * The *_HIDDEN codes are the values that isHiddenMode tests for in the sub mode.
	 */
	public static final int BRIGHTNESS_HIDDEN = 0x010E;
	public static final int CONTRAST = 0x0103;
	public static final int CONTRAST_HIDDEN = 0x0110;
	public static final int SATURATION = 0x0104;
	public static final int ADJUST_RGB = 0x0105;
	public static final int ADJUST_HIDDEN = 0x0111;
	public static final int TEMPERATURE = 0x0106;
	public static final int EXPOSURE = 0x0107;
	public static final int EXPOSURE_HIDDEN = 0x010F;
	public static final int HUE = 0x0108;
	public static final int DARKEN = 0x0109;
	public static final int LIGHTEN = 0x010A;
	public static final int TOP_LENS_FILTER = 0x010B;
	public static final int EDGE_LENS_FILTER = 0x010C;
	public static final int MORE_COLOR = 0x010D;

    public static final int P_RED_EYE = 0x0701;
    public static final int FACE_BRIGHTNESS = 0x0702;
    public static final int FACE_AIRBRUSH = 0x0703;
    public static final int OUT_FOCUS = 0x0704;
    public static final int RED_EYE = 0x0725;
    public static final int BEAUTY_FACE = 0x0724;
    public static final int SPOT_HEALING = 0x0741;
    public static final int SPOTHEAL_SETTING = 0x0742;
    public static final int BEAUTY_FACE_NONE = 0x0750;
    public static final int BEAUTY_FACE_EYE = 0x0751;
    public static final int BEAUTY_FACE_NOSE = 0x0752;
    public static final int BEAUTY_FACE_MOUTH = 0x0753;
    public static final int BEAUTY_FACE_SHAPE = 0x0754;
    public static final int FACE_RESHAPE = 0x0731;
    public static final int FACE_RESHAPE_NONE = 0x0760;
    public static final int FACE_RESHAPE_MAN1 = 0x0761;
    public static final int FACE_RESHAPE_MAN2 = 0x0762;
    public static final int FACE_RESHAPE_WOMAN1 = 0x0763;
    public static final int FACE_RESHAPE_WOMAN2 = 0x0764;
	public static final int AUTUMN_BROWN = 0x0203;
	public static final int BLACK_N_WHITE = 0x0202;
	/**
	 * GREYSCALE equals BLACK_N_WHITE, and SPHERICITY equals FISHEYE, so each pair is one mode at
	 * run time.
	 */
	public static final int GREYSCALE = 0x0202;
	public static final int VIGNETT = 0x0201;
	public static final int VINTAGE = 0x0204;
	public static final int TURQUOISE = 0x0205;
	public static final int RAINBOW = 0x0206;
	public static final int COMIC = 0x0207;
	public static final int GOTHIC_NOIR = 0x0208;
	public static final int FISHEYE = 0x0209;
	public static final int SPHERICITY = 0x0209;
	public static final int NOSTALGIA = 0x0210;
	public static final int NEGATIVE = 0x0211;
	public static final int COLOR_FADE = 0x0212;
	public static final int IMPRESSIONIST = 0x0213;
	public static final int SKETCH_ART = 0x0214;
	public static final int DOWNLIGHT = 0x0215;
	public static final int BLUE_WASH = 0x0216;
	public static final int YELLOW_GLOW = 0x0217;
	public static final int SHARPEN = 0x0218;
	public static final int BLUR = 0x0219;
	public static final int SOFT_GLOW = 0x0220;
	public static final int RETRO = 0x0221;
	public static final int SUNSHINE = 0x0222;
	public static final int OLDTIME_PHOTO = 0x0223;
	public static final int PASTEL_SKETCH = 0x0224;
	public static final int FREE_PAINT = 0x0225;
	public static final int CARTOONIFY = 0x0227;
	public static final int OIL_PAINT = 0x0228;
	public static final int POSTERISE = 0x0229;
	public static final int POP_ART = 0x0230;
	public static final int HALF_TONE = 0x0231;
	public static final int SKETCH = 0x0232;
	public static final int MAGIC_PEN = 0x0233;
	public static final int SPLASH = 0x0234;
	public static final int TWIRL = 0x0235;
	public static final int MIRROR = 0x0236;
	public static final int PIXELIZE = 0x0237;
	public static final int SUNBURST = 0x0238;
	public static final int LIGHT_STREAK = 0x0239;
	public static final int STARDUST = 0x0240;
	public static final int LIGHT_FLARE = 0x0241;
	public static final int DAWN_CAST = 0x0242;
	/**
	 * getMain matches none of these 0x0Axx codes, so each maps to NONE.
	 */
	public static final int ORIGINAL_C = 0x0A01;
	public static final int ORIGINAL_E = 0x0A02;
	public static final int MULTIGRID = 0x0A03;
	public static final int MOTION_PHOTO = 0x0A04;
	
	/**
	 * Both fields start at NONE and are shared across the process, and neither setter changes the
	 * other field. With no synchronization, the last write from any thread wins.
	 */
	private static int mode = NONE;
	private static int modeSub = NONE;
	
	/**
	 * Any int is stored as given, so a value outside the declared codes later makes getMain return
	 * NONE.
	 */
	public static void set( int m ){
		mode = m;
	}
	
	public static int get(){
		return mode;
	}
	
	/**
	 * Uses the stored mode, not the sub mode. For example, after set(HUE), this returns COLOR.
	 */
	public static int getMain(){
		return getMain( mode );
	}
	
	// Maps a sub mode to the main mode of its menu group; NONE if it belongs to none
	public static int getMain( int m ){
		// Stays NONE unless one of the group tests below matches. Codes such as NONE, DECORATION,
		// EDIT, RESIZE, UNDO and MORE fall through to it.
		int main = NONE;

		// The rotate variants collapse to ROTATE itself, which is also a member of the group.
		if( m == ROTATE || m == ROTATE_BUTTON || m == ROTATE_START || m == ROTATE_STRAIGHTEN ){
			return ROTATE;
		}
		// All crop variants map to CROP_DYNAMIC_RATIO, not to CROP_RECTANGLE or EDIT. So, for
		// example, getMain(CROP_ONEBYONE) equals getMain(CROP_AUTO_REFRAME).
		if( m == CROP_RECTANGLE || m == CROP_LASSO || m == CROP_RECT_FREE || m == CROP_ONEBYONE || m == CROP_THREEBYFOUR
				|| m == CROP_NINEBYSIXTEEN || m == CROP_DYNAMIC_RATIO || m == CROP_AUTO_REFRAME ){
			return CROP_DYNAMIC_RATIO;
		}
		// The hidden adjustment codes are listed too, so a hidden sub mode still reports COLOR as
		// its group.
		if( m == COLOR || m == AUTO_ADJUSTMENT || m == BRIGHTNESS || m == CONTRAST || m == SATURATION || m == ADJUST_RGB
				|| m == TEMPERATURE || m == EXPOSURE || m == HUE || m == BRIGHTNESS_HIDDEN || m == EXPOSURE_HIDDEN
				|| m == CONTRAST_HIDDEN || m == ADJUST_HIDDEN ){
			return COLOR;
		}
		// EFFECT itself is included, so getMain(EFFECT) returns EFFECT. The listed GREYSCALE and
		// SPHERICITY repeat BLACK_N_WHITE and FISHEYE by value.
		if (( m == EFFECT ) || ( m == VIGNETT ) || ( m == BLACK_N_WHITE ) || ( m == AUTUMN_BROWN ) || ( m == VINTAGE )
				|| ( m == TURQUOISE ) || ( m == RAINBOW ) || ( m == COMIC ) || ( m == GOTHIC_NOIR ) || ( m == FISHEYE )
				|| ( m == NOSTALGIA ) || ( m == NEGATIVE ) || ( m == COLOR_FADE ) || ( m == IMPRESSIONIST ) || ( m == SKETCH_ART )
				|| ( m == DOWNLIGHT ) || ( m == BLUE_WASH ) || ( m == YELLOW_GLOW ) || ( m == SHARPEN ) || ( m == BLUR )
				|| ( m == SOFT_GLOW ) || ( m == RETRO ) || ( m == SUNSHINE ) || ( m == OLDTIME_PHOTO ) || ( m == PASTEL_SKETCH )
				|| ( m == FREE_PAINT ) || ( m == GREYSCALE ) || ( m == CARTOONIFY ) || ( m == OIL_PAINT ) || ( m == POSTERISE )
				|| ( m == POP_ART ) || ( m == HALF_TONE ) || ( m == SKETCH ) || ( m == MAGIC_PEN ) || ( m == SPLASH )
				|| ( m == TWIRL ) || ( m == MIRROR ) || ( m == PIXELIZE ) || ( m == SUNBURST ) || ( m == LIGHT_STREAK )
				|| ( m == STARDUST ) || ( m == LIGHT_FLARE ) || ( m == DAWN_CAST ) || ( m == SPHERICITY )){
			return EFFECT;
		}
		// The beauty-face and face-reshape style codes are in 0x075x and 0x076x, and all of them
		// are listed here. A new code in those ranges must be added by hand, because no range test
		// covers them.
		if (( m == PORTRAIT ) || ( m== P_RED_EYE ) || ( m == FACE_BRIGHTNESS) || ( m == FACE_AIRBRUSH) || ( m == OUT_FOCUS ) || ( m == RED_EYE )
				|| m == BEAUTY_FACE || m == SPOT_HEALING || m == SPOTHEAL_SETTING
				|| m == BEAUTY_FACE_NONE || m == BEAUTY_FACE_EYE ||  m == BEAUTY_FACE_NOSE ||  m == BEAUTY_FACE_MOUTH ||  m == BEAUTY_FACE_SHAPE
				|| m == FACE_RESHAPE || m == FACE_RESHAPE_NONE || m == FACE_RESHAPE_MAN1 || m == FACE_RESHAPE_MAN2
				|| m == FACE_RESHAPE_WOMAN1 || m == FACE_RESHAPE_WOMAN2){
			return PORTRAIT;
		}
		if (( m == STICKER ) || ( m == STICKER_EMOTION ) || ( m == STICKER_CHARACTER ) || ( m == STICKER_OBJECT ) || ( m == STICKER_SPECIAL )){
			return STICKER;
		}
		// The values of ZOOM and MOVE also match here, because they equal DRAWING_ERASER and
		// DRAWING_PEN.
		if (( m == DRAWING ) || ( m == DRAWING_ERASER ) || ( m == DRAWING_PEN ) ){
			main = DRAWING;
			return main;
		}
		// FRAME is the only decoration code that maps to itself. BACK_DECORATION and DECORATION
		// fall through to NONE.
		if ( m == FRAME ) {
			main = m;
			return main;
		}
		// An inclusive numeric range from 0x0604 to 0x0614. It covers every SELECT_* and
		// UNSELECT_ALL code, and any new code placed between them. No earlier group uses 0x06xx
		// values, so checking it last does not change any result.
		if (( m >= SELECTION ) && ( m <= SELECT_MODE_SQUARE )){
			return SELECTION;    		
		}
		return main;
	}
	
	/**
	 * Kept apart from mode. Setting the sub mode leaves get and getMain unchanged.
	 */
	public static void setSub( int m ){
		modeSub = m;
	}
	
	public static int getSub(){
		return modeSub;
	}
	
	/**
	 * Reads only the sub mode. For example, set(BRIGHTNESS_HIDDEN) alone leaves this false until
	 * setSub gets that value.
	 */
	public static boolean isHiddenMode(){
		if ( ( modeSub == BRIGHTNESS_HIDDEN )|| ( modeSub == CONTRAST_HIDDEN ) || ( modeSub == EXPOSURE_HIDDEN ) || ( modeSub == ADJUST_HIDDEN) ){
			return true;
		}
		return false;
	}

};
