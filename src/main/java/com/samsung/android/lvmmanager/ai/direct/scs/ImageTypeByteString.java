/*
 * Wraps encoded image bytes as a payload of type BYTE_STRING. getRaw returns the ByteString, which
 * callers cast back for size logging, and asImage places it in a scsvision Image under the bytes
 * oneof case.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.Image;
import scsvision.ImageBuilder;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.utils.StringUtil;

import java.util.Objects;

public class ImageTypeByteString extends ImageTypeAbs {
    private ByteString data;

    public ImageTypeByteString(@NonNull ByteString data) {
        type = SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING;

        this.data = data;
    }

    @Override
    public Object getRaw() {
        return data;
    }

    @Override
    public Image asImage() {
        // Null or empty bytes give a null Image, not an Image with an empty payload.
        if (StringUtil.isNullOrEmpty(data)) {
            return null;
        }

        ImageBuilder byteBuilder = Image.DEFAULT_INSTANCE.toBuilder();
        Objects.requireNonNull(data);
        // oneof case 4 holds the raw bytes
        byteBuilder.dataCase_ = 4;
        byteBuilder.data_ = data;
        return byteBuilder.build();
    }
}
