/*
 * Throttles ValueAnimator update callbacks to a requested frame rate, and caches whether the
 * device's floating feature config reports dynamic frame rate support. On the first update, the
 * listener keeps a weak reference to the animator and adds an Animator listener to it. That
 * listener forces an update on end and repeat, bypassing the timing check. Every update passes
 * through update, which compares elapsed real time with an interval derived from the frame rate.
 */
package com.samsung.android.sesl.visualeffect.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.util.Log
import androidx.annotation.FloatRange
import com.samsung.android.feature.SemFloatingFeature
import java.lang.ref.WeakReference

class EffectFrameRateHelper {
    companion object {
        const val TAG: String = "EffectFrameRateHelper"

        /**
         * Null means the feature has not been queried yet; after the first call, the cached answer
         * is returned.
         */
        private var sHasDynamicFrameRate: Boolean? = null

        fun isViewFrameRateUpdateAvailable(): Boolean {
             sHasDynamicFrameRate?.let {
                 return it
             }
            // Only the exact string "4" counts as support; any other value yields false, which is
            // cached as well.
            val hasDynamicFrameRate = SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_LCD_CONFIG_HFR_MODE") == "4"
            sHasDynamicFrameRate = hasDynamicFrameRate

            Log.i(
                TAG, "hasDynamicFrameRate : $hasDynamicFrameRate"
            )

            return hasDynamicFrameRate
        }
    }

    open class FrameRateAnimatorUpdateListener(
        @FloatRange(from = 1.0, to = 120.0) frameRate: Float = 60f,
        private val updateListener: (ValueAnimator) -> Unit,
    ) : ValueAnimator.AnimatorUpdateListener {
        /**
         * The target fps that limits how often the update function is called.
         */
        var requestedFrameRate: Float = frameRate
            set(value) {
                field = value
                // The integer interval is truncated: 60 fps gives 1000/60 = 16.67, stored as 16
                // ms, and 120 fps gives 8 ms.
                durationMsByFps = (1000 / value).toLong()
            }

        private var durationMsByFps: Long = (1000 / frameRate).toLong()
        /**
         * An empty reference marks the listener as not yet bound; while the referenced animator is
         * alive, later updates skip registration.
         */
        private var refAnimator: WeakReference<ValueAnimator?> = WeakReference(null)

        private var lastUpdateTime: Long? = null

        override fun onAnimationUpdate(animation: ValueAnimator) {
            refAnimator.get() ?: let {
                refAnimator = WeakReference(animation)
                addAnimationStateChangeListener(animation)
            }
            update(animation)
        }

        private fun addAnimationStateChangeListener(self: ValueAnimator) {
            self.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // This is forced so the final value reaches the callback even when the last
                    // frame was throttled.
                    update(self, true)
                }

                override fun onAnimationRepeat(animation: Animator) {
                    update(self, true)
                    // The listener created here is not attached to the animator.
                    object : Animator.AnimatorListener {
                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            update(self, true)
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            update(self, true)
                        }

                        override fun onAnimationStart(animation: Animator) {
                            update(self, true)
                        }
                    }
                }

                override fun onAnimationStart(animation: Animator) {}
            })
        }

        // Invokes the listener at most once per frame interval unless forced.
        internal fun update(animation: ValueAnimator, force: Boolean = false) {
            // The first call only seeds the timestamp, so a non-forced first update is dropped: at
            // t=1000 the difference is 0 < 16, and the next update at 1017 fires.
            if (lastUpdateTime == null) {
                lastUpdateTime = SystemClock.elapsedRealtime()
            }
            lastUpdateTime?.let { lastUpdate ->
                val time = SystemClock.elapsedRealtime()
                // Forced calls also reset lastUpdateTime, which delays the next throttled update.
                if (force || time - lastUpdate >= durationMsByFps) {
                    updateListener(animation)
                    lastUpdateTime = time
                }
            }
        }
    }
}
