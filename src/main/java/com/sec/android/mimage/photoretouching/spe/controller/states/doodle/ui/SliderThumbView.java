/*
 * Places and styles the thumb of a doodle slider, and turns drags on its thumb image into slider
 * progress. The label, thumb image, round layout, colour bar, label container and seek bar are
 * public fields that are not filled in here, so each setter that touches one of them checks it for
 * null and otherwise only stores the value. The constructor builds just one child of its own, the
 * colour-size dot. thumbTouchListener reads seekBar and the layout direction, then either hands
 * the new progress to the change listener or sets it on seekBar. Pressing and releasing go through
 * setThumbPressed, which can also show or hide thumbAnimations.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import callback.UpdateCallbackF;
import slider.ThumbAnimations;

/**
 * The thumb of a doodle slider, drawn over its seek bar: a round thumb image, a bar showing the
 * pen colour at the pen's opacity, a value label, and (for the opacity slider) a dot of the pen's
 * colour and size. Dragging the thumb moves the slider.
 */
public class SliderThumbView extends FrameLayout {
    /**
     * Shifted by setTranslateDeltaX and setTranslateDeltaY.
     */
    public View labelContainer;
    public ImageView thumbImageView;
    public SlideRoundLayout roundLayout;
    public View colorView;
    public TextView labelTextView;
    /**
     * Holds the last colour given to setLabelColor, even while labelTextView is null.
     */
    public int labelTextColor = Color.WHITE;
    public SeekBar seekBar;
    public int thumbMargin;
    public boolean thumbAnimationEnabled;
    /**
     * Holds the seek bar's progress at ACTION_DOWN; each move is measured from this value.
     */
    public int thumbPosition;
    /**
     * Holds the finger's raw screen x at ACTION_DOWN; each move takes its distance from this
     * point.
     */
    public float dragOffset;
    public ThumbAnimations thumbAnimations;
    public boolean opacityMode;
    public boolean verticalMode;
    public float rotateDegree;
    public float translateDeltaX;
    public float translateDeltaY;
    public float backgroundWidthExpand;
    public float backgroundHeightExpand;
    public float labelAlphaDefault = 1f;
    private final ImageView colorSizeView;
    private UpdateCallbackF changeListener;
    /**
     * Holds the last value given to setThumbPressed, which isThumbPressed returns.
     */
    private boolean pressed;

    /** Dragging the thumb image sets the slider's progress from the finger's position on the bar. */
    public final View.OnTouchListener thumbTouchListener = (v, event) -> {
        // With no seek bar there is no progress to move, so the down event is not consumed and the
        // view gets no more events for that gesture.
        if (seekBar == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay the same if the thumb view moves under the finger,
                // which getX would not.
                dragOffset = event.getRawX();
                thumbPosition = seekBar.getProgress();
                setThumbPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The usable track length in pixels, kept at least 1 so the division below never
                // divides by zero on an unmeasured bar.
                int track = Math.max(1, seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
                float dx = event.getRawX() - dragOffset;
                // A seek bar in a right-to-left layout is mirrored, so its progress grows leftward
                // and the drag distance is negated.
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    dx = -dx;
                }
                // Pixels become progress at max/track per pixel, are added to the starting
                // progress, and the sum is clamped to 0..max. With max 100, a 500 px track, start
                // 20 and a 50 px drag: 20 + 50·100/500 = 30.
                int progress = Math.max(0, Math.min(seekBar.getMax(), Math.round(thumbPosition + dx * seekBar.getMax() / track)));
                // A listener takes over applying the value; without one, the seek bar is set
                // directly.
                if (changeListener != null) {
                    changeListener.onThumbMoved(progress);
                } else {
                    seekBar.setProgress(progress);
                }
                return true;
            // Release and cancel both end the pressed state, so an interrupted drag does not leave
            // the thumb pressed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setThumbPressed(false);
                return true;
            // Other actions, such as a second pointer going down, are not consumed.
            default:
                return false;
        }
    };

