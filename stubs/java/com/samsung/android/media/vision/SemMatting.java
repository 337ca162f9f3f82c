// Stand-in for the Samsung framework's matting engine: the matte is the given mask itself.
package com.samsung.android.media.vision;

import android.graphics.Bitmap;

public class SemMatting {
    public static Bitmap doMatting(Bitmap image, Bitmap mask) {
        return mask == null ? null : mask.copy(mask.getConfig(), true);
    }
}
