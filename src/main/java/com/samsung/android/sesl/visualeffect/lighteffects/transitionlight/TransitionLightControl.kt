/*
 * Builds a transition-light effect from a TransitionLightConfig and lets callers adjust it
 * afterwards. build creates a TransitionLightRenderEffect from the config and wraps it in an
 * UpdateCallbackH. Each property setter stores the new value in its field, then copies it to
 * renderEffect when one is present. When renderEffect is null, the value is only kept in the
 * field.
 */
package com.samsung.android.sesl.visualeffect.lighteffects.transitionlight

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Build
import androidx.annotation.RequiresApi
import callback.UpdateCallbackH
import com.samsung.android.sesl.visualeffect.lighteffects.common.control.VibeEffectBase

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class TransitionLightControl(config: TransitionLightConfig) : VibeEffectBase<TransitionLightConfig, TransitionLightRenderEffect>(config) {

    var progress: Float = 0.0f
        set(progress) {
            field = progress
            renderEffect?.progress = field
        }

    var tintSaturation: Float = 1.2f
        set(saturation) {
            field = saturation
            renderEffect?.tintSaturation = field
        }

    var revealMode: TransitionLightConfig.RevealMode =
        TransitionLightRenderEffect.Companion.Default.revealMode
        set(value) {
            field = value
            renderEffect?.revealMode = field
        }

    var transPosition: PointF = PointF(0.5f, 0.5f)
        set(value) {
            field = value
            renderEffect?.transPosition = field
        }

    var transAlpha: Float = 1.0f
        set(alpha) {
            field = alpha
            renderEffect?.transAlpha = field
        }

    var transScale: Float = 1.0f
        set(scale) {
            field = scale
            renderEffect?.transScale = field
        }

    /**
     * The bitmap is not stored on this control, so a call made while renderEffect is null has no
     * effect.
     */
    fun setColorBitmap(colorBitmap: Bitmap?) {
        renderEffect?.tintTexture = colorBitmap
    }

    /**
     * Reads only the config, not the values already held by this control's properties. A value set
     * through a setter before build is therefore not applied to the new effect.
     */
    override fun build(config: TransitionLightConfig): UpdateCallbackH {
        val ret = TransitionLightRenderEffect()
        ret.bitmap = config.imageBitmap
        ret.setTransMap(config.transMap)
        ret.transPosition = config.transPos
        ret.transScale = config.transScale
        ret.transAlpha = config.transAlpha
        ret.tintIntensity = config.tintIntensity
        ret.tintSaturation = config.tintSaturation
        ret.revealMode = config.revealMode
        ret.scaleType = config.scaleType
        ret.frameRate = config.frameRate
        ret.setStretch(config.lightStretch)
        return UpdateCallbackH(ret, null)
    }
}
