// Stand-in for the vendor S Pen SDK selection tool settings.
package com.samsung.android.sdk.pen;

public class SpenSettingSelectionInfo {
    public int type;
}
