package com.samsung.android.lvmmanager.ai.type;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;

import java.util.ArrayList;

public class ImageToPromptRequestContent extends AIDelegate.RequestContent {
    /** The images to describe; a sketch-guided edit puts the sketch first and the sketch on the base second. */
    @NonNull
    public ArrayList<Bitmap> inputImages;

    public ImageToPromptRequestContent(@NonNull ArrayList<Bitmap> bitmaps) {
        inputImages = bitmaps;
    }
    /**
     * The result must be an ImageToPromptRequestContent, because
     * SketchGuidedEditingRequestContent.clone casts it to that type.
     */
    @Override
    public @NonNull AIDelegate.RequestContent clone() {
        return new ImageToPromptRequestContent(new ArrayList<>(inputImages));
    }
}
