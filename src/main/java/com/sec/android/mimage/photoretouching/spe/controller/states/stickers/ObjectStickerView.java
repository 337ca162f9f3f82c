/*
 * Builds a sticker from an inflated layout and exposes its sticker image and a masked lighting
 * overlay. The sticker setters forward to the sticker image view. The lighting pair sets the
 * overlay's drawable and the mask that trims it.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.sec.android.mimage.photoretouching.R;

public class ObjectStickerView extends FrameLayout {

    public final FrameLayout stickerContainer;
    public final MaskedImageView lightingView;
    public final ImageView stickerImage;

    public ObjectStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.object_sticker_view_layout_0193, this);
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_container_0155);
        lightingView = (MaskedImageView) findViewById(R.id.lighting_view_03f1);
        final ImageView shadowView = (ImageView) findViewById(R.id.shadow_view_0158);
        stickerImage = (ImageView) findViewById(R.id.sticker_image_0154);
    }

    public void setImageBitmap(Bitmap bitmap) {
        stickerImage.setImageBitmap(bitmap);
    }

    public void setImageResource(int resource) {
        stickerImage.setImageResource(resource);
    }

    public void setLightingBitmap(Bitmap bitmap) {
        // This bitmap is the mask rather than the shown image, so its alpha decides which parts of
        // the lighting drawable stay visible.
        lightingView.setBitmap(bitmap);
    }

    public void setLightingResource(int resource) {
        // Supplies the drawable that MaskedImageView enlarges and masks; without one the overlay
        // draws nothing.
        lightingView.setImageResource(resource);
    }

}
