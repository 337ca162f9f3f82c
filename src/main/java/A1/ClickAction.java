/*
 * Registered as a window insets listener; when kind is 6 it pads the view by the system bar
 * insets, and it always returns the insets unchanged so they go on to any further handling.
 */
package A1;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.sec.android.mimage.photoretouching.PermissionsActivity;

/** Outlined listeners of the permissions screen; kind 6 keeps its content clear of the system bars. */
public class ClickAction implements OnApplyWindowInsetsListener {
    private final PermissionsActivity activity;
    private final int kind;

    public ClickAction(PermissionsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        if (kind == 6) {
            // systemBars joins the status and navigation bars; for example, a top inset of 80 and
            // a bottom inset of 120 give 80 pixels of top padding and 120 of bottom padding,
            // replacing any earlier padding.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        return insets;
    }
}
