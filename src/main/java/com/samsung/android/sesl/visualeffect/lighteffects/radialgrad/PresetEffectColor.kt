/*
 * Drives a four-spot radial gradient light effect whose spot colors come from a preset State.
 * build decodes or reuses a lightmap bitmap that all instances share through a reference count,
 * then creates the RadialGradControl the other methods act on. startAnimationByState needs build
 * to have run first: it reads the colors now on the render effect and animates each spot toward
 * the target state's colors. destroy cancels transitions, releases the count and recycles the
 * bitmap when no holder is left.
 */
package com.samsung.android.sesl.visualeffect.lighteffects.radialgrad

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.util.Size
import android.view.animation.PathInterpolator

import androidx.annotation.RequiresApi

import com.samsung.android.sesl.visualeffect.R

@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class PresetEffectColor(initialState: State = State.Common) {
    private var isRunning: Boolean = false
    /**
     * Holds the last state whose transition finished uncancelled, so during a transition it still
     * reports the previous state.
     */
    private var state: State = initialState
        private set
    private var control: RadialGradControl? = null
    /**
     * Animators from the latest startAnimationByState call, in color-index order; the first one
     * carries the end listener and is the one isRunning checks.
     */
    private var colorAnims: ArrayList<ValueAnimator> = arrayListOf()
    /**
     * Keeps this instance from counting toward radialMapUsers more than once, however many times
     * build is called.
     */
    private var holdsRadialMap: Boolean = false

    /**
     * Each preset lists colors by color index, not spot index; colorToSpotIdx maps one to the
     * other.
     */
    enum class State(val colors: List<Int>) {
        Common(listOf(COLOR_BLUE, COLOR_LIGHT_BLUE, COLOR_BLUE, COLOR_GREEN)),
        Input(listOf(COLOR_BLUE, COLOR_LIGHT_BLUE, COLOR_PURPLE, COLOR_GREEN)),
        Processing(listOf(COLOR_BLUE, COLOR_LIGHT_BLUE, COLOR_LIGHT_BLUE, COLOR_YELLOW)),
        Mono(listOf(COLOR_WHITE, COLOR_WHITE, COLOR_WHITE, COLOR_WHITE));

        /**
         * Spot order matches colorToSpotIdx: color 0 goes to spot 0, color 2 to spot 1, color 3 to
         * spot 2 and color 1 to spot 3. Only spots 0 and 2 wiggle, at the given fps.
         */
        internal fun buildSpotConfigs(fps: Float) =
            arrayListOf(
                RadialGradConfig.SpotConfig(
                    false,
                    colors[0],
                    SPOT_POS1,
                    BASE_SCALE_SPOT_1,
                    RadialGradConfig.SpotConfig.WiggleAnimationConfig(WGL_INTERVAL, cubicBezier, WGL_POS, WGL_SCALE, fps = fps)
                ),
                RadialGradConfig.SpotConfig(
                    false,
                    colors[2],
                    SPOT_POS3,
                    BASE_SCALE_2
                ),
                RadialGradConfig.SpotConfig(
                    false,
                    colors[3],
                    SPOT_POS4,
                    BASE_SCALE_1,
                    RadialGradConfig.SpotConfig.WiggleAnimationConfig(WGL_INTERVAL, cubicBezier, WGL_POS, WGL_SCALE, fps = fps)
                ),
                RadialGradConfig.SpotConfig(
                    false,
                    colors[1],
                    SPOT_POS2,
                    BASE_SCALE_1,
                ),
            )
    }

    /**
     * Creates one ARGB animator per color index, each writing its blended color to the mapped spot
     * on every frame. animationSet applies the shared timing, and the listener goes on the first
     * animator alone, since all four share that timing.
     */
    private fun buildColorAnimation(
        fromColors: List<Int>,
        toColors: List<Int>,
        effect: RadialGradRenderEffect,
        animationSet: ((ValueAnimator) -> Unit)? = null,
        animatorListener: AnimatorListener? = null

    ): List<ValueAnimator> {
        val anim = ArrayList<ValueAnimator>()
        for (index in 0 until 4) {
            val spotIdx = colorToSpotIdx[index] ?: continue
            val anim0 = ValueAnimator.ofArgb(fromColors[index], toColors[index]).apply {
                animationSet?.invoke(this)
                addUpdateListener {
                    effect.setSpotColor(spotIdx, this.animatedValue as Int)
                }
            }
            anim.add(anim0)
        }
        anim[0].addListener(animatorListener)
        return anim
    }

    /**
     * Reads the colors back from the live render effect in color-index order, so a transition
     * begins from what is on screen rather than from the committed state.
     */
    private fun getCurrentColors() = ArrayList<Int>().apply {
        for (index in 0 until 4) {
            val spotIdx = colorToSpotIdx[index] ?: continue
            val color = (control?.renderEffect as RadialGradRenderEffect?)?.getSpotColor(spotIdx)
            color?.let { add(it) }
        }
    }

    fun build(appContext: Context, fps: Float): RadialGradControl {
        // The lightmap lives in the companion object and is shared by all instances. It is decoded
        // once and reused until the last instance that built with it is destroyed, which recycles it.
        if (radialMap == null) {
            radialMap = BitmapFactory.decodeResource(
                appContext.resources,
                R.drawable.lightmap
            )
        }
        if (!holdsRadialMap) {
            holdsRadialMap = true
            radialMapUsers++
        }
        // Animators already in colorAnims are handed to the new control as well.
        return RadialGradConfig(
            baseColor = Color.parseColor("#4DFFFFFF"), // 30%
            radialMap = radialMap,
            bufferSize = BUFFER_SIZE,
            spotConfigs = state.buildSpotConfigs(fps)
        ).let(::RadialGradControl).also {
            control = it
            it.animators.addAll(colorAnims)
        }
    }

    /**
     * The lightmap is recycled once no instance holds it, so a later build from any instance
     * decodes it again.
     */
    fun destroy() {
        colorAnims.forEach { it.cancel() }
        colorAnims.clear()
        if (holdsRadialMap) {
            holdsRadialMap = false
            radialMapUsers--
        }
        if (radialMapUsers == 0) {
            radialMap?.recycle()
            radialMap = null
        }
    }

    /**
     * Checks only the first animator; all four start together with equal timing, so it stands for
     * the whole transition.
     */
    fun isRunning(): Boolean {
        return if (colorAnims.size > 0) {
            colorAnims[0].isRunning
        } else {
            false
        }
    }

    /**
     * Does nothing until build has created a control whose render effect is set.
     */
    fun startAnimationByState(state: State) {
        (control?.renderEffect as RadialGradRenderEffect?)?.let { effect ->
            colorAnims.forEach { it.cancel() }
            colorAnims.clear()

            // Example: switching from Common to Input mid-transition starts color 2 from its
            // partly blended value and ends at COLOR_PURPLE.
            val fromColors: List<Int> = getCurrentColors()
            var duration = STATE_CHANGE_DURATION
            var interpolator = STATE_CHANGE_INTERPOLATOR
            // Processing 모드로 진입할 때는 duration 축소, interpolator 다르게 적용
            if(state == State.Processing) {
                duration = STATE_CHANGE_DURATION_PROCESSING
                interpolator = STATE_CHANGE_INTERPOLATOR_PROCESSING
            }

            colorAnims.addAll(buildColorAnimation(
                fromColors = fromColors,
                toColors = state.colors,
                effect = effect,
                animationSet = { it ->
                    it.duration = duration
                    it.interpolator = interpolator
                },
                animatorListener = object : AnimatorListener {
                    // A new listener object is made for each call, so this flag only tracks its
                    // own transition.
                    private var isCancelled = false
                    override fun onAnimationCancel(animation: Animator) {
                        isCancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The parameter state shadows the property, hence the qualified
                        // assignment.
                        if (!isCancelled) this@PresetEffectColor.state = state
                    }

                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit
                }
            ))
            colorAnims.forEach { it.start() }
        }
    }

    companion object {
        val BUFFER_SIZE = Size(200, 200)
        private val COLOR_WHITE = Color.parseColor("#FFFFFF")
        private val COLOR_PURPLE = Color.parseColor("#8F74FF")
        private val COLOR_BLUE = Color.parseColor("#3E85FB")
        private val COLOR_LIGHT_BLUE = Color.parseColor("#88E6E3")
        private val COLOR_GREEN = Color.parseColor("#BDFAA5")
        private val COLOR_YELLOW = Color.parseColor("#FFE653")
        private val BASE_SCALE_1 = 2.25f
        private val BASE_SCALE_SPOT_1 = 2.5f
        private val BASE_SCALE_2 = 0.95f
        private val WGL_INTERVAL = 1100L
        private val WGL_SCALE = 0.5f
        private val WGL_POS = 0.35f
        private val STATE_CHANGE_DURATION = 1200L
        private val STATE_CHANGE_DURATION_PROCESSING = 800L
        private val STATE_CHANGE_INTERPOLATOR = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)
        private val STATE_CHANGE_INTERPOLATOR_PROCESSING = PathInterpolator(0.22f, 0.25f, 0.00f, 1.00f)
        private val SPOT_POS1 = PointF(0.22f, 0.15f)
        private val SPOT_POS2 = PointF(1.2f, 0.38f)
        private val SPOT_POS3 = PointF(-0.1f, 0.75f)
        private val SPOT_POS4 = PointF(0.72f, 1.32f)
        private val cubicBezier = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)
        // 색상 인덱스 -> 스팟 인덱스
        val colorToSpotIdx = mapOf(0 to 0, 1 to 3, 2 to 1, 3 to 2)
        /**
         * Shared by all instances; destroy recycles it when radialMapUsers drops to zero.
         */
        internal var radialMap: Bitmap? = null
        private var radialMapUsers = 0
    }
}
