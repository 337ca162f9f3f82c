/*
 * Holds the editor's process-wide view state in static fields: the current and previous top-level
 * view, the current and previous sub mode, orientation, a landscape-based display size, and two
 * flags. Views and sub modes are plain int codes. Top-level view codes keep the low 16 bits zero,
 * and most sub-mode codes add a nonzero offset to a view code, so setCurrentMode uses that split
 * to route a value to the main-mode pair or to SubMode. SubMode also maps a code to a drawable or
 * string resource id, returning -1 when none is assigned. It also reports whether a code is in the
 * set for which isCheckPreventRetouchButton returns false. Each plain getter returns what its
 * setter last stored, or the field's initial value before any call.
 */
package com.sec.android.mimage.photoretouching;

/**
 * All members are static, so the state below is shared by every caller in the process rather than
 * held per instance.
 */
public class ViewStatus {

	/**
	 * Three distinct codes, 0, 1 and 2, for a right-to-left setting; they are separate from the
	 * view codes below and are not passed through setCurrentMode here.
	 */
	public static final int RTLFalse = 0;
	public static final int RTLTrue = 1;
	public static final int RTLNone = 2;

	/**
	 * Top-level view codes: each one declared in this block keeps the low 16 bits zero, which is
	 * what setCurrentMode tests to treat a value as a view rather than a sub mode, so a new view
	 * code must keep that property; for example NORMAL_VIEW & 0xFFFF is 0.
	 */
	public static final int INIT_NORMAL_VIEW = 0x20000000;
	public static final int NORMAL_VIEW = 0x10000000;
	public static final int NOIMAGE_VIEW = 0x1C000000;

	/**
	 * These four share the top byte 0x11 and differ only in the next nibble, 3, 2, 1 and 0; their
	 * sub-mode codes in SubMode add offsets in the 0x1xxx range to these bases.
	 */
	public static final int RESIZE_VIEW = 0x11300000;
	public static final int CROP_VIEW = 0x11200000;
	public static final int ROTATE_VIEW = 0x11100000;
	public static final int ADJUSTMENT_VIEW = 0x11000000;

	/**
	 * The decoration family shares the top byte 0x31: DECORATION_VIEW is the 0x31000000 base, and
	 * sticker, frame, label, watermark, stamp and image sticker take the next nibble 1 to 6, while
	 * COPY_TO_VIEW sits apart at 0x1D000000.
	 */
	public static final int STICKER_VIEW = 0x31100000;
	public static final int STAMP_VIEW = 0x31500000;
	public static final int WATERMARK_VIEW = 0x31400000;
	public static final int COPY_TO_VIEW = 0x1D000000;
	public static final int FRAME_VIEW = 0x31200000;
	public static final int LABEL_VIEW = 0x31300000;
	public static final int DECORATION_VIEW = 0x31000000;
	public static final int IMAGE_STICKER_VIEW = 0x31600000;

	/**
	 * These five views use top bytes from 0x2B to 0x2F, with INIT_NORMAL_VIEW above at 0x20000000.
	 */
	public static final int KILL_VIEW = 0x2E000000;
	public static final int INIT_NOIMAGE_VIEW = 0x2B000000;
	public static final int INIT_COLLAGE_VIEW = 0x2C000000;
	public static final int INIT_MOTION_PHOTO_VIEW = 0x2F000000;
	public static final int LAUNCHER_VIEW = 0x2D000000;

	/**
	 * Each of these is a single top byte with zeros below it; most of their sub-mode codes add
	 * offsets in the 0x14xx to 0x18xx range, while the portrait button codes are written as full
	 * literals instead.
	 */
	public static final int PEN_VIEW = 0x1A000000;
	public static final int SELECT_VIEW = 0x14000000;
	public static final int PORTRAIT_VIEW = 0x18000000;
	public static final int EFFECT_VIEW = 0x16000000;
	public static final int COLOR_VIEW = 0x15000000;
	public static final int COLLAGE_VIEW = 0x1E110000;
	public static final int MULTIGRID_SPLIT_VIEW = 0x1E000000;
	/**
	 * Each grid count adds to the previous code, giving 0x1E110000 for two, then 0x1E120000,
	 * 0x1E130000, 0x1E140000 and 0x1E150000 for six; the low 16 bits stay zero, so all of them
	 * count as top-level views in setCurrentMode.
	 */
	public static final int MULTIGRID_2_SPLIT_VIEW = MULTIGRID_SPLIT_VIEW + 0x00110000;
	public static final int MULTIGRID_3_SPLIT_VIEW = MULTIGRID_2_SPLIT_VIEW + 0x00010000;
	public static final int MULTIGRID_4_SPLIT_VIEW = MULTIGRID_3_SPLIT_VIEW + 0x00010000;
	public static final int MULTIGRID_5_SPLIT_VIEW = MULTIGRID_4_SPLIT_VIEW + 0x00010000;
	public static final int MULTIGRID_6_SPLIT_VIEW = MULTIGRID_5_SPLIT_VIEW + 0x00010000;
	public static final int MULTIGRID_EDIT_VIEW = 0x1F000000;

	public static final int CLIPBOARD_VIEW = 0x17000000;

	/**
	 * The only view code with top byte 0x41; the AGIF ratio and speed codes in SubMode are built
	 * from NORMAL_VIEW and the bases 0x1E600000 and 0x1E700000, not from this value.
	 */
	public static final int AGIF_VIEW = 0x41000000;

	// modes
	private static int mCurrentMode;
	/**
	 * Updated only by the view branch of setCurrentMode, which copies mCurrentMode here first;
	 * setCurrentModeForActivity writes mCurrentMode without touching it, and both fields start at
	 * 0.
	 */
	private static int mPreviousMode;

	// display mode
	private static boolean mIsLandscape = true;

	/**
	 * Stored exactly as passed to setDisplaySize, with no swap for orientation; both read as 0
	 * until that call.
	 */
	private static int mDisplayWidthBasedOnLand = 0;
	private static int mDisplayHeightBasedOnLand = 0;

	/**
	 * No logic here beyond setSaveAndDestroy and getSavedAndDestroy; it starts false and stays set
	 * until a caller clears it.
	 */
	private static boolean mSavedAndDestroy = false;

	/**
	 * Backing field for setStartNormalView and getStartNormalView despite the different name; it
	 * starts false.
	 */
	private static boolean mIsStartActivity = false;

	/**
	 * Nested holder of sub-mode codes plus the current and previous sub mode. Most codes are a
	 * parent view code plus a nonzero low offset, e.g. RESIZE_10 = 0x11300000 + 0x1201 =
	 * 0x11301201, which is why setCurrentMode sends them here. getIconId and getStringId map codes
	 * to resource ids.
	 */
	public static class SubMode {

		// Advanced GIF aspect ratio
		public static final int AGIF_ASPECT_RATIO_BUTTON = (NORMAL_VIEW + 0x1010);
		/**
		 * Ratio codes sit on base 0x1E600000 with offsets 0 to 5, so AGIF_ASPECT_RATIO_1 is
		 * exactly 0x1E600000; with zero low 16 bits, setCurrentMode files it as a top-level view,
		 * while the other five become sub modes.
		 */
		public static final int AGIF_ASPECT_RATIO_1 = (0x1E600000 + 0x0000);
		public static final int AGIF_ASPECT_RATIO_1_1 = (0x1E600000 + 0x0001);
		public static final int AGIF_ASPECT_RATIO_4_3 = (0x1E600000 + 0x0002);
		public static final int AGIF_ASPECT_RATIO_16_9 = (0x1E600000 + 0x0003);
		public static final int AGIF_ASPECT_RATIO_3_4 = (0x1E600000 + 0x0004);
		public static final int AGIF_ASPECT_RATIO_9_16 = (0x1E600000 + 0x0005);

