/*
 * Shows a floating tip panel whose text is chosen by an integer guide state and which is placed
 * just above the bottom edge of a selection rectangle, inside side margins taken from the main
 * editing area. onGuideChanged records the state, mirroring it into the static sketchGuide when
 * sketch guides are supported. It then runs applyBackgroundBlur, updateText and updateLayout in
 * that order, because updateLayout measures the container after updateText has set the new text.
 * refreshGuide reruns the same three steps for the stored state. In multi-window mode the panel is
 * hidden, except for states 3, 4 and 5 when the change comes through onGuideChanged.
 */
package com.sec.android.mimage.photoretouching.spe.view.genai;

import tasks.DelayedAction;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.R;

import feature.FeatureFlags;

import util.DensityUtils;
import util.UpdateCallbackI;

public class AiGuideHelperView extends FrameLayout {
    /**
     * Static, so it is shared by every instance; it is written only when
     * FeatureFlags.sketchGuideSupported is true.
     */
    public static int sketchGuide;
    public final ViewGroup container;
    public final TextView guideText;
    /**
     * 0 means no guide: refreshGuide then does nothing, and updateText has no text for 0 or 8, so
     * those states leave the label empty.
     */
    public int guideState;
    /**
     * Created lazily the first time state 9 arrives, and bound to the main looper so the delayed
     * action runs on the UI thread.
     */
    public Handler handler;
    /**
     * Checked only together with state 9, where it makes updateLayout hide the view instead of
     * showing it; each new state 9 clears it.
     */
    public boolean guideHidden;
    /**
     * While true, updateLayout leaves the current visibility untouched.
     */
    public boolean penPopUpShowing;

