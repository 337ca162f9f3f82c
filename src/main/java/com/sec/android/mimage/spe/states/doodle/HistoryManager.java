/*
 * Keeps undo/redo snapshots of doodle strokes and sticker infos, with mHistoryPos pointing at the
 * current one. It starts with one empty snapshot at index 0, so undo never goes below it. Adding a
 * snapshot while positioned before the end drops the redo entries and releases strokes that no
 * earlier entry still holds. Eraser gestures call onSpenDown and then onSpenMove, which add one
 * snapshot on the first count change and overwrite it afterwards. backupStickerHistory must run
 * before createStickerHistory, which rebuilds the list as sticker-only snapshots.
 */
package com.sec.android.mimage.spe.states.doodle;

import com.sec.android.mimage.spe.core.DoodleInfo.StrokeInfo;
import com.sec.android.mimage.spe.states.doodle.pen.Stroke;

import java.util.ArrayList;
import java.util.HashSet;

public class HistoryManager {

    /**
     * The constructor copies both lists, so later edits to the caller's lists leave the snapshot
     * unchanged, but the Stroke and StrokeInfo objects themselves are shared between snapshots.
     */
    public static class HistoryItem {
        
        private ArrayList<Stroke> mDoodleStrokes;
        private ArrayList<StrokeInfo> mStickerStrokes;
        
        public HistoryItem(ArrayList<Stroke> doodleStrokes, ArrayList<StrokeInfo> stickerStrokes) {
            mDoodleStrokes = new ArrayList<Stroke>();
            mStickerStrokes = new ArrayList<StrokeInfo>();
            mDoodleStrokes.addAll(doodleStrokes);
            mStickerStrokes.addAll(stickerStrokes);
        }

        public ArrayList<Stroke> getDoodleStrokes() {
            return mDoodleStrokes;
        }
        
        public ArrayList<StrokeInfo> getStickerStrokes() {
            return mStickerStrokes;
        }
    }
    
    private ArrayList<HistoryItem> mHistory;
    private ArrayList<ArrayList<StrokeInfo>> mStickerHistory;
    public int mHistoryPos;
    /**
     * Records whether the current eraser gesture has already pushed its snapshot.
     */
    private boolean mIsErased;
    /**
     * This is the index into mStickerHistory that matches mHistoryPos at backup time, or -1 if no
     * kept copy lies at or before it.
     */
    private int mCurrStickerPosition;

    public HistoryManager() {
        mHistory = new ArrayList<HistoryItem>();
        mStickerHistory = new ArrayList<ArrayList<StrokeInfo>>();
        
        ArrayList<Stroke> doodleStrokes = new ArrayList<Stroke>();
        ArrayList<StrokeInfo> stickerStrokes = new ArrayList<StrokeInfo>();
        
        HistoryItem item = new HistoryItem(doodleStrokes, stickerStrokes);
        mHistory.add(item);
    }

    /**
     * With 4 entries and position 1, recycleFrom(2) removes entries 2 and 3, the new snapshot goes
     * to index 2, and the position becomes 2.
     */
    public void addHistoryItem(ArrayList<Stroke> strokes, ArrayList<StrokeInfo> stickers) {
        if (mHistoryPos < mHistory.size() - 1) {
            recycleFrom(mHistoryPos + 1);
        }
        HistoryItem item = new HistoryItem(strokes, stickers);
        mHistory.add(item);
        mHistoryPos = mHistory.size() - 1;
    }
    
    /**
     * A stroke is released only if no entry before pos holds it, and each stroke is released at
     * most once. Strokes in every entry from pos onward are considered. All entries from pos
     * onward are then removed.
     */
    private void recycleFrom(int pos) {
        // Strokes held by entries before pos are collected here so that they survive the release
        // below.
        HashSet<Stroke> strokes = new HashSet<Stroke>(); 
        HashSet<StrokeInfo> stickers = new HashSet<StrokeInfo>();
        for (int i = 0; i < pos; i++) {
            strokes.addAll(mHistory.get(i).mDoodleStrokes);
            stickers.addAll(mHistory.get(i).mStickerStrokes);
        }

        // The same stroke usually appears in several consecutive snapshots, and this set keeps it
        // from being released twice.
        HashSet<Stroke> recycledStrokes = new HashSet<Stroke>();
        for (int i = pos; i < mHistory.size(); i++) {
            ArrayList<Stroke> histStrokes = mHistory.get(i).mDoodleStrokes;
            for (Stroke stroke : histStrokes) {
                if (!strokes.contains(stroke) && !recycledStrokes.contains(stroke)) {
                    stroke.release();
                    recycledStrokes.add(stroke);
                }
            }
        }

        // Removing from the end keeps the remaining indexes valid while the loop runs.
        for (int i = mHistory.size() - 1; i >= pos; i--) {
            mHistory.remove(i);
        }
    }
    
    /**
     * Returns the snapshot to restore, or null when already at the base entry.
     */
    public HistoryItem undo() {
        HistoryItem mhistoryItem = null;
        
        if (mHistoryPos > 0) {
            mhistoryItem = mHistory.get(--mHistoryPos);
        }
        
        return mhistoryItem;
    }
    
    /**
     * Returns the next snapshot, or null when already at the last one.
     */
    public HistoryItem redo() {
        HistoryItem mhistoryItem = null;
        
        if (mHistoryPos < mHistory.size() - 1) {
            mhistoryItem = mHistory.get(++mHistoryPos);
        }
        return mhistoryItem;
    }
    