		// Advanced GIF speed
		public static final int AGIF_SPEED_BUTTON = (NORMAL_VIEW + 0x1011);
		/**
		 * AGIF_SPEED_1 equals 0x1E700000 and takes the view branch of setCurrentMode; speeds 2 and
		 * 3 have low bits 1 and 2 and go to SubMode.
		 */
		public static final int AGIF_SPEED_1 = (0x1E700000 + 0x0000);
		public static final int AGIF_SPEED_2 = (0x1E700000 + 0x0001);
		public static final int AGIF_SPEED_3 = (0x1E700000 + 0x0002);
		// end of advanced gif speed

		// work mode
		public static final int BTN_NORMAL = 0;
		/**
		 * BTN_NORMAL has the value 0, the same value setCurrentMode stores as the sub mode when
		 * switching views; both 0 and 1 are in the false list of isCheckPreventRetouchButton.
		 */
		public static final int BTN_EXPAND = 1;

		// none mode
		public static final int NONE = 0x0101;

		// Resize mode
		public static final int RESIZE_BUTTON = (NORMAL_VIEW + 0x1001);
		/**
		 * Offsets 0x1201 to 0x1206 on RESIZE_VIEW; getStringId maps all six, and RESIZE_BUTTON, to
		 * the same resize string.
		 */
		public static final int RESIZE_10 = (RESIZE_VIEW + 0x1201);
		public static final int RESIZE_25 = (RESIZE_VIEW + 0x1202);
		public static final int RESIZE_50 = (RESIZE_VIEW + 0x1203);
		public static final int RESIZE_75 = (RESIZE_VIEW + 0x1204);
		public static final int RESIZE_100 = (RESIZE_VIEW + 0x1205);
		public static final int RESIZE_FREE = (RESIZE_VIEW + 0x1206);

		// Pen mode
		public static final int PEN_BUTTON = (NORMAL_VIEW + 0x1009);
		/**
		 * Offsets 0x1841 to 0x1845 on PEN_VIEW; MULTIGRID_SPLIT_2 onward reuse the same offsets on
		 * a different base, so the full codes stay distinct.
		 */
		public static final int PEN_RETURN_BUTTON = (PEN_VIEW + 0x1841);
		public static final int PEN_PEN_BUTTON = (PEN_VIEW + 0x1842);
		public static final int PEN_ERASER_BUTTON = (PEN_VIEW + 0x1843);
		public static final int PEN_UNDO = (PEN_VIEW + 0x1844);
		public static final int PEN_REDO = (PEN_VIEW + 0x1845);

		// Rotate mode
		public static final int ROTATE_BUTTON = (NORMAL_VIEW + 0x1002);
		/**
		 * Offsets 0x1101 to 0x1108 on ROTATE_VIEW; the segmentation codes further down also use
		 * this base, at 0x1111, 0x1122 and 0x1133.
		 */
		public static final int ROTATE_TURN_LEFT = (ROTATE_VIEW + 0x1101);
		public static final int ROTATE_TURN_RIGHT = (ROTATE_VIEW + 0x1102);
		public static final int ROTATE_FLIP_HORIZONTAL = (ROTATE_VIEW + 0x1103);
		public static final int ROTATE_FLIP_VERTICAL = (ROTATE_VIEW + 0x1104);
		public static final int ROTATE_STRAIGHTEN_MOVE = (ROTATE_VIEW + 0x1105);
		public static final int ROTATE_STRAIGHTEN_UP = (ROTATE_VIEW + 0x1106);
		public static final int ROTATE_MIRROR_UNDO = (ROTATE_VIEW + 0x1107);
		public static final int ROTATE_RETURN_BUTTON = (ROTATE_VIEW + 0x1108);
		/**
		 * Same 0x1108 offset as ROTATE_RETURN_BUTTON but on ADJUSTMENT_VIEW, giving 0x11001108
		 * against 0x11101108, so the two remain separate switch labels.
		 */
		public static final int ROTATE_MIRROR_BUTTON = (ADJUSTMENT_VIEW + 0x1108);

		// Crop mode
		public static final int CROP_BUTTON = (NORMAL_VIEW + 0x1003);
		/**
		 * Offsets run 0x1301 to 0x1309 and then jump to 0x1310, so CROP_RESET is 0x11201310 and
		 * 0x130A to 0x130F are not used by these codes.
		 */
		public static final int CROP_RETURN_BUTTON = (CROP_VIEW + 0x1301);
		public static final int CROP_ONEBYONE = (CROP_VIEW + 0x1302);
		public static final int CROP_FOURBYTHREE = (CROP_VIEW + 0x1303);
		public static final int CROP_SIXTEENBYNINE = (CROP_VIEW + 0x1304);
		public static final int CROP_LASSO = (CROP_VIEW + 0x1305);
		public static final int CROP_DYNAMIC_RATIO = (CROP_VIEW + 0x1306);
		public static final int CROP_AUTOREFRAME = (CROP_VIEW + 0x1307);
		public static final int CROP_FREE = (CROP_VIEW + 0x1308);
		public static final int CROP_IMAGE_RATIO = (CROP_VIEW + 0x1309);
		public static final int CROP_RESET = (CROP_VIEW + 0x1310);

		// Color Adjust mode
		public static final int COLOR_BUTTON = (NORMAL_VIEW + 0x1004);
		/**
		 * Tone offsets are not in declaration order: brightness 0x1500, contrast 0x1501,
		 * saturation 0x1502, exposure 0x1503, hue 0x1504, temperature 0x1505.
		 */
		public static final int BRIGHTNESS_BUTTON = (COLOR_VIEW + 0x1500);
		public static final int HUE_BUTTON = (COLOR_VIEW + 0x1504);
		public static final int CONTRAST_BUTTON = (COLOR_VIEW + 0x1501);
		public static final int SATURATION_BUTTON = (COLOR_VIEW + 0x1502);
		public static final int TEMPERATURE_BUTTON = (COLOR_VIEW + 0x1505);
		public static final int EXPOSURE_BUTTON = (COLOR_VIEW + 0x1503);
		/**
		 * Same offsets 0x1607 to 0x1609 as STARDUST, LIGHT_FLARE and LIGHT_STREAK, but on
		 * COLOR_VIEW, so 0x15001607 and 0x16001607 stay distinct labels in the switches below.
		 */
		public static final int RED_BUTTON = (COLOR_VIEW + 0x1607);
		public static final int GREEN_BUTTON = (COLOR_VIEW + 0x1608);
		public static final int BLUE_BUTTON = (COLOR_VIEW + 0x1609);

		// Effect mode
		public static final int EFFECT_BUTTON = (NORMAL_VIEW + 0x1005);
		/**
		 * Effect offsets run 0x1600 to 0x160A here and continue 0x160B to 0x161D below; the
		 * manager, no-effect and download codes use 0x1630, 0x1631 and 0x16FF, outside that run.
		 */
		public static final int VIGNETTE_BUTTON = (EFFECT_VIEW + 0x1600);
		public static final int VINTAGE_BUTTON = (EFFECT_VIEW + 0x1601);
		public static final int NOSTALGIA_BUTTON = (EFFECT_VIEW + 0x1602);
		public static final int FADEDCOLOURS_BUTTON = (EFFECT_VIEW + 0x1603);
		public static final int GREYSCALE_BUTTON = (EFFECT_VIEW + 0x1604);
		public static final int SEPIA_BUTTON = (EFFECT_VIEW + 0x1605);
		public static final int RAINBOW_BUTTON = (EFFECT_VIEW + 0x1606);
		public static final int STARDUST_BUTTON = (EFFECT_VIEW + 0x1607);
		public static final int LIGHT_FLARE_BUTTON = (EFFECT_VIEW + 0x1608);
		public static final int LIGHT_STREAK_BUTTON = (EFFECT_VIEW + 0x1609);
		public static final int DOWNLIGHT_BUTTON = (EFFECT_VIEW + 0x160A);
		public static final int EFFECT_MANAGER_BUTTON = (EFFECT_VIEW + 0x1630);
		public static final int EFFECT_DOWNLOAD = (EFFECT_VIEW + 0x16FF);
		public static final int NO_EFFECT_BUTTON = (EFFECT_VIEW + 0x1631);

