/*
 * Base for connector sources that run image edits. Subclasses supply runEditImage, and
 * getResponseStrategy maps a response image type to the sender that hands images to the callback;
 * here it returns null for every type.
 */
package com.samsung.android.lvmmanager.ai.connector;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.response.ResponseSender;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;

public abstract class ConnectorSourceBase implements ConnectorSource {

    public abstract void runEditImage(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull AIDelegate.Callback callback);

    @Nullable
    public ResponseSender getResponseStrategy(AIDelegate.RESPONSE_IMAGE_TYPE type) {
        return null;
    }
}
