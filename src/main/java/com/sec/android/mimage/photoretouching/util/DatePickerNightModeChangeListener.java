/*
 * Callback a date picker owner receives when night mode changes under an open dialog.
 */
package com.sec.android.mimage.photoretouching.util;

public interface DatePickerNightModeChangeListener {
	public void DatePickerNightChanged();
}
