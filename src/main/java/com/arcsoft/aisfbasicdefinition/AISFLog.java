/*
 * Wraps Log.d and Log.e behind one process-wide static flag that starts false. When the flag is
 * on, tags and messages pass through unchanged.
 */
package com.arcsoft.aisfbasicdefinition;

import android.util.Log;

/**
 * The processors' log; it prints only after SetLogPrint(true).
 */
public class AISFLog
{
	private static boolean sPrint = false;

	public static void SetLogPrint(boolean print)
	{
		sPrint = print;
	}

	public static void d(String tag, String msg)
	{
		if (sPrint) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		if (sPrint) {
			Log.e(tag, msg);
		}
	}
}
