/*
 * Dynamic-parameter log item that describes request input: a title, size details for each image, a
 * sample count and a service version string. The input order is title, image list, count, version,
 * but the printed order places the images right after the title, and getParams and getFormat both
 * follow that printed order. Optional slots are read only when present with the expected type;
 * otherwise the previous field value stays.
 */
package com.samsung.android.lvmmanager.utils.logger;

import android.annotation.SuppressLint;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

public class LogRequestInputInfo extends LogItemTemplate {
    private static final String TAG = "LogRequestInputInfo";

    private final static Boolean USE_DYNAMIC_PARAMS = true;
    private final static Boolean NEED_TO_BE_LAST_PRINTED = USE_DYNAMIC_PARAMS;

    private String title;

    private int sampleCount;
    private String serviceVersion;

    private ArrayList<ImageInfo> imgInfos = new ArrayList<>();
    public static class ImageInfo {
        String title;
        Size imageSize;
        int transferSize;
        int compressRatio;

        public ImageInfo(String title, Size imageSize, int transferSize, int compressRatio) {
            this.title = title;
            this.imageSize = imageSize;
            this.transferSize = transferSize;
            this.compressRatio = compressRatio;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull String toString() {
            // The first figure is the pixel count, width times height; e.g. 1920 x 1080 gives
            // 2073600.
            return String.format(
                    Locale.US,
                    IMAGE_INFO_FORMAT,
                    title,
                    imageSize.getWidth() * imageSize.getHeight(),
                    imageSize.getWidth(),
                    imageSize.getHeight(),
                    transferSize,
                    compressRatio);
        }

        private static final String IMAGE_INFO_FORMAT
                = "%s bitmap size : %d bytes, %d x %d, transfer size : %d bytes, jpeg compress ratio : %d";

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull ImageInfo clone() {
            return new ImageInfo(
                    title,
                    new Size(imageSize.getWidth(), imageSize.getHeight()),
                    transferSize,
                    compressRatio
                    );
        }
    }

    public LogRequestInputInfo() {
        useDynamicParameter = USE_DYNAMIC_PARAMS;
        needToBeLastPrinted = NEED_TO_BE_LAST_PRINTED;
    }

    @Override
    public int getParamCount() {
        return  3 +        // title, sampleCount, serviceVersion
                imgInfos.size();
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        title = (String) params[0];
        // Each element is cloned; an element of another type fails inside forEach, and the
        // exception reaches the catch in setParams.
        if (params.length > 1 && params[1] != null && params[1] instanceof ArrayList) {
            ((ArrayList<ImageInfo>) params[1]).forEach(imageInfo -> imgInfos.add(imageInfo.clone()));
        }
        if (params.length > 2 && params[2] != null && params[2] instanceof Integer) {
            sampleCount = (int) params[2];
        }
        if (params.length > 3 && params[3] != null && params[3] instanceof String) {
            serviceVersion = (String) params[3];
        }
    }

    @Override
    public Object[] getParams() {
        // Slot layout is 0 for the title, 1 to n for the images, then sampleCount at n+1 and
        // serviceVersion at n+2; e.g. two images give five slots.
        Object[] params = new Object[getParamCount()];
        int i = 0;
        params[0] = title;
        for (ImageInfo info: imgInfos) {
            params[1 + i++] = info.toString();
        }
        // sampleCount stays an int so it matches the %d in getFormat; a null serviceVersion prints
        // as "null".
        params[1 + i++] = sampleCount;
        params[1 + i++] = serviceVersion;
        return params;
    }

    @Override
    public String getFormat() {
        // Placeholders follow the slot order in getParams: one %s for the title, one per image,
        // then %d and %s.
        String format = "%s" + System.lineSeparator();
        for (ImageInfo imgInfo : imgInfos) {
            format += "%s" + System.lineSeparator();
        }
        format += "SampleCount %d" + System.lineSeparator();
        format += "ServiceVersion %s" + System.lineSeparator();
        return format;
    }
}
