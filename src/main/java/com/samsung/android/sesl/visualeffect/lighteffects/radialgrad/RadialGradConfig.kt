/*
 * Holds the settings for a radial gradient light effect and turns each spot's wiggle settings into
 * animators. The typed `build` overload wraps its listeners into a string-keyed map through
 * `buildListener`, then hands off to the map-based `build`. That overload makes one
 * `ValueAnimator` that moves x, y and scale from their current values toward random targets around
 * the initial values. It can add a second, endlessly reversing color animator made by
 * `AnimatableAttribute`. Position and scale updates are throttled to `fps`, each with its own
 * timestamp slot. The finish callback runs only when the wiggle ends without being cancelled.
 */
package com.samsung.android.sesl.visualeffect.lighteffects.radialgrad

import android.animation.Animator
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.util.Size
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.samsung.android.sesl.visualeffect.lighteffects.common.config.AnimatableAttribute
import com.samsung.android.sesl.visualeffect.lighteffects.common.config.BaseVibeEffectConfig
import java.util.ArrayList
import java.util.HashMap
import kotlin.random.Random

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
data class RadialGradConfig(
    @ColorInt val backgroundColor: Int = Color.WHITE,
    val radialMap: Bitmap? = null,
    val drawingBufferSize: Size? = null,
    val blurRadius: Int = 0,
    val ditherVariation: Float = 0.07f,
    val spotConfigs: ArrayList<SpotConfig> = ArrayList()
) : BaseVibeEffectConfig() {

    data class SpotConfig(
        val enabled: Boolean = true,
        @ColorInt val color: Int,
        val position: PointF,
        val scale: Float,
        val wiggle: WiggleAnimationConfig? = null
    ){
        /**
         * A null `deltaPosition` or `deltaScale` leaves that property out of the wiggle.
         * `interval` is used as the wiggle duration and is also passed to the color animator.
         * `fps` caps how often the position and scale listeners are called.
         */
        data class WiggleAnimationConfig(
            val interval: Long,
            val interpolation: Interpolator = LinearInterpolator(),
            val deltaPosition: Float? = null,
            val deltaScale: Float? = null,
            val changeColor: Int? = null,
            val fps: Float = 60f
        ){

            /**
             * The public keys link the listener map built by `buildListener` to the lookups in
             * `build`. The private x and y keys only name the property holders inside the wiggle
             * animator.
             */
            companion object {
                val KEY_POSITION = "position"
                val KEY_SCALE = "scale"
                val KEY_COLORINT = "color"

                private val KEY_POSITION_X = "x"
                private val KEY_POSITION_Y = "y"
            }

            /**
             * Converts the typed listeners with `buildListener` and delegates to the map-based
             * overload. If `colorListener` is null, the map has no color entry, so no color
             * animator is returned.
             */
            @RequiresApi(Build.VERSION_CODES.TIRAMISU)
            internal fun build(
                initialPosition: PointF,
                initialScale: Float,
                initialColor: Int,
                currentPosition: PointF,
                currentScale: Float,
                currentColor: Int,
                positionListener: (PointF) -> Unit,
                scaleListener: (Float) -> Unit,
                colorListener: ((Int) -> Unit)?,
                onTransformAnimationFinish: (ValueAnimator) -> Unit
            ) : List<ValueAnimator> =
                build(
                    initialPosition = initialPosition,
                    initialScale = initialScale,
                    initialColor = initialColor,
                    currentPosition = currentPosition,
                    currentScale = currentScale,
                    currentColor = currentColor,
                    onUpdateListeners = buildListener(
                        positionListener, scaleListener, colorListener),
                    onAnimationFinish = onTransformAnimationFinish
                )


            internal fun build(
                initialPosition: PointF, initialScale: Float, initialColor: Int,
                currentPosition: PointF, currentScale: Float, currentColor: Int,
                onUpdateListeners: HashMap<String, (Any) -> Unit>,
                onAnimationFinish: (ValueAnimator) -> Unit,
            ) : List<ValueAnimator> {
                // Each target is the initial value plus a random offset in [-delta, delta). For
                // example, initial x 0.5, delta 0.1 and a random factor of -0.4 give a target of
                // 0.46. The animation starts from the current value, so targets stay within delta
                // of the initial value and do not drift.
                val posKeyframes = if(deltaPosition != null){ makeKeyframe(KEY_POSITION_X, currentPosition.x, initialPosition.x + (getRandf() * deltaPosition)) }else null
                val pos2Keyframes = if(deltaPosition != null){ makeKeyframe(KEY_POSITION_Y, currentPosition.y, initialPosition.y + (getRandf() * deltaPosition)) }else null
                val scaleKeyframes = if(deltaScale != null){ makeKeyframe(KEY_SCALE, currentScale, initialScale + (getRandf() * deltaScale)) }else null

                // Only the holders whose delta is set are passed in, in the order x, y, scale.
                val wiggleAnimator = ValueAnimator.ofPropertyValuesHolder(*listOfNotNull(posKeyframes, pos2Keyframes, scaleKeyframes).toTypedArray())
                    .apply {
                        repeatCount = 0
                        repeatMode = ValueAnimator.RESTART
                        interpolator = interpolation
                        duration = interval

                        // minimum time between two dispatches, in nanoseconds
                        val interval = (1000000000 / fps).toInt()
                        // Slot 0 throttles position and slot 1 throttles scale. Seeding both one
                        // interval in the past lets the first update dispatch at once. At 60 fps
                        // the interval is 16666666 ns.
                        val lastCalledPosition = arrayOf(System.nanoTime() - interval, System.nanoTime() - interval)
                        // update
                        addUpdateListener {
                            // X and Y are read together so that the position listener gets one
                            // `PointF` per dispatch.
                            if(deltaPosition != null) invokeBasedFps(lastCalledPosition, 0, interval, Runnable {
                                onUpdateListeners[KEY_POSITION]?.invoke(
                                    PointF(
                                        getAnimatedValue(KEY_POSITION_X) as Float,
                                        getAnimatedValue(KEY_POSITION_Y) as Float
                                    )
                                )
                            })
                            if(deltaScale != null) invokeBasedFps(lastCalledPosition, 1, interval, Runnable {
                                onUpdateListeners[KEY_SCALE]?.invoke(getAnimatedValue(KEY_SCALE) as Float)
                            })
                        }
                        addListener(object : Animator.AnimatorListener{
                            // Android calls `onAnimationEnd` after `onAnimationCancel` as well, so
                            // this flag keeps a cancelled wiggle from reporting a finish.
                            private var cancelled = false

                            override fun onAnimationCancel(animation: Animator) {
                                cancelled = true
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                if(!cancelled) onAnimationFinish.invoke(animation as ValueAnimator)
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }
                        })
                    }

                // The wiggle animator always comes first. The color animator follows only when
                // `changeColor` is set and a color listener is registered.
                return listOfNotNull(
                    wiggleAnimator,
                    when{
                        // The color animator starts from `initialColor`, not `currentColor`, and
                        // is given REVERSE mode with INFINITE repeats. Its applied `Color` is
                        // passed to the listener as an ARGB int.
                        changeColor != null && onUpdateListeners[KEY_COLORINT] != null -> AnimatableAttribute(
                            interval,
                            0,
                            Color.valueOf(initialColor),
                            Color.valueOf(changeColor),
                            interpolation,
                            ValueAnimator.REVERSE,
                            ValueAnimator.INFINITE,
                        ) { _, _, appliedValue ->
                            onUpdateListeners[KEY_COLORINT]?.invoke(appliedValue.toArgb())
                        }.build(null)
                        else -> null
                    }
                )
            }

            /**
             * Maps `nextFloat`'s [0, 1) to [-1, 1). For example, 0.25 becomes -0.5.
             */
            private fun getRandf() = (Random.nextFloat() - 0.5f) * 2

            // Runs the runnable only if at least threshold nanoseconds passed since the last run of this slot.
            private fun invokeBasedFps(lastTime: Array<Long>, index: Int, threshold: Int, runnable: Runnable){
                // The timestamp is updated only when the runnable runs, so skipped frames do not
                // push the next allowed dispatch later.
                val current = System.nanoTime()
                if (current - lastTime[index] >= threshold) {
                    runnable.run()
                    lastTime[index] = current
                }
            }

            /**
             * Builds a two-keyframe holder that goes from `fromValue` at fraction 0 to `toValue`
             * at fraction 1 by default.
             */
            private fun makeKeyframe(
                keyString: String,
                fromValue: Float,
                toValue: Float,
                fromFraction: Float = 0f,
                toFraction: Float = 1f
            ): PropertyValuesHolder = PropertyValuesHolder.ofKeyframe(
                keyString,
                Keyframe.ofFloat(fromFraction, fromValue),
                Keyframe.ofFloat(toFraction, toValue)
            )


            /**
             * Each typed listener is wrapped in a lambda that takes `Any` and casts it back to the
             * listener's type. The color entry is added only when a color listener is given, which
             * is what enables the color animator in `build`.
             */
            internal fun buildListener(
                positionListener: (PointF) -> Unit,
                scaleListener: (Float) -> Unit,
                colorListener: ((Int) -> Unit)?
            ) : HashMap<String, (Any) -> Unit> = hashMapOf<String, (Any) -> Unit>().apply {
                put(KEY_POSITION) { positionListener.invoke(it as PointF) }
                put(KEY_SCALE) { scaleListener.invoke(it as Float) }
                if(colorListener != null) put(KEY_COLORINT) { colorListener.invoke(it as Int) }
            }

        }
    }
}
