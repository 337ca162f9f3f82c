package com.sec.android.mimage.spe.states.stickers.spancontroller;

import android.text.Editable;
import android.widget.EditText;

import com.sec.android.mimage.spe.states.stickers.span.SpanProperty;

import java.util.List;

/**
 * Controls the spans of one type inside an EditText. Overloads without an Editable act on
 * getEditText().getEditableText(). Overloads without newStyle use the controller's default span.
 * In the implementations here, a range with end <= start applies nothing. applyAllSpans places
 * each stored span at its own start, end and flags, without merging.
 */
public interface ISpanController {
    /**
     * @return mEditText
     */
    public EditText getEditText();

    /**
     * @param editText : set mEditText
     */
    public void setEditText(EditText editText);

    /**
     * Apply a span to a specific range update mEditText.getEditableText()
     * 
     * @param start : the starting position
     * @param end : the ending position
     */
    public void applySpan(int start, int end);

    /**
     * Apply a span to a specific range of a Editable input
     * 
     * @param editable : the Editable input
     * @param start : the starting position
     * @param end : the ending position
     */
    public void applySpan(Editable editable, int start, int end);

    /**
     * Apply a specific span to a specific range update mEditText.getEditableText()
     * 
     * @param start : the starting position
     * @param end : the ending position
     * @param newStyle : the style of the span we want to apply
     */
    public void applySpan(int start, int end, int newStyle);

    /**
     * Apply a specific span to a specific range of a Editable input
     * 
     * @param editable : the Editable input
     * @param start : the starting position
     * @param end : the ending position
     * @param newStyle : the style of the span we want to apply
     */
    public void applySpan(Editable editable, int start, int end, int newStyle);

    /**
     * apply all spans the a List to mEditText.getEditableText()
     * 
     * @param spans : the List contains SpanProperty objects
     */
    public void applyAllSpans(List<SpanProperty> spans);

    /**
     * apply all spans the a List to Editable input
     * 
     * @param target : the Editable input
     * @param spans : the List contains SpanProperty objects
     */
    public void applyAllSpans(Editable target, List<SpanProperty> spans);

    /**
     * Remove spans in a specific range to a specific range update mEditText.getEditableText()
     * 
     * @param start : the starting position
     * @param end : the ending position
     */
    public void removeSpan(int start, int end);

    /**
     * Remove spans in a specific range of a Editable input
     * 
     * @param editable : the Editable input
     * @param start : the starting position
     * @param end : the ending position
     */
    public void removeSpan(Editable editable, int start, int end);

    /**
     * Remove all spans in a specific range update mEditText.getEditableText()
     * 
     * @param start : the starting position
     * @param end : the ending position
     */
    public void removeAllSpans(int start, int end);

    /**
     * Remove all spans in a specific range of a Editable input
     * 
     * @param editable : the Editable input
     * @param start : the starting position
     * @param end : the ending position
     */
    public void removeAllSpans(Editable editable, int start, int end);
}
