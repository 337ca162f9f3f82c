package com.sec.android.mimage.photoretouching.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

/** The main switch of a settings page; its switch is read out with the description set by the page. */
public class MasterSwitchSettingPreference extends SwitchPreferenceCompat {
    public String switchDescription;
    public android.view.View switchView;

    public MasterSwitchSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        switchView = holder.findViewById(androidx.preference.R.id.switchWidget);
        if (switchView != null && switchDescription != null) {
            switchView.setContentDescription(switchDescription);
        }
    }
}
