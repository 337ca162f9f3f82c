/*
 * Connects the slider's platform seek bar to its SliderLayout. Each progress change is mapped to
 * the slider value, which moves the thumb, updates the label and the minus and plus buttons, and
 * goes on to the slider's change listener. A drag shows the thumb label when it starts and hides
 * it when it ends, and tracking is reported both times.
 */
package slider;

import android.widget.SeekBar;

import com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout;

/** The slider's seek bar: the value follows the progress; the thumb label shows while dragging. */
public final class SliderSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final SliderLayout slider;

    public SliderSeekListener(SliderLayout slider) {
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is stored on the slider first because the thumb, label, buttons and listener
        // below all read slider.value.
        slider.value = slider.progressToValue(progress);
        slider.updateThumbPosition();
        if (slider.thumbView != null) {
            slider.thumbView.setLabelValue(slider.value);
        }
        slider.setEnableMinusPlusOpaSeekbarBtn(slider.value);
        if (slider.changeListener != null) {
            slider.changeListener.onSliderValueChanged(slider.value, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (slider.thumbView != null && slider.thumbView.thumbAnimations != null && slider.thumbView.thumbAnimationEnabled) {
            slider.thumbView.thumbAnimations.show();
        }
        if (slider.changeListener != null) {
            slider.changeListener.onSliderTracking(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (slider.thumbView != null && slider.thumbView.thumbAnimations != null && slider.thumbView.thumbAnimationEnabled) {
            slider.thumbView.thumbAnimations.hide();
        }
        // The value is announced once, when the drag ends, rather than on each step.
        slider.announceValue();
        if (slider.changeListener != null) {
            slider.changeListener.onSliderTracking(false);
        }
    }
}
