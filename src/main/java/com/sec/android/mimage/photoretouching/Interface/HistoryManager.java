/*
 * Keeps undo and redo history for an edited image as two stacks of pixel snapshots, one for the
 * preview and one for the full-size original, each saved to a file under the history directory and
 * then dropped from memory. Preview steps are changed here under a lock. The original stack is
 * changed by the callback handed to ApplyOriginalThreadManager, which receives a numbered command
 * with each add, undo, redo or reset. Each stack's index counts applied steps, and 0 means the
 * separate first snapshot stored by the init methods.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.FaceDetector;
import com.sec.android.mimage.photoretouching.Core.FileData;
import com.sec.android.mimage.photoretouching.Core.Image;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;

public class HistoryManager {

    /**
     * Trimming starts only when both the list size and the index exceed 30, so a stack holds at
     * most 31 entries: with 31 entries at index 31, the next add drops the oldest (30 left, index
     * 30), then appends (31 again).
     */
    private static final int MAX_HISTORY = 30;

    /**
     * This callback is handed to ApplyOriginalThreadManager in the constructor; its methods change
     * mOriginalHistoryList and mOriginalCurrentIndex and take no lock.
     */
    private ApplyOriginalThreadManager.OnCallBackForHistory mHistoryManagerCallback = new ApplyOriginalThreadManager.OnCallBackForHistory() {

        @Override
        public void addHistory(int[] bitmap, int width, int height) {
            // A null array records nothing and leaves the index unchanged.
            if (bitmap == null) {
                return;
            }
            QuramUtil.LogD("TK addHistory");

            HistoryInfo hInfo = new HistoryInfo();
            hInfo.data = bitmap;
            hInfo.width = width;
            hInfo.height = height;

            // Each name joins a prefix to a timestamp-based name from getFileName, so original and
            // preview files made in the same millisecond stay distinct.
            hInfo.fileName = "original" + getFileName();
            hInfo.directory = QuramUtil.HISTORY_PATH;

            if (mOriginalHistoryList != null) {
                if (mOriginalHistoryList.size() > MAX_HISTORY && mOriginalCurrentIndex > MAX_HISTORY) {
                    HistoryInfo hi = mOriginalHistoryList.remove(0);
                    FileData.deleteFile(hi.directory, hi.fileName);
                    mOriginalCurrentIndex--;
                }

                // A new step after undos discards the redo tail: with 5 entries at index 2, the
                // loop removes position 2 three times and deletes each file, leaving 2 entries
                // before the append.
                if (isOriginalRedo()) {
                    final int listSize = mOriginalHistoryList.size();
                    for (int i = mOriginalCurrentIndex; i < listSize; i++) {
                        HistoryInfo hi = mOriginalHistoryList.remove(mOriginalCurrentIndex);
                        FileData.deleteFile(hi.directory, hi.fileName);
                    }
                }
                mOriginalHistoryList.add(hInfo);
                FileData.saveData(hInfo.directory, hInfo.fileName, hInfo.data, hInfo.width, hInfo.height);
                mOriginalCurrentIndex++;

                // Pixels now live only in the file; later loads read them back.
                hInfo.data = null;

            }
            QuramUtil.LogD("TK addHistory end");
        }

        @Override
        public void undo(ImageData imageData) {
            HistoryInfo hInfo = null;
            if (mOriginalHistoryList != null && mOriginalHistoryList.size() > 0) {
                // Index 1 means one applied step, shown by entry 0; going below 1 falls back to
                // the first original and pins the index at 0, even if it was already 0.
                mOriginalCurrentIndex--;
                if (mOriginalCurrentIndex < 1) {
                    hInfo = undoAllOriginal();
                } else {
                    hInfo = mOriginalHistoryList.get(mOriginalCurrentIndex - 1);
                }
            }
            loadOriginalData(hInfo, imageData);
        }

        @Override
        public void redo(ImageData imageData) {
            HistoryInfo hInfo = null;
            if (mOriginalHistoryList != null && mOriginalHistoryList.size() > 0) {
                // Past the end there is nothing to redo, so the index is restored and the null
                // entry makes loadOriginalData do nothing.
                mOriginalCurrentIndex++;
                if (mOriginalCurrentIndex <= mOriginalHistoryList.size()) {
                    hInfo = mOriginalHistoryList.get(mOriginalCurrentIndex - 1);
                } else {
                    --mOriginalCurrentIndex;
                }
            }
            loadOriginalData(hInfo, imageData);
        }

        @Override
        public void undoAll(ImageData imageData) {
            HistoryInfo hInfo = null;
            if (mFirstOriginal != null) {
                hInfo = mFirstOriginal;
            }
            mOriginalCurrentIndex = 0;
            loadOriginalData(hInfo, imageData);
        }

        @Override
        public void redoAll(ImageData imageData) {
            HistoryInfo hInfo = null;
            if (mOriginalHistoryList != null && mOriginalHistoryList.size() > 0) {
                hInfo = mOriginalHistoryList.get(mOriginalHistoryList.size() - 1);
            }
            mOriginalCurrentIndex = mOriginalHistoryList.size();
            loadOriginalData(hInfo, imageData);
        }

        @Override
        public void addPreviewHistory(int[] bitmap, int width, int height) {

            HistoryInfo hInfo = null;

            // Overwrites the current preview step instead of adding one: the entry at index-1 is
            // taken out, given the new pixels and appended again, keeping its file name so
            // saveData rewrites the same file; the index is unchanged.
            if (mPreviewHistoryList != null && mPreviewHistoryList.size() > 0) {
                if (mPreviewCurrentIndex >= 1) {
                    hInfo = mPreviewHistoryList.remove(mPreviewCurrentIndex - 1);
                }
            }

            // At index 0, or with an empty list, nothing is stored, but the view refresh below
            // still runs.
            if (hInfo != null) {
                hInfo.data = bitmap;
                hInfo.width = width;
                hInfo.height = height;

                mPreviewHistoryList.add(hInfo);
                FileData.saveData(hInfo.directory, hInfo.fileName, hInfo.data, hInfo.width, hInfo.height);
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mContext must be an Activity for the cast above; the refresh touches views,
                    // so it is posted to the UI thread and happens only in normal view mode.
                    if (ViewStatus.getCurrentMode() == ViewStatus.NORMAL_VIEW) {
                        ImageEditView iView = (ImageEditView) ((Activity) mContext).findViewById(R.id.editview);
                        iView.requestLayout();
                        iView.invalidate();
                    }
                }
            });
        }
    };

    /**
     * One snapshot: directory and fileName locate the saved pixels, data holds them only until
     * they are saved, and isFacePresent keeps the face detection result for that image.
     */
    public class HistoryInfo {
        public String directory = null;
        public String fileName = null;
        public int[] data = null;
        public int width = 0;
        public int height = 0;
        public boolean isFacePresent = false;

    }

    /**
     * -1 means no position is recorded; setCurrentSavedIndex copies the preview index here and
     * destroy resets it.
     */
    private int mCurrentSavedIndex = -1;

    /**
     * Count of applied preview steps: 0 shows mFirstPreview, and n shows mPreviewHistoryList entry
     * n-1.
     */
    private int mPreviewCurrentIndex = 0;
    /**
     * Same meaning for the original stack, which moves through the callback and can sit at a
     * different position from the preview index.
     */
    private int mOriginalCurrentIndex = 0;
    private String mFileName = "HistoryInfo";
    private HistoryInfo mFirstPreview = null;
    private HistoryInfo mFirstOriginal = null;

    private ApplyOriginalThreadManager mApplyOriginalThreadManager = null;

    private ArrayList<HistoryInfo> mPreviewHistoryList = null;
    private ArrayList<HistoryInfo> mOriginalHistoryList = null;
    /**
     * Guards the preview list and index between addHistoryFunc, which may run on its own thread,
     * and undo and redo.
     */
    private final Object mPreviewLock = new Object();
    private Context mContext = null;

    /**
     * Set by face detection on each new snapshot and restored from the entry on undo and redo.
     */
    public boolean isFaceDetected = false;
    private FaceDetector mFaceDetector = null;

    public HistoryManager(Context context) {

        mContext = context;

        mPreviewHistoryList = new ArrayList<HistoryInfo>();
        mOriginalHistoryList = new ArrayList<HistoryInfo>();
        mApplyOriginalThreadManager = new ApplyOriginalThreadManager(mHistoryManagerCallback);

        if (QuramUtil.isNobleFeature()) {
            mFaceDetector = new FaceDetector();
        }

        // Deletes every file left in the history directory, so new entries start from an empty
        // folder.
        File file = QuramUtil.checkOrMakeFileDirectory(QuramUtil.HISTORY_PATH);
        if (file != null) {
            File[] childFileList = file.listFiles();
            if (childFileList != null) {
                for (File childFile : childFileList) {
                    boolean del = childFile.delete();
                    if (del == false)
                        QuramUtil.LogE("childFile Deletion failed");

                }
            }
        }

    }

    /**
     * Releases the face detector, deletes the file of every entry and of both first snapshots,
     * nulls the lists, then empties the history directory again to catch files no entry tracks.
     */
    public void destroy() {
        if(mFaceDetector != null) {
            mFaceDetector.destroy();
            mFaceDetector = null;
        }
        if (mPreviewHistoryList != null) {
            for (int i = 0; i < mPreviewHistoryList.size(); i++) {
                HistoryInfo hInfo = mPreviewHistoryList.get(i);
                FileData.deleteFile(hInfo.directory, hInfo.fileName);
            }
            mPreviewHistoryList.clear();
        }
        mCurrentSavedIndex = -1;
        if (mOriginalHistoryList != null) {
            for (int i = 0; i < mOriginalHistoryList.size(); i++) {
                HistoryInfo hInfo = mOriginalHistoryList.get(i);
                FileData.deleteFile(hInfo.directory, hInfo.fileName);
            }
            mOriginalHistoryList.clear();
        }

        mPreviewHistoryList = null;
        mOriginalHistoryList = null;

        if (mFirstPreview != null) {
            FileData.deleteFile(mFirstPreview.directory, mFirstPreview.fileName);
        }

        mFirstPreview = null;
        if (mFirstOriginal != null) {
            FileData.deleteFile(mFirstOriginal.directory, mFirstOriginal.fileName);
        }
        mFirstOriginal = null;

        File file = QuramUtil.checkOrMakeFileDirectory(QuramUtil.HISTORY_PATH);
        if (file != null) {
            File[] childFileList = file.listFiles();
            if (childFileList != null) {
                for (File childFile : childFileList) {
                    boolean del = childFile.delete();
                    if (del == false)
                        QuramUtil.LogE("childFile deletion failed");
                }
            }
        }

    }

    /**
     * At index 1 an undo leads to the first preview, so it is offered only when that exists; above
     * 1 an earlier list entry always exists.
     */
    public boolean isUndo() {
        boolean ret = false;
        if (mPreviewHistoryList != null && mPreviewHistoryList.size() > 0) {
            if (mPreviewCurrentIndex == 1) {
                if (mFirstPreview != null) {
                    ret = true;
                }
            } else if (mPreviewCurrentIndex > 1) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * True while entries lie beyond the current index, as after an undo; isPreviewRedo makes the
     * same check.
     */
    public boolean isRedo() {
        boolean ret = false;
        if (mPreviewHistoryList != null && mPreviewHistoryList.size() > 0) {
            if (mPreviewCurrentIndex < mPreviewHistoryList.size()) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean isPreviewRedo() {
        boolean ret = false;
        if (mPreviewHistoryList != null && mPreviewHistoryList.size() > 0) {
            if (mPreviewCurrentIndex < mPreviewHistoryList.size()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Used by the callback's addHistory to decide whether to discard the original redo tail.
     */
    public boolean isOriginalRedo() {
        boolean ret = false;
        if (mOriginalHistoryList != null && mOriginalHistoryList.size() > 0) {
            if (mOriginalCurrentIndex < mOriginalHistoryList.size()) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean undo(ImageData imageData, int viewWidth, int viewHeight) {
        boolean result = true;
        // Refused while ApplyOriginalThreadManager is busy; the caller gets false and neither
        // stack moves.
        if (isDoingThread() || mApplyOriginalThreadManager.isUndoRedoThread()) {
            result = false;
        } else {
            synchronized (mPreviewLock) {
            HistoryInfo hInfo = null;
            if (mPreviewHistoryList != null && mPreviewHistoryList.size() > 0) {
                mPreviewCurrentIndex--;
                // Below 1 the first preview is shown and the index pinned at 0.
                if (mPreviewCurrentIndex < 1) {
                    hInfo = undoAllPreview();
                } else {
                    hInfo = mPreviewHistoryList.get(mPreviewCurrentIndex - 1);
                }
            }
            isFaceDetected = hInfo.isFacePresent;

            // Order: send command 1 to the thread manager, resize the original buffer to the entry
            // one step before the current original index, then load preview pixels.
            mApplyOriginalThreadManager.setData(imageData, 1);
            // Only width and height reach the buffer here, because loadOrignalData reads no
            // pixels; with an original index of 3 this passes 2 and picks entry 1.
            loadOrignalData(mOriginalCurrentIndex - 1, imageData);
            loadPreviewData(hInfo, imageData, viewWidth, viewHeight);

            // Textures are reloaded after both buffers change so the display matches them.
            if (mContext != null) {
                imageData.loadTextures(mContext);
            }
            }
        }

        return result;
    }

    public boolean redo(ImageData imageData, int viewWidth, int viewHeight) {
        boolean result = true;
        if (isDoingThread() || mApplyOriginalThreadManager.isUndoRedoThread()) {
            result = false;
        } else {
            synchronized (mPreviewLock) {
            HistoryInfo hInfo = null;
            if (mPreviewHistoryList != null && mPreviewHistoryList.size() > 0) {
                mPreviewCurrentIndex++;
                // Only an existing next entry is applied; at the end the index is restored and
                // nothing loads, yet true is still returned.
                if (mPreviewCurrentIndex <= mPreviewHistoryList.size()) {
                    hInfo = mPreviewHistoryList.get(mPreviewCurrentIndex - 1);

                } else {
                    --mPreviewCurrentIndex;
                }
            }
            if (hInfo != null) {
                isFaceDetected = hInfo.isFacePresent;
                // Here the original buffer is sized to the step after the current original index
                // before command 2 is sent, the reverse of undo's order.
                loadOrignalData(mOriginalCurrentIndex + 1, imageData);
                mApplyOriginalThreadManager.setData(imageData, 2);
                loadPreviewData(hInfo, imageData, viewWidth, viewHeight);

                if (mContext != null) {
                    imageData.loadTextures(mContext);
                }
            }
            }
        }
        return result;
    }

    /**
     * Returns to both first snapshots: the preview index becomes 0 at once, the original buffer
     * takes the first original's size, and the thread manager gets command 3, with textures loaded
     * both before and after that call.
     */
    public HistoryInfo undoAll(ImageData imageData, int viewWidth, int viewHeight) {
        HistoryInfo hInfo = null;
        if (mFirstPreview != null) {
            hInfo = mFirstPreview;
        }
        isFaceDetected = hInfo.isFacePresent;
        mPreviewCurrentIndex = 0;
        loadOrignalData(0, imageData);
        loadPreviewData(hInfo, imageData, viewWidth, viewHeight);

        if (mContext != null) {
            imageData.loadTextures(mContext);
        }

        mApplyOriginalThreadManager.setData(imageData, 3);

        if (mContext != null) {
            imageData.loadTextures(mContext);
        }

        return hInfo;
    }

    private HistoryInfo undoAllOriginal() {
        HistoryInfo hInfo = null;
        if (mFirstOriginal != null) {
            hInfo = mFirstOriginal;
        }
        mOriginalCurrentIndex = 0;
        return hInfo;
    }

    private HistoryInfo undoAllPreview() {
        HistoryInfo hInfo = null;
        if (mFirstPreview != null) {
            hInfo = mFirstPreview;
        }
        mPreviewCurrentIndex = 0;
        return hInfo;
    }

    /**
     * Jumps to the last preview entry and the last original's size and sets the preview index to
     * the list size; command 4 goes to the thread manager before anything loads.
     */
    public HistoryInfo redoAll(ImageData imageData, int viewWidth, int viewHeight) {
        HistoryInfo hInfo = null;
        if (mPreviewHistoryList != null) {
            if (mPreviewHistoryList.size() > 0) {
                hInfo = mPreviewHistoryList.get(mPreviewHistoryList.size() - 1);
            }
            isFaceDetected = hInfo.isFacePresent;
            mPreviewCurrentIndex = mPreviewHistoryList.size();
        }

        mApplyOriginalThreadManager.setData(imageData, 4);

        loadOrignalData(mOriginalHistoryList.size(), imageData);
        loadPreviewData(hInfo, imageData, viewWidth, viewHeight);

        if (mContext != null) {
            imageData.loadTextures(mContext);
        }

        return hInfo;
    }

    /**
     * Reads width*height ints from the entry's file into a new array, then replaces the preview
     * buffer and sets the view size; it returns true for any non-null entry, even when the file
     * read fails and nothing changes.
     */
    public boolean loadPreviewData(HistoryInfo info, ImageData imageData, int viewWidth, int viewHeight) {
        boolean result = false;
        if (info != null) {
            result = true;
            int[] data = new int[info.width * info.height];
            if (FileData.loadData(info.directory, info.fileName, data, info.width, info.height)) {
                imageData.updatePreviewBuffer(data, info.width, info.height);
                imageData.setViewSize(viewWidth, viewHeight);
            }
        }
        return result;
    }

    /**
     * Clamps the 1-based index: below 1 picks mFirstOriginal, above the size picks the last entry,
     * otherwise entry index-1, so with 3 entries 5 gives entry 2 and 0 gives the first original.
     * With an empty list nothing happens, even for 0.
     */
    public void loadOrignalData(int index, ImageData imageData) {
        HistoryInfo hInfo = null;
        if (mOriginalHistoryList != null && mOriginalHistoryList.size() > 0) {
            if (index < 1) {
                if (mFirstOriginal != null) {
                    hInfo = mFirstOriginal;
                }
            } else if (index > mOriginalHistoryList.size()) {
                hInfo = mOriginalHistoryList.get(mOriginalHistoryList.size() - 1);
            } else {
                hInfo = mOriginalHistoryList.get(index - 1);
            }
        }

        if (hInfo != null) {
            imageData.updateOriginalBuffer(hInfo.width, hInfo.height);
        }
    }

    /**
     * Pixel-reading counterpart used by the callback: loads the file and replaces the original
     * buffer contents, while a null entry or failed read leaves the buffer as it was.
     */
    public void loadOriginalData(HistoryInfo info, ImageData imageData) {
        if (info != null) {
            int[] data = new int[info.width * info.height];
            if (FileData.loadData(info.directory, info.fileName, data, info.width, info.height)) {
                imageData.updateOriginalBuffer(data, info.width, info.height);
            }
        }
    }

    /************************************************************************
     *
     * @return null while the preview and original histories are at different
     *         positions, else the original history entry for the current position
     ***********************************************************************/
    public HistoryInfo getOriginalHistory() {
        if (mPreviewCurrentIndex != mOriginalCurrentIndex) {
            return null;
        }
        if (mOriginalHistoryList.size() < 1 || mPreviewCurrentIndex < 1) {
            return mFirstOriginal;
        }
        // Both indices equal n here, so entry n-1 is the current original; both at 2 give entry 1.
        return mOriginalHistoryList.get(mPreviewCurrentIndex - 1);

    }

    /**
     * Stores the base preview that undoing everything returns to; face detection runs first so the
     * entry carries its result, and bitmap must hold at least width*height ints or arraycopy
     * throws.
     */
    public void initFirstPreviewHistory(int[] bitmap, int width, int height) {

        if (bitmap == null) {
            return;
        }
        if (mFaceDetector != null) {
            isFaceDetected = mFaceDetector.init(bitmap, width, height);
        }

        int[] pixels = new int[width * height];
        System.arraycopy(bitmap, 0, pixels, 0, width * height);

        HistoryInfo hInfo = new HistoryInfo();
        hInfo.data = pixels;
        hInfo.width = width;
        hInfo.height = height;

        hInfo.fileName = "preview" + getFileName();
        hInfo.directory = QuramUtil.HISTORY_PATH;
        hInfo.isFacePresent = isFaceDetected;
        mFirstPreview = hInfo;

        FileData.saveData(hInfo.directory, hInfo.fileName, hInfo.data, hInfo.width, hInfo.height);

        hInfo.data = null;
    }

    public void firstTimeQueryForTheFaceDetection(int[] originalInputData, int originalWidth, int originalHeight) {
        if (mFaceDetector != null) {
            isFaceDetected = mFaceDetector.init(originalInputData, originalWidth, originalHeight);
        }
    }

    /**
     * Base original state; it runs no detection and takes isFaceDetected as it stands from the
     * last run.
     */
    public void initFirstOriginalHistory(int[] bitmap, int width, int height) {

        if (bitmap == null) {
            return;
        }

        int[] pixels = new int[width * height];
        System.arraycopy(bitmap, 0, pixels, 0, width * height);

        HistoryInfo hInfo = new HistoryInfo();
        hInfo.data = pixels;
        hInfo.width = width;
        hInfo.height = height;

        hInfo.fileName = "original" + getFileName();
        hInfo.directory = QuramUtil.HISTORY_PATH;
        hInfo.isFacePresent = isFaceDetected;

        mFirstOriginal = hInfo;
        FileData.saveData(hInfo.directory, hInfo.fileName, hInfo.data, hInfo.width, hInfo.height);

        hInfo.data = null;
    }

    /**
     * Only hands the effect and image to the thread manager with command 6; the cancel below sends
     * command 7.
     */
    public void applyOriginalInBackground(EffectInfo effectInfo, ImageData imageData) {
        mApplyOriginalThreadManager.setData(effectInfo, imageData, 6);
    }

    public void cancelApplyOriginalInBackground(ImageData imageData) {
        mApplyOriginalThreadManager.setData(imageData, 7);
    }

    /**
     * Both branches add one preview step and send command 0 with the effect. Without crop
     * artifacts the manager is told first and the preview is saved on a new thread that uses the
     * caller's array uncopied; otherwise the preview is stored on this thread before the manager
     * is told.
     */
    public void addHistory(final int[] bitmap, final int width, final int height, final EffectInfo effectInfo) {
        if (QuramUtil.isCropArtifactRequired() == false) {
            mApplyOriginalThreadManager.setData(effectInfo, 0);
            if (bitmap != null) {

                final EffectInfo effectInfoCopy = effectInfo;

                // preview history is stored off the calling thread
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        addHistoryFunc(bitmap, width, height, effectInfoCopy);
                    }
                };
                thread.start();

            }

        } else {
            if (bitmap != null) {
                addHistoryFunc(bitmap, width, height, effectInfo);
            }
            mApplyOriginalThreadManager.setData(effectInfo, 0);
        }
    }

    /**
     * Face detection runs outside the lock; then, under mPreviewLock, the oldest entry is trimmed
     * past 30, any redo tail after the index is deleted, and the new entry is appended, saved and
     * made current.
     */
    public void addHistoryFunc(int[] bitmap, int width, int height, EffectInfo effectInfo) {

        if (mFaceDetector != null) {
            isFaceDetected = mFaceDetector.init(bitmap, width, height);
        }

        HistoryInfo hInfo = new HistoryInfo();
        hInfo.data = bitmap;
        hInfo.width = width;
        hInfo.height = height;

        hInfo.fileName = "preview" + getFileName();
        hInfo.directory = QuramUtil.HISTORY_PATH;
        hInfo.isFacePresent = isFaceDetected;

        synchronized (mPreviewLock) {
        if (mPreviewHistoryList != null) {

            if (mPreviewHistoryList.size() > MAX_HISTORY && mPreviewCurrentIndex > MAX_HISTORY) {
                HistoryInfo hi = mPreviewHistoryList.remove(0);
                FileData.deleteFile(hi.directory, hi.fileName);
                mPreviewCurrentIndex--;
            }

            if (isPreviewRedo()) {
                final int listSize = mPreviewHistoryList.size();
                for (int i = mPreviewCurrentIndex; i < listSize; i++) {
                    HistoryInfo hi = mPreviewHistoryList.remove(mPreviewCurrentIndex);
                    FileData.deleteFile(hi.directory, hi.fileName);
                }
            }

            mPreviewHistoryList.add(hInfo);
            FileData.saveData(hInfo.directory, hInfo.fileName, hInfo.data, hInfo.width, hInfo.height);
            mPreviewCurrentIndex++;
            hInfo.data = null;

        }
        }

    }

    /**
     * Passes the effect to the thread manager with command 5; no preview entry is added.
     */
    public void addMaskBuffer(EffectInfo effectInfo) {
        mApplyOriginalThreadManager.setData(effectInfo, 5);
    }

    /**
     * Has no body, so calls to this overload change nothing.
     */
    public void addHistory(final int[] bitmap, final int width, final int height) {
    }

    /**
     * Builds milliseconds + mFileName + extension: 1234 gives 1234HistoryInfo.png when
     * Image.isPng() is true, else 1234HistoryInfo.jpg; callers add a preview or original prefix.
     */
    private synchronized String getFileName() {
        String ret;
        String d = String.valueOf(System.currentTimeMillis());
        if (Image.isPng()) {
            ret = d + mFileName + ".png";
        } else {
            ret = d + mFileName + ".jpg";
        }
        return ret;
    }

    public boolean isDoingThread() {
        return mApplyOriginalThreadManager.isDoingThread();
    }

    /**
     * Every phase is empty: doInBackground returns null and the others only call super.
     */
    private class UndoAsyncTask extends AsyncTask<Void, Void, Void> {

        public UndoAsyncTask() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }

    public int getCurrentSavedIndex() {
        return mCurrentSavedIndex;
    }

    /**
     * Records the current preview index; getCurrentSavedIndex returns it until destroy resets it
     * to -1.
     */
    public void setCurrentSavedIndex() {
        this.mCurrentSavedIndex = mPreviewCurrentIndex;
    }

    public int getPreviewCurrentIndex() {
        return mPreviewCurrentIndex;
    }
}
