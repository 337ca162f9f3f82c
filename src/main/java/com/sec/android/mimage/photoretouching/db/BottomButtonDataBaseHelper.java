/*
 * Keeps ordered lists of used bottom-bar buttons, one list per button type, in two SQLite files:
 * one for the common table and one for the effect table, each opened through its own
 * SQLiteOpenHelper. Callers must call open(), and openEffect() for effect work, before any other
 * instance method, because the helpers and the static database handles are set only there. Every
 * public insert method passes its view type to insertButtonInfo. That method reads the current
 * rows of the type in index order, then appends the button, skips an id already stored, or removes
 * the lowest index and shifts the rest down. updateButtonInfoInButtonType moves a stored button to
 * the end of its list, and static methods check for or copy a prebuilt database file from the
 * app's assets.
 */
package com.sec.android.mimage.photoretouching.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BottomButtonDataBaseHelper {
	private EffectDataBaseHelper mEffectDBHelper;
	private Context mContext;
	private DataBaseHelper mDBHelper;
	/**
	 * Both helpers use this version; raising it makes onUpgrade drop and recreate each table,
	 * which discards every stored row.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * These are static, so every instance shares the same handles, and close() on any instance
	 * closes them for all; insertRow writes through these handles, not through the helpers.
	 */
	public static SQLiteDatabase mDB, mEffectDB;
	/**
	 * These caps limit how many rows one type keeps in the common table before insertButtonInfo
	 * removes the row with the lowest index; the effect table has no cap.
	 */
	public static final int MAX_RECENT_OTHER = 6;
	public static final int MAX_RECENT_COLOR_EFFECT = 3;
	public static final int MAX_RECENT_LABEL = 10;
	public static final int MAX_RECENT_STICKER = 16;

	/**
	 * Opens the common-table file; as with any SQLiteOpenHelper, onCreate runs only when the file
	 * has no schema yet.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {
		public DataBaseHelper(Context context, String name,
		        SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(BottomButtonDataBase.CreateDB._CREATE);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS "
				        + BottomButtonDataBase.CreateDB._TABLENAME);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
			onCreate(db);
		}
	}

	/**
	 * Uses the same pattern as DataBaseHelper, but on a separate file that holds only the effect
	 * table.
	 */
	private static class EffectDataBaseHelper extends SQLiteOpenHelper {
		public EffectDataBaseHelper(Context context, String name,
		        SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(BottomButtonDataBase.CreateDB._CREATE_EFFECT);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS "
				        + BottomButtonDataBase.CreateDB._TABLENAME_EFFECT);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
			onCreate(db);
		}
	}

	public BottomButtonDataBaseHelper(Context context) {
		mContext = context;
	}

	/**
	 * The file name is the table name plus ".db"; this must run before any common-table method,
	 * since those methods dereference mDBHelper.
	 */
	public BottomButtonDataBaseHelper open() throws SQLException {
		mDBHelper = new DataBaseHelper(mContext,
		        BottomButtonDataBase.CreateDB._TABLENAME + ".db", null,
		        DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * The effect-table methods need this first, because mEffectDBHelper and mEffectDB are set only
	 * here.
	 */
	public BottomButtonDataBaseHelper openEffect() throws SQLException {
		mEffectDBHelper = new EffectDataBaseHelper(mContext,
		        BottomButtonDataBase.CreateDB._TABLENAME_EFFECT + ".db", null,
		        DATABASE_VERSION);
		mEffectDB = mEffectDBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes each static handle that is still open; the fields keep their references afterwards.
	 */
	public void close() {
		if (mDB != null) {
			if (mDB.isOpen())
				mDB.close();
		}

		if (mEffectDB != null) {
			if (mEffectDB.isOpen())
				mEffectDB.close();
		}
	}

	/**
	 * Returns the effect-view rows of the effect table sorted by index and positioned on the first
	 * row.
	 */
	public Cursor queryEffectButtonInfo() {
		return queryEffectButton(ViewStatus.EFFECT_VIEW);
	}

	/**
	 * Writes to the effect table, which has no cap; an id already present is not added again.
	 */
	public void insertEffectButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.EFFECT_VIEW,
		        true);
	}

	/**
	 * Empties the whole effect table.
	 */
	public void deleteEffectButtonInfo() {
		deleteButtonInfoForEffects(true);
	}

	/**
	 * Each method from here through the sticker insert passes its own view type as the row type,
	 * so each type keeps a separate ordered list in the common table.
	 */
	public void insertRecentColorButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.COLOR_VIEW,
				false);
	}

	public void insertRecentEffectButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.EFFECT_VIEW,
		        false);
	}

	public void insertRecentPortraitButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.PORTRAIT_VIEW,
		        false);
	}

	/**
	 * The frame list uses a literal type value; queryRecentFrameButtonInfo uses the same value,
	 * and insertButtonInfo gives it the sticker cap.
	 */
	public void insertRecentFrameButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, 824180736,
		        false);
	}

	public void insertRecentLabelButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.LABEL_VIEW,
		        false);
	}

	public void insertRecentWaterMarkButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.WATERMARK_VIEW,
		        false);
	}

	public void insertRecentStampButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.STAMP_VIEW,
		        false);
	}

	public void insertRecentStickerButtonInfo(int buttonId) {
		insertButtonInfo(buttonId, ViewStatus.STICKER_VIEW,
		        false);
	}

	/** The recent buttons of each decoration type, oldest first (see queryButtonType). */
	public Cursor queryRecentStrickerButtonInfo() {
		return queryButtonType(ViewStatus.STICKER_VIEW);
	}

	public Cursor queryRecentFrameButtonInfo() {
		return queryButtonType(824180736);
	}

	public Cursor queryRecentLabelButtonInfo() {
		return queryButtonType(ViewStatus.LABEL_VIEW);
	}

	public Cursor queryRecentWatermarkButtonInfo() {
		return queryButtonType(ViewStatus.WATERMARK_VIEW);
	}

	public Cursor queryRecentStampButtonInfo() {
		return queryButtonType(ViewStatus.STAMP_VIEW);
	}

	/**
	 * Maps the flag to one of the two file names and reports whether that file exists.
	 */
	public static boolean isCheckDB(boolean isEffect) {
		boolean isExist;
		if (isEffect == true) {
			isExist = isCheckDB(BottomButtonDataBase.CreateDB._TABLENAME_EFFECT
			        + ".db");
		} else {
			isExist = isCheckDB(BottomButtonDataBase.CreateDB._TABLENAME
			        + ".db");
		}
		return isExist;
	}

	/**
	 * Maps the flag to one of the two file names and copies the prebuilt file from the assets.
	 */
	public static void copyDBFromAssets(Context context, boolean isEffect) {
		if (isEffect == true) {
			copyDBFromAssets(context,
			        BottomButtonDataBase.CreateDB._TABLENAME_EFFECT + ".db");
		} else {
			copyDBFromAssets(context, BottomButtonDataBase.CreateDB._TABLENAME
			        + ".db");
		}
	}

	/**
	 * Only tests that a file exists at a fixed relative path under the package's data folder; it
	 * does not open the file or check its tables.
	 */
	public static boolean isCheckDB(String dbName) {
		boolean ret = false;
		String filePath = "data/data/com.sec.android.mimage.photoretouching/databases/"
		        + dbName;
		File file = new File(filePath);
		if (file.exists()) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Creates the databases folder and an empty target file when they are absent, and returns
	 * silently if either cannot be made. It then copies the asset at db/<dbName> over the target
	 * file in 1024-byte chunks.
	 */
	public static void copyDBFromAssets(Context context, String dbName) {
		AssetManager manager = context.getAssets();
		String folderPath = "data/data/com.sec.android.mimage.photoretouching/databases";
		String filePath = "data/data/com.sec.android.mimage.photoretouching/databases/"
		        + dbName;
		File folder = new File(folderPath);
		if (!folder.exists()) {
			boolean iscreated = folder.mkdirs();
			if (!iscreated)
				return;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			try {
				// If createNewFile throws, the method still goes on, because FileOutputStream
				// creates a missing file when it opens it.
				boolean isCreated = file.createNewFile();
				if (!isCreated)
					return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		BufferedInputStream bis = null;

		// A missing asset throws IOException here; it is only logged, and the empty file created
		// above stays in place.
		try {
			is = manager.open("db/" + dbName);
			bis = new BufferedInputStream(is);

			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);

			int read = -1;
			byte[] buffer = new byte[1024];
			while ((read = bis.read(buffer, 0, 1024)) != -1) {
				bos.write(buffer, 0, read);
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each buffered wrapper is closed before the stream it wraps.
			try {
				if (bos != null)
					bos.close();
				if (fos != null)
					fos.close();
				if (bis != null)
					bis.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records that buttonId was used in its type's list, choosing the effect or common table by
	 * isEffectManager and the list size cap by the id's high 16 bits or by the type.
	 */
	private void insertButtonInfo(int buttonId, int buttonType,
	        boolean isEffectManager) {

		Cursor cs = null;

		int maxRecent = 0;
		int tempId = -1;
		// This starting value is larger than any index the scan expects, so the first row read
		// replaces it; the scan then keeps the id with the lowest index, which is the oldest
		// entry.
		int old = 9999;
		
		// Whichever way this check goes, the two branches run the same steps.
		if(QuramUtil.isNobleFeature())
		{
			if (isEffectManager)
				cs = queryEffectButton(buttonType);
			else
				cs = queryButtonType(buttonType);

			// colour effect and effect package buttons keep fewer recent entries
			if ((buttonId & 0xffff0000) == ViewStatus.COLOR_VIEW
					|| (buttonId & 0xffff0000) == ViewStatus.EFFECT_VIEW) {
				maxRecent = MAX_RECENT_COLOR_EFFECT;
			} else if (buttonType == ViewStatus.STICKER_VIEW
					|| buttonType == 824180736) {
				maxRecent = MAX_RECENT_STICKER;
			} else if (buttonType == ViewStatus.LABEL_VIEW) {
				maxRecent = MAX_RECENT_LABEL;
			} else {
				maxRecent = MAX_RECENT_OTHER;
			}

			// The cursor is null when the effect table is asked for any type other than the effect
			// view; in that case nothing is written.
			if (cs != null) {
				int cnt = cs.getCount();

				// The first button of a type gets index 0.
				if (cnt == 0) {
					insertRow(buttonId, buttonType, 0, true, true,
							isEffectManager);
				} else if (cnt >= maxRecent && !isEffectManager) {

					// Full list, common table only. The query left the cursor on the first row, so
					// this do-while reads every row, stops if the id is already listed, and tracks
					// the row with the lowest index. Example: a type capped at 6 with indexes 0 to
					// 5 picks the row at index 0.
					do {
						int id = cs.getInt(cs
								.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONID));
						// A button already in the list keeps its position and nothing is written.
						if (buttonId == id) {
							cs.close();
							return;
						}
						int idx = cs
								.getInt(cs
										.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONINDEX));

						if (old > idx) {
							old = idx;
							tempId = id;
						}

					} while (cs.moveToNext());

					// Deletes that oldest row, then shifts every remaining index above 0 in this
					// type down by one, then appends the new button at cnt - 1. Continuing the
					// example, indexes 1 to 5 become 0 to 4 and the new button takes 5, so the
					// list still holds 6 rows.
					deleteButtonInfo(tempId, buttonType, isEffectManager);

					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					String query = "update "
							+ BottomButtonDataBase.CreateDB._TABLENAME + " set "
							+ BottomButtonDataBase.CreateDB.BUTTONINDEX
							+ " = "
							+ BottomButtonDataBase.CreateDB.BUTTONINDEX
							+ " - 1 " + " where "
							+ BottomButtonDataBase.CreateDB.BUTTONTYPE + " = "
							+ buttonType + " and "
							+ BottomButtonDataBase.CreateDB.BUTTONINDEX
							+ " > 0;";
					QuramUtil.LogD("JW insert query=" + query);
					try {
						db.execSQL(query);
					} catch (SQLiteConstraintException e) {
						cs.close();
						e.printStackTrace();
					}

					insertRow(buttonId, buttonType, cnt - 1, true, true,
							isEffectManager);
				} else {
					// This path covers a list with room left, and every insert into the effect
					// table. The button is appended at index cnt unless its id is already present,
					// in which case the order stays the same. Example: rows at indexes 0 and 1 put
					// a new id at 2.
					boolean isThere = false;
					do {
						int id = cs
								.getInt(cs
										.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONID));
						if (buttonId == id) {
							isThere = true;
							break;
						}
					} while (cs.moveToNext());

					if (!isThere)
						insertRow(buttonId, buttonType, cnt, true, true,
								isEffectManager);
				}
				QuramUtil.LogD("JW insertButtonInfo: cnt=" + cnt);
				// The eviction path closes the cursor when its update throws, so the cursor is
				// closed here only if it is still open.
				if (!cs.isClosed()) {
					cs.close();
				}
			}
		}
		else
		{
			if (isEffectManager)
				cs = queryEffectButton(buttonType);
			else
				cs = queryButtonType(buttonType);

			// colour effect and effect package buttons keep fewer recent entries
			if ((buttonId & 0xffff0000) == ViewStatus.COLOR_VIEW
					|| (buttonId & 0xffff0000) == ViewStatus.EFFECT_VIEW) {
				maxRecent = MAX_RECENT_COLOR_EFFECT;
			} else if (buttonType == ViewStatus.STICKER_VIEW
					|| buttonType == 824180736) {
				maxRecent = MAX_RECENT_STICKER;
			} else if (buttonType == ViewStatus.LABEL_VIEW) {
				maxRecent = MAX_RECENT_LABEL;
			} else {
				maxRecent = MAX_RECENT_OTHER;
			}

			if (cs != null) {
				int cnt = cs.getCount();

				if (cnt == 0) {
					insertRow(buttonId, buttonType, 0, true, true,
							isEffectManager);
				} else if (cnt >= maxRecent && !isEffectManager) {

					do {
						int id = cs.getInt(cs
								.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONID));
						if (buttonId == id) {
							cs.close();
							return;
						}
						int idx = cs
								.getInt(cs
										.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONINDEX));

						if (old > idx) {
							old = idx;
							tempId = id;
						}

					} while (cs.moveToNext());

					deleteButtonInfo(tempId, buttonType, isEffectManager);

					SQLiteDatabase db = mDBHelper.getWritableDatabase();
					String query = "update "
							+ BottomButtonDataBase.CreateDB._TABLENAME + " set "
							+ BottomButtonDataBase.CreateDB.BUTTONINDEX
							+ " = "
							+ BottomButtonDataBase.CreateDB.BUTTONINDEX
							+ " - 1 " + " where "
							+ BottomButtonDataBase.CreateDB.BUTTONTYPE + " = "
							+ buttonType + " and "
							+ BottomButtonDataBase.CreateDB.BUTTONINDEX
							+ " > 0;";
					QuramUtil.LogD("JW insert query=" + query);
					try {
						db.execSQL(query);
					} catch (SQLiteConstraintException e) {
						cs.close();
						e.printStackTrace();
					}

					insertRow(buttonId, buttonType, cnt - 1, true, true,
							isEffectManager);
				} else {
					boolean isThere = false;
					do {
						int id = cs
								.getInt(cs
										.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONID));
						if (buttonId == id) {
							isThere = true;
							break;
						}
					} while (cs.moveToNext());

					if (!isThere)
						insertRow(buttonId, buttonType, cnt, true, true,
								isEffectManager);
				}
				QuramUtil.LogD("JW insertButtonInfo: cnt=" + cnt);
				if (!cs.isClosed()) {
					cs.close();
				}
			}
		}
	}

	/**
	 * Matches on the button id, the primary key, so at most one row is removed from the chosen
	 * table.
	 */
	public void deleteButtonInfo(int buttonID, int buttonType,
	        boolean isEffectManager) {
		String query = null;
		SQLiteDatabase db = null;
		if (isEffectManager) {
			db = mEffectDBHelper.getWritableDatabase();
			query = "delete from " + BottomButtonDataBase.CreateDB._TABLENAME_EFFECT
			        + " where " + BottomButtonDataBase.CreateDB.BUTTONID + " = '"
			        + buttonID + "' ;";
		} else {
			db = mDBHelper.getWritableDatabase();
			query = "delete from " + BottomButtonDataBase.CreateDB._TABLENAME
			        + " where " + BottomButtonDataBase.CreateDB.BUTTONID + " = '"
			        + buttonID + "' ;";
		}
		try {
			db.execSQL(query);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes every row of the chosen table and leaves the other table untouched.
	 */
	private void deleteButtonInfoForEffects(boolean isEffectManager) {
		String query = null;
		SQLiteDatabase db = null;
		if(isEffectManager) {
			db = mEffectDBHelper.getWritableDatabase();
			query = "delete from " + BottomButtonDataBase.CreateDB._TABLENAME_EFFECT + ";";
		} else {
			db = mDBHelper.getWritableDatabase();
			query = "delete from " + BottomButtonDataBase.CreateDB._TABLENAME + ";";
		}
		try {
			db.execSQL(query);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the index and use values of the row with this id; recentUsed is stored only in
	 * the common table, since only that table's schema has the column.
	 */
	public void updateButtonInfo(int buttonID, int buttonIdx, int recentUsed,
	        int use, boolean isEffectManager) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db;
		if (isEffectManager) {
			db = mEffectDBHelper.getWritableDatabase();
			values.put(BottomButtonDataBase.CreateDB.BUTTONINDEX, buttonIdx);
			values.put(BottomButtonDataBase.CreateDB.USE, use);
			db.update(BottomButtonDataBase.CreateDB._TABLENAME_EFFECT, values,
			        BottomButtonDataBase.CreateDB.BUTTONID + "=" + buttonID,
			        null);
		} else {
			db = mDBHelper.getWritableDatabase();
			values.put(BottomButtonDataBase.CreateDB.BUTTONINDEX, buttonIdx);
			values.put(BottomButtonDataBase.CreateDB.RECENT, recentUsed);
			values.put(BottomButtonDataBase.CreateDB.USE, use);
			db.update(BottomButtonDataBase.CreateDB._TABLENAME, values,
			        BottomButtonDataBase.CreateDB.BUTTONID + "=" + buttonID,
			        null);
		}
	}

	/**
	 * Moves a stored button to the last slot of its type's list and sets it as recent and in use.
	 */
	public void updateButtonInfoInButtonType(int buttonType, int buttonID,
	        boolean isEffectManager) {

		// The high 16 bits of the id must equal the type; otherwise the call changes nothing.
		if ((buttonID & 0xffff0000) != buttonType) {
			return;
		}
		    
		String query = null;
		SQLiteDatabase db = null;
		Cursor cs = null;

		int idx = -1;

		if (isEffectManager) {
			cs = queryEffectButton(buttonType);

		} else {
			cs = queryButtonType(buttonType);
		}
		// Scans the rows of this type for the button and records its current index.
		cs.moveToFirst();
		int size = cs.getCount();
		if (size > 0) {
			do {
				int id = cs.getInt(cs
				        .getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONID));
				if (id == buttonID) {
					idx = cs.getInt(cs
					        .getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONINDEX));
					break;
				}
			} while (cs.moveToNext());
			cs.close();
		}

		if (cs != null) {
			cs.close();
		}

		// An id that is not in the list leaves the table unchanged.
		if (idx == -1 || idx < 0)
			return;

		// Closes the gap at idx by moving each later row of the type down one index.
		if (isEffectManager) {
			db = mEffectDBHelper.getWritableDatabase();
			query = "update " + BottomButtonDataBase.CreateDB._TABLENAME_EFFECT
			        + " set " + BottomButtonDataBase.CreateDB.BUTTONINDEX + " = "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + " - 1 "
			        + " where " + BottomButtonDataBase.CreateDB.BUTTONTYPE
			        + " = " + buttonType + " and "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + " > " + idx
			        + ";";
		} else {
			db = mDBHelper.getWritableDatabase();
			query = "update " + BottomButtonDataBase.CreateDB._TABLENAME
			        + " set " + BottomButtonDataBase.CreateDB.BUTTONINDEX + " = "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + " - 1 "
			        + " where " + BottomButtonDataBase.CreateDB.BUTTONTYPE
			        + " = " + buttonType + " and "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + " > " + idx
			        + ";";
		}
		QuramUtil.LogD("JW update query=" + query);
		try {
			db.execSQL(query);
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}

		// Puts the button in slot size - 1, the last one. Example: indexes 0 to 3 with the button
		// at 1; rows 2 and 3 become 1 and 2, and the button takes 3.
		updateButtonInfo(buttonID, size - 1, 1, 1, isEffectManager);
	}

	/**
	 * Only the effect view type gets a result; any other type returns null, so callers must check
	 * for null.
	 */
	private Cursor queryEffectButton(int buttonType) {
		String query = null;
		SQLiteDatabase db = null;
		Cursor cs = null;
		if (buttonType == ViewStatus.EFFECT_VIEW) {
			db = mEffectDBHelper.getReadableDatabase();
			query = "select * from " + BottomButtonDataBase.CreateDB._TABLENAME_EFFECT
			        + " where " + BottomButtonDataBase.CreateDB.BUTTONTYPE
			        + " = '" + buttonType + "' order by "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + ";";

			cs = db.rawQuery(query, null);
			cs.moveToFirst();
		}
		return cs;

	}

	/**
	 * Returns every common-table row of the type sorted by index, ascending. The cursor is already
	 * on the first row, so callers can read it before they call moveToNext.
	 */
	private Cursor queryButtonType(int buttonType) {
		String query = null;
		SQLiteDatabase db;
		db = mDBHelper.getReadableDatabase();
		query = "select * from " + BottomButtonDataBase.CreateDB._TABLENAME
		        + " where " + BottomButtonDataBase.CreateDB.BUTTONTYPE + " = '"
		        + buttonType + "' order by "
		        + BottomButtonDataBase.CreateDB.BUTTONINDEX + ";";

		Cursor cs = db.rawQuery(query, null);
		cs.moveToFirst();
		return cs;

	}

	/**
	 * Builds the insert as SQL text and stores the booleans as 1 or 0; the effect table has no
	 * recent column, so recentUsed is dropped there. The write goes through the static handle and
	 * is skipped when that handle is null. A duplicate id breaks the primary key, and the
	 * constraint exception is only logged.
	 */
	private void insertRow(int buttonID, int buttonType, int buttonIdx,
	        boolean recentUsed, boolean use, boolean isEffectManager) {
		String query = null;
		int recent_values = 0;
		int use_values = 0;
		if (recentUsed)
			recent_values = 1;
		if (use)
			use_values = 1;
		if (isEffectManager) {
			query = "insert into " + BottomButtonDataBase.CreateDB._TABLENAME_EFFECT
			        + "(" + BottomButtonDataBase.CreateDB.BUTTONID + ", "
			        + BottomButtonDataBase.CreateDB.BUTTONTYPE + ", "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + ", "
			        + BottomButtonDataBase.CreateDB.USE + ") values("
			        + buttonID + ", " + buttonType + ", " + buttonIdx + ", "
			        + use_values + ");";
			try {
				if(mEffectDB!=null)
					mEffectDB.execSQL(query);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		} else {
			query = "insert into " + BottomButtonDataBase.CreateDB._TABLENAME
			        + "(" + BottomButtonDataBase.CreateDB.BUTTONID + ", "
			        + BottomButtonDataBase.CreateDB.BUTTONTYPE + ", "
			        + BottomButtonDataBase.CreateDB.BUTTONINDEX + ", "
			        + BottomButtonDataBase.CreateDB.RECENT + ", "
			        + BottomButtonDataBase.CreateDB.USE + ") values("
			        + buttonID + ", " + buttonType + ", " + buttonIdx + ", "
			        + recent_values + ", " + use_values + ");";
			try {
				if(mDB!=null)
					mDB.execSQL(query);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
	}

}
