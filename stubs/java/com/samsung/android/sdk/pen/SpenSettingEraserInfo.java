// Stand-in for the vendor S Pen SDK eraser settings of the drawing view.
package com.samsung.android.sdk.pen;

public class SpenSettingEraserInfo {
    public float size = 10.0f;
    public int type;
}
