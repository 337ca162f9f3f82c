/*
 * Stores pairs of image id and file path in a one-table SQLite database and reads, updates and
 * deletes them. open creates the helper and a writable connection. The query and update methods
 * use that connection directly, so open must run before them, and only createBook reopens a
 * connection that has been closed. The helper creates the table on first use and, on a version
 * change, drops and recreates it, which loses all rows.
 */
package com.sec.android.mimage.photoretouching;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class DBAdapter {		
    public static final String KEY_IMAGE_ID = "img_id";
    public static final String KEY_FILEPATH = "filepath";    

    public static final int FIND_BY_NAME = 0x00;
    public static final int FIND_BY_PHONE = 0x01;

	public static final String KEY_ROWID = "_id"; 
	
	private static final String TAG = "DbAdapter"; 
    
    private static final String DATABASE_NAME = "datum.db";
    private static final String DATABASE_TABLE = "data";
    /**
     * Raising this number makes the helper call onUpgrade on the next open, which wipes the table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE =
        "create table data (_id integer primary key autoincrement,img_id string not null,filepath string not null);";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS DATA";
        
    private final Context mCtx; 

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    /**
     * Tracks calls to open and close, not the connection's actual state.
     */
    private boolean bOpened = false;
    
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) { 
        	db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            QuramUtil.LogW("Upgrading db from version" +  oldVersion + " to" + newVersion 
                    + ", which will destroy all old data");
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }    
     
    public DBAdapter(Context ctx) 
    {
        this.mCtx = ctx;
    } 
         
    public DBAdapter open() throws SQLException 
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        bOpened = true;
        return this;
    }
    
    public void close() {
        mDbHelper.close();
        bOpened = false;
    }   
    
    public boolean isOpened() {
    	return bOpened;
    }
    
    /**
     * Ignores its arguments and always drops and recreates the table, which deletes every stored
     * row.
     */
    public void upgrade(int oldVersion, int newVersion) {
    	mDbHelper.onUpgrade(mDb, 1, 1);
    }
            
    public long createBook(String image_id, String filepath) 
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_IMAGE_ID, image_id);
        initialValues.put(KEY_FILEPATH, filepath);
        
        if(!mDb.isOpen()) {
        	open();
        }
        
        // Returns the new row id, or -1 if the insert fails.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }
        
    public boolean deleteBook(long rowId, String image_id) 
    {
        // A row is deleted only when both the row id and the image id match. The method returns
        // true if at least one row was removed. The image id is bound as an argument, and the long
        // rowId can only add digits to the clause.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId + " and " + KEY_IMAGE_ID + "= ?", new String[]{ image_id }) > 0;
    }
    
    /**
     * Return a Cursor over the books in the database with the given image id
     * 
     * @return Cursor over the matching books 
     */
    public Cursor fetchAllBooks(String image_id) 
    {   
    	// Returns every row with this image id; the caller owns the cursor and must close it.
    	return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_IMAGE_ID, 
    			KEY_FILEPATH },KEY_IMAGE_ID + "= ?", new String[]{ image_id }, null, null, null);

    }
    
    /**
     * Return a Cursor positioned at the book that matches the given rowId
     * 
     * @param rowId id of book to retrieve
     * @return Cursor positioned to matching book, if found
     */
    public Cursor fetchBook(long rowId) throws SQLException 
    {
        Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_IMAGE_ID,
        		KEY_FILEPATH }, KEY_ROWID + "=" + rowId, null, null, null, null, null);
        
        if (mCursor != null) {
            // moveToFirst returns false when no row matches, so callers should check the cursor's
            // count before reading columns.
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public boolean updateBook(long rowId, String filepath) 
    {
        ContentValues args = new ContentValues();
        args.put(KEY_FILEPATH, filepath);
        
        // Changes only the file path. Returns false when no row has this id.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
}
