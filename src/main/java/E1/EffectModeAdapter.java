/*
 * SQLiteOpenHelper calls onCreate when the database file is new, and onUpgrade or onDowngrade when
 * the stored version differs from the one passed in. All three end in the same two CREATE TABLE
 * statements.
 */
package E1;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The decoration database (kind 0): the sticker categories and the recently used stickers, with the
 * columns the provider's projection maps name. A version change drops and recreates both tables.
 */
public final class EffectModeAdapter extends SQLiteOpenHelper {
    private final int kind;

    public EffectModeAdapter(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // initial_order is the primary key, so no two categories can share it. BOOL columns get
        // numeric affinity in SQLite, so these flags are read back as numbers.
        db.execSQL("CREATE TABLE pe_sticker_categories (initial_order INTEGER PRIMARY KEY, package_name TEXT, package_title TEXT,"
                + " artist_name TEXT, package_thumb_res_off TEXT, package_thumb_res_on TEXT, category_id TEXT, is_download BOOL,"
                + " re_arranged_order INTEGER, is_visible BOOL, sticker_type TEXT, version TEXT);");
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row for a new recent entry.
        db.execSQL("CREATE TABLE pe_recent_sticker (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_package_name TEXT, item_res_name TEXT,"
                + " is_download BOOL, sticker_type TEXT, item_no_of_times_used INTEGER, is_gif BOOL, content_desc TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreate(db);
    }

    /**
     * SQLiteOpenHelper's default downgrade throws an exception; overriding it treats a lower
     * version the same as a higher one.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreate(db);
    }

    private void recreate(SQLiteDatabase db) {
        // IF EXISTS lets the drops succeed even when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS pe_sticker_categories");
        db.execSQL("DROP TABLE IF EXISTS pe_recent_sticker");
        onCreate(db);
    }
}
