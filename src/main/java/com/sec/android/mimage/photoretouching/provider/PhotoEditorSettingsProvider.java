package com.sec.android.mimage.photoretouching.provider;

import com.samsung.android.settings.external.DynamicMenuData;
import com.samsung.android.settings.external.ExternalSettingsProvider;

import device.DeviceUtils;

public class PhotoEditorSettingsProvider extends ExternalSettingsProvider
{
    @Override
    public final boolean onCheckedChanged(String key, boolean isChecked)
    {
        return false;
    }

    @Override
    public final void onCreateData()
    {
        int stringRes;
        if (DeviceUtils.supportsPhotoEditorSetting())
        {
            // The summary is picked from a two-by-two choice: isExtendedSummary selects the pair
            // and extraSummary selects within it.
            stringRes = DeviceUtils.isExtendedSummary()
                    ? (DeviceUtils.extraSummary ? 2131886970 : 2131886969)
                    : (DeviceUtils.extraSummary ? 2131886968 : 2131886967);
            addMenuData(new DynamicMenuData.Builder()
                                .setKey("key_photo_editor")
                                .setTitleRes(2131887364)
                                .setSummaryRes(stringRes)
                                .build());
        }
        else if (DeviceUtils.editorSettingsEnabled)
        {
            // This entry is always added in this branch, but its visibility follows
            // isBestFaceAvailable(). The object eraser entry below is always visible.
            addMenuData(new DynamicMenuData.Builder()
                                .setKey("key_best_face")
                                .setTitleRes(2131886920)
                                .setVisible(DeviceUtils.isBestFaceAvailable())
                                .setSummaryRes(2131887041)
                                .build());
            addMenuData(new DynamicMenuData.Builder()
                                .setKey("key_object_eraser")
                                .setTitleRes(2131887265)
                                .setVisible(true)
                                .setSummaryRes(2131887043)
                                .build());
        }
    }
}