    public SliderThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorSizeView = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.BLACK);
        // 12 dp in pixels, for example 36 px at density 3. The same size is used for the drawable
        // and for its layout params.
        int size = Math.round(12 * context.getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        colorSizeView.setImageDrawable(dot);
        colorSizeView.setVisibility(GONE);
        addView(colorSizeView, new LayoutParams(size, size));
    }

    /**
     * When a listener is set, it gets each dragged progress value and the seek bar is not set
     * here.
     */
    public void setSliderThumbChangeListener(UpdateCallbackF listener) {
        changeListener = listener;
    }

    public TextView getLabelTextView() {
        return labelTextView;
    }

    public ImageView getThumbBackgroundView() {
        return thumbImageView;
    }

    public ImageView getColorSizeView() {
        return colorSizeView;
    }

    public SlideRoundLayout getSlideRoundLayout() {
        return roundLayout;
    }

    public void setLabelValue(int value) {
        if (labelTextView != null) {
            labelTextView.setText(String.valueOf(value));
        }
    }

    public void setLabelColor(int color) {
        labelTextColor = color;
        if (labelTextView != null) {
            labelTextView.setTextColor(color);
        }
    }

    public void setLabelTextAlphaDefault(float alpha) {
        labelAlphaDefault = alpha;
        if (labelTextView != null) {
            labelTextView.setAlpha(alpha);
        }
    }

    /** The colour bar shows the pen colour at the given alpha (0..255). */
    public void setColors(int color, int alpha) {
        if (colorView != null) {
            // The alpha is clamped to 0..255 and placed in the top byte over the colour's RGB.
            // Colour 0x3366CC with alpha 128 gives 0x803366CC, and an alpha of 300 is treated as
            // 255.
            colorView.setBackgroundColor((Math.max(0, Math.min(255, alpha)) << 24) | (color & 0xFFFFFF));
        }
    }

    public void setThumbColor(int color) {
        if (thumbImageView != null && thumbImageView.getBackground() != null) {
            // mutate gives this background its own state, so the tint does not reach other
            // drawables that shared it. Setting the alpha byte to 0xFF keeps the thumb opaque
            // whatever alpha the colour carries.
            thumbImageView.getBackground().mutate().setTint(color | 0xFF000000);
        }
    }

    /** The opacity slider's dot takes the pen colour. */
    public void updateThumbColor(int color) {
        // Recolours only while the dot is still a GradientDrawable, the type the constructor gives
        // it.
        if (colorSizeView.getDrawable() instanceof GradientDrawable) {
            ((GradientDrawable) colorSizeView.getDrawable()).setColor(color);
        }
    }

    public void setThumbPressed(boolean value) {
        pressed = value;
        if (thumbImageView != null) {
            thumbImageView.setPressed(value);
        }
        // The label animation runs only when it exists, is enabled, and a label is present;
        // otherwise only the thumb image's pressed state changes.
        if (thumbAnimations != null && thumbAnimationEnabled && labelTextView != null) {
            if (value) {
                thumbAnimations.show();
            } else {
                thumbAnimations.hide();
            }
        }
    }

    public boolean isThumbPressed() {
        return pressed;
    }

    public void setThumbAnimationEnable(boolean enabled) {
        thumbAnimationEnabled = enabled;
    }

    public void setVisibleColorSizeView(boolean visible) {
        colorSizeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOpacityMode(boolean value) {
        opacityMode = value;
    }

    public void setVerticalMode(boolean value) {
        verticalMode = value;
    }

    /** The label turns with a slider shown upright (90 or 270 degrees). */
    public void setRotateDegree(float degrees) {
        rotateDegree = degrees;
        if (labelTextView != null) {
            // A vertical slider turns the label by the opposite angle so the text stays upright,
            // so 90 gives -90. Otherwise the rotation resets to 0, though rotateDegree still keeps
            // the value. setVerticalMode must therefore be called before this.
            labelTextView.setRotation(verticalMode ? -degrees : 0f);
        }
    }

    public void setTranslateDeltaX(float dx) {
        translateDeltaX = dx;
        if (labelContainer != null) {
            labelContainer.setTranslationX(dx);
        }
    }

    public void setTranslateDeltaY(float dy) {
        translateDeltaY = dy;
        if (labelContainer != null) {
            labelContainer.setTranslationY(dy);
        }
    }

    public void setBackgroundWidthExpand(float width) {
        backgroundWidthExpand = width;
    }

    public void setBackgroundHeightExpand(float height) {
        backgroundHeightExpand = height;
    }
}
