/*
 * Builds a two-button undo/redo bar. The constructor inflates the layout, sets accessibility
 * descriptions, attaches click listeners that share one class and differ only by an index
 * argument, and starts both buttons disabled. setButtonEnabled is the one place that switches a
 * button on or off, dimming its icon to match. The listener, handler, busy flag and refreshTask
 * are public for outside code; nothing in this class reads them.
 */
package com.sec.android.mimage.photoretouching.spe.view.genai;

import actions.HeaderEntryReader;

import listeners.EffectModeAdapter;
import listeners.AnimationListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.R;

import util.AccessibilityUtils;

public class UndoRedoGenAi extends LinearLayout {

    /**
     * The button views take click and enabled state; the matching icon views take only the alpha.
     */
    public final LinearLayout undoButton;
    public final LinearLayout redoButton;
    public final ImageView undoIcon;
    public final ImageView redoIcon;
    /**
     * Stays null until setListener is called.
     */
    public EffectModeAdapter listener = null;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean busy = false;
    /**
     * Built with this view as its target but never posted from within this class.
     */
    public final HeaderEntryReader refreshTask = new HeaderEntryReader(this, 13);

    public UndoRedoGenAi(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.view_ai_undo_redo, this);
        setBackground(getResources().getDrawable(R.drawable.bg_undo_redo_ai, null));
        undoButton = findViewById(R.id.undo_button);
        redoButton = findViewById(R.id.redo_button);
        undoIcon = findViewById(R.id.undo_icon);
        redoIcon = findViewById(R.id.redo_icon);
        AccessibilityUtils.setAccessibilityDescription(undoButton, getResources().getString(R.string.spe_undo));
        AccessibilityUtils.setAccessibilityDescription(redoButton, getResources().getString(R.string.spe_redo));
        undoButton.setOnClickListener(new AnimationListener(this, 0));
        redoButton.setOnClickListener(new AnimationListener(this, 1));
        // Both buttons start disabled and dimmed until something enables them.
        setButtonEnabled(false, undoIcon, undoButton);
        setButtonEnabled(false, redoIcon, redoButton);
    }

    /**
     * Enabled sets the icon alpha to 1.0, disabled to 0.15; the button's clickable and enabled
     * flags always follow the same value.
     */
    public static void setButtonEnabled(boolean enabled, View icon, View button) {
        // Disabled buttons keep their icon visible but dimmed
        if (enabled) {
            icon.setAlpha(1.0f);
        } else {
            icon.setAlpha(0.15f);
        }
        button.setClickable(enabled);
        button.setEnabled(enabled);
        // Both views are invalidated so the new alpha and state are redrawn at once.
        button.invalidate();
        icon.invalidate();
    }

    public static final int defaultValue = 0;

    public void setListener(EffectModeAdapter listener) {
        this.listener = listener;
    }
}