    public AiGuideHelperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.view_ai_guide, this);
        container = findViewById(R.id.ai_guide_container);
        guideText = findViewById(R.id.ai_tips_text);
        this.guideState = 0;
    }

    public static int getCurrentSketchGuide() {
        return sketchGuide;
    }

    public static void setCurrentSketchGuide(int state) {
        sketchGuide = state;
    }

    /**
     * Picks the container background from the system reduce-transparency setting, which defaults
     * to 0 when it is absent.
     */
    public final void applyBackgroundBlur() {
        // Blur is used only when the "reduce transparency" accessibility setting is off
        int value = Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0);
        if (value == 0) {
            final int bgRadius = getResources().getDimensionPixelSize(R.dimen.ai_guide_bg_radius);
            // Stock Android has no background blur for a view: the rounded panel colour stands for it.
            final GradientDrawable blurInfo = new GradientDrawable();
            blurInfo.setCornerRadius(bgRadius);
            blurInfo.setColor(getContext().getResources().getColor(R.color.spe_bottom_view_background_color));
            container.setBackground(blurInfo);
        } else {
            // With reduce transparency on, a fixed drawable replaces the rounded panel colour.
            container.setBackground(getResources().getDrawable(R.drawable.bg_ai_guide_reduce_transparency));
        }
    }

    /**
     * Entry point for a new guide state and the current selection bounds.
     */
    public final void onGuideChanged(int state, RectF selectionBounds) {
        if (FeatureFlags.sketchGuideSupported) {
            setCurrentSketchGuide(state);
        }

        this.guideState = state;
        if (state != 0) {
            // Any non-zero state makes the container fully opaque again; state 0 keeps whatever
            // alpha it had.
            resetAlpha();
        }

        if (state == 9) {
            this.guideHidden = false;
            if (this.handler == null) {
                this.handler = new Handler(Looper.getMainLooper());
            }
            // Clearing every pending post means a repeated state 9 restarts the 3500 ms countdown
            // instead of queuing a second action.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new DelayedAction(this,6), 3500);
        }

        // Needs the context to be an Activity, otherwise the cast throws; in multi-window mode
        // only the sketch-related states 3, 4 and 5 go on to be shown.
        if (((Activity) this.getContext()).isInMultiWindowMode() && state != 3 && state != 4 && state != 5) {
            setVisibility(GONE);
            return;
        }
        applyBackgroundBlur();
        updateText();
        updateLayout(selectionBounds);
    }

    public final void updateLayout(RectF selectionBounds) {
        // Width goes back to WRAP_CONTENT so the later measure reports the natural size of the new
        // text.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(containerParams);

        final boolean isLayoutRtl = DensityUtils.isRtl(getContext());
        container.setTextDirection(isLayoutRtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);

        // The cast requires this view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        if (!FeatureFlags.isFullWidthLayout(getContext())) {
            // Index 0 holds the left margin and index 2 the right one; for example {24, _, 40, _}
            // gives start 24 and end 40 in LTR, and start 40 and end 24 in RTL, where start is the
            // right side.
            final int[] mainAreaRect = ((FeatureFlags.largeScreen || DensityUtils.isWideWindow((Activity) getContext())) ?
                    UpdateCallbackI.getWideMainAreaMargins(getContext()) :
                    UpdateCallbackI.getMainAreaMargins(getContext()));
            if (isLayoutRtl) {
                layoutParams.setMarginStart(mainAreaRect[2]);
                layoutParams.setMarginEnd(mainAreaRect[0]);
            } else {
                layoutParams.setMarginStart(mainAreaRect[0]);
                layoutParams.setMarginEnd(mainAreaRect[2]);
            }
        } else {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }

        // Measuring with no constraints yields the height used to lift the panel above the
        // selection.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int marginY = getResources().getDimensionPixelSize(FeatureFlags.isEditMenuShown() ? R.dimen.ai_guide_margin_y_with_edit_menu : R.dimen.ai_guide_margin_y);
        // Place the guide just above the bottom of the selection
        int marginTop = (int) (selectionBounds.bottom - marginY - container.getMeasuredHeight());
        // Example: selection bottom 1200, marginY 32 and measured height 88 give topMargin 1080,
        // so the panel ends 32 px above the selection's bottom edge.
        layoutParams.topMargin = marginTop;
        setLayoutParams(layoutParams);

        if (!penPopUpShowing) {
            // State 9 stays hidden once guideHidden is set; every other state is shown.
            if (this.guideState == 9 && this.guideHidden) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    public final void resetAlpha() {
        container.setAlpha(1.f);
    }

    /**
     * Unlike onGuideChanged, multi-window mode hides the panel here for every state.
     */
    public final void refreshGuide(RectF iSelectInfo) {
        if (((Activity) getContext()).isInMultiWindowMode()) {
            setVisibility(GONE);
            return;
        }
        if (this.guideState == 0) {
            return;
        }
        applyBackgroundBlur();
        updateText();
        updateLayout(iSelectInfo);
    }

    public final void updateText() {
        // Used for states with no case (0, 8 and any other value); the label is still made visible
        // with empty text.
        String guideText = "";
        switch (this.guideState) {
            case 1:
                guideText = getContext().getString(R.string.ai_guide_change_area_tips);
                break;
            case 2:
                guideText = getContext().getString(R.string.ai_guide_tips_1);
                break;
            case 3:
                guideText = getResources().getString(R.string.ai_guide_sketch_info_tips);
                break;
            case 4:
                guideText = getResources().getString(R.string.ai_guide_open_sketch_tips);
                break;
            case 5:
                guideText = getResources().getString(R.string.ai_guide_merge_photos_tips);
                break;
            case 6:
                guideText = getContext().getString(R.string.ai_guide_tips_2);
                break;
            case 7:
                guideText = getContext().getString(R.string.ai_guide_tips_3);
                break;
            case 9:
                guideText = getContext().getString(R.string.ai_guide_tips_4);
                break;
        }
        this.guideText.setText(guideText);
        this.guideText.setVisibility(VISIBLE);
        // The size is applied in raw pixels, so the dimension is not scaled again, and it switches
        // when the edit menu is shown.
        this.guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(FeatureFlags.isEditMenuShown() ? R.dimen.ai_guide_textsize_with_edit_menu : R.dimen.ai_guide_textsize));
        // Pre-measures the label so the container measure in updateLayout sees the new text.
        this.guideText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setPenPopUpShowing(boolean penPopUpShowing) {
        this.penPopUpShowing = penPopUpShowing;
    }
}
