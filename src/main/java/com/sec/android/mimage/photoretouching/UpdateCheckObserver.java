package com.sec.android.mimage.photoretouching;

import java.util.function.Consumer;

import update.ChangeEvent;

/** An answer of the update check other than "update found" reaches the settings page: its About dot is set again. */
public class UpdateCheckObserver implements Consumer<ChangeEvent> {
    private final SettingsActivity.PhotoEditorSettingsFragment fragment;

    public UpdateCheckObserver(SettingsActivity.PhotoEditorSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(ChangeEvent event) {
        fragment.updateAboutDot();
    }
}
