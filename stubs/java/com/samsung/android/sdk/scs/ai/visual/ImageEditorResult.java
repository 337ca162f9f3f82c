// Stand-in for the SCS SDK edit result (the vendor AI service SDK can't be had): the answer bundle.
package com.samsung.android.sdk.scs.ai.visual;

import android.os.Bundle;

public class ImageEditorResult {
    private final Bundle mBundle;

    public ImageEditorResult(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
