/*
 * Turns a Bitmap or an existing Image into an ImageTypeInterface for the requested data type.
 * Every build overload dispatches on BASE64 or BYTE_STRING and returns null for any other type.
 * The Bitmap path encodes through Utils at a given compression quality and also returns null when
 * encoding yields empty data. The Image path wraps the Image's base64 or bytes without checking
 * them.
 */
package com.samsung.android.lvmmanager.ai.direct.scs;

import scsvision.Image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.direct.SCSAccessServer;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;

public class ImageTypeBuilder {
    private static final String TAG = "ImageTypeBuilder";

    /**
     * Used when the caller gives no quality; the value is passed straight through to the Utils
     * encoders.
     */
    private static final int COMPRESSION_QUALITY_DEFAULT = 100;

    @Nullable
    public static ImageTypeInterface build(@NonNull Bitmap originalBitmap,
                                           @NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType) {
        // Delegates with the default quality, so both Bitmap entry points share one dispatch.
        return build(originalBitmap, dataType, COMPRESSION_QUALITY_DEFAULT);
    }

    @Nullable
    public static ImageTypeInterface build(@NonNull Bitmap originalBitmap,
                                           @NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType,
                                           int compressionQuality) {
        LogFilter.i(TAG, "@build, dataType : " + dataType + ", compressionQuality : " + compressionQuality);

        if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            return buildBase64(originalBitmap, compressionQuality);
        } else if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            return buildByteString(originalBitmap, compressionQuality);
        } else {
            LogFilter.e(TAG, "@build, not supported type " + dataType);
        }

        return null;
    }

    @Nullable
    public static ImageTypeInterface build(@NonNull Image image,
                                           @NonNull SCSAccessServer.REQUEST_DATA_TYPE dataType) {
        LogFilter.i(TAG, "@build, dataType : " + dataType);

        if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            // There is no emptiness check on this path; an empty value is caught only later, when
            // asImage returns null.
            return new ImageTypeBase64(image.getBase64());
        } else if (dataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            return new ImageTypeByteString(image.getBytes());
        } else {
            LogFilter.e(TAG, "@build, not supported type " + dataType);
        }

        return null;
    }

    @Nullable
    private static ImageTypeInterface buildBase64(@NonNull Bitmap bitmap, int compressionQuality) {
        LogFilter.i(TAG, "@buildBase64");
        // Encoding is delegated to Utils; a null or empty result counts as a failed conversion and
        // reaches the caller as null.
        String data = Utils.convertBitmapToBase64(bitmap, compressionQuality);
        if (StringUtil.isNullOrEmpty(data)) {
            LogFilter.e(TAG, "@buildBase64, data is null");
            return null;
        }

        return new ImageTypeBase64(data);
    }

    @Nullable
    private static ImageTypeInterface buildByteString(@NonNull Bitmap bitmap, int compressionQuality) {
        LogFilter.i(TAG, "@buildByteString");
        ByteString data = Utils.convertBitmapToByteString(bitmap, compressionQuality);
        if (StringUtil.isNullOrEmpty(data)) {
            LogFilter.e(TAG, "@buildByteString, data is null");
            return null;
        }

        return new ImageTypeByteString(data);
    }
}
