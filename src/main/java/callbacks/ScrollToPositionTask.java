/*
 * Looks up the adapter position of one preference key on a settings page's list and scrolls the
 * list there. It returns early for any kind other than 19, and whenever the fragment has no view.
 */
package callbacks;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

/** Kind 19: scrolls a settings page to the entry of a key once its list is laid out. */
public class ScrollToPositionTask implements Runnable {
    private final int kind;
    private final PreferenceFragmentCompat fragment;
    private final String key;

    public ScrollToPositionTask(int kind, PreferenceFragmentCompat fragment, String key) {
        this.kind = kind;
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void run() {
        if (kind != 19 || fragment.getView() == null) {
            return;
        }
        RecyclerView list = fragment.getListView();
        // The cast relies on the list's adapter being the preference adapter. For a key it cannot
        // find, the position comes back negative and no scroll happens.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        if (position >= 0) {
            list.scrollToPosition(position);
        }
    }
}
