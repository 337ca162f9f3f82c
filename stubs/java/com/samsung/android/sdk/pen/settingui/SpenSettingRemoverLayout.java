// Stand-in for the vendor S Pen SDK eraser settings panel: keeps the eraser setting, hands it to the drawing view and tells of "clear all".
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

public class SpenSettingRemoverLayout extends LinearLayout {
    public interface EventListener {
        void onClearAll();
    }

    private SpenSettingViewInterface mCanvasView;
    private SpenSettingRemoverInfo mInfo = new SpenSettingRemoverInfo();
    private SpenSettingRemoverInfo[] mInfoList = new SpenSettingRemoverInfo[0];
    private EventListener mListener;
    private int mViewMode;

    public SpenSettingRemoverLayout(Context context, String customImagePath, RelativeLayout parent, float ratio) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setCanvasView(SpenSettingViewInterface canvasView) {
        mCanvasView = canvasView;
    }

    public SpenSettingRemoverInfo getInfo() {
        return mInfo;
    }

    public void setInfo(SpenSettingRemoverInfo info) {
        if (info == null) {
            return;
        }
        mInfo = info;
        if (mCanvasView != null) {
            mCanvasView.setRemoverSettingInfo(info);
        }
    }

    public void setRemoverInfoList(SpenSettingRemoverInfo[] list) {
        mInfoList = list == null ? new SpenSettingRemoverInfo[0] : list;
        if (mInfoList.length > 0 && mInfoList[0] != null) {
            setInfo(mInfoList[0]);
        }
    }

    public void setRemoverListener(EventListener listener) {
        mListener = listener;
    }

    /** The panel's "clear all" button. */
    public void clearAll() {
        if (mListener != null) {
            mListener.onClearAll();
        }
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
    }

    public int getViewMode() {
        return mViewMode;
    }

    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public void close() {
        mCanvasView = null;
        mListener = null;
    }
}
