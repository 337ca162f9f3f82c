/*
 * Queries the filter content provider and keeps only rows with a usable title, filename and filter
 * type. Each kept row becomes an ExtEffectItem, and its title goes into a parallel list; both
 * lists are static, so every instance shares them. A ContentObserver watches the packages URI once
 * registerObserver is called. On a change it clears the list and starts a task that waits five
 * seconds, then reloads on the main thread and asks a PhotoRetouching host to refresh. Call
 * unRegisterObserver on the same instance to stop watching.
 */
package com.sec.android.mimage.photoretouching.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.sec.android.mimage.photoretouching.PhotoRetouching;

import java.io.Serializable;
import java.util.ArrayList;

public class GPUFilterLoader implements Serializable {
	private static final long serialVersionUID = 1L;
    private static final String AUTHORITY = "com.samsung.android.provider.filterprovider/packages";
    private static final String FILTER_AUTHORITY = "com.samsung.android.provider.filterprovider/filters/include_deleted";
    
    // Effect properties
    private static final String[] FILTER_PROJECTION = { "_ID", "name", "filename", "version",
        "vendor", "filter_type", "title", "posx", "posy", "width", "height", "handler", "package_name" };
    /**
     * Watched by the observer, including descendant paths.
     */
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Queried by loadExternalFilters with FILTER_PROJECTION.
     */
    private static final Uri FILTER_URI = Uri.parse("content://" + FILTER_AUTHORITY);
    
    private static final String _ID = "_ID";
    private static final String EFFECT_NAME = "name";
    private static final String FILE_NAME = "filename";
    private static final String VERSION = "version";
    private static final String VENDOR = "vendor";
    private static final String FILTER_TYPE = "filter_type";
    private static final String TITLE = "title";
    private static final String POSX = "posx";
    private static final String POSY = "posy";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String HANDLER = "handler";
    private static final String PACKAGE_NAME = "package_name";
    private static final String COUNTRY = "country";
    private static final String RES_NAME = "resource_name";

    /**
     * Indices 0 to 12 follow the order of FILTER_PROJECTION.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_EFFECT_NAME = 1;
    private static final int INDEX_FILE_NAME = 2;
    private static final int INDEX_VERSION = 3;
    private static final int INDEX_MVENDOR = 4;
    private static final int INDEX_FILTER_TYPE = 5;
    private static final int INDEX_TITLE = 6;
    private static final int INDEX_POSX = 7;
    private static final int INDEX_POSY = 8;
    private static final int INDEX_WIDTH = 9;
    private static final int INDEX_HEIGHT = 10;
    private static final int INDEX_HANDLER = 11;
    private static final int INDEX_PACKAGE_NAME = 12;
    private static final int INDEX_COUNTRY = 13;
    private static final int INDEX_RES_NAME = 14;
    
    /**
     * One accepted provider row. mId is the provider _ID. mEffectId is the row's position among
     * accepted rows only. mPackageName is filled in by the loader after construction.
     */
    public class ExtEffectItem {
        private int mId;
        private int mEffectId;
        private String mEffect;
        private String mFilter;
        private String mPackageName;
        private String mfiltertype;
        
        public ExtEffectItem(int id, int effectId, String effect, String filter,String mfiltertype) {
            mId = id;
            mEffectId = effectId;
            mEffect = effect;
            mFilter = filter;
            this.mfiltertype = mfiltertype;
        }
        
        public int getId() {
            return mId;
        }
        
        public int getEffectId() {
            return mEffectId;
        }
        
        public String getEffectName() {
            return mEffect;
        }
        
        public String getFiterName() {
            return mFilter;
        }
        
        public String getPackageName() {
            return mPackageName;
        }
        
        public String getFilterType(){
        	return mfiltertype;
        }
    }
    
    private Context mActivityContext;
    
    /**
     * Cleared and refilled in place rather than replaced, so a reference taken from
     * getExternalEffects sees each reload and each clear.
     */
    private static ArrayList<ExtEffectItem> mExternalEffects = new ArrayList<ExtEffectItem>();
    /**
     * Replaced by a new list on every load, so an earlier reference keeps the old titles; it is
     * null until the first load.
     */
    private static ArrayList<String> mExternalEffectNames;
    
    private boolean mNeedUpdateLocale = false;
    /**
     * True only after a load that accepted at least one row; the observer sets it false.
     */
    private boolean mFilterExist = false;
    
    private static boolean mFilterLoaded = false;
    
    /**
     * Set by the observer on every provider change and not reset anywhere in this class.
     */
    public boolean mIsDBChanged = false;
    /**
     * Set once a refresh task finishes, whether or not the reload succeeded.
     */
    public boolean isUpdated = false;

    public GPUFilterLoader(Context activityContext) {        
        mActivityContext = activityContext;        
    }    
   
