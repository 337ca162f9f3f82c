// Stand-in for the vendor S Pen SDK page: background colour and image, the objects drawn on it, and its undo history.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class SpenPageDoc {
    public static final int BACKGROUND_IMAGE_MODE_CENTER = 0;
    public static final int BACKGROUND_IMAGE_MODE_STRETCH = 1;
    public static final int BACKGROUND_IMAGE_MODE_FIT = 2;

    public interface HistoryListener {
        void onCommit(SpenPageDoc page);

        void onUndoable(SpenPageDoc page, boolean undoable);

        void onRedoable(SpenPageDoc page, boolean redoable);
    }

    /** One step of the history: the objects it put on (added) or took off the page. */
    public static class HistoryUpdateInfo {
        public final List<SpenObjectBase> added;
        public final List<SpenObjectBase> removed;

        HistoryUpdateInfo(List<SpenObjectBase> added, List<SpenObjectBase> removed) {
            this.added = added;
            this.removed = removed;
        }
    }

    private final int mWidth;
    private final int mHeight;
    private int mBackgroundColor;
    private int mBackgroundImageMode;
    private Bitmap mBackgroundImage;
    private final List<SpenObjectBase> mObjects = new ArrayList<>();
    private final List<HistoryUpdateInfo> mUndo = new ArrayList<>();
    private final List<HistoryUpdateInfo> mRedo = new ArrayList<>();
    private HistoryListener mHistoryListener;

    SpenPageDoc(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundImageMode(int mode) {
        mBackgroundImageMode = mode;
    }

    public int getBackgroundImageMode() {
        return mBackgroundImageMode;
    }

    /** The image is kept by reference (not saved with the page). */
    public void setVolatileBackgroundImage(Bitmap bitmap) {
        mBackgroundImage = bitmap;
    }

    public Bitmap getBackgroundImage() {
        return mBackgroundImage;
    }

    public void setHistoryListener(HistoryListener listener) {
        mHistoryListener = listener;
    }

    /** Puts an object on the page as one step of the history. */
    public void appendObject(SpenObjectBase object) {
        mObjects.add(object);
        List<SpenObjectBase> added = new ArrayList<>();
        added.add(object);
        commit(new HistoryUpdateInfo(added, new ArrayList<>()));
    }

    public void removeAllObject() {
        if (mObjects.isEmpty()) {
            return;
        }
        List<SpenObjectBase> removed = new ArrayList<>(mObjects);
        mObjects.clear();
        commit(new HistoryUpdateInfo(new ArrayList<>(), removed));
    }

    private void commit(HistoryUpdateInfo step) {
        mUndo.add(step);
        mRedo.clear();
        if (mHistoryListener != null) {
            mHistoryListener.onCommit(this);
            mHistoryListener.onUndoable(this, true);
            mHistoryListener.onRedoable(this, false);
        }
    }

    public ArrayList<SpenObjectBase> getObjectList() {
        return new ArrayList<>(mObjects);
    }

    /** includeInvisible is accepted for the callers; every object here is visible. */
    public int getObjectCount(boolean includeInvisible) {
        return mObjects.size();
    }

    public boolean isUndoable() {
        return !mUndo.isEmpty();
    }

    public boolean isRedoable() {
        return !mRedo.isEmpty();
    }

    public HistoryUpdateInfo[] undo() {
        if (mUndo.isEmpty()) {
            return new HistoryUpdateInfo[0];
        }
        HistoryUpdateInfo step = mUndo.remove(mUndo.size() - 1);
        mObjects.removeAll(step.added);
        mObjects.addAll(step.removed);
        mRedo.add(step);
        notifyState();
        return new HistoryUpdateInfo[] {step};
    }

    public HistoryUpdateInfo[] redo() {
        if (mRedo.isEmpty()) {
            return new HistoryUpdateInfo[0];
        }
        HistoryUpdateInfo step = mRedo.remove(mRedo.size() - 1);
        mObjects.removeAll(step.removed);
        mObjects.addAll(step.added);
        mUndo.add(step);
        notifyState();
        return new HistoryUpdateInfo[] {step};
    }

    public HistoryUpdateInfo[] undoAll() {
        List<HistoryUpdateInfo> steps = new ArrayList<>();
        while (!mUndo.isEmpty()) {
            steps.add(undo()[0]);
        }
        return steps.toArray(new HistoryUpdateInfo[0]);
    }

    public HistoryUpdateInfo[] redoAll() {
        List<HistoryUpdateInfo> steps = new ArrayList<>();
        while (!mRedo.isEmpty()) {
            steps.add(redo()[0]);
        }
        return steps.toArray(new HistoryUpdateInfo[0]);
    }

    private void notifyState() {
        if (mHistoryListener != null) {
            mHistoryListener.onUndoable(this, isUndoable());
            mHistoryListener.onRedoable(this, isRedoable());
        }
    }

    public void clearHistory() {
        mUndo.clear();
        mRedo.clear();
        notifyState();
    }
}
