/*
 * Keeps an ordered list of effects in SharedPreferences as a JSON array of [id, enabled] rows, and
 * turns it into EffectItem objects for display. The list is built from preset CPU effect ids and
 * from GPU filter rows in the filter content provider. The constructor builds the list on first
 * run, or otherwise reconciles the stored list against the installed download package and the
 * provider. It then registers a package broadcast receiver and, when a filter manager is given, a
 * filter-change callback. Both rewrite the stored list or notify the EffectsDBListener, and
 * onDestroy removes them. createInitialDB, validateDB and loadDB are synchronized on the helper.
 */
package com.sec.android.mimage.spe.states.effects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.samsung.android.camera.filter.SemFilter;
import com.samsung.android.camera.filter.SemFilterManager;
import com.sec.android.mimage.spe.states.effects.Effects.CpuItem;
import com.sec.android.mimage.spe.states.effects.Effects.EffectConstants;
import com.sec.android.mimage.spe.states.effects.Effects.EffectItem;
import com.sec.android.mimage.spe.states.effects.Effects.GpuItem;
import com.sec.android.mimage.spe.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EffectsDBHelper {
    
    private static final String TAG = "SPE_EffectsDBHelper";
    /**
     * Preference key holding the effect list as a JSON string, each row being [effect id, enabled
     * flag].
     */
    public static final String EFFECTS_INFO = "effects_info";
    public static final String PREF  = "effects_pref";
    /**
     * Package whose install or removal decides whether the ids in sCPUDownload are in the list.
     */
    public static final String DOWNLOADED_CPU_FILTERS = "com.sec.android.mimage.photoretouching.downloadCPUfilters";
    private static final String FILTER_AUTHORITY = "com.samsung.android.provider.filterprovider/filters";
    private static final Uri FILTER_URI = Uri.parse("content://" + FILTER_AUTHORITY);
    /**
     * Preference flag recording whether the sCPUDownload ids were last added; validateDB compares
     * it with the real install state.
     */
    private static final String HAS_CPU_DOWNLOAD = "cpu_download";
    
    private Context mContext;
    private CPUDownloadObserver mCpuEffectReceiver;
    private SharedPreferences mPref;
    private EffectsDBListener mListener;
    private SemFilterManager mSemFilterManager;
    private List<SemFilter> mSemFilterList;
    
    /**
     * Preferences must be opened before the list is built or validated, since both read and write
     * mPref. When semManager is null, no filter callback is registered.
     */
    public EffectsDBHelper(Context context, EffectsDBListener listener, SemFilterManager semManager, List<SemFilter> filterList) {
        mCpuEffectReceiver = null;
        mContext = context;
        mPref = mContext.getSharedPreferences(PREF , Context.MODE_PRIVATE);
        mListener = listener;
        mSemFilterManager = semManager;
        mSemFilterList = filterList;
        // A missing key means first run, so the list is built from scratch; otherwise the stored
        // list is reconciled.
        if (!mPref.contains(EFFECTS_INFO)) createInitialDB();
        else validateDB();
        initCPUDownloadObserver();
        if (mSemFilterManager != null) {
            registerFilterObserver(mSemFilterManager, mSemFilterList);
        }
    }
    
    /**
     * Returns the raw JSON string, or null when nothing has been stored under the key.
     */
    public String getEffectDb() {
        return mPref.getString(EFFECTS_INFO, null);
    }
    
    /**
     * Returns true whenever GPU filters are unsupported, so on such devices the package counts as
     * present without being looked up; otherwise scans every installed application for the package
     * name.
     */
    public static boolean isCPUDownloadedPackageExisted(Context context) {
        if (isGPUFilterSupported(context) == false)
            return true;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(DOWNLOADED_CPU_FILTERS))
                    return true;
            }
        }
        return false;
    }
    
    public static boolean isGPUFilterSupported(Context ctx) {
        // && binds tighter than ?:, so this reads (isPlatformKey && manager != null) ?
        // hasSystemFeature : false. Both the platform signature and the feature are required.
        return isPlatformKey(ctx) && ctx.getPackageManager() != null ? ctx.getPackageManager().hasSystemFeature("com.sec.android.secimaging") : false;
    }
    
    /**
     * Compares the first signing signature of this app with that of the "android" package. A
     * NameNotFoundException leaves the result false.
     */
    public static boolean isPlatformKey(Context context) {
        boolean match = false;
        String SYSTEM_PACKAGE_NAME = "android";
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo targetPkgInfo = mPackageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo systemPkgInfo = mPackageManager.getPackageInfo(SYSTEM_PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            if (targetPkgInfo != null && targetPkgInfo.signatures != null &&
                    systemPkgInfo.signatures[0].equals(targetPkgInfo.signatures[0])) { //match = true is PlatformKey. Both SystemPkg and Target Sign.
                match = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return match;
    }
    
    /**
     * On GPU devices the rows are appended in this order: the 4170 row (skipped on lite builds),
     * then provider rows at the positions given by getGpuPreloadOrder, then the sCPUPreload ids,
     * then the provider rows from position getGpuPreloadCount onward. Other devices get only the
     * getListCpuOrder ids. Every row starts enabled.
     */
    private synchronized void createInitialDB () { // DB in pref will be EffectId(Integer), isExist(Boolean)
        JSONArray table = new JSONArray();
        Cursor cursor = mContext.getContentResolver().query(FILTER_URI, null, null, null, null, null);
        if (isGPUFilterSupported(mContext)) {
            if (!Utils.isLiteVersion()) {
                JSONArray newData = new JSONArray();
                newData.put(4170);
                newData.put(true);
                table.put(newData);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < EffectConstants.getGpuPreloadCount(); i++) {
                    // moveToPosition returns false for a position past the last row, so a preload
                    // position the provider lacks is skipped.
                    if (cursor.moveToPosition(EffectConstants.getGpuPreloadOrder()[i])) {
                        JSONArray newData = new JSONArray();
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        newData.put(id);
                        newData.put(true);
                        table.put(newData);
                    }
                }
            }
            for (int i = 0; i < EffectConstants.sCPUPreload.length; i++) {
                // Lite builds leave out preload ids listed in listTextureEffects.
                if (!Utils.isLiteVersion() || !EffectConstants.listTextureEffects.contains(EffectConstants.sCPUPreload[i])) {
                    JSONArray newData = new JSONArray();
                    newData.put(EffectConstants.sCPUPreload[i]);
                    newData.put(true);
                    table.put(newData);
                }
            }
            // Starts at the first position after the preload block. With a preload count of 3 and
            // 5 provider rows, the rows at positions 3 and 4 are appended in cursor order; with 3
            // or fewer rows the move fails and nothing is added.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(EffectConstants.getGpuPreloadCount())) {
                do {
                    JSONArray newData = new JSONArray();
                    newData.put(cursor.getInt(cursor.getColumnIndex("_id")));
                    newData.put(true);
                    table.put(newData);
                } while (cursor.moveToNext());
            }
        } else {
            for (int i = 0; i < EffectConstants.getListCpuOrder().size(); i++) {
                JSONArray newData = new JSONArray();
                newData.put(EffectConstants.getListCpuOrder().get(i));
                newData.put(true);
                table.put(newData);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(EFFECTS_INFO, table.toString());
        boolean cpuDownload = isCPUDownloadedPackageExisted(mContext);
        boolean gpu = isGPUFilterSupported(mContext);
        // || binds tighter than ?:, so the flag is true when the package is installed or when GPU
        // filters are unsupported.
        editor.putBoolean(HAS_CPU_DOWNLOAD, cpuDownload || gpu == false ? true:false);
        editor.commit();
        // Runs after the commit because addCpuDownload reads the stored string back and appends to
        // it.
        if (gpu && cpuDownload) {
            addCpuDownload();
        }
    }
    
    /**
     * Does work only on GPU-supported devices. It first brings the download ids in line with the
     * install state: if installed but not flagged, it removes then re-adds them so no duplicates
     * remain; if flagged but not installed, it only removes them. It then drops stored GPU rows
     * the provider no longer has and appends new provider rows.
     */
    public synchronized void validateDB() {
        if (isGPUFilterSupported(mContext)) {
            boolean isExist = isCPUDownloadedPackageExisted(mContext);
            boolean hasDownload = mPref.getBoolean(HAS_CPU_DOWNLOAD, false);
            if (isExist == true && hasDownload == false) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(HAS_CPU_DOWNLOAD, true);
                editor.commit();
                removeCpuDownload();
                addCpuDownload();
            }  else if (isExist == false && hasDownload == true) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(HAS_CPU_DOWNLOAD, false);
                editor.commit();
                removeCpuDownload();
            }
            String jsonString = mPref.getString(EFFECTS_INFO, null);
            JSONArray data = null;
            ArrayList<Integer> tmp = new ArrayList<Integer>();
            Cursor cursor;
            int id = 0;
            if (jsonString != null) {
                try {
                    data = new JSONArray(jsonString);
                    JSONArray temp = null;
                    int len = data.length();
                    // Walks backwards so that remove(index) shifts only rows already visited.
                    for (int index = len-1; index >= 0; index--) {
                        temp = data.getJSONArray(index);
                        id = temp.getInt(0);
                        // ids below 4097 belong to GPU filters from the filter provider
                        if (id < 4097) {
                            // Records every stored GPU id, kept or dropped, so that the later pass
                            // appends only provider ids not seen in the list.
                            tmp.add(id);
                            boolean isContain = false;
                            // A fresh provider query runs for each stored GPU row, and each query
                            // scans every provider row.
                            cursor = mContext.getContentResolver().query(FILTER_URI, null, null, null, null, null);
                            for (int i = 0 ; i < cursor.getCount() ; i++) {
                                cursor.moveToPosition(i);
                                if (cursor.getInt(cursor.getColumnIndex("_id")) == id) {
                                    isContain = true;
                                }
                            }
                            if (isContain == false) {
                                data.remove(index);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }  else  if (Utils.isLiteVersion() && EffectConstants.listTextureEffects.contains(id)) {
                            data.remove(index);
                        }
                    }
                    // Provider ids absent from the stored list are appended at the end, enabled.
                    // An empty provider adds nothing.
                    cursor = mContext.getContentResolver().query(FILTER_URI, null, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            id = cursor.getInt(cursor.getColumnIndex("_id"));
                            if (!tmp.contains(id)) {
                                JSONArray newGpu = new JSONArray();
                                newGpu.put(cursor.getInt(cursor.getColumnIndex("_id")));
                                newGpu.put(true);
                                data.put(newGpu);
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    SharedPreferences.Editor editor = mPref.edit();
                    editor.putString(EFFECTS_INFO, data.toString());
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Always returns the 4097 item first, followed by the stored rows in order. Rows whose flag is
     * false are skipped. Ids above 4097 become CpuItem. Other ids become GpuItem, filled from the
     * provider row with the same _id, with referenceId set to that row's cursor position. If no
     * row matches, the item keeps only its id. If the cursor is null or empty, GPU rows are left
     * out entirely.
     */
    public synchronized ArrayList<EffectItem> loadDB() {
        Cursor cursor = mContext.getContentResolver().query(FILTER_URI, null, null, null, null, null);
        JSONArray sortedOrder = null;
        ArrayList<EffectItem> itemList = new ArrayList<EffectItem>();
        // 4097 is the "no effect" item
        itemList.add(new CpuItem(4097));
        String jsonString = mPref.getString(EFFECTS_INFO, null);
        if (jsonString != null) {
            try {
                sortedOrder = new JSONArray(jsonString);
                int length = sortedOrder.length();
                JSONArray temp;
                int id;
                for (int k = 0; k < length; k++) {
                    temp = sortedOrder.getJSONArray(k);
                    id = temp.getInt(0);
                    if (!temp.getBoolean(1)) {
                        continue;
                    }
                    if (id > 4097) {
                        itemList.add(new CpuItem(id));
                        
                    } else {
                        if (cursor != null && cursor.getCount() > 0) {
                             GpuItem item = new GpuItem(id);
                            int size = cursor.getCount();
                            for (int i = 0 ; i < size ; i++) {
                                cursor.moveToPosition(i);
                                if (cursor.getInt(cursor.getColumnIndex("_id")) == id) {
                                    item.referenceId = i;
                                    item.name = cursor.getString(cursor.getColumnIndex("name"));
                                    item.vendorName = cursor.getString(cursor.getColumnIndex("vendor"));
                                    item.titleId = cursor.getInt(cursor.getColumnIndex("title_id"));
                                    item.package_name = cursor.getString(cursor.getColumnIndex("package_name"));
                                    break;
                                }
                            }
                            itemList.add(item);
                        }
                    }
                }
            } catch (JSONException je) {
                je.printStackTrace();
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(EFFECTS_INFO, null);
                editor.commit();
                createInitialDB();
                itemList = loadDB();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }
    
    /**
     * The filter matches added and removed events for every package, so onReceive narrows them
     * down to the download package.
     */
    private void initCPUDownloadObserver() {
        mCpuEffectReceiver = new CPUDownloadObserver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package"); 
        mContext.registerReceiver(mCpuEffectReceiver, intentFilter);
    }
    
    /**
     * The callback runs on a Handler bound to the main looper. It reads mListener when a change
     * arrives, not when it is registered.
     */
    public void registerFilterObserver(SemFilterManager semManger, List<SemFilter> filterList) {
        SemFilterManager.SemFilterManagerCallback callback = new SemFilterManager.SemFilterManagerCallback() {
            @Override
            public void onFilterChanged(int filterId) {
                switch (filterId) {
                    // 2 signals a filter language update
                    case 2:
                        mListener.onGPULanguageUpdate();
                        break;
                    default:
                        mListener.onDBUpdate(true);
                        break;
                }
            }
        };
        // filterList is not used here; only the manager receives the callback.
        semManger.setFilterCallback(callback, new Handler(mContext.getMainLooper()));
    }
    
    /**
     * Unregisters the receiver and clears the filter callback before dropping references. mContext
     * is null afterwards, so the helper must not be used again.
     */
    public void onDestroy() {
        if (mCpuEffectReceiver != null)
            mContext.unregisterReceiver(mCpuEffectReceiver);
        if (mSemFilterManager != null) {
            mSemFilterManager.setFilterCallback(null, null);
        }
        mSemFilterManager = null;
        mSemFilterList = null;
        mListener = null;
        mContext = null;
    }
    
    /**
     * Removes every row whose id appears in sCPUDownload, walking backwards so removals do not
     * skip rows. A parse failure is printed and rethrown as a NullPointerException to the caller.
     */
    private void removeCpuDownload() {
        String jsonString = mPref.getString(EFFECTS_INFO, null);
        if (jsonString != null) {
            try {
                JSONArray data = new JSONArray(jsonString);
                JSONArray temp = null;
                int id = 0;
                int len = data.length();
                for (int index = len-1; index >= 0; index--) {
                    temp = data.getJSONArray(index);
                    id = temp.getInt(0);
                    for (int i = 0; i < EffectConstants.sCPUDownload.length; i++) {
                        if (id == EffectConstants.sCPUDownload[i]){
                            data.remove(index);
                            break;
                        }
                    }
                }
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(EFFECTS_INFO, data.toString());
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                throw new NullPointerException();
            }
        }
    }
    
    /**
     * Appends every sCPUDownload id as an enabled row at the end without checking for existing
     * copies. The callers that may already hold them call removeCpuDownload first. Parse failures
     * are ignored and leave the list unchanged.
     */
    private void addCpuDownload() {
        String jsonString = mPref.getString(EFFECTS_INFO, null);
        if (jsonString != null) {
            try {
                JSONArray data = new JSONArray(jsonString);
                for (int i = 0; i < EffectConstants.sCPUDownload.length; i++) {
                    JSONArray newRow = new JSONArray();
                    newRow.put(EffectConstants.sCPUDownload[i]);
                    newRow.put(true);
                    data.put(newRow);
                }
                SharedPreferences.Editor editor = mPref.edit();
                editor.putString(EFFECTS_INFO, data.toString());
                editor.commit();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Ignores intents whose data is not this package. On removal it clears the flag and removes
     * the download ids. On install it sets the flag and removes before adding, so a reinstall does
     * not duplicate rows. Either case then reports onDBUpdate(false).
     */
    private class CPUDownloadObserver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getDataString() == null ||
                    !intent.getDataString().equalsIgnoreCase("package:" +DOWNLOADED_CPU_FILTERS))
                return;
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(HAS_CPU_DOWNLOAD, false);
                editor.commit();
                removeCpuDownload();
                if (mListener != null)
                    mListener.onDBUpdate(false);
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                SharedPreferences.Editor editor = mPref.edit();
                editor.putBoolean(HAS_CPU_DOWNLOAD, true);
                editor.commit();
                removeCpuDownload();
                addCpuDownload();
                if (mListener != null)
                    mListener.onDBUpdate(false);
            }
        }
    }
    
    /**
     * onGPULanguageUpdate answers filter change 2. onDBUpdate(true) answers other filter changes,
     * and onDBUpdate(false) answers install or removal of the download package.
     */
    public interface EffectsDBListener {
        public void onGPULanguageUpdate();
        public void onDBUpdate(boolean forGPU);
    }
}