		public static final int BLUEWASH_BUTTON = (EFFECT_VIEW + 0x160B);
		public static final int SHARPEN_BUTTON = (EFFECT_VIEW + 0x160C);
		public static final int SOFTGLOW_BUTTON = (EFFECT_VIEW + 0x160D);
		public static final int TURQUOISE_BUTTON = (EFFECT_VIEW + 0x160E);
		public static final int IMPRESSIONIST_BUTTON = (EFFECT_VIEW + 0x160F);
		public static final int COMIC_BUTTON = (EFFECT_VIEW + 0x1610);
		public static final int NEGATIVE_BUTTON = (EFFECT_VIEW + 0x1611);
		public static final int SKETCH_ART_BUTTON = (EFFECT_VIEW + 0x1612);
		public static final int POP_ART_BUTTON = (EFFECT_VIEW + 0x1613);
		public static final int IMPRESSIONIST_BUTTON_2 = (EFFECT_VIEW + 0x1614);
		public static final int YELLOWGLOW_BUTTON = (EFFECT_VIEW + 0x1615);
		public static final int DAWNCAST_BUTTON = (EFFECT_VIEW + 0x1616);
		public static final int DAWNCAST_BUTTON_2 = (EFFECT_VIEW + 0x1617);
		public static final int POSTERISE_BUTTON = (EFFECT_VIEW + 0x1618);
		public static final int GOTHICNOIR_BUTTON = (EFFECT_VIEW + 0x1619);
		public static final int MAGICPEN_BUTTON = (EFFECT_VIEW + 0x161A);
		public static final int SPHERICITY_BUTTON = (EFFECT_VIEW + 0x161B);
		public static final int TWIRL_BUTTON = (EFFECT_VIEW + 0x161C);
		public static final int MOSAIC_BUTTON = (EFFECT_VIEW + 0x161D);

		// Portrait mode
		public static final int PORTRAIT_BUTTON = (NORMAL_VIEW + 0x1006);
		/**
		 * Full literals 0x17001700 to 0x17001706, not derived from PORTRAIT_VIEW; their low 16
		 * bits are nonzero, so setCurrentMode treats them as sub modes.
		 */
		public static final int REDEYEFIX_BUTTON = 0x17001700;
		public static final int FACEBRIGHTNESS_BUTTON = 0x17001701;
		public static final int AIRBRUSHFACE_BUTTON = 0x17001702;
		public static final int OUTOFFOCUS_BUTTON = 0x17001703;
		public static final int SOFTEN_BUTTON = 0x17001704;
		public static final int LARGE_EYE_BUTTON = 0x17001705;
		public static final int SLIM_FACE_BUTTON = 0x17001706;

		// Adjustment mode
		public static final int ADJUSTMENT_BUTTON = (NORMAL_VIEW + 0x100A);

		// Sticker mode
		public static final int STICKER_BUTTON = (NORMAL_VIEW + 0x1008);

		// STAMP_MODE
		public static final int STAMP_BUTTON = (NORMAL_VIEW + 0x100C);
		/**
		 * STAMP01 to STAMP34 take consecutive offsets 0x8B to 0xAC on STAMP_VIEW (0x8B + 33 =
		 * 0xAC); getStringId returns -1 for all of them.
		 */
		public static final int STAMP01_BUTTON = (STAMP_VIEW + 0x008B);
		public static final int STAMP02_BUTTON = (STAMP_VIEW + 0x008c);
		public static final int STAMP03_BUTTON = (STAMP_VIEW + 0x008d);
		public static final int STAMP04_BUTTON = (STAMP_VIEW + 0x008e);
		public static final int STAMP05_BUTTON = (STAMP_VIEW + 0x008f);
		public static final int STAMP06_BUTTON = (STAMP_VIEW + 0x0090);
		public static final int STAMP07_BUTTON = (STAMP_VIEW + 0x0091);
		public static final int STAMP08_BUTTON = (STAMP_VIEW + 0x0092);
		public static final int STAMP09_BUTTON = (STAMP_VIEW + 0x0093);
		public static final int STAMP10_BUTTON = (STAMP_VIEW + 0x0094);
		public static final int STAMP11_BUTTON = (STAMP_VIEW + 0x0095);
		public static final int STAMP12_BUTTON = (STAMP_VIEW + 0x0096);
		public static final int STAMP13_BUTTON = (STAMP_VIEW + 0x0097);
		public static final int STAMP14_BUTTON = (STAMP_VIEW + 0x0098);
		public static final int STAMP15_BUTTON = (STAMP_VIEW + 0x0099);
		public static final int STAMP16_BUTTON = (STAMP_VIEW + 0x009a);
		public static final int STAMP17_BUTTON = (STAMP_VIEW + 0x009b);
		public static final int STAMP18_BUTTON = (STAMP_VIEW + 0x009c);
		public static final int STAMP19_BUTTON = (STAMP_VIEW + 0x009d);
		public static final int STAMP20_BUTTON = (STAMP_VIEW + 0x009e);
		public static final int STAMP21_BUTTON = (STAMP_VIEW + 0x009f);
		public static final int STAMP22_BUTTON = (STAMP_VIEW + 0x00a0);
		public static final int STAMP23_BUTTON = (STAMP_VIEW + 0x00a1);
		public static final int STAMP24_BUTTON = (STAMP_VIEW + 0x00a2);
		public static final int STAMP25_BUTTON = (STAMP_VIEW + 0x00a3);
		public static final int STAMP26_BUTTON = (STAMP_VIEW + 0x00a4);
		public static final int STAMP27_BUTTON = (STAMP_VIEW + 0x00a5);
		public static final int STAMP28_BUTTON = (STAMP_VIEW + 0x00a6);
		public static final int STAMP29_BUTTON = (STAMP_VIEW + 0x00a7);
		public static final int STAMP30_BUTTON = (STAMP_VIEW + 0x00a8);
		public static final int STAMP31_BUTTON = (STAMP_VIEW + 0x00a9);
		public static final int STAMP32_BUTTON = (STAMP_VIEW + 0x00aa);
		public static final int STAMP33_BUTTON = (STAMP_VIEW + 0x00ab);
		public static final int STAMP34_BUTTON = (STAMP_VIEW + 0x00ac);

