package provider;

import android.net.Uri;

/** Address of the editor's settings provider (PhotoEditorSettingsProvider). */
public final class ProviderContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.sec.android.mimage.photoretouching.settings");

    private ProviderContract() {
    }
}
