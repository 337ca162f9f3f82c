package view;

import android.content.Context;
import android.view.View;

/** A view drawn over the editor's image (guides, handles). */
public class OverlayView extends View {
    public OverlayView(Context context) {
        super(context);
    }
}
