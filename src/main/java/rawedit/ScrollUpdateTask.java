/*
 * Runs after a dial scroll settles: it turns the scroll offset into an item index, selects that
 * item on the activity if it changed, and then lets the seekbar react to user changes again.
 */
package rawedit;

import com.sec.android.mimage.photoretouching.RawEditActivity;

/** After the dial scrolled from oldX to x: the item under the middle becomes the current one. */
public class ScrollUpdateTask implements Runnable {
    private final RawEditActivity activity;
    private final int x;
    private final int oldX;
    private final int kind;

    public ScrollUpdateTask(RawEditActivity activity, int x, int oldX, int kind) {
        this.activity = activity;
        this.x = x;
        this.oldX = oldX;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.pieContainer == null || activity.isFinishing()) {
            return;
        }
        // Rounds to the nearest item: with an item width of 100, x = 249 gives index 2 and x = 250
        // gives index 3.
        int index = Math.round(x / (float) activity.getItemWidth());
        // Clamped to 0..itemCount-1, so scrolling past either end still selects an edge item.
        index = Math.max(0, Math.min(activity.itemCount - 1, index));
        if (index != activity.currentIndex) {
            activity.selectPie(index, x != oldX);
        }
        activity.seekbar.listenerEnabled = true;
        activity.seekbar.silentUpdate = false;
    }
}
