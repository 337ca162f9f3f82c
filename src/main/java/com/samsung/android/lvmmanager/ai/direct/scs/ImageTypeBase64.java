/*
 * Wraps a base64 string as an image payload of type BASE64. getRaw returns the string, and asImage
 * places it in a scsvision Image under the base64 oneof case.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.Image;
import scsvision.ImageBuilder;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.utils.StringUtil;

import java.util.Objects;

public class ImageTypeBase64 extends ImageTypeAbs {
    private String data;

    public ImageTypeBase64(@NonNull String data) {
        type = SCSAccessServer.REQUEST_DATA_TYPE.BASE64;

        this.data = data;
    }

    @Override
    public Object getRaw() {
        return data;
    }

    @Override
    public Image asImage() {
        // A null or empty string yields no Image; the request makers then throw
        // NullPointerException on the branch without a nested builder.
        if (StringUtil.isNullOrEmpty(data)) {
            return null;
        }

        ImageBuilder base64Builder = Image.DEFAULT_INSTANCE.toBuilder();
        Objects.requireNonNull(data);
        // oneof case 1 holds the base64 string
        base64Builder.dataCase_ = 1;
        base64Builder.data_ = data;
        return base64Builder.build();
    }
}