		// Frame mode
		public static final int FRAME_BUTTON = (NORMAL_VIEW + 0x1007);
		/**
		 * Adding 0 makes FRAME_RETURN_BUTTON equal FRAME_VIEW (0x31200000), so setCurrentMode
		 * takes it as a view. FRAME00 is at 0x6C, and FRAME01 to FRAME29 run 0x6E to 0x8A, with no
		 * code at 0x6D.
		 */
		public static final int FRAME_RETURN_BUTTON = (FRAME_VIEW + 0x0000);
		public static final int FRAME00_BUTTON = (FRAME_VIEW + 0x006c);
		public static final int FRAME01_BUTTON = (FRAME_VIEW + 0x006e);
		public static final int FRAME02_BUTTON = (FRAME_VIEW + 0x006f);
		public static final int FRAME03_BUTTON = (FRAME_VIEW + 0x0070);
		public static final int FRAME04_BUTTON = (FRAME_VIEW + 0x0071);
		public static final int FRAME05_BUTTON = (FRAME_VIEW + 0x0072);
		public static final int FRAME06_BUTTON = (FRAME_VIEW + 0x0073);
		public static final int FRAME07_BUTTON = (FRAME_VIEW + 0x0074);
		public static final int FRAME08_BUTTON = (FRAME_VIEW + 0x0075);
		public static final int FRAME09_BUTTON = (FRAME_VIEW + 0x0076);
		public static final int FRAME10_BUTTON = (FRAME_VIEW + 0x0077);
		public static final int FRAME11_BUTTON = (FRAME_VIEW + 0x0078);
		public static final int FRAME12_BUTTON = (FRAME_VIEW + 0x0079);
		public static final int FRAME13_BUTTON = (FRAME_VIEW + 0x007a);
		public static final int FRAME14_BUTTON = (FRAME_VIEW + 0x007b);
		public static final int FRAME15_BUTTON = (FRAME_VIEW + 0x007c);
		public static final int FRAME16_BUTTON = (FRAME_VIEW + 0x007d);
		public static final int FRAME17_BUTTON = (FRAME_VIEW + 0x007e);
		public static final int FRAME18_BUTTON = (FRAME_VIEW + 0x007f);
		public static final int FRAME19_BUTTON = (FRAME_VIEW + 0x0080);
		public static final int FRAME20_BUTTON = (FRAME_VIEW + 0x0081);
		public static final int FRAME21_BUTTON = (FRAME_VIEW + 0x0082);
		public static final int FRAME22_BUTTON = (FRAME_VIEW + 0x0083);
		public static final int FRAME23_BUTTON = (FRAME_VIEW + 0x0084);
		public static final int FRAME24_BUTTON = (FRAME_VIEW + 0x0085);
		public static final int FRAME25_BUTTON = (FRAME_VIEW + 0x0086);
		public static final int FRAME26_BUTTON = (FRAME_VIEW + 0x0087);
		public static final int FRAME27_BUTTON = (FRAME_VIEW + 0x0088);
		public static final int FRAME28_BUTTON = (FRAME_VIEW + 0x0089);
		public static final int FRAME29_BUTTON = (FRAME_VIEW + 0x008a);

		// Copy to mode
		public static final int COPY_TO_ORIGIN_DIALOG_BUTTON = (COPY_TO_VIEW + 0x1701);
		/**
		 * Copy-to codes are offsets 0x1701 to 0x1703 on COPY_TO_VIEW, and getStringId gives each
		 * its own string.
		 */
		public static final int COPY_TO_ANOTHER_DIALOG_BUTTON = (COPY_TO_VIEW + 0x1702);
		public static final int COPY_TO_RETURN_BUTTON = (COPY_TO_VIEW + 0x1703);

		// Sticker sub menu
		public static final int STICKER_RETURN_BUTTON = 0x19001821;
		/**
		 * These and STICKER_RETURN_BUTTON are full literals 0x19001821 to 0x19001825, not offsets
		 * from STICKER_VIEW; getStringId gives each a string.
		 */
		public static final int STICKER_BRUSH_BUTTON = 0x19001822;
		public static final int STICKER_COMIC_BUTTON = 0x19001823;
		public static final int STICKER_PAPER_BUTTON = 0x19001824;
		public static final int STICKER_ICON_BUTTON = 0x19001825;

		// Collage mode
		public static final int COLLAGE_PROPORTION_01 = 0x1E500000;
		/**
		 * COLLAGE_PROPORTION_01 is exactly 0x1E500000, so it goes down the view branch of
		 * setCurrentMode, while this one at 0x1E500001 becomes a sub mode; the first style, bottom
		 * and background codes below are also zero in the low 16 bits.
		 */
		public static final int COLLAGE_PROPORTION_04 = 0x1E500001;

		/**
		 * Styles run 0x1E200000 to 0x1E20000E, one per offset 0 to 14.
		 */
		public static final int COLLAGE_STYLE_00 = 0x1E200000;
		public static final int COLLAGE_STYLE_01 = 0x1E200001;
		public static final int COLLAGE_STYLE_02 = 0x1E200002;
		public static final int COLLAGE_STYLE_03 = 0x1E200003;
		public static final int COLLAGE_STYLE_04 = 0x1E200004;
		public static final int COLLAGE_STYLE_05 = 0x1E200005;
		public static final int COLLAGE_STYLE_06 = 0x1E200006;
		public static final int COLLAGE_STYLE_07 = 0x1E200007;
		public static final int COLLAGE_STYLE_08 = 0x1E200008;
		public static final int COLLAGE_STYLE_09 = 0x1E200009;
		public static final int COLLAGE_STYLE_10 = 0x1E20000a;
		public static final int COLLAGE_STYLE_11 = 0x1E20000b;
		public static final int COLLAGE_STYLE_12 = 0x1E20000c;
		public static final int COLLAGE_STYLE_13 = 0x1E20000d;
		public static final int COLLAGE_STYLE_14 = 0x1E20000e;

		/**
		 * Pile codes share the style base at offsets 0x100 to 0x103, clear of the style offsets 0
		 * to 0xE, and all four have nonzero low bits.
		 */
		public static final int COLLAGE_PILE_A = 0x1E200100;
		public static final int COLLAGE_PILE_B = 0x1E200101;
		public static final int COLLAGE_PILE_C = 0x1E200102;
		public static final int COLLAGE_PILE_D = 0x1E200103;

		/**
		 * Bottom codes use base 0x1E300000 with offsets 0 to 3.
		 */
		public static final int COLLAGE_BOTTOM_01_PROPORTIONS = 0x1E300000;
		public static final int COLLAGE_BOTTOM_02_LAYOUT = 0x1E300001;
		public static final int COLLAGE_BOTTOM_03_BORDER = 0x1E300002;
		public static final int COLLAGE_BOTTOM_04_BACKGROUND = 0x1E300003;

		/**
		 * Thirty backgrounds at 0x1E400000 to 0x1E40001D, offsets 0 to 29; getStringId returns -1
		 * for every one.
		 */
		public static final int COLLAGE_BACKGROUND_01 = 0x1E400000;
		public static final int COLLAGE_BACKGROUND_02 = 0x1E400001;
		public static final int COLLAGE_BACKGROUND_03 = 0x1E400002;
		public static final int COLLAGE_BACKGROUND_04 = 0x1E400003;
		public static final int COLLAGE_BACKGROUND_05 = 0x1E400004;
		public static final int COLLAGE_BACKGROUND_06 = 0x1E400005;
		public static final int COLLAGE_BACKGROUND_07 = 0x1E400006;
		public static final int COLLAGE_BACKGROUND_08 = 0x1E400007;
		public static final int COLLAGE_BACKGROUND_09 = 0x1E400008;
		public static final int COLLAGE_BACKGROUND_10 = 0x1E400009;
		public static final int COLLAGE_BACKGROUND_11 = 0x1E40000a;
		public static final int COLLAGE_BACKGROUND_12 = 0x1E40000b;
		public static final int COLLAGE_BACKGROUND_13 = 0x1E40000c;
		public static final int COLLAGE_BACKGROUND_14 = 0x1E40000d;
		public static final int COLLAGE_BACKGROUND_15 = 0x1E40000e;
		public static final int COLLAGE_BACKGROUND_16 = 0x1E40000f;
		public static final int COLLAGE_BACKGROUND_17 = 0x1E400010;
		public static final int COLLAGE_BACKGROUND_18 = 0x1E400011;
		public static final int COLLAGE_BACKGROUND_19 = 0x1E400012;
		public static final int COLLAGE_BACKGROUND_20 = 0x1E400013;
		public static final int COLLAGE_BACKGROUND_21 = 0x1E400014;
		public static final int COLLAGE_BACKGROUND_22 = 0x1E400015;
		public static final int COLLAGE_BACKGROUND_23 = 0x1E400016;
		public static final int COLLAGE_BACKGROUND_24 = 0x1E400017;
		public static final int COLLAGE_BACKGROUND_25 = 0x1E400018;
		public static final int COLLAGE_BACKGROUND_26 = 0x1E400019;
		public static final int COLLAGE_BACKGROUND_27 = 0x1E40001a;
		public static final int COLLAGE_BACKGROUND_28 = 0x1E40001b;
		public static final int COLLAGE_BACKGROUND_29 = 0x1E40001c;
		public static final int COLLAGE_BACKGROUND_30 = 0x1E40001d;

