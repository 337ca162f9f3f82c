/*
 * Converts between the numeric mode codes of the photo editor's effects and the Android resource
 * ids shown for them, and maps some modes to lowercase string tags. effectIndexToMode turns a
 * position in EFFECT_STRING_ID_ARRAY into a label string id and passes it to effectBtnIdToMode,
 * while effectModeToBtnId goes from a mode back to a label. The class holds no instance state, and
 * the array is its only shared data. Each lookup is a switch, and an unmatched input gives -1 for
 * ids and modes or null for tags.
 */
package com.sec.android.mimage.photoretouching.util;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;

public class ModeUtils {

	/**
	 * The order of this array sets the effect index used by effectIndexToMode, so reordering or
	 * inserting entries changes which mode every index gives. Every entry has a case in
	 * effectBtnIdToMode. The field is public and not final, so callers can replace it.
	 */
	public static int[] EFFECT_STRING_ID_ARRAY = {
		R.string.vignette, R.string.greyscale, R.string.sepia, R.string.lomo, 
		R.string.faded_colour, R.string.turquoise, R.string.tint, R.string.cartoon,
		R.string.moody, R.string.revised_fisheye, R.string.negative, R.string.nostalgia,
		R.string.engraving, R.string.sketch_art, R.string.downlight, R.string.bluewash,
		R.string.yellowglow, R.string.sharpen, R.string.normal_blur, R.string.softglow,
		R.string.oilpaint, R.string.posterize, R.string.popart, R.string.halftone, 
		R.string.sketch, R.string.magicpen, R.string.splash, R.string.twirl,
		R.string.mirror, R.string.pixelize, R.string.sunburst, R.string.light_streak,
		R.string.stardust, R.string.lightflare, R.string.dawn_cast
    };

	/**
	 * Maps an effect position to its mode code, for example index 0 gives R.string.vignette and
	 * then 513, and index 34 gives R.string.dawn_cast and then 578.
	 */
	public static int effectIndexToMode(int index) {
		int mode = 0;
		// Only the upper bound is checked. An index of 35 or more returns 0 instead of -1, and a
		// negative index throws ArrayIndexOutOfBoundsException.
		if (index < EFFECT_STRING_ID_ARRAY.length) {
			mode = effectBtnIdToMode(EFFECT_STRING_ID_ARRAY[index]);
		}
		return mode;
	}

	/**
	 * Mode codes fall in ranges starting at 257, 513 and 1793, and any string id without a case
	 * returns -1. The mapping is not one-to-one with effectModeToBtnId, so a round trip can change
	 * the label or lose it.
	 */
	public static int effectBtnIdToMode(int strId) {
		int retVal = -1;
		switch (strId) {
		case R.string.autoadjustment:
			retVal = 257;
			break;
		case R.string.brightness:
			retVal = 258;
			break;
		case R.string.contrast:
			retVal = 259;
			break;
		case R.string.saturation:
			retVal = 260;
			break;
		case R.string.adjustrgb:
			retVal = 261;
			break;
		case R.string.temperature:
			retVal = 262;
			break;
		case R.string.exposure:
			retVal = 263;
			break;
		case R.string.hue:
			retVal = 264;
			break;
		case R.string.vignette:
			retVal = 513;
			break;
		// Both greyscale and blackandwhite give 514, but effectModeToBtnId turns 514 back into
		// greyscale only.
		case R.string.greyscale:
		case R.string.blackandwhite:
			retVal = 514;
			break;
		case R.string.sepia:
			retVal = 515;
			break;
		case R.string.lomo:
			retVal = 516;
			break;
		// Both turquoise and nashville give 517, and the reverse lookup returns turquoise.
		case R.string.turquoise:
		case R.string.nashville:
			retVal = 517;
			break;
		case R.string.tint:
			retVal = 518;
			break;
		case R.string.red_eye_fix:
			retVal = 1793;
			break;
		case R.string.beauty_face:
			retVal = 1828;
			break;
		case R.string.cartoon:
			retVal = 519;
			break;
		case R.string.moody:
			retVal = 520;
			break;
		case R.string.revised_fisheye:
			retVal = 521;
			break;
		case R.string.spot_healing:
			retVal = 1857;
			break;
		case R.string.airbrush_face:
			retVal = 1795;
			break;
		case R.string.face_brightness:
			retVal = 1794;
			break;
		case R.string.out_of_focus:
			retVal = 1796;
			break;
		case R.string.face_reshaping:
			retVal = 1841;
			break;
		case R.string.nostalgia:
			retVal = 528;
			break;
		case R.string.negative:
			retVal = 529;
			break;
		case R.string.faded_colour:
			retVal = 530;
			break;
		case R.string.engraving:
			retVal = 531;
			break;
		case R.string.sketch_art:
			retVal = 532;
			break;
		case R.string.downlight:
			retVal = 533;
			break;
		case R.string.yellowglow:
			retVal = 535;
			break;
		case R.string.bluewash:
			retVal = 534;
			break;
		case R.string.pastelsketch:
			retVal = 548;
			break;
		case R.string.oldphoto:
			retVal = 547;
			break;
		// effectModeToBtnId has no case for 551, so this mode does not map back to a label and
		// returns -1 there.
		case R.string.cartoonize:
			retVal = 551;
			break;
		case R.string.oilpaint:
			retVal = 552;
			break;
		case R.string.posterize:
			retVal = 553;
			break;
		case R.string.halftone:
			retVal = 561;
			break;
		case R.string.popart:
			retVal = 560;
			break;
		case R.string.softglow:
			retVal = 544;
			break;
		case R.string.retro:
			retVal = 545;
			break;
		case R.string.sunshine:
			retVal = 546;
			break;
		case R.string.sharpen:
			retVal = 536;
			break;
		case R.string.normal_blur:
			retVal = 537;
			break;
		// Mode 562 also has no reverse case, so effectModeToBtnId(562) returns -1.
		case R.string.sketch:
			retVal = 562;
			break;
		case R.string.magicpen:
			retVal = 563;
			break;
		case R.string.splash:
			retVal = 564;
			break;
		case R.string.free_paint:
			retVal = 549;
			break;
		case R.string.pixelize:
			retVal = 567;
			break;
		case R.string.mirror:
			retVal = 566;
			break;
		case R.string.twirl:
			retVal = 565;
			break;
		case R.string.sunburst:
			retVal = 568;
			break;
		case R.string.light_streak:
			retVal = 569;
			break;
		case R.string.stardust:
			retVal = 576;
			break;
		case R.string.lightflare:
			retVal = 577;
			break;
		case R.string.dawn_cast:
			retVal = 578;
			break;
		default:
			break;
		}
		return retVal;
	}

