/*
 * Plays a scanning animation made of two expanding ripples and one sparkle ripple, all starting
 * from startPoint. The view inflates its layout and binds two MultiRippleView children, each
 * driven by its own MultiRippleController. The public colour, alpha, scale and strength properties
 * are read only when an animation starts. The returned AnimationToken holds the configs and
 * animations that were created, so a running effect can be changed through its setters and then
 * updateConfigs. Each of the three animations reports its end to the token, which runs its
 * callback once all three have ended.
 */
package com.samsung.android.sesl.visualeffect

import android.content.Context
import android.graphics.Color
import android.graphics.Path
import android.graphics.PointF
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.annotation.RequiresApi
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.MultiRippleController
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.MultiRippleView
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.RippleAnimation
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.RippleAnimationConfig
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.RippleShader.FadeParams

class ScanningEffectView(context: Context, attrs: AttributeSet) :
    EffectView(context, attrs), MaskingSupportedEffectView {
    private lateinit var multiRippleView: MultiRippleView
    private lateinit var multiRippleController: MultiRippleController
    private lateinit var sparkleView: MultiRippleView
    private lateinit var sparkleController: MultiRippleController

    var startPoint: PointF = PointF(0f, 0f)
    /**
     * Shared by all three animations, so every layer eases along the same curve.
     */
    var interpolator: Interpolator = PathInterpolator(0.22f, 0.5f, 0f, 1f)

    /**
     * Strength of the sparkle effect.
     */
    var sparkleStrength = SPARKLE_STRENGTH_DEFAULT

    /**
     * Relative scale of the sparkle.
     */
    var sparkleScale = SPARKLE_SIZE_SCALE_DEFAULT

    @ColorInt
    var sparkleColor: Int = COLOR_SPARKLE

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    var sparkleFadeParams: FadeParams = SPARKLE_FADE_PARAMS_DEFAULT

    @ColorInt
    var rippleInnerColor: Int = COLOR_RIPPLE_INNER

    @ColorInt
    var rippleCenterColor: Int = COLOR_RIPPLE_CENTER

    @ColorInt
    var rippleOuterColor: Int = COLOR_RIPPLE_OUTER

    /**
     * ArrayList to store multiple RippleConfig instances.
     */
    var rippleConfigs: ArrayList<RippleConfig> = arrayListOf(
        RippleConfig(0),
        RippleConfig(RIPPLE1_ALPHA_DEFAULT),
        RippleConfig(0),
        RippleConfig(RIPPLE3_ALPHA_DEFAULT),
    )

    init {
        // Inflation must come first, because initView looks up the inflated children by id.
        LayoutInflater.from(context).inflate(R.layout.scanning_effect_view, this)
        initView()
        // Set after initView and read again on every start, so a later change applies to the next
        // animation only.
        duration = 2000
    }

    override fun initView() {
        multiRippleView = findViewById(R.id.ripple_view)
        multiRippleController = MultiRippleController(multiRippleView)
        sparkleView = findViewById(R.id.sparkle_view)
        sparkleController = MultiRippleController(sparkleView)
    }

    /**
     * Reads only the sparkle view, while the setter writes the same path to both views.
     */
    override fun getMaskPath(): Path? {
        return sparkleView.maskPath
    }

    override fun setMaskPath(value: Path?) {
        sparkleView.maskPath = value
        multiRippleView.maskPath = value
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun startAnimation() {
        super.startAnimation()
        startScanningAnimation()
    }

    /**
     * Similar to [startAnimation] except through an [AnimationToken].
     *
     * @return [AnimationToken].
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun startAnimationTokenized(): AnimationToken {
        super.startAnimation()
        return startScanningAnimation()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun startScanningAnimation(): AnimationToken {
        // The ripple sizes scale with the longer edge. For a 1080 by 2400 view, maxEdge is 2400,
        // which gives 2400 × 1.4284 = 3428.16 for the first ripple and 2400 × 1.1620 = 2788.8 for
        // the others.
        val maxEdge = if (width < height) height else width
        val density = context.resources.displayMetrics.density * 1
        val token = AnimationToken()
        // The first ripple uses rippleOuterColor with the alpha and scale of rippleConfigs[1]. Its
        // config goes to token.rippleConfigs[0], which is the entry the token's rippleOuterColor
        // edits.
        multiRippleController.play(
            RippleAnimation(
                RippleAnimationConfig(
                    getRequestedEffectFrameRate(),
                    duration,
                    startPoint.x,
                    startPoint.y,
                    0f,
                    0f,
                    rippleConfigs[1].scale,
                    maxEdge * 1.4284f,
                    maxEdge * 1.4284f,
                    density,
                    rippleOuterColor,
                    Color.parseColor("#FFFFFF"),
                    rippleConfigs[1].alpha,
                    0f,
                    FadeParams(0f, 0.10f, 0.55f, 1f),
                    FadeParams(0f, 0f, 0f, 0.8f),
                    FadeParams(0f, 0f, 0f, 0.8f),
                    false,
                    false,
                    interpolator
                ).also { token.rippleConfigs.add(it) }
            ).also { token.rippleAnimations.add(it) },
            { token.countExpired() }
        )
        // The second ripple uses rippleCenterColor with rippleConfigs[3]. It becomes
        // token.rippleConfigs[1], the entry edited by the token's centre colour setter.
        multiRippleController.play(
            RippleAnimation(
                RippleAnimationConfig(
                    getRequestedEffectFrameRate(),
                    duration,
                    startPoint.x,
                    startPoint.y,
                    0f,
                    0f,
                    rippleConfigs[3].scale,
                    maxEdge * 1.1620f,
                    maxEdge * 1.1620f,
                    1.let { context.resources.displayMetrics.density * it },
                    rippleCenterColor,
                    Color.parseColor("#FFFFFF"),
                    rippleConfigs[3].alpha,
                    0f,
                    FadeParams(0f, 0.10f, 0.55f, 1f),
                    FadeParams(0f, 0f, 0f, 0.8f),
                    FadeParams(0f, 0f, 0f, 0.8f),
                    false,
                    false,
                    interpolator,
                ).also { token.rippleConfigs.add(it) },
            ).also { token.rippleAnimations.add(it) },
            { token.countExpired() }
        )
        // The sparkle plays on its own view and controller. It passes a ripple alpha of 0, uses
        // density times 1.2, and takes its strength and colour from the sparkle properties. Its
        // config and animation are stored singly on the token rather than in its lists.
        sparkleController.play(
            RippleAnimation(
                RippleAnimationConfig(
                    getRequestedEffectFrameRate(),
                    duration,
                    startPoint.x,
                    startPoint.y,
                    0f,
                    0f,
                    sparkleScale,
                    maxEdge * 1.1620f,
                    maxEdge * 1.1620f,
                    1.2f.let { context.resources.displayMetrics.density * it },
                    Color.parseColor("#FFFFFF"),
                    sparkleColor,
                    0,
                    sparkleStrength,
                    null,
                    sparkleFadeParams,
                    null,
                    false,
                    false,
                    interpolator,
                ).also { token.sparkleConfig = it }
            ).also { token.sparkleAnimation = it },
            { token.countExpired() }
        )
        return token
    }

    /**
     * Holds the alpha and scale for one ripple layer; scale falls back to
     * RIPPLE_SIZE_SCALE_DEFAULT.
     */
    data class RippleConfig(var alpha: Int, var scale: Float = RIPPLE_SIZE_SCALE_DEFAULT)
    class AnimationToken {
        /**
         * Counts the end callbacks. After one start it reaches 3, from two ripples and one
         * sparkle.
         */
        private var expireCount: Int = 0
        /**
         * Runs only from countExpired, so a runnable set after the token has expired is never
         * called.
         */
        private var onExpiredRunnable: Runnable? = null
        internal var sparkleAnimation: RippleAnimation? = null
        internal var sparkleConfig: RippleAnimationConfig? = null
        internal var rippleAnimations: ArrayList<RippleAnimation> = arrayListOf()
        internal var rippleConfigs: ArrayList<RippleAnimationConfig> = arrayListOf()

        // Expired once every ripple animation and the sparkle animation have ended.
        fun isExpired() = expireCount >= rippleConfigs.size + 1

        fun setOnExpired(runnable: Runnable) {
            this.onExpiredRunnable = runnable
        }

        internal fun countExpired() {
            // Each animation's end callback increments this count. The runnable fires once the
            // count reaches the number of ripple configs plus one.
            expireCount++
            if (isExpired()) {
                onExpiredRunnable?.run()
            }
        }

        var rippleInnerColor
            get() = rippleConfigs[1].color
            set(@ColorInt value) {
                rippleConfigs[1].color = value
            }
        var rippleCenterColor
            get() = rippleConfigs[1].color
            set(@ColorInt value) {
                rippleConfigs[1].color = value
            }
        var rippleOuterColor
            get() = rippleConfigs[0].color
            set(@ColorInt value) {
                rippleConfigs[0].color = value
            }
        /**
         * Returns 0 when no sparkle config has been stored yet, and the setter then does nothing.
         */
        var sparkleColor
            get() = sparkleConfig?.sparkleColor ?: 0
            set(@ColorInt value) {
                sparkleConfig?.sparkleColor = value
            }
        var sparkleStrength
            get() = sparkleConfig?.sparkleStrength ?: 0f
            set(@FloatRange(0.0, 1.0) value) {
                sparkleConfig?.sparkleStrength = value
            }

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        fun updateConfigs() {
            if (!isExpired()) {
                sparkleAnimation?.updateConfigs()
                rippleAnimations.forEach {
                    it.updateConfigs()
                }
            } else {
                Log.w(TAG, "updateConfigs called but the token is already expired. ")
            }
        }
    }

    override fun reset() {

    }

    companion object {
        /**
         * Used as the log tag for the expired-token warning.
         */
        const val TAG = "ScanningEffectView"

        const val SPARKLE_SIZE_SCALE_DEFAULT = 1.45f
        const val RIPPLE_SIZE_SCALE_DEFAULT = 1.45f
        const val SPARKLE_STRENGTH_DEFAULT = 0.25f
        const val RIPPLE1_ALPHA_DEFAULT = 60
        const val RIPPLE3_ALPHA_DEFAULT = 80
        val COLOR_RIPPLE_INNER = Color.parseColor("#2275FF")
        val COLOR_RIPPLE_CENTER = Color.parseColor("#23C492")
        val COLOR_RIPPLE_OUTER = Color.parseColor("#2275FF")
        val COLOR_SPARKLE = Color.parseColor("#FFFFFF")

        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        val SPARKLE_FADE_PARAMS_DEFAULT = FadeParams(0f, 0.65f, 0.15f, 1f)
    }
}
