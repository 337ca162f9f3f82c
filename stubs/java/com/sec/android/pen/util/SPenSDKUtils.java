// Stand-in for the vendor S Pen SDK sample helpers (com.sec.android.pen.util): marks the button of the canvas's current mode as selected.
package com.sec.android.pen.util;

import android.view.View;

import com.samsung.spensdk.SCanvasView;

public final class SPenSDKUtils {
    private SPenSDKUtils() {
    }

    /** Buttons in the order: move, (unused), pen, eraser, text, fill, filling colour, picker, (unused); any may be null. */
    public static void updateModeState(SCanvasView canvas, View moveButton, View unused, View penButton, View eraserButton,
            View textButton, View fillButton, View colorButton, View pickerButton, View other) {
        if (canvas == null) {
            return;
        }
        int mode = canvas.getCanvasMode();
        if (penButton != null) {
            penButton.setSelected(mode == SCanvasView.SCANVAS_MODE_INPUT_PEN);
        }
        if (eraserButton != null) {
            eraserButton.setSelected(mode == SCanvasView.SCANVAS_MODE_INPUT_ERASER);
        }
    }
}
