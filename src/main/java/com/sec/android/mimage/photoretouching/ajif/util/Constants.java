/*
 * Holds the editor's fixed strings, storage paths, request and dialog codes, and a large set of
 * per-device layout numbers. The path constants are built once, when the class is first
 * initialized, by appending folder names to the external storage directory. Most getters switch on
 * CURRENT_DEVICE_TYPE and return the literal under the matching case label, falling back to a
 * default that is often zero. Because that id is a constant set to 5, only the case 5 branches and
 * the defaults are reached as the code stands. Orientation-dependent getters take an isPortrait
 * flag and choose between two literals with a conditional.
 */
package com.sec.android.mimage.photoretouching.ajif.util;

import android.os.Environment;

/**
 * Every member is static, so callers read values as Constants.NAME and never need an instance.
 */
public class Constants
{
	public static final String DEBUG_TAG = "[QURAM_J_PhotoEditor_20140701_v1]";
	/**
	 * Read from Environment once, during class initialization; the directory constants below
	 * concatenate onto this string, so they keep whatever path was current at that moment.
	 */
	public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().toString();
	public static final String SAVE_DIR = EXTERNAL_STORAGE + "/Photo editor";
	public static final String COLLAGE_SAVE_DIR = EXTERNAL_STORAGE + "/Collage";
	/**
	 * Relative path with no leading slash; MOTION_PHOTO_SAVE_DIR joins it to EXTERNAL_STORAGE with
	 * an explicit separator to get the absolute form.
	 */
	public static final String AGIF_SAVE_PATH = "DCIM/Photo editor";
	public static final String MOTION_PHOTO_SAVE_DIR = EXTERNAL_STORAGE + "/" + AGIF_SAVE_PATH;
	/**
	 * The leading dot makes this a hidden folder inside SAVE_DIR, and it moves with SAVE_DIR if
	 * that constant changes.
	 */
	public static final String DB_DIR = SAVE_DIR + "/.db";
	/**
	 * Two distinct SharedPreferences names, so signature settings are stored in a separate file
	 * from the general ones.
	 */
	public static final String MY_PREFS = "PhotoEditorSharedPreferences";
	public static final String SIGNATURE_PREFS = "SignatureSharedPreferences";
	public static final String MY_SIGNATURE_DIR = EXTERNAL_STORAGE + "/My Signature";

	public static final String TMPFILENAME = "photoeditor_camera_input.jpg";
	public static final String COLLAGE = "Collage";
	public static final int UNDOREDO_LIMIT = 30;
	public static final String CLIPBOARDEX_SERVICE = "clipboardEx";

	public static final float SPEN_MAX_ZOOM_RATIO = 5;
	public static final float SPEN_MIN_ZOOM_RATIO = 1;

	/**
	 * Hex 0x24 is 36 in decimal, well below the 0xA000 to 0xD000 blocks used by the code groups
	 * further down, so it cannot equal any of them.
	 */
	public static final int REQUEST_CODE_PICK_LOCATION = 0x00000024;

	public static final int COLOR_PROGRESS_INITIAL_VALUE = 15;
	public static final int MAX_TRAY_IMAGE = 12;

	public static final int SOFTKEY_LENGTH_LAND = 84;
	public static final int SOFTKEY_LENGTH_PORT = 96;

	/**
	 * Letter order does not follow numeric order: B to E are 0 to 3, A is 4 and F is 5, so code
	 * must compare these values rather than assume A is the lowest.
	 */
	public static final int GRID_STYLE_A = 4;
	public static final int GRID_STYLE_B = 0;
	public static final int GRID_STYLE_C = 1;
	public static final int GRID_STYLE_D = 2;
	public static final int GRID_STYLE_E = 3;
	public static final int GRID_STYLE_F = 5;

	/**
	 * Each SPLIT_n value equals its count n; there is no entry for 1, and SPLIT_NONE is 0.
	 */
	public static final int SPLIT_NONE = 0;
	public static final int SPLIT_2 = 2;
	public static final int SPLIT_3 = 3;
	public static final int SPLIT_4 = 4;
	public static final int SPLIT_5 = 5;
	public static final int SPLIT_6 = 6;

	/**
	 * Touch-type codes run without gaps from 0 to 9, with NONE at 0; the values only have to be
	 * distinct from one another.
	 */
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_NONE = 0;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_INNER = 1;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_LEFT = 2;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_TOP = 3;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_RIGHT = 4;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_BOTTOM = 5;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_DEL = 6;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_RB = 7;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_LB = 8;
	public static final int MULTIGRID_STAMP_TOUCH_TYPE_ROTATE = 9;

	// RemoteAVD
	public static final String ACTION_REMOTE_BLENDED_FILTER = "android.intent.action.BLENDED_FILTER";
	/**
	 * Each action pairs by name with the TYPE_ strings below that share its middle word: five
	 * BLENDED types, four DISTORT types and eight ARTISTIC types.
	 */
	public static final String ACTION_REMOTE_DISTORT_FILTER = "android.intent.action.DISTORT_FILTER";
	public static final String ACTION_REMOTE_ARTISTIC_FILTER = "android.intent.action.ARTISTIC_FILTER";

	// Type
	public static final String TYPE_REMOTE_BLENDED_FILTER_STARDUST = "stardust";
	public static final String TYPE_REMOTE_BLENDED_FILTER_SUNBURST = "sunburst";
	public static final String TYPE_REMOTE_BLENDED_FILTER_LIGHT_STREAK = "light_streak";
	public static final String TYPE_REMOTE_BLENDED_FILTER_LIGHT_FLARE = "light_flare";
	public static final String TYPE_REMOTE_BLENDED_FILTER_DAWN_CAST = "dawn_cast";
	
	public static final String TYPE_REMOTE_DISTORT_FILTER_FISHEYE = "fisheye";
	public static final String TYPE_REMOTE_DISTORT_FILTER_MIRROR = "mirror";
	public static final String TYPE_REMOTE_DISTORT_FILTER_TWIRL = "twirl";
	public static final String TYPE_REMOTE_DISTORT_FILTER_PIXELISE = "pixelise";
	
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_OIL_PAINT = "oil_paint";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_MAGIC_PEN = "magic_pen";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_CARTOONIFY = "cartoonify";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_HALF_TONE = "half_tone";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_SPLASH = "splash";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_SKETCH = "sketch";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_POP_ART = "pop_art";
	public static final String TYPE_REMOTE_ARTISTIC_FILTER_POSTERISE = "posterise";	
	
	/**
	 * Status codes count up by one from 0xA000. Each code group below has its own high nibble (0xA
	 * status, 0xB pick, 0xC dialog, 0xD thread), so a value from one group never equals a value
	 * from another.
	 */
	public static final int STATUS_NONE = 0xA000;
	public static final int STATUS_FILE_OPEN = 0xA001;
	public static final int STATUS_WORKING = 0xA002;
	public static final int STATUS_WORKING_DONE = 0xA003;
	public static final int STATUS_WORKSPACE = 0xA004;
	public static final int STATUS_REOPEN_ING = 0xA005;
	public static final int STATUS_EXTRA_MENU = 0xA006;
	public static final int STATUS_SELECTION = 0xA007;
	

