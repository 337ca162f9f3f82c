/*
 * On create, closes at once with an error log when gen AI is unsupported. Otherwise it turns the
 * SettingsStore flag off, runs AppInitializer and asks FtuHelper to show its screen with a
 * callback tied to this activity.
 */
package com.sec.android.mimage.photoretouching;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import common.AppInitializer;
import common.SettingsStore;

import core.FtuCallback;

import feature.FeatureSupport;

import ftu.FtuHelper;

public class GenAIFTUActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!FeatureSupport.isGenAiSupported()) {
            Log.e("GenAIFTUActivity", "Gen AI is not supported");
            finish();
            return;
        }
        SettingsStore.getInstance(this).setEnabled(false);
        AppInitializer.initialize(this);
        new FtuHelper(this).show(23, new FtuCallback(this));
    }
}
