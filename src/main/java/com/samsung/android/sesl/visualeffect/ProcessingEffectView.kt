package com.samsung.android.sesl.visualeffect

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import com.airbnb.lottie.LottieAnimationView
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.MultiRippleController
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.MultiRippleView
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.RippleAnimation
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.RippleAnimationConfig
import com.samsung.android.sesl.visualeffect.surfaceeffects.ripple.RippleShader
import com.samsung.android.sesl.visualeffect.utils.DisplayUtils
import java.util.function.Consumer
import kotlin.math.hypot
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This is implementation of ripple view.
 * Multiple ripple is run inside this class.
 * The ripple view should be run at least equal to or larger than API level 33.
 */
class ProcessingEffectView(context: Context, attrs: AttributeSet?) : EffectView(context, attrs), MaskingSupportedEffectView {
  companion object {
    internal const val SPARKLE_INTERVAL_MINIMUM = 100L
    const val SPARKLE_DEFAULT_INTERVAL = 470L
    const val SPARKLE_DEFAULT_DURATION = 3100L
    const val SPARKLE_DEFAULT_SCALE: Float = 1.0f
    const val SPARKLE_DEFAULT_STRENGTH: Float = 0.45f
  }

  private lateinit var sparkleController: MultiRippleController
  private lateinit var sparkleView: MultiRippleView
  lateinit var processingLottieView: LottieAnimationView
  private var sparkleAnimationCoroutine: Job? = null
  private var sparkleStoppedOnDetach = false

  /**
   * The color of the sparkle animation
   * with [Color.parseColor]
   */
  @ColorInt
  var sparkleColor: Int = Color.parseColor("#FF0000")

  /**
   * The interval(ms) of the sparkle animation
   * The minimum supported interval is 100(ms)
   */
  var sparkleInterval: Long = SPARKLE_DEFAULT_INTERVAL
    set(value) {
      // A value of exactly 100 also logs this error. The stored value is clamped to at least 100,
      // so 50 becomes 100.
      if (value <= SPARKLE_INTERVAL_MINIMUM) {
        Log.e(TAG, "interval is too low. minimum supported interval is $SPARKLE_INTERVAL_MINIMUM")
      }
      field = max(value, SPARKLE_INTERVAL_MINIMUM)
    }

  /**
   * The strength of of the sparkle animation
   */
  var sparkleStrength: Float = SPARKLE_DEFAULT_STRENGTH

  /**
   * The scale of the sparkle animation
   */
  var sparkleSizeScale: Float = SPARKLE_DEFAULT_SCALE

  /**
   * The duration of the sparkle animation
   */
  var sparkleDuration: Long = SPARKLE_DEFAULT_DURATION

  /**
   * The fade parameter for the sparkle animation
   * This can be fine-tuned for some advanced uses.
   * Otherwise, no need to assign this
   */
  @RequiresApi(Build.VERSION_CODES.TIRAMISU)
  var sparkleFadeParams: RippleShader.FadeParams = RippleShader.FadeParams(0.0f, 0.5f, 0.15f)

  /**
   * Sets a listener to be notified when the count of animations in progress in the sparkle view changes.
   * To remove the listener, pass `null`.
   *
   * @see MultiRippleView.setAnimationCountChangeListener
   */
  var onSparkleCountUpdatedListener: Consumer<Int>? = null
    set(value) {
      // sparkleView is lateinit and is assigned in initView, so this setter must not run before
      // init finishes.
      sparkleView.setAnimationCountChangeListener(value)
      field = value
    }

  init {
    // Inflation must come first because initView looks up the children by id.
    LayoutInflater.from(context).inflate(ResourceIds.layout.processing_effect_view, this)
    initView()
  }