	public static final int THREAD_START_VIEW = 0xD000;
	public static final int THREAD_ZOOMING = 0xD001;
	public static final int THREAD_DASHED_LINE = 0xD002;
	public static final int THREAD_DIALOG_DISMISS = 0xD003;
	public static final int THREAD_SHOW_PROGRESS = 0xD004;
	public static final int THREAD_FINISH_PROGRESS = 0xD005;

	/**
	 * Dialog ids count up from 0xC000, but 0xC014 is not assigned, so DIALOG_SELECT_HAS_REGION
	 * sits at 0xC015 rather than directly after DIALOG_REDOALL.
	 */
	public static final int DIALOG_ASK_TO_SAVE = 0xC000;
	public static final int DIALOG_FILE_SAVEAS = 0xC001;
	public static final int DIALOG_INTRODUCTION = 0xC002;
	public static final int DIALOG_PROGRESS = 0xC003;
	public static final int DIALOG_ASK_TO_ERASER = 0xC004;
	public static final int DIALOG_SELECT = 0xC005;
	public static final int DIALOG_SUBMENU = 0xC006;
	public static final int DIALOG_SUBMENU_SHARE = 0xC007;
	public static final int DIALOG_SUBMENU_EFFECT = 0xC008;
	public static final int DIALOG_SUBMENU_SETAS = 0xC009;
	public static final int DIALOG_SUBMENU_COLOR = 0xC00A;
	public static final int DIALOG_SUBMENU_MORE = 0xC00B;
	public static final int DIALOG_COPY_TO_OTHER = 0xC00C;
	public static final int DIALOG_SUBMENU_BSIZE = 0xC00D;
	public static final int DIALOG_SUBSUBMENU_SELECT = 0xC00E;
	public static final int DIALOG_SUBMENU_CROP = 0xC00F;
	public static final int DIALOG_DELETE_STICKER = 0xC010;
	public static final int DIALOG_CANCEL_MAINVIEW = 0xC011;
	public static final int DIALOG_UNDOALL = 0xC012;
	public static final int DIALOG_REDOALL = 0xC013;
	public static final int DIALOG_SELECT_HAS_REGION = 0xC015;

	/**
	 * Request codes in the 0xB000 block; the sequence skips 0xB003, 0xB006 and 0xB007.
	 */
	public static final int PICK_IMAGE = 0xB000;
	public static final int PICK_CAMERA = 0xB001;
	public static final int PICK_SUBIMAGE = 0xB002;
	public static final int PICK_THUMBNAIL = 0xB004;
	public static final int PEN_ACTIVITY = 0xB005;
	public static final int PICK_IMAGE_MOTIONPHOTO = 0xB008;
	public static final int PICK_MOTIONPHOTO = 0xB009;
	public static final int PICK_CAMERA_SUBIMAGE = 0xB00A;
	public static final int PICK_SINGLE_IMAGE_MULTIGRID = 0xB00B;
	public static final int PICK_SIGNATURE_IMAGE = 0xB00C;
	public static final int PICK_MY_SIGNATURE_IMAGE = 0xB00D;
	public static final int SIGNATURE_PEN_ACTIVITY = 0xB00E;
	public static final int SIGNATURE_TEXT_ACTIVITY = 0xB00F;

	public static final int COPYTOORIGINAL = 0;
	public static final int COPYTOOTHER = 1;

	// Device type id; the case labels in the getters below select per-device values by this id
	public static final int CURRENT_DEVICE_TYPE = 5;

