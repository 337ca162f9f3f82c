package com.samsung.android.sdk.scs.ai.language;

import ratio.RatioController;
import ratio.RatioListener;

/** Outlined holder of the app: the ratio pager's listener, which hands page changes to its ratio controller. */
public final class e_2 implements RatioListener {
    public final RatioController b;

    public e_2(RatioController controller) {
        this.b = controller;
    }
}
