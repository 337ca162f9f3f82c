package callback;

import com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout;

/** Kind 10: the slider thumb was dragged to a progress; the slider takes it. */
public final class UpdateCallbackF {
    private final SliderLayout slider;
    private final int kind;

    public UpdateCallbackF(SliderLayout slider, int kind) {
        this.slider = slider;
        this.kind = kind;
    }

    public void onThumbMoved(int progress) {
        slider.seekBar.setProgress(progress);
    }
}
