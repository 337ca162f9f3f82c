package modelist;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/** Smooth scroll of the mode carousel that stops with the target item at the centre, a little slower than the default. */
public final class EffectModeAdapter extends LinearSmoothScroller {
    private final LinearLayoutManager layoutManager;

    public EffectModeAdapter(LinearLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        int childCentre = (layoutManager.getDecoratedLeft(view) + layoutManager.getDecoratedRight(view)) / 2;
        return layoutManager.getWidth() / 2 - childCentre;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 50f / displayMetrics.densityDpi;
    }
}
