/*
 * Base for controllers whose spans carry a value, such as a size, color or typeface. applySpan
 * with a value first removes every span of the controlled type that touches the range widened by
 * one character on each side. It then rebuilds at most three spans. Neighbors with the same value
 * merge into one span, and outer parts with other values keep their old values. Subclasses supply
 * newSpan(V) to build a span from a value.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.text.Spannable;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Iterator;
import java.util.List;

import textspan.SpanDescriptor;
import textspan.ValueSpan;

public abstract class TE_ABS_DynamicSpanController<E extends ValueSpan, V> extends TE_ABS_SpanController<E, V> {

    public TE_ABS_DynamicSpanController(EditText mEditText) {
        super(mEditText);
    }

    @Override
    public void applyAllSpans(List<SpanDescriptor> spanSamplings) {
        applyAllSpans(getEditText().getEditableText(), spanSamplings);
    }

    @Override
    public void applySpan(int start, int end, V value) {
        applySpan(getEditText().getEditableText(), start, end, value);
    }

    @Override
    public void applyAllSpans(Spannable spannable, List<SpanDescriptor> spans) {
        Iterator<SpanDescriptor> iterator = spans.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            // a non-empty list is not supported and fails with a NullPointerException
            throw null;
        }
    }

    @Override
    public void applySpan(Spannable spannable, int start, int end, V value) {
        // Empty or reversed ranges are ignored.
        if (end > start) {
            // get all this type of span in given range with extend range into 1 character
            int extendStart = start > 0 ? start - 1 : start;
            int extendEnd = end < spannable.length() ? end + 1 : end;
            // Widening by one finds spans that end exactly at start or begin exactly at end, so
            // they can be merged. For example, start 5 and end 8 on 20 characters searches 4 to 9.
            // At 0 or at the text end that bound is not widened.
            E[] spans = spannable.getSpans(extendStart, extendEnd, this.clazzE);

            if ((spans != null) && (spans.length > 0)) {
                // get most start and end in all span this type
                int mostStart = spannable.getSpanStart(spans[0]);
                Object mostStartValue = spans[0].getValue();
                int mostEnd = spannable.getSpanEnd(spans[0]);
                Object mostEndValue = spans[0].getValue();
                // Every found span is removed, including spans wholly inside the range; only their
                // outer values survive in the rebuilt spans.
                for (E span : spans) {
                    if (spannable.getSpanStart(span) < mostStart) {
                        mostStart = spannable.getSpanStart(span);
                        mostStartValue = span.getValue();
                    }
                    if (spannable.getSpanEnd(span) > mostEnd) {
                        mostEnd = spannable.getSpanEnd(span);
                        mostEndValue = span.getValue();
                    }
                    // remove
                    spannable.removeSpan(span);
                }

                // Both outer values equal the new one, so a single span covers the union. Example:
                // size-20 spans at 2..5 and 8..12, with 20 applied to 5..8, give one span 2..12.
                if (mostStartValue.equals(value) && mostEndValue.equals(value)) {
                    int minStart = Math.min(mostStart, start);
                    int maxEnd = Math.max(mostEnd, end);
                    E t4 = newSpan(value);
                    spannable.setSpan(t4, minStart, maxEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (mostStartValue.equals(value)) {
                    // Only the left value matches: the new span grows left to mostStart, and the
                    // right tail from end to mostEnd gets back its old value.
                    int minStart = Math.min(mostStart, start);
                    if (mostEnd > end) {
                        // The unchecked cast relies on getValue returning a V.
                        E t3 = newSpan((V) mostEndValue);
                        // The tail is exclusive at its start and the new span inclusive at its
                        // end, so text typed at end joins the new span rather than the tail.
                        spannable.setSpan(t3, end, mostEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    E t4 = newSpan(value);
                    spannable.setSpan(t4, minStart, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (mostEndValue.equals(value)) {
                    // Only the right value matches: the new span grows right to mostEnd, and the
                    // head keeps its old value with an exclusive end, so text typed at start joins
                    // the new span.
                    int maxEnd = Math.max(mostEnd, end);
                    if (mostStart < start) {
                        E t2 = newSpan((V) mostStartValue);
                        spannable.setSpan(t2, mostStart, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    E t4 = newSpan(value);
                    spannable.setSpan(t4, start, maxEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    // Neither outer value matches, so head and tail keep their old values and the
                    // new span covers exactly start..end. Example: red at 0..10 with blue applied
                    // to 3..6 gives red 0..3, blue 3..6 and red 6..10.
                    if (mostStart < start) {
                        E t2 = newSpan((V) mostStartValue);
                        spannable.setSpan(t2, mostStart, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (mostEnd > end) {
                        E t3 = newSpan((V) mostEndValue);
                        spannable.setSpan(t3, end, mostEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    E t4 = newSpan(value);
                    spannable.setSpan(t4, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                // No span of this type is nearby, so one span is simply added over the range.
                E t = newSpan(value);
                spannable.setSpan(t, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Builds a span of the controlled type carrying value; it is used for the new span and for
     * restoring head and tail values.
     */
    public abstract E newSpan(V value);
}
