/*
 * A provider that answers only two call() methods and is otherwise empty: query, insert, update,
 * delete and getType return null or 0. "get_features" returns the online feature list, extended or
 * basic depending on FeatureSupport, plus the offline list when offline is supported.
 * "get_supported_mode" returns "online|offline" or just "online". Any other method name gets null.
 */
package com.sec.android.mimage.photoretouching.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import feature.FeatureSupport;
import com.sec.android.mimage.photoretouching.R;

public class AiFeatureContentProvider extends ContentProvider {
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final Bundle call(String method, String arg, Bundle extras) {
        if ("get_features".equals(method)) {
            Bundle featuresBundle = new Bundle();
            // Both the extended and the basic list go under the same key, so a caller cannot tell
            // from the key which list it received.
            featuresBundle.putStringArray("key_online_ai_features", FeatureSupport.hasExtendedOnlineFeatures() ? getContext().getResources().getStringArray(R.array.online_ai_features_extended) : getContext().getResources().getStringArray(R.array.online_ai_features));
            // When offline is unsupported, the offline key is left out entirely rather than set to
            // an empty array, so callers must handle its absence.
            if (FeatureSupport.isOfflineSupported()) {
                featuresBundle.putStringArray("key_offline_ai_features", getContext().getResources().getStringArray(R.array.offline_ai_features));
            }
            return featuresBundle;
        }
        if (!"get_supported_mode".equals(method)) {
            return null;
        }
        Bundle modeBundle = new Bundle();
        if (FeatureSupport.isOfflineSupported()) {
            modeBundle.putString("key_ai_supported_mode", "online|offline");
        } else {
            modeBundle.putString("key_ai_supported_mode", "online");
        }
        return modeBundle;
    }
}
