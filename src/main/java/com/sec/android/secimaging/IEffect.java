package com.sec.android.secimaging;

/**
 * An image effect; IEffectGL and IEffectGLPreview build on it.
 */
public interface IEffect {
    /**
     * Listener of an effect; IEffectGLPreview.PreviewEffectListener adds buffer release to it.
     */
    interface EffectListener {
    }
}
