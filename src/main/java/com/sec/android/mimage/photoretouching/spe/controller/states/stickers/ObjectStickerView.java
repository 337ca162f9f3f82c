package com.sec.android.mimage.photoretouching.spe.controller.states.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stacks a sticker image with a lighting layer that is cut to the shape of its mask bitmap.
 */
public class ObjectStickerView extends FrameLayout {

    public final FrameLayout stickerContainer;
    public final MaskedImageView lightingView;
    public final ImageView stickerImage;

    public ObjectStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The child views exist only after inflation, so the lookups below must follow it.
        View.inflate(getContext(), 2131493267, this);
        stickerContainer = (FrameLayout) findViewById(2131296597);
        lightingView = (MaskedImageView) findViewById(2131297265);
        final ImageView shadowView = (ImageView) findViewById(2131296600);
        stickerImage = (ImageView) findViewById(2131296596);
    }

    public void setImageBitmap(Bitmap bitmap) {
        stickerImage.setImageBitmap(bitmap);
    }

    public void setImageResource(int resource) {
        stickerImage.setImageResource(resource);
    }

    /**
     * Sets only the mask; the lighting image comes from setLightingResource and must be a
     * BitmapDrawable.
     */
    public void setLightingBitmap(Bitmap bitmap) {
        lightingView.setBitmap(bitmap);
    }

    public void setLightingResource(int resource) {
        lightingView.setImageResource(resource);
    }

}
