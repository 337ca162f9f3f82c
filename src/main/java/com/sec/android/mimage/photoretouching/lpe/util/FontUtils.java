/*
 * Turns a TextFont choice into an Android Typeface for drawing text. The system family names
 * "sec-roboto-light" and "sans-serif" go through Typeface.create with a style. Every other font is
 * loaded from a TTF file under /system/fonts, falling back to the light family whenever that load
 * throws. Nothing is cached, so every call asks Typeface again.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.graphics.Typeface;
import android.util.Log;

public class FontUtils {
	private static final String TAG = "FontUtils";

	/**
	 * Sends each constant to its loader. All twelve current constants have a case, so the default
	 * branch only serves constants added later, which get the light font. A null argument throws
	 * NullPointerException at the switch.
	 */
	public static Typeface getTextFont(TextFont textFont) {
		Typeface font = null;
		switch (textFont) {
		case CUTIVE_MONO:
			font = getCutiveMono();
			break;
		case ROBOTO_MEDIUM:
			font = getRobotoMedium();
			break;
		case ROBOTO_BLACK_ITALIC:
			font = getRobotoBlackItalic();
			break;
		case ROBOTO_BLACK:
			font = getRobotoBlack();
			break;
		case ROBOTO_CONDENSED_REGULAR:
			font = getRobotoCondensedRegular();
			break;
		case ROBOTO_BOLD:
			font = getRobotoBold();
			break;
		case ROBOTO_LIGHT:
			font = getRobotoLightFont();
			break;
		case ROBOTO_ITALIC:
			font = getRobotoItalic();
			break;
		case ROBOTO_REGULAR:
			font = getRobotoRegular();
			break;
		case ROBOTO_THIN:
			font = getRobotoThin();
			break;
		case ROBOTO_THIN_ITALIC:
			font = getRobotoThinItalic();
			break;
		case ROBOTO_REGULAR_ITALIC:
			font = getRobotoRegularItalic();
			break;
		default:
			font = getRobotoLightFont();
			break;
		}
		return font;
	}

	/**
	 * Order of the constants does not affect getTextFont, which matches by name. A new constant
	 * needs its own case or it falls back to the light font.
	 */
	public enum TextFont {
		CUTIVE_MONO, ROBOTO_CONDENSED_REGULAR, ROBOTO_MEDIUM, ROBOTO_BLACK_ITALIC, ROBOTO_BLACK, ROBOTO_BOLD, ROBOTO_LIGHT, ROBOTO_ITALIC, ROBOTO_REGULAR, ROBOTO_THIN, ROBOTO_THIN_ITALIC, ROBOTO_REGULAR_ITALIC
	};

	/**
	 * Also the fallback that every file-based loader starts from.
	 */
	private static Typeface getRobotoLightFont() {
		return Typeface.create("sec-roboto-light", Typeface.NORMAL);
	}

	/**
	 * Regular comes from the generic sans-serif family in NORMAL style.
	 */
	private static Typeface getRobotoRegular() {
		return Typeface.create("sans-serif", Typeface.NORMAL);
	}

	/**
	 * Same family as getRobotoRegular, in ITALIC style.
	 */
	private static Typeface getRobotoRegularItalic() {
		return Typeface.create("sans-serif", Typeface.ITALIC);
	}

	private static Typeface getCutiveMono() {
		// Start from the fallback so the method still returns a usable typeface when
		// createFromFile throws.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			// The assignment only happens if the call returns, so on any exception cutiveMono
			// keeps the light font.
			cutiveMono = Typeface.createFromFile("/system/fonts/CutiveMono.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getCutiveMono exception");
		}
		return cutiveMono;
	}

	private static Typeface getRobotoCondensedRegular() {
		// Same fallback pattern as getCutiveMono, for the condensed regular file.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/RobotoCondensed-Regular.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getRobotoCondensedRegular exception");
		}
		return cutiveMono;
	}

	private static Typeface getRobotoMedium() {
		// Same fallback pattern, for the medium weight file.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/Roboto-Medium.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getRobotoMedium exception");
		}
		return cutiveMono;
	}

	private static Typeface getRobotoBlackItalic() {
		// Same fallback pattern, for the black italic file.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/Roboto-BlackItalic.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getRobotoBlackItalic exception");
		}
		return cutiveMono;
	}

	private static Typeface getRobotoBold() {
		// Same fallback pattern, but a failure here is not logged.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
		} catch (Exception e) {

		}
		return cutiveMono;
	}

	private static Typeface getRobotoItalic() {
		// Same fallback pattern, for the italic file.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/Roboto-Italic.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getRobotoItalic exception");
		}
		return cutiveMono;
	}

	private static Typeface getRobotoThin() {
		// Same fallback pattern, for the thin file.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/Roboto-Thin.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getRobotoItalic exception");
		}
		return cutiveMono;
	}

	private static Typeface getRobotoBlack() {
		// Same fallback pattern, for the black file.
		Typeface robotoBlack = FontUtils.getRobotoLightFont();
		try {
			robotoBlack = Typeface.createFromFile("/system/fonts/Roboto-Black.ttf");
		} catch (Exception e) {
			Log.d(TAG, "getRobotoBlack exception");
		}
		return robotoBlack;
	}

	private static Typeface getRobotoThinItalic() {
		// Same fallback pattern, again without logging a failure.
		Typeface cutiveMono = FontUtils.getRobotoLightFont();
		try {
			cutiveMono = Typeface.createFromFile("/system/fonts/Roboto-ThinItalic.ttf");
		} catch (Exception e) {

		}
		return cutiveMono;
	}

}
