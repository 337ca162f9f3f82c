/*
 * Exposes two tables of one local SQLite database through a content provider: sticker categories
 * and recently used sticker items. A static UriMatcher maps each table's path under the authority
 * to a code, and every public operation switches on that code to choose the table, throwing
 * IllegalArgumentException for any other URI. onCreate only builds the open helper; the database
 * is opened by the first query or write, and the helper creates or rebuilds the schema at that
 * point. Writes notify the content resolver and query registers its cursor for those
 * notifications, so open cursors learn of changes.
 */
package com.sec.android.mimage.photoretouching.Decoration.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

/*
 * This contentprovider will be having two tables one for categories, and another for recently used stickers.
 */

public class DecorationProvider extends ContentProvider {
    private static final String TAG = "DecorationProvider";
    public static final String AUTHORITY = "com.sec.android.mimage.photoretouching.decoration";
    public static final String TABLE_STICKER_CATEGORIES = "pe_sticker_categories";
    public static final String TABLE_STICKER_RECENT_ITEMS = "pe_recent_sticker";
    private static final String DATABASE_NAME = "pe_decoration.db";
    /**
     * Any change to this number, up or down, drops both tables with all their rows through
     * onUpgrade or onDowngrade; edits to the CREATE statements reach an existing database only
     * through such a change.
     */
    private static final int DATABASE_VERSION = 11;


    /**
     * Codes returned by UriMatcher.match; an unmatched URI yields NO_MATCH (-1), which lands in
     * each switch's default case.
     */
    private static final int STICKER_CATEGORY = 1;
    private static final int STICKER_RECENT = 2;

    /**
     * Identity maps from column name to column name. Given to SQLiteQueryBuilder, a null
     * projection expands to all these columns, and requested names outside the map are refused by
     * the builder, apart from its allowance for aliased expressions.
     */
    private static HashMap<String, String> sticker_categories_Projection;
    private static HashMap<String, String> sticker_recent_items_projection;

    /**
     * Created in onCreate, which the platform runs before any other provider call, so every
     * operation below can use it directly.
     */
    private DecorationDatabaseHelper dbHelper;

    private static final UriMatcher sUriMatcher;

    // Helper class for opens, closes, and version control of the database
    private static class DecorationDatabaseHelper extends SQLiteOpenHelper {

        /**
         * No database is opened here; SQLiteOpenHelper opens the file on the first
         * getWritableDatabase or getReadableDatabase call.
         */
        DecorationDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file has no schema yet, or from onUpgrade and onDowngrade
         * after both tables are dropped.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // initial_order is INTEGER PRIMARY KEY, so it aliases SQLite's rowid: insert returns
            // that column's value as the row id, and a second row with the same initial_order
            // fails. BOOL is not a SQLite storage type, so those columns get numeric affinity.
            db.execSQL("CREATE TABLE "
                    + TABLE_STICKER_CATEGORIES + " ("
                    + DBColumns.StickerCategoriesTableColumns.INITIAL_ORDER + " INTEGER PRIMARY KEY,"
                    + DBColumns.StickerCategoriesTableColumns.PACKAGE_NAME + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.PACKAGE_TITLE + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.ARTIST_NAME + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.PACKAGE_THUMB_RES_OFF + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.PACKAGE_THUMB_RES_ON + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.CATEGORY_ID + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.IS_DOWNLOAD + " BOOL,"
                    + DBColumns.StickerCategoriesTableColumns.RE_ARRANGED_ORDER + " INTEGER,"
                    + DBColumns.StickerCategoriesTableColumns.IS_VISIBLE + " BOOL,"
                    + DBColumns.StickerCategoriesTableColumns.STICKER_TYPE + " TEXT,"
                    + DBColumns.StickerCategoriesTableColumns.VERSION + " TEXT"
                    + ");");
            // AUTOINCREMENT keeps ids from being reused after rows are deleted.
            db.execSQL("CREATE TABLE "
                    + TABLE_STICKER_RECENT_ITEMS + " ("
                    + DBColumns.StickerRecentTableColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DBColumns.StickerRecentTableColumns.ITEM_PACKAGE_NAME + " TEXT,"
                    + DBColumns.StickerRecentTableColumns.ITEM_RES_NAME + " TEXT,"
                    + DBColumns.StickerRecentTableColumns.ITEM_IS_DOWNLOAD + " BOOL,"
                    + DBColumns.StickerRecentTableColumns.ITEM_TYPE + " TEXT,"
                    + DBColumns.StickerRecentTableColumns.ITEM_NO_OF_TIMES_USED + " INTEGER,"
                    + DBColumns.StickerRecentTableColumns.ITEM_IS_GIF + " BOOL"
                    + ");");
        }

