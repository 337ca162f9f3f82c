/*
 * One listener class serves every button of the About screen, and the kind set at construction
 * picks the action on each click.
 */
package listeners;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sec.android.mimage.photoretouching.AboutPhotoEditorActivity;
import com.sec.android.mimage.photoretouching.DisclaimerActivity;
import com.sec.android.mimage.photoretouching.LinkButtonsActivity;
import com.sec.android.mimage.photoretouching.R;

/**
 * Buttons of the About screen: 0 close, 1 open-source licences, 2 contact, 3 filing link,
 * 4 terms (disclaimer), 5 update (the store page, or network settings while offline).
 */
public class AboutClickListener implements View.OnClickListener {
    private final AboutPhotoEditorActivity activity;
    private final int kind;

    public AboutClickListener(AboutPhotoEditorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent(activity, LinkButtonsActivity.class).putExtra("About PE Cases", "Open Source"));
                break;
            case 2:
                // A mailto: SENDTO intent with no address lets the user choose a mail app through
                // the chooser.
                activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), activity.getString(R.string.contact_us)));
                break;
            case 3:
                activity.openFilingWebSite();
                break;
            case 4:
                activity.startActivity(new Intent(activity, DisclaimerActivity.class));
                break;
            // Any kind other than 0 to 4 acts as the update button. Its label tells the mode: the
            // settings label means the device is offline, so wireless settings open; any other
            // label opens the app's store page.
            default:
                // v must be a Button, or the cast throws.
                if (activity.getString(R.string.settings).contentEquals(((android.widget.Button) v).getText())) {
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                } else {
                    // The store page is addressed by this app's own package name.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + activity.getPackageName())));
                }
        }
    }
}
