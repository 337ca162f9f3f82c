package com.sec.android.mimage.spe.states.stickers.spancontroller;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import com.sec.android.mimage.spe.states.stickers.span.SpanProperty;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Base for controllers of span type E. newSpan() supplies the default span, and the newStyle
 * overloads ignore the style at this level.
 */
public abstract class TE_ABS_SpanController<E> implements ISpanController {
    protected static final String TAG = TE_ABS_SpanController.class.getSimpleName();
    protected Context mContext;
    protected EditText mEditText;
    protected Class<E> clazzE;

    @SuppressWarnings("unchecked")
    public TE_ABS_SpanController(Context context, EditText editText) {
        mContext = context;
        mEditText = editText;
        // Requires the concrete controller to extend a parameterized controller directly, with E
        // as the first type argument. If it does not, this cast throws while the object is being
        // constructed.
        clazzE = (Class<E>)(((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    @Override
    public EditText getEditText() {
        return mEditText;
    }

    @Override
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public abstract E newSpan();

    public void applySpan(int start, int end) {
        applySpan(getEditText().getEditableText(), start, end);
    }

    public void applySpan(Editable editable, int start, int end) {

        // Empty or reversed ranges are ignored.
        if (end <= start) {
            // No span need to be applied
            return;
        }
        // Detect the span in the specific range
        E[] spacesInBound = editable.getSpans(start, end, clazzE);
        // Get the first span in that range. Or return null if no span found.
        E boundSpan;
        // Only the first span that getSpans reports in the range is checked.
        if (spacesInBound.length > 0) {
            boundSpan = spacesInBound[0];
        } else {
            boundSpan = null;
        }
        if (boundSpan == null) {
            /* Selected area doesn't contain any span */
            // Extend span on the left and right side and exclude it
            checkAndMergeSpan(editable, start, end);
        } else {
            /*
             * Selected area contains or is inside a span
             */
            int boundSpanStart = editable.getSpanStart(boundSpan), boundSpanEnd = editable.getSpanEnd(boundSpan);
            // If the selection lies wholly inside one span, it goes to changeSpanInsideStyle,
            // which by default only logs and changes nothing.
            if (boundSpanStart <= start && boundSpanEnd >= end) {
                // Change the style of whole span inside selected area
                changeSpanInsideStyle(start, end, (E)boundSpan);
            } else {
                // Extend span on the left and right side and exclude it
                checkAndMergeSpan(editable, start, end);

            }
        }
    }

    public void applySpan(int start, int end, int newStyle) {

        applySpan(getEditText().getEditableText(), start, end, newStyle);
    }

    /**
     * newStyle is dropped here, and the span comes from newSpan().
     */
    public void applySpan(Editable editable, int start, int end, int newStyle) {
        applySpan(editable, start, end);
    }

    /**
     * Use mEditText.getEditableText()
     */
    public void applyAllSpans(List<SpanProperty> spans) {
        applyAllSpans(getEditText().getEditableText(), spans);
    }

    public void applyAllSpans(Editable editable, List<SpanProperty> spans) {
        for (SpanProperty span : spans) {
            editable.setSpan(this.newSpan(), span.getStart(), span.getEnd(), span.getFlags());
        }
    }

    public void removeSpan(int start, int end) {

        removeSpan(getEditText().getEditableText(), start, end);
    }

    public void removeSpan(Editable editable, int start, int end) {
        // Do nothing
    }

    public void removeAllSpans(int start, int end) {
        removeAllSpans(getEditText().getEditableText(), start, end);
    }

    public void removeAllSpans(Editable editable, int start, int end) {
        // Whole spans overlapping the range are removed, including their parts outside it. They
        // are not trimmed.
        E[] spans = editable.getSpans(start, end, clazzE);
        for (E span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * Called when the selected area lies within a single span. By default only logs; subclasses may override.
     * 
     * @param start : the starting position
     * @param end : the ending position
     * @param boundSpan : the span containing the selected area
     */
    protected void changeSpanInsideStyle(int start, int end, E boundSpan) {
        Log.e(TAG, "in side a span!!");
    }

    /**
     * Remove the spans in the selected area and set a new span over it, merged with the spans touching its left and
     * right edges.
     * 
     * @param start : the starting position
     * @param end : the ending position
     */
    private void checkAndMergeSpan(Editable editable, int start, int end) {
        // Spans that contain or touch start and end. The first span found on each side gives the
        // left and right edges of the merged span.
        E[] leftSpans = editable.getSpans(start, start, clazzE);
        E leftSpan = null;
        if (leftSpans.length > 0) {
            leftSpan = leftSpans[0];
        }

        E[] rightSpans = editable.getSpans(end, end, clazzE);
        E rightSpan = null;
        if (rightSpans.length > 0) {
            rightSpan = rightSpans[0];
        }

        // Positions are read before removeAllSpans, because a removed span no longer has a
        // position in the text.
        int leftSpanStart = editable.getSpanStart(leftSpan), rightSpanEnd = editable.getSpanEnd(rightSpan);
        // remove all spans in range
        removeAllSpans(editable, start, end);
        if (leftSpan != null) {
            editable.removeSpan(leftSpan);
        }
        if (rightSpan != null) {
            editable.removeSpan(rightSpan);
        }
        // With EXCLUSIVE_INCLUSIVE, text typed at the span's end extends it, but text typed at its
        // start does not.
        if (leftSpan != null && rightSpan != null) {
            E span = this.newSpan();
            editable.setSpan(span, leftSpanStart, rightSpanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (leftSpan != null && rightSpan == null) {
            E span = this.newSpan();
            editable.setSpan(span, leftSpanStart, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (leftSpan == null && rightSpan != null) {
            E span = this.newSpan();
            editable.setSpan(span, start, rightSpanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            E span = this.newSpan();
            editable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

    }

    protected void extendPreviousSpan(int pos) {
        // Nothing to extend by default
    }
}
