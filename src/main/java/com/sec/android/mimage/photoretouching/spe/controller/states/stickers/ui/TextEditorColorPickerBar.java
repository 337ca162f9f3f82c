/*
 * Follows the same flow as the sticker colour bar but is driven by a TextEditorHandler. Chip
 * clicks reach applyColor, which records the index on the editor, sends indices 7 and 24 to the
 * editor's picker and custom handlers, passes the palette colour of any other index to setColor,
 * and then logs a text-colour event. show, updateOpacity and setIndex have no effect until
 * setTextEditor supplies an editor, and updateOpacity copies the editor's opacity onto the
 * ColorBar.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

import util.LogKeys;
import util.AppUtils;
import util.PaletteUtils;

import chip.ChipClickListener;

import texteditor.TextEditorHandler;

public class TextEditorColorPickerBar extends RelativeLayout implements View.OnTouchListener, ChipClickListener {

    private TextEditorHandler textEditor;
    private ColorBar colorBar;

    public TextEditorColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void applyColor(int index) {
        if (textEditor != null) {
            if (textEditor.isColorChangeBlocked()) {
                return;
            }
            textEditor.setColorIndex(index);
            // Reads the stored index back from the editor, so the branch follows whatever value
            // the editor kept.
            if (textEditor.getColorIndex() == 7) {
                textEditor.handlePickerChip();
            } else if (textEditor.getColorIndex() == 24) {
                textEditor.handleCustomChip();
            } else {
                int color = getColor(textEditor.getColorIndex());
                textEditor.setColor(color);
            }
            // Logged after any of the three branches, but not when no editor is set or colour
            // changes are blocked, because those paths return first.
            AppUtils.insertLog(LogKeys.SCREEN_TEXT, LogKeys.EVENT_TEXT_COLOR, "");
        }
    }

    private void init() {
        inflate(getContext(), R.layout.text_color_bar_layout, this);
        colorBar = (ColorBar) findViewById(R.id.text_color_bar);
        colorBar.setTabIndicatorColor(R.drawable.text_tab_selector);
        colorBar.setChipClickListener(this);
        setOnTouchListener(this);
    }

    public void show() {
        if (textEditor != null) {
            colorBar.setVisibility(View.VISIBLE);
        }
    }

    public void updateOpacity() {
        if (textEditor != null) {
            float opacity = textEditor.getOpacity();
            colorBar.setOpacity(opacity);
        }
    }

    public void setIndex(int index) {
        if (textEditor != null) {
            colorBar.setIndex(index);
        }
    }

    @Override
    public void onChipClick(int index) {
        applyColor(index);
    }

    /**
     * Indices outside 0 to 23, such as the custom chip's 24, yield -1 instead of a palette lookup.
     */
    public int getColor(int index) {
        if (index >= 0 && index < 24) {
            return PaletteUtils.getColor(getContext(), index);
        } else {
            return -1;
        }
    }

    /**
     * Unlike show, updateOpacity and setIndex, this does not wait for an editor, so it also works
     * before setTextEditor.
     */
    public void reset() {
        colorBar.reset();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setTextEditor(TextEditorHandler stEditor) {
        this.textEditor = stEditor;
    }
}