		// Multigrid split
		public static final int MULTIGRID_SPLIT_2 = (MULTIGRID_SPLIT_VIEW + 0x1841);
		/**
		 * With MULTIGRID_SPLIT_2, offsets 0x1841 to 0x1846 on MULTIGRID_SPLIT_VIEW; numerically
		 * the same offsets as the pen codes, distinct only through the base.
		 */
		public static final int MULTIGRID_SPLIT_3 = (MULTIGRID_SPLIT_VIEW + 0x1842);
		public static final int MULTIGRID_SPLIT_4 = (MULTIGRID_SPLIT_VIEW + 0x1843);
		public static final int MULTIGRID_SPLIT_5 = (MULTIGRID_SPLIT_VIEW + 0x1844);
		public static final int MULTIGRID_SPLIT_6 = (MULTIGRID_SPLIT_VIEW + 0x1845);
		public static final int MULTIGRID_SPLIT_7 = (MULTIGRID_SPLIT_VIEW + 0x1846);

		// SELECT_MODE
		public static final int SELECT_ADD = (SELECT_VIEW + 0x1406);
		/**
		 * Select codes are offsets on SELECT_VIEW: 0x1401 to 0x1405 for the brush-type dialog
		 * codes below and 0x1406 to 0x140E for these.
		 */
		public static final int SELECT_NEW = (SELECT_VIEW + 0x1407);
		public static final int SELECT_SUB = (SELECT_VIEW + 0x1408);
		public static final int SELECT_INVERSE = (SELECT_VIEW + 0x1409);

		public static final int SELECT_ALL = (SELECT_VIEW + 0x140A);
		public static final int SELECT_AREA = (SELECT_VIEW + 0x140B);
		public static final int SELECT_SIZE = (SELECT_VIEW + 0x140C);
		public static final int SELECT_MODE = (SELECT_VIEW + 0x140D);

		public static final int SELECT_RETURN_BUTTON = (SELECT_VIEW + 0x140E);

		// select brush type dialog
		public static final int MAGNETIC_SELECT_DIALOG_BUTTON = (SELECT_VIEW + 0x1401);
		/**
		 * ROUND uses 0x1405 although declared between SQUARE (0x1402) and BRUSH (0x1403);
		 * getStringId maps MAGNETIC, ROUND and BRUSH alike to the round string.
		 */
		public static final int SQUARE_SELECT_DIALOG_BUTTON = (SELECT_VIEW + 0x1402);
		public static final int ROUND_SELECT_DIALOG_BUTTON = (SELECT_VIEW + 0x1405);
		public static final int BRUSH_SELECT_DIALOG_BUTTON = (SELECT_VIEW + 0x1403);
		public static final int LASSO_SELECT_DIALOG_BUTTON = (SELECT_VIEW + 0x1404);

		// Label mode
		public static final int LABEL_BUTTON = (NORMAL_VIEW + 0x100D);

		// Decoration mode
		public static final int DECORATION_BUTTON = (NORMAL_VIEW + 0x100B);

		// Image sticker (signature image) mode
		public static final int IMAGE_STICKER_BUTTON = (NORMAL_VIEW + 0x100F);

		// Watermark mode
		public static final int WATERMARK_BUTTON = (NORMAL_VIEW + 0x100E);

		// Auto selection
		public static final int AUTO_SEGMENTATION = (ROTATE_VIEW + 0x1111);
		/**
		 * Segmentation codes sit on ROTATE_VIEW at 0x1111, 0x1122 and 0x1133, clear of the rotate
		 * offsets 0x1101 to 0x1108; getStringId returns -1 for all three.
		 */
		public static final int SEGMENTATION_ADD = (ROTATE_VIEW + 0x1122);
		public static final int SEGMENTATION_REMOVE = (ROTATE_VIEW + 0x1133);

		/**
		 * Returns the last value given to setMode; this is 0 before any call and after every view
		 * change through setCurrentMode.
		 */
		public static int getSubMode() {
			return mCurrentSubMode;
		}

		/**
		 * One step of history: the value getSubMode returned just before the latest setMode call,
		 * so two calls with the same code make it equal the current one.
		 */
		public static int getPreviousSubMode() {
			return mPreviousSubMode;
		}

		/**
		 * Icon lookup for whatever sub mode is current, with the same -1 rule as the overload.
		 */
		public static int getIconId() {
			return getIconId(mCurrentSubMode);
		}

		/**
		 * Maps a code to a drawable resource id through a switch; any code without a case,
		 * including every stamp, frame and collage code, yields -1, which is not a valid resource.
		 * Several codes share one drawable, e.g. ROTATE_BUTTON and CROP_RETURN_BUTTON both give
		 * R.drawable.rotate.
		 */
		public static int getIconId(int submode) {
			int id = -1;
			// Java requires distinct case labels, so every constant listed here must have a
			// different value; adding one equal to an existing label stops the class compiling.
			switch (submode) {
				case ROTATE_BUTTON:
					id = R.drawable.rotate;
					break;
				// Return and undo codes from both rotate and crop fall through to the rotate
				// drawable, not the crop one.
				case ROTATE_RETURN_BUTTON:
				case ROTATE_MIRROR_UNDO:
				case CROP_RETURN_BUTTON:
					id = R.drawable.rotate;
					break;
				case CROP_ONEBYONE:
					id = R.drawable.crop_onebyone;
					break;
				case CROP_FOURBYTHREE:
					id = R.drawable.crop_fourbythree;
					break;
				case CROP_SIXTEENBYNINE:
					id = R.drawable.crop_sixteenbynine;
					break;
				case CROP_BUTTON:
					id = R.drawable.crop;
					break;
				// Auto-reframe and dynamic ratio share crop_rect; CROP_FREE, CROP_IMAGE_RATIO and
				// CROP_RESET have no case and give -1.
				case CROP_AUTOREFRAME:
					id = R.drawable.crop_rect;
					break;
				case CROP_DYNAMIC_RATIO:
					id = R.drawable.crop_rect;
					break;
				case CROP_LASSO:
					id = R.drawable.crop_free;
					break;
				case ROTATE_FLIP_VERTICAL:
					id = R.drawable.rotate_vertical;
					break;
				case ROTATE_FLIP_HORIZONTAL:
					id = R.drawable.rotate_horizontal;
					break;
				case EFFECT_BUTTON:
					id = R.drawable.effect;
					break;
				case COLOR_BUTTON:
					id = R.drawable.color;
					break;
				case REDEYEFIX_BUTTON:
					id = R.drawable.portrait_submenu_redeyefix_drawable;
					break;
				case FACEBRIGHTNESS_BUTTON:
					id = R.drawable.portrait_submenu_brighten_drawable;
					break;
				case LARGE_EYE_BUTTON:
					id = R.drawable.portrait_submenu_largeeye_drawable;
					break;
				case OUTOFFOCUS_BUTTON:
					id = R.drawable.portrait_submenu_outoffocus_drawable;
					break;
				case SLIM_FACE_BUTTON:
					id = R.drawable.portrait_submenu_slimface_drawable;
					break;
				case PORTRAIT_BUTTON:
					id = R.drawable.portrait;
					break;
				case SOFTEN_BUTTON:
					id = R.drawable.portrait_submenu_soften_drawable;
					break;
				// EFFECT_DOWNLOAD reuses the drawable of EFFECT_BUTTON.
				case EFFECT_DOWNLOAD:
					id = R.drawable.effect;
					break;
				case BRIGHTNESS_BUTTON:
					id = R.drawable.btn_submenu_tone_brightness;
					break;
				case CONTRAST_BUTTON:
					id = R.drawable.btn_submenu_tone_contrast;
					break;
				case SATURATION_BUTTON:
					id = R.drawable.btn_submenu_tone_saturation;
					break;
				case TEMPERATURE_BUTTON:
					id = R.drawable.btn_submenu_tone_temperature;
					break;
				case HUE_BUTTON:
					id = R.drawable.btn_submenu_tone_hue;
					break;
			}

			// Stays -1 when no case matched, as for AIRBRUSHFACE_BUTTON and EXPOSURE_BUTTON, which
			// have strings in getStringId but no icon here.
			return id;
		}

