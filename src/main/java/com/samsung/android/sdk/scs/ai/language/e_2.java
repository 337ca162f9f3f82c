package com.samsung.android.sdk.scs.ai.language;

import ratio.RatioController;
import ratio.RatioListener;

/**
 * Outlined holder of the app: the ratio pager's listener, which hands page changes to its ratio
 * controller; and (kind 7) the end of a preset run, which has the preset service tell its result.
 */
public final class e_2 implements RatioListener {
    public final RatioController ratioController;
    private final com.sec.android.mimage.photoretouching.service.PresetService service;

    public e_2(RatioController controller) {
        this.ratioController = controller;
        this.service = null;
    }

    public e_2(com.sec.android.mimage.photoretouching.service.PresetService service, int kind) {
        this.ratioController = null;
        this.service = service;
    }

    public void onPresetFinished() {
        if (service != null) {
            service.sendProgressMessage();
        }
    }
}