        /**
         * No migration is done: rows from any older version are discarded. Both tables are dropped
         * before onCreate runs, because its plain CREATE TABLE statements would fail if either
         * table still existed.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STICKER_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STICKER_RECENT_ITEMS);
            onCreate(db);
        }


        /**
         * Without this override SQLiteOpenHelper throws on a downgrade; here a lower version is
         * handled the same way as an upgrade.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Downgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STICKER_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STICKER_RECENT_ITEMS);
            onCreate(db);
        }
    }


    static {
        // Only the bare table paths are registered, with no wildcard. A row URI such as
        // .../pe_recent_sticker/7, which insert returns, therefore matches nothing and is refused
        // by every method.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_STICKER_CATEGORIES, STICKER_CATEGORY);
        sUriMatcher.addURI(AUTHORITY, TABLE_STICKER_RECENT_ITEMS, STICKER_RECENT);
        sticker_categories_Projection = new HashMap<String, String>();
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.INITIAL_ORDER, DBColumns.StickerCategoriesTableColumns.INITIAL_ORDER);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.PACKAGE_NAME, DBColumns.StickerCategoriesTableColumns.PACKAGE_NAME);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.PACKAGE_TITLE, DBColumns.StickerCategoriesTableColumns.PACKAGE_TITLE);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.ARTIST_NAME, DBColumns.StickerCategoriesTableColumns.ARTIST_NAME);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.PACKAGE_THUMB_RES_OFF, DBColumns.StickerCategoriesTableColumns.PACKAGE_THUMB_RES_OFF);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.PACKAGE_THUMB_RES_ON, DBColumns.StickerCategoriesTableColumns.PACKAGE_THUMB_RES_ON);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.CATEGORY_ID, DBColumns.StickerCategoriesTableColumns.CATEGORY_ID);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.IS_DOWNLOAD, DBColumns.StickerCategoriesTableColumns.IS_DOWNLOAD);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.RE_ARRANGED_ORDER, DBColumns.StickerCategoriesTableColumns.RE_ARRANGED_ORDER);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.IS_VISIBLE, DBColumns.StickerCategoriesTableColumns.IS_VISIBLE);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.STICKER_TYPE, DBColumns.StickerCategoriesTableColumns.STICKER_TYPE);
        sticker_categories_Projection.put(DBColumns.StickerCategoriesTableColumns.VERSION, DBColumns.StickerCategoriesTableColumns.VERSION);
        sticker_recent_items_projection = new HashMap<String, String>();
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns._ID, DBColumns.StickerRecentTableColumns._ID);
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns.ITEM_PACKAGE_NAME, DBColumns.StickerRecentTableColumns.ITEM_PACKAGE_NAME);
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns.ITEM_RES_NAME, DBColumns.StickerRecentTableColumns.ITEM_RES_NAME);
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns.ITEM_IS_DOWNLOAD, DBColumns.StickerRecentTableColumns.ITEM_IS_DOWNLOAD);
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns.ITEM_TYPE, DBColumns.StickerRecentTableColumns.ITEM_TYPE);
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns.ITEM_NO_OF_TIMES_USED, DBColumns.StickerRecentTableColumns.ITEM_NO_OF_TIMES_USED);
        sticker_recent_items_projection.put(DBColumns.StickerRecentTableColumns.ITEM_IS_GIF, DBColumns.StickerRecentTableColumns.ITEM_IS_GIF);
    }


    /**
     * A null where removes every row of the chosen table.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        switch (sUriMatcher.match(uri)) {
            case STICKER_CATEGORY:
                count = db.delete(TABLE_STICKER_CATEGORIES,
                        where,
                        whereArgs);
                break;
            case STICKER_RECENT:
                count = db.delete(TABLE_STICKER_RECENT_ITEMS,
                        where,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification runs even when no row matched; an unknown URI has already thrown above,
        // so it never triggers one.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Only directory MIME types exist, because no single-row URI is ever matched.
     */
    @Override
    public String getType(Uri uri) {
        String strContentType = null;
        /**
         * Chooses the MIME type based on the incoming URI pattern
         */
        switch (sUriMatcher.match(uri)) {

            case STICKER_CATEGORY:
                strContentType = DBColumns.StickerCategoriesTableColumns.CONTENT_TYPE;
                break;

            case STICKER_RECENT:
                strContentType = DBColumns.StickerRecentTableColumns.CONTENT_TYPE;
                break;

            default:
                // If the URI pattern doesn't match any permitted patterns, throws an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return strContentType;
    }


    /**
     * A null value set is replaced by an empty one before the table is chosen.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Log.e("~DevTag", String.valueOf(sUriMatcher.match(uri)));



        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // -1 matches what SQLiteDatabase.insert returns on failure (it does not throw), such as a
        // duplicate initial_order in the categories table.
        long rowId = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {

            case STICKER_CATEGORY:
                rowId = db.insert(TABLE_STICKER_CATEGORIES, null, values);
                break;

            case STICKER_RECENT:
                rowId = db.insert(TABLE_STICKER_RECENT_ITEMS, null, values);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Log.e("~DevTag", "DB insert rowId = " + rowId);
        if (rowId > -1) {
            Uri noteUri = null;
            switch (sUriMatcher.match(uri)) {
                case STICKER_CATEGORY:
                    // Example: inserting a category whose initial_order is 4 gives rowId 4 and
                    // returns .../pe_sticker_categories/4. The change is announced on that row
                    // URI, not on the table URI.
                    noteUri = ContentUris.withAppendedId(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
                            rowId);
                    getContext().getContentResolver().notifyChange(noteUri, null);
                    return noteUri;

                case STICKER_RECENT:
                    noteUri = ContentUris.withAppendedId(DBColumns.StickerRecentTableColumns.CONTENT_URI,
                            rowId);
                    getContext().getContentResolver().notifyChange(noteUri, null);
                    return noteUri;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

        }

        // Reached only when the insert reported -1, which turns the silent failure into an
        // exception for the caller.
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Returning true tells the platform the provider loaded; no disk access happens until the
     * first operation.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DecorationDatabaseHelper(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // A fresh builder for each call, so the table and projection map set below never carry
        // over between queries.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case STICKER_CATEGORY:
                qb.setTables(TABLE_STICKER_CATEGORIES);
                qb.setProjectionMap(sticker_categories_Projection);
                break;
            case STICKER_RECENT:
                qb.setTables(TABLE_STICKER_RECENT_ITEMS);
                qb.setProjectionMap(sticker_recent_items_projection);
                break;
            default:
                // The message includes the match code (-1 when unmatched) next to the two valid
                // codes.
                throw new IllegalArgumentException("Unknown URI " + sUriMatcher.match(uri) + " " + uri + " category = " + STICKER_CATEGORY + " recent = " + STICKER_RECENT);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or having clause; selection, its arguments and sortOrder are passed through
        // unchanged.
        Cursor c = qb.query(db,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);

        // Registering the request URI lets later notifyChange calls from insert, update and delete
        // make the cursor's owner reload.
        if (c != null) {

            /*
             * Register the contexts ContentResolver to be notified if
			 * the cursor result set changes.
			 */
            c.setNotificationUri(getContext().getContentResolver(), uri);

        }
        return c;

    }

    /**
     * values are applied to every row that where selects; a null where updates the whole table.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        switch (sUriMatcher.match(uri)) {
            case STICKER_CATEGORY:
                count = db.update(TABLE_STICKER_CATEGORIES,
                        values,
                        where,
                        whereArgs);
                break;
            case STICKER_RECENT:
                count = db.update(TABLE_STICKER_RECENT_ITEMS,
                        values,
                        where,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Like delete, this notifies on the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);


        return count;
    }
}