		/**
		 * Label lookup for the current sub mode; it returns -1 when getSubMode() is 0, since 0 has
		 * no case in getStringId.
		 */
		public static int getStringId() {
			return getStringId(mCurrentSubMode);
		}

		/**
		 * Returns false for each listed code and true for anything else, including every top-level
		 * view code. The listed set is the plain integers 0 to 30 except 13, each effect code from
		 * VIGNETTE to MOSAIC plus NO_EFFECT, the RGB codes, all seven portrait codes and the six
		 * tone codes. For example, SEPIA_BUTTON gives false and EFFECT_MANAGER_BUTTON gives true.
		 */
		public static boolean isCheckPreventRetouchButton(int subMode) {
			boolean isCheckRetouchButtonEnabled = true;
			switch (subMode) {
				case BTN_NORMAL:
				case BTN_EXPAND:
				// Plain integers with no named constant; 13 is absent from this run, so
				// isCheckPreventRetouchButton(13) returns true while 12 and 14 return false.
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case VIGNETTE_BUTTON:
				case VINTAGE_BUTTON:
				case NOSTALGIA_BUTTON:
				case FADEDCOLOURS_BUTTON:
				case GREYSCALE_BUTTON:
				case SEPIA_BUTTON:
				case RAINBOW_BUTTON:
				case STARDUST_BUTTON:
				case LIGHT_FLARE_BUTTON:
				case LIGHT_STREAK_BUTTON:
				case DOWNLIGHT_BUTTON:
				case BLUEWASH_BUTTON:
				case SHARPEN_BUTTON:
				case SOFTGLOW_BUTTON:
				case TURQUOISE_BUTTON:
				case IMPRESSIONIST_BUTTON:
				case COMIC_BUTTON:
				case NEGATIVE_BUTTON:
				case SKETCH_ART_BUTTON:
				case POP_ART_BUTTON:
				case IMPRESSIONIST_BUTTON_2:
				case YELLOWGLOW_BUTTON:
				case DAWNCAST_BUTTON:
				case DAWNCAST_BUTTON_2:
				case POSTERISE_BUTTON:
				case GOTHICNOIR_BUTTON:
				case MAGICPEN_BUTTON:
				case SPHERICITY_BUTTON:
				case TWIRL_BUTTON:
				case MOSAIC_BUTTON:
				case NO_EFFECT_BUTTON:
				case RED_BUTTON:
				case GREEN_BUTTON:
				case BLUE_BUTTON:
				case SOFTEN_BUTTON:
				case LARGE_EYE_BUTTON:
				case SLIM_FACE_BUTTON:
				case REDEYEFIX_BUTTON:
				case FACEBRIGHTNESS_BUTTON:
				case AIRBRUSHFACE_BUTTON:
				case OUTOFFOCUS_BUTTON:
					// Tone adjust
				case BRIGHTNESS_BUTTON:
				case CONTRAST_BUTTON:
				case SATURATION_BUTTON:
				case EXPOSURE_BUTTON:
				case HUE_BUTTON:
				case TEMPERATURE_BUTTON:
					// Every listed label falls through to here; since the initial value and the
					// default branch are both true, only codes reaching this line get false.
					isCheckRetouchButtonEnabled = false;
					break;
				default:
					isCheckRetouchButtonEnabled = true;
			}
			return isCheckRetouchButtonEnabled;
		}

