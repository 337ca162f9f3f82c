package com.sec.android.secimaging;

/**
 * An effect drawn with GL; IEffectGLPreview adds camera preview input to it.
 */
public interface IEffectGL extends IEffect {
}
