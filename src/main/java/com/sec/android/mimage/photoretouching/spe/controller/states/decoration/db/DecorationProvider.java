/*
 * Serves two tables of one SQLite database, sticker categories and recently used stickers, through
 * a content provider. Each operation maps the URI to a table with the static UriMatcher and runs
 * its SQL through the database helper made in onCreate. Any other URI gets an
 * IllegalArgumentException. delete and update notify the content resolver of the request URI, and
 * query registers its cursor for that same URI, so readers of a table learn when either call
 * touches it. onCreate must run before the other calls, because every operation uses the helper it
 * sets.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration.db;

import util.MathUtils;

import E1.EffectModeAdapter;

import F1.CategoryListField;
import F1.RecentListField;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class DecorationProvider extends ContentProvider {
    /**
     * Identity map of the category columns a query may name. With it set, SQLiteQueryBuilder
     * rejects a requested column that is not a key here, and a null projection selects every
     * value. It has no _id column, unlike the recent map.
     */
    public static final HashMap categoryProjectionMap;
    private static final int DB_VERSION = 28;
    private static final String DB_VERSION_KEY = "version";
    private static final String HISTORY_URI_STRING = "com.sec.android.mimage.photoretouching.decoration";
    /**
     * Same identity scheme for the recent stickers table, including _id.
     */
    public static final HashMap recentProjectionMap;
    private static final int DECO_CATEGORY = 1;
    private static final int DECO_RECENT = 2;
    /**
     * The UriMatcher is built with -1 as its no-match code, so match returns -1 for any URI not
     * added below and each switch falls to its default branch.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);
    private static final String TAG = "DecorationProvider";
    public EffectModeAdapter dbHelper;

    static {
        uriMatcher.addURI(HISTORY_URI_STRING, "pe_sticker_categories", DECO_CATEGORY);
        uriMatcher.addURI(HISTORY_URI_STRING, "pe_recent_sticker", DECO_RECENT);

        categoryProjectionMap = new HashMap();
        categoryProjectionMap.put("initial_order", "initial_order");
        categoryProjectionMap.put("package_name", "package_name");
        categoryProjectionMap.put("package_title", "package_title");
        categoryProjectionMap.put("artist_name", "artist_name");
        categoryProjectionMap.put("package_thumb_res_off", "package_thumb_res_off");
        categoryProjectionMap.put("package_thumb_res_on", "package_thumb_res_on");
        categoryProjectionMap.put("category_id", "category_id");
        categoryProjectionMap.put("is_download", "is_download");
        categoryProjectionMap.put("re_arranged_order", "re_arranged_order");
        categoryProjectionMap.put("is_visible", "is_visible");
        categoryProjectionMap.put("sticker_type", "sticker_type");
        categoryProjectionMap.put(DB_VERSION_KEY, DB_VERSION_KEY);

        recentProjectionMap = new HashMap();
        recentProjectionMap.put("_id", "_id");
        recentProjectionMap.put("item_package_name", "item_package_name");
        recentProjectionMap.put("item_res_name", "item_res_name");
        recentProjectionMap.put("is_download", "is_download");
        recentProjectionMap.put("sticker_type", "sticker_type");
        recentProjectionMap.put("item_no_of_times_used", "item_no_of_times_used");
        recentProjectionMap.put("is_gif", "is_gif");
        recentProjectionMap.put("content_desc", "content_desc");
    }

    @Override
    public final int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        SQLiteDatabase db;
        // The database is opened before the URI is checked. It stays open: the helper shares it
        // with every other call of this provider.
        db = this.dbHelper.getWritableDatabase();

        // The where clause and its arguments go to SQLite unchanged, so a null where deletes every
        // row of the table.
        switch (uriMatcher.match(uri)) {
            case DECO_CATEGORY:
                count = db.delete("pe_sticker_categories", where, whereArgs);
                break;

            case DECO_RECENT:
                count = db.delete("pe_recent_sticker", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException(MathUtils.concat(uri, "Unknown URI "));
        }

        // Observers of the URI are notified even when no row was deleted; this is skipped when
        // there is no context.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        String contentType;
        // Both tables report a directory MIME type, since no single-row URI is registered.
        switch (uriMatcher.match(uri)) {
            case DECO_CATEGORY:
                contentType = "vnd.android.cursor.dir/category";
                break;

            case DECO_RECENT:
                contentType = "vnd.android.cursor.dir/item";
                break;

            default:
                throw new IllegalArgumentException(MathUtils.concat(uri, "Unknown URI "));
        }
        return contentType;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        Log.d(TAG, "DP insert called ...");
        // The caller's values are copied so the insert works on its own object; null input becomes
        // an empty set of values.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        long rowId;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case DECO_CATEGORY:
                // insert returns the new row id, or -1 when the insert fails.
                rowId = db.insert("pe_sticker_categories", null, values);
                break;

            case DECO_RECENT:
                rowId = db.insert("pe_recent_sticker", null, values);
                break;

            default:
                throw new IllegalArgumentException(MathUtils.concat(uri, "Unknown URI "));
        }

        Log.d(TAG, "DP insert rowId >>");
        // On success the new row's URI is built from the table's CONTENT_URI and the id, so row id
        // 5 gives that URI with /5 appended. That URI, not the one passed in, is the one notified
        // and returned.
        if (rowId > -1) {
            Uri uriInsert;
            switch (uriMatcher.match(uri)) {
                case DECO_CATEGORY:
                    uriInsert = ContentUris.withAppendedId(CategoryListField.CONTENT_URI, rowId);
                    if (getContext() != null) {
                        getContext().getContentResolver().notifyChange(uriInsert, null);
                    }
                    return uriInsert;
                case DECO_RECENT:
                    uriInsert = ContentUris.withAppendedId(RecentListField.CONTENT_URI, rowId);
                    if (getContext() != null) {
                        getContext().getContentResolver().notifyChange(uriInsert, null);
                    }
                    return uriInsert;
                default:
                    throw new IllegalArgumentException(MathUtils.concat(uri, "Unknown URI "));
            }
        }

        // Reached only when insert returned -1.
        throw new SQLException(MathUtils.concat(uri, "Failed to insert row into "));
    }

    @Override
    public final boolean onCreate() {
        // Opens database file pe_decoration.db at version 28; returning true reports that the
        // provider loaded.
        this.dbHelper = new EffectModeAdapter(getContext(), "pe_decoration.db", null, DB_VERSION, 0);
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // The builder is limited to one table and its projection map, so callers can select only
        // listed columns.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case DECO_CATEGORY:
                qb.setTables("pe_sticker_categories");
                qb.setProjectionMap(categoryProjectionMap);
                break;

            case DECO_RECENT:
                qb.setTables("pe_recent_sticker");
                qb.setProjectionMap(recentProjectionMap);
                break;

            default:
                // For an unmatched URI the code printed here is -1, the matcher's no-match value.
                throw new IllegalArgumentException("Unknown URI " + uriMatcher.match(uri) + " " + uri + " category = 1 recent = 2");
        }

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // Grouping and having are passed as null, so rows come back ungrouped in sortOrder.
        cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (cursor != null && getContext() != null) {
            // Ties the cursor to the request URI, so a notifyChange on that URI from delete or
            // update reaches the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case DECO_CATEGORY:
                // A null selection updates the whole table, and count is the number of rows
                // changed.
                count = db.update("pe_sticker_categories", values, selection, selectionArgs);
                break;

            case DECO_RECENT:
                count = db.update("pe_recent_sticker", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException(MathUtils.concat(uri, "Unknown URI "));
        }

        // As in delete, observers are notified even when count is 0.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