	/**
	 * Shows the pattern most getters below follow: ids that share a value are stacked as
	 * fall-through labels, and any id not listed gets the default. With the id at 5 this returns
	 * 168 in portrait and 144 in landscape. Id 6 is not listed here, so it would get 0.
	 */
	public static int getActionBarHeight(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return isPortrait ? 96 : 80;

			case 1:
			case 8:
				return isPortrait ? 72 : 60;

			case 3:
			case 7:
				return isPortrait ? 72 : 60;
				
			case 5:				
				return isPortrait ? 168 : 144;

			default:
				return 0;
		}
	}

	/**
	 * Unlike getActionBarHeight, the landscape value for id 5 is larger than the portrait one (195
	 * against 165). Ids 1 and 8 ignore orientation and give 60, and id 6 gets its own pair, 72 or
	 * 80.
	 */
	public static int getPenActionBarHeight(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return isPortrait ? 96 : 80;

			case 1:
			case 8:
				return 60;

			case 3:
			case 7:
				return isPortrait ? 72 : 60;

			case 5:				
				return isPortrait ? 165 : 195;

			case 6:
				return isPortrait ? 72 : 80;
				
			default:
				return 0;
		}
	}

	/**
	 * Orientation-free height; id 5 gives 196, which is 28 more than the 168 portrait value from
	 * getActionBarHeight.
	 */
	public static int getActionBarHeightDesc()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 120;

			case 1:
			case 8:
				return 90;

			case 3:
			case 7:
				return 75;
				
			case 5:				
				return 196;

			default:
				return 0;
		}
	}

	/**
	 * Pairs with getThumbnailHeight, and the two agree for every listed id except 8, where the
	 * width is 102 and the height 101. Id 5 gives a 90 by 90 square.
	 */
	public static int getThumbnailWidth()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 76;

			case 1:
				return 57;

			case 3:
			case 7:
				return 95;
				
			case 5:
				return 90;

			case 6:
				return 105;

			case 8:
				return 102;

			default:
				return 0;
		}
	}

	/**
	 * Only ids 1, 2, 3 and 8 are listed, so with the id at 5 the default 0 is returned.
	 */
	public static int getPortraitPortraitThumbnailWidth()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 1:
			case 8:
				return 57;
			case 2:
				return 76;
			case 3:
				return 67;

			default:
				return 0;
		}
	}

	/**
	 * Returns the same value as getPortraitPortraitThumbnailWidth for every id, including 0 for id
	 * 5.
	 */
	public static int getLandscapePortraitThumbnailWidth()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 1:
			case 8:
				return 57;
			case 2:
				return 76;
			case 3:
				return 67;

			default:
				return 0;
		}
	}

	public static int getThumbnailHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 76;

			case 1:
				return 57;

			case 3:
			case 7:
				return 95;
				
			case 5:
				return 90;

			case 6:
				return 105;

			case 8:
				return 101;

			default:
				return 0;
		}
	}

	/**
	 * Multiplies dp by a per-device float factor and casts to int, which drops the fraction toward
	 * zero. For id 5 the factor is 2.7: dp 10 gives 27, dp 3 gives 8.1, truncated to 8, and dp -3
	 * gives -8. An unlisted id returns 0 whatever dp is. The id 5 factor differs from getDPtoPixel
	 * (3) and getDPForTarget (3.0), so the three do not give the same pixel count.
	 */
	public static int getPixelFromDP(int dp)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return (int) (dp * 2.0f);

			case 1:
				return (int) (dp * 1.4f);

			case 3:
				return (int) (dp * 1.1f);

			case 5:				
				return (int) (dp * 2.7f);

			case 6:
				return (int) (dp * 1.5f);

			case 7:
				return (int) (dp * 1.5f);

			case 8:
				return (int) (dp * 1.5f);
				
			default:
				return 0;
		}
	}

	/**
	 * Integer multiplier whose default is 1 rather than 0, so unlisted ids scale by one; id 5
	 * gives 3. Ids 2 and 3 fall to that default here, although getPixelFromDP gives them 2.0 and
	 * 1.1.
	 */
	public static int getDPtoPixel()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 1:
			case 4:
				return 2;
				
			case 5:
				return 3;
				
			default:
				return 1;
		}
	}

	/**
	 * With getLauncherThumbnailHeight this gives 320 by 230 for id 5. Ids 3 and 7 share the 156
	 * height with ids 1 and 8 but are narrower, 213 against 219.
	 */
	public static int getLauncherThumbnailWidth()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
			case 6:
				return 292;

			case 1:
			case 8:
				return 219;

			case 3:
			case 7:
				return 213;

			case 5:
				return 320;
				
			default:
				return 0;
		}
	}

	public static int getLauncherThumbnailHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
			case 6:
				return 208;

			case 1:
			case 8:
				return 156;

			case 3:
			case 7:
				return 156;

			case 5:
				return 230;
				
			default:
				return 0;
		}
	}

	/**
	 * Listed ids range from 36 to 60, with id 5 at 60; id 6 is not listed and gets 0.
	 */
	public static int getColorPickerSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 49;

			case 1:
			case 8:
				return 36;

			case 3:
			case 7:
				return 37;

			case 5:
				return 60;
				
			default:
				return 0;
		}
	}

	/**
	 * Minimum paired with getThumbMaxMarginSize. For id 5 the range is 10 to 400, and both getters
	 * return 0 for id 6. Id 2 has its own label here (27), while in the max getter it shares 380
	 * with ids 0 and 4.
	 */
	public static int getThumbMinMarginSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 9;

			case 1:
			case 8:
				return 20;

			case 2:
				return 27;

			case 3:
			case 7:
				return 14;

			case 5:
				return 10;
				
			default:
				return 0;
		}
	}

	public static int getThumbMaxMarginSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 380;

			case 1:
			case 8:
				return 285;

			case 3:
			case 7:
				return 235;

			case 5:
				return 400;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 5 gives 150; ids 6 and any unlisted id get 0.
	 */
	public static int getVerticalPositionForPenModeDialog()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 140;

			case 1:
			case 8:
				return 105;

			case 3:
			case 7:
				return 88;
				
			case 5:
				return 150;
				
			default:
				return 0;
		}
	}

	/**
	 * Ids 5 and 6 are not listed, so with the id at 5 this returns 0.
	 */
	public static int getPortraitHorizontalPositionForPenModeDialog()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 60;

			case 1:
			case 8:
				return 35;

			case 2:
				return 50;

			case 3:
			case 7:
				return 60;

			default:
				return 0;
		}
	}

	/**
	 * Every listed id gives zero or a negative offset (0, -5, -20, -4), and the default is also 0,
	 * so id 5 gets no shift.
	 */
	public static int getPortraitHorizontalPositionForEraserModeDialog()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 0;

			case 1:
			case 8:
				return -5;

			case 2:
				return -20;

			case 3:
			case 7:
				return -4;

			default:
				return 0;
		}
	}

	/**
	 * Landscape counterpart of the eraser offset above; id 5 again falls to the default 0.
	 */
	public static int getLandscapeHorizontalPositionForEraserModeDialog()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 100;

			case 1:
			case 8:
				return 55;

			case 2:
				return 70;

			case 3:
			case 7:
				return 35;

			default:
				return 0;
		}
	}

	/**
	 * Ids 5 and 6 fall to the default, so the landscape pen dialog offset is 0 for them, just as
	 * the portrait getter gives 0.
	 */
	public static int getLandscapeHorizontalPositionForPenModeDialog()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 270;

			case 1:
			case 8:
				return 220;

			case 3:
			case 7:
				return 175;

			default:
				return 0;
		}
	}

	/**
	 * Matches getPositionForCropRectPoint for ids 0 to 4, 7 and 8; only id 5 (37 against 26) and
	 * id 6 (15 against 19) differ.
	 */
	public static int getPositionForCropDeleteRectPoint()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 17;

			case 1:
			case 3:
			case 7:
			case 8:
				return 13;

			case 5:
				return 37;

			case 6:
				return 15;
				
			default:
				return 0;
		}
	}

	/**
	 * Only id 5 is listed, giving 10; any other id gets 0.
	 */
	public static int getPositionForMultigridMinus()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 10;

			default:
				return 0;
		}
	}

	public static int getPositionForCropRectPoint()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 17;

			case 1:
			case 3:
			case 7:
			case 8:
				return 13;

			case 5:
				return 26;

			case 6:
				return 19;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 5 gives 37, the same value as getPositionForCropDeleteRectPoint.
	 */
	public static int getPositionForBitmapRotate()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 16;

			case 1:
			case 8:
				return 12;

			case 3:
			case 7:
				return 10;
				
			case 5:
				return 37;

			case 6:
				return 12;
				
			default:
				return 0;
		}
	}

	public static int getIconBitmapSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 172;

			case 1:
			case 8:
				return 129;

			case 3:
				return 86;

			case 5:
				return 200;

			case 6:
				return 155;

			case 7:
				return 108;
				
			default:
				return 0;
		}
	}

	/**
	 * Paired with getMaxImageHeight. The two bounds are equal for every listed id except 3, whose
	 * limit is 480 wide by 800 tall; id 5 allows 1920 in both directions.
	 */
	public static int getMaxImageWidth()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 1280;

			case 1:
			case 8:
				return 960;

			case 2:
				return 1196;

			case 3:
				return 480;

			case 5:
				return 1920;

			case 6:
				return 1280;
				
			case 7:
				return 800;
				
			default:
				return 0;
		}
	}

	public static int getMaxImageHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 1280;

			case 1:
			case 8:
				return 960;

			case 2:
				return 1196;

			case 3:
				return 800;

			case 5:
				return 1920;

			case 6:
				return 1280;
				
			case 7:
				return 800;
				
			default:
				return 0;
		}
	}

	/**
	 * Ids 1 and 3 are not listed and get 0. Width and height agree for every id, with 1080 for id
	 * 5.
	 */
	public static int getMaxImageWidthMultiGrid()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 720;

			case 5:
				return 1080;

			case 6:
				return 720;

			case 7:
				return 540;

			case 8:
				return 540;
				
			default:
				return 0;
		}
	}

	public static int getMaxImageHeightMultiGrid()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 720;

			case 5:
				return 1080;

			case 6:
				return 720;

			case 7:
				return 540;

			case 8:
				return 540;
				
			default:
				return 0;
		}
	}

	/**
	 * Only ids 5 to 8 are listed: id 5 gives 380, and ids 0 to 4 fall to 0.
	 */
	public static int getBrushDlgMotionPhotoXPosition()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 380;

			case 6:
				return 330;

			case 7:
				return 140;
			
			case 8:
				return 220;
				
			default:
				return 0;
		}
	}

	/**
	 * With getCanvasHeightPortraitMain this makes the portrait main canvas for id 5 1080 by 1920,
	 * the same size that getDeviceWidthPixels and getDeviceHeightPixels report in portrait.
	 */
	public static int getCanvasWidthPortraitMain()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
				return 720;

			case 1:
			case 8:
				return 540;

			case 3:
			case 7:
				return 480;

			case 4:
				return 800;

			case 5:
				return 1080;

			case 6:
				return 720;
			
			default:
				return 0;
		}
	}

	/**
	 * Ids 0 and 4 share a height of 990 although their widths differ, 720 and 800.
	 */
	public static int getCanvasHeightPortraitMain()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 990;

			case 1:
			case 8:
				return 960;

			case 2:
				return 894;

			case 3:
				return 594;

			case 5:
				return 1920;

			case 6:
				return 1280;

			case 7:
				return 800;
				
			default:
				return 0;
		}
	}
	
	/**
	 * With getCanvasHeightMax this gives 1920 by 1080 for id 5. For ids 0 and 4 the width, 1292,
	 * is larger than their 1280 landscape device width.
	 */
	public static int getCanvasWidthMax()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 1292;

			case 1:
			case 8:
				return 960;

			case 3:
				return 646;

			case 5:
				return 1920;

			case 6:
				return 1280;

			case 7:
				return 800;
				
			default:
				return 0;
		}
	}
	
	public static int getCanvasHeightMax()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 6:
				return 720;

			case 1:
			case 8:
				return 540;

			case 3:
			case 7:
				return 480;

			case 4:
				return 800;
				
			case 5:
				return 1080;
				
			default:
				return 0;
		}
	}

	/**
	 * Returns the same widths as getCanvasWidthPortraitMain for every id; only the heights differ,
	 * e.g. for id 5 the main canvas is 1920 tall while this workspace is 1539.
	 */
	public static int getCanvasWidthPortraitWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
			return 720;

		case 1:
		case 8:
			return 540;

		case 3:
		case 7:
			return 480;

		case 4:
			return 800;

		case 5:
			return 1080;

		case 6:
			return 720;

		default:
			return 0;
		}
	}

	public static int getCanvasHeightPortraitWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return 990;

			case 1:
			case 8:
				return 782;

			case 2:
				return 894;

			case 3:
				return 594;

			case 5:
				return 1539;

			case 6:
				return 1091;
				
			case 7:
				return 623;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Id 5 drops to 537 here, while every other listed id keeps its workspace width.
	 */
	public static int getCanvasWidthPortraitWorkspaceDesc()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
				return 720;

			case 1:
			case 8:
				return 540;
			
			case 3:
			case 7:
				return 480;

			case 4:
				return 800;
				
			case 5:				
				return 537;

			case 6:
				return 720;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Id 5 gives 700, which with the 537 width above makes a 537 by 700 area.
	 */
	public static int getCanvasHeightPortraitWorkspaceDesc()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:		
			case 4:	
			case 6:
				return 1014;

			case 1:
			case 8:
				return 760;

			case 2:
				return 918;

			case 3:
			case 7:
				return 634;
				
			case 5:				
				return 700;

			default:
				return 0;
		}
	}
	
	/**
	 * Same widths as getCanvasWidthPortraitWorkspaceDesc, 537 for id 5 included; with the height
	 * getter below, id 5 gets a 537 by 537 square.
	 */
	public static int getCanvasWidthPortraitWorkspaceDescUndoRedo()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 6:
				return 720;

			case 1:
			case 8:
				return 540;
			
			case 3:
			case 7:
				return 480;

			case 4:
				return 800;
			
			case 5:				
				return 537;

			default:
				return 0;
		}
	}
	
	/**
	 * Other ids are shorter than their Desc heights, for example 898 against 1014 for ids 0, 4 and
	 * 6.
	 */
	public static int getCanvasHeightPortraitWorkspaceDescUndoRedo()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
			case 6:
				return 898;

			case 1:
			case 8:
				return 760;

			case 2:
				return 802;

			case 3:
			case 7:
				return 561;
				
			case 5:				
				return 537;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 5 gives 537, far below its 1539 workspace height, while ids 0 and 4 get 1149, taller than
	 * their 990 workspace.
	 */
	public static int getCanvasHeightPortraitDrawingWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 4:
		case 6:
			return 1149;

		case 1:
		case 8:
			return 861;

		case 2:
			return 1053;
			
		case 3:
		case 7:
			return  718;
			
		case 5:				
			return 537;
		
		default:
			return 0;
		}
	}

	/**
	 * Id 5 gives 1080, which is shorter than its 1539 workspace height.
	 */
	public static int getCanvasHeightPortraitEraserWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 4:
		case 6:
			return 1018;

		case 1:
		case 8:
			return 763;

		case 2:
			return 922;
			
		case 3:
		case 7:
			return  636;
			
		case 5:				
			return 1080;
		
		default:
			return 0;
		}
	}

	/**
	 * Ids 1 and 8 have separate labels but both return 960.
	 */
	public static int getCanvasWidthLandscapeMain()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
			case 6:
				return 1280;

			case 1:
				return 960;

			case 2:
				return 1196;

			case 3:
			case 7:
				return 800;

			case 5:
				return 1920;

			case 8:
				return 960;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 5 gives 1080, so the landscape main canvas is 1920 by 1080, the full device size.
	 */
	public static int getCanvasHeightLandscapeMain()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
				return 498;

			case 1:
			case 8:
				return 540;

			case 3:
				return 324;

			case 4:
				return 578;

			case 5:
				return 1080;
				
			case 6:
				return 720;
				
			case 7:
				return 480;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 6 shares 1280 with ids 0 and 4. Id 5 gives 1920, and with
	 * getCanvasHeightLandscapeWorkspace (723) the area is 1920 by 723.
	 */
	public static int getCanvasWidthLandscapeWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 4:
		case 6:
			return 1280;

		case 1:
		case 8:
			return 960;

		case 2:
			return 1196;

		case 3:
		case 7:
			return 800;

		case 5:
			return 1920;
			
		default:
			return 0;
		}
	}

	public static int getCanvasHeightLandscapeWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
				return 498;

			case 1:
			case 8:
				return 374;

			case 3:
				return 324;

			case 4:
				return 578;

			case 5:				
				return 723;

			case 6:
				return 543;

			case 7:
				return 315;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Slightly wider than the matching landscape workspace widths (1292 against 1280 for ids 0, 4
	 * and 6), except id 5, which shrinks to 537.
	 */
	public static int getCanvasWidthLandscapeWorkspaceDesc()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
			case 6:
				return 1292;

			case 1:
			case 8:
				return 969;

			case 2:
				return 1208;

			case 3:
			case 7:
				return 808;
				
			case 5:				
				return 537;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 5 gives 537, the same as its width, so the area is square.
	 */
	public static int getCanvasHeightLandscapeWorkspaceDesc()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 6:
				return 600;

			case 1:
			case 8:
				return 450;

			case 3:
			case 7:
				return 300;

			case 4:
				return 660;
				
			case 5:				
				return 537;
				
			default:
				return 0;
		}
	}

	/**
	 * Returns the same value as getCanvasWidthLandscapeWorkspaceDesc for every id.
	 */
	public static int getCanvasWidthLandscapeWorkspaceDescUndoRedo()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
			case 6:
				return 1292;

			case 1:
			case 8:
				return 969;

			case 2:
				return 1208;

			case 3:
			case 7:
				return 808;
				
			case 5:				
				return 537;
				
			default:
				return 0;
		}
	}

	/**
	 * Id 6 is not listed and gets 0, while its Desc height is 600; id 5 stays at 537.
	 */
	public static int getCanvasHeightLandscapeWorkspaceDescUndoRedo()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
				return 484;

			case 1:
			case 8:
				return 363;

			case 3:
			case 7:
				return 242;

			case 4:
				return 564;
				
			case 5:				
				return 537;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Id 5 gives 537; id 6 is not listed and gets 0.
	 */
	public static int getCanvasHeightLandscapeDrawingWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
		case 4:
			return 719;

		case 1:
		case 8:
			return 540;

		case 3:
		case 7:
			return  479;
			
		case 5:				
			return 537;
		
		default:
			return 0;
		}
	}

	/**
	 * Id 5 gives 600; id 6 is not listed and gets 0.
	 */
	public static int getCanvasHeightLandscapeEraserWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
			return 590;

		case 1:
		case 8:
			return 442;

		case 3:
		case 7:
			return  295;

		case 4:
			return 670;
			
		case 5:				
			return 600;
		
		default:
			return 0;
		}
	}

	/**
	 * Identical to getCanvasWidthLandscapeWorkspace for every id; only the paired height differs,
	 * 609 against 723 for id 5.
	 */
	public static int getCanvasWidthLandscapeLargeWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 4:
		case 6:
			return 1280;

		case 1:
		case 8:
			return 960;

		case 2:
			return 1196;

		case 3:
		case 7:
			return 800;

		case 5:
			return 1920;
			
		default:
			return 0;
		}
	}

	public static int getCanvasHeightLandscapeLargeWorkspace()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
		case 4:
		case 6:
			return 640;

		case 1:
		case 8:
			return 480;

		case 3:
		case 7:
			return 480;

		case 5:
			return 609;
			
		default:
			return 0;
		}
	}

	/**
	 * The default here is 500, not 0, and equals the id 5 value. With getAfterSplitLand, id 5 gets
	 * 500 before and 636 after, a difference of 136.
	 */
	public static int getBeforSplitLand()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 500;
				
			case 6:
				return 316;
				
			case 7:
				return 150;
				
			case 8:
				return 250;
				
			default:
				return 500;
		}
	}

	/**
	 * Unlisted ids get 650 here, 14 more than the 636 that id 5 returns.
	 */
	public static int getAfterSplitLand()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 636;
				
			case 6:
				return 425;
				
			case 7:
				return 264;
				
			case 8:
				return 318;
				
			default:
				return 650;
		}
	}

	/**
	 * Returns 1 for ids 0, 2, 4 and 5, and 0.75 for ids 1, 3, 6, 7 and 8; the two separate 0.75
	 * groups return the same value. An unlisted id gets 0, which turns any product with this ratio
	 * into 0.
	 */
	public static float getRatioForTarget()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 1.f;

			case 1:
			case 8:
				return 0.75f;

			case 3:
			case 6:
			case 7:
				return 0.75f;
			
			case 5:
				return 1.f;

			default:
				return 0.f;
		}
	}

	/**
	 * Only id 5 gives a non-zero value, 5; id 6 is listed but returns the same 0 as the default.
	 */
	public static int getGrayBackgroundLandTop()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 5;
				
			case 6:
				return 0;
				
			default:
				return 0;
		}
	}

	/**
	 * The default is 26 rather than 0, so unlisted ids still get a positive size; id 5 gives 23.3.
	 */
	public static float getBrushSizeCircle()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 23.3f;
				
			case 6:
				return 20.f;
				
			case 7:
				return 18.5f;
				
			case 8:
				return 23.f;
				
			default:
				return 26.0f;
		}
	}
	
	/**
	 * Id 8 is not listed here, although it is in getBrushSizeCircle, so it takes the default 5; id
	 * 5 gives 3.
	 */
	public static float getBrushSizeCircleRadius()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 3.f;
			
			case 6:
				return 2.0f;
				
			case 7:
				return 3.f;
				
			default:
				return 5.f;
		}
	}

	/**
	 * Only id 5 depends on orientation, giving 80 in portrait and 90 in landscape.
	 */
	public static int getBrushDialogArrowPosition(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 45;

			case 1:
			case 8:
				return 10;

			case 3:
			case 7:
				return 10;

			case 5:
				return isPortrait ? 80 : 90;

			case 6:
				return 0;

			default:
				return 0;
		}
	}

	/**
	 * For id 5 this gives 111 in portrait and 90 in landscape.
	 */
	public static int getBrushDialogPositionY(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return isPortrait ? 82 : 65;

			case 1:
				return isPortrait ? 65 : 52;

			case 3:
				return isPortrait ? 41 : 30;
				
			case 5:
				return isPortrait ? 111 : 90;
				
			case 6:
				return isPortrait ? 70 : 55;
				
			case 7:
				return isPortrait ? 71 : 60;
				
			case 8:
				return isPortrait ? 70 : 58;
				
			default:
				return 0;
		}
	}

	/**
	 * Matches getBrushDialogPositionY for ids 0, 2, 3, 4, 6 and 7. Ids 1, 5 and 8 differ; id 5
	 * gives 170 or 146 here instead of 111 or 90.
	 */
	public static int getMotionPhotoBrushDialogPositionY(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return isPortrait ? 82 : 65;

			case 1:
				return isPortrait ? 65 : 62;

			case 3:
				return isPortrait ? 41 : 30;

			case 5:
				return isPortrait ? 170 : 146;
			
			case 6:
				return isPortrait ? 70 : 55;
				
			case 7:
				return isPortrait ? 71 : 60;
				
			case 8:
				return isPortrait ? 71 : 68;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Ids 3, 5 and 7 return the same value in both orientations; id 5 gives 500 either way.
	 */
	public static int getBrushDialogPositionX(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return isPortrait ? 227 : 233;

			case 1:
				return isPortrait ? 170 : 190;

			case 3:
				return isPortrait ? 235 : 235;
				
			case 5:
				return isPortrait ? 500 : 500;
				
			case 6:
				return 300;
				
			case 7:
				return isPortrait ? 160 : 160;
				
			case 8:
				return isPortrait ? 110 : 190;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Float density factor. Id 5 gives 3.0, matching getDPtoPixel but not the 2.7 in
	 * getPixelFromDP, and id 3 gives 1.5 here against 1.1 there.
	 */
	public static float getDPForTarget()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 2:
			case 4:
				return 2.0f;

			case 1:
				return 1.4f;

			case 3:
				return 1.5f;

			case 5:				
				return 3.f;

			case 6:
				return 1.5f;

			case 7:
				return 1.5f;

			case 8:
				return 1.5f;

			default:
				return 0.f;
		}
	}

	/**
	 * Id 5 gives 0 in both orientations; only ids 0 to 4, 7 and 8 shift the dialog left.
	 */
	public static float getHorizontalDlgSelectMargin(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 1:
			case 2:
			case 4:
			case 8:
				return isPortrait ? -45.f : -15.f;

			case 3:
			case 7:
				return isPortrait ? -70.f : -20.f;

			case 5:
				return 0.f;

			case 6:
				return isPortrait ? 0.f : 177.f;

			default:
				return 0.f;
		}
	}

	/**
	 * Id 5 gives -140 in portrait and -20 in landscape.
	 */
	public static float getDlgSelectMargin(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 1:
			case 2:
			case 8:
				return isPortrait ? -45.f : 0.f;

			case 3:
				return isPortrait ? -70.f : -20.f;

			case 4:
				return isPortrait ? 0.f : 35.f;

			case 5:
				return isPortrait ? -140.f : -20.f;

			case 6:
				return isPortrait ? 110.f : 85.f;

			case 7:
				return isPortrait ? 60.f : 80.f;

			default:
				return 0.f;
		}
	}

	/**
	 * Every id from 0 to 8 is listed, and with getDeviceHeightPixels width and height swap with
	 * orientation for all of them except id 2. That id's portrait height is 1184 while its
	 * landscape width is 1196.
	 */
	public static float getDeviceWidthPixels(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
				return isPortrait ? 720.f : 1280.f;

			case 1:
			case 8:
				return isPortrait ? 540.f : 960.f;

			case 2:
				return isPortrait ? 720.f : 1196.f;

			case 3:
			case 7:
				return isPortrait ? 480.f : 800.f;

			case 4:
				return isPortrait ? 800.f : 1280.f;

			case 5:
				return isPortrait ? 1080.f : 1920.f;

			case 6:
				return isPortrait ? 720.f : 1280.f;

			default:
				return 0.f;
		}
	}

	public static float getDeviceHeightPixels(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
				return isPortrait ? 1280.f : 720.f;

			case 1:
			case 8:
				return isPortrait ? 960.f : 540.f;

			case 2:
				return isPortrait ? 1184.f : 720.f;

			case 3:
			case 7:
				return isPortrait ? 800.f : 480.f;

			case 4:
				return isPortrait ? 1280.f : 800.f;

			case 5:
				return isPortrait ? 1920.f : 1080.f;

			case 6:
				return isPortrait ? 1280.f : 720.f;

			default:
				return 0.f;
		}
	}
	
	/**
	 * Left exceeds right by 0.5 for ids 5 to 8 and for the default (17.5 against 17 for id 5),
	 * while id 0 uses 29 on both sides.
	 */
	public static float getFrame02marginLeft()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
				return 29.0f;

			case 5:
				return 17.5f;

			case 6:
			case 7:
				return 23.5f;

			case 8:				
				return 23.5f;

			default:
				return 17.5f;
		}
	}
	
	public static float getFrame02marginRight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
				return 29.0f;

			case 5:
				return 17.f;

			case 6:
			case 7:
				return 23.f;

			case 8:
				return 23.f;
				
			default:
				return 17.f;
		}
	}

	/**
	 * Only id 5 gives a non-zero value, 4; id 6 is listed but returns the default 0.
	 */
	public static int getCropGraybackground()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 4;

			case 6:
				return 0;
				
			default:
				return 0;
		}
	}
	
	/**
	 * Id 5 gives 356, which is 4 less than the 360 default; the paired getBeforSplitPortrait
	 * returns 265 for both id 5 and the default.
	 */
	public static int getAfterSplitPortrait()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 356;

			case 6:
				return 239;

			case 7:
				return 160;

			case 8:
				return 178;

			default:
				return 360;
		}
	}
	
	public static int getBeforSplitPortrait()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 265;

			case 6:
				return 148;

			case 7:
				return 90;

			case 8:
				return 129;

			default:
				return 265;
		}
	}

	/**
	 * Id 5 returns the same 13 as the default; only id 6 differs, with 16.
	 */
	public static int getTextSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 5:
			return 13;
			
		case 6:
			return 16;
			
		default:
			return 13;
		}
	}
	
	/**
	 * Id 5 gives 10 in portrait and getStickerMaxNumPerPageLand gives 8 in landscape; most other
	 * ids get 8 and 6.
	 */
	public static int getStickerMaxNumPerPagePortrait()
	{
		switch (CURRENT_DEVICE_TYPE)
		{

			case 5:
				return 10;
			default:
				return 8;

		}
	}
	
	public static int getStickerMaxNumPerPageLand()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 5:
				return 8;
				
			case 7:
				return 5;
				
			default:
				return 6;
		}
	}
	
	/**
	 * Only id 6 differs, with 78; all other ids get 71.
	 */
	public static int getSplitHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 6:
				return 78;
			default:
				return 71;
		}
	}
	
	/**
	 * For id 5 this is 1080 or 1920, the device width. Ids 1 and 8 get 712 or 1272 rather than
	 * their 540 or 960 device widths.
	 */
	public static int getBottomViewWidth(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 1:
		case 8:
			return isPortrait ? 712 : 1272;

		case 3:
		case 7:
			return isPortrait ? 480 : 800;

		case 4:
			return isPortrait ? 800 : 1280;

		case 5:
			return isPortrait ? 1080 : 1920;
			
		default:
			return isPortrait ? 720 : 1280;
		}
	}

	/**
	 * Only id 8 gets 0; every other id gets 4.
	 */
	public static int getFrameHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 8:
				return 0;
				
			default:
				return 4;
		}
	}

	/**
	 * Id 5 gives 220; getPenBottomViewHeight gives it only 142.
	 */
	public static int getBottomViewHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 4:
		case 8:
			return 142;

		case 3:
		case 7:
			return 96;

		case 5:
			return 220;
			
		case 6: 
			return 107;
			
		default:
			return 142;
		}
	}

	public static int getPenBottomViewHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 4:
			return 142;

		case 1:
		case 8:
			return 106;

		case 3:
		case 7:
			return 96;
			
		case 5:
			return 142;
			
		case 6:
			return 117;
			
		default:
			return 142;
		}
	}
	
	/**
	 * Id 8 joins id 6 at 107 here, while in getBottomViewHeight it returns 142; id 5 still gives
	 * 220.
	 */
	public static int getSignatureBottomViewHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 4:
			return 142;

		case 3:
		case 7:
			return 96;

		case 5:
			return 220;
			
		case 6: 
		case 8:
			return 107;
			
		default:
			return 142;
		}
	}

	/**
	 * Landscape returns 0 before the switch, so the id only matters in portrait. There id 5 and
	 * the default both give 50, and id 6 gives 0 in both orientations.
	 */
	public static int getStatusBarHeight(boolean isPortrait)
	{
		if (!isPortrait)
			return 0;

		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 4:
		case 8:
			return 50;

		case 3:
		case 7:
			return 37;

		case 5:
			return 50;

		case 6:
			return 0;

		default:
			return 50;
		}
	}
	
	/**
	 * Id 5 gives 0.5; an unlisted id gets 0.
	 */
	public static final float getScrollAreaValue()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 4:
				return .52f;

			case 1:
			case 2:
			case 8:
				return .55f;

			case 3:
			case 7:
				return .85f;
				
			case 5:				
				return .5f;
				
			default:
				return .0f;
		}
	}

	/**
	 * Every id except 3 and 7 returns 40, listed or not; 3 and 7 return 25.
	 */
	public static final int getCopyToBoxOffset()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 1:
			case 2:
			case 4:
			case 8:
				return 40;

			case 3:
			case 7:
				return 25;
				
			case 5:
			case 6:				
				return 40;
				
			default:
				return 40;
		}
	}

	/**
	 * Ids 5 and 6 and the default give 40, twice the 20 used by ids 0, 1, 2, 4 and 8.
	 */
	public static final int getCropTouchTypeOffset()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 0:
			case 1:
			case 2:
			case 4:
			case 8:
				return 20;

			case 3:
			case 7:
				return 16;
				
			case 5:
			case 6:				
				return 40;
				
			default:
				return 40;
		}
	}

	/**
	 * Picks the orientation first and then the id, so each id has one portrait and one landscape
	 * value; id 5 gives 738 or 534. Unlisted ids take the 3 and 7 values, 441 or 316, as defaults.
	 */
	public static final int getPredictiveTextOffset(boolean isPortrait)
	{
		if (isPortrait)
		{
			switch (CURRENT_DEVICE_TYPE)
			{
				case 0:
				case 1:
				case 2:
				case 4:
				case 8:
					return 333;

				case 3:
				case 7:
					return 441;

				case 5:
				case 6:
					return 738;

				default:
					return 441;
			}
		}
		else
		{
			switch (CURRENT_DEVICE_TYPE)
			{
				case 0:
				case 1:
				case 2:
				case 4:
				case 8:
					return 238;

				case 3:
				case 7:
					return 316;

				case 5:
				case 6:
					return 534;

				default:
					return 316;
			}
		}
	}

	public static final int getSignatureSipOffset(boolean isPortrait, boolean isPredictiveOn)
	{
		// bit 0: portrait, bit 4: predictive text on
		int state = 0;
		// ret keeps 0 only if state matches none of the outer labels, which cannot happen, because
		// the four flag combinations give exactly 0, 1, 16 and 17.
		int ret = 0;
		// Portrait adds 1 and predictive adds 16, so the state is 0 for landscape and off, 1 for
		// portrait and off, 16 for landscape and on, or 17 for portrait and on. For example,
		// portrait with predictive on gives 17, and id 5 then sets ret to 644.
		if (isPortrait)
			state++;
		if (isPredictiveOn)
			state += 16;

		switch (state)
		{
		// Every inner switch uses the same grouping: ids 0, 1, 2, 4 and 8 share one value; 3 and 7
		// share another, which is also the default; and 5 and 6 share the largest.
		case 0:
			switch (CURRENT_DEVICE_TYPE)
			{
				case 0:
				case 1:
				case 2:
				case 4:
				case 8:
					ret = 131;
					break;
				case 3:
				case 7:
					ret = 173;
					break;
				case 5:
				case 6:
					ret = 312;
					break;
				default:
					ret = 173;
					break;
			}
			break;

		case 1:
			switch (CURRENT_DEVICE_TYPE)
			{
				case 0:
				case 1:
				case 2:
				case 4:
				case 8:
					ret = 226;
					break;
				case 3:
				case 7:
					ret = 393;
					break;
				case 5:
				case 6:
					ret = 515;
					break;
				default:
					ret = 393;
					break;
			}
			break;

		case 16:
			switch (CURRENT_DEVICE_TYPE)
			{
				case 0:
				case 1:
				case 2:
				case 4:
				case 8:
					ret = 194;
					break;
				case 3:
				case 7:
					ret = 255;
					break;
				case 5:
				case 6:
					ret = 419;
					break;
				default:
					ret = 255;
					break;
			}
			break;

		case 17:
			switch (CURRENT_DEVICE_TYPE)
			{
				case 0:
				case 1:
				case 2:
				case 4:
				case 8:
					ret = 289;
					break;
				case 3:
				case 7:
					ret = 480;
					break;
				case 5:
				case 6:
					ret = 644;
					break;
				default:
					ret = 480;
					break;
			}
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * Ids 3 and 7 get 540 or 960, wider than their 480 or 800 device widths; id 5 gets 1080 or
	 * 1920.
	 */
	public static int getPenContainerWidth(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 3:
			case 7:
				return isPortrait ? 540 : 960;

			case 4:
				return isPortrait ? 800 : 1280;
				
			case 5:
				return isPortrait ? 1080 : 1920;
				
			default:
				return isPortrait ? 720 : 1280;
		}
	}
	
	/**
	 * Id 5 gives 1800 in portrait and 756 in landscape.
	 */
	public static int getPenContainerHeight(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 1:
			case 8:
				return isPortrait ? 744 : 373;

			case 3:
			case 7:
				return isPortrait ? 596 : 314;

			case 4:
				return isPortrait ? 992 : 578;

			case 5:
				return isPortrait ? 1800 : 756;
				
			case 6:
				return isPortrait ? 992 : 430;
				
			default:
				return isPortrait ? 992 : 498;
		}
	}
	
	/**
	 * Ids 5 and 6 and the default ignore orientation (736, 490, 491), while the other ids pick a
	 * portrait or landscape width. Id 8 has its own label but matches ids 3 and 7.
	 */
	public static int getEraserContainerWidth(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 3:
			case 7:
				return isPortrait ? 540 : 960;

			case 4:
				return isPortrait ? 800 : 1280;

			case 5:
				return 736;

			case 6:
				return 490;

			case 8:
				return isPortrait ? 540 : 960;
				
			default:
				return 491;
		}
	}
	
	/**
	 * Ids 5, 6, 8 and the default ignore orientation; id 5 gives 410.
	 */
	public static int getEraserContainerHeight(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
			case 1:
				return isPortrait ? 744 : 373;
				
			case 3:
			case 7:
				return isPortrait ? 596 : 326;
			
			case 4:
				return isPortrait ? 992 : 578;
				
			case 5:
				return 410;
				
			case 6:
				return 273;
				
			case 8:
				return 230;	
				
			default:
				return 274;
		}
	}

	/**
	 * Chooses the ratio by id and orientation, then writes a debug log line with the value on
	 * every call before returning. Id 5 gives 0.392 in portrait and 1.0 in landscape.
	 */
	public static float getSignatureTextRatio(boolean isPortrait)
	{
		float ret;
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 4:
		case 8:
			ret = isPortrait ? 0.43f : 0.422f;
			break;

		case 3:
		case 7:
			ret = isPortrait ? 0.161f : 0.465f;
			break;

		case 5:
		case 6:
			ret = isPortrait ? 0.392f : 1.0f;
			break;

		default:
			ret = 1.0f;
			break;
		}
		QuramUtil.LogD("Robin, getSignatureTextRatio : " + ret);
		return ret;
	}
	
	/**
	 * Only ids 0, 1, 2, 4 and 8 get 1.3; id 5 and all other ids get 0.525.
	 */
	public static float getSignatureTextScale()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 4:
		case 8:
			return 1.3f;

		case 3:
		case 7:
			return 0.525f;

		case 5:
		case 6:
			return 0.525f;

		default:
			return 0.525f;
		}
	}
	
	/**
	 * Only id 8 gets 27; every other id gets 52.8.
	 */
	public static float getSignatureMinTextSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 8:
			return  27.0f;

		default:
			return 52.8f;
		}
	}
	
	/**
	 * The default, 150, is larger than any listed value; id 5 gives 100.
	 */
	public static int getSignatureMinimumSize()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 4:
		case 8:
			return 50;

		case 3:
		case 7:
			return 50;

		case 5:
		case 6:
			return 100;

		default:
			return 150;
		}
	}
	
	/**
	 * Id 5 gives 113, the same as the default.
	 */
	public static int getSignatureMinimumHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 4:
		case 8:
			return 71;

		case 3:
		case 7:
			return 71;

		case 5:
		case 6:
			return 113;

		default:
			return 113;
		}
	}

	/**
	 * Id 5 gets 300, twice the 150 that every other id gets.
	 */
	public static int getColorPickerPopupWidth()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
			return 150;

		case 5:
			 return 300;
			 
		default :
			return 150;
		}
	}
	
	/**
	 * Every branch returns 100, so the result does not depend on the id.
	 */
	public static int getColorPickerPopupHeight()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
			return 100;

		case 5:
			 return 100;
			 
		default :
			return 100;
		}
	}

	/**
	 * Id 5 gives 10 in portrait and 0 in landscape; id 8 jumps to 206 in landscape.
	 */
	public static int getPenPopupMarginBottom(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
		case 4:
			return 142;
		case 1:
		case 3:
		case 7:
			return 0;
		case 5:
			return isPortrait ? 10 : 0;
		case 6:
			return 10;
		case 8:
			return isPortrait ? 10 : 206;
			
		default:
			return 142;
		}
	}
	
	/**
	 * Every branch returns 0 in portrait, so only the landscape margin varies by id; for id 5 it
	 * is 50.
	 */
	public static int getPenPopupMarginLeft(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
			return isPortrait ? 0 : 50;
		case 1:
		case 8:
			return isPortrait ? 0 : 50;
		case 3:
		case 7:
			return isPortrait ? 0 : 37;
		case 4:
			return isPortrait ? 0 : 250;
		case 5:
			return isPortrait ? 0 : 50;
		default:
			return isPortrait ? 0 : 50;
		}
	}
	
	/**
	 * Id 5 gives -22, which moves the popup up.
	 */
	public static int getPenPopupLandMarginTop()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 4:
			return -12;
		case 1:
		case 8:
			return -8;
		case 5:
			return -22;
		case 6:
			return 100;
		case 7:
			return 0;
			
		default:
			return 0;
		}
	}
	
	/**
	 * Portrait always gives 0. In landscape id 5 gives 200, and only id 6 falls to the 726
	 * default.
	 */
	public static int getEraserPopupMarginTop(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
			return isPortrait ? 0 : 211;
		case 1:
		case 8:
			return isPortrait ? 0 : 162;
		case 3:
		case 7:
			return isPortrait ? 0 : 120;
		case 4:
			return isPortrait ? 0 : 288;
		case 5:
			return isPortrait ? 0 : 200;
			
		default:
			return isPortrait ? 0 : 726;
		}
	}
	
	/**
	 * Id 5 returns 0 in both orientations; ids 6, 7 and 8 use negative margins that do not change
	 * with orientation.
	 */
	public static int getEraserPopupMarginLeft(boolean isPortrait)
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 2:
			return isPortrait ? 0 : 726;
		case 1:
			return isPortrait ? 100 : 600;
		case 3:
			return isPortrait ? 0 : 420;
		case 4:
			return isPortrait ? 150 : 770;
		case 5:
			return isPortrait ? 0 : 0;
		case 6:
			return isPortrait ? -85 : -85;
		case 7:
			return -220;
		case 8:
			return isPortrait ? -155 : -155;
		
		default:
			return isPortrait ? 0 : 726;
		}
	}

	/**
	 * Id 5 gives -10; ids 6 and 7 also use negative values, down to -364.
	 */
	public static int getEraserPopupMarginBottom()
	{
		switch (CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 4:
			return 142;
		case 3:
			return 106;
		case 5:
			return -10;
		case 6:
			return -40;
		case 7:
			return -364;
		case 8:
			return 5;
		default:
			return 142;
		}
	}

	/**
	 * Fixed values that ignore the device id: the preview is 960 by 540, and getSaveWidth and
	 * getSaveHeight give 1920 by 1080. That is exactly twice each dimension, with the same 16:9
	 * ratio.
	 */
	public static int getPreviewHeight()
	{
		return 540;
	}

	public static int getPreviewWidth()
	{
		return 960;
	}

	public static int getSaveHeight()
	{
		return 1080;
	}

	public static int getSaveWidth()
	{
		return 1920;
	}
}
