package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;

import java.util.ArrayList;

public class ImageToPromptRequestContent extends AIDelegate.RequestContent {
    public ImageToPromptRequestContent(@NonNull ArrayList<Bitmap> bitmaps) {

    }
    /**
     * The result must be an ImageToPromptRequestContent, because
     * SketchGuidedEditingRequestContent.clone casts it to that type.
     */
    @Override
    public @NonNull AIDelegate.RequestContent clone() {
        return null;
    }
}
