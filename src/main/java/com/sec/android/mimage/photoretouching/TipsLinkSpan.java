/*
 * A link inside the Photo Assist tips text that opens one of two AI settings pages, starting the
 * activity through the fragment that shows the tips.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in the Photo Assist tips: 0 opens the generative edit settings, 1 the sketch-to-image settings. */
public class TipsLinkSpan extends ClickableSpan {
    private final SettingsActivity.PhotoAssistFragment fragment;
    private final int link;

    public TipsLinkSpan(SettingsActivity.PhotoAssistFragment fragment, int link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        // Any link value other than 0 chooses the sketch-to-image page.
        fragment.startActivity(new Intent(fragment.requireContext(), AISettingsActivity.class)
                .putExtra("dest_fragment", link == 0 ? "GenerativeEditFragment" : "SketchToImageFragment"));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Without a call to super, the link keeps the text's own colour and only gains an
        // underline.
        ds.setUnderlineText(true);
    }
}
