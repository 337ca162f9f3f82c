/*
 * Animates a reveal of the main image over the sub image by setting a runtime shader as the main
 * image's render effect, with the shader's radius driven by an animator running from 0 to 1.
 * startAnimation calls the base class, then reset brings the main container to the front and
 * clears any effect, then one of two start methods sets up the chosen shader and starts a
 * ValueAnimator. On each frame RevealUpdateListener routes by an integer type to a companion
 * function, which scales the radius by the longer view side and rebuilds the render effect. The
 * running animator is kept so cancelAnimation can stop it.
 */
package com.samsung.android.sesl.visualeffect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RenderEffect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.RequiresApi

import com.samsung.android.sesl.visualeffect.surfaceeffects.circularreveal.CircularRevealShader
import com.samsung.android.sesl.visualeffect.surfaceeffects.roundedrectreveal.RoundedRectRevealShader
import com.samsung.android.sesl.visualeffect.utils.EffectFrameRateHelper

/**
 * Reveals the next image with an animation
 */
class RevealImageEffectView(context: Context, attrs: AttributeSet?) : EffectView(context, attrs) {
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private val revealShader = CircularRevealShader()
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private val revealShaderRoundedRect = RoundedRectRevealShader()

    lateinit var mainImageContainer: FrameLayout
    lateinit var mainImage: ImageView
    lateinit var subImageContainer: FrameLayout
    lateinit var subImage: ImageView

    private var animation: ValueAnimator? = null

    enum class Shape
    {
        Circular,
        RoundRect
    }
    /**
     * Read only when startAnimation runs, so a change takes effect at the next start.
     */
    var shape: Shape = Shape.Circular
    /**
     * Copied into each new animator at start.
     */
    var interpolator: Interpolator = PathInterpolator(0.22f, 0.5f, 0.2f, 1.0f)

    companion object {
        const val DEFAULT_REVEAL_DURATION_MS = 2000L

        private fun invokeCircularListener(view: RevealImageEffectView, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // Radius is the animated value times the longer view side. For a 1080x1920 view at
            // value 0.5, the radius is 960.
            view.revealShader.radius =
                value * if (view.width < view.height) view.height else view.width
            // A new RenderEffect is built every frame because the shader's radius changed.
            // "in_src" names the shader uniform that receives the view's own content.
            view.mainImage.setRenderEffect(
                RenderEffect.createRuntimeShaderEffect(
                    view.revealShader, "in_src"
                )
            )
        }

        private fun invokeRoundRectListener(view: RevealImageEffectView, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            view.revealShaderRoundedRect.radius =
                value * if (view.width < view.height) view.height else view.width
            // Corner radius follows the same scale at 0.35 of it. For a 1080x1920 view at value 1,
            // it is 0.35 * 1920 = 672.
            view.revealShaderRoundedRect.cornerRadius =
                0.35f * value * if (view.width < view.height) view.height else view.width
            view.mainImage.setRenderEffect(
                RenderEffect.createRuntimeShaderEffect(
                    view.revealShaderRoundedRect, "in_src"
                )
            )
        }
    }

    init {
        // Set before inflation so the default applies until a caller changes duration.
        duration = DEFAULT_REVEAL_DURATION_MS
        LayoutInflater.from(context).inflate(R.layout.reveal_effect_view, this)

        // Must run after inflate, since the lookups need the inflated children.
        initView()
    }

    @RequiresApi(31)
    override fun reset() {
        // The main image is put back on top with no effect, so it shows unmasked until the next
        // animation sets a shader.
        mainImageContainer.bringToFront()
        mainImage.setRenderEffect(null)
    }
    override fun cancelAnimation() {
        // The local animator is cancelled before the base class handles its own cancellation.
        animation?.cancel()
        super.cancelAnimation()
    }

    override fun initView() {
        mainImageContainer = findViewById(R.id.main_image_view_container)
        mainImage = findViewById(R.id.main_image_view)
        subImageContainer = findViewById(R.id.sub_image_view_container)
        subImage = findViewById(R.id.sub_image_view)
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun startAnimation() {
        super.startAnimation()

        // Reset
        reset()

        // Exhaustive over Shape, so each value starts exactly one animator.
        when (shape) {
            RevealImageEffectView.Shape.Circular ->startCircularAnimation()
            RevealImageEffectView.Shape.RoundRect ->startRoundRectAnimation()
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun startCircularAnimation() {
        // Centered on the view using its current size, so the view should be laid out before
        // starting.
        revealShader.setCenter(width * 0.5f, height * 0.5f)
        revealShader.blur = 1.0f

        // Main image
        mainImageContainer.bringToFront()
        // Main image reveal animation
        ValueAnimator.ofFloat(0f, 1f).run {
            duration = this@RevealImageEffectView.duration
            interpolator = this@RevealImageEffectView.interpolator
            RevealUpdateListener(this@RevealImageEffectView, 0).also {
                // With a requested frame rate and no view-level frame-rate update available, the
                // listener is wrapped in the helper's listener at that rate. Otherwise it is added
                // directly.
                if (requestedEffectFrameRate != null && !EffectFrameRateHelper.isViewFrameRateUpdateAvailable()) {
                    addUpdateListener(
                        EffectFrameRateHelper.FrameRateAnimatorUpdateListener(
                            requestedEffectFrameRate!!.toFloat(), it::onAnimationUpdate
                        )
                    )
                } else {
                    addUpdateListener(it)
                }
            }
            start()
            // Kept so cancelAnimation can reach the running animator.
            animation = this
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun startRoundRectAnimation() {
        revealShaderRoundedRect.setCenter(width * 0.5f, height * 0.5f)
        revealShaderRoundedRect.blur = 1.0f
        // Aspect ratio width over height, e.g. 1080 / 1920 = 0.5625.
        revealShaderRoundedRect.screenRadio =  width.toFloat() / height.toFloat()

        // Main image
        mainImageContainer.bringToFront()
        // Main image reveal animation
        ValueAnimator.ofFloat(0f, 1f).run {
            duration = this@RevealImageEffectView.duration
            interpolator = this@RevealImageEffectView.interpolator
            // Type 1 routes frames to the rounded rect update.
            RevealUpdateListener(this@RevealImageEffectView, 1).also {
                if (requestedEffectFrameRate != null && !EffectFrameRateHelper.isViewFrameRateUpdateAvailable()) {
                    addUpdateListener(
                        EffectFrameRateHelper.FrameRateAnimatorUpdateListener(
                            requestedEffectFrameRate!!.toFloat(), it::onAnimationUpdate
                        )
                    )
                } else {
                    addUpdateListener(it)
                }
            }
            start()
            animation = this
        }
    }

    // type 0 drives the circular reveal, type 1 the rounded rect reveal
    private class RevealUpdateListener(
        private val parent: RevealImageEffectView, private val type: Int
    ) : ValueAnimator.AnimatorUpdateListener {

        /**
         * Any type other than 0 or 1 leaves the frame unhandled.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            when (type) {
                0 -> invokeCircularListener(parent, animation)
                1 -> invokeRoundRectListener(parent, animation)
            }
        }
    }
}
