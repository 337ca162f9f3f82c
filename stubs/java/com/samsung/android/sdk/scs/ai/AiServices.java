// Stand-in for the SCS SDK entry point (the vendor AI service SDK can't be had): hands out the local stand-in generators and detectors.
package com.samsung.android.sdk.scs.ai;

import android.content.Context;

import com.samsung.android.sdk.scs.ai.image.BoundaryDetector;
import com.samsung.android.sdk.scs.ai.visual.ImageEditorGenerator;

public final class AiServices {
    private AiServices() {
    }

    public static ImageEditorGenerator getImageEditorGenerator(Context context, int version) {
        return new ImageEditorGenerator(context);
    }

    public static BoundaryDetector getBoundaryDetector(Context context) {
        return new BoundaryDetector(context);
    }
}
