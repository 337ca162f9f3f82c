package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/** A small popup that shows a button's description where the pen hovers over it. */
public class HoverDialog extends Dialog {
    private final TextView mText;

    public HoverDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mText = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad / 2, pad, pad / 2);
        setContentView(mText);
    }

    public void setContentDescription(String text) {
        mText.setText(text);
    }

    /** Places the popup's top left at (x, y) of the screen. */
    public void setStartPoint(int x, int y) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }
}
