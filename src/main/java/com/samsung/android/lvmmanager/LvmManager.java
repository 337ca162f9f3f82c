package com.samsung.android.lvmmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSource;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.PetPortraitRequestContent;
import com.samsung.android.lvmmanager.ai.type.SketchGuidedEditingRequestContent;

/**
 * Front door for model loading, fill and the remote request kinds. Each request method takes the
 * connector to send through and a callback that receives the outcome.
 */
public class LvmManager {
    public void loadGanModel(@NonNull Context context) {

    }
    public Bitmap ganFill(@NonNull Context context, @NonNull Bitmap baseImage, @NonNull Bitmap maskImage, @NonNull Rect baseImageRect) {
        return null;
    }
    public void requestEditImage(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {

    }
    /**
     * Text-to-image takes the same EditImageRequestContent type as image editing. The type alone
     * does not say which fields a text-only request needs.
     */
    public void requestTxt2Img(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {

    }
    public void requestSketchGuidedEditing(@NonNull Context context, @NonNull SketchGuidedEditingRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {

    }
    public void requestPetPortrait(@NonNull Context context, @NonNull PetPortraitRequestContent requestContent, @NonNull ConnectorSource lvmConnectorSource, @NonNull AIDelegate.Callback callback) {

    }
    public void release() {

    }
    public void cancelAll() {

    }
}
