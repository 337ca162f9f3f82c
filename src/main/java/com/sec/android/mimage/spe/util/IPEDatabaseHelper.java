/*
 * Stores per-image enhancement records in a SQLite database and periodically folds them into one
 * running summary row per image category. insertValue appends one raw row to ipe_items for each
 * IPEDataBaseObj it is given. checkQuantityImage reads those rows, and once there are at least 50
 * it groups them by lowercased category, reduces each group with getObjectByCategory, merges the
 * result into that category's ipe_average_items row, and then empties the raw table. Each public
 * method opens the writable database itself and closes it before returning, so callers hold no
 * connection.
 */
package com.sec.android.mimage.spe.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IPEDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "IPEDatabaseHelper";

    private static final String DATABASE_NAME = "ipe_data.db";
    /**
     * Any change of this number makes onUpgrade or onDowngrade drop both tables, so raising it
     * discards all stored records and summaries.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_IPE_ITEMS = "ipe_items";
    public static final String TABLE_AVERAGE_IPE_ITEMS = "ipe_average_items";

    /**
     * Both tables use the same column names, but the summary table stores different kinds of
     * values in several of them.
     */
    public static final String AVERAGE_INTENSITY = "average_intensity";
    public static final String EXPOSURE = "exposure";
    public static final String IS_BACKLIGHT = "backlight";
    public static final String COLOFULNESS = "colofulness";
    public static final String IMAGE_CATOGERY = "image_catogery";
    public static final String IS_FACE = "is_face";
    public static final String EFFECT_ID_IPE = "effect_id_ipe";
    public static final String EFFECT_ID_USER = "effect_id_user";
    public static final String BRIGHTNESS_DELTA = "brightness_delta";
    public static final String EXPOSURE_DELTA = "exposure_delta";
    public static final String CONTRAST_DELTA = "contrast_delta";
    public static final String SATURATION_DELTA = "saturation_delta";
    public static final String INITIAL_KEY = "initial_key";
    public static final String KEY_CATEGORY_NULL = "key_category_null";

    /**
     * Raw table: one row per insertValue call, with no primary key, and the flags stored as 1 or
     * 0.
     */
    private static final String DATABASE_CREATE_IPE_ITEMS = "CREATE TABLE "
            + TABLE_IPE_ITEMS + " (" +
            AVERAGE_INTENSITY + " INTEGER," +
            EXPOSURE + " INTEGER," +
            IS_BACKLIGHT + " INTEGER," +
            COLOFULNESS + " REAL," +
            IMAGE_CATOGERY + " TEXT," +
            IS_FACE + " INTEGER," +
            EFFECT_ID_IPE + " INTEGER," +
            EFFECT_ID_USER + " INTEGER," +
            BRIGHTNESS_DELTA + " INTEGER," +
            EXPOSURE_DELTA + " INTEGER," +
            CONTRAST_DELTA + " INTEGER," +
            SATURATION_DELTA + " INTEGER);";

    /**
     * The flag and effect-id columns are TEXT here because each holds a comma-separated list
     * gathered from many raw rows, e.g. "1,0,1". The numeric columns hold averages.
     */
    private static final String DATABASE_CREATE_AVERAGE_IPE_ITEMS = "CREATE TABLE "
            + TABLE_AVERAGE_IPE_ITEMS + " (" +
            AVERAGE_INTENSITY + " INTEGER," +
            EXPOSURE + " TEXT," +
            IS_BACKLIGHT + " TEXT," +
            COLOFULNESS + " REAL," +
            IMAGE_CATOGERY + " TEXT," +
            IS_FACE + " TEXT," +
            EFFECT_ID_IPE + " TEXT," +
            EFFECT_ID_USER + " TEXT," +
            BRIGHTNESS_DELTA + " INTEGER," +
            EXPOSURE_DELTA + " INTEGER," +
            CONTRAST_DELTA + " INTEGER," +
            SATURATION_DELTA + " INTEGER);";

    /**
     * Holds either a single raw row, using the single-value fields, or a category summary, using
     * averaged numbers plus the list fields. The helper reads and writes its private fields
     * directly, so the setters are only for outside callers.
     */
    public static class IPEDataBaseObj {
        private int averageIntensity;
        private int isExposure;
        private boolean isBacklight;
        private float colofulness;
        /**
         * Starts empty rather than null. An empty or blank category is grouped under
         * KEY_CATEGORY_NULL when rows are read back.
         */
        private String imageCatogery = "";
        private boolean isFace;
        private int effectIdIpe;
        private int effectIdUser;
        private int brightnessValue;
        private int exposureValue;
        private int contrastValue;
        private int saturationValue;

        // use for average
        private String isFaceList;
        /**
         * These list fields, together with isFaceList, stay null on raw rows. getObjectByCategory
         * fills them with comma-joined values, and checkQuantityImage may put the list already
         * stored for the category in front.
         */
        private String isExposureList;
        private String isBacklightList;
        private String effectIdIpeList;
        private String effectIdUserList;

        public int getAverageIntensity() {
            return averageIntensity;
        }

        public void setAverageIntensity(int averageIntensity) {
            this.averageIntensity = averageIntensity;
        }

        public int isExposure() {
            return isExposure;
        }

        public void setExposure(int exposure) {
            isExposure = exposure;
        }

        /**
         * Converts the flag to 1 or 0, which is the form written to IS_BACKLIGHT and compared
         * against 1 when the row is read back.
         */
        public int isBacklight() {
            return isBacklight ? 1 : 0;
        }

        public void setBacklight(boolean backlight) {
            isBacklight = backlight;
        }

        public void setColofulness(float colofulness) {
            this.colofulness = colofulness;
        }

        public String getImageCatogery() {
            return imageCatogery;
        }

        public void setImageCatogery(String imageCatogery) {
            this.imageCatogery = imageCatogery;
        }

        public int isFace() {
            return isFace ? 1 : 0;
        }

        public void setFace(boolean face) {
            isFace = face;
        }

        public int getEffectIdIpe() {
            return effectIdIpe;
        }

        public void setEffectIdIpe(int effectIdIpe) {
            this.effectIdIpe = effectIdIpe;
        }

        public int getBrightnessValue() {
            return brightnessValue;
        }

        public void setBrightnessValue(int brightnessValue) {
            this.brightnessValue = brightnessValue;
        }

        public int getExposureValue() {
            return exposureValue;
        }

        public void setExposureValue(int exposureValue) {
            this.exposureValue = exposureValue;
        }

        public int getContrastValue() {
            return contrastValue;
        }

        public void setContrastValue(int contrastValue) {
            this.contrastValue = contrastValue;
        }

        public int getSaturationValue() {
            return saturationValue;
        }

        public void setSaturationValue(int saturationValue) {
            this.saturationValue = saturationValue;
        }

        public int getEffectIdUser() {
            return effectIdUser;
        }

        public void setEffectIdUser(int effectIdUser) {
            this.effectIdUser = effectIdUser;
        }
    }

    /**
     * Nothing is opened here. The file is created, and onCreate runs, the first time
     * getWritableDatabase is called.
     */
    public IPEDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once for a fresh database file and creates both tables in the same call, so they always
     * exist together.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE_IPE_ITEMS);
        database.execSQL(DATABASE_CREATE_AVERAGE_IPE_ITEMS);
        Log.d(TAG, "CREATE TABLE");
    }

    /**
     * Any version increase drops both tables and rebuilds them empty. No records are carried over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPE_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AVERAGE_IPE_ITEMS);
        onCreate(db);
    }

    /**
     * Handles a version decrease the same way as an increase: both tables are dropped and
     * recreated empty.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Downgrading database from version " + newVersion + " to "
                + oldVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPE_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AVERAGE_IPE_ITEMS);
        onCreate(db);
    }

    /**
     * Writes the object's single-value fields as one new row of ipe_items and ignores its list
     * fields. insert returns the new row id, or -1 on failure, and that id is only logged, so a
     * failed write is not reported to the caller.
     */
    public void insertValue(IPEDataBaseObj object) {
        SQLiteDatabase mHelper = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AVERAGE_INTENSITY, object.averageIntensity);
        values.put(EXPOSURE, object.isExposure);
        values.put(IS_BACKLIGHT, object.isBacklight());
        values.put(COLOFULNESS, object.colofulness);
        values.put(IMAGE_CATOGERY, object.imageCatogery);
        values.put(IS_FACE, object.isFace);
        values.put(EFFECT_ID_IPE, object.effectIdIpe);
        values.put(EFFECT_ID_USER, object.effectIdUser);
        values.put(BRIGHTNESS_DELTA, object.brightnessValue);
        values.put(EXPOSURE_DELTA, object.exposureValue);
        values.put(CONTRAST_DELTA, object.contrastValue);
        values.put(SATURATION_DELTA, object.saturationValue);
        long id = mHelper.insert(TABLE_IPE_ITEMS, null, values);
        Log.d(TAG, "insert successfuly id:" + id + " averageIntensity : " + object.averageIntensity
                + " isExposure:" + object.isExposure + " isBacklight:" + object.isBacklight()
                + " colofulness:" + object.colofulness + " imageCatogery:" + object.imageCatogery
                + " isFace:" + object.isFace() + " effectIdIpe:" + object.effectIdIpe
                + " effectIdUser:" + object.effectIdUser + " brightnessValue:" + object.brightnessValue
                + " exposureValue:" + object.exposureValue + " contrastValue:" + object.contrastValue
                + " saturationValue:" + object.saturationValue);
        // Closing here means every call reopens the database.
        mHelper.close();
    }

    /**
     * Does nothing until ipe_items holds at least 50 rows. Below that the map stays empty, no
     * summary is touched and the raw rows are kept. At or above it, every raw row is grouped,
     * summarised and merged, and then the raw table is emptied, so the count starts again from
     * zero after each run.
     */
    public void checkQuantityImage() {
        SQLiteDatabase mHelper = this.getWritableDatabase();
        Cursor cursor = mHelper.rawQuery("Select * from " + TABLE_IPE_ITEMS, new String[]{});
        boolean needDeleteData = false;
        // get data from sql
        HashMap<String, ArrayList<IPEDataBaseObj>> mHashMapAnalyser = new HashMap<>();
        if (cursor != null && cursor.getCount() >= 50) {
            if (cursor.moveToFirst()) {
                // Set only when rows were actually read. It guards the delete at the end, so raw
                // rows are never removed without having been merged.
                needDeleteData = true;
                do {
                    String key = cursor.getString(cursor.getColumnIndex(IMAGE_CATOGERY));
                    // make sure image category not null
                    key = (key != null && key.trim().length() > 0) ? key.toLowerCase() : KEY_CATEGORY_NULL;
                    IPEDataBaseObj object = new IPEDataBaseObj();
                    object.averageIntensity = cursor.getInt(cursor.getColumnIndex(AVERAGE_INTENSITY));
                    object.isExposure = cursor.getInt(cursor.getColumnIndex(EXPOSURE));
                    // The flags were written as 1 or 0, so any other stored value reads back as
                    // false.
                    object.isBacklight = cursor.getInt(cursor.getColumnIndex(IS_BACKLIGHT)) == 1 ? true : false;
                    object.colofulness = cursor.getFloat(cursor.getColumnIndex(COLOFULNESS));
                    object.imageCatogery = key;
                    object.isFace = cursor.getInt(cursor.getColumnIndex(IS_FACE)) == 1 ? true : false;
                    object.effectIdIpe = cursor.getInt(cursor.getColumnIndex(EFFECT_ID_IPE));
                    object.effectIdUser = cursor.getInt(cursor.getColumnIndex(EFFECT_ID_USER));
                    object.brightnessValue = cursor.getInt(cursor.getColumnIndex(BRIGHTNESS_DELTA));
                    object.exposureValue = cursor.getInt(cursor.getColumnIndex(EXPOSURE_DELTA));
                    object.contrastValue = cursor.getInt(cursor.getColumnIndex(CONTRAST_DELTA));
                    object.saturationValue = cursor.getInt(cursor.getColumnIndex(SATURATION_DELTA));

                    ArrayList<IPEDataBaseObj> value;
                    // Each key is added together with its first object, so no list in the map is
                    // ever empty. getObjectByCategory relies on this when it divides by the list
                    // size and trims the last comma.
                    if (!mHashMapAnalyser.containsKey(key)) {
                        value = new ArrayList<>();
                        mHashMapAnalyser.put(key, value);
                    } else {
                        value = mHashMapAnalyser.get(key);
                    }
                    value.add(object);
                } while(cursor.moveToNext());
            }
        }
        // The first cursor is closed before the variable is reused for the per-category queries
        // below.
        if (cursor != null) {
            cursor.close();
        }

        // calculate average and update database
        Iterator<Map.Entry<String, ArrayList<IPEDataBaseObj>>> entries = mHashMapAnalyser.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, ArrayList<IPEDataBaseObj>> entry = entries.next();
            IPEDataBaseObj object = getObjectByCategory(entry.getValue());
            // Only the first matching summary row is read and merged. The update below then
            // rewrites every row that has this category.
            cursor = mHelper.rawQuery("Select * from " + TABLE_AVERAGE_IPE_ITEMS + " where " + IMAGE_CATOGERY + " = ?",
                    new String[]{object.imageCatogery});
            boolean needInsert = true;
            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() >= 1) {
                if (cursor.moveToFirst()) {
                    // Each numeric field becomes the midpoint of the stored value and the new
                    // batch mean, using integer division for ints. A stored intensity of 90 and a
                    // batch mean of 110 give 100. The old summary and the new batch therefore
                    // weigh the same, whatever their row counts.
                    object.averageIntensity = (object.averageIntensity + cursor.getInt(cursor.getColumnIndex(AVERAGE_INTENSITY))) / 2;
                    // Lists are joined with the stored values first. For example, stored "1,0" and
                    // batch "1,1,0" give "1,0,1,1,0", so the lists grow on every run.
                    object.isExposureList = cursor.getString(cursor.getColumnIndex(EXPOSURE)) + "," + object.isExposureList;
                    object.isBacklightList = cursor.getString(cursor.getColumnIndex(IS_BACKLIGHT)) + "," + object.isBacklightList;
                    object.colofulness = (cursor.getFloat(cursor.getColumnIndex(COLOFULNESS)) + object.colofulness) / 2;
                    object.isFaceList = cursor.getString(cursor.getColumnIndex(IS_FACE)) + "," + object.isFaceList;
                    object.effectIdIpeList =  cursor.getString(cursor.getColumnIndex(EFFECT_ID_IPE)) + "," + object.effectIdIpeList;
                    object.effectIdUserList =  cursor.getString(cursor.getColumnIndex(EFFECT_ID_USER)) + "," + object.effectIdUserList;
                    object.brightnessValue = (cursor.getInt(cursor.getColumnIndex(BRIGHTNESS_DELTA)) + object.brightnessValue) / 2;
                    object.exposureValue = (cursor.getInt(cursor.getColumnIndex(EXPOSURE_DELTA)) + object.exposureValue) / 2;
                    object.contrastValue = (cursor.getInt(cursor.getColumnIndex(CONTRAST_DELTA)) + object.contrastValue) / 2;
                    object.saturationValue = (cursor.getInt(cursor.getColumnIndex(SATURATION_DELTA)) + object.saturationValue) / 2;
                    needInsert = false;
                }
            }

            // All twelve columns are written on both the insert and the update path, so the
            // summary row is fully replaced.
            values.put(AVERAGE_INTENSITY, object.averageIntensity);
            values.put(EXPOSURE, object.isExposureList);
            values.put(IS_BACKLIGHT, object.isBacklightList);
            values.put(COLOFULNESS, object.colofulness);
            values.put(IMAGE_CATOGERY, object.imageCatogery);
            values.put(IS_FACE, object.isFaceList);
            values.put(EFFECT_ID_IPE, object.effectIdIpeList);
            values.put(EFFECT_ID_USER, object.effectIdUserList);
            values.put(BRIGHTNESS_DELTA, object.brightnessValue);
            values.put(EXPOSURE_DELTA, object.exposureValue);
            values.put(CONTRAST_DELTA, object.contrastValue);
            values.put(SATURATION_DELTA, object.saturationValue);

            if (needInsert) {
                mHelper.insert(TABLE_AVERAGE_IPE_ITEMS, null, values);
            } else {
                mHelper.update(TABLE_AVERAGE_IPE_ITEMS, values, IMAGE_CATOGERY + " = ?",
                        new String[]{object.imageCatogery});
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // delete data in sql
        if (needDeleteData) {
            mHelper.delete(TABLE_IPE_ITEMS, null, null);
        }
        mHelper.close();
    }

    /**
     * Reduces one category's raw rows to a summary. Numeric fields become the mean, truncated for
     * ints, and the flag and effect-id fields become comma-separated lists in row order. The
     * category comes from the last item, which matches the others because they share a group key.
     * The list must be non-empty.
     */
    private IPEDataBaseObj getObjectByCategory(ArrayList<IPEDataBaseObj> list) {
        IPEDataBaseObj object = new IPEDataBaseObj();
        StringBuffer isExposureList = new StringBuffer();
        StringBuffer isBacklightList = new StringBuffer();
        StringBuffer isFaceList = new StringBuffer();
        StringBuffer effectIdIpeList = new StringBuffer();
        StringBuffer effectIdUserList = new StringBuffer();

        for (IPEDataBaseObj item : list) {
            object.averageIntensity += item.averageIntensity;
            isExposureList.append(item.isExposure + ",");
            // Appending the boolean adds "true" or "false", so the backlight and face lists hold
            // words rather than the 1 or 0 used in ipe_items.
            isBacklightList.append(item.isBacklight + ",");
            object.colofulness += item.colofulness;
            isFaceList.append(item.isFace + ",");
            effectIdIpeList.append(item.effectIdIpe + ",");
            effectIdUserList.append(item.effectIdUser + ",");
            object.brightnessValue += item.brightnessValue;
            object.exposureValue += item.exposureValue;
            object.contrastValue += item.contrastValue;
            object.saturationValue += item.saturationValue;
            object.imageCatogery = item.imageCatogery;
        }

        // Integer division truncates: intensities 100, 110 and 121 sum to 331 and give 110.
        object.averageIntensity /= list.size();
        // Every appended value ends with a comma, so removing the last character turns "1,0,1,"
        // into "1,0,1".
        object.isExposureList = isExposureList.deleteCharAt(isExposureList.length() - 1).toString();
        object.isBacklightList = isBacklightList.deleteCharAt(isBacklightList.length() - 1).toString();
        object.colofulness = object.colofulness / list.size();
        object.isFaceList = isFaceList.deleteCharAt(isFaceList.length() - 1).toString();
        object.effectIdIpeList = effectIdIpeList.deleteCharAt(effectIdIpeList.length() - 1).toString();
        object.effectIdUserList = effectIdUserList.deleteCharAt(effectIdUserList.length() - 1).toString();
        object.brightnessValue /= list.size();
        object.exposureValue /= list.size();
        object.contrastValue /= list.size();
        object.saturationValue /= list.size();

        return object;
    }

}