    public boolean canUndo() {
        return mHistoryPos > 0;
    }
    
    public boolean canRedo() {
        return mHistoryPos < mHistory.size() - 1;
    }

    /**
     * recycleFrom(0) has no earlier entries to protect, so it releases every doodle stroke and
     * empties the list; the add that follows finds size 0, appends the empty base at index 0 and
     * sets the position to 0.
     */
    public void reset() {
        recycleFrom(0);
        mHistory.clear();
        addHistoryItem(new ArrayList<Stroke>(), new ArrayList<StrokeInfo>());
    }

    /**
     * Clearing the flag lets the first count change of the new gesture create a fresh snapshot.
     */
    public void onSpenDown(ArrayList<Stroke> doodleStrokes,
            ArrayList<StrokeInfo> stickerStrokes) {
        mIsErased = false;
    }

    /**
     * Only list sizes are compared. For example, if the current snapshot has 5 strokes and erasing
     * leaves 4, a new snapshot is added; a later move that leaves 3 overwrites that snapshot, so
     * the whole gesture is one undo step.
     */
    public void onSpenMove(ArrayList<Stroke> doodleStrokes,
            ArrayList<StrokeInfo> stickerStrokes) {
        HistoryItem item = mHistory.get(mHistoryPos);
        if (!mIsErased) {
            // if nothing has been erased yet
            if (doodleStrokes.size() != item.getDoodleStrokes().size()
                    || stickerStrokes.size() != item.getStickerStrokes().size()) {
                // add this to history
                mIsErased = true;
                addHistoryItem(doodleStrokes, stickerStrokes);
            }
        } else {
            // if had already added previous history, just update
            if (doodleStrokes.size() != item.getDoodleStrokes().size()
                    || stickerStrokes.size() != item.getStickerStrokes().size()) {
                mIsErased = true;

                // Only the list whose size changed is replaced, and the other list keeps its
                // contents.
                if (doodleStrokes.size() != item.getDoodleStrokes().size()) {
                    item.getDoodleStrokes().clear();
                    item.getDoodleStrokes().addAll(doodleStrokes);
                }
                
                if (stickerStrokes.size() != item.getStickerStrokes().size()) {
                    item.getStickerStrokes().clear();
                    item.getStickerStrokes().addAll(stickerStrokes);
                }
            }
        }
    }
    
    /**
     * A copy is kept only when the sticker count differs from the previous kept count, which
     * starts at 0. With counts [0,0,1,1,2] and position 3, entries 2 and 4 are kept and
     * mCurrStickerPosition becomes 0.
     */
    public void backupStickerHistory() {
        int lastCount = 0;
        mCurrStickerPosition = -1;
        mStickerHistory.clear();
        for (int i = 0; i < mHistory.size(); i++) {
            HistoryItem item = mHistory.get(i);
            if (item.getStickerStrokes().size() != lastCount) {
                lastCount = item.getStickerStrokes().size();

                // Copy Strokes to new Array List
                ArrayList<StrokeInfo> stickerCopy = new ArrayList<StrokeInfo>();
                stickerCopy.addAll(item.getStickerStrokes());
                mStickerHistory.add(stickerCopy);
            }
            if (i == mHistoryPos) {
                mCurrStickerPosition = mStickerHistory.size() - 1;
            }
        }
    }
    
    /**
     * After reset, kept copy k lands at index k+1 behind the empty base, which is why the position
     * is mCurrStickerPosition + 1; in the example above the result is [empty,[1],[2]] at position
     * 1.
     */
    public void createStickerHistory() {
        reset();
        for (ArrayList<StrokeInfo> copy : mStickerHistory) {
            addHistoryItem(new ArrayList<Stroke>(), copy);
        }
        mStickerHistory.clear();
        
        mHistoryPos = mCurrStickerPosition + 1;
    }

    public HistoryItem getCurrHistory() {
        return mHistory.get(mHistoryPos);
    }

    /**
     * Each given sticker info is released only if it is not contained in any history entry.
     */
    public void releaseIfUnused(ArrayList<StrokeInfo> strokes) {
        
        for (int i = strokes.size() - 1; i >= 0; i--) {
            boolean found = false;
            StrokeInfo stroke = strokes.get(i);
        
            for (int j = 0; j <= mHistory.size() - 1; j++) {
                HistoryItem h = mHistory.get(j);
                ArrayList<StrokeInfo> stickers = h.getStickerStrokes();
                if (stickers.contains(stroke)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                stroke.release();
            }
        }
    }
    
    
    /**
     * The first entry holding the sticker is removed, and the sticker is stripped from every later
     * entry. For example, with 5 entries, the sticker in entries 2 to 4 and position 4, entry 2 is
     * removed, the old entries 3 and 4 lose the sticker, and the position becomes 3.
     */
    public void deleteFromHistory(StrokeInfo stickerInfo) {
        boolean isDeleted = false;
        for (int i = 0; i < mHistory.size(); i++) {
            HistoryItem item =  mHistory.get(i);
            
            if (item.mStickerStrokes.contains(stickerInfo)) {
                if (!isDeleted) {
                    isDeleted = true;
                    mHistory.remove(i);
                    i--;
                    if (mHistoryPos >= i) {
                        mHistoryPos--;
                    }
                }
                item.mStickerStrokes.remove(stickerInfo);
            }
        }
    }
}
