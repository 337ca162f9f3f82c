// Stand-in for the oldest vendor S Pen SDK pen setting (com.samsung.sdraw): the pen colour the signature screen sets.
package com.samsung.sdraw;

public interface PenSettingInfo {
    void setPenColor(int color);
}
