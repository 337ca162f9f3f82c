/*
 * Contract for adding, removing and checking one kind of styling span over a character range. Each
 * operation comes in two forms: one works on a given Spannable, and the other works on the text of
 * the held EditText, which setEditText replaces. V is the type of value a span carries.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.text.Spannable;
import android.widget.EditText;

import java.util.List;

import textspan.SpanDescriptor;

public interface ISpanController<V> {
    public void applySpan(int start, int end);

    public void applyAllSpans(List<SpanDescriptor> spanSamplings);

    public void applySpan(int start, int end, V value);

    public void applySpan(Spannable spannable, int start, int end);

    public void applyAllSpans(Spannable spannable, List<SpanDescriptor> spanSamplings);

    public void applySpan(Spannable spannable, int start, int end, V value);

    public void removeAllSpans(int start, int end);

    public void removeAllSpans(Spannable spannable, int start, int end);

    public void removeSpan(int start, int end);

    public void removeSpan(Spannable spannable, int start, int end);

    public boolean isExisted(int start, int end);

    public boolean isExisted(Spannable spannable, int start, int end);

    public void setEditText(EditText editText);

    public EditText getEditText();

}
