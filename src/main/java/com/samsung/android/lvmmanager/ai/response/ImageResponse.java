/*
 * Holds one server image result as a base payload and an optional mask payload; the senders read
 * getRaw from each and skip a response whose payload is null.
 */
package com.samsung.android.lvmmanager.ai.response;

import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeAbs;

public class ImageResponse {
    private ImageTypeAbs base;
    @Nullable private ImageTypeAbs mask;

    public ImageTypeAbs getBase() {
        return base;
    }

    @Nullable
    public ImageTypeAbs getMask() {
        return mask;
    }

    public void setMask(ImageTypeAbs mask) {
        this.mask = mask;
    }

    public void setBase(ImageTypeAbs base) {
        this.base = base;
    }
}
