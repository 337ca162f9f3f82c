package com.samsung.android.lvmmanager.ai.response;

import androidx.annotation.NonNull;

import com.samsung.android.lvmmanager.ai.AIDelegate;

import java.util.ArrayList;

/**
 * Hands images to a callback. One entry takes base64 results, one protobuf ByteString
 * results and one plain strings.
 */
public interface ResponseSender {
    void sendBase64(
            @NonNull ArrayList<ImageResponse> base64Images,
            @NonNull AIDelegate.Callback callback,
            long elapsedTime);
    void sendByteString(
            @NonNull ArrayList<ImageResponse> byteStringImages,
            @NonNull AIDelegate.Callback callback,
            long elapsedTime);
    void sendString(
            @NonNull ArrayList<String> strings,
            @NonNull AIDelegate.Callback callback,
            long elapsedTime);
}
