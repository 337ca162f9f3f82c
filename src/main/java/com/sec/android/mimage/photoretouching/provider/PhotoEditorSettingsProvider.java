/*
 * Supplies the device settings app with photo editor menu entries through
 * ExternalSettingsProvider: onCreateData picks which entries to add from device flags, and
 * onCheckedChanged handles no toggle.
 */
package com.sec.android.mimage.photoretouching.provider;

import com.samsung.android.settings.external.DynamicMenuData;
import com.samsung.android.settings.external.ExternalSettingsProvider;

import device.DeviceUtils;
import com.sec.android.mimage.photoretouching.R;

public class PhotoEditorSettingsProvider extends ExternalSettingsProvider
{
    @Override
    public final boolean onCheckedChanged(String key, boolean isChecked)
    {
        // Returns false for every key, so a toggle change is never handled here.
        return false;
    }

    @Override
    public final void onCreateData()
    {
        int stringRes;
        // Supported devices get one combined photo editor entry; otherwise two separate entries
        // are added only when editorSettingsEnabled is set, and with neither flag no entry is
        // added at all.
        if (DeviceUtils.supportsPhotoEditorSetting())
        {
            // The summary text depends on two flags, for example isExtendedSummary true with
            // extraSummary false selects photo_editor_settings_summary_ai, and both false select
            // the plain photo_editor_settings_summary.
            stringRes = DeviceUtils.isExtendedSummary()
                    ? (DeviceUtils.extraSummary ? R.string.photo_editor_settings_summary_ai_more : R.string.photo_editor_settings_summary_ai)
                    : (DeviceUtils.extraSummary ? R.string.photo_editor_settings_summary_more : R.string.photo_editor_settings_summary);
            addMenuData(new DynamicMenuData.Builder()
                                .setKey("key_photo_editor")
                                .setTitleRes(R.string.photo_editor_settings_title)
                                .setSummaryRes(stringRes)
                                .build());
        }
        else if (DeviceUtils.editorSettingsEnabled)
        {
            addMenuData(new DynamicMenuData.Builder()
                                .setKey("key_best_face")
                                .setTitleRes(R.string.best_face_title)
                                .setVisible(DeviceUtils.isBestFaceAvailable())
                                .setSummaryRes(R.string.best_face_summary)
                                .build());
            addMenuData(new DynamicMenuData.Builder()
                                .setKey("key_object_eraser")
                                .setTitleRes(R.string.object_eraser_title)
                                .setVisible(true)
                                .setSummaryRes(R.string.object_eraser_summary)
                                .build());
        }
    }
}
