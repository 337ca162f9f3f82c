package com.samsung.android.lvmmanager.ai.response;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.AIDelegate;

import java.util.ArrayList;

/**
 * Hands images to a callback. There is one overload for base64 strings and one for protobuf
 * ByteStrings.
 */
public interface ResponseSender {
    void sendBase64(
            @NonNull ArrayList<String> base64Images,
            @NonNull AIDelegate.Callback callback,
            long elapsedTime);
    void sendByteString(
            @NonNull ArrayList<ByteString> byteStringImages,
            @NonNull AIDelegate.Callback callback,
            long elapsedTime);
}
