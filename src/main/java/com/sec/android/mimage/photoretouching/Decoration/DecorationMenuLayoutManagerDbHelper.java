/*
 * Keeps the local sticker-categories table in step with an external sticker content provider, and
 * clears a package's rows from the recent-stickers table when it is removed. New packages get
 * initial_order values above the current maximum and re_arranged_order values starting at 1, after
 * existing non-zero rows are shifted down to make room. Rows with initial_order 0 are never
 * shifted, so that entry keeps its place. All work goes through the context's ContentResolver, and
 * getInsertCV is the one mapping from DecorationTabInfo to table columns.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.sec.android.mimage.photoretouching.Decoration.db.DBColumns;

import java.util.ArrayList;
import java.util.Collections;

public class DecorationMenuLayoutManagerDbHelper {
	private static final String TAG_DB = DecorationMenuLayoutManagerDbHelper.class
			.getName() + "_DB";
	private Context mContext = null;

	public DecorationMenuLayoutManagerDbHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Adds the provider rows of the given sticker type whose PKG_NAME equals the delivered
	 * package, placing them at the front of the re-arranged order. Any exception is logged, not
	 * rethrown, and the finally block closes the provider cursor on every path.
	 */
	void insertIntoDB(String deliveredPackageName, String stickerType) {
		Cursor mCursor = null;
		int initOrder = 0;
		String sortOrder = null;
		// The sticker type forms one path segment, so each type is read from its own provider URI.
		Uri uri = Uri
				.parse("content://com.samsung.android.stickercenter.provider/sticker/" + stickerType + "/*");
		String[] projection = new String[] { "TYPE",
				"CONTENT_NAME", "CP_NAME", "VERSION_CODE",
				"PKG_NAME" };
		// selecting the record with same package name as that of delivered package
		String selection = "PKG_NAME=?";
		try {
			if (uri != null) {
				mCursor = this.mContext.getContentResolver().query(uri,
						projection, selection,
						new String[] { deliveredPackageName }, null);
			}
			if (mCursor != null) {
				Log.d(TAG_DB,
						"mCursor count in insertIntoDB = " + mCursor.getCount());

				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();

					// Descending order puts the largest initial_order in the first row, which
					// gives the next free value.
					sortOrder = "initial_order DESC";
					Cursor cur = this.mContext.getContentResolver()
							.query(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
									new String[] {
											"initial_order",
											"re_arranged_order" },
									null, null, sortOrder, null);

					if (cur != null) {
						try {
						cur.moveToFirst();
						// Reads the first row before the loop, so the categories table must hold
						// at least one row. Example: existing orders 0, 1, 2 give initOrder 3.
						initOrder = cur
								.getInt(cur
										.getColumnIndexOrThrow("initial_order")) + 1;
						do {
							int initialOrder = cur
									.getInt(cur
											.getColumnIndexOrThrow("initial_order"));

							// This is done to ensure that initial order 0 will
							// not be re-arranged..
							if (initialOrder != 0) {
								// Each shifted row moves down one place to free re-arranged slot
								// 1. Example: rows with initial 0, 1, 2 and re-arranged 0, 1, 2
								// end as 0, 2, 3.
								int reArrangedOrder = cur
										.getInt(cur
												.getColumnIndexOrThrow("re_arranged_order"));
								reArrangedOrder++;
								String where = "initial_order=?";
								ContentValues ucv = new ContentValues();
								ucv.put(
										"re_arranged_order",
										reArrangedOrder);
								// Updates by initial_order value, so each category row is expected
								// to have a distinct initial_order.
								int count = this.mContext.getContentResolver()
										.update(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
												ucv,
												where,
												new String[] { initialOrder
														+ "" });
								Log.d(TAG_DB,
										"update re-arrange order on insertIntoDB"
												+ count);
							}
						} while (cur.moveToNext());
						} finally {
							cur.close();
						}
					}

					do {
						String pkgName = mCursor.getString(mCursor
								.getColumnIndexOrThrow("PKG_NAME"));

						if (pkgName.equals(deliveredPackageName)) {
							String type = mCursor.getString(mCursor
									.getColumnIndexOrThrow("TYPE"));
							String contentName = mCursor.getString(mCursor
									.getColumnIndexOrThrow("CONTENT_NAME"));
							String cpName = mCursor.getString(mCursor
									.getColumnIndexOrThrow("CP_NAME"));
							String versionCode = mCursor.getString(mCursor
									.getColumnIndexOrThrow("VERSION_CODE"));

							// Category id "-1" and the download flag mark this as a downloaded
							// tab; the icon resources and bitmaps are left null.
							DecorationTabInfo def = new DecorationTabInfo(
									initOrder, deliveredPackageName,
									contentName, cpName, "-1", null, null,
									true, null, null, type, versionCode);
							// Every matching row gets re-arranged order 1 but its own
							// initial_order, which rises by one per insert.
							def.setReArrangeOrder(1);
							this.mContext
									.getContentResolver()
									.insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
											getInsertCV(def));
							initOrder++;
						}

					} while (mCursor.moveToNext());

				} else {
					Log.e(TAG_DB, "cursor count is 0 insertIntoDB");
				}
				mCursor.close();
				// Cleared after closing so that closeCursor in the finally block does nothing for
				// this cursor.
				mCursor = null;
			} else {
				Log.e(TAG_DB, "cursor is null insertIntoDB");
			}

		} catch (Exception e) {
			Log.e(TAG_DB, " Recent DB insertion failed = " + e.getMessage());
		} finally {
			closeCursor(mCursor);
		}
	}

	/**
	 * Accepts null or an already closed cursor, so it can run in finally blocks on any path.
	 */
	void closeCursor(Cursor mCursor) {
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	/**
	 * Copies a DecorationTabInfo into category-table columns; is_visible is always written as
	 * true, whatever the tab holds.
	 */
	ContentValues getInsertCV(DecorationTabInfo def) {
		ContentValues cv = new ContentValues();
		cv.put("initial_order",
				def.getInitIndex());
		cv.put("package_name",
				def.getPackageName());
		cv.put("package_title",
				def.getPackageTitle());
		cv.put("artist_name",
				def.getArtistName());
		cv.put("package_thumb_res_off",
				def.getTabIconResOff());
		cv.put("package_thumb_res_on",
				def.getTabIconResOn());
		cv.put("category_id",
				def.getCategoryId());
		cv.put("is_download",
				def.isDownloadTab());
		cv.put("re_arranged_order",
				def.getReArrangeOrder());
		cv.put("is_visible", true);
		cv.put("sticker_type",
				def.getStickerType());
		cv.put("version",
				def.getStickerVersion());
		return cv;
	}

	/**
	 * Removes the package's category row and then its rows in the recent table; a failure is only
	 * logged, so the second delete is skipped if the first one throws.
	 */
	void deleteFromDB(String deletedPackageName) {

		try {
			String selection;
			selection = "package_name=?";
			int count = mContext.getContentResolver().delete(
					DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
					selection, new String[] { deletedPackageName });
			Log.d(TAG_DB, "deleted count in DeleteFromDB = " + count);

			// remove the package's entries from the recent table
			selection = "item_package_name=?";
			int reCentCount = mContext.getContentResolver().delete(
					DBColumns.StickerRecentTableColumns.CONTENT_URI,
					selection, new String[] { deletedPackageName });
			Log.e(TAG_DB, "deleted recent count in SMA deleteFromDB="
					+ reCentCount);

		} catch (Exception e) {
			Log.d(TAG_DB, "Exception in deleteFromDB = " + e.getMessage());
		}

	}

	/**
	 * Reconciles downloaded category rows with the provider: packages the provider no longer lists
	 * are deleted, and packages it lists that the table lacks are added at the front. The cursor
	 * must hold is_download and package_name columns and at least one row, since its first row is
	 * read before checking. isRev reverses the new packages after they are sorted by provider row
	 * id.
	 */
	void updateDownloadStickerInfoInDB(Cursor cur, boolean isRev) {

		String where = null;
		boolean isDownloadTab = false;
		int initOrder = -1;
		ArrayList<String> currentDownloadedPackagesInSticker = new ArrayList<String>();
		ArrayList<DownloadPackagesInfo> newDownloadedPackagesInSticker = new ArrayList<DownloadPackagesInfo>();

		cur.moveToFirst();
		do {

			// Any positive is_download value counts as downloaded; only those rows are collected.
			isDownloadTab = cur
					.getInt(cur
							.getColumnIndexOrThrow("is_download")) > 0;
			if (isDownloadTab) {
				String packNameInDb = cur
						.getString(cur
								.getColumnIndexOrThrow("package_name"));
				currentDownloadedPackagesInSticker.add(packNameInDb);
			}
		} while (cur.moveToNext());

		// check if new contents have been added to the sticker datahub tables
		ArrayList<DownloadPackagesInfo> newStickerAddedTypeC = queryUpdatedStickers(
				"TypeC", currentDownloadedPackagesInSticker);
		// Both calls share and shrink the same list, removing each name the provider still lists.
		// After the TypeE call, the list holds only packages missing from both types.
		ArrayList<DownloadPackagesInfo> newStickerAddedTypeE = queryUpdatedStickers(
				"TypeE", currentDownloadedPackagesInSticker);
		if (newStickerAddedTypeC != null && !newStickerAddedTypeC.isEmpty()) {
			newDownloadedPackagesInSticker.addAll(newStickerAddedTypeC);
		}

		if (newStickerAddedTypeE != null && !newStickerAddedTypeE.isEmpty()) {
			newDownloadedPackagesInSticker.addAll(newStickerAddedTypeE);
		}

		// Ascending provider _ID order, which fixes the re-arranged order given to the new tabs
		// below.
		Collections.sort(newDownloadedPackagesInSticker,
				new CustomComparator());

		// optionally reverse the index-sorted order
		if (isRev)
			Collections.reverse(newDownloadedPackagesInSticker);

		// These are the packages no longer in the provider, so their category and recent rows are
		// deleted. This happens before the maximum initial_order is read.
		for (int i = 0; i < currentDownloadedPackagesInSticker.size(); i++) {
			String selection = "package_name=?";

			int count = mContext.getContentResolver()
					.delete(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
							selection,
							new String[] { currentDownloadedPackagesInSticker
									.get(i) });
			Log.d(TAG_DB, "deleted count in DMLM update call= " + count
					+ currentDownloadedPackagesInSticker.get(i));

			// remove the package's entries from the recent table
			selection = "item_package_name=?";
			int reCentCount = mContext.getContentResolver().delete(
					DBColumns.StickerRecentTableColumns.CONTENT_URI,
					selection,
					new String[] { currentDownloadedPackagesInSticker.get(i) });

			Log.e(TAG_DB,
					"deleted recent count in DMLM update call=" + reCentCount);
		}
		currentDownloadedPackagesInSticker.clear();

		if (!newDownloadedPackagesInSticker.isEmpty()) {

			String sortOrder = "initial_order DESC";
			Cursor c = mContext.getContentResolver().query(
					DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
					new String[] {
							"initial_order",
							"re_arranged_order" },
					null, null, sortOrder, null);

			if (c != null) {
				try {
				c.moveToFirst(); // first row holds the highest initial order
				// Taken from the table after the deletions above, so a deleted row's order is not
				// counted.
				initOrder = c
						.getInt(c
								.getColumnIndexOrThrow("initial_order")) + 1;
				do {
					int currentInitOrder = c.getInt(c
							.getColumnIndexOrThrow("initial_order"));
					if (currentInitOrder != 0) {
						int currentRearrangedOrder = c
								.getInt(c
										.getColumnIndexOrThrow("re_arranged_order"));
						where = "initial_order=?";
						ContentValues ucv = new ContentValues();
						// Shifts each non-zero row by the number of new packages. Example: two new
						// packages turn re-arranged orders 1 and 2 into 3 and 4.
						ucv.put(
								"re_arranged_order",
								currentRearrangedOrder
										+ newDownloadedPackagesInSticker.size());
						int count = mContext
								.getContentResolver()
								.update(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
										ucv, where,
										new String[] { currentInitOrder + "" });
						Log.d(TAG_DB,
								"update re-arrange order on updateDB" + count);
					}
				} while (c.moveToNext());
				} finally {
					c.close();
				}
			}

			for (int i = 0; i < newDownloadedPackagesInSticker.size(); i++) {
				// Each entry from queryUpdatedStickers is stored as a DecorationTabInfo, so its
				// table fields come from that type.
				DecorationTabInfo def1 = newDownloadedPackagesInSticker
						.get(i);
				// New tabs take consecutive initial orders above the old maximum and re-arranged
				// orders 1..N in list order. Example: old maximum 2 and two new packages give
				// initial 3 and 4, re-arranged 1 and 2.
				def1.setInitOrder(initOrder);
				def1.setReArrangeOrder(i + 1);
				mContext.getContentResolver()
						.insert(DBColumns.StickerCategoriesTableColumns.CONTENT_URI,
								getInsertCV(def1));
				initOrder++;
			}
		}
		newDownloadedPackagesInSticker.clear();
	}

	/**
	 * Reads every column of the provider rows for one sticker type and returns those whose
	 * PKG_NAME is not in the given list. It removes each matched name from that list as a side
	 * effect, which the caller relies on. A failed query is logged and yields an empty list.
	 */
	private ArrayList<DownloadPackagesInfo> queryUpdatedStickers(
			String stickerType,
			ArrayList<String> currentDownloadedPackagesInSticker) {
		Cursor mCursor = null;
		Uri uri = null;
		ArrayList<DownloadPackagesInfo> downloadedPackagesInSticker = new ArrayList<DownloadPackagesInfo>();
		uri = Uri.parse("content://com.samsung.android.stickercenter.provider/sticker/" + stickerType + "/*");

		if (uri != null) {
			try {
				mCursor = this.mContext.getContentResolver().query(uri, null,
						null, null, null);

			} catch (Exception e) {
				Log.d(TAG_DB,
						"Exception in updateDownloadStickerInfoInDB DMLM = "
								+ e);
			}
		}
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				do {
					DecorationTabInfo def1 = null;
					// The provider's _ID becomes the sort key that CustomComparator uses.
					int index=mCursor.getInt(mCursor
							.getColumnIndexOrThrow("_ID"));
					String pkgName = mCursor.getString(mCursor
							.getColumnIndexOrThrow("PKG_NAME"));
					if (currentDownloadedPackagesInSticker.contains(pkgName)) {
						int ind = currentDownloadedPackagesInSticker
								.indexOf(pkgName);
						// Removes only the first occurrence of the name, so each provider row
						// matches one entry in the list.
						currentDownloadedPackagesInSticker.remove(ind);
					} else {
						String type = mCursor.getString(mCursor
								.getColumnIndexOrThrow("TYPE"));
						String contentName = mCursor.getString(mCursor
								.getColumnIndexOrThrow("CONTENT_NAME"));
						String cpName = mCursor.getString(mCursor
								.getColumnIndexOrThrow("CP_NAME"));
						String versionCode = mCursor.getString(mCursor
								.getColumnIndexOrThrow("VERSION_CODE"));
						// Initial order 0 is a placeholder; updateDownloadStickerInfoInDB sets the
						// real order before inserting.
						def1 = new DecorationTabInfo(0, pkgName,
								contentName, cpName, "-1", null, null, true,
								null, null, type, versionCode);

						// packages not yet present in the db are collected for insertion
						downloadedPackagesInSticker
								.add(new DownloadPackagesInfo(def1, index));
					}

				} while (mCursor.moveToNext());
			} else {
				Log.e(TAG_DB,
						"cursor count is zero updateDownloadStickerInfoInDB");
			}
			mCursor.close();
		} else {
			Log.e(TAG_DB, "cursor is null updateDownloadStickerInfoInDB");
		}
		return downloadedPackagesInSticker;

	}

	

}
