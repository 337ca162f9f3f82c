/*
 * A tap on the span's text opens the same filing site as the About screen's filing button
 * (AboutClickListener kind 3).
 */
package listeners;

import android.text.style.ClickableSpan;
import android.view.View;

import com.sec.android.mimage.photoretouching.AboutPhotoEditorActivity;

/** The filing number link of the About screen. */
public class LinkClickSpan extends ClickableSpan {
    private final AboutPhotoEditorActivity activity;

    public LinkClickSpan(AboutPhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.openFilingWebSite();
    }
}
