package com.samsung.android.lvmmanager.ai;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base class for AI delegates holding the context.
 */
public abstract class AIBase implements AIDelegate {
    protected @NonNull Context mContext;

    /**
     * Subclasses must pass a non-null context; it is stored as given.
     */
    public AIBase(@NonNull Context context) {
        mContext = context;
    }
}
