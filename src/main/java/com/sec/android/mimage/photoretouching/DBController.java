/*
 * Keeps a rolling history of image file paths in a database table through DBAdapter, used as save
 * slots that can be trimmed, cleared and read back by row position. Every public entry point first
 * calls waitUntilClosed, then opens the adapter, fetches all rows, works on that cursor, and
 * closes both cursor and adapter. The static fields are shared state: OrgPath remembers the first
 * row's filepath, OrgPathFirst says whether that capture is still pending, and saveCount counts
 * saves since the last getOrgPath or clearDB. The cap is 30 rows; one row is removed before each
 * save once that many exist.
 */
package com.sec.android.mimage.photoretouching;

import android.database.Cursor;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class DBController {
    /**
     * First row's filepath, captured once by deleteOldestOne and reset to null by clearDB.
     */
    public static String  OrgPath = null;
    public static int saveCount = 0;
    public static boolean OrgPathFirst = true;
    
	/**
	 *  function : calculate the old data and delete old data
	**/
	public static int deleteOldestOne(Cursor cursor, DBAdapter PhotoRetouching, String dbName) {
		int positionDelete = -1;
		
		if(PhotoRetouching != null) {
			try {	
				// The move chain only captures OrgPath from row 0; an empty cursor fails
				// moveToLast and returns -1 before the size check.
				if(OrgPathFirst) {
					if(cursor.moveToLast() ) {
						if(cursor.moveToFirst() ) {
							if(cursor.moveToPosition( 0 )) {
								if(cursor.isNull(cursor.getColumnIndex("filepath")) != true) {
									OrgPath = cursor.getString(cursor.getColumnIndex("filepath"));
									OrgPathFirst = false;
								}
							} else {
								return positionDelete;
							}
						} else {
							return positionDelete;
						}
					} else {
						return positionDelete;
					}
				}
				// With 30 rows on entry, one is deleted here, so the insert that follows in
				// saveToDB keeps the table at 30.
				if (cursor.getCount() >= 30) {
					if(cursor.moveToFirst()) {
						PhotoRetouching.deleteBook(cursor.getInt(0),dbName);
					} else {
						return positionDelete;
					}
				}
				
				if(cursor.moveToFirst()) {
					positionDelete = cursor.getPosition();
				}
			}  catch (IllegalStateException e) {
				e.printStackTrace();
				QuramUtil.LogD("kyc, IllegalStateException : error");
			}
		}
		
		return positionDelete;
	}
	
    public static boolean getCountFlag() {
    	if(saveCount > 30 ) {
    		return true;
    	}
    	return false;
    }
    
    public static String getOrgPath() {
    	saveCount = 0;
    	return OrgPath;
    }
    
    public static boolean getOrgPathFlag() {
    	if(OrgPath==null) {
    		return true;
    	}
    	return false;
    }
    
	/**
	 * Standalone trim that fetches its own cursor. It does not open or close the adapter, so the
	 * caller must have it open; either branch closes the cursor.
	 */
	public static int deleteOldestOne(DBAdapter PhotoRetouching, String dbName) {
	    int positionDelete = -1;
	    
	    if(PhotoRetouching != null) {
		    Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);
		    positionDelete = deleteOldestOne(cursor, PhotoRetouching, dbName);
		    if(cursor.moveToPosition( positionDelete ) != true) {
		    	cursor.close();
		    } else {
		    	cursor.close();
		    }
	    }
	    
	    return positionDelete;
	}

	/**
	 * Deletes every row after nPosition; with positions 0..5 and nPosition 2, rows 3, 4 and 5 go.
	 * A value of -1 or a position past the end deletes nothing.
	 */
	public static void deleteNextAll(DBAdapter PhotoRetouching, String dbName, int nPosition) {
		if(PhotoRetouching != null) {
			if(nPosition != -1) {
				if(waitUntilClosed(PhotoRetouching)) {
					PhotoRetouching.open();
					Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);
					if(cursor.moveToPosition( nPosition ) ) {
						while(cursor.moveToNext()) {
							PhotoRetouching.deleteBook(cursor.getInt(0), dbName);
						}
						cursor.close();
						PhotoRetouching.close();
					} else {
						cursor.close();
						PhotoRetouching.close();
					}
				}
			} 
		}
	}
	
	/**
	 * Element 0 is deleteOldestOne's result, -1 or 0. Element 1 is the cursor position read after
	 * the insert from the cursor fetched before it, so 0 when rows existed and -1 on an empty
	 * table. Both stay 0 when the adapter never closes.
	 */
	public static int[] saveToDB(DBAdapter PhotoRetouching, String dbName, String stringP2store) {
		int[] positionSave = new int[2];
		if (waitUntilClosed(PhotoRetouching)) {
			PhotoRetouching.open();
			Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);
			positionSave[0] = deleteOldestOne(cursor, PhotoRetouching, dbName);
			PhotoRetouching.createBook(dbName, stringP2store);
			positionSave[1] = cursor.getPosition();
			cursor.close();
			PhotoRetouching.close();
			// Counts successful saves; getCountFlag reports true once this passes 30.
			saveCount++;
			
		}
		return positionSave;
	}
	
	/**
	 * Polls isOpened every 100 ms up to 50 times, about 5 seconds, and returns true only if the
	 * adapter ended up closed. An interrupted sleep does not advance nSafe, so that pass is not
	 * counted.
	 */
	public static boolean waitUntilClosed(DBAdapter PhotoRetouching) {
		int nSafe = 0;
		if(PhotoRetouching != null) {
			while (PhotoRetouching.isOpened() && nSafe < 50) {
				try {
					Thread.sleep(100L);
					nSafe++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(PhotoRetouching.isOpened() != true) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Clears the table, resets the shared state through clearDB, then inserts stringPath as the
	 * only row. Both array slots hold the rewound cursor position: 0 if rows existed before, -1 if
	 * the table was empty.
	 */
	public static int[] clearAndsaveToDB(DBAdapter PhotoRetouching, String dbName, String stringPath) {
		int[] position = new int[2];

		if (waitUntilClosed(PhotoRetouching)) {
			PhotoRetouching.open();
			Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);
			clearDB(PhotoRetouching, cursor, dbName);
			PhotoRetouching.createBook(dbName, stringPath);

			position[0] = cursor.getPosition();
			position[1] = cursor.getPosition();
			cursor.close();
			PhotoRetouching.close();
		}
		return position;
	}
	
	/**
	 * Puts the last row's filepath in image[0] and returns its index (count - 1). It returns 0
	 * when the table is empty or a move fails, which a one-row table also returns, and -1 when the
	 * adapter stays open.
	 */
	public static int load_lastDB(DBAdapter PhotoRetouching, String dbName, Object[] image) {

		int nDBCount = -1;
		
		if (waitUntilClosed(PhotoRetouching)){
			PhotoRetouching.open();
			Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);
		
			nDBCount = cursor.getCount() -1;
			
			if(cursor.moveToLast() != true) {
				cursor.close();
				PhotoRetouching.close();
				return 0;
			}
			if(cursor.moveToFirst() != true) {
				cursor.close();
				PhotoRetouching.close();
				return 0;
			}
			if(cursor.moveToPosition(nDBCount) != true) {
				cursor.close();
				PhotoRetouching.close();
				return 0;
			}
			if(cursor.isBeforeFirst()) {
				/* abnormal case. db is blank */
				cursor.close();
				PhotoRetouching.close();
				return 0;
			} else if(cursor.isAfterLast()) {
				/* abnormal case. db is blank */
				cursor.close();
				PhotoRetouching.close();
				return 0;
			} else {
				String stringFilePath = cursor.getString(cursor.getColumnIndex("filepath"));
				image[0] = stringFilePath;
				cursor.close();
				PhotoRetouching.close();
			}
		}
		
		return nDBCount;
	}
	
	/**
	 * Same read as load_lastDB for a caller-chosen position; true only when image[0] was filled.
	 */
	public static boolean load_db(DBAdapter PhotoRetouching, String dbName, int position, Object[] image) {

		if (waitUntilClosed(PhotoRetouching)){
			PhotoRetouching.open();
			Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);

			if(cursor.moveToLast() != true) {
				cursor.close();
				PhotoRetouching.close();
				return false;
			}
			if(cursor.moveToFirst() != true) {
				cursor.close();
				PhotoRetouching.close();
				return false;
			}
			if(cursor.moveToPosition(position) != true) {
				cursor.close();
				PhotoRetouching.close();
				return false;
			}
			
			if(cursor.isBeforeFirst()) {
				/* abnormal case. db is blank */
				cursor.close();
				PhotoRetouching.close();
				return false;
			} else if(cursor.isAfterLast()) {
				/* abnormal case. db is blank */
				cursor.close();
				PhotoRetouching.close();
				return false;
			} else {
				String str = cursor.getString(cursor.getColumnIndex("filepath"));
				image[0] = str;
				cursor.close();
				PhotoRetouching.close();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Caller must pass an open adapter and a cursor over all rows. Deletes rows by "_id" until the
	 * cursor runs out or the adapter closes, then rewinds. OrgPath, OrgPathFirst and saveCount are
	 * reset even when no rows exist.
	 */
	public static void clearDB(DBAdapter PhotoRetouching, Cursor cursor, String dbName) {
		boolean isPossible = cursor.moveToFirst();
		OrgPathFirst = true;
		OrgPath = null;
		saveCount = 0;

		while ((isPossible == true) && (PhotoRetouching.isOpened() == true)) {
			PhotoRetouching.deleteBook(cursor.getInt(cursor.getColumnIndex("_id")),dbName);
			isPossible = cursor.moveToNext();
		}
		cursor.moveToFirst();
	}
	
	public static void clearDB(DBAdapter PhotoRetouching, String dbName) {
		if (waitUntilClosed(PhotoRetouching)) {
			PhotoRetouching.open();
			Cursor cursor = PhotoRetouching.fetchAllBooks(dbName);
			clearDB(PhotoRetouching, cursor, dbName);
			cursor.close();
			PhotoRetouching.close();
		}
	}
}