	/**
	 * Inverse of effectBtnIdToMode for label string ids, and unknown modes return -1.
	 */
	static public int effectModeToBtnId(final int mode) {

		int id = -1;

		switch (mode) {
		
		case 257:
			id = R.string.autoadjustment;
			break;
		case 258:
			id = R.string.brightness;
			break;
		case 259:
			id = R.string.contrast;
			break;
		case 260:
			id = R.string.saturation;
			break;
		case 261:
			id = R.string.adjustrgb;
			break;
		case 262:
			id = R.string.temperature;
			break;
		case 263:
			id = R.string.exposure;
			break;
		case 264:
			id = R.string.hue;
			break;
		case 513:
			id = R.string.vignette;
			break;
		case 514:
			id = R.string.greyscale;
			break;
		case 515:
			id = R.string.sepia;
			break;
		case 516:
			id = R.string.lomo;
			break;
		case 517:
			id = R.string.turquoise;
			break;
		case 518:
			id = R.string.tint;
			break;
		case 519:
			id = R.string.cartoon;
			break;
		case 520:
			id = R.string.moody;
			break;
		case 521:
			id = R.string.revised_fisheye;
			break;
		case 1857:
			id = R.string.spot_healing;
			break;
		// Two modes share the red eye label, so 1829 gives R.string.red_eye_fix, which
		// effectBtnIdToMode turns into 1793.
		case 1793:
		case 1829:
			id = R.string.red_eye_fix;
			break;
		case 1828:
			id = R.string.beauty_face;
			break;
		case 1795:
			id = R.string.airbrush_face;
			break;
		case 1794:
			id = R.string.face_brightness;
			break;

		case 1841:
			id = R.string.face_reshaping;
			break;
		case 1796:
			id = R.string.out_of_focus;
			break;
		case 528:
			id = R.string.nostalgia;
			break;
		case 529:
			id = R.string.negative;
			break;
		case 530:
			id = R.string.faded_colour;
			break;
		case 531:
			id = R.string.engraving;
			break;
		case 532:
			id = R.string.sketch_art;
			break;
		case 533:
			id = R.string.downlight;
			break;
		case 534:
			id = R.string.bluewash;
			break;
		case 535:
			id = R.string.yellowglow;
			break;
		case 536:
			id = R.string.sharpen;
			break;
		case 537:
			id = R.string.normal_blur;
			break;
		case 544:
			id = R.string.softglow;
			break;
		case 545:
			id = R.string.retro;
			break;
		case 546:
			id = R.string.sunshine;
			break;
		case 547:
			id = R.string.oldphoto;
			break;
		case 552:
			id = R.string.oilpaint;
			break;
		case 553:
			id = R.string.posterize;
			break;
		case 561:
			id = R.string.halftone;
			break;
		case 560:
			id = R.string.popart;
			break;
		case 563:
			id = R.string.magicpen;
			break;
		case 564:
			id = R.string.splash;
			break;
		case 548:
			id = R.string.pastelsketch;
			break;
		case 549:
			id = R.string.free_paint;
			break;
		case 567:
			id = R.string.pixelize;
			break;
		case 566:
			id = R.string.mirror;
			break;
		case 565:
			id = R.string.twirl;
			break;
		case 568:
			id = R.string.sunburst;
			break;
		case 569:
			id = R.string.light_streak;
			break;
		case 576:
			id = R.string.stardust;
			break;
		case 577:
			id = R.string.lightflare;
			break;
		case 578:
			id = R.string.dawn_cast;
			break;
		default:
			break;
		}

		return id;
	}
	
