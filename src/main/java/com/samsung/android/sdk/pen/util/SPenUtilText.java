/*
 * Looks up strings by name in the resources of the package returned by Spen.getSpenPackageName,
 * and fetches a flip-font path through a reflective call on Typeface.
 */
package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.samsung.android.sdk.pen.Spen;

import java.lang.reflect.Method;

public class SPenUtilText {
	/**
	 * Stays null when there is no package manager or the package is not found; setString then
	 * returns a single space.
	 */
	private Resources mSdkResources = null;
	
	public SPenUtilText(Context context) {
		PackageManager packageManager = null;
		
		try {
			packageManager = context.getPackageManager();
			
			if (null != packageManager) {
				mSdkResources = packageManager.getResourcesForApplication(Spen.getSpenPackageName());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the named string, or a single space when the name is undefined, the resources are
	 * null or the lookup fails; failures are logged, not thrown.
	 */
	public String setString(String strName) {
		String result;
		result = " ";
		try {
			// getIdentifier returns 0 when no string of that name exists.
			int strID = mSdkResources.getIdentifier(strName, "string", Spen.getSpenPackageName());
			if(strID == 0){
				Log.e("SpenUtilText", "setString() strID is zero = " + strName);
			}else{
				result = mSdkResources.getString(strID);
			}
		} catch (NullPointerException e) {
			Log.e("SpenUtilText", "setString() null point = " + strName);
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			Log.e("SpenUtilText", "setString() not found = " + strName);
			e.printStackTrace();
		}
		return result;
	}
	
	public String getFontPathFlipFont(Context context, int index) {
		Class<?> clazz;
		Method temp;
		String path = null;
		
		try {
			// The method is found by name at run time and invoked as static, with a null receiver,
			// a Context and an int; if it is absent or throws, null is returned.
			clazz = Class.forName("android.graphics.Typeface");
			Class[] param = new Class[] { Context.class, int.class };
			temp = clazz.getMethod("getFontPathFlipFont", param);
			path = (String)temp.invoke(null, context, index);
		} catch(java.lang.Exception e) {
			Log.e("SpenUtilText", "Exception is occurred with reflection of getFontPathFlipFont.");
			e.printStackTrace();
		} catch(java.lang.NoSuchMethodError e) {
			Log.e("SpenUtilText", "NoSuchMethodError is occurred with reflection of getFontPathFlipFont.");
			e.printStackTrace();
		}
		
		return path;
	}
}
