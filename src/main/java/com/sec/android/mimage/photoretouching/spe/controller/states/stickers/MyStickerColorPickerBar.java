/*
 * Hosts a ColorBar inflated from a layout and turns its chip clicks into colour changes on a
 * StickerColorListener supplied from outside. A click goes from onChipClick to applyColor, which
 * stores the index on the listener and then either hands off to the listener's picker or custom
 * handling or looks up a palette colour through getColor. Until setMyStickerListener is called,
 * clicks and setIndex have no effect, and the bar consumes every touch on itself.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

import util.PaletteUtils;

import chip.ChipClickListener;

import mysticker.StickerColorListener;

public class MyStickerColorPickerBar extends RelativeLayout implements View.OnTouchListener, ChipClickListener {

    public static final String TAG = MyStickerColorPickerBar.class.getSimpleName();
    private StickerColorListener listener;
    private ColorBar colorBar;

    public MyStickerColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns early when no listener is set or the listener blocks colour changes. The branch
     * reads the index back from the listener instead of using the argument, so it follows whatever
     * the listener stored: index 7 calls handlePickerChip, 24 calls handleCustomChip, and 3 is
     * looked up through getColor and passed to setColor.
     */
    private void applyColor(int index) {
        if (listener != null ) {
            if (listener.isColorChangeBlocked()) {
                return;
            }
            listener.setColorIndex(index);
            if (listener.getColorIndex() == 7) {
                listener.handlePickerChip();
            } else if (listener.getColorIndex() == 24) {
                listener.handleCustomChip();
            } else {
                int color = getColor(listener.getColorIndex());
                listener.setColor(color);
            }
        }
    }

    private void init() {
        inflate(getContext(), R.layout.my_sticker_colorbar, this);
        colorBar = (ColorBar) findViewById(R.id.text_color_bar);
        colorBar.setTabIndicatorColor(R.drawable.text_tab_selector);
        colorBar.setChipClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (colorBar != null) {
            colorBar.setChipClickListener(this);
        }
        setOnTouchListener(this);
    }

    /**
     * Clears both callbacks so the bar does not call back while off-window; onAttachedToWindow
     * sets them again, so a re-attached bar keeps working.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (colorBar != null) {
            colorBar.setChipClickListener(null);
        }
        setOnTouchListener(null);
    }

    /**
     * The listener is not used here, but the index is ignored until one is set.
     */
    public void setIndex(int index) {
        if(listener != null) {
            colorBar.setIndex(index);
        }
    }

    @Override
    public void onChipClick(int index) {
        applyColor(index);
    }

    /**
     * Only indices 0 to 23 map to palette entries; anything else, including the 24 used for the
     * custom chip, returns -1.
     */
    public int getColor(int index) {
        if (index >= 0 && index < 24) {
            return PaletteUtils.getColor(getContext(), index);
        } else {
            return -1;
        }
    }

    public void resetOpacity() {
        colorBar.setOpacity(1.0f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setMyStickerListener(StickerColorListener l) {
        this.listener = l;
    }
}
