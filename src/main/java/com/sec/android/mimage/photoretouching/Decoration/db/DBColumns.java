/*
 * Holds the constant content URIs, MIME types and column names for two local SQLite tables served
 * by the decoration provider, plus column names and a base URI for a separate sticker provider's
 * item and package tables. The two local table classes share one authority, and their URI paths
 * end in the exact table names the provider registers with its URI matcher. Every class here is
 * read only for its constants, and the constructors that throw stop instantiation even through
 * reflection.
 */
package com.sec.android.mimage.photoretouching.Decoration.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class DBColumns {

    /**
     * Throwing instead of only hiding the constructor makes a reflective call fail as well.
     */
    private DBColumns() {
        throw new IllegalStateException("DBColumns class");
    }

    public static final class  StickerCategoriesTableColumns {
        private  StickerCategoriesTableColumns() {
            throw new IllegalStateException("StickerCategoriesTableColumns class");
        }
        /**
         * The path must stay equal to the categories table name, because the provider's matcher
         * registers exactly that path; the row URI that insert returns appends a numeric id to
         * this one.
         */
        public static final Uri  CONTENT_URI = Uri.parse("content://com.sec.android.mimage.photoretouching.decoration/pe_sticker_categories");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/category";


        /**
         * Each value is a real SQLite column name used by the provider's CREATE TABLE and
         * projection map, so renaming one changes the schema, and an existing database only picks
         * that up when the provider's version number changes.
         */
        public static final String PACKAGE_TITLE = "package_title";
        public static final String PACKAGE_NAME = "package_name";
        public static final String ARTIST_NAME = "artist_name";
        public static final String IS_DOWNLOAD = "is_download";
        public static final String PACKAGE_THUMB_RES_OFF = "package_thumb_res_off";
        public static final String PACKAGE_THUMB_RES_ON = "package_thumb_res_on";
        public static final String RE_ARRANGED_ORDER = "re_arranged_order";
        public static final String IS_VISIBLE = "is_visible";
        public static final String STICKER_TYPE = "sticker_type";
        /**
         * In the categories table this column is the INTEGER PRIMARY KEY, so it doubles as that
         * table's row id.
         */
        public static final String INITIAL_ORDER = "initial_order";
        public static final String CATEGORY_ID = "category_id";
        public static final String VERSION = "version";
    }

    /**
     * BaseColumns supplies _ID, which the provider uses as this table's autoincrement key.
     */
    public static final class  StickerRecentTableColumns implements BaseColumns {
        private  StickerRecentTableColumns() {
            throw new IllegalStateException("StickerRecentTableColumns class");
        }
        public static final Uri CONTENT_URI = Uri.parse("content://com.sec.android.mimage.photoretouching.decoration/pe_recent_sticker");
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/item";


        /**
         * Columns in different tables may share a name: this value equals the categories table's
         * STICKER_TYPE, and ITEM_IS_DOWNLOAD equals IS_DOWNLOAD.
         */
        public static final String ITEM_TYPE = "sticker_type";
        public static final String ITEM_PACKAGE_NAME = "item_package_name";
        public static final String ITEM_RES_NAME = "item_res_name";
        public static final String ITEM_NO_OF_TIMES_USED = "item_no_of_times_used";
        public static final String ITEM_IS_DOWNLOAD = "is_download";
        public static final String ITEM_IS_GIF = "is_gif";
    }

    /**
     * These upper-case names appear nowhere in the local provider's schema; they are plain string
     * keys for another provider's columns.
     */
    public static final class StickerCCItemsTableColumns {
        public static final String _ID = "_ID";
        public static final String FILE_NAME = "FILE_NAME";
        public static final String CONTENT_DESCRIPTION = "CONTENT_DESCRIPTION";
        public static final String PREVIEW_IMAGE = "PREVIEW_IMAGE";
    }

    public static final class StickerCCPackagesTableColumns {

        private StickerCCPackagesTableColumns() {
            throw new IllegalStateException("StickerRecentTableColumns class");
        }

        /**
         * The trailing slash lets a further path segment be joined by plain concatenation.
         */
        public static final String CONTENT_URI_STRING = "content://com.samsung.android.stickercenter.provider/sticker/";
        public static final String _ID = "_ID";
        public static final String PKG_NAME = "PKG_NAME";
        public static final String CP_NAME = "CP_NAME";
        public static final String VERSION_NAME = "VERSION_NAME";
        public static final String VERSION_CODE = "VERSION_CODE";
        public static final String CONTENT_NAME = "CONTENT_NAME";
        public static final String TITLE_STATIC = "TITLE_STATIC";
        public static final String TITLE_DYNAMIC = "TITLE_DYNAMIC";
        public static final String TYPE = "TYPE";
        public static final String COST = "COST";
        public static final String TRAY_ON_IMAGE = "TRAY_ON_IMAGE";
        public static final String TRAY_OFF_IMAGE = "TRAY_OFF_IMAGE";
    }

}
