// Stand-in for the vendor S Pen SDK context menu entry of the selection control.
package com.samsung.android.sdk.pen.engine;

public class SpenContextMenuItemInfo {
    public int id;
    public String name;
    public boolean enable = true;
}
