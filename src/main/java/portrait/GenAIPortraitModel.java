package portrait;

import android.graphics.Bitmap;

import com.samsung.android.lvmmanager.LvmManager;

/** A running generated-portrait job: its source picture and the manager that sends it. */
public final class GenAIPortraitModel {
    public Bitmap bitmap;
    public LvmManager lvmManager;
    public boolean cancelled;
}
