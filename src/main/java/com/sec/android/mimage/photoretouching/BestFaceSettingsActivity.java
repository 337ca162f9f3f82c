/*
 * Opens AISettingsActivity's screen with dest_fragment set to BestFaceFragment in the intent
 * before super.onCreate runs, then starts a HideAction thread.
 */
package com.sec.android.mimage.photoretouching;

import tasks.HideAction;

import android.os.Bundle;

public class BestFaceSettingsActivity extends AISettingsActivity {

    public static final int defaultFlag = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("dest_fragment", "BestFaceFragment");
        super.onCreate(savedInstanceState);
        (new Thread(new HideAction(this, 8))).start();
    }
}
