/*
 * Hosts the pen SDK's pen-settings panel and remover (eraser) settings panel as two children of
 * one FrameLayout. Every constructor leads into initSettingView, which builds both panels against
 * the given RelativeLayout, seeds the eraser list and adds the panels as children. Callers choose
 * a panel with MODE_PEN or MODE_ERASER: showSettingView and setViewMode make that panel VISIBLE
 * and the other GONE, closeSettingView hides both, and toggleShowSettingView switches between
 * these states. Pen and eraser settings are read and written straight through to the panels, and
 * the single-info setters are deferred with post.
 */
package com.sec.android.mimage.photoretouching.spen;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingView extends FrameLayout {
    private static final String TAG = "PEDIT_SettingView";
    private SpenSettingPenLayout mPenSettingView;
    private SpenSettingRemoverLayout mEraserSettingView;
    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 2;
    /**
     * Array handed to the eraser panel. initSettingView creates it with two slots and fills only
     * slot 0, and the single-info setEraserInfoList writes into it using the type as the index.
     */
    private SpenSettingRemoverInfo[] mEraserDataList;

    public SettingView(Context context, RelativeLayout layout) {
        super(context);
        initSettingView(context, layout, createImagePath(), createFontName());
    }

    public SettingView(Context context, RelativeLayout layout, HashMap<String, String> customFontName) {
        super(context);
        initSettingView(context, layout, createImagePath(), customFontName);
    }

    public SettingView(Context context, RelativeLayout layout, String customImgPath) {
        super(context);
        initSettingView(context, layout, customImgPath, createFontName());
    }

    public SettingView(Context context, RelativeLayout layout, String customImgPath,
            HashMap<String, String> customFontName) {
        super(context);
        initSettingView(context, layout, customImgPath, customFontName);
    }

    private static String createImagePath() {
        String newPath = "";
        return newPath;
    }

    private static HashMap<String, String> createFontName() {
        HashMap<String, String> custFontName = new HashMap<String, String>();
        return custFontName;
    }

    private void initSettingView(Context context, RelativeLayout layout, String customImgPath,
            HashMap<String, String> customFontName) {
        long start = System.currentTimeMillis();

        mPenSettingView = new SpenSettingPenLayout(context, customImgPath, layout, 1.0f);
        /*
         * Grace UX drops pen type 6 from the pen list.
         */
        if (Utils.isGraceUX()) {
            mPenSettingView.removePen(6);
        }
        mEraserSettingView = new SpenSettingRemoverLayout(context, customImgPath, layout, 1.0f);

        // Framecreation measures only the two panel constructions; the later log measures the
        // whole init, including the list setup and addView.
        long Framecreation = System.currentTimeMillis() - start;
        Log.i(TAG, "SettingView::viewCreation: " + Framecreation + " ms");

        // Slots are indexed by remover type. Only type 0 is filled here, with size 10, so slot 1
        // stays null until setEraserInfoList supplies it.
        mEraserDataList = new SpenSettingRemoverInfo[2];
        SpenSettingRemoverInfo info = new SpenSettingRemoverInfo();
        info.size = 10;
        info.type = 0;
        mEraserDataList[0] = info;
        mEraserSettingView.setRemoverInfoList(mEraserDataList);
        addView(mPenSettingView);
        addView(mEraserSettingView);
        long time = System.currentTimeMillis() - start;
        Log.i(TAG, "SettingView::initSettingView:: " + time + " ms");
    }

    /**
     * For any whichView other than MODE_PEN or MODE_ERASER, it returns false and changes nothing.
     * Otherwise, if that panel is showing, both panels are hidden; if not, that panel is shown in
     * viewMode and the other is hidden. Example: with the pen panel open,
     * toggleShowSettingView(MODE_PEN, m) closes it, and toggleShowSettingView(MODE_ERASER, m)
     * switches to the eraser.
     */
    public boolean toggleShowSettingView(int whichView, int viewMode) {
        boolean success = true;
        switch (whichView) {
        case MODE_PEN:
            break;
        case MODE_ERASER:
            break;
        default:
            success = false;
            break;
        }
        if (success) {
            if (isSettingViewVisible(whichView)) {
                closeSettingView();
            } else {
                setViewMode(whichView, viewMode);
            }
        }

        return success;
    }

    /**
     * Changes which panel is visible without touching its view mode; an unknown value leaves
     * visibility as it is.
     */
    public void showSettingView(int whichView) {
        switch (whichView) {
        case MODE_PEN:
            mPenSettingView.setVisibility(View.VISIBLE);
            mEraserSettingView.setVisibility(View.GONE);
            break;
        case MODE_ERASER:
            mPenSettingView.setVisibility(View.GONE);
            mEraserSettingView.setVisibility(View.VISIBLE);
        default:
            break;
        }
    }

    /**
     * Relies on View.isShown, so a panel reads as hidden whenever this container or any ancestor
     * is not visible, even if the panel itself is VISIBLE.
     */
    public boolean isSettingViewVisible(int whichView) {
        boolean success = true;

        switch (whichView) {
        case MODE_PEN:
            if (mPenSettingView != null && mPenSettingView.isShown()) {
                success = true;
            } else
                success = false;
            break;
        case MODE_ERASER:
            if (mEraserSettingView != null && mEraserSettingView.isShown()) {
                success = true;
            } else
                success = false;
            break;
        default:
            success = false;
            break;
        }
        return success;
    }

    public void setViewMode(int whichView, int viewMode) {
        switch (whichView) {
        case MODE_PEN:
            mPenSettingView.setVisibility(View.VISIBLE);
            mEraserSettingView.setVisibility(View.GONE);
            mPenSettingView.setViewMode(viewMode);
            break;
        case MODE_ERASER:
            mPenSettingView.setVisibility(View.GONE);
            mEraserSettingView.setVisibility(View.VISIBLE);
            mEraserSettingView.setViewMode(viewMode);
            break;
        default:
            break;
        }
    }

    /**
     * True when either panel is shown. The container's own visibility counts only through each
     * panel's isShown check of its ancestors.
     */
    @Override
    public boolean isShown() {
        if (mPenSettingView.isShown()) {
            return true;
        } else if (mEraserSettingView.isShown()) {
            return true;
        }
        return false;
    }

    public void closeSettingView() {
        mPenSettingView.setVisibility(View.GONE);
        mEraserSettingView.setVisibility(View.GONE);
    }

    /**
     * Returns -1 for an unknown whichView; otherwise returns the chosen panel's own view mode.
     */
    public int getViewMode(int whichView) {
        int viewMode = -1;
        switch (whichView) {
        case MODE_PEN:
            viewMode = mPenSettingView.getViewMode();
            break;
        case MODE_ERASER:
            viewMode = mEraserSettingView.getViewMode();
            break;
        default:
            break;
        }
        return viewMode;
    }

    public SpenSettingPenInfo getSpenPenInfo() {
        return mPenSettingView.getInfo();
    }

    /**
     * The change is queued with post and runs later on the UI thread, so a getSpenPenInfo call
     * made right after may still return the previous settings.
     */
    public void setSpenPenInfo(final SpenSettingPenInfo settingInfo) {
        post(new Runnable() {
            public void run() {
                mPenSettingView.setInfo(settingInfo);
            }
        });
    }

    public SpenSettingRemoverInfo getEraserInfo() {
        return mEraserSettingView.getInfo();
    }

    /**
     * Also deferred through post, so getEraserInfo can return the old value until the queued task
     * runs.
     */
    public void setEraserInfo(final SpenSettingRemoverInfo settingInfo) {
        post(new Runnable() {
            public void run() {
                mEraserSettingView.setInfo(settingInfo);
            }
        });
    }

    /**
     * Replaces the stored array entirely, so later single-info calls index into this new array.
     */
    public void setEraserInfoList(SpenSettingRemoverInfo[] infoList) {
        mEraserDataList = infoList;
        mEraserSettingView.setRemoverInfoList(mEraserDataList);
    }

    /**
     * info.type is used as the array index. It must fall within the current list's length, which
     * is 0 or 1 for the default two-slot list; otherwise an ArrayIndexOutOfBoundsException is
     * thrown. The whole list is then passed to the panel again.
     */
    public void setEraserInfoList(SpenSettingRemoverInfo info) {
        mEraserDataList[info.type] = info;
        mEraserSettingView.setRemoverInfoList(mEraserDataList);
    }

    /* set the pen info list */
    public void setSpenPenInfoList(ArrayList<SpenSettingPenInfo> mSpenSettingPenInfoList) {
        mPenSettingView.setPenInfoList(mSpenSettingPenInfoList);
    }

    public SpenSettingPenLayout getSpenSettingPenLayout() {
        return this.mPenSettingView;
    }

    public SpenSettingRemoverLayout getSpenSettingEraserLayout() {
        return this.mEraserSettingView;
    }

    public void setEraserListener(SpenSettingRemoverLayout.EventListener listener) {
        mEraserSettingView.setRemoverListener(listener);
    }

    public void initEraserSetting() {
    }

    public void initPenSetting() {
    }

    /**
     * Links both panels to the drawing canvas; a panel that is null is skipped.
     */
    public void setCanvasView(SpenSettingViewInterface canvasView) {
        if (mPenSettingView != null)
            mPenSettingView.setCanvasView(canvasView);
        if (mEraserSettingView != null)
            mEraserSettingView.setCanvasView(canvasView);
    }

    /**
     * Releases each panel through its own close; neither panel is removed from this container.
     */
    public void close() {
        if (mPenSettingView != null) {
            mPenSettingView.close();
        }
        if (mEraserSettingView != null) {
            mEraserSettingView.close();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
