// Stand-in for the vendor settings app's external-settings provider base: the settings app queries
// it for the menu entries an app adds and calls it back when a switch changes.
package com.samsung.android.settings.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class ExternalSettingsProvider extends ContentProvider {
    public static final String[] COLUMNS = {"key", "title", "summary", "visible"};
    private final List<DynamicMenuData> menuData = new ArrayList<>();

    public abstract void onCreateData();

    public abstract boolean onCheckedChanged(String key, boolean isChecked);

    public void addMenuData(DynamicMenuData data) {
        menuData.add(data);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** One row per menu entry, titles and summaries as text. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        menuData.clear();
        onCreateData();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (DynamicMenuData d : menuData) {
            cursor.addRow(new Object[]{d.key, text(d.titleRes), text(d.summaryRes), d.visible ? 1 : 0});
        }
        return cursor;
    }

    /** "checked_changed" with the key as arg and "checked" in the extras; answers "result". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"checked_changed".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("result", onCheckedChanged(arg, extras != null && extras.getBoolean("checked")));
        return result;
    }

    private String text(int res) {
        return res == 0 ? null : getContext().getString(res);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
