/*
 * Reads country and sales codes by passing the given key straight to SystemProperties.get, so both
 * methods behave identically.
 */
package com.sec.android.gallery3d.rcl.provider.sdllibrary;

import android.os.SystemProperties;

import com.sec.android.gallery3d.rcl.provider.libinterface.SystemPropertiesInterface;

public class SdlSystemPropertiesWrapper implements SystemPropertiesInterface {
    public String getCountryCode(String key) {
		return SystemProperties.get(key);
	}
    public String getSalesCode(String key) {
		return SystemProperties.get(key);
	}    
}
