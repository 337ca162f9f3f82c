/*
 * Declares one operation that receives a non-null map of string keys to string values as
 * additional metadata header entries.
 */
package com.samsung.android.lvmmanager.ai.direct;

import androidx.annotation.NonNull;

import java.util.Map;

public interface SCSCommonInterface {
    void setAdditionalMetaDataHeader(@NonNull Map<String, String> metaHeaderMap);
}
