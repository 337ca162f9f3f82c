/*
 * Writes the given values into the AUTO and MANUAL_ON_AUTO progress arrays and into each dial,
 * then sets the seek bar silently to the current item's progress. Nothing is done when the dials
 * are absent or the activity is finishing.
 */
package tasks;

import com.sec.android.mimage.photoretouching.RawEditActivity;

import rawedit.EditMode;

/** On the UI thread: the engine's auto values become the AUTO progress and the dials show them. */
public class ScrollToPositionTask implements Runnable {
    private final int kind;
    private final RawEditActivity activity;
    private final int[] values;

    public ScrollToPositionTask(int kind, RawEditActivity activity, int[] values) {
        this.kind = kind;
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void run() {
        if (activity.pieViews == null || activity.isFinishing()) {
            return;
        }
        int[] auto = activity.progressMap.get(EditMode.AUTO);
        int[] onAuto = activity.progressMap.get(EditMode.MANUAL_ON_AUTO);
        // The loop is bounded by both itemCount and the array length, so a shorter values array
        // fills only the first items.
        for (int i = 0; i < activity.itemCount && i < values.length; i++) {
            auto[i] = values[i];
            onAuto[i] = values[i];
            activity.pieViews[i].setProgress(values[i]);
        }
        activity.seekbar.setProgressSilently(activity.getCurrentProgress(activity.currentIndex));
    }
}
