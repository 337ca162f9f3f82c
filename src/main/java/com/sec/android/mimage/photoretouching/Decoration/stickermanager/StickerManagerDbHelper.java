/*
 * Keeps a sticker category table and a recent-sticker table, both reached through a content
 * provider, in step with sticker packages, and reports every result through the
 * StickerManagerDbListener that is the Context it was built with. insertIntoDB reads a package's
 * rows from an external sticker provider, moves the existing categories' arranged order down one
 * place, and adds the new rows at arranged position 1. deleteFromDB removes a package from both
 * tables, and loadStickerPackagesData reads the arranged list. Results come back through listener
 * callbacks, not return values, and each public method ends by calling one of them, including on
 * failure.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sec.android.mimage.photoretouching.Decoration.DecorationTabInfo;
import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;

public class StickerManagerDbHelper {

    private static final String TAG = StickerManagerDbHelper.class.getSimpleName();
    /**
     * The same object as mContext, cast once at construction; every outcome is reported here.
     */
    private StickerManagerDbListener mStickerManagerDbListener;
    private Context mContext;

    /**
     * The Context must implement StickerManagerDbListener, otherwise the cast throws
     * ClassCastException and no helper is built.
     */
    StickerManagerDbHelper(Context context) {
        mStickerManagerDbListener = (StickerManagerDbListener) context;
        this.mContext = context;
    }

    /**
     * Deletes the package's category rows first, then its recent-item rows. The success callback
     * fires only after both deletes return, and an exception from either one reports failure;
     * category rows removed by the first delete stay removed.
     */
    public void deleteFromDB(String packageName) {
        try {
            String where = "package_name=?";
            int count = mContext.getContentResolver().delete(
                    DBColumns.StickerCategoriesTableColumns.CONTENT_URI
                    , where
                    , new String[]{packageName});
            // The count is only logged, so a count of zero still leads to the success callback.
            Log.d(TAG, "deleted count in DeleteFromDB = " + count);

            // The recent table keys the package under a different column name than the category
            // table.
            String whereRecent = "item_package_name=?";
            mContext.getContentResolver().delete(
                    DBColumns.StickerRecentTableColumns.CONTENT_URI
                    , whereRecent
                    , new String[]{packageName});

            mStickerManagerDbListener.onDbDeleteSuccess(packageName);
        } catch (Exception e) {
            Log.d(TAG, "Exception in deleteFromDB = " + e + " Message :" + e.getMessage());
            mStickerManagerDbListener.onDbDeleteFailure(packageName);
        }
    }

    /**
     * Looks up packageName among the provider's packages of the given stickerType and inserts one
     * category row for each matching provider row. The listener gets the last inserted row, or
     * null when the provider returns nothing or any step throws.
     */
    public void insertIntoDB(String packageName, String stickerType){
        final String STICKER_CENTER_CP_CONTENT_URI = "content://com.samsung.android.stickercenter.provider/sticker/";
        // The trailing wildcard segment, together with the PKG_NAME selection, narrows the query
        // to one package.
        String getPackageCPInfoURI = STICKER_CENTER_CP_CONTENT_URI + stickerType + "/*";

        Cursor downloadedStickerPackageCursor = null;
        DecorationTabInfo insertedRow = null;
        Cursor c = null;
        final Uri downloadStickerUri = Uri.parse(getPackageCPInfoURI);
        String selection = "PKG_NAME=?";
        try {
            if (downloadStickerUri != null) {
                downloadedStickerPackageCursor = mContext.getContentResolver().query(downloadStickerUri
                        , new String[]{"TYPE", "CONTENT_NAME", "CP_NAME", "VERSION_CODE", "PKG_NAME"}
                        , selection
                        , new String[]{packageName}
                        , null);
            }

            // With a null cursor or no rows, the method closes the cursor, reports null and
            // returns. The finally block still runs, and closeCursor skips the cursor it already
            // closed.
            if (downloadedStickerPackageCursor != null && downloadedStickerPackageCursor.getCount() > 0) {
                downloadedStickerPackageCursor.moveToFirst();
            } else {
                Log.e(TAG, "cursor either null or count is 0 insertIntoDB");
                closeCursor(downloadedStickerPackageCursor);
                mStickerManagerDbListener.insertIntoDBCallback(null);
                return;
            }

            int initIdx = 0;
            final String[] mCachedSelectCategoryProjection = {"initial_order", "re_arranged_order"};
            String selectInitOrder = "initial_order DESC";
            // Sorting by initial_order DESC puts the largest index first, so new rows are numbered
            // after it. A top value of 7 gives the first inserted row 8 and a second one 9.
            c = mContext.getContentResolver().query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI
                    , mCachedSelectCategoryProjection, null, null, selectInitOrder, null);
            if (c != null) {
                c.moveToFirst();
                initIdx = c.getInt(c.getColumnIndexOrThrow("initial_order")) + 1;
                // This must run before the inserts so that only existing rows are shifted and
                // position 1 is free for the new rows.
                updateRearrangeOrder(c);
                c.close();
            }

            do {
                String pkgName = downloadedStickerPackageCursor.getString(
                        downloadedStickerPackageCursor.getColumnIndexOrThrow("PKG_NAME"));
                // Provider rows are checked again by package name, so only exact matches produce
                // an insert.
                if (pkgName.equals(packageName)) {
                    String type = downloadedStickerPackageCursor.getString(
                            downloadedStickerPackageCursor.getColumnIndexOrThrow("TYPE"));
                    String contentName = downloadedStickerPackageCursor.getString(
                            downloadedStickerPackageCursor.getColumnIndexOrThrow("CONTENT_NAME"));
                    String cpName = downloadedStickerPackageCursor.getString(
                            downloadedStickerPackageCursor.getColumnIndexOrThrow("CP_NAME"));
                    String versionCode = downloadedStickerPackageCursor.getString(
                            downloadedStickerPackageCursor.getColumnIndexOrThrow("VERSION_CODE"));

                    insertedRow = new DecorationTabInfo(initIdx
                            , packageName
                            , contentName
                            , cpName
                            , "-1"
                            , null
                            , null
                            , true, null
                            , null
                            , type
                            , versionCode);

                    // Every inserted row takes arranged position 1, the place freed by
                    // updateRearrangeOrder; with more than one match, the rows share that value.
                    insertedRow.setReArrangeOrder(1);
                    mContext.getContentResolver().insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI, getInsertCV(insertedRow));
                    initIdx++;
                }
            } while (downloadedStickerPackageCursor.moveToNext());
            // insertedRow holds the last row inserted. The return skips the null callback below,
            // while the finally block still closes both cursors.
            mStickerManagerDbListener.insertIntoDBCallback(insertedRow);
            return;
        } catch (Exception e) {
            Log.d(TAG, "Exception in insertIntoDB = " + e + " Message :" + e.getMessage());
        } finally {
            closeCursor(c);
            closeCursor(downloadedStickerPackageCursor);
        }
        // Reached only after an exception, so the listener still hears back.
        mStickerManagerDbListener.insertIntoDBCallback(null);
    }

    /**
     * Expects the cursor on its first row and walks every row. Each row with a nonzero
     * initial_order has its re_arranged_order raised by one, so orders 1, 2, 3 become 2, 3, 4.
     * Rows with initial_order 0 are left alone, matching their exclusion in
     * loadStickerPackagesData.
     */
    private void updateRearrangeOrder(Cursor c) {
        do {
            int initOrder = c.getInt(c.getColumnIndexOrThrow("initial_order"));
            if (initOrder != 0) {
                int reArrOrder = c.getInt(c.getColumnIndexOrThrow("re_arranged_order"));
                String where = "initial_order=?";
                ContentValues ucv = new ContentValues();
                // The pre-increment writes the old value plus one.
                ucv.put("re_arranged_order", ++reArrOrder);
                int count = mContext.getContentResolver().update(DBColumns.StickerCategoriesTableColumns.CONTENT_URI
                        , ucv
                        , where
                        , new String[]{String.valueOf(initOrder)});
                Log.d(TAG, "update re-arrange order on insertIntoDB" + count);
            }
        } while (c.moveToNext());
    }

    /**
     * Reads category rows in arranged order and always passes a non-null list to the listener. The
     * list is empty when the query returns nothing or throws.
     */
    public void loadStickerPackagesData() {
        ArrayList<StickerManagerInfo> mDownloadableStickerInfo = new ArrayList<>();
        // Rows whose initial_order is 0 never reach the list.
        String where = "initial_order != ?";
        String order = "re_arranged_order ASC";
        Cursor cur = null;
        try {
            cur = mContext.getContentResolver().query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI
                    , getCategoryProjection()
                    , where
                    , new String[]{String.valueOf(0)}
                    , order, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                mDownloadableStickerInfo = getStickerManagerInfo(cur);
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception in loadStickerPackagesData SMA = " + e);
        } finally {
            closeCursor(cur);
        }
        mStickerManagerDbListener.loadStickerPackagesDataCallback(mDownloadableStickerInfo);
    }

    /**
     * Expects the cursor on its first row and turns each row into a StickerManagerInfo built with
     * false. Downloaded packages are dropped when Utils.isSupportDisableData() returns true.
     */
    private ArrayList<StickerManagerInfo> getStickerManagerInfo(Cursor cur) {
        ArrayList<StickerManagerInfo> mReturnDownloadableStickerInfo = new ArrayList<>();
        do {
            int index = cur.getInt(cur.getColumnIndexOrThrow("initial_order"));
            String pkgName = cur.getString(cur.getColumnIndexOrThrow("package_name"));
            String pkgTitle = cur.getString(cur.getColumnIndexOrThrow("package_title"));
            String artistName = cur.getString(cur.getColumnIndexOrThrow("artist_name"));
            String thumbResOff = cur.getString(cur.getColumnIndexOrThrow("package_thumb_res_off"));
            String thumbResOn = cur.getString(cur.getColumnIndexOrThrow("package_thumb_res_on"));
            String categoryId = cur.getString(cur.getColumnIndexOrThrow("category_id"));
            // is_download is read as an integer, and any positive value counts as true.
            boolean isDownload = cur.getInt(cur.getColumnIndexOrThrow("is_download")) > 0;
            String stickerType = cur.getString(cur.getColumnIndexOrThrow("sticker_type"));
            String stickerVersion = cur.getString(cur.getColumnIndexOrThrow("version"));
            StickerManagerInfo info = new StickerManagerInfo(new DecorationTabInfo(index, pkgName, pkgTitle, artistName, categoryId, thumbResOff, thumbResOn, isDownload, null, null, stickerType, stickerVersion), false);
            if (!(isDownload && Utils.isSupportDisableData())) {
                mReturnDownloadableStickerInfo.add(info);
            }

        } while (cur.moveToNext());
        return mReturnDownloadableStickerInfo;
    }

    /**
     * Accepts null and already-closed cursors, so calling it twice on the same cursor is harmless.
     */
    private void closeCursor(Cursor mCursor) {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    /**
     * Every column that getStickerManagerInfo reads must be listed here, or getColumnIndexOrThrow
     * throws and loadStickerPackagesData reports an empty list.
     */
    private String[] getCategoryProjection() {
        return new String[]{"initial_order"
                , "package_name"
                , "package_title"
                , "artist_name"
                , "package_thumb_res_off"
                , "package_thumb_res_on"
                , "category_id"
                , "is_download"
                , "re_arranged_order"
                , "is_visible"
                , "sticker_type"
                , "version"};
    }

    /**
     * Maps a DecorationTabInfo to one category-table row; is_visible is always written as true,
     * whatever the info holds.
     */
    ContentValues getInsertCV(DecorationTabInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("initial_order", info.getInitIndex());
        cv.put("package_name", info.getPackageName());
        cv.put("package_title", info.getPackageTitle());
        cv.put("artist_name", info.getArtistName());
        cv.put("package_thumb_res_off", info.getTabIconResOff());
        cv.put("package_thumb_res_on", info.getTabIconResOn());
        cv.put("category_id", info.getCategoryId());
        cv.put("is_download", info.isDownloadTab());
        cv.put("re_arranged_order", info.getReArrangeOrder());
        cv.put("is_visible", true);
        cv.put("sticker_type", info.getStickerType());
        cv.put("version", info.getStickerVersion());
        return cv;
    }
}
