/*
 * Lists the string resource IDs of the dual effects in display order and maps each one to its
 * thumbnail drawable. getEffectThumbId returns 0 for any ID not in the list. getEffectList hands
 * out the static array itself, so writing into the returned array changes the list for every later
 * caller.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import com.sec.android.mimage.photoretouching.R;

public class PostDualEffectList {
	private static int[] mEffectList = {
		R.string.stamp_dual, 
		R.string.oval_blur, 
		R.string.instant_pic, 
		R.string.heart_shape, 
		R.string.window, 
		R.string.fisheye, 
		R.string.cubism,  
		R.string.split_dual
	};
	
	public static int getEffectThumbId(int effectId) {
		int returnId = 0;
		switch (effectId) {
		case R.string.stamp_dual:
			returnId = R.drawable.postdual_thumb_effect_postcard;
			break;
		case R.string.oval_blur:
			returnId = R.drawable.postdual_thumb_effect_ovalblur;
			break;
		case R.string.instant_pic:
			returnId = R.drawable.postdual_thumb_effect_instantphoto;
			break;
		case R.string.heart_shape:
			returnId = R.drawable.postdual_thumb_effect_heart;
			break;
		case R.string.window:
			returnId = R.drawable.postdual_thumb_effect_window;
			break;
		case R.string.fisheye:
			returnId = R.drawable.postdual_thumb_effect_fisheye;
			break;
		case R.string.cubism:
			returnId = R.drawable.postdual_thumb_effect_cubism;
			break;
		case R.string.split_dual:
			returnId = R.drawable.postdual_thumb_effect_splitview;
			break;
		}
		return returnId;
	}
	
	public static int[] getEffectList() {
		return mEffectList;
	}
}
