package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.controller.states.tone.ToneRoundedSeekbar;

public class RawEditActivityBase$RawEditRoundedSeekbar extends ToneRoundedSeekbar {
    public boolean listenerEnabled = true;

    public boolean silentUpdate = false;

    public RawEditActivityBase$RawEditRoundedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base receives the negated value. listenerEnabled is off only for the base call, and
     * silentUpdate returns to its prior value afterwards.
     */
    public final void setProgressSilently(float progress) {
        boolean saveSilent = silentUpdate;
        listenerEnabled = false;
        silentUpdate = false;
        super.setProgress(-progress);
        listenerEnabled = true;
        silentUpdate = saveSilent;
    }

}
