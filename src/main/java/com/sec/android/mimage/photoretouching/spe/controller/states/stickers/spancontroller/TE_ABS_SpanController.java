/*
 * Base for span controllers. It finds the span class from the subclass's generic type, then
 * applies, checks and removes spans of that class over a range. The range-only applySpan ignores
 * span values. Where one span already covers the range it calls changeSpanInsideStyle. Otherwise
 * checkAndMergeSpan clears spans in and beside the range and lays one fresh newSpan() over their
 * union. Methods without a Spannable work on the held EditText's editable text, so that EditText
 * must be non-null.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.text.Spannable;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import java.lang.reflect.ParameterizedType;
import java.util.Iterator;
import java.util.List;

import textspan.SpanDescriptor;

public abstract class TE_ABS_SpanController<E, V> implements ISpanController<V> {
    protected static final String TAG = "SPE_TE_ABS_SpanController";
    /**
     * Span class used for every getSpans lookup, set once in the constructor.
     */
    protected Class<E> clazzE;
    protected EditText mEditText;

    @SuppressWarnings("unchecked")
	public TE_ABS_SpanController(EditText mEditText) {
        this.mEditText = mEditText;
        // Reads the first type argument of the direct superclass, so the concrete class's
        // superclass must be parameterized with a real class there. For example,
        // TE_UnderlineSpanController yields TE_UnderlineSpan.
        this.clazzE = (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    @Override
    public void applySpan(int start, int end) {
        applySpan(getEditText().getEditableText(), start, end);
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
    public boolean isExisted(int start, int end) {
        return isExisted(getEditText().getEditableText(), start, end);
    }

    @Override
    public void applySpan(Spannable spannable, int start, int end, V value) {
        // The value is dropped: this base treats spans as simply present or absent.
        applySpan(spannable, start, end);
    }

    @Override
    public void applySpan(Spannable spannable, int start, int end) {
        // Empty or reversed ranges do nothing.
        if (end > start) {
            E[] spans = spannable.getSpans(start, end, clazzE);
            // Only the first overlapping span is checked for whether it covers the range.
            E currentSpan = spans.length > 0 ? spans[0] : null;

            if (currentSpan == null) {
                checkAndMergeSpan(spannable, start, end);
            } else {
                int currentSpanStart = spannable.getSpanStart(currentSpan);
                int currentSpanEnd = spannable.getSpanEnd(currentSpan);
                // A span already spanning the whole range goes to changeSpanInsideStyle; partial
                // coverage is merged instead.
                if ((currentSpanStart <= start) && (currentSpanEnd >= end)) {
                    changeSpanInsideStyle(start, end, currentSpan);
                } else {
                    checkAndMergeSpan(spannable, start, end);
                }
            }
        }
    }

    @Override
    public void applyAllSpans(Spannable spannable, List<SpanDescriptor> spans) {
        Iterator<SpanDescriptor> iterator = spans.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            newSpan();
            // a non-empty list is not supported and fails with a NullPointerException
            throw null;
        }
    }

    @Override
    public boolean isExisted(Spannable spannable, int start, int end) {
        return spannable.getSpans(start, end, clazzE).length > 0;
    }

    @Override
    public void removeAllSpans(int start, int end) {
        removeAllSpans(getEditText().getEditableText(), start, end);
    }

    @Override
    public void removeAllSpans(Spannable spannable, int start, int end) {
    	// Each span of the controlled class overlapping the range is removed whole, including any
    	// part outside the range.
    	Object[] objs = spannable.getSpans(start, end, clazzE);
    	
    	for(Object obj:objs){
    		spannable.removeSpan(obj);
    		
    	}
        
    }

    @Override
    public void removeSpan(int start, int end) {
        removeSpan(getEditText().getEditableText(), start, end);
    }

    @Override
    public void removeSpan(Spannable spannable, int start, int end) {
    }

    /**
     * Works on the Spannable that was passed to applySpan.
     */
    private void checkAndMergeSpan(Spannable editable, int start, int end) {
        // Empty-range queries at start and at end pick up a span touching or crossing each
        // boundary; only the first of each is used.
        E[] prevSpans = editable.getSpans(start, start, clazzE);
        E prevSpan = prevSpans.length > 0 ? prevSpans[0] : null;
        E[] nextSpans = editable.getSpans(end, end, clazzE);
        E nextSpan = nextSpans.length > 0 ? nextSpans[0] : null;
        // The outer bounds are read before any removal, because a detached span no longer reports
        // its position.
        int intervalStart = editable.getSpanStart(prevSpan);
        int intervalEnd = editable.getSpanEnd(nextSpan);
        // Spans inside the range are cleared, then the two neighbors, so the merged span is the
        // only one left over the union.
        removeAllSpans(editable, start, end);
        if (prevSpan != null) {
            editable.removeSpan(prevSpan);
        }
        if (nextSpan != null) {
            editable.removeSpan(nextSpan);
        }

        // Example: spans at 0..4 and 7..10, applied over 4..7, become one span 0..10.
        // EXCLUSIVE_INCLUSIVE keeps text typed just before the span outside it and lets text typed
        // at its end extend it.
        if ((prevSpan != null) && (nextSpan != null)) {
            editable.setSpan(newSpan(), intervalStart, intervalEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if ((prevSpan != null) && (nextSpan == null)) {
            editable.setSpan(newSpan(), intervalStart, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if ((prevSpan == null) && (nextSpan != null)) {
            editable.setSpan(newSpan(), start, intervalEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            editable.setSpan(newSpan(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     * @param previousStart start of previous span
     */
	public void extendPreviousSpan(int previousStart) {
	}

    /**
     * Called when one span already covers the whole range; this default only logs and changes
     * nothing.
     */
    public void changeSpanInsideStyle(int start, int end, E span) {
        Log.e(TAG, "in side a span!!");
        return;
    }

    @Override
    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void setEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    /**
     * Create new span instance
     */
    public abstract E newSpan();
}