		/**
		 * Maps a code to a string resource id. It returns -1 for codes with no case and for codes
		 * whose case only breaks: stamps, frames, collage, multigrid, AGIF, segmentation and
		 * ROTATE_STRAIGHTEN_MOVE. Many codes share a label, e.g. all six RESIZE codes give
		 * R.string.resize.
		 */
		public static int getStringId(int submode) {
			int id = -1;
			switch (submode) {
				case ROTATE_FLIP_VERTICAL:
					id = R.string.flip_vertical;
					break;
				case ROTATE_FLIP_HORIZONTAL:
					id = R.string.flip_horizontal;
					break;
				case STARDUST_BUTTON:
					id = R.string.stardust;
					break;
				case LIGHT_FLARE_BUTTON:
					id = R.string.lightflare;
					break;
				case EFFECT_BUTTON:
					id = R.string.effect;
					break;
				case VINTAGE_BUTTON:
					id = R.string.lomo;
					break;
				case PORTRAIT_BUTTON:
					id = R.string.portrait;
					break;
				case FRAME_BUTTON:
					id = R.string.frames;
					break;
				case AIRBRUSHFACE_BUTTON:
					id = R.string.face_beauty;
					break;
				case SOFTEN_BUTTON:
					id = R.string.soften_face;
					break;
				case RESIZE_BUTTON:
					id = R.string.resize;
					break;
				case EFFECT_DOWNLOAD:
					id = R.string.effect;
					break;
				case SHARPEN_BUTTON:
					id = R.string.sharpen;
					break;
				case YELLOWGLOW_BUTTON:
					id = R.string.yellowglow;
					break;
				case CROP_BUTTON:
					id = R.string.crop;
					break;
				case COLOR_BUTTON:
					id = R.string.color;
					break;
				case BRIGHTNESS_BUTTON:
					id = R.string.brightness;
					break;
				case HUE_BUTTON:
					id = R.string.hue;
					break;
				case CONTRAST_BUTTON:
					id = R.string.contrast;
					break;
				case SATURATION_BUTTON:
					id = R.string.saturation;
					break;
				case EXPOSURE_BUTTON:
					id = R.string.exposure;
					break;
				case TEMPERATURE_BUTTON:
					id = R.string.temperature;
					break;
				case LARGE_EYE_BUTTON:
					id = R.string.large_eyes;
					break;
				case OUTOFFOCUS_BUTTON:
					id = R.string.blur_bg;
					break;
				case ROTATE_RETURN_BUTTON:
					id = R.string.rotate;
					break;
				case ROTATE_MIRROR_UNDO:
					id = R.string.rotate;
					break;
				case CROP_RETURN_BUTTON:
					id = R.string.crop;
					break;
				case ROTATE_MIRROR_BUTTON:
					id = R.string.mirror;
					break;
				case DOWNLIGHT_BUTTON:
					id = R.string.downlight;
					break;
				case LIGHT_STREAK_BUTTON:
					id = R.string.light_streak;
					break;
				case BLUEWASH_BUTTON:
					id = R.string.bluewash;
					break;
				case SOFTGLOW_BUTTON:
					id = R.string.softglow;
					break;
				case FADEDCOLOURS_BUTTON:
					id = R.string.fade;
					break;
				case GREYSCALE_BUTTON:
					id = R.string.greyscale;
					break;
				case VIGNETTE_BUTTON:
					id = R.string.vignette;
					break;
				case SEPIA_BUTTON:
					id = R.string.sepia;
					break;
				case RAINBOW_BUTTON:
					id = R.string.tint;
					break;
				case TURQUOISE_BUTTON:
					id = R.string.turquoise;
					break;
				// Both codes yield the pen string, the same one PEN_BUTTON gets.
				case PEN_RETURN_BUTTON:
				case PEN_PEN_BUTTON:
					id = R.string.pen;
					break;
				case PEN_ERASER_BUTTON:
					id = R.string.eraser;
					break;
				case PEN_UNDO:
					id = R.string.undo;
					break;
				case PEN_REDO:
					id = R.string.redo;
					break;
				case ROTATE_TURN_LEFT:
					id = R.string.rotate_left;
					break;
				case RESIZE_10:
				case RESIZE_25:
				case RESIZE_50:
				case RESIZE_75:
				case RESIZE_100:
				case RESIZE_FREE:
					id = R.string.resize;
					break;
				// An explicit case with no assignment, so it returns -1 just as an unlisted code
				// would.
				case ROTATE_STRAIGHTEN_MOVE:
					break;
				case ROTATE_TURN_RIGHT:
					id = R.string.rotate_right;
					break;
				case CROP_LASSO:
					id = R.string.lasso;
					break;
				case CROP_DYNAMIC_RATIO:
					id = R.string.free;
					break;
				// The three RGB codes map to the adjustrgb, darken and lighten strings in that
				// order.
				case RED_BUTTON:
					id = R.string.adjustrgb;
					break;
				case GREEN_BUTTON:
					id = R.string.darken;
					break;
				case BLUE_BUTTON:
					id = R.string.lighten;
					break;
				case REDEYEFIX_BUTTON:
					id = R.string.fix_red_eye;
					break;
				case FACEBRIGHTNESS_BUTTON:
					id = R.string.brighten_face;
					break;
				case SLIM_FACE_BUTTON:
					id = R.string.slim_face;
					break;
				case STAMP_BUTTON:
					id = R.string.stamp;
					break;
				case STICKER_BUTTON:
					id = R.string.sticker;
					break;
				case PEN_BUTTON:
					id = R.string.pen;
					break;
				case ROTATE_BUTTON:
					id = R.string.rotate;
					break;
				case TWIRL_BUTTON:
					id = R.string.twirl;
					break;
				case SELECT_RETURN_BUTTON:
					id = R.string.selection;
					break;
				case SELECT_ALL:
					id = R.string.selection;
					break;
				case SELECT_INVERSE:
					id = R.string.inverse_selection;
					break;
				case SELECT_NEW:
					id = R.string.select_area_new;
					break;
				case SELECT_ADD:
					id = R.string.select_area_add;
					break;
				case SELECT_SUB:
					id = R.string.select_area_subtract;
					break;
				case SELECT_AREA:
					id = R.string.select_area;
					break;
				case SELECT_SIZE:
					id = R.string.size;
					break;
				case SELECT_MODE:
					id = R.string.selection_mode;
					break;
				// MAGNETIC, ROUND and BRUSH dialog codes all give the same round string; only
				// SQUARE and LASSO get their own.
				case MAGNETIC_SELECT_DIALOG_BUTTON:
					id = R.string.round;
					break;
				case SQUARE_SELECT_DIALOG_BUTTON:
					id = R.string.square;
					break;
				case ROUND_SELECT_DIALOG_BUTTON:
					id = R.string.round;
					break;
				case BRUSH_SELECT_DIALOG_BUTTON:
					id = R.string.round;
					break;
				case LASSO_SELECT_DIALOG_BUTTON:
					id = R.string.studio_lasso;
					break;
				case COPY_TO_ORIGIN_DIALOG_BUTTON:
					id = R.string.copy_to_original;
					break;
				case COPY_TO_ANOTHER_DIALOG_BUTTON:
					id = R.string.copy_to_another;
					break;
				case COPY_TO_RETURN_BUTTON:
					id = R.string.copy_to_image;
					break;
				case STICKER_RETURN_BUTTON:
					id = R.string.sticker;
					break;
				case STICKER_BRUSH_BUTTON:
					id = R.string.brush;
					break;
				case STICKER_COMIC_BUTTON:
					id = R.string.comic;
					break;
				case STICKER_PAPER_BUTTON:
					id = R.string.paper;
					break;
				case STICKER_ICON_BUTTON:
					id = R.string.icon;
					break;
				case ADJUSTMENT_BUTTON:
					id = R.string.adjustment;
					break;
				case DECORATION_BUTTON:
					id = R.string.decoration;
					break;
				// Each stamp code is listed only to break, leaving id at -1.
				case STAMP01_BUTTON:
				case STAMP02_BUTTON:
				case STAMP03_BUTTON:
				case STAMP04_BUTTON:
				case STAMP05_BUTTON:
				case STAMP06_BUTTON:
				case STAMP07_BUTTON:
				case STAMP08_BUTTON:
				case STAMP09_BUTTON:
				case STAMP10_BUTTON:
				case STAMP11_BUTTON:
				case STAMP12_BUTTON:
				case STAMP13_BUTTON:
				case STAMP14_BUTTON:
				case STAMP15_BUTTON:
				case STAMP16_BUTTON:
				case STAMP17_BUTTON:
				case STAMP18_BUTTON:
				case STAMP19_BUTTON:
				case STAMP20_BUTTON:
				case STAMP21_BUTTON:
				case STAMP22_BUTTON:
				case STAMP23_BUTTON:
				case STAMP24_BUTTON:
				case STAMP25_BUTTON:
				case STAMP26_BUTTON:
				case STAMP27_BUTTON:
				case STAMP28_BUTTON:
				case STAMP29_BUTTON:
				case STAMP30_BUTTON:
				case STAMP31_BUTTON:
				case STAMP32_BUTTON:
				case STAMP33_BUTTON:
				case STAMP34_BUTTON:
					break;
				// The frame codes, including FRAME_RETURN_BUTTON, which equals FRAME_VIEW, also
				// leave -1.
				case FRAME_RETURN_BUTTON:
				case FRAME00_BUTTON:
				case FRAME01_BUTTON:
				case FRAME02_BUTTON:
				case FRAME03_BUTTON:
				case FRAME04_BUTTON:
				case FRAME05_BUTTON:
				case FRAME06_BUTTON:
				case FRAME07_BUTTON:
				case FRAME08_BUTTON:
				case FRAME09_BUTTON:
				case FRAME10_BUTTON:
				case FRAME11_BUTTON:
				case FRAME12_BUTTON:
				case FRAME13_BUTTON:
				case FRAME14_BUTTON:
				case FRAME15_BUTTON:
				case FRAME16_BUTTON:
				case FRAME17_BUTTON:
				case FRAME18_BUTTON:
				case FRAME19_BUTTON:
				case FRAME20_BUTTON:
				case FRAME21_BUTTON:
				case FRAME22_BUTTON:
				case FRAME23_BUTTON:
				case FRAME24_BUTTON:
				case FRAME25_BUTTON:
				case FRAME26_BUTTON:
				case FRAME27_BUTTON:
				case FRAME28_BUTTON:
				case FRAME29_BUTTON:
					break;
				case LABEL_BUTTON:
					id = R.string.label;
					break;
				case IMAGE_STICKER_BUTTON:
					id = R.string.signature_image;
					break;
				case SEGMENTATION_ADD:
					break;
				case SEGMENTATION_REMOVE:
					break;
				// The AGIF, collage and multigrid cases from here down to the multigrid block all
				// break without assigning, so they return -1.
				case AGIF_ASPECT_RATIO_BUTTON:
					break;
				case AGIF_ASPECT_RATIO_1:
					break;
				case AGIF_ASPECT_RATIO_1_1:
					break;
				case AGIF_ASPECT_RATIO_4_3:
					break;
				case AGIF_ASPECT_RATIO_16_9:
					break;
				case AGIF_ASPECT_RATIO_3_4:
					break;
				case AGIF_ASPECT_RATIO_9_16:
					break;
				case AGIF_SPEED_BUTTON:
					break;
				case AGIF_SPEED_1:
					break;
				case AGIF_SPEED_2:
					break;
				case AGIF_SPEED_3:
					break;
				case COLLAGE_PROPORTION_01:
					break;
				case COLLAGE_PROPORTION_04:
					break;
				case COLLAGE_STYLE_00:
					break;
				case COLLAGE_STYLE_01:
					break;
				case COLLAGE_STYLE_02:
					break;
				case COLLAGE_STYLE_03:
					break;
				case COLLAGE_STYLE_04:
					break;
				case COLLAGE_STYLE_05:
					break;
				case COLLAGE_STYLE_06:
					break;
				case COLLAGE_STYLE_07:
					break;
				case COLLAGE_STYLE_08:
					break;
				case COLLAGE_STYLE_09:
					break;
				case COLLAGE_STYLE_10:
					break;
				case COLLAGE_STYLE_11:
					break;
				case COLLAGE_STYLE_12:
					break;
				case COLLAGE_STYLE_13:
					break;
				case COLLAGE_STYLE_14:
					break;
				case COLLAGE_BOTTOM_01_PROPORTIONS:
					break;
				case COLLAGE_BOTTOM_02_LAYOUT:
					break;
				case COLLAGE_BOTTOM_03_BORDER:
					break;
				case COLLAGE_BOTTOM_04_BACKGROUND:
					break;
				case COLLAGE_PILE_A:
					break;
				case COLLAGE_PILE_B:
					break;
				case COLLAGE_PILE_C:
					break;
				case COLLAGE_PILE_D:
					break;
				case COLLAGE_BACKGROUND_01:
				case COLLAGE_BACKGROUND_02:
				case COLLAGE_BACKGROUND_03:
				case COLLAGE_BACKGROUND_04:
				case COLLAGE_BACKGROUND_05:
				case COLLAGE_BACKGROUND_06:
				case COLLAGE_BACKGROUND_07:
				case COLLAGE_BACKGROUND_08:
				case COLLAGE_BACKGROUND_09:
				case COLLAGE_BACKGROUND_10:
				case COLLAGE_BACKGROUND_11:
				case COLLAGE_BACKGROUND_12:
				case COLLAGE_BACKGROUND_13:
				case COLLAGE_BACKGROUND_14:
				case COLLAGE_BACKGROUND_15:
				case COLLAGE_BACKGROUND_16:
				case COLLAGE_BACKGROUND_17:
				case COLLAGE_BACKGROUND_18:
				case COLLAGE_BACKGROUND_19:
				case COLLAGE_BACKGROUND_20:
				case COLLAGE_BACKGROUND_21:
				case COLLAGE_BACKGROUND_22:
				case COLLAGE_BACKGROUND_23:
				case COLLAGE_BACKGROUND_24:
				case COLLAGE_BACKGROUND_25:
				case COLLAGE_BACKGROUND_26:
				case COLLAGE_BACKGROUND_27:
				case COLLAGE_BACKGROUND_28:
				case COLLAGE_BACKGROUND_29:
				case COLLAGE_BACKGROUND_30:
					break;
				case MULTIGRID_SPLIT_2:
					break;
				case MULTIGRID_SPLIT_3:
					break;
				case MULTIGRID_SPLIT_4:
					break;
				case MULTIGRID_SPLIT_5:
					break;
				case MULTIGRID_SPLIT_6:
					break;
				case MULTIGRID_SPLIT_7:
					break;
				// Remaining effect names: IMPRESSIONIST_BUTTON and IMPRESSIONIST_BUTTON_2 share
				// one string, as do DAWNCAST_BUTTON and DAWNCAST_BUTTON_2, and COMIC_BUTTON maps
				// to the cartoon string.
				case NEGATIVE_BUTTON:
					id = R.string.negative;
					break;
				case NOSTALGIA_BUTTON:
					id = R.string.nostalgia;
					break;
				case COMIC_BUTTON:
					id = R.string.cartoon;
					break;
				case IMPRESSIONIST_BUTTON:
					id = R.string.impressionist;
					break;
				case IMPRESSIONIST_BUTTON_2:
					id = R.string.impressionist;
					break;
				case POSTERISE_BUTTON:
					id = R.string.posterize;
					break;
				case SKETCH_ART_BUTTON:
					id = R.string.sketch_art;
					break;

				case POP_ART_BUTTON:
					id = R.string.popart;
					break;
				case DAWNCAST_BUTTON:
					id = R.string.dawn_cast;
					break;
				case DAWNCAST_BUTTON_2:
					id = R.string.dawn_cast;
					break;
				case GOTHICNOIR_BUTTON:
					id = R.string.gothic_noir;
					break;
				case MAGICPEN_BUTTON:
					id = R.string.magicpen;
					break;
				case SPHERICITY_BUTTON:
					id = R.string.sphericity;
					break;
				case MOSAIC_BUTTON:
					id = R.string.mosaic;
					break;
				case NO_EFFECT_BUTTON:
					id = R.string.no_effect;
					break;
			}
			// -1 for any code not assigned above, e.g. EFFECT_MANAGER_BUTTON, CROP_FREE and
			// WATERMARK_BUTTON.
			return id;
		}