    /**
     * Returns true only when at least one row passes all three checks. It returns false on a null
     * cursor, on no accepted rows, or on any exception. The cursor is closed in finally on every
     * path.
     */
    public boolean loadExternalFilters() {
        Cursor cursor = null;
        try{
            // Clearing first means a null cursor, an empty result or a failure leaves the shared
            // list empty.
            mExternalEffects.clear();
            mExternalEffectNames = new ArrayList<String>();
            int count = 0;
            cursor = mActivityContext.getContentResolver().query(FILTER_URI, FILTER_PROJECTION, null, null, null);
       
            if(cursor == null) return false;
            int total_count = cursor.getCount();

            // moveToNext sits in the loop's update clause, so each continue still advances the
            // cursor.
            cursor.moveToFirst();
            int id;
            String effectName;
            String filterName;
            String filterType;
            int total_filter_count = 0;
            
            for (int i = 0; i < total_count; i++, cursor.moveToNext()) {
                id = cursor.getInt(INDEX_ID);
                effectName = cursor.getString(INDEX_TITLE);
                // A row skipped by any of these checks adds no item and does not advance count or
                // total_filter_count.
                if(effectName == null || effectName.equals("Unnamed filter")) {
                    continue;
                }
                    
                filterName = cursor.getString(INDEX_FILE_NAME);
                if(filterName == null || filterName.equals("Unnamed filter")) {
                    continue;
                }
                
                filterType = cursor.getString(INDEX_FILTER_TYPE);
                if(filterType == null || filterType.equals("Unknown FilterType")) {
                    continue;
                }
  
                total_filter_count++;                   
                
                // count gives dense ids: if rows 0 and 2 pass and row 1 is skipped, they get
                // effect ids 0 and 1.
                ExtEffectItem item = new ExtEffectItem(id, count, effectName, filterName, filterType);
                item.mPackageName = cursor.getString(INDEX_PACKAGE_NAME);
                mExternalEffects.add(item);
                mExternalEffectNames.add(effectName);
                count++;
            }
            
            // Both counters rise together, so whenever count is zero total_filter_count is zero
            // too, and the reset broadcast is sent.
            if ( count == 0 ) {
            	mFilterExist = false;
            
            	if(total_filter_count == 0) {
            		Log.d("TAG", "Preload filters has not been initialized properly... reset!");
            		mActivityContext.sendBroadcast(new Intent("com.samsung.filterinstaller.RESET_DB"));
            	}
            	return false;
            } else
                mFilterExist = true;
        
        } catch (Exception e) {
            // Items added before the exception stay in the shared list even though false is
            // returned.
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
        return true;
    }

    /**
     * The true flag makes changes under any path below the packages URI trigger onChange.
     */
    public void registerObserver(){
        mActivityContext.getContentResolver().registerContentObserver(BASE_URI, true, mFilterDBObserver);
    }
    
    public void unRegisterObserver(){
        mActivityContext.getContentResolver().unregisterContentObserver(mFilterDBObserver);
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread constructing this loader, and
     * onChange runs there. Each change starts a new task with its own dialog, so a burst of
     * changes starts several reloads.
     */
    private ContentObserver mFilterDBObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mExternalEffects.clear();
            mFilterExist = false;
            mIsDBChanged = true;
            new Refreshtask().execute();
        }
    };
    
    /**
     * Waits 5 seconds off the main thread, then reloads on the main thread, where the shared list
     * is read and cleared, with a spinner-only dialog shown meanwhile. ProgressDialog needs an
     * Activity context.
     */
    private class Refreshtask extends AsyncTask<Void, Void, Boolean>{
        /**
         * Created in onPreExecute, before doInBackground runs.
         */
        ProgressDialog progressDialog;

        @Override
        protected Boolean doInBackground(final Void... arg0) {
            boolean isSuccess = false;
            try {
                // If the sleep is interrupted, false is returned and no reload happens, but
                // isUpdated is still set and the dialog is still dismissed.
                Thread.sleep(5000);
                isSuccess = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mActivityContext);
            progressDialog.setIndeterminate(true);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.show();
            // Called after show, once the dialog has built its own layout, so the bare ProgressBar
            // replaces it.
            progressDialog.setContentView(new ProgressBar(mActivityContext));
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // The && means loadExternalFilters runs only when the wait completed.
            if (isSuccess && loadExternalFilters()) {
                    if (mActivityContext instanceof PhotoRetouching) {
                        ((PhotoRetouching) mActivityContext).refreshViewFromDownloadEffectManger();
                    }
            }
            isUpdated = true;
            // Dismisses only while an Activity host is not finishing, so with a non-Activity
            // context the dialog is never dismissed here.
            if (isProgressDialogDissmissable()) {
                progressDialog.dismiss();
            }
        }
        private boolean isProgressDialogDissmissable() {
            return mActivityContext instanceof Activity && !((Activity) mActivityContext).isFinishing()
                    && progressDialog != null && progressDialog.isShowing();
        }
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList<ExtEffectItem> getExternalEffects() {
        return mExternalEffects;
    }
    
    public int getExternalEffectCount() {
        if (mExternalEffects != null) {
            return mExternalEffects.size();
        }
        return 0;
    }

    /**
     * Null until loadExternalFilters has run once.
     */
    public ArrayList<String> getExternalEffectNames() {
        return mExternalEffectNames;
    }
}
