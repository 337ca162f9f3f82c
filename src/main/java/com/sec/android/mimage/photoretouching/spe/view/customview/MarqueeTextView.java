/*
 * Single-line text view that paints its text through a second TextView, copyView, which is
 * measured at unbounded width so text wider than the view can be shifted by scrollOffset. When the
 * text overflows, a second copy is drawn after a gap so the loop has no visible seam, and RTL
 * layouts mirror this from the right edge. setText and setTextSize mirror into copyView and
 * request layout, and onMeasure and onLayout size the copy. frameCallback is removed from the
 * Choreographer on detach so it stops running once the view is off screen.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import D2.LayoutChangeListener;
import D2.MarqueeScrollCallback;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import util.DensityUtils;

public class MarqueeTextView extends TextView {
    public final TextView copyView;
    /**
     * Horizontal space in pixels between the end of one copy and the start of the next; defaults
     * to 50.
     */
    public int gap;
    public float speed;
    public float scrollOffset;
    public float spacing;
    public final MarqueeScrollCallback frameCallback;

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gap = 50;
        speed = 60.0F;
        scrollOffset = 0.0F;
        spacing = 1.0F;
        frameCallback = new MarqueeScrollCallback(this);
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, StyleableIds.MarqueeTextView);
            Throwable throwable = null;

            try {
                // Style attribute 0 is the gap in pixels, and attribute 1 is the spacing in dp,
                // converted to pixels, with a default of 0.5dp.
                gap = a.getDimensionPixelSize(0, 50);
                float value = a.getFloat(1, 0.5F);
                spacing = DensityUtils.dpToPx(getContext(), value);
            } catch (Throwable error) {
                throwable = error;
                throw error;
            } finally {
                // The TypedArray is closed whether or not reading fails; a failure while closing
                // is attached to the original error rather than replacing it.
                if (a != null) {
                    if (throwable != null) {
                        try {
                            a.close();
                        } catch (Throwable suppressed) {
                            throwable.addSuppressed(suppressed);
                        }
                    } else {
                        a.close();
                    }
                }

            }
        } else {
            spacing = DensityUtils.dpToPx(this.getContext(), 0.5F);
        }

        // Built with the same attributes so the copy picks up the same text styling as this view.
        copyView = new TextView(this.getContext(), attrs);
        copyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        copyView.setMaxLines(1);
        setMaxLines(1);
        copyView.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the frame callback keeps the Choreographer from calling into a view that is no
        // longer attached.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (copyView.getMeasuredWidth() <= this.getWidth()) {
                canvas.save();
                // RTL text that fits is right-aligned by shifting it by the leftover width.
                canvas.translate((float) this.getWidth() - copyView.getMeasuredWidth(), 0.0F);
                copyView.draw(canvas);
                canvas.restore();
            } else {
                // Wraps the offset back by one cycle, the copy width plus the gap, once the text
                // has scrolled a full cycle to the right.
                if (scrollOffset > copyView.getMeasuredWidth() + gap) {
                    scrollOffset -= copyView.getMeasuredWidth() + gap;
                }

                canvas.save();
                // The base position aligns the text's right edge with the view's right edge, and a
                // positive offset moves it right.
                canvas.translate(-(copyView.getMeasuredWidth() - this.getWidth()) + scrollOffset, 0.0F);
                copyView.draw(canvas);
                canvas.restore();
                // Once the left end of the text has entered the view, a second copy is drawn one
                // copy width plus gap to its left to fill the space.
                if (scrollOffset - (float) (copyView.getMeasuredWidth() - this.getWidth()) > (float) 0) {
                    canvas.save();
                    canvas.translate(-copyView.getMeasuredWidth() - gap + scrollOffset - (float) (copyView.getMeasuredWidth() - this.getWidth()), 0.0F);
                    copyView.draw(canvas);
                    canvas.restore();
                }
            }
        } else if (copyView.getMeasuredWidth() <= this.getWidth()) {
            copyView.draw(canvas);
        } else {
            // LTR wrap. Example: copy width 300, gap 50, offset -360 is below -350, so it becomes
            // -10.
            if (scrollOffset < -copyView.getMeasuredWidth() - gap) {
                scrollOffset += copyView.getMeasuredWidth() + gap;
            }

            canvas.save();
            canvas.translate(scrollOffset, 0.0F);
            copyView.draw(canvas);
            canvas.restore();
            // A second copy is drawn once the text's end has passed the right edge. Example: copy
            // width 300, view width 200, offset -150 puts the end at 150, so the second copy
            // starts at 300 - 150 + 50 = 200.
            if (scrollOffset + (float) (copyView.getMeasuredWidth() - this.getWidth()) < (float) 0) {
                canvas.save();
                canvas.translate(copyView.getMeasuredWidth() + scrollOffset + gap, 0.0F);
                copyView.draw(canvas);
                canvas.restore();
            }
        }

    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View view = copyView;
        // The copy is given its full measured width, not the view's width, so overflowing text is
        // laid out whole.
        view.layout(left, top, copyView.getMeasuredWidth() + left, bottom);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width spec of 0 is UNSPECIFIED, so the copy measures to its full single-line text
        // width.
        copyView.measure(0, heightMeasureSpec);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // TextView's constructor can call setText before copyView is assigned, so the copy is
        // skipped until it exists.
        if (copyView != null) {
            copyView.setText(text);
            this.requestLayout();
        }

    }

    @Override
    public final void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Same null guard as setText, for text size set during construction.
        if (copyView != null) {
            copyView.setTextSize(unit, size);
            this.requestLayout();
        }

    }
}
