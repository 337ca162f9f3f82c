/*
 * Abstracts getting the current user's numeric id.
 */
package com.sec.android.gallery3d.rcl.provider.libinterface;

public interface UserHandleInterface {
	int myUserId();	
}
