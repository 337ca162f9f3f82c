package action;

import com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui.SliderLayout;

/** Kind 1: once the slider is laid out, its thumb is placed at the current value and its label hidden. */
public final class HideAction implements Runnable {
    private final Object owner;
    private final int kind;

    public HideAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && owner instanceof SliderLayout) {
            SliderLayout slider = (SliderLayout) owner;
            slider.updateThumbPosition();
            if (slider.thumbView != null && slider.thumbView.labelTextView != null) {
                slider.thumbView.setLabelValue(slider.getValue());
            }
        }
    }
}
