/*
 * Sets dest_fragment before super.onCreate so the parent's page selection sees it, then starts a
 * HideAction on a new thread once the parent's setup is done.
 */
package com.sec.android.mimage.photoretouching;

import tasks.HideAction;

import android.os.Bundle;

public class AIRemoverSettingsActivity extends AISettingsActivity {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Open the settings screen directly on the object eraser page.
        getIntent().putExtra("dest_fragment", "ObjectEraserFragment");
        super.onCreate(bundle);
        new Thread(new HideAction(this, 7)).start();
    }
}
