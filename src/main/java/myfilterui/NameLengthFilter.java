/*
 * Caps the name editor's length at the value ViewLayoutUtil computes for the screen, fixed once
 * when the filter is built.
 */
package myfilterui;

import android.text.InputFilter;

import uiutil.ViewLayoutUtil;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** The name editor's length limit. */
public final class NameLengthFilter extends InputFilter.LengthFilter {
    public NameLengthFilter(MyFilterActivity activity) {
        super(ViewLayoutUtil.getMaxLength(activity, ""));
    }
}
