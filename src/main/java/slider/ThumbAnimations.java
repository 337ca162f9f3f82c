package slider;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The slider thumb's show and hide animations: the value label rises above the thumb while it is dragged. */
public final class ThumbAnimations {
    public float scale;
    public TextView labelView;
    public View labelContainer;
    public ImageView thumbImageView;
    public float translation;
    public int labelOffset;
    public int thumbWidth;
    public int barSize;
    public int thumbSize;
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;

    /** The label rises by labelOffset and shows. */
    public void show() {
        hideAnimator.cancel();
        showAnimator = copyOf(showAnimator);
        showAnimator.playTogether(ObjectAnimator.ofFloat(labelView, View.TRANSLATION_Y, translation, -labelOffset),
                ObjectAnimator.ofFloat(labelView, View.ALPHA, labelView.getAlpha(), 1f));
        showAnimator.setDuration(200L).start();
    }

    /** The label settles back and fades. */
    public void hide() {
        showAnimator.cancel();
        hideAnimator = copyOf(hideAnimator);
        hideAnimator.playTogether(ObjectAnimator.ofFloat(labelView, View.TRANSLATION_Y, labelView.getTranslationY(), translation),
                ObjectAnimator.ofFloat(labelView, View.ALPHA, labelView.getAlpha(), 0f));
        hideAnimator.setDuration(200L).start();
    }

    private static AnimatorSet copyOf(AnimatorSet set) {
        AnimatorSet fresh = new AnimatorSet();
        fresh.setInterpolator(set.getInterpolator());
        return fresh;
    }
}
