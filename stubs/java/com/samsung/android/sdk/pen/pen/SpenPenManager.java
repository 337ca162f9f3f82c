// Stand-in for the vendor S Pen SDK pen manager: lists the pen types the drawing stand-in knows (all draw a plain round stroke).
package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenPenManager {
    private static final String[] PENS = {"InkPen", "Pencil", "Marker", "Brush", "ChineseBrush", "FountainPen", "ObliquePen"};

    public SpenPenManager(Context context) {
    }

    public List<SpenPenInfo> getPenInfoList() {
        List<SpenPenInfo> list = new ArrayList<>();
        for (String pen : PENS) {
            list.add(new SpenPenInfo(pen, "com.samsung.android.sdk.pen.pen.preload." + pen));
        }
        return list;
    }
}
