/*
 * A fragment that shows label thumbnails in a grid inside a resizable RclExpansionFragment panel.
 * onCreateView2 inflates the layout and builds the grid around a LabelStickerGridAdapter for
 * TAB_LABEL. setLabelGridDimensions sets columns, spacing and padding by orientation, and it runs
 * again on each configuration change. onActivityCreated turns expansion on with the stored
 * heights, or off, and then fetches the expansion helper. onScroll and onExpansionFinish lock that
 * helper while the grid is scrolled away from its top. The listener must be set before the view is
 * created, and updateExpansionWH must be called before onActivityCreated, or neither takes effect.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.samsung.android.sdk.rcl.RclExpansionHelper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class LabelFragment extends RclExpansionFragment implements AbsListView.OnScrollListener {
    public static final String TAG = "LabelFragment";
    /**
     * Bundle key under which newInstance stores the category.
     */
    private static final String KEY_CURRENT_CATEGORY = "current_category";

    public Context mContext;
    private View root;
    private GridView mGridView;

    private boolean mPickerViewIsExpanded = false;
    private LabelStickerGridAdapter mGridAdapter;
    private RclExpansionHelper mExpansionHelper;
    /**
     * Both heights stay 0 unless updateExpansionWH runs before onActivityCreated reads them.
     */
    private int maxHeight;
    private int minHeight;
    public boolean mIsFullMode;
    /**
     * The adapter receives this reference when the view is created; setting it later does not
     * reach an adapter that already exists.
     */
    private DecorationAttachFragment.OnDecorationAttachInterfaceListener onLabelListener;

    public void setOnDecorationAttachInterfaceListener(DecorationAttachFragment.OnDecorationAttachInterfaceListener listener) {
        this.onLabelListener = listener;
    }

    public void enableExpansion(View target, int minHeight, int maxHeight) {
        // The target's id, not the view itself, is passed on, followed by expansion mode 1.
        this.enableExpansion(target.getId(), minHeight, maxHeight);
        this.setExpansionMode(1);
    }

    public void setMode(boolean fullMode) {
        mIsFullMode = fullMode;
        Log.i(TAG, "Mode is " + mIsFullMode);
    }

    public static Fragment newInstance(Context context, int category) {
        Fragment fragment = new LabelFragment();
        Bundle args = new Bundle();
        // The category travels in the arguments Bundle, so it is restored along with the fragment.
        args.putInt(KEY_CURRENT_CATEGORY, category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is first set here; setLabelGridDimensions and getNumColumn read it, so they may
        // only run after this.
        mContext = getActivity();
        root = inflater.inflate(R.layout.gridview, null);
        root.setBackgroundColor(getResources().getColor(R.color.deco_pages_bg_c9_device));
        mGridView = (GridView) root.findViewById(R.id.decoration_gridview);
        setGridViewProperties(mGridView);

        return root;
    }

    public boolean enableFragmentExpansion(Fragment fragment, boolean enable) {
        if (fragment instanceof RclExpansionFragment) {
            // Any fragment that is not an RclExpansionFragment returns false without being
            // changed.
            return ((RclExpansionFragment) fragment).setExpansion(enable);
        } else {
            return false;
        }
    }

    private void setGridViewProperties(GridView gridView) {
        mGridAdapter = new LabelStickerGridAdapter(this, gridView, LabelConstants.TAB_LABEL,
                onLabelListener);
        gridView.setAdapter(mGridAdapter);
        // The grid fills its parent and is anchored to the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        gridView.setLayoutParams(lp);
        setLabelGridDimensions(gridView);
        // The grid background is the stroke text color when isDreamChina is true, white otherwise.
        if (Utils.isDreamChina())
            gridView.setBackgroundColor(getContext().getColor(R.color.stroke_text_color));
        else
            gridView.setBackgroundColor(getContext().getColor(android.R.color.white));

        gridView.setOnScrollListener(this);
        gridView.setClipToPadding(false);
        gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        mGridAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
    }

    private void setLabelGridDimensions(GridView mGridView) {

        int mWidthResMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.grid_item_margin);
        int mNumColumn;
        int mHSpacing;
        int mVSpacing;
        int mSideMargin;
        int mTopMargin;

        // Landscape gets 3 columns and other orientations 2; both branches read the same spacing
        // and margin dimensions.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mNumColumn = 3;
            mGridView.setNumColumns(mNumColumn);
            mHSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_label_item_horizontal_spacing);
            mVSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_label_item_vertical_spacing);
            mSideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_label_side_margin);
            mTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin_label);
        } else {
            mNumColumn = 2;
            mGridView.setNumColumns(mNumColumn);
            mHSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_label_item_horizontal_spacing);
            mVSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_label_item_vertical_spacing);
            mSideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_label_side_margin);
            mTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.grid_item_margin_label);
        }
        mGridView.setHorizontalSpacing(mHSpacing);
        mGridView.setVerticalSpacing(mVSpacing);
        // Side and top padding come from resources; bottom padding is 0, and
        // setClipToPadding(false) lets items scroll into that padding.
        mGridView.setPadding(mSideMargin, mTopMargin, mSideMargin, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Columns depend on orientation, so the layout is recomputed after rotation.
        setLabelGridDimensions(mGridView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expansion is only enabled when isDreamChina is true, using the heights from
        // updateExpansionWH; otherwise it is switched off.
        if (Utils.isDreamChina())
            enableExpansion(mGridView, minHeight, maxHeight);
        else
            enableFragmentExpansion(this, false);

        // Until this runs, mExpansionHelper is null and onScroll and onExpansionFinish do nothing.
        mExpansionHelper = getExpansionHelper();
    }

    public float getDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Needs the fragment attached to an activity.
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public boolean isFragmentViewExpanded() {
        return mPickerViewIsExpanded;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mExpansionHelper != null && mGridView != null) {
            // The cast requires the layout's decoration_gridview to be a DecorationGridView. The
            // helper is locked whenever the offset is nonzero and unlocked when the grid is at its
            // top.
            if (((DecorationGridView) mGridView).computeVerticalScrollOffset() != 0) {
                Log.d(TAG, "onScroll, Resize Helper isLock? previous[" + mExpansionHelper.isLocked()
                        + "] current[true]");
                mExpansionHelper.lock();
            } else {
                Log.d(TAG, "onScroll, Resize Helper isLock? previous[" + mExpansionHelper.isLocked()
                        + "] current[false]");
                mExpansionHelper.unlock();
            }
        }
    }

    @Override
    protected void onExpansionClose() {
        super.onExpansionClose();
    }

    @Override
    protected void onExpansionStart(boolean expand) {
        super.onExpansionStart(expand);

    }

    @Override
    protected void onExpansionFinish(boolean expand) {
        // The helper stays locked only when the panel ends expanded and the grid is scrolled; any
        // collapse unlocks it.
        mPickerViewIsExpanded = expand;
        if (mExpansionHelper != null && mGridView != null) {
            if (mPickerViewIsExpanded && ((DecorationGridView) mGridView).computeVerticalScrollOffset() != 0) {
                Log.d(TAG, "onExpansionFinish, Resize Helper isLock? previous[" + mExpansionHelper.isLocked()
                        + "] current[true]");
                mExpansionHelper.lock();
            } else {
                Log.d(TAG, "onExpansionFinish, Resize Helper isLock? previous[" + mExpansionHelper.isLocked()
                        + "] current[false]");
                mExpansionHelper.unlock();
            }
        }
    }

    public int getNumColumn() {
        int mNumColumn = 2;
        // Same orientation rule as setLabelGridDimensions: 3 columns in landscape, otherwise 2;
        // both must change together.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mNumColumn = 3;
        }

        return mNumColumn;
    }

    public void updateExpansionWH(int minHeight, int maxHeight) {
        // Only stores the values; enableExpansion reads them solely in onActivityCreated, so later
        // calls have no effect on the panel.
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

}
