/*
 * Shows a slider for the open editing state and forwards its value: show stores the listener and
 * moves the bar, each progress change is shifted by 100 and sent to that listener, and hide or
 * release drop it so later changes go nowhere. The stored listener is the only state shared
 * between calls.
 */
package ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The slider panel of the open editing state: a seek bar from -100 to 100 (shown as 0..200) and the
 * value as text. Each change goes to the listener, which previews it on the image.
 */
public final class EffectPanel implements SeekBar.OnSeekBarChangeListener {
    public interface Listener {
        void onValueChanged(int value);
    }

    public final View panel;
    public final SeekBar seekBar;
    public final TextView valueText;
    private Listener listener;

    public EffectPanel(View panel, SeekBar seekBar, TextView valueText) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.valueText = valueText;
        if (seekBar != null) {
            // Progress 0..200 maps to values -100..100 by subtracting 100; for example, value -30
            // sits at progress 70.
            seekBar.setMax(200);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    public void show(int value, Listener l) {
        // The listener is set before the bar moves, so a changed progress already reaches the new
        // listener; an unchanged progress calls nothing.
        listener = l;
        if (seekBar != null) {
            seekBar.setProgress(value + 100);
        }
        showValue(value);
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        listener = null;
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    public int getValue() {
        return seekBar != null ? seekBar.getProgress() - 100 : 0;
    }

    private void showValue(int value) {
        if (valueText != null) {
            valueText.setText(String.valueOf(value));
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Runs for drags and for setProgress alike, since fromUser is not checked.
        showValue(progress - 100);
        if (listener != null) {
            listener.onValueChanged(progress - 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (panel != null) {
            panel.requestLayout();
        }
    }

    public void release() {
        listener = null;
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
    }
}
