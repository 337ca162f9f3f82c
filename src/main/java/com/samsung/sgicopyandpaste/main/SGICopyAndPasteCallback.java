/*
 * Declares two void, no-argument notifications for an implementer to supply.
 */
package com.samsung.sgicopyandpaste.main;

public interface SGICopyAndPasteCallback {
    void onAnimationEnd();
    void onFirstRenderFinished();
}
