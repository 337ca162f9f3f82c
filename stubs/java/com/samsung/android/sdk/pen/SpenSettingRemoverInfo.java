// Stand-in for the vendor S Pen SDK eraser (remover) settings: size and type (0 erases where it touches, 1 erases whole strokes).
package com.samsung.android.sdk.pen;

public class SpenSettingRemoverInfo {
    public float size = 10.0f;
    public int type;
}