		/**
		 * Both start at 0 and change only through setMode.
		 */
		private static int mCurrentSubMode;
		private static int mPreviousSubMode;

		/**
		 * Moves the current code into mPreviousSubMode before storing the new one; swapping the
		 * two assignments would copy the new value into both. setCurrentMode calls this in both of
		 * its branches, and setCurrentSubModeForActivity calls it directly.
		 */
		public static void setMode(int submode) {
			mPreviousSubMode = mCurrentSubMode;
			mCurrentSubMode = submode;
		}

	}

	/**
	 * Routes a code by its low 16 bits. If they are nonzero, as in RESIZE_10 (0x11301201 & 0xFFFF
	 * = 0x1201), the code becomes the sub mode and the view pair is untouched. If zero, as in
	 * CROP_VIEW, it becomes the current view, the old view moves to mPreviousMode, and the sub
	 * mode resets to 0, which also shifts the old sub mode into getPreviousSubMode.
	 * FRAME_RETURN_BUTTON and COLLAGE_STYLE_00 have zero low bits, so they take the view branch.
	 */
	public static void setCurrentMode(int mode) {
		// a value with any of the low 16 bits set is a sub mode
		if ((mode & 0x0000FFFF) != 0) {
			SubMode.setMode(mode);
		} else {
			mPreviousMode = mCurrentMode;
			mCurrentMode = mode;
			SubMode.setMode(0);
		}
	}

	/**
	 * Writes the view directly, skipping the low-bit test, the previous-view update and the
	 * sub-mode reset that setCurrentMode performs.
	 */
	public static void setCurrentModeForActivity(int mode) {
		mCurrentMode = mode;
	}

	/**
	 * Accepts any value as the sub mode, including one with zero low bits that setCurrentMode
	 * would have treated as a view.
	 */
	public static void setCurrentSubModeForActivity(int submode) {
		SubMode.setMode(submode);
	}

	public static int getCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * Changes only when setCurrentMode takes its view branch.
	 */
	public static int getPreviousMode() {
		return mPreviousMode;
	}

	/**
	 * Orientation is a single flag that starts true; setLandscape and setPortrait overwrite it,
	 * and nothing here derives it from the display size.
	 */
	public static void setLandscape() {
		mIsLandscape = true;
	}

	public static void setPortrait() {
		mIsLandscape = false;
	}

	public static boolean isLandscape() {
		return mIsLandscape;
	}

	/**
	 * Paired with setSaveAndDestroy despite the different verb form.
	 */
	public static boolean getSavedAndDestroy() {
		return mSavedAndDestroy;
	}

	public static void setSaveAndDestroy(boolean on) {
		mSavedAndDestroy = on;
	}

	/**
	 * Stores into mIsStartActivity, which getStartNormalView reads back.
	 */
	public static void setStartNormalView(boolean isStartActivity) {
		mIsStartActivity = isStartActivity;
	}

	public static boolean getStartNormalView() {
		return mIsStartActivity;
	}

	/**
	 * Returns the width exactly as last passed to setDisplaySize, or 0 before the first call.
	 */
	public static int getDisplayWidthBasedOnLand() {
		return mDisplayWidthBasedOnLand;
	}

	public static int getDisplayHeightBasedOnLand() {
		return mDisplayHeightBasedOnLand;
	}

	/**
	 * Stores both values as given, with no check for zero or negative values and no swap for
	 * orientation; the two fields are independent, so assignment order does not matter. Example:
	 * setDisplaySize(1920, 1080) makes the width getter return 1920 and the height getter 1080.
	 */
	public static void setDisplaySize(int width, int height) {
		mDisplayHeightBasedOnLand = height;
		mDisplayWidthBasedOnLand = width;
	}
}
