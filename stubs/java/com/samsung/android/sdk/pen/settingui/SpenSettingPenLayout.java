// Stand-in for the vendor S Pen SDK pen settings panel: keeps the pen setting and hands it to the drawing view (it shows no controls of its own).
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;
import java.util.List;

public class SpenSettingPenLayout extends LinearLayout {
    public static final int VIEW_MODE_NORMAL = 0;

    public interface ViewListener {
        void onVisibilityChanged(int visibility);
    }

    /** Told when the panel's colour spuit (eyedropper) is shown or hidden. */
    public interface SpenPenSpuitViewListener {
        void onVisibilityChanged(int visibility);
    }

    private SpenSettingViewInterface mCanvasView;
    private SpenSettingPenInfo mInfo = new SpenSettingPenInfo();
    private final List<SpenSettingPenInfo> mPenInfoList = new ArrayList<>();
    private final List<Integer> mRemovedPens = new ArrayList<>();
    private int mViewMode;
    private ViewListener mViewListener;
    private SpenPenSpuitViewListener mSpuitListener;
    private final SpenColorGradationPopup mColorGradationPopup = new SpenColorGradationPopup();

    public SpenSettingPenLayout(Context context, String customImagePath, RelativeLayout parent, float ratio) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setCanvasView(SpenSettingViewInterface canvasView) {
        mCanvasView = canvasView;
        if (canvasView != null && canvasView.getPenSettingInfo() != null) {
            mInfo = new SpenSettingPenInfo(canvasView.getPenSettingInfo());
        }
    }

    public SpenSettingPenInfo getInfo() {
        return new SpenSettingPenInfo(mInfo);
    }

    public void setInfo(SpenSettingPenInfo info) {
        if (info == null) {
            return;
        }
        mInfo = new SpenSettingPenInfo(info);
        if (mCanvasView != null) {
            mCanvasView.setPenSettingInfo(new SpenSettingPenInfo(info));
        }
    }

    public void setPenInfoList(List<SpenSettingPenInfo> list) {
        mPenInfoList.clear();
        if (list != null) {
            mPenInfoList.addAll(list);
        }
    }

    public void removePen(int index) {
        mRemovedPens.add(index);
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

    /** Where the colour picker of the panel opens (the stand-in shows none). */
    public void setColorPickerPosition(int x, int y) {
    }

    public void setVisibilityChangedListener(ViewListener listener) {
        mViewListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mViewListener != null) {
            mViewListener.onVisibilityChanged(visibility);
        }
    }

    public void setPenSpuitVisibilityChangedListener(SpenPenSpuitViewListener listener) {
        mSpuitListener = listener;
    }

    public boolean isColorGradationPopupVisible() {
        return mColorGradationPopup.isShowing();
    }

    public void showColorGradationPopup() {
        mColorGradationPopup.show();
    }

    public void close() {
        mColorGradationPopup.dismiss();
        mCanvasView = null;
        mViewListener = null;
    }
}
