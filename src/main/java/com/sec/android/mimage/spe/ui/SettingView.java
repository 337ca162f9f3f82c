/*
 * Hosts a pen settings panel and an eraser settings panel from the pen SDK inside one full-size
 * layout, and switches which of them is visible. Every constructor funnels into initSettingView,
 * which builds both panels, seeds the eraser info list and attaches them. Callers then link the
 * panels to a canvas with setCanvasView and read or write pen and eraser settings, which are
 * forwarded to the panels. After close() both panel fields are null, and only
 * isSettingViewVisible, isShown, setCanvasView and close check for that, so the other methods must
 * be called before close().
 */
package com.sec.android.mimage.spe.ui;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingView extends FrameLayout {
    private static final String TAG = "SPE_SettingView";
    /**
     * toggleShowSettingView's range check treats the two modes as the consecutive values 1 and 2,
     * so a new mode must keep that range or change the check.
     */
    public static final int MODE_PEN = 1;
    public static final int MODE_ERASER = 2;

    private SpenSettingPenLayout mPenSettingView;
    private SpenSettingRemoverLayout mEraserSettingView;
    /**
     * Array handed to the eraser panel and indexed by each info's type in the single-info
     * setEraserInfoList.
     */
    private SpenSettingRemoverInfo[] mEraserDataList;

    public SettingView(Context context, RelativeLayout canvasLayout, String customImagePath, HashMap<String,String> fontName) {
        super(context);
        initSettingView(context, canvasLayout, customImagePath, fontName);
    }

    public SettingView(Context context, RelativeLayout canvasLayout) {
        super(context);
        // Defaults are an empty image path and a fresh empty map, as built by the two helpers
        // below.
        initSettingView(context, canvasLayout, createImagePath(), createFontName());
    }

    public SettingView(Context context, RelativeLayout canvasLayout, String customImagePath) {
        super(context);
        initSettingView(context, canvasLayout, customImagePath, createFontName());
    }

    public SettingView(Context context, RelativeLayout canvasLayout, HashMap<String,String> fontName) {
        super(context);
        initSettingView(context, canvasLayout, createImagePath(), fontName);
    }

    private static HashMap<String,String> createFontName(){
		HashMap<String,String> custFontName = new HashMap<String, String>();
		
		return custFontName;
	}
	
	private static String createImagePath(){
		String customImagePath = "";

		return customImagePath;
	}

    private void initSettingView(Context context, RelativeLayout canvasLayout, String customImagePath, HashMap<String,String> fontName) {
        // One start time serves both log lines: the first reports panel creation alone, the second
        // the whole setup.
        long now = System.currentTimeMillis();
        mPenSettingView = new SpenSettingPenLayout(context, customImagePath, canvasLayout, 1.0F);
        // Pen type 6 is not offered in the pen settings
        mPenSettingView.removePen(6);
        mEraserSettingView = new SpenSettingRemoverLayout(context, customImagePath, canvasLayout, 1.0F);
        Log.i(TAG, "SettingView::viewCreation: " +(System.currentTimeMillis()-now) + " ms");

        // Only slot 0 is filled (size 1.0, type 0); slot 1 stays null until setEraserInfoList
        // stores an info of type 1.
        mEraserDataList = new SpenSettingRemoverInfo[2];
        SpenSettingRemoverInfo eraserInfo = new SpenSettingRemoverInfo();
        eraserInfo.size = 1.0F;
        eraserInfo.type = 0;
        mEraserDataList[0] = eraserInfo;
        mEraserSettingView.setRemoverInfoList(mEraserDataList);

        // Both panels share one RelativeLayout that fills this FrameLayout, so they overlap and
        // visibility alone decides which one is seen.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(mPenSettingView);
        relativeLayout.addView(mEraserSettingView);
        addView(relativeLayout);

        Log.i(TAG, "SettingView::initSettingView:: " +(System.currentTimeMillis()-now) + " ms");
    }

    /**
     * Yields false for any selector other than MODE_PEN or MODE_ERASER, and after close() has
     * nulled the panels.
     */
    public boolean isSettingViewVisible(int nWhichSettingView) {
        boolean bShown = false;
        switch(nWhichSettingView) {
            case MODE_PEN:
                bShown = (mPenSettingView!=null&&mPenSettingView.isShown()) ? true:false;
                break;
            case MODE_ERASER:
                bShown = (mEraserSettingView!=null&&mEraserSettingView.isShown()) ? true:false;
                break;
        }
        return bShown;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void initPenSetting() {
    }

    public void initEraserSetting() {
    }

    public void setCanvasView(SpenSettingViewInterface canvasView) {
        if (mPenSettingView != null) {
            mPenSettingView.setCanvasView(canvasView);
        }
        if (mEraserSettingView != null) {
            mEraserSettingView.setCanvasView(canvasView);
        }
    }

    /**
     * Returns false only for a selector outside 1..2, for example 0 or 3, and then changes
     * nothing. For MODE_PEN with the pen panel shown, both panels are hidden and true is returned;
     * with it hidden, the pen panel is shown in nViewMode and the eraser panel is hidden.
     */
    public boolean toggleShowSettingView(int nWhichSettingView, int nViewMode) {
        boolean bRet = true;
        if (nWhichSettingView < MODE_PEN || nWhichSettingView > MODE_ERASER) {
            bRet = false;
        } else {
            if (isSettingViewVisible(nWhichSettingView)) {
                closeSettingView();
            } else {
                setViewMode(nWhichSettingView, nViewMode);
            }
        }
        return bRet;
    }

    /**
     * Does what setViewMode does but leaves each panel's view mode unchanged; an unknown selector
     * changes nothing.
     */
    public void showSettingView(int nWhichSettingView) {
        switch(nWhichSettingView) {
            case MODE_PEN:
                mEraserSettingView.setVisibility(GONE);
                mPenSettingView.setVisibility(VISIBLE);
                break;
            case MODE_ERASER:
                mEraserSettingView.setVisibility(VISIBLE);
                mPenSettingView.setVisibility(GONE);
                break;
        }
    }

    public void setViewMode(int nWhichViewMode, int nViewMode) {
        switch(nWhichViewMode) {
            case MODE_PEN:
                mEraserSettingView.setVisibility(GONE);
                mPenSettingView.setVisibility(VISIBLE);
                mPenSettingView.setViewMode(nViewMode);
                break;
            case MODE_ERASER:
                mEraserSettingView.setVisibility(VISIBLE);
                mPenSettingView.setVisibility(GONE);
                mEraserSettingView.setViewMode(nViewMode);
                break;
        }
    }

    @Override
    public boolean isShown() {
        boolean bShown = false;
        if (mPenSettingView!=null&&mPenSettingView.isShown()) {
            bShown = true;
        } else if (mEraserSettingView!=null&&mEraserSettingView.isShown()) {
            bShown = true;
        }
        return bShown;
    }

    public void closeSettingView() {
        mEraserSettingView.setVisibility(GONE);
        mPenSettingView.setVisibility(GONE);
    }

    /**
     * Returns -1 when the selector is neither MODE_PEN nor MODE_ERASER.
     */
    public int getViewMode(int nWhichViewMode) {
        int nRet = -1;
        switch(nWhichViewMode) {
            case MODE_PEN:
                nRet = mPenSettingView.getViewMode();
                break;
            case MODE_ERASER:
                nRet = mEraserSettingView.getViewMode();
                break;
        }
        return nRet;
    }

    public SpenSettingPenInfo getSpenPenInfo() {
        return mPenSettingView.getInfo();
    }

    public void setSpenPenInfo(final SpenSettingPenInfo settingInfo) {
        // The info is applied later on the UI thread, so getSpenPenInfo called right after this
        // may still return the previous settings.
        post(new Runnable() {
            public void run() {
                mPenSettingView.setInfo(settingInfo);
            }
        });
    }

    public SpenSettingRemoverInfo getEraserInfo() {
        return mEraserSettingView.getInfo();
    }

    public void setEraserInfo(final SpenSettingRemoverInfo settingInfo) {
        // Deferred like setSpenPenInfo; getEraserInfo can return the old info until the posted
        // runnable runs.
        post(new Runnable() {
            public void run() {
                mEraserSettingView.setInfo(settingInfo);
            }
        });
    }

    public void setEraserInfoList(SpenSettingRemoverInfo[] settingInfoList) {
        // Keeps the caller's array itself, so later single-info updates write into that same
        // array.
        mEraserDataList = settingInfoList;
        mEraserSettingView.setRemoverInfoList(mEraserDataList);
    }

    public void setEraserInfoList(SpenSettingRemoverInfo settingInfo) {
        // The info's type is the array index: with the default two-slot array, type 0 or 1
        // replaces a slot, and any other type throws ArrayIndexOutOfBoundsException before the
        // panel is updated.
        mEraserDataList[settingInfo.type] = settingInfo;
        mEraserSettingView.setRemoverInfoList(mEraserDataList);
    }

    public void setSpenPenInfoList(ArrayList<SpenSettingPenInfo> mSpenSettingPenInfoList) {
        mPenSettingView.setPenInfoList(mSpenSettingPenInfoList);
    }

    public SpenSettingPenLayout getSpenSettingPenLayout() {
        return mPenSettingView;
    }

    public SpenSettingRemoverLayout getSpenSettingEraserLayout() {
        return mEraserSettingView;
    }

    public void setEraserListener(SpenSettingRemoverLayout.EventListener listener) {
        mEraserSettingView.setRemoverListener(listener);
    }

    /**
     * Closes and nulls each panel once; a second call finds both fields null and does nothing.
     */
    public void close() {
        if (null != mPenSettingView) {
            mPenSettingView.close();
            mPenSettingView = null;
        }
        if (null != mEraserSettingView) {
            mEraserSettingView.close();
            mEraserSettingView = null;
        }

    }
}
