/*
 * Dynamic-parameter log item that summarises output images: a title, an image count, a total byte
 * size and the JPEG size of each image. interpretParams reads each optional slot only when it
 * holds the expected boxed type, so a missing or wrongly typed slot keeps the field's previous
 * value. Image entries are copied by clone. getParams and getFormat both take their length from
 * the copied list, so three fixed values come first and then one line per image.
 */
package com.samsung.android.lvmmanager.utils.logger;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

public class LogOutputInfo extends LogItemTemplate {

    private static final String TAG = "LogOutputInfo";
    private final static Boolean USE_DYNAMIC_PARAMS = true;
    private final static Boolean NEED_TO_BE_LAST_PRINTED = USE_DYNAMIC_PARAMS;
    private String title;
    int imgCnt = 0;
    long totalByteSize = 0;
    private ArrayList<ImageInfo> imgInfos = new ArrayList<>();

    public LogOutputInfo() {
        useDynamicParameter = USE_DYNAMIC_PARAMS;
        needToBeLastPrinted = NEED_TO_BE_LAST_PRINTED;
    }

    @Override
    public int getParamCount() {
        return  3 +        // title, imgCnt, totalByteSize
                imgInfos.size();
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        title = (String) params[0];
        // imgCnt must arrive as an Integer and totalByteSize as a Long; e.g. passing 5 as a Long
        // leaves imgCnt at its earlier value.
        if (params.length > 1 && params[1] != null && params[1] instanceof Integer) {
            imgCnt = (int) params[1];
        }
        if (params.length > 2 && params[2] != null && params[2] instanceof Long) {
            totalByteSize = (long) params[2];
        }
        // Entries are cloned, so later changes to the caller's ImageInfo objects do not change
        // what is printed.
        if (params.length > 3 && params[3] != null && params[3] instanceof ArrayList) {
            ((ArrayList<ImageInfo>) params[3]).forEach(imageInfo -> imgInfos.add(imageInfo.clone()));
        }
    }

    @Override
    public Object[] getParams() {
        Object[] params = new Object[getParamCount()];
        int i = 0;
        params[0] = title;
        params[1] = imgCnt;
        params[2] = totalByteSize;
        for (ImageInfo info : imgInfos) {
            // Image lines start at slot 3, after the three fixed values.
            params[3 + i++] = info.toString();
        }
        return params;
    }

    @Override
    public String getFormat() {
        String format = "%s" + System.lineSeparator();
        // These %d placeholders take the Integer and Long stored in slots 1 and 2, so those slots
        // must stay numeric.
        format += "Output image count: %d, total size: %d bytes" + System.lineSeparator();
        for (ImageInfo imgInfo : imgInfos) {
            format += "%s" + System.lineSeparator();
        }
        return format;
    }

    public static class ImageInfo {
        String title;
        int index;
        long byteSize;
        public ImageInfo(String title, int index, long byteSize) {
            this.title = title;
            this.index = index;
            this.byteSize = byteSize;
        }
        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull String toString() {
            // E.g. title "out", index 0 and 2048 bytes render as "out[0] jpeg size : 2048 bytes".
            return String.format(
                    Locale.US,
                    IMAGE_INFO_FORMAT,
                    title,
                    index,
                    byteSize);
        }
        private static final String IMAGE_INFO_FORMAT
                = "%s[%d] jpeg size : %d bytes";

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull LogOutputInfo.ImageInfo clone() {
            return new ImageInfo(
                    title,
                    index,
                    byteSize
            );
        }
    }
}
