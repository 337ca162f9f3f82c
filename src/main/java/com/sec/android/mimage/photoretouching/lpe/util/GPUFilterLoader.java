/*
 * Loads the list of supported GPU effect filters from SecImaging into shared lists, and reloads it
 * in the background when the imaging manager reports a package or language change.
 * registerGPUFilterChangeListener installs a listener whose callbacks cancel an earlier task of
 * the same kind and start a Refreshtask or RefreshtaskForLanguageChange. Both tasks call
 * loadExternalFilters off the UI thread and then ask the StateManager to reload thumbnails. Two
 * progress dialogs are kept apart: progressDialog covers package-change refreshes, and
 * mProgressDialog covers startProgressbar and language refreshes. cleanUp drops the context, state
 * manager and imaging references, so it should come only once no more callbacks or tasks are
 * expected.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.samsung.android.camera.filter.SemFilter;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.lpe.core.SecImaging;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GPUFilterLoader {
    private static final String TAG = "PEDIT_Photoretouching";
    /**
     * Static, so every GPUFilterLoader instance shares and overwrites the same effect, title and
     * name lists; the getters hand out these live lists, not copies.
     */
    private static ArrayList<ExtEffectItem> mExternalEffects = new ArrayList<ExtEffectItem>();
    private static ArrayList<String> mGPUTitleNames = new ArrayList<String>();
    private static ArrayList<String> mGPUEffectNames = new ArrayList<String>();
    ArrayList<String> mVendorEffectnames = new ArrayList<String>();
    /**
     * Stays null until the first load and is replaced by a fresh list on every load, so a list
     * obtained earlier from getIDs keeps the old ids.
     */
    private static ArrayList<Integer> mIds;
    private Context mActivityContext = null;
    private int mCursorCount = 0;
    /**
     * Set from each package-change refresh's result in Refreshtask.onPostExecute.
     */
    private int currentFilterCount;
    private Refreshtask task;
    private RefreshtaskForLanguageChange mLangaugeChangetask;
    StateManager mStateManager;
    private List<SemFilter> mSemFilterList = null;
    private SecImaging mSecImaging;
    private ProgressDialog progressDialog;
    ProgressDialog mProgressDialog;

    public GPUFilterLoader(Context mContext, StateManager stateManager, SecImaging secImaging) {
        mActivityContext = mContext;
        mStateManager = stateManager;
        mSecImaging = secImaging;
    }

    public void registerGPUFilterChangeListener() {
        if (mSecImaging != null) {

            // With a core size of 1 and a bounded queue of 200, ThreadPoolExecutor adds threads
            // beyond the first only once 200 tasks are waiting, so refreshes normally run one
            // after another; idle extra threads exit after 100 seconds.
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(200);
            final Executor threadPoolExecutor = new ThreadPoolExecutor(1, 200, 100, TimeUnit.SECONDS, workQueue);

            mSecImaging.setOnSecImagingManagerListener(new SecImaging.OnSecImagingManagerListener() {

                @Override
                public void onPackageChange() {
                    // Cancels a refresh that is still queued or running before starting a new one,
                    // so only the latest package change's result reaches onPostExecute;
                    // cancel(true) also interrupts a running load.
                    if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING
                            || task.getStatus() == AsyncTask.Status.PENDING)) {
                        task.cancel(true);
                        task = null;
                    }
                    // Assumes the context is an Activity; when it is finishing, no new dialog is
                    // shown and the old one is dismissed and dropped, but the refresh below still
                    // starts.
                    if (((Activity) mActivityContext).isFinishing()) {
                        if (progressDialog != null) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        progressDialog = null;
                    } else {
                        // A blocking spinner is shown only when the main state equals 4096; any
                        // earlier dialog is dismissed first so that only one stays on screen.
                        if (mStateManager.getMainState() == 4096) {
                            if (isProgressDialogDissmissable()) {
                                dissmissProgressDialog();
                            }
                            progressDialog = new ProgressDialog(mActivityContext);
                            progressDialog.setIndeterminate(true);
                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            progressDialog.show();
                            // Calling setContentView after show replaces the default dialog layout
                            // with a bare ProgressBar on the transparent background;
                            // setCancelable(false) keeps the back key from closing it.
                            progressDialog.setContentView(new ProgressBar(mActivityContext));
                            progressDialog.setCancelable(false);
                        }
                    }
                    task = new Refreshtask();
                    task.executeOnExecutor(threadPoolExecutor);
                }

                @Override
                public void onLanguageChange() {
                    // Only a RUNNING language task is cancelled; a PENDING one stays queued, so
                    // both will run.
                    if (mLangaugeChangetask != null && mLangaugeChangetask.getStatus() == AsyncTask.Status.RUNNING) {
                        mLangaugeChangetask.cancel(true);
                        mLangaugeChangetask = null;
                    }
                    mLangaugeChangetask = new RefreshtaskForLanguageChange();
                    mLangaugeChangetask.executeOnExecutor(threadPoolExecutor);
                }
            });
        }
    }

    public void setGPUFilterChangeListener(SecImaging.OnSecImagingManagerListener listener) {
        if (mSecImaging != null) {
            mSecImaging.setOnSecImagingManagerListener(listener);
        }
    }

    /**
     * Clears the shared lists, then fills them in step from getSupportedEffectFilterList, so index
     * i in each list and in mIds refers to the same filter. For three filters, mIds becomes 0, 1,
     * 2 and each ExtEffectItem gets an id and effect id equal to its index. When the filter list
     * is null it returns 0 and leaves the lists empty, and mCursorCount keeps its previous value.
     */
    public int loadExternalFilters() {

        mExternalEffects.clear();
        mGPUTitleNames.clear();
        mGPUEffectNames.clear();
        mVendorEffectnames.clear();
        mIds = new ArrayList<Integer>();
        mSemFilterList = mSecImaging.getSupportedEffectFilterList();
        if (mSemFilterList == null) {
            return 0;
        } else {
            for (int i = 0; i < mSemFilterList.size(); i++) {
                SemFilter item = mSemFilterList.get(i);
                mGPUTitleNames.add(item.getTitle());
                mVendorEffectnames.add(item.getVendor());
                mGPUEffectNames.add(item.getFilterName());

                mIds.add(i);
                mExternalEffects.add(new ExtEffectItem(i, i, item.getTitle(),  item.getFilterName(), item
                        .getFilterName()));
            }
            // Runs after the loop, so Utils receives the full title list.
            Utils.updateGPUEffectNames(mGPUTitleNames);
            mCursorCount = mSemFilterList.size();
            return mSemFilterList.size();
        }
    }

    public ArrayList<ExtEffectItem> getExternalEffects() {
        return mExternalEffects;
    }

    public int getExternalEffectCount() {
        return mExternalEffects != null ? mExternalEffects.size() : 0;
    }

    public ArrayList<String> getGPUTitleNames() {
        return mGPUTitleNames;
    }

    public ArrayList<String> getGPUEffectNames() {
        return mGPUEffectNames;
    }

    public ArrayList<Integer> getIDs() {
        return mIds;
    }

    public ArrayList<String> getVendorandEffectNames() {
        return mVendorEffectnames;
    }

    private class Refreshtask extends AsyncTask<Void, Void, Integer> {
        private boolean isCanceled = false;

        @Override
        protected Integer doInBackground(Void... arg0) {
            return loadExternalFilters();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Thumbnails are reloaded only for a PhotoRetouching host and only when this task was
            // not cancelled; currentFilterCount is updated regardless.
            if (mActivityContext instanceof PhotoRetouching && !isCanceled) {
                mStateManager.reloadGPUEffectThumbs(true);
            }
            currentFilterCount = result;
        }

        @Override
        protected void onCancelled(Integer result) {
            super.onCancelled(result);
            // Marks the task so that a late onPostExecute skips the reload, and closes the
            // package-change dialog if it is still showing on a live Activity.
            isCanceled = true;
            if (isProgressDialogDissmissable()) {
                progressDialog.dismiss();
            }
        }
    }

    private class RefreshtaskForLanguageChange extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... arg0) {
            // Returns -1 without touching the lists when GPU filters are unsupported;
            // onPostExecute still reloads thumbnails and closes mProgressDialog.
            if (Utils.isGPUFilterSupported(mActivityContext)) {
                return loadExternalFilters();
            } else {
                return -1;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mActivityContext instanceof PhotoRetouching) {
                mStateManager.reloadThumbsOnlanguageChange();
            }
            // Dismisses mProgressDialog if it is showing and then drops it, so a later
            // startProgressbar creates a fresh one.
            if (mProgressDialog != null && (mProgressDialog.isShowing() || isProgressDialogDissmissable())) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        @Override
        protected void onCancelled(Integer result) {
            super.onCancelled(result);
            if (isProgressDialogDissmissable()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Same check as the outer method of that name, but for mProgressDialog rather than
         * progressDialog; inside this task it shadows the outer one.
         */
        private boolean isProgressDialogDissmissable() {
            return ((mActivityContext instanceof Activity) && !((Activity) mActivityContext).isFinishing()
                    && mProgressDialog != null && mProgressDialog.isShowing());
        }
    }

    /**
     * Holds one supported filter's index-based ids, its title as the effect name, and its filter
     * name.
     */
    public class ExtEffectItem {
        private int mId;
        private int mEffectId;
        private String mEffect;
        private String mFilter;

        public ExtEffectItem(int id, int effectid, String effect, String filter, String filtertype) {
            mId = id;
            mEffectId = effectid;
            mEffect = effect;
            mFilter = filter;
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

    }

    public int getCursorCount() {
        return mCursorCount;
    }

    public void startRefreshtask() {
        // Uses AsyncTask.execute, which runs on the default serial executor rather than the
        // listener's pool; only a RUNNING task is cancelled first.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
            task = null;
        }
        task = new Refreshtask();
        task.execute();
    }

    /**
     * Shows mProgressDialog only while the Activity is alive and the main state is 4096, and
     * starts a language refresh only when GPU filters are unsupported; that task then returns -1
     * and dismisses the dialog in onPostExecute. When GPU filters are supported, the dialog stays
     * up until a language-change task or a later startProgressbar call dismisses it.
     */
    public void startProgressbar() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (!((Activity) mActivityContext).isFinishing()) {
            if (mStateManager != null && mStateManager.getMainState() == 4096) {

                mProgressDialog = new ProgressDialog(mActivityContext);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mProgressDialog.show();
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setContentView(new ProgressBar(mActivityContext));
            }
            if (!Utils.isGPUFilterSupported(mActivityContext)) {
                if (mLangaugeChangetask != null && mLangaugeChangetask.getStatus() == AsyncTask.Status.RUNNING) {
                    mLangaugeChangetask.cancel(true);
                    mLangaugeChangetask = null;
                }
                mLangaugeChangetask = new RefreshtaskForLanguageChange();
                mLangaugeChangetask.execute();
            }
        } else {
            // A finishing Activity gets no new dialog; any dialog that is shown is closed and the
            // reference dropped.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

    }

    public void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Guards dismissals of the package-change dialog: it returns false unless the context is a
     * non-finishing Activity and progressDialog exists and is showing.
     */
    public boolean isProgressDialogDissmissable() {
        return ((mActivityContext instanceof Activity) && !((Activity) mActivityContext).isFinishing()
                && progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Drops the context, state manager and imaging references; the installed listener and any
     * running task are not cancelled here.
     */
    public void cleanUp() {
        mStateManager = null;
        mActivityContext = null;
        mSecImaging = null;
    }

}
