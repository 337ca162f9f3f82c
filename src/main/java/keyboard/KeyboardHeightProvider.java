package keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * An invisible, zero-width popup over the activity that resizes with the soft keyboard; each
 * layout of it tells the listener the height that stays visible above the keyboard.
 */
public class KeyboardHeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View popupView;
    public KeyboardHeightListener listener;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        this.popupView = new View(activity);
        setContentView(this.popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** Shows the popup once the activity's window has a token. */
    public void start() {
        View parent = this.activity.getWindow().getDecorView();
        parent.post(() -> {
            if (!isShowing() && parent.getWindowToken() != null) {
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public void close() {
        this.listener = null;
        dismiss();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        this.popupView.getWindowVisibleDisplayFrame(visible);
        if (this.listener != null) {
            this.listener.setCropHeight(visible.bottom);
        }
    }
}
