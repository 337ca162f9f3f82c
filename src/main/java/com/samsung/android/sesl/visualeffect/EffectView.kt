package com.samsung.android.sesl.visualeffect

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.annotation.FloatRange
import com.samsung.android.sesl.visualeffect.utils.EffectFrameRateHelper

/**
 * EffectView serves as the root class for views that represent visual effects, providing a
 * base implementation (API) that child view must implement.
 *
 * To start animation, call [startAnimation].
 *
 * If an animation is in progress, first call [cancelAnimation] before calling
 * [startAnimation].
 *
 * All implementing view should define [duration] variable.
 * If [duration] is set 0, the view should infinitely run in this class.
 * Otherwise, the view should run animation during [duration].
 */
abstract class EffectView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  companion object {
    const val TAG = "EffectView"
  }

  /**
   * Frame rate the view had at construction. It is put back whenever the state returns to READY.
   */
  private val initialFrameRate: Float = requestedFrameRate

  enum class AnimationState {
    READY, RUNNING
  }

  /**
   * duration indicates how long the animation is shown.
   * Since All implementing view determines how the animation is shown, the view should define
   * duration variable.
   **/
  var duration: Long = 0

  enum class FrameRateCategory {
    LOW, NORMAL, HIGH
  }

  /**
   * FrameRateCategory shows visual effect processing performance level with 3 categories.
   * This is used internally by the VisualEffectLibrary SDK to determine the frame rate of the visual effect.
   */
  var frameRatePolicy: FrameRateCategory = FrameRateCategory.NORMAL
    set(value) {
      field = value

      // HIGH maps to null, and a null request leaves requestedFrameRate untouched in both states.
      requestedEffectFrameRate = when (value) {
        FrameRateCategory.LOW -> 30.0f
        FrameRateCategory.NORMAL -> 60.0f
        FrameRateCategory.HIGH -> null
      }
    }

  /**
   * This function must be implemented. All view initializing codes should be included.
   * It finds view to use, gets and initializes data from it,
   * and sets this point.
   */
  abstract fun initView()

  /**
   * This is the requested frame rate of the effect.
   * Every implemented view inside this class must refer to this value while animation is running.
   * It will be applied as target frame rate after [startAnimation] is called.
   */
  @FloatRange(1.0, 120.0)
  internal var requestedEffectFrameRate: Float? = 60.0f

  /**
   * This is the current state of animation. When set, frame rate will be
   * automatically set when [requestedEffectFrameRate] is set
   */
  var animationState: AnimationState = AnimationState.READY
    /**
     * Only startAnimation and cancelAnimation change the state, and each change also updates the
     * view frame rate.
     */
    private set(value) {
      field = value
      updateEffectFrameRateByState(value)
    }

  private fun updateEffectFrameRateByState(state: AnimationState) {
    // With no requested rate (HIGH), the view frame rate is never changed, not even on READY.
    val requested = requestedEffectFrameRate ?: return

    var designedFrameRate: Float = requested

    var defaultFrameRate = initialFrameRate

    // If the helper reports that the view frame rate cannot be updated, requestedFrameRate is left
    // as it is.
    if (EffectFrameRateHelper.isViewFrameRateUpdateAvailable() == false) {
      return
    }

    when (state) {
      AnimationState.READY -> {
        // READY puts back the construction-time rate, so leaving RUNNING undoes the requested
        // rate.
        designedFrameRate = defaultFrameRate
      }

      AnimationState.RUNNING -> {
      }
    }

    // Only RUNNING applies the requested rate, for example 30 for LOW or 60 for NORMAL.
    requestedFrameRate = designedFrameRate
  }

  /**
   * This function starts animation.
   * This views run animation between. This method must be called for starting.
   */
  @CallSuper
  open fun startAnimation() {
    Log.d(TAG, "startAnimation")
    animationState = AnimationState.RUNNING
  }

  /**
   * This method resets all values.
   * This is useful if you want to show new animation but the previous one is not yet finished.
   * Also, there are some case where animation is not finished. The method is also used to fill that hole.
   */
  abstract fun reset()

  /**
   * This function makes animation to not showing.
   * The object values are reset. You should call [startAnimation] again to start the animation.
   */
  @CallSuper
  open fun cancelAnimation() {
    Log.d(TAG, "cancelAnimation")
    // The subclass reset runs before the state returns to READY and the frame rate is restored.
    reset()
    animationState = AnimationState.READY
  }
}
