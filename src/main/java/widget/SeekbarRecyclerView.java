package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list of mode items with seek bars. Each child attached is bound by the subclass
 * (ModeViewCallbacks.bindItemView); items snap to the centre where the subclass asks for it.
 */
public abstract class SeekbarRecyclerView extends RecyclerView implements ModeViewCallbacks {
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private boolean snapAttached;

    public SeekbarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int position = getChildAdapterPosition(view);
                if (position != NO_POSITION) {
                    bindItemView(position, view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isSnapEnabled() && !snapAttached) {
            snapHelper.attachToRecyclerView(this);
            snapAttached = true;
        }
    }
}
