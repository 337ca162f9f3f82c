/*
 * Applies a valued span, such as a size or a color, over a text range so that the range ends up
 * under one span of the new value. Neighbouring spans with the same value are folded into it, and
 * those with a different value are cut back. applySpan(int,int,int) and applyAllSpans(List) take
 * the bound EditText's Editable and forward to the Editable overloads. Every span placed here
 * comes from the subclass's newSpan(int), and the span class searched for is clazzE, which the
 * base constructor sets.
 */
package com.sec.android.mimage.spe.states.stickers.spancontroller;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import com.sec.android.mimage.spe.states.stickers.span.IDynamicSpan;
import com.sec.android.mimage.spe.states.stickers.span.SpanProperty;

import java.util.List;

public abstract class TE_ABS_DynamicSpanController<E extends IDynamicSpan> extends TE_ABS_SpanController<E> {

    public TE_ABS_DynamicSpanController(Context context, EditText mEditText) {
        super(context, mEditText);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void applySpan(int start, int end, int newStyle) {
        applySpan(getEditText().getEditableText(), start, end, newStyle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void applySpan(Editable editable, int start, int end, int newStyle) {
        // An empty or reversed range (end <= start) leaves the Editable untouched.
        if (end <= start) {
            // does not set any span to editable input
            return;
        }
        // Widen the search by one character on each side, clamped to 0 and editable.length(), so
        // spans that only touch the range are found too and can be merged or trimmed.
        int detectStart = (start > 0) ? start -1 : start ;
        int detectEnd = (end < editable.length()) ? end +1 : end ;
        E[] allSpans = editable.getSpans(detectStart, detectEnd, clazzE);
        if (allSpans != null && allSpans.length > 0) {
            // Spans inside this range
            E firstSpan = allSpans[0];
            E lastSpan = allSpans[0];
            int firstSpanStart = editable.getSpanStart(firstSpan);
            int firstSpanStyle = (int)firstSpan.getDynamicStyle();
            int lastSpanEnd = editable.getSpanEnd(lastSpan);
            int lastSpanStyle = (int)lastSpan.getDynamicStyle();
            
            // Find the first & last span
            for (E span : allSpans) {
                if (editable.getSpanStart(span) < firstSpanStart) {
                    firstSpan = span;
                    firstSpanStart = editable.getSpanStart(firstSpan);
                    firstSpanStyle = (int)firstSpan.getDynamicStyle();
                }
                
                if (editable.getSpanEnd(span) > lastSpanEnd) {
                    lastSpan = span;
                    lastSpanEnd = editable.getSpanEnd(lastSpan);
                    lastSpanStyle = (int)lastSpan.getDynamicStyle();
                }
                editable.removeSpan(span);
            }

            // Both outer spans share the new value, so one span stretches from the earlier of the
            // two starts to the later of the two ends.
            if (firstSpanStyle == newStyle && lastSpanStyle == newStyle) {
                // Extend both above and below span.
                start = Math.min(firstSpanStart, start);
                end = Math.max(lastSpanEnd, end);
                editable.setSpan(newSpan(newStyle), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (firstSpanStyle == newStyle) {
                // If there are font with another size in the span range, we must apply it again
                start = Math.min(firstSpanStart, start);
                // Only the part of the last span past end is put back with its old value,
                // exclusive at end so text typed there joins the new span.
                if (lastSpanEnd > end) {
                    editable.setSpan(newSpan(lastSpanStyle), end, lastSpanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                editable.setSpan(newSpan(newStyle), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (lastSpanStyle == newStyle) {
                // If there are font with another size in the span range, we must apply it again
                end = Math.max(lastSpanEnd, end);
                // Restore the part of the first span before start with its old value, exclusive at
                // start so text inserted at that edge goes to the new span.
                if (firstSpanStart < start) {
                    editable.setSpan(newSpan(firstSpanStyle), firstSpanStart, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                editable.setSpan(newSpan(newStyle), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // Example: text length 10, a style-20 span on [0,6), new style 30 on [3,8). The
                // search [2,9) finds that span, and neither value is 30, so 20 is restored on
                // [0,3), nothing lies past 8, and 30 is set on [3,8).
                if (firstSpanStart < start) {
                    editable.setSpan(newSpan(firstSpanStyle), firstSpanStart, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (lastSpanEnd > end) {
                    editable.setSpan(newSpan(lastSpanStyle), end, lastSpanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                editable.setSpan(newSpan(newStyle), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            // No span of this class lies in or next to the range, so only the new span is set,
            // inclusive at both ends so text typed at either edge takes its value.
            editable.setSpan(newSpan(newStyle), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Use mEditText.getEditableText()
     */
    public void applyAllSpans(List<SpanProperty> spans) {
        applyAllSpans(getEditText().getEditableText(), spans);
    }

    @Override
    public void applyAllSpans(Editable editable, List<SpanProperty> spans) {
        // Each SpanProperty is placed as given: its getSize() value goes to newSpan(int), and its
        // start, end and flags are used without merging or range checks.
        for (SpanProperty span : spans) {
            editable.setSpan(this.newSpan(span.getSize()), span.getStart(), span.getEnd(), span.getFlags());
        }
    }

    /**
     * Create a span carrying the given style value.
     * 
     * @param style the style value of the new span
     * @return a new span object
     */
    protected abstract E newSpan(int style);

}
