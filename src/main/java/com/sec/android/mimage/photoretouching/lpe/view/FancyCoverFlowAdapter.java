package com.sec.android.mimage.photoretouching.lpe.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: each item's view comes from getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int i, View reusableView, ViewGroup parent) {
        return getCoverFlowItem(i, reusableView, parent);
    }

    public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup parent);
}
