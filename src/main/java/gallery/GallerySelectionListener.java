/*
 * Takes over a drag in the gallery grid once it has lasted LONG_PRESS_MS from its down event, then
 * keeps in selected the contiguous range of adapter positions from the first touched picture to
 * the one under the finger and marks the visible children to match.
 */
package gallery;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.gallerypicker.GalleryRecyclerView;

import java.util.TreeSet;

/**
 * Multi-selection in the gallery grid: a drag that starts with a long press selects every picture
 * between the first and the current one.
 */
public final class GallerySelectionListener extends RecyclerView.SimpleOnItemTouchListener {
    public static final long LONG_PRESS_MS = 500L;
    public final TreeSet<Integer> selected = new TreeSet<>();
    private final GalleryRecyclerView view;
    private int start = RecyclerView.NO_POSITION;
    private long downTime;
    private boolean selecting;

    public GallerySelectionListener(GalleryRecyclerView view) {
        this.view = view;
    }

    private int positionAt(MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        return child == null ? RecyclerView.NO_POSITION : view.getChildAdapterPosition(child);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = e.getEventTime();
                // A down on empty space gives NO_POSITION, and that drag never starts selecting.
                start = positionAt(e);
                selecting = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The press time is checked only on moves, so a finger held still selects nothing
                // until it moves.
                if (!selecting && start != RecyclerView.NO_POSITION && e.getEventTime() - downTime >= LONG_PRESS_MS) {
                    selecting = true;
                }
                // Returning true sends this and the rest of the gesture's events to onTouchEvent.
                return selecting;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        int pos = positionAt(e);
        if (pos == RecyclerView.NO_POSITION || start == RecyclerView.NO_POSITION) {
            return;
        }
        // Rebuilt each event so the range can shrink as well: start 3 with the finger at 7 keeps
        // 3..7; back at 1 it keeps 1..3.
        selected.clear();
        for (int i = Math.min(start, pos); i <= Math.max(start, pos); i++) {
            selected.add(i);
        }
        // Only attached children get the selected state; positions off screen are kept in selected
        // alone.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            child.setSelected(selected.contains(rv.getChildAdapterPosition(child)));
        }
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            selecting = false;
        }
    }
}