  @RequiresApi(Build.VERSION_CODES.TIRAMISU)
  private fun createSparkleAnimation(): RippleAnimation {
    var randomX = 0.0f
    var randomY = 0.0f
    // Random.nextInt needs a positive bound. Before layout the size is 0, so the sparkle starts at
    // (0, 0).
    if (sparkleView.width > 0 && sparkleView.height > 0) {
      randomX = java.util.Random().nextInt(sparkleView.width).toFloat()
      randomY = java.util.Random().nextInt(sparkleView.height).toFloat()
    } else {
      Log.w(TAG, "wrong sparkle view size is detected. (w=${sparkleView.width}, h=${sparkleView.height})")
    }

    val minSize = DisplayUtils.dpToPx(context, 250f)
    val maxSize = DisplayUtils.dpToPx(context, 500f)

    // Random radius range 250 to 500 dp
    val radius = (minSize..maxSize).random()
    val radiusEnd = radius.toFloat().toDouble()
    // hypot(r, r) is r·√2, the diagonal of a square of side r. For example, r = 600 px gives about
    // 848.5 px.
    val radiusNeeded = hypot(radiusEnd, radiusEnd).toFloat()

    // The two center offsets are random values in the range [-200, 199].
    val config = RippleAnimationConfig(
      requestedEffectFrameRate,
      sparkleDuration,
      randomX,
      randomY,
      java.util.Random().nextInt(400).toFloat() - 200,
      java.util.Random().nextInt(400).toFloat() - 200,
      sparkleSizeScale,
      radiusNeeded,
      radiusNeeded,
      1.3f * resources.displayMetrics.density,
      0,
      sparkleColor,
      0,
      sparkleStrength,
      null,
      sparkleFadeParams,
      null,
      false,
      false,
      PathInterpolator(0.22f, 0.5f, 0.2f, 1.0f),
      true
    )

    return RippleAnimation(config)
  }

  @RequiresApi(Build.VERSION_CODES.TIRAMISU)
  private fun startSparkleAnimation() {
    // The job runs on the main thread and is kept so that cancelAnimation can stop it.
    sparkleAnimationCoroutine?.cancel()
    sparkleAnimationCoroutine = CoroutineScope(Dispatchers.Main).launch {
      if (duration > 0) {
        // The sparkle count is duration / interval, rounded down but at least 1. For example, 3000
        // / 470 gives 6 sparkles, 470 ms apart.
        val requestCount = (duration / sparkleInterval).toInt().coerceAtLeast(1)
        repeat(requestCount) {
          sparkleController.play(createSparkleAnimation())
          delay(sparkleInterval)
        }
      } else {
        // A duration of 0 loops until the job is cancelled.
        while (true) {
          sparkleController.play(createSparkleAnimation())
          delay(sparkleInterval)
        }
      }
    }

    // Fades the sparkle layer in over 100 ms. reset leaves it at alpha 0.
    ObjectAnimator.ofFloat(sparkleView, "alpha", 1f).apply {
      this.duration = 100
      this.interpolator = LinearInterpolator()
      start()
    }
  }

  override fun cancelAnimation() {
    sparkleStoppedOnDetach = false
    sparkleAnimationCoroutine?.also {
      // Only an active job is cancelled. A finished finite run is left alone.
      if (it.isActive) it.cancel()
    }
    ObjectAnimator.ofFloat(processingLottieView, "alpha", 0f).apply {
      this.duration = 100
      this.interpolator = LinearInterpolator()
      start()
    }
    ObjectAnimator.ofFloat(sparkleView, "alpha", 0f).apply {
      this.duration = 100
      this.interpolator = LinearInterpolator()
      start()
    }
    // super resets both alphas to 0 and returns the state to READY, which restores the
    // construction-time frame rate.
    super.cancelAnimation()
  }

  /**
   * A path of composer, which will be referenced as the mask for the entire sparkle effect.
   *
   * @see MultiRippleView.setMaskPath
   */
  override var maskPath: Path?
    get() {
      return sparkleView.maskPath
    }
    set(path) {
      sparkleView.maskPath = path
    }

  override fun initView() {
    sparkleView = findViewById(ResourceIds.id.sparkle_view)
    sparkleController = MultiRippleController(sparkleView)

    processingLottieView = findViewById(ResourceIds.id.lottie_view)
  }

  override fun reset() {
    sparkleView.alpha = 0f
    processingLottieView.alpha = 0f
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (sparkleStoppedOnDetach && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      sparkleStoppedOnDetach = false
      startSparkleAnimation()
    }
  }

  override fun onDetachedFromWindow() {
    sparkleStoppedOnDetach = sparkleAnimationCoroutine?.isActive == true
    sparkleAnimationCoroutine?.cancel()
    super.onDetachedFromWindow()
  }

  @RequiresApi(Build.VERSION_CODES.TIRAMISU)
  override fun startAnimation() {
    // super runs first so the state is RUNNING before any sparkle is created.
    super.startAnimation()
    startSparkleAnimation()
    ObjectAnimator.ofFloat(processingLottieView, "alpha", 1f).apply {
      this.duration = 100
      this.interpolator = LinearInterpolator()
      start()
    }
  }
}