	/**
	 * Five crop modes, 2323 to 2387 in steps of 16, all select the same lasso button. This returns
	 * a view id, not a string id, and every other mode returns -1.
	 */
	static public int cropModeToBtnId(final int mode) {
		int id = -1;
		switch (mode) {
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
			id = R.id.j_bottom_submenu_crop_lasso;
			break;
		}

		return id;
	}
	

	/**
	 * Returns the thumbnail drawable for a frame type, and any constant without a case returns -1.
	 * A null type throws NullPointerException, because a switch on an enum reads its ordinal.
	 */
	static public int frameModeToBtnId(final JBottomMenuFrameSubmenuType type) {
		int id = -1;
		switch (type) {
		case FRAME_TYPE_1: {
			id = R.drawable.frame01_thumbnail;
			break;
		}
		case FRAME_TYPE_2: {
			id = R.drawable.frame02_thumbnail;
			break;
		}
		case FRAME_TYPE_3: {
			id = R.drawable.frame03_thumbnail;
			break;
		}
		case FRAME_TYPE_4: {
			id = R.drawable.frame04_thumbnail;
			break;
		}		
		case FRAME_TYPE_5: {
			id = R.drawable.frame05_thumbnail;
			break;
		}
		case FRAME_TYPE_6: {
			id = R.drawable.frame06_thumbnail;
			break;
		}		
		case FRAME_TYPE_7: {
			id = R.drawable.frame07_thumbnail;
			break;
		}		
		case FRAME_TYPE_8: {
			id = R.drawable.frame08_thumbnail;
			break;
		}		
		case FRAME_TYPE_9: {
			id = R.drawable.frame09_thumbnail;
			break;
		}		
		case FRAME_TYPE_10: {
			id = R.drawable.frame10_thumbnail;
			break;
		}		
		}
		
		return id;
	}

	/**
	 * Covers only the five blended modes 568 to 578 and returns null for anything else. Its tags
	 * are the same strings getRmoteTypeFromMode gives for those modes.
	 */
	static public String getRmoteTypeFromBlendedMode(final int mode){
		String type = null;
		switch (mode) {
		case 568:{
			type = "sunburst";
			break;
		}
		case 569:{
			type = "light_streak";
			break;
		}
		case 576:{
			type = "stardust";
			break;
		}
		case 577:{
			type = "light_flare";
			break;
		}
		case 578:{
			type = "dawn_cast";
			break;
		}
		}
		
		return type;
	}
	
	/**
	 * Returns tags for the stylised modes 551 to 564 and the blended modes 568 to 578, and null
	 * otherwise. Some tags are spelled differently from the labels, such as "posterise" for 553,
	 * so callers that compare tags must use these exact strings.
	 */
	static public String getRmoteTypeFromMode(final int mode){
		String type = null;
		switch (mode) {
		case 551:{
			type = "cartoonify";
			break;
		}
		case 552:{
			type = "oil_paint";
			break;
		}
		case 553:{
			type = "posterise";
			break;
		}
		case 560:{
			type = "pop_art";
			break;
		}
		case 561:{
			type = "half_tone";
			break;
		}
		case 562:{
			type = "sketch";
			break;
		}
		case 563:{
			type = "magic_pen";
			break;
		}
		case 564:{
			type = "splash";
			break;
		}
		case 568:{
			type = "sunburst";
			break;
		}
		case 569:{
			type = "light_streak";
			break;
		}
		case 576:{
			type = "stardust";
			break;
		}
		case 577:{
			type = "light_flare";
			break;
		}
		case 578:{
			type = "dawn_cast";
			break;
		}
		}
		
		return type;
	}

	/**
	 * Distortion modes 565 to 567 plus 521, the revised fisheye label's mode, give tags here, and
	 * all other modes return null. Mode 567 gives "pixelise" although its label is pixelize.
	 */
	static public String getRmoteTypeFromDistortMode(final int mode){
			String type = null;
			switch (mode) {
			case 565:{
				type = "twirl";
				break;
			}
			case 566:{
				type = "mirror";
				break;
			}
			case 567:{
				type = "pixelise";
				break;
			}
			case 521:{
				type = "fisheye";
				break;
			}
			}
			
			return type;
	}
}
