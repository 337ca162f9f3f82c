/*
 * Dims the RAW editor's image view to half opacity while a render loads and restores full opacity
 * afterwards, finding the view in the activity on each call.
 */
package controller;

import android.content.Context;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.RawEditActivity;

/** Shows and hides the RAW editor's preview placeholder while the first render loads. */
public class RawEditViewController {
    public final Context context;
    public final RawEditActivity activity;

    public RawEditViewController(Context context, RawEditActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Does nothing when the activity's current layout has no such view.
     */
    public void setLoading(boolean loading) {
        View progress = activity.findViewById(R.id.raw_image_view);
        if (progress != null) {
            progress.setAlpha(loading ? 0.5f : 1.0f);
        }
    }
}
