// Stand-in for the older vendor S Pen SDK listener that picks the hover pointer icon for each tool.
package com.samsung.spensdk.applistener;

import android.graphics.drawable.Drawable;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

public interface CustomHoverPointerSettingListener {
    Drawable onHoverPointerDefault(Drawable pointer);

    Drawable onHoverPointerForFilling(SettingFillingInfo info, Drawable pointer);

    Drawable onHoverPointerForPicker(Drawable pointer);

    Drawable onHoverPointerForStroke(SettingStrokeInfo info, Drawable pointer);

    Drawable onHoverPointerForText(SettingTextInfo info, Drawable pointer);
}
