package ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;

import device.DeviceState;

/**
 * The editor's bottom area: the bar of editing states (portrait and landscape variants), the bar
 * of the open state's tools (controlBar) and the slider panel (effectBar).
 */
public final class BottomMenu {
    public final Context context;
    public final View portraitBar;
    public final View landscapeBar;
    public final View controlBar;
    public final View effectBar;
    private boolean hidden;

    public BottomMenu(Activity activity) {
        this.context = activity;
        portraitBar = activity.findViewById(R.id.portrait_bar);
        landscapeBar = activity.findViewById(R.id.landscape_bar);
        controlBar = activity.findViewById(R.id.control_bar);
        effectBar = activity.findViewById(R.id.effect_bar);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void show() {
        hidden = false;
        if (portraitBar != null) {
            portraitBar.setVisibility(View.VISIBLE);
        }
        // Phone landscape shows the landscape bar, as the editor's screen picks it.
        if (landscapeBar != null && context.getResources().getConfiguration().orientation != 1 && !DeviceState.isTabletLayout(context)) {
            landscapeBar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        hidden = true;
        if (portraitBar != null) {
            portraitBar.setVisibility(View.GONE);
        }
        if (landscapeBar != null) {
            landscapeBar.setVisibility(View.GONE);
        }
    }

    /** The tool bar shows the tools of the open state; NONE hides it. */
    public void showTools(int[] visibleIds) {
        if (controlBar == null) {
            return;
        }
        for (int id : new int[]{R.id.tool_crop, R.id.tool_rotate, R.id.tool_flip, R.id.tool_pen, R.id.tool_mosaic, R.id.tool_eraser, R.id.tool_color, R.id.tool_text_input}) {
            View v = controlBar.findViewById(id);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        for (int id : visibleIds) {
            View v = controlBar.findViewById(id);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
        controlBar.setVisibility(visibleIds.length > 0 ? View.VISIBLE : View.GONE);
    }
}
